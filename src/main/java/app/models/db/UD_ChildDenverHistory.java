/*
 * Keeps a history of answer sets in the child_denver_history table: several rows may exist for the
 * same child, bulan and jenis, each with the value of the JSON key "tanggal_cek". It has the same
 * JSON parsing, deleted-row filtering and answer helpers as the child_denver model, except that
 * the lookup by child, bulan and jenis returns a list rather than a single row.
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

@Table(name = "child_denver_history")
public class UD_ChildDenverHistory extends Model {
	/**
	 * Unique with REPLACE: re-saving a history entry with the same server id overwrites it rather
	 * than duplicating it.
	 */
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
	
	@Column(name = "tanggalCek")
	public String tanggalCek;
	
	@Column(name = "is_deleted")
	public boolean isDeleted;

	public UD_ChildDenverHistory() {
		super();
	}

	public UD_ChildDenverHistory(JSONObject json) {
		super();
		try {
			idServer = Util.getIntJson(json, "id");
			idChild = Util.getIntJson(json, "id_child");
			// A missing is_deleted key throws here and leaves bulan, jenis, answers and tanggalCek
			// unset.
			isDeleted = json.getBoolean("is_deleted");
			
			bulan = Util.getIntJson(json, "bulan");
			jenis = Util.getIntJson(json, "jenis");
			answers = json.getString("answers");
			// The JSON key "tanggal_cek" is stored in a column named tanggalCek.
			tanggalCek = json.getString("tanggal_cek");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * True when the child has no history row that is not flagged deleted.
	 */
	public static boolean isEmpty(long idChild) {
		return (new Select().from(UD_ChildDenverHistory.class)
				.where("id_child = ? AND is_deleted = ?", idChild, false).count() <= 0);
	}

	/**
	 * Returns all matching history rows, possibly several, or an empty list.
	 */
	public static List<UD_ChildDenverHistory> getChildDenver(long idChild, int month, int type) {
		return new Select().from(UD_ChildDenverHistory.class)
				.where("id_child = ?", idChild)
				  .and("bulan = ?", month)
				  .and("jenis = ?", type)
				  .and("is_deleted = ?", false)
				.execute();
	}
	
	/**
	 * Highest "v" across the answers, 0 for an empty array; throws JSONException if answers is not
	 * a valid array.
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
	 * Maps each "k" to its "v", the last one winning on repeats; returns null when answers cannot
	 * be parsed.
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
	 * Deletes every history row of the child, including those already flagged deleted.
	 */
	public static boolean deleteDenver(long idChild) {
		List<UD_ChildDenverHistory> arr = new Delete()
				.from(UD_ChildDenverHistory.class)
				.where("id_child = ?", idChild)
				.execute();
		
		return (arr != null && arr.size() > 0);
	}

	@Override
	public String toString() {
		return "UD_ChildDenverHistory [idServer=" + idServer + ", idChild="
				+ idChild + ", bulan=" + bulan + ", jenis=" + jenis
				+ ", answers=" + answers + ", isDeleted=" + isDeleted
				+ ", tanggalCek=" + tanggalCek + "]";
	}
}
