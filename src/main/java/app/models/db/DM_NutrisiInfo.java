/*
 * Stores one nutrient profile per food item as an ActiveAndroid row in dm_nutrisi_info, filled
 * from a JSON object and read back through static Select queries. LogLastUpdateStatic builds
 * instances with the JSON constructor and saves them. Every reader except getASIInfo skips rows
 * marked deleted. getAllNutrisi indexes the live rows by server id. getNutrisiByTag combines that
 * index with DM_NutriTag and DM_NutriTagName and returns rows renamed to their tag text, without
 * saving the new names.
 */
package app.models.db;

import android.util.Log;
import android.util.SparseArray;

import app.utils.Util;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

// tabel statis didrop (dikosongkan) setiap mau load data baru
@Table(name = "dm_nutrisi_info")
public class DM_NutrisiInfo extends Model {
	
	/**
	 * Server id of the single row getASIInfo reads; that lookup does not check is_deleted.
	 */
	public static final int ID_ASI = 143;

	/**
	 * Unique with REPLACE, so saving another object whose idServer is already stored replaces the
	 * old row instead of failing. Reloading the same JSON therefore leaves one row per id.
	 */
	@Column(name="id_server", index = true, unique=true, onUniqueConflict=Column.ConflictAction.REPLACE)
	public long idServer;
	
	@Column(name = "name")
	public String name;

	@Column(name = "name_en")
	public String nameEn;
	
	@Column(name = "kategori")
	public int kategori;
	
	@Column(name = "url")
	public String url;
	
	@Column(name = "sat_khusus")
	public String satKhusus;
	
	@Column(name = "to_khusus")
	public float toKhusus;
	
	@Column(name = "to_ons")
	public float toOns;
	
	@Column(name = "energi")
	public float energi;
	
	@Column(name = "protein")
	public float protein;
	
	@Column(name = "lemak")
	public float lemak;
	
	@Column(name = "karbohidrat")
	public float karbohidrat;
	
	@Column(name = "kalsium")
	public float kalsium;
	
	@Column(name = "pospor")
	public float pospor;
	
	@Column(name = "besi")
	public float besi;
	
	@Column(name = "vit_a")
	public float vitA;
	
	@Column(name = "vit_b1")
	public float vitB1;
	
	@Column(name = "vit_c")
	public float vitC;
	
	@Column(name = "zn")
	public float zn;
	
	@Column(name = "hewani")
	public float hewani;
	
	@Column(name = "nabati")
	public float nabati;
	
	@Column(name = "natrium")
	public float natrium;
	
	@Column(name = "kalium")
	public float kalium;
	
	@Column(name = "kolesterol")
	public float kolesterol;
	
	@Column(name = "air")
	public float air;
	
	@Column(name = "magnesium")
	public float magnesium;
	
	@Column(name = "mangan")
	public float mangan;
	
	@Column(name = "tembaga")
	public float tembaga;
	
	@Column(name = "kromium")
	public float kromium;
	
	@Column(name = "iodium")
	public float iodium;
	
	@Column(name = "selenium")
	public float selenium;
	
	@Column(name = "fluor")
	public float fluor;
	
	@Column(name = "vit_d")
	public float vitD;
	
	@Column(name = "vit_e")
	public float vitE;
	
	@Column(name = "vit_k")
	public float vitK;
	
	@Column(name = "vit_b2")
	public float vitB2;
	
	@Column(name = "vit_b3")
	public float vitB3;
	
	@Column(name = "vit_b5")
	public float vitB5;
	
	@Column(name = "vit_b6")
	public float vitB6;
	
	@Column(name = "vit_b12")
	public float vitB12;
	
	@Column(name = "folat")
	public float folat;
	
	@Column(name = "distin")
	public float distin;
	
	@Column(name = "kolin")
	public float kolin;
	
	@Column(name = "serat")
	public float serat;
	
	@Column(name = "askorbat")
	public float askorbat;
	
	/**
	 * Rows with true are hidden from getAllNustrisiInfo, getNutrisiInfo and everything built on
	 * them, but not from getASIInfo.
	 */
	@Column(name = "is_deleted")
	public boolean isDeleted;
	
	public DM_NutrisiInfo () {
		super();
	}
	
