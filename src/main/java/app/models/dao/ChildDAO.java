/*
 * Persists children under the key CHILDREN and deletes a child together with its albums, which in
 * turn delete their photos.
 */
package app.models.dao;

import android.content.Context;

import app.models.Child;
import app.models.Photo;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;

public class ChildDAO extends SyncableJSONStorage<Child> {

	public ChildDAO(Context ctx) {
		super(ctx);
	}
	
	/**
	 * Copies findAll and drops each entry whose child type differs; the comparison uses equals, so
	 * matching is exact and case-sensitive.
	 */
	public ArrayList<Child> findByType(String type) {
		ArrayList<Child> children = new ArrayList<Child>(findAll());
		for(Iterator<Child> iter = children.iterator(); iter.hasNext();) {
			Child c = iter.next();
			if(!c.getChildType().equals(type))
				iter.remove();
		}
		return children;
	}
	
	@Override
	public String getCollectionName() {
		return "CHILDREN";
	}

	@Override
	public Type getCollectionCastType() {
		return new TypeToken<ArrayList<Child>>() {}.getType();
	}

	@Override
	public String getLockString(Child entity, String collection) {
		return "Child#" + entity.getId() + "." + collection;
	}
	
	/**
	 * The cascade runs child to albums to photos through AlbumDAO.delete, and only then removes
	 * the child itself.
	 */
	@Override
	public void delete(Integer pk) {
		for(Photo.Album a : new AlbumDAO(context).findByChild(pk))
			new AlbumDAO(context).delete(a.getId());
		super.delete(pk);
	}

}
