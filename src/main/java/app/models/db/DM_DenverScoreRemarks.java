/*
 * Maps one row of the dm_denver_score_remarks table, which holds Indonesian and English
 * interpretation and advice texts for a score value. Rows are filled from a server JSON object
 * through the JSON constructor. getRemarks looks them up by score and skips soft-deleted rows.
 */
package app.models.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name="dm_denver_score_remarks")
public class DM_DenverScoreRemarks extends Model{
	/**
	 * Unique server id. Because of the REPLACE conflict rule, saving a row whose id is already
	 * stored overwrites the stored row.
	 */
	@Column(name="id_server", index=true, unique=true, onUniqueConflict=Column.ConflictAction.REPLACE)
	public long idServer;
	
	@Column(name="skor")
	public int skor;
	
	@Column(name="interpretasi")
	public String interpretasi;
	
	@Column(name="interpretasi_en")
	public String interpretasiEn;
	
	@Column(name="saran")
	public String saran;
	
	@Column(name="saran_en")
	public String saranEn;
	
	@Column(name="is_deleted")
	public boolean isDeleted;

	public DM_DenverScoreRemarks() {
	}
	
	public DM_DenverScoreRemarks(JSONObject json){
		// A missing or mistyped key stops filling at that field. The exception is printed, not
		// thrown, so the fields after it keep their defaults.
		try {
			this.idServer = json.getInt("id");
			this.isDeleted = json.getBoolean("is_deleted");
			this.skor = json.getInt("skor");
			this.interpretasi = json.getString("interpretasi");
			this.interpretasiEn = json.getString("interpretasi_en");
			this.saran = json.getString("saran");
			this.saranEn = json.getString("saran_en");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the first non-deleted row whose skor equals the argument, or null when none matches.
	 */
	public static DM_DenverScoreRemarks getRemarks(int skor){
		return new Select().from(DM_DenverScoreRemarks.class).where("skor = ? AND is_deleted = ?", skor, false).executeSingle();
	}
}
