/*
 * Maps one row of dm_denver_stimulasi: stimulation texts in four areas, each in Indonesian and
 * English, that apply to an age window from minUmur to maxUmur. Rows come from server JSON through
 * the JSON constructor. getStimulasi finds the window that holds a given month. getNextStimulasi
 * and getPrevStimulasi step to a neighbouring window by matching one window's bound against the
 * other's. All three lookups skip soft-deleted rows.
 */
package app.models.db;

import app.utils.Util;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name="dm_denver_stimulasi")
public class DM_DenverStimulasi extends Model {
	/**
	 * Unique server id; saving a second row with the same id replaces the first.
	 */
	@Column(name="id_server", index=true, unique=true, onUniqueConflict=Column.ConflictAction.REPLACE)
	public long idServer;
	
	@Column(name="gerak_kasar")
	public String gerakKasar;
	
	@Column(name="gerak_kasar_en")
	public String gerakKasarEn;
	
	@Column(name="gerak_halus")
	public String gerakHalus;
	
	@Column(name="gerak_halus_en")
	public String gerakHalusEn;
	
	@Column(name="bicara_bahasa")
	public String bicaraBahasa;
	
	@Column(name="bicara_bahasa_en")
	public String bicaraBahasaEn;
	
	@Column(name="sosialisasi_mandiri")
	public String sosialisasiMandiri;
	
	@Column(name="sosialisasi_mandiri_en")
	public String sosialisasiMandiriEn;
	
	/**
	 * Lower bound of the age window, exclusive in getStimulasi; maxUmur is the inclusive upper
	 * bound.
	 */
	@Column(name="min_umur")
	public int minUmur;
	
	@Column(name="max_umur")
	public int maxUmur;
	
	@Column(name="is_deleted")
	public boolean isDeleted;

	public DM_DenverStimulasi() {
	}
	
	public DM_DenverStimulasi(JSONObject json){
		// Text fields are read with getString and the bounds through Util.getIntJson. A
		// JSONException is printed, and the fields after the failing key stay at their defaults.
		try {
			this.idServer = json.getInt("id");
			this.isDeleted = json.getBoolean("is_deleted");
			this.gerakKasar = json.getString("gerak_kasar");
			this.gerakKasarEn = json.getString("gerak_kasar_en");
			this.gerakHalus = json.getString("gerak_halus");
			this.gerakHalusEn = json.getString("gerak_halus_en");
			this.bicaraBahasa = json.getString("bicara_bahasa");
			this.bicaraBahasaEn = json.getString("bicara_bahasa_en");
			this.sosialisasiMandiri = json.getString("sosialisasi_mandiri");
			this.sosialisasiMandiriEn = json.getString("sosialisasi_mandiri_en");
			this.minUmur = Util.getIntJson(json, "min_umur");
			this.maxUmur = Util.getIntJson(json, "max_umur");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The window is half-open: a row with minUmur 3 and maxUmur 6 matches months 4, 5 and 6 but
	 * not 3. So with windows 0–3 and 3–6, month 3 goes only to the first.
	 */
	public static DM_DenverStimulasi getStimulasi(int month){
		return new Select().from(DM_DenverStimulasi.class)
				.and("min_umur < ?", month)
				.and("max_umur >= ?", month)
				.and("is_deleted = ?", false)
				.executeSingle();
	}
	
	/**
	 * Pass the current row's maxUmur to get the window that starts where the current one ends, or
	 * null if there is none.
	 */
	public static DM_DenverStimulasi getNextStimulasi(int max){
		return new Select().from(DM_DenverStimulasi.class)
				.and("min_umur = ?", max)
				.and("is_deleted = ?", false)
				.executeSingle();
	}
	
	/**
	 * Pass the current row's minUmur to get the window that ends where the current one starts, or
	 * null when no window ends there.
	 */
	public static DM_DenverStimulasi getPrevStimulasi(int min){
		return new Select().from(DM_DenverStimulasi.class)
				.and("max_umur = ?", min)
				.and("is_deleted = ?", false)
				.executeSingle();
	}
}
