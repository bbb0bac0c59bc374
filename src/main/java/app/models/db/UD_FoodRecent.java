/*
 * Stores, per child, recently used foods, each pointing at a food through id_food or id_food_user.
 * Rows are built from JSON with a caller-supplied lastUpdated stamp. Rows with a negative
 * id_server form the temporary set, which the methods below count, list, look up and clear.
 * getRecentFood reads only non-temporary rows. The two checkTemporaryExist overloads find a
 * temporary row for the same food and either flag it deleted or remove it, returning its
 * id_server, or 0 when none matches.
 */
package app.models.db;

import app.utils.Util;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "ud_food_recent")
public class UD_FoodRecent extends Model {

	@Column(name = "id_server", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE, index = true)
	public long idServer;
	@Column(name = "id_child")
	public long idChild;
	@Column(name = "id_food")
	public long idFood;
	@Column(name = "id_food_user")
	public long idFoodUser;
	@Column(name = "is_deleted")
	public boolean isDeleted;
	@Column(name = "last_updated")
	public String lastUpdated;
	
	//------------------------------------- constructor --------------------------------------

	public UD_FoodRecent() {
		
	}
	
	/**
	 * Fields are filled in order. If getBoolean throws for a missing or non-boolean is_deleted,
	 * the stack trace is printed, lastUpdated stays null, and the half-filled object is still
	 * constructed.
	 */
	public UD_FoodRecent(JSONObject json, String lastUpdated) {
		try {
			this.idServer = Util.getLongJson(json, "id");
			this.idChild = Util.getLongJson(json, "id_child");
			this.idFood = Util.getLongJson(json, "id_food");
			this.idFoodUser = Util.getLongJson(json, "id_food_user");

			this.isDeleted = json.getBoolean("is_deleted");
			this.lastUpdated = lastUpdated;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	//------------------------------------ database query -----------------------------------

	public static List<UD_FoodRecent> getRecentFood(int id_child) {
		// At most five rows, newest last_updated first (compared as text), excluding temporary
		// rows and rows with id_food 143.
		return new Select()
				.from(UD_FoodRecent.class)
				.where("is_deleted = ? AND id_child = ? AND id_server >= ? AND id_food != ?", 
						false, id_child, 0, 143)
				.orderBy("last_updated DESC")
				.limit(5)
				.execute();
	}

	public static int countTemporaryData() {
		return (int) new Select()
				.from(UD_FoodRecent.class)
				.where("id_server < ?", 0)
				.count();
	}

	/**
	 * type 0 matches on id_food, and any other type matches on id_food_user. A found row is
	 * flagged deleted, saved, and its negative id_server returned. The 0 returned for no match
	 * cannot collide with that, since every match has id_server below 0.
	 */
	public static long checkTemporaryExist(int id_child, int type, long id) {
		UD_FoodRecent recent;
		if (type == 0) {
			recent = new Select()
					.from(UD_FoodRecent.class)
					.where("id_server < ? AND id_child = ? AND is_deleted = ? AND id_food = ?", 
							0, id_child, false, id)
					.executeSingle();
		} else {
			recent = new Select()
					.from(UD_FoodRecent.class)
					.where("id_server < ? AND id_child = ? AND is_deleted = ? AND id_food_user = ?", 
							0, id_child, false, id)
					.executeSingle();
		}
		
		if (recent == null) {
			return 0;
		} else {
			recent.isDeleted = true;
			recent.save();
			return recent.idServer;
		}
	}
	
	/**
	 * Chooses the column by whether idFoodUser is 0 instead of by a type flag, and removes the
	 * found row outright rather than flagging it. The id_server is read before delete() so it can
	 * still be returned.
	 */
	public static long checkTemporaryExist(UD_FoodRecent foodRecent) {
		UD_FoodRecent recent;
		if (foodRecent.idFoodUser == 0) {
			recent = new Select()
					.from(UD_FoodRecent.class)
					.where("id_server < ? AND id_child = ? AND is_deleted = ? AND id_food = ?", 
							0, foodRecent.idChild, false, foodRecent.idFood)
					.executeSingle();
		} else {
			recent = new Select()
					.from(UD_FoodRecent.class)
					.where("id_server < ? AND id_child = ? AND is_deleted = ? AND id_food_user = ?", 
							0, foodRecent.idChild, false, foodRecent.idFoodUser)
					.executeSingle();
		}
		
		if (recent == null) {
			return 0;
		} else {
			long id = recent.idServer;
			recent.delete();
			return id;
		}
	}

	/**
	 * Sorted by id_server ascending, so the most negative id comes first.
	 */
	public static List<UD_FoodRecent> getTemporaryData(int idChild) {
		return new Select()
				.from(UD_FoodRecent.class)
				.where("id_server < ? AND id_child = ? AND is_deleted = ?", 0, idChild, false)
				.orderBy("id_server ASC")
				.execute();
	}

	/**
	 * Clears the child's temporary rows, including those already flagged deleted.
	 */
	public static void deleteTemporaryData(int idChild) {
		new Delete().from(UD_FoodRecent.class).where("id_server < ? AND id_child = ?", 0, idChild).execute();
	}
	


	@Override
	public String toString() {
		return "UD_FoodRecent [idServer=" + idServer + ", idChild="
				+ idChild + ", idFood=" + idFood + ", idFoodUser="
				+ idFoodUser + ", lastUpdated=" + lastUpdated + ", isDeleted="
				+ isDeleted + "]";
	} 
	

	
}
