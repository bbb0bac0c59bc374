/*
 * Keeps the nutrition-target assignment for each child, stored as ActiveAndroid rows built from
 * server JSON. A row's input_date says from when the assignment applies. getFoodEatenTarget picks
 * the most recent assignment made before a given date, and isEmpty tells whether the child has any
 * at all.
 */
package app.models.db;

import app.utils.Util;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "ud_food_eaten_target")
public class UD_FoodEatenTarget extends Model {
	
	/**
	 * The server id is unique with REPLACE, so receiving the same assignment again overwrites it.
	 */
	@Column(name = "id_server", index=true, unique=true, onUniqueConflict = Column.ConflictAction.REPLACE)
	public long idServer;
	@Column(name = "id_child")
	public long idChild;
	@Column(name = "id_target")
	public long idTarget;
	@Column(name = "input_date")
	public String inputDate;
	
	public UD_FoodEatenTarget(){}
	
	/**
	 * If a JSONException is raised, it is printed and the fields not yet read keep their defaults.
	 * The row is not saved here.
	 */
	public UD_FoodEatenTarget(JSONObject data){
		try {
			this.idServer = Util.getLongJson(data, "id");
			this.idChild = Util.getLongJson(data, "id_child");
			this.idTarget = Util.getLongJson(data, "id_target");
			this.inputDate = data.getString("input_date");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public static boolean isEmpty(int idChild) {
		int count = new Select()
				.from(UD_FoodEatenTarget.class)
				.where("id_child = ?", idChild)
				.count();
		
		if(count<=0) return true;
		else return false;
	}
	
	/**
	 * Returns the row with the latest input_date that is strictly earlier than date, or null if
	 * none is. The comparison is on the stored text, so both values need the same sortable format.
	 */
	public static UD_FoodEatenTarget getFoodEatenTarget(int idChild, String date) {
		return new Select()
				.from(UD_FoodEatenTarget.class)
				.where("id_child = ? AND input_date < ?", idChild, date)
				.orderBy("input_date DESC").executeSingle();
	}
	
	public String toString(){
		return "UD_FoodEatenTarget [" +
			"idServer=" + this.idServer + 
			", idChild=" + this.idChild + 
			", idTarget=" + this.idTarget + 
			", inputDate=" + this.inputDate + 
			"]";
	}

}
