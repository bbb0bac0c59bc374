/*
 * Records the last-update text for user data under a key and a user id, and reads it back with
 * getLastUpdate.
 */
package app.models.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

// tabel yang menyimpan data last update untuk data user
@Table(name = "log_last_update_user")
public class LogLastUpdateUser extends Model {
	
	public static final int KEY_CHILD_DENVER = 1;
	public static final int KEY_CHILD = 2;
	public static final int KEY_CHILD_DENVER_HISTORY = 3;
	public static final int KEY_FOOD_EATEN = 4;
	public static final int KEY_FOOD_EATEN_TARGET = 5;
	public static final int KEY_FOOD_RECENT = 6;
	public static final int KEY_MOM_MENU = 7;
	public static final int KEY_MOM_MENU_ITEMS = 8;
	public static final int KEY_MOM_NUTRISI_INFO = 9;
	
	/**
	 * Only log_key is unique with REPLACE, so saving a key for one user replaces any other user's
	 * row for that key. getLastUpdate then returns null for the earlier user.
	 */
	@Column(name="log_key", unique=true, index = true, onUniqueConflict=Column.ConflictAction.REPLACE)
	public int logKey;
	
	@Column(name="last_update")
	public String lastUpdate;
	
	@Column(name="id_user")
	public long idUser;
	
	public LogLastUpdateUser() {
		super();
	}
	
	public LogLastUpdateUser(int logKey, long idUser, String lastUpdate) {
		super();
		this.logKey = logKey;
		this.lastUpdate = lastUpdate;
		this.idUser = idUser;
	}
	
	/**
	 * Null unless a row matches both the key and the user id.
	 */
	public static String getLastUpdate(int key, long idUser) {
		LogLastUpdateUser temp = new Select().from(LogLastUpdateUser.class)
				.where("log_key = ? AND id_user = ?", key, idUser)
				.executeSingle();
		return (temp == null ? null : temp.lastUpdate);
	}
	
	public static void logOut(long idUser) {
		
	}
}
