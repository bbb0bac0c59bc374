/*
 * Generic DAO that keeps entities in a SparseArray keyed by getPK() and mirrors the whole table as
 * one JSON list in KVStorage under the subclass's collection name. Writes change the table and,
 * while auto-commit is on, rewrite the stored JSON; reads reload from storage first. With
 * auto-commit off, call commit() before any find, because the reload replaces the table with the
 * last saved list.
 */
package app.models.dao;

import android.content.Context;
import android.util.SparseArray;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import lib.storage.KVStorage;

public abstract class JSONStorage<T extends IntegerPK> implements DAO<Integer, T> {
	
	protected Context context;
	
	private boolean isAutoCommit = true; // Set this to false when doing a lot of operations.
	
	private SparseArray<T> table;
	
	public JSONStorage(Context context) {
		this.context = context;
		this.table = new SparseArray<T>();
		init();
	}
	
	public void init() {
		// Buka
		String json = KVStorage.getString(context, getCollectionName(), "");
		// An empty or missing stored value leaves the current table untouched rather than clearing
		// it.
		if (!json.equals("")) {
			Type listType = getCollectionCastType();
			ArrayList<T> tmp = new Gson().fromJson(json, listType);
			// Restrukturisasi ke dalam table
			table.clear();
			for (T entity : tmp) {
				// Entities that share a PK collapse to one entry, and the later entry in the list
				// wins.
				table.append(entity.getPK(), entity);
			}
		}
	}
	
	public void commit() {
		ArrayList<T> tmp = new ArrayList<T>();
		// Values come out in ascending key order, so the saved list is sorted by PK.
		for(int i = 0, ii = table.size(); i < ii; i++)
			tmp.add(table.valueAt(i));
		String json = new Gson().toJson(tmp);
		KVStorage.putString(context, getCollectionName(), json);
	}
	
	@Override
	public void insert(T entity) {
		table.put(entity.getPK(), entity);
		if(isAutoCommit)
			commit();
	}
	
	@Override
	public void insert(Collection<T> entities) {
		for(T entity : entities)
			table.put(entity.getPK(), entity);
		if(isAutoCommit)
			commit();
	}
	
	@Override
	public void update(Integer pk, T entity) {
		// The entry is keyed by entity.getPK(); the pk argument plays no part.
		table.put(entity.getPK(), entity);
		if(isAutoCommit)
			commit();
	}
	
	@Override
	public void delete(Integer pk) {
		table.delete(pk);
		if(isAutoCommit)
			commit();
	}
	
	@Override
	public T findOne(Integer pk) {
		// Re-fetch content from KVStorage in case of parallezation conflict
		init();
		
		return table.get(pk);
	}

	@Override
	public ArrayList<T> findAll() {
		// Re-fetch content from KVStorage in case of parallezation conflict
		init();
		
		ArrayList<T> result = new ArrayList<T>();
		for(int i = 0, ii = table.size(); i < ii; i++) {
			result.add(table.valueAt(i));
		}
		return result;
	}
	
	public ArrayList<T> findWhere(Filter<T> filter) {
		ArrayList<T> tmp = findAll();
		for(Iterator<T> iter = tmp.iterator(); iter.hasNext(); ) {
			T entity = iter.next();
			if(!filter.perform(entity))
				iter.remove();
		}
		return tmp;
	}

	/**
	 * With auto-commit on, each match triggers its own commit, so n matches rewrite the collection
	 * n times.
	 */
	public void deleteWhere(Filter<T> filter) {
		for(T entity : findAll())
			if(filter.perform(entity))
				delete(entity.getPK());
	}
	
	@Override
	public void truncate() {
		table.clear();
		if(isAutoCommit)
			commit();
	}

	public boolean isAutoCommit() {
		return isAutoCommit;
	}

	public void setAutoCommit(boolean isAutoCommit) {
		this.isAutoCommit = isAutoCommit;
	}
	
	public abstract String getCollectionName();

	public abstract Type getCollectionCastType();

	public static interface Filter<T> {

		public boolean perform(T entity);
		
	}
	
}
