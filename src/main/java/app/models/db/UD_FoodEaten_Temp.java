/*
 * Keeps a local ActiveAndroid table of food-eaten entries, each with a portion, a unit code, unit
 * factors and nutrient values, built by copying a UD_FoodEaten field by field and saving at once.
 * The static queries read rows per child and date, split on whether id_food equals 143, and filter
 * on is_deleted and on a negative id_server, which the count and list methods treat as temporary.
 * getNutrition turns the portion into a scale for nutrient values. toJsonString writes the
 * identifying and portion fields as a JSON object. update either saves the row or, when isDeleted
 * is set, removes the stored row with the same id_server.
 */
package app.models.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "ud_food_eaten_temp")
public class UD_FoodEaten_Temp extends Model {
	/**
	 * Unit codes held in satuan. getNutrition picks its scale factor from them, and any value
	 * other than 0 or 1 takes the same toKhusus branch as SATUAN_KHUSUS.
	 */
	public static final int SATUAN_GRAM = 0;
	public static final int SATUAN_ONS = 1;
	public static final int SATUAN_KHUSUS = 2;

	/**
	 * Unique with REPLACE on conflict: saving a row whose id_server already exists replaces the
	 * stored row instead of failing. This makes id_server the key used by update, isTemporaryExist
	 * and getSingleFoodEaten.
	 */
	@Column(name = "id_server", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE, index = true)
	public long idServer;
	@Column(name = "id_child")
	public long idChild;
	@Column(name = "id_food")
	public long idFood;
	@Column(name = "id_food_user")
	public long idFoodUser;
	@Column(name = "id_menu")
	public long idMenu;
	@Column(name = "date")
	public String date;
	@Column(name = "porsi")
	public float porsi;
	@Column(name = "input_date")
	public String inputDate;
	@Column(name = "jam")
	public String jam;
	@Column(name = "is_given")
	public boolean isGiven;
	@Column(name = "name")
	public String name;
	@Column(name = "name_en")
	public String nameEn;
	@Column(name = "kategori")
	public int kategori;
	@Column(name = "satuan")
	public int satuan;
	@Column(name = "is_deleted")
	public boolean isDeleted;
	@Column(name = "url")
	public String url;
	@Column(name = "sat_khusus")
	public String satKhusus;
	/**
	 * Multiplier that getNutrition applies to the portion for SATUAN_KHUSUS and for any other
	 * unrecognised satuan code.
	 */
	@Column(name = "to_khusus")
	public float toKhusus;
	/**
	 * Multiplier that getNutrition applies to the portion when satuan is SATUAN_ONS.
	 */
	@Column(name = "to_ons")
	public float toOns;
	
	/**
	 * Nutrient values are stored as given, and this class never multiplies them by the portion.
	 * getNutrition supplies that scale separately.
	 */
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
	
	
	//------------------------------------------ constructor ----------------------------------

	public UD_FoodEaten_Temp() {
	}

