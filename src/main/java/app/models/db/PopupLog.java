/*
 * Stores popups received from the server as JSON in the popup_log table through ActiveAndroid and
 * chooses which one is due to be shown. The JSON constructor fills a row and marks it not yet
 * shown. getPopUp() compares today's date, formatted with the same pattern as the stored strings,
 * against each row's start and end date, and returns the earliest-starting row that is neither
 * deleted nor shown. getPopUp(long) fetches one row by server id, and getEndDate turns the stored
 * end date back into a Date.
 */
package app.models.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "popup_log")
public class PopupLog extends Model {

	public PopupLog() {
		super();
	}
	
	/**
	 * Unique with REPLACE: saving a popup whose server id already exists overwrites that row, so a
	 * re-parsed copy also resets isShowed to false.
	 */
	@Column(name = "id_server", index = true, onUniqueConflict = Column.ConflictAction.REPLACE, unique = true)
	public long idServer;

	@Column(name = "name")
	public String name;
	
	@Column(name = "start_date")
	public String startDate;
	
	@Column(name = "end_date")
	public String endDate;
	
	@Column(name = "image_url")
	public String imageUrl;
	
	@Column(name = "url")
	public String url;
	
	@Column(name = "page")
	public String page;

	@Column(name = "is_showed")
	public boolean isShowed;
	
	@Column(name = "is_deleted")
	public boolean isDeleted;

	public PopupLog(JSONObject json) {
		super();
		// Each getter throws on a missing key; the fields read before it stay set and the rest
		// keep their defaults, so the object can be half filled.
		try {
			idServer = json.getInt("id");
			isDeleted = json.getBoolean("is_deleted");
			
			name = json.getString("name");
			startDate = json.getString("start_date");
			endDate = json.getString("end_date");
			imageUrl = json.getString("image_url");
			url = json.getString("url");
			page = json.getString("page");
			
			isShowed = false;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public Date getEndDate() {
		// Must match the pattern used by getPopUp, since both sides read the same stored strings.
		SimpleDateFormat formatter = new SimpleDateFormat("y-MM-dd", Locale.ENGLISH);
		Date retDate;
		try {
			retDate = formatter.parse(endDate);
		} catch (ParseException e) {
			e.printStackTrace();
			// A missing or malformed end date falls back to the current time.
			retDate = new Date();
		}
		return retDate;
	}
	
	public static PopupLog getPopUp(long popupId) {
		return new Select().from(PopupLog.class)
				.where("id_server = ?", popupId).executeSingle();
	}
	
	public static PopupLog getPopUp() {
		SimpleDateFormat formatter = new SimpleDateFormat("y-MM-dd", Locale.ENGLISH);
		// The date is compared as a string in SQL, so this only orders correctly if the stored
		// dates use the same zero-padded year-month-day layout.
		String currDate = formatter.format(new Date());
		
		return new Select().from(PopupLog.class)
				.where("start_date < ? AND end_date > ? AND is_deleted = ? AND is_showed = ?", currDate, currDate, false, false)
				.orderBy("start_date ASC").executeSingle();
	}

	@Override
	public String toString() {
		return "PopupLog [idServer=" + idServer + ", name=" + name
				+ ", startDate=" + startDate + ", endDate=" + endDate
				+ ", imageUrl=" + imageUrl + ", url=" + url + ", page=" + page
				+ ", isShowed=" + isShowed + ", isDeleted=" + isDeleted + "]";
	}
	
	
}
