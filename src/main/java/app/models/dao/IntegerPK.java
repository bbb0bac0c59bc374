/*
 * Supplies the integer key under which JSONStorage files each entity.
 */
package app.models.dao;

public interface IntegerPK {

	public Integer getPK();
	
}
