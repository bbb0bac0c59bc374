/*
 * Maps one row of dm_nutri_tag, a link that pairs a tag name id with a nutri id. Rows come from
 * server JSON. The static queries list the non-deleted links in full, by tag or by nutri, and
 * isEmpty reports whether the table holds any row at all.
 */
package app.models.db;

import app.utils.Util;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "dm_nutri_tag")
public class DM_NutriTag extends Model{

	/**
	 * Unique server id; saving a row whose id is already stored replaces it.
	 */
	@Column(name="id_server", index=true, unique=true, onUniqueConflict=Column.ConflictAction.REPLACE)
	public long idServer;

	@Column(name="id_tag_name")
	public long idTagName;
	
	@Column(name="id_nutri")
	public long idNutri;
	
	@Column(name="is_deleted")
	public boolean isDeleted;

	public DM_NutriTag()
	{

	}

	public DM_NutriTag(JSONObject json)
	{
		// A JSONException is printed rather than rethrown, so a bad object yields a partly filled
		// row whose later fields keep their defaults.
		try {
			idServer 	= Util.getLongJson(json, "id");
			idTagName	= Util.getLongJson(json, "id_tag_name");
			idNutri		= Util.getLongJson(json, "id_nutri");
			isDeleted	= json.getBoolean("is_deleted");
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Counts all rows, soft-deleted ones too, so it returns false as soon as any row has been
	 * stored.
	 */
	public static boolean isEmpty(int idChild) {
		return new Select().from(DM_NutriTag.class).count() <= 0;
	}
	
	public static List<DM_NutriTag> getAllNutriTag(){
		return new Select().from(DM_NutriTag.class).where("is_deleted = ?",false).execute();
	}

	/**
	 * Returns the non-deleted links for one tag name id.
	 */
	public static List<DM_NutriTag> getNutriTagByTag(int idTagName){
		return new Select().from(DM_NutriTag.class).where("id_tag_name = ? AND is_deleted = ?", idTagName, false).execute();
	}
	
	/**
	 * Reverse lookup: returns the non-deleted links for one nutri id.
	 */
	public static List<DM_NutriTag> getNutriTagByNutri(int idNutri){
		return new Select().from(DM_NutriTag.class).where("id_nutri = ? AND is_deleted = ?", idNutri, false).execute();
	}

	@Override
	public String toString() {
		return "DM_NutriTag [idServer=" + idServer + ", idTagName="
				+ idTagName + ", idNutri=" + idNutri + ", isDeleted="
				+ isDeleted + "]";
	}


}