	/**
	 * Copies each column from the given entry and then calls save(), so constructing one inserts a
	 * row, or replaces one on an id_server clash. A null argument throws NullPointerException
	 * before anything is saved.
	 */
	public UD_FoodEaten_Temp(UD_FoodEaten foodEaten) {
		idServer = foodEaten.idServer;
		idChild = foodEaten.idChild;
		idFood = foodEaten.idFood;
		idFoodUser = foodEaten.idFoodUser;
		idMenu = foodEaten.idMenu;
		date = foodEaten.date;
		porsi = foodEaten.porsi;
		inputDate = foodEaten.inputDate;
		jam = foodEaten.jam;
		isGiven = foodEaten.isGiven;
		name = foodEaten.name;
		nameEn = foodEaten.nameEn;
		kategori = foodEaten.kategori;
		satuan = foodEaten.satuan;
		isDeleted = foodEaten.isDeleted;
		url = foodEaten.url;
		
		satKhusus = foodEaten.satKhusus;
		toKhusus = foodEaten.toKhusus;
		toOns = foodEaten.toOns;

		energi = foodEaten.energi;
		protein = foodEaten.protein;
		lemak = foodEaten.lemak;
		karbohidrat = foodEaten.karbohidrat;
		kalsium = foodEaten.kalsium;
		pospor = foodEaten.pospor;
		besi = foodEaten.besi;
		vitA = foodEaten.vitA;
		vitB1 = foodEaten.vitB1;
		vitC = foodEaten.vitC;
		zn = foodEaten.zn;
		hewani = foodEaten.hewani;
		nabati = foodEaten.nabati;
		natrium = foodEaten.natrium;
		kalium = foodEaten.kalium;
		kolesterol = foodEaten.kolesterol;
		air = foodEaten.air;
		magnesium = foodEaten.magnesium;
		mangan = foodEaten.mangan;
		tembaga = foodEaten.tembaga;
		kromium = foodEaten.kromium;
		iodium = foodEaten.iodium;
		selenium = foodEaten.selenium;
		fluor = foodEaten.fluor;
		vitD = foodEaten.vitD;
		vitE = foodEaten.vitE;
		vitK = foodEaten.vitK;
		vitB2 = foodEaten.vitB2;
		vitB3 = foodEaten.vitB3;
		vitB5 = foodEaten.vitB5;
		vitB6 = foodEaten.vitB6;
		vitB12 = foodEaten.vitB12;
		folat = foodEaten.folat;
		distin = foodEaten.distin;
		kolin = foodEaten.kolin;
		serat = foodEaten.serat;
		
		askorbat = foodEaten.askorbat;

		// Because id_server is unique with REPLACE, copying the same entry twice leaves a single
		// row.
		save();
	}

	//--------------------------------------- helper method ---------------------------------------

	// Scales the portion by its unit; user foods (idFood == 0) use the portion as is
	public float getNutrition(float multiplier) {
		// This check comes before satuan, so a user food whose satuan is SATUAN_ONS still ignores
		// toOns: porsi 2 and multiplier 0.5 give 1.
		if (idFood == 0) {
			return porsi * multiplier;
		} else {
			switch (satuan) {
				case SATUAN_GRAM: {
					return porsi * multiplier;
				}
				// Example: porsi 2, toOns 100 and multiplier 0.5 give 2 * 100 * 0.5 = 100.
				case SATUAN_ONS: {
					return porsi * toOns * multiplier;
				}
				// Covers SATUAN_KHUSUS and any other code. Example: porsi 3, toKhusus 50 and
				// multiplier 0.01 give 1.5.
				default: {
					return porsi * toKhusus * multiplier;
				}
			}
		}
	}


	//--------------------------------------- database query ---------------------------------------

	public Long update() {
		// A set deleted flag turns the call into a removal. The stored row is fetched by id_server
		// rather than deleting this instance, so an instance that only carries the id_server still
		// reaches the stored row. If nothing matches, nothing is removed, and -1 is returned in
		// place of a row id either way.
		if (isDeleted) {
			UD_FoodEaten_Temp temp = new Select()
					.from(UD_FoodEaten_Temp.class)
					.where("id_server = ?", idServer)
					.executeSingle();
			if (temp != null) {
				temp.delete();
			}
			
			return -1l;
		} else {
			// save() returns the id of the row ActiveAndroid inserted or updated.
			return save();
		}
	}
	
	/**
	 * Counts only rows not marked deleted, so a child whose rows are all soft-deleted counts as
	 * empty.
	 */
	public static boolean isEmpty(int idChild) {
			int count = (int) new Select()
					.from(UD_FoodEaten_Temp.class)
					.where("id_child = ? AND is_deleted = ?", idChild, false)
					.count();
			
			return count <= 0;
	}


	/**
	 * Rows are sorted by jam as text, so "09:00" sorts before "10:00" but "9:00" sorts after it.
	 */
	public static List<UD_FoodEaten_Temp> getFoodEaten(int idChild, String date) {
		return new Select()
				.from(UD_FoodEaten_Temp.class)
				.where("id_child = ? AND is_deleted = ? AND date = ?", idChild, false, date)
				.orderBy("jam ASC")
				.execute();
	}

