/*
 * Adds per-entity freshness flags held in SessionLib, each keyed by the subclass's
 * getLockString(entity, collection), so one entity can be tracked separately for each foreign
 * collection.
 */
package app.models.dao;

import android.content.Context;

import lib.session.SessionLib;

public abstract class SyncableJSONStorage<T extends IntegerPK> extends JSONStorage<T> {

	public SyncableJSONStorage(Context context) {
		super(context);
	}
	
	public void setUpToDate(T entity, String collection) {
		SessionLib.setUpToDate(context, getLockString(entity, collection), true);
	}
	
	public boolean isUpToDate(T entity, String collection) {
		return SessionLib.isUpToDate(context, getLockString(entity, collection));
	}
	
	public void invalidateLocalData(T entity, String collection) {
		SessionLib.invalidate(context, getLockString(entity, collection));
	}
	
	public abstract String getLockString(T entity, String foreignCollection);
	
}
