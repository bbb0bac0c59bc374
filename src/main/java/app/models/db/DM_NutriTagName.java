/*
 * Maps one row of dm_nutri_tag_name, a server id with its tag text. Rows come from server JSON.
 * getNutriTagName lists the non-deleted names, and getAllNutriTagName indexes that same list by
 * server id for direct lookup.
 */
package app.models.db;

import android.util.SparseArray;

import app.utils.Util;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "dm_nutri_tag_name")
public class DM_NutriTagName extends Model{

	@Column(name="id_server", index=true, unique=true, onUniqueConflict=Column.ConflictAction.REPLACE)
	public long idServer;

	@Column(name="tag")
	public String tag;
	
	@Column(name="is_deleted")
	public boolean isDeleted;

	public DM_NutriTagName()
	{

	}

	public DM_NutriTagName(JSONObject json)
	{
		// A JSONException is printed, not thrown; the fields after the failing key keep their
		// defaults.
		try {
			idServer 	= Util.getLongJson(json, "id");
			tag			= json.getString("tag");
			isDeleted	= json.getBoolean("is_deleted");
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * True only when the table has no rows at all; soft-deleted rows count as rows.
	 */
	public static boolean isEmpty(int idChild) {
		return new Select().from(DM_NutriTagName.class).count() <= 0;
	}
	
	public static List<DM_NutriTagName> getNutriTagName(){
		return new Select().from(DM_NutriTagName.class).where("is_deleted = ?",false).execute();
	}
	
	/**
	 * Keys are idServer cast to int, so an id beyond the int range wraps. Row id 7, for example,
	 * is read back with result.get(7).
	 */
	public static SparseArray<DM_NutriTagName> getAllNutriTagName(){
		SparseArray<DM_NutriTagName> result = new SparseArray<DM_NutriTagName>();
		List<DM_NutriTagName> temp = getNutriTagName();
		for (DM_NutriTagName t : temp)
			result.put((int)t.idServer, t);
		
		return result;
	}

	@Override
	public String toString() {
		return "DM_NutriTagName [idServer=" + idServer + ", tag=" + tag
				+ ", isDeleted=" + isDeleted + "]";
	}


}
