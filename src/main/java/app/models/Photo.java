/*
 * Model for one stored photo and, nested, the album that groups photos; both return their id from
 * getPK() so the JSON storage layer can key them by it. A photo links to its album through
 * id_child_folder, and an album links to its owner through id_child. getAlbum and getPhotos follow
 * those links by building a fresh DAO, which reloads the persisted collection from KVStorage on
 * every call.
 */
package app.models;

import android.content.Context;

import app.models.dao.AlbumDAO;
import app.models.dao.IntegerPK;
import app.models.dao.PhotoDAO;

import java.util.ArrayList;

public class Photo implements IntegerPK {
	
	/**
	 * PhotoDAO uses this as the KVStorage key under which the whole photo list is saved as one
	 * JSON string.
	 */
	public static final String COLLECTION_NAME = "Gallery.PHOTOS";
	
	public static final String ID = "image.id";
	public static final String URL = "image.url";
	public static final String CAPTION = "image.caption";
	public static final String DATA = "image.data";
	
	private int id;
	private int id_child_folder;
	private String url = "";
	private String thumbnail_url = "";
	private String caption = "";
	
	public Photo(int id, String url) {
		this.id = id;
		this.url = url;
	}
	
	/**
	 * Looks up id_child_folder, which stays 0 until setIdAlbum is called; the result is null when
	 * no stored album has that id.
	 */
	public Album getAlbum(Context ctx) {
		return new AlbumDAO(ctx).findOne(id_child_folder);
	}
	
	public int getId() {
		return id;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public int getIdAlbum() {
		return id_child_folder;
	}
	
	public void setIdAlbum(int id_child_folder) {
		this.id_child_folder = id_child_folder;
	}
	
	public String getUrl() {
		return url;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	@Override
	public Integer getPK() {
		return id;
	}

	public String getThumbnailUrl() {
		return thumbnail_url;
	}

	public void setThumbnailUrl(String thumbnail_url) {
		this.thumbnail_url = thumbnail_url;
	}
	
	public static class Album implements IntegerPK {
	
		public static final String COLLECTION_NAME = "Gallery.Photo.ALBUMS";
		
		public static final String ID = "album.id";
		public static final String NAME = "album.name";
		public static final String DATA = "album.data";
		
		private int id;
		private int id_child;
		private String thumbnail_url = "";
		private String name = "";
		private int images_count = 0;
		
		/**
		 * Reloads and scans every stored photo for a matching album id, so the cost grows with the
		 * total photo count, not with this album's size.
		 */
		public ArrayList<Photo> getPhotos(Context ctx) {
			return new PhotoDAO(ctx).findByAlbum(this);
		}
		
		public int getId() {
			return id;
		}
		
		public void setId(int id) {
			this.id = id;
		}
		
		public int getIdChild() {
			return id_child;
		}
		
		public void setIdChild(int id_child) {
			this.id_child = id_child;
		}
		
		public String getName() {
			return name;
		}
		
		public void setName(String name) {
			this.name = name;
		}

		@Override
		public Integer getPK() {
			return id;
		}

		public String getThumbnailUrl() {
			return thumbnail_url;
		}

		public void setThumbnailUrl(String thumbnail_url) {
			this.thumbnail_url = thumbnail_url;
		}

		/**
		 * Returns the stored images_count, which is set separately through setPhotosCount and is
		 * not computed from getPhotos.
		 */
		public int getPhotosCount() {
			return images_count; 
		}
		
		public void setPhotosCount(int images_count) {
			this.images_count = images_count;
		}
		
	}
	
}