	/**
	 * Each json.getX call throws JSONException when its key is missing or cannot be converted. The
	 * catch only prints the error, so the failing field and every field after it keep their
	 * defaults (0, null, false), and the partly filled object is still returned. For example, JSON
	 * without "url" sets idServer through kategori, while url, satKhusus and every float stay null
	 * or 0. Numeric fields are read through Util helpers inside the same try.
	 */
	public DM_NutrisiInfo (JSONObject json) {
		super();
		try {
			this.idServer = json.getLong("id");
			this.isDeleted = json.getBoolean("is_deleted");
			this.name = json.getString("name");
			this.nameEn = json.getString("name_en");
			this.kategori = Util.getIntJson(json, "kategori");
			this.url = json.getString("url");
			this.satKhusus = json.getString("sat_khusus");
			this.toKhusus = Util.getFloatJson(json, "to_khusus");
			this.toOns = Util.getFloatJson(json, "to_ons");
			this.energi = Util.getFloatJson(json, "energi");
			this.protein = Util.getFloatJson(json, "protein");
			this.lemak = Util.getFloatJson(json, "lemak");
			this.karbohidrat = Util.getFloatJson(json, "karbohidrat");
			this.kalsium = Util.getFloatJson(json, "kalsium");
			this.pospor = Util.getFloatJson(json, "pospor");
			this.besi = Util.getFloatJson(json, "besi");
			this.vitA = Util.getFloatJson(json, "vit_a");
			this.vitB1 = Util.getFloatJson(json, "vit_b1");
			this.vitC = Util.getFloatJson(json, "vit_c");
			this.zn = Util.getFloatJson(json, "zn");
			this.hewani = Util.getFloatJson(json, "hewani");
			this.nabati = Util.getFloatJson(json, "nabati");
			this.natrium = Util.getFloatJson(json, "natrium");
			this.kalium = Util.getFloatJson(json, "kalium");
			this.kolesterol = Util.getFloatJson(json, "kolesterol");
			this.air = Util.getFloatJson(json, "air");
			this.magnesium = Util.getFloatJson(json, "magnesium");
			this.mangan = Util.getFloatJson(json, "mangan");
			this.tembaga = Util.getFloatJson(json, "tembaga");
			this.kromium = Util.getFloatJson(json, "kromium");
			this.iodium = Util.getFloatJson(json, "iodium");
			this.selenium = Util.getFloatJson(json, "selenium");
			this.fluor = Util.getFloatJson(json, "fluor");
			this.vitD = Util.getFloatJson(json, "vit_d");
			this.vitE = Util.getFloatJson(json, "vit_e");
			this.vitK = Util.getFloatJson(json, "vit_k");
			this.vitB2 = Util.getFloatJson(json, "vit_b2");
			this.vitB3 = Util.getFloatJson(json, "vit_b3");
			this.vitB5 = Util.getFloatJson(json, "vit_b5");
			this.vitB6 = Util.getFloatJson(json, "vit_b6");
			this.vitB6 = Util.getFloatJson(json, "vit_b6");
			this.vitB12 = Util.getFloatJson(json, "vit_b12");
			this.folat = Util.getFloatJson(json, "folat");
			this.distin = Util.getFloatJson(json, "distin");
			this.kolin = Util.getFloatJson(json, "kolin");
			this.serat = Util.getFloatJson(json, "serat");
			this.askorbat = Util.getFloatJson(json, "askorbat");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * executeSingle returns null when no row has id_server equal to ID_ASI, so callers must handle
	 * null.
	 */
	public static DM_NutrisiInfo getASIInfo() {
		return new Select().from(DM_NutrisiInfo.class)
				.where("id_server = ?", ID_ASI)
				.executeSingle();
	}
	
	/**
	 * Returns every row whose is_deleted is false; an empty table gives an empty list.
	 */
	public static List<DM_NutrisiInfo> getAllNustrisiInfo() {
		return new Select().from(DM_NutrisiInfo.class)
				.where("is_deleted = ?", false)
				.execute();
	}
	
	/**
	 * Null when the id is absent or its row is marked deleted.
	 */
	public static DM_NutrisiInfo getNutrisiInfo(int id) {
		return new Select().from(DM_NutrisiInfo.class)
				.where("id_server = ? AND is_deleted = ?", id, false)
				.executeSingle();
	}
	
	/**
	 * Keys are idServer narrowed to int. If two rows share a key after narrowing, the later one in
	 * query order overwrites the earlier.
	 */
	public static SparseArray<DM_NutrisiInfo> getAllNutrisi() {
		SparseArray<DM_NutrisiInfo> result = new SparseArray<DM_NutrisiInfo>();
		List<DM_NutrisiInfo> temp = DM_NutrisiInfo.getAllNustrisiInfo();
		for (DM_NutrisiInfo t : temp) {
			result.put((int) t.idServer, t);
		}
		return result;
	}

	// mengubah nama nutrisi ke nama tag tersimpan
	public static List<DM_NutrisiInfo> getNutrisiByTag() {
		// Produces one entry per DM_NutriTag: the tag's idNutri picks the nutrient from the shared
		// index, and its idTagName picks the replacement name. The same DM_NutrisiInfo object is
		// reused, so two tags for one nutrient add that object twice, and both entries show the
		// name of the last tag. If either lookup misses, SparseArray.get returns null; the
		// resulting NullPointerException is caught and printed, and that tag is skipped.
		List<DM_NutrisiInfo> result = new ArrayList<DM_NutrisiInfo>();
		SparseArray<DM_NutrisiInfo> nutrisiInfos = getAllNutrisi();
		SparseArray<DM_NutriTagName> nutriTagNames =  DM_NutriTagName.getAllNutriTagName();
		List<DM_NutriTag> nutriTags = DM_NutriTag.getAllNutriTag();
		for (DM_NutriTag nutriTag : nutriTags) {
			try {
				DM_NutrisiInfo temp = nutrisiInfos.get((int) nutriTag.idNutri);
				temp.name = nutriTagNames.get((int) nutriTag.idTagName).tag;
				Log.d("DM_NutrisiInfo", temp.toString());
				result.add(temp);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	@Override
	public String toString() {
		// Lists only a subset of the columns; getNutrisiByTag writes this text to the debug log.
		return "DM_NutrisiInfo [idServer=" + idServer + ", name="
				+ name + ", nameEn=" + nameEn + ", kategori=" + kategori
				+ ", satKhusus=" + satKhusus + ", energi=" + energi
				+ ", protein=" + protein + ", lemak=" + lemak
				+ ", karbohidrat=" + karbohidrat + ", kalsium=" + kalsium
				+ ", pospor=" + pospor + ", besi=" + besi + ", vitA=" + vitA
				+ ", vitB1=" + vitB1 + ", vitC=" + vitC + ", zn=" + zn
				+ ", askorbat=" + askorbat + ", isDeleted=" + isDeleted + "]";
	}
	
}
