/*
 * Generic storage contract keyed by K: single and bulk insert, update, delete, lookup by key, full
 * listing and truncate.
 */
package app.models.dao;

import java.util.Collection;

public interface DAO<K,V> {
	public static final String ACTION_DELETE = "action.delete";
	public static final String ACTION_ALTER = "action.alter";

	public void insert(V entity);
	public void insert(Collection<V> entities);
	public void update(K pk, V entity);
	public void delete(K pk);
	public V findOne(K pk);
	public Collection<V> findAll();
	public void truncate();
	
}