	/**
	 * Same as getFoodEaten but drops rows whose id_food is 143. getFoodEatenASI returns exactly
	 * those rows, so together the two split one day's list.
	 */
	public static List<UD_FoodEaten_Temp> getFoodEatenWithoutASI(int idChild,
			String date) {
		return new Select()
				.from(UD_FoodEaten_Temp.class)
				.where("id_food != ? AND id_child = ? AND is_deleted = ? AND date = ?", 143, idChild, false, date)
				.orderBy("jam ASC")
				.execute();
	}

	/**
	 * Keeps soft-deleted rows as well, unlike getFoodEatenWithoutASI.
	 */
	public static List<UD_FoodEaten_Temp> getWithoutASIWithDeleted(int idChild,
			String date) {
		return new Select()
		.from(UD_FoodEaten_Temp.class)
		.where("id_food != ? AND id_child = ? AND date = ?", 143, idChild, date)
		.orderBy("jam ASC")
		.execute();
	}
	
	/**
	 * Adds id_server < 0 to the non-deleted, id_food != 143 filter, leaving only the rows treated
	 * as temporary.
	 */
	public static List<UD_FoodEaten_Temp> getTempFoodEatenWithoutASI(int idChild,
			String date) {
		return new Select()
				.from(UD_FoodEaten_Temp.class)
				.where("id_server < 0 AND id_food != ? AND id_child = ? AND is_deleted = ? AND date = ?", 143, idChild, false, date)
				.orderBy("jam ASC")
				.execute();
	}

	public static List<UD_FoodEaten_Temp> getFoodEatenASI(int idChild, String date) {
		return new Select()
				.from(UD_FoodEaten_Temp.class)
				.where("id_food = ? AND id_child = ? AND is_deleted = ? AND date = ?", 143, idChild, false, date)
				.orderBy("jam ASC")
				.execute();
	}

	/**
	 * The is_deleted column is not filtered here, unlike getFoodEatenASI.
	 */
	public static List<UD_FoodEaten_Temp> getWithASIWithDeleted(int idChild, String date) {
		return new Select()
		.from(UD_FoodEaten_Temp.class)
		.where("id_food = ? AND id_child = ? AND date = ?", 143, idChild, date)
		.orderBy("jam ASC")
		.execute();
	}
	
	/**
	 * Temporary, non-deleted rows with id_food 143 for the child and date, ordered by jam.
	 */
	public static List<UD_FoodEaten_Temp> getTempFoodEatenASI(int idChild, String date) {
		return new Select()
				.from(UD_FoodEaten_Temp.class)
				.where("id_server < 0 AND id_food = ? AND id_child = ? AND is_deleted = ? AND date = ?", 143, idChild, false, date)
				.orderBy("jam ASC")
				.execute();
	}
	
	
	
	/**
	 * Unlike the other per-date lists, this query and the next set no order, so rows come back in
	 * whatever order SQLite returns them.
	 */
	public static List<UD_FoodEaten_Temp> getFoodEatenWithDeleted(int idChild, String date) {
			return new Select()
					.from(UD_FoodEaten_Temp.class)
					.where("id_child = ? AND date = ?", idChild, date)
					.execute();
	}

	public static List<UD_FoodEaten_Temp> getTempFoodEatenWithDeleted(int idChild, String date) {
			return new Select()
					.from(UD_FoodEaten_Temp.class)
					.where("id_server < 0 AND id_child = ? AND date = ?", idChild, date)
					.execute();
	}

	/**
	 * This query and getFoodGiven split one day's non-deleted rows on is_given. Between them they
	 * hold the same rows as getFoodEaten for that date, but unordered.
	 */
	public static List<UD_FoodEaten_Temp> getFoodNotGiven(int idChild, String date) {
		return new Select()
				.from(UD_FoodEaten_Temp.class)
				.where("id_child = ? AND is_deleted = ? AND date = ? AND is_given = ?", idChild, false, date, false)
				.execute();
	}

	public static List<UD_FoodEaten_Temp> getFoodGiven(int idChild, String date) {
		return new Select()
				.from(UD_FoodEaten_Temp.class)
				.where("id_child = ? AND is_deleted = ? AND date = ? AND is_given = ?", idChild, false, date, true)
				.execute();
	}


	/**
	 * executeSingle yields the first matching row or null. A soft-deleted row with this id_server
	 * also gives null.
	 */
	public static UD_FoodEaten_Temp getSingleFoodEaten(int id) {
		return new Select()
		.from(UD_FoodEaten_Temp.class)
		.where("id_server = ? AND is_deleted = ?", id, false)
		.executeSingle();
	}

