/*
 * Turns immunization records into Event rows for the local event store, copying each child's id
 * and name from ChildDAO. All rows are inserted in one batch. Each Event takes its immunization's
 * id, which the calendar tasks later use as the "event_<id>" key for their calendar row mappings.
 */
package belrinia.mommychi.baby.immunization;

import android.content.Context;

import app.models.Child;
import app.models.Event;
import app.models.Immunization;
import app.models.dao.ChildDAO;
import app.models.dao.EventDAO;

import java.util.ArrayList;

public class CalendarEvent {
	public static void save(Context context, Immunization immunization) {
		
	}
	
	public static void save(Context context, ArrayList<Immunization> immunizations) {
		EventDAO dao = new EventDAO(context);
		ArrayList<Event> events = new ArrayList<Event>();
		for(Immunization immunization : immunizations) {
			// The child is looked up once per immunization, from that immunization's getIdChild.
			Child child = new ChildDAO(context).findOne(Integer.valueOf(immunization.getIdChild()));
			Event event = new Event();
			event.setId(immunization.getId());
			event.setIdChild(child.getId());
			event.setBabyName(child.getName());
			event.setDate(immunization.getDateObject());
			event.setImmunizationName(immunization.getIdVaksin());
			event.setIteration(immunization.getIteration() + "");
			events.add(event);
		}
				
		// Insertion happens once, after every Event has been built.
		dao.insert(events);
	}
}
