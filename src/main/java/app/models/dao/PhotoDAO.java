/*
 * Persists photos as one JSON collection and finds them by album id; deleting a photo removes only
 * that entry.
 */
package app.models.dao;

import android.content.Context;

import app.models.Photo;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class PhotoDAO extends SyncableJSONStorage<Photo> {

	public PhotoDAO(Context context) {
		super(context);
	}
	
	/**
	 * Reloads and scans every stored photo, returning an empty list when none match.
	 */
	public ArrayList<Photo> findByAlbum(int id) {
		ArrayList<Photo> tmp = new ArrayList<Photo>();
		for(Photo p : this.findAll())
			if(p.getIdAlbum() == id)
				tmp.add(p);
		return tmp;
	}
	
	public ArrayList<Photo> findByAlbum(Photo.Album a) {
		return findByAlbum(a.getId());
	}
	
	// Override Methods
	
	@Override
	public String getCollectionName() {
		return Photo.COLLECTION_NAME;
	}

	@Override
	public Type getCollectionCastType() {
		return new TypeToken<ArrayList<Photo>>() {}.getType();
	}

	/**
	 * For example, photo id 7 with collection "x" gives "Photo#7.x".
	 */
	@Override
	public String getLockString(Photo entity, String collection) {
		return "Photo#" + entity.getId() + "." + collection;
	}
	
}
