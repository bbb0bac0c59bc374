/*
 * Stores events under the key events without the sync lock strings, and offers a filter that
 * selects the events belonging to one child.
 */
package app.models.dao;

import android.content.Context;

import app.models.Child;
import app.models.Event;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class EventDAO extends JSONStorage<Event> {

	public static class ChildFilter implements Filter<Event> {

		private int id;
		
		public ChildFilter(int id_child) {
			this.id = id_child;
		}
		
		public ChildFilter(Child c) {
			this.id = c.getId();
		}
		
		@Override
		public boolean perform(Event entity) {
			return (entity.getIdChild() == id);
		}
		
	}
	
	private static volatile EventDAO instance;

	/**
	 * Builds one shared instance lazily; later calls ignore their context and return the instance
	 * made with the first one.
	 */
	public static synchronized EventDAO get(Context context) {
		if (instance == null) {
			instance = new EventDAO(context);
		}
		return instance;
	}
	
	public EventDAO(Context context) {
		super(context);
	}

	@Override
	public String getCollectionName() {
		return "events";
	}

	@Override
	public Type getCollectionCastType() {
		return new TypeToken<ArrayList<Event>>() {}.getType();
	}

}
