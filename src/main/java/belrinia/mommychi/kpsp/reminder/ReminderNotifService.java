/*
 * Background service started either by a child's reminder alarm or with the reboot type. For a
 * reminder, it loads the child and works out the age in months from the stored gestational value.
 * It then schedules next week's alarm through ReminderController and may post a notification that
 * opens KPSPListActivity. For a reboot with a logged-in session, an AsyncTask reschedules alarms
 * for every child of type "baby" and stops the service once all are set. START_NOT_STICKY keeps
 * the system from restarting the service after it is killed.
 */
package belrinia.mommychi.kpsp.reminder;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import app.models.Child;
import app.models.dao.ChildDAO;
import app.models.db.UD_Child;
import app.models.db.UD_ChildDenver;

import java.util.ArrayList;
import java.util.List;

import belrinia.mommychi.R;
import belrinia.mommychi.kpsp.KPSPListActivity;

import lib.session.SessionLib;

public class ReminderNotifService extends Service {
	
	/**
	 * Database reads and alarm scheduling for all children run off the main thread; onPostExecute
	 * runs on the main thread, so the service stops only after the whole loop finishes.
	 */
	private class ProcessingReminderData extends AsyncTask<Context, Void, Void> {

		@Override
		protected Void doInBackground(Context... params) {
			
			
			ChildDAO childDAO = new ChildDAO(params[0]);
			ArrayList<Child> list_child = childDAO.findByType("baby");
			for(int i=0;i<list_child.size();i++){
				ReminderController rc = new ReminderController(params[0], list_child.get(i).getId());
				rc.set();
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			stopSelf();
		}
		
	}
	
	
	/**
	 * Extra key and its two values; a caller that omits the extra is treated as a reminder,
	 * because reads default to NOTIFICATION_REMINDER.
	 */
	public static final String NOTIFICATION_TYPE = "Notification Type";
	public static final int NOTIFICATION_REMINDER = 1;
	public static final int NOTIFICATION_REBOOT = 2;
	
	
	private static final String TAG = "ReminderNotifService";
	public static final  int NOTIFICATION_ID = 123;
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(TAG, "onStart");
		try {
			if (intent.getIntExtra(NOTIFICATION_TYPE, NOTIFICATION_REMINDER) == NOTIFICATION_REMINDER) {
				
				// -1 marks a missing child id; the service then stops without rescheduling or
				// notifying.
				int id = intent.getIntExtra("childId", -1);
				if (id != -1) {
					ChildDAO dao = new ChildDAO(this);
					Child child = dao.findOne(id);
					UD_Child udc = UD_Child.getChild(id);
					int ageInMonth = child.calculateAge(udc.usiaKehamilan);
					List<UD_ChildDenver> list_udcd  = UD_ChildDenver.getChildDenver(id, ageInMonth);
					
					// The next alarm is set before the notification check, so the weekly chain
					// keeps going even when no notification is shown.
					ReminderController rc = new ReminderController(this, id);
					rc.set();
					
					// The notification is posted only when the child is past month zero and has no
					// UD_ChildDenver rows for that age. For example, a child of age 6 with rows
					// for month 6 gets no notification.
					if (ageInMonth > 0){
						if(list_udcd.size()==0){
							try {
								showNotif(child);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
						
				}
				stopSelf();
			}else if(intent.getIntExtra(NOTIFICATION_TYPE, NOTIFICATION_REMINDER) == NOTIFICATION_REBOOT){
				Log.d(TAG, "reboot");
				if(SessionLib.isLogin(this)){
					reInitReminder();
				}else{
					stopSelf();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			stopSelf();
		}
		return Service.START_NOT_STICKY;
	}
	
	private void showNotif(Child child) throws Exception {
		UD_Child udc = UD_Child.getChild(child.getId());
		Log.d(TAG, "showNotif => " + child.getName());
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
	    .setSmallIcon(R.drawable.ic_launcher)
	    .setContentTitle("Mommychi-Perkembangan")
	    .setContentText("Jangan lupa uji perkembangan "+child.getFormattedName()+" usia "+child.calculateAge(udc.usiaKehamilan)+" bulan");
		
		Intent resultIntent = new Intent(this, KPSPListActivity.class);
		
		resultIntent.putExtra("child.id", child.getId());
		resultIntent.putExtra("kpsp.list.month", child.calculateAge(udc.usiaKehamilan));
		
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The child id serves as both the request code and the notification id, so each child has
		// at most one notification. FLAG_UPDATE_CURRENT refreshes the month extra when it is
		// reposted.
		PendingIntent resultPendingIntent = PendingIntent.getActivity(this, child.getId(), resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(resultPendingIntent);
		NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(child.getId(), mBuilder.build());
		this.stopSelf();
	}
	
	private void reInitReminder() throws Exception {				 
		new ProcessingReminderData().execute(this);	
		
	}
	
	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy");
	}

}
