/*
 * Persists per-child answer sets in the child_denver table, keyed by child, bulan and jenis, with
 * the answers kept as a JSON array of objects holding "k" and "v". Rows come from server JSON, and
 * the static queries skip rows flagged is_deleted except deleteDenver, which removes all of a
 * child's rows. getMaxScore and getAnswer parse the stored answers string again on every call.
 */
package app.models.db;

import android.util.SparseIntArray;

import app.utils.Util;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "child_denver")
public class UD_ChildDenver extends Model {

	@Column(name = "id_server", index = true, onUniqueConflict = Column.ConflictAction.REPLACE, unique = true)
	public long idServer;
	
	@Column(name = "id_child")
	public long idChild;
	
	@Column(name = "bulan")
	public int bulan;
	
	@Column(name = "jenis")
	public int jenis;
	
	@Column(name = "answers")
	public String answers;
	
	@Column(name = "is_deleted")
	public boolean isDeleted;
	
	public static final int DENVER_SCORE_WAJAR_BELUM = 1;
	public static final int DENVER_SCORE_WAJAR_MULAI = 2;
	public static final int DENVER_SCORE_WAJAR_PERHATIAN = 3;
	public static final int DENVER_SCORE_WASPADA = 4;
	public static final int DENVER_SCORE_BAIK = 0;
	public static final int DENVER_SCORE_TIDAK_WAJAR = 5;

	public UD_ChildDenver() {
		super();
	}

	public UD_ChildDenver(JSONObject json) {
		super();
		try {
			idServer = Util.getIntJson(json, "id");
			idChild = Util.getIntJson(json, "id_child");
			// getBoolean throws if is_deleted is missing, which skips bulan, jenis and answers.
			isDeleted = json.getBoolean("is_deleted");
			
			bulan = Util.getIntJson(json, "bulan");
			jenis = Util.getIntJson(json, "jenis");
			answers = json.getString("answers");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * True when the child has no row that is not flagged deleted; rows flagged deleted do not
	 * count.
	 */
	public static boolean isEmpty(long idChild) {
		return (new Select().from(UD_ChildDenver.class)
				.where("id_child = ? AND is_deleted = ?", idChild, false).count() <= 0);
	}

	/**
	 * Returns every jenis recorded for that child and bulan.
	 */
	public static List<UD_ChildDenver> getChildDenver(long idChild, int month) {
		return new Select().from(UD_ChildDenver.class)
				.where("id_child = ?", idChild)
				  .and("bulan = ?", month)
				  .and("is_deleted = ?", false)
				.execute();
	}
	
	/**
	 * At most one row is expected per child, bulan and jenis; executeSingle returns the first
	 * match or null.
	 */
	public static UD_ChildDenver getChildDenver(long idChild, int month, int type) {
		return new Select().from(UD_ChildDenver.class)
				.where("id_child = ?", idChild)
				  .and("bulan = ?", month)
				  .and("jenis = ?", type)
				  .and("is_deleted = ?", false)
				.executeSingle();
	}

	/**
	 * Starts from 0, so an empty array gives 0; for [{"k":3,"v":2},{"k":5,"v":4}] the result is 4.
	 */
	public int getMaxScore() throws JSONException {
		JSONArray arr = new JSONArray(answers);
		int max = 0;
		int arrSize = arr.length();
		
		for (int i = 0; i < arrSize; i++) {
			JSONObject obj = arr.getJSONObject(i);
			if (obj.getInt("v") > max) {
				max = obj.getInt("v");
			}
		}
		
		return max;
	}
	
	/**
	 * A repeated "k" keeps the last "v"; malformed answers return null instead of an empty map, so
	 * callers must check.
	 */
	public SparseIntArray getAnswer() {
		SparseIntArray sparseIntArray = new SparseIntArray();
		try {
			JSONArray arr = new JSONArray(answers);
			int arrSize = arr.length();
			
			for (int i = 0; i < arrSize; i++) {
				JSONObject obj = arr.getJSONObject(i);
				sparseIntArray.put(obj.getInt("k"), obj.getInt("v"));
			}
			
			return sparseIntArray;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Deletes the child's rows whether or not they are flagged deleted.
	 */
	public static boolean deleteDenver(long idChild) {
		List<UD_ChildDenver> arr = new Delete()
				.from(UD_ChildDenver.class)
				.where("id_child = ?", idChild)
				.execute();
		
		return (arr != null && arr.size() > 0);
	}

	@Override
	public String toString() {
		return "UD_ChildDenver [idServer=" + idServer + ", idChild=" + idChild
				+ ", bulan=" + bulan + ", jenis=" + jenis + ", answers="
				+ answers + ", isDeleted=" + isDeleted + "]";
	}
	
	
}
