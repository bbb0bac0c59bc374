/*
 * Persists albums as one JSON collection and adds lookup by owning child, plus a delete that also
 * removes the album's photos.
 */
package app.models.dao;

import android.content.Context;

import app.models.Child;
import app.models.Photo;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class AlbumDAO extends SyncableJSONStorage<Photo.Album> {

	public AlbumDAO(Context context) {
		super(context);
	}

	/**
	 * Linear scan over all stored albums; returns an empty list when none match.
	 */
	public ArrayList<Photo.Album> findByChild(int id_child) {
		ArrayList<Photo.Album> tmp = new ArrayList<Photo.Album>();
		for(Photo.Album a : this.findAll())
			if(a.getIdChild() == id_child)
				tmp.add(a);
		return tmp;
	}

	public ArrayList<Photo.Album> findByChild(Child c) {
		return findByChild(c.getId());
	}
	
	// Override Methods
	
	@Override
	public String getCollectionName() {
		return Photo.Album.COLLECTION_NAME;
	}

	@Override
	public Type getCollectionCastType() {
		return new TypeToken<ArrayList<Photo.Album>>() {}.getType();
	}

	/**
	 * For example, album id 5 with collection "photos" gives "Album#5.photos".
	 */
	@Override
	public String getLockString(Photo.Album entity, String collection) {
		return "Album#" + entity.getId() +"." + collection;
	}
	
	/**
	 * Photos are removed first, each through its own PhotoDAO, and then the album entry; the album
	 * is removed even when it has no photos.
	 */
	@Override
	public void delete(Integer pk) {
		for(Photo p : new PhotoDAO(context).findByAlbum(pk))
			new PhotoDAO(context).delete(p.getId());
		super.delete(pk);
	}

}