	/**
	 * All non-deleted rows of the child across every date, unordered.
	 */
	public static List<UD_FoodEaten_Temp> getFoodEaten(int idChild) {
		return new Select()
				.from(UD_FoodEaten_Temp.class)
				.where("id_child = ? AND is_deleted = ?", idChild, false)
				.execute();
	}

	/**
	 * Counts every row with a negative id_server, whatever its child or deleted flag.
	 * getTemporaryData, by contrast, skips deleted rows.
	 */
	public static int countTemporaryData() {
		return (int) new Select()
				.from(UD_FoodEaten_Temp.class)
				.where("id_server < ?", 0)
				.count();
	}
	
	/**
	 * Matches id_server exactly, with no sign or is_deleted filter, so it also returns true for a
	 * soft-deleted row or a positive id. A null result is treated as no match.
	 */
	public static boolean isTemporaryExist(int id) {
		boolean ret;
		ret = false;
		List<UD_FoodEaten_Temp> eaten;
		
		eaten = new Select()
				.from(UD_FoodEaten_Temp.class)
				.where("id_server = ?", id)
				.execute();
		
		if (eaten != null) {
			if (eaten.size() != 0) {
				ret = true;
			}
		}

		return ret;
	}

	/**
	 * Temporary, non-deleted rows of every child, ordered by jam as text.
	 */
	public static List<UD_FoodEaten_Temp> getTemporaryData() {
		return new Select()
				.from(UD_FoodEaten_Temp.class)
				.where("id_server < ? AND is_deleted = ?", 0, false)
				.orderBy("jam ASC")
				.execute();
	}
	
	public static void deleteTemporaryData() {
		new Delete().from(UD_FoodEaten_Temp.class)
				.execute();
	}
	
	/**
	 * Every value is written inside quotes. For example, porsi 1.5 becomes "porsi":"1.5", and
	 * isDeleted becomes "true" or "false".
	 */
	public String toJsonString() {
		String s = "{";
		// Only a positive id_server is sent as id, so temporary (negative) and zero ids go out
		// without one.
		if (idServer > 0) {
			s += "\"id\":\"" + idServer + "\",";
		}
		s += "\"id_child\":\"" + idChild + "\"";
		s += ",\"date\":" + "\"" +  date + "\"";
		s += ",\"satuan\":" + "\"" + satuan + "\"";
		s += ",\"porsi\":" + "\"" + porsi + "\"";
		s += ",\"jam\":" + "\"" + jam + "\"";
		// Exactly one food key is written: id_food when it is non-zero, otherwise id_food_user.
		if (idFood != 0) {
			s += ",\"id_food\":\"" + idFood + "\"";
		} else {
			s += ",\"id_food_user\":\"" + idFoodUser + "\"";
		}
		s += ",\"is_deleted\":" + "\"" + isDeleted + "\"";
		s += "}";
		return s;
	}

	/**
	 * Lists only some columns. hewani and the nutrients after it (except askorbat), url and the
	 * unit factors are left out.
	 */
	@Override
	public String toString() {
		return "UD_FoodEaten_Temp [idServer=" + idServer + ", idChild="
				+ idChild + ", idFood=" + idFood + ", idFoodUser="
				+ idFoodUser + ", idMenu=" + idMenu + ", date=" + date
				+ ", porsi=" + porsi + ", inputDate=" + inputDate + ", jam="
				+ jam + ", isGiven=" + isGiven + ", name=" + name + ", nameEn="
				+ nameEn + ", kategori=" + kategori + ", satuan=" + satuan
				+ ", energi=" + energi + ", protein=" + protein + ", lemak="
				+ lemak + ", karbohidrat=" + karbohidrat + ", kalsium="
				+ kalsium + ", pospor=" + pospor + ", besi=" + besi + ", vitA="
				+ vitA + ", vitB1=" + vitB1 + ", vitC=" + vitC + ", zn=" + zn
				+ ", askorbat=" + askorbat + ", isDeleted=" + isDeleted + "]";
	}
	
	
}
