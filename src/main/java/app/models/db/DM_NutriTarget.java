/*
 * Maps one row of dm_nutri_target: an age range from usiaMin to usiaMax, a url, and thirty-eight
 * float target columns. Rows come from server JSON through the JSON constructor, which reads each
 * column from the key of the same name. getNutriTarget looks up a row by server id.
 * getNutriTargetByAge finds the range that holds an age. getMaxAge gives the top of the highest
 * range. All three skip soft-deleted rows.
 */
package app.models.db;

import app.utils.Util;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import org.json.JSONObject;

@Table(name="dm_nutri_target")
public class DM_NutriTarget extends Model {

	/**
	 * Unique server id; a row saved with an id that is already stored replaces the old row.
	 */
	@Column(name="id_server", index=true, unique=true, onUniqueConflict=Column.ConflictAction.REPLACE)
	public long idServer;
	/**
	 * Lower bound of the age range. In getNutriTargetByAge it is inclusive, like usiaMax.
	 */
	@Column(name="usia_min")
	public int usiaMin;
	@Column(name="usia_max")
	public int usiaMax;
	@Column(name="is_deleted")
	public boolean isDeleted;
	@Column(name="url")
	public String url;
	/**
	 * First of the float target columns. Each is filled from the JSON key that equals its column
	 * name, for example vit_b12 into vitB12.
	 */
	@Column(name="asi")
	public float asi;
	@Column(name="energi")
	public float energi;
	@Column(name="protein")
	public float protein;
	@Column(name="lemak")
	public float lemak;
	@Column(name="karbohidrat")
	public float karbohidrat;
	@Column(name="kalsium")
	public float kalsium;
	@Column(name="pospor")
	public float pospor;
	@Column(name="besi")
	public float besi;
	@Column(name="vit_a")
	public float vitA;
	@Column(name="vit_b1")
	public float vitB1;
	@Column(name="vit_c")
	public float vitC;
	@Column(name="zn")
	public float zn;
	@Column(name="hewani")
	public float hewani;
	@Column(name="nabati")
	public float nabati;
	@Column(name="natrium")
	public float natrium;
	@Column(name="kalium")
	public float kalium;
	@Column(name="kolesterol")
	public float kolesterol;
	@Column(name="air")
	public float air;
	@Column(name="magnesium")
	public float magnesium;
	@Column(name="mangan")
	public float mangan;
	@Column(name="tembaga")
	public float tembaga;
	@Column(name="kromium")
	public float kromium;
	@Column(name="iodium")
	public float iodium;
	@Column(name="selenium")
	public float selenium;
	@Column(name="fluor")
	public float fluor;
	@Column(name="vit_d")
	public float vitD;
	@Column(name="vit_e")
	public float vitE;
	@Column(name="vit_k")
	public float vitK;
	@Column(name="vit_b2")
	public float vitB2;
	@Column(name="vit_b3")
	public float vitB3;
	@Column(name="vit_b5")
	public float vitB5;
	@Column(name="vit_b6")
	public float vitB6;
	@Column(name="vit_b12")
	public float vitB12;
	@Column(name="folat")
	public float folat;
	@Column(name="distin")
	public float distin;
	@Column(name="kolin")
	public float kolin;
	@Column(name="serat")
	public float serat;
	@Column(name="askorbat")
	public float askorbat;

	public DM_NutriTarget() {
	}
	
	public DM_NutriTarget(JSONObject json){
		// Only id, is_deleted and url are read directly; every int and float goes through a Util
		// helper.
		try{
			idServer 		= json.getLong("id");
			usiaMin 		= Util.getIntJson(json, "usia_min");
			usiaMax 		= Util.getIntJson(json, "usia_max");
			isDeleted 		= json.getBoolean("is_deleted");
			url 			= json.getString("url");
			asi 			= Util.getFloatJson(json, "asi");
			energi 			= Util.getFloatJson(json, "energi");
			protein 		= Util.getFloatJson(json, "protein");
			lemak 			= Util.getFloatJson(json, "lemak");
			karbohidrat 	= Util.getFloatJson(json, "karbohidrat");
			kalsium 		= Util.getFloatJson(json, "kalsium");
			pospor 			= Util.getFloatJson(json, "pospor");
			besi 			= Util.getFloatJson(json, "besi");
			vitA 			= Util.getFloatJson(json, "vit_a");
			vitB1 			= Util.getFloatJson(json, "vit_b1");
			vitC 			= Util.getFloatJson(json, "vit_c");
			zn 				= Util.getFloatJson(json, "zn");
			hewani 			= Util.getFloatJson(json, "hewani");
			nabati 			= Util.getFloatJson(json, "nabati");
			natrium 		= Util.getFloatJson(json, "natrium");
			kalium 			= Util.getFloatJson(json, "kalium");
			kolesterol 		= Util.getFloatJson(json, "kolesterol");
			air 			= Util.getFloatJson(json, "air");
			magnesium 		= Util.getFloatJson(json, "magnesium");
			mangan 			= Util.getFloatJson(json, "mangan");
			tembaga 		= Util.getFloatJson(json, "tembaga");
			kromium 		= Util.getFloatJson(json, "kromium");
			iodium 			= Util.getFloatJson(json, "iodium");
			selenium 		= Util.getFloatJson(json, "selenium");
			fluor 			= Util.getFloatJson(json, "fluor");
			vitD 			= Util.getFloatJson(json, "vit_d");
			vitE 			= Util.getFloatJson(json, "vit_e");
			vitK 			= Util.getFloatJson(json, "vit_k");
			vitB2 			= Util.getFloatJson(json, "vit_b2");
			vitB3 			= Util.getFloatJson(json, "vit_b3");
			vitB5 			= Util.getFloatJson(json, "vit_b5");
			vitB6 			= Util.getFloatJson(json, "vit_b6");
			vitB12 			= Util.getFloatJson(json, "vit_b12");
			folat 			= Util.getFloatJson(json, "folat");
			distin 			= Util.getFloatJson(json, "distin");
			kolin 			= Util.getFloatJson(json, "kolin");
			serat 			= Util.getFloatJson(json, "serat");
			askorbat 		= Util.getFloatJson(json, "askorbat");
		}catch(Exception e){
			// Catches any Exception, not only JSONException, prints it and returns. Fields after
			// the failing key keep their Java defaults (0, false or null).
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the non-deleted row with this server id, or null.
	 */
	public static DM_NutriTarget getNutriTarget(int id){
		return new Select().from(DM_NutriTarget.class).where("id_server = ? AND is_deleted = ?", id, false).executeSingle();
	}
	
	/**
	 * Both bounds are inclusive: a row with usiaMin 6 and usiaMax 11 matches ages 6 through 11.
	 * When two ranges share an end, both match that age and the first row returned is used.
	 */
	public static DM_NutriTarget getNutriTargetByAge(int age){
		return new Select().from(DM_NutriTarget.class).where("usia_min <= ? AND usia_max >= ? AND is_deleted = ?", age, age, false).executeSingle();
	}
	
	/**
	 * Sorts the non-deleted rows by usiaMax, highest first, and reads the first one. If no such
	 * row exists, executeSingle returns null and reading usiaMax throws NullPointerException.
	 */
	public static int getMaxAge(){
		DM_NutriTarget target = new Select().from(DM_NutriTarget.class).where("is_deleted = ?", false).orderBy("usia_max DESC").executeSingle();
		return target.usiaMax;
	}
}
