/*
 * Stores one food-eaten record for a child as an ActiveAndroid row and does the conversions around
 * it. Server JSON becomes a row, createTemporary makes a local copy whose negative id_server marks
 * it as unsent, and toJsonString turns a row back into a request body. Because id_server is unique
 * with REPLACE on conflict, saving a row whose server id is already stored overwrites that row
 * instead of adding one. The static queries read rows by child, date and deletion flag, and the
 * temporary-data helpers count, list or remove only rows with id_server below zero.
 */
package app.models.db;

import app.utils.Util;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "ud_food_eaten")
public class UD_FoodEaten extends Model {
	
	/**
	 * Codes stored in satuan; getNutrition uses them to pick the factor that scales a nutrient
	 * value.
	 */
	public static final int SATUAN_GRAM = 0;
	public static final int SATUAN_ONS = 1;
	public static final int SATUAN_KHUSUS = 2;
	
	/**
	 * Positive values come from the server's "id". A negative value marks a local copy made by
	 * createTemporary.
	 */
	@Column(name = "id_server", index=true, unique=true, onUniqueConflict = Column.ConflictAction.REPLACE)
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
	/**
	 * Text sort key for the day's lists, which are returned in ascending jam order.
	 */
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
	/**
	 * Conversion data for non-gram units: getNutrition multiplies by toOns when satuan is
	 * SATUAN_ONS and by toKhusus for any other non-gram code.
	 */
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
	 * Used by createTemporary and by ActiveAndroid when it loads stored rows.
	 */
	public UD_FoodEaten() {}
	
	/**
	 * Fills every column from a server object and does not save it. A JSONException from any read
	 * stops the assignments at that key, so the fields before it keep their values and the later
	 * ones stay at Java defaults; the exception is only printed.
	 */
	public UD_FoodEaten(JSONObject data) {
		try {
			// The server's "id" key becomes idServer, which is the unique column.
			this.idServer = Util.getLongJson (data, "id");
			this.idChild = Util.getLongJson (data, "id_child");
			
			this.idFood = Util.getLongJson (data, "id_food");
			this.idFoodUser = Util.getLongJson (data, "id_food_user");
			this.idMenu = Util.getLongJson (data, "id_menu");
			this.date = data.getString("date");
			this.porsi = Util.getFloatJson (data, "porsi");
			this.inputDate = data.getString("input_date");
			
			this.jam = data.getString("jam");
			this.isGiven = data.getBoolean("is_given");
			this.name = data.getString("name");
			this.nameEn = data.getString("name_en");
			this.kategori = Util.getIntJson (data, "kategori");
			this.satuan = Util.getIntJson (data, "satuan");
			this.isDeleted = data.getBoolean("is_deleted");
			this.url = data.getString("url");
			this.satKhusus = data.getString("sat_khusus");
			this.toKhusus = Util.getFloatJson (data, "to_khusus");
			this.toOns = Util.getFloatJson (data, "to_ons");
			
			this.energi = Util.getFloatJson (data, "energi");
			this.protein = Util.getFloatJson (data, "protein");
			this.lemak = Util.getFloatJson (data, "lemak");
			this.karbohidrat = Util.getFloatJson (data, "karbohidrat");
			
			this.kalsium = Util.getFloatJson (data, "kalsium");
			this.pospor = Util.getFloatJson (data, "pospor");
			this.besi = Util.getFloatJson (data, "besi");
			this.vitA = Util.getFloatJson (data, "vit_a");
			this.vitB1 = Util.getFloatJson (data, "vit_b1");
			this.vitC = Util.getFloatJson (data, "vit_c");
			
			this.zn = Util.getFloatJson (data, "zn");
			this.hewani = Util.getFloatJson (data, "hewani");
			this.nabati = Util.getFloatJson (data, "nabati");
			this.natrium = Util.getFloatJson (data, "natrium");
			this.kalium = Util.getFloatJson (data, "kalium");
			this.kolesterol = Util.getFloatJson (data, "kolesterol");
			this.air = Util.getFloatJson (data, "air");
			
			this.magnesium = Util.getFloatJson (data, "magnesium");
			this.mangan = Util.getFloatJson (data, "mangan");
			this.tembaga = Util.getFloatJson (data, "tembaga");
			this.kromium = Util.getFloatJson (data, "kromium");
			this.iodium = Util.getFloatJson (data, "iodium");
			this.selenium = Util.getFloatJson (data, "selenium");
			this.fluor = Util.getFloatJson (data, "fluor");
			
			this.vitD = Util.getFloatJson (data, "vit_d");
			this.vitE = Util.getFloatJson (data, "vit_e");
			this.vitK = Util.getFloatJson (data, "vit_k");
			this.vitB2 = Util.getFloatJson (data, "vit_b2");
			this.vitB3 = Util.getFloatJson (data, "vit_b3");
			this.vitB5 = Util.getFloatJson (data, "vit_b5");
			this.vitB6 = Util.getFloatJson (data, "vit_b6");
			this.vitB12 = Util.getFloatJson (data, "vit_b12");
			this.folat = Util.getFloatJson (data, "folat");
			
			this.distin = Util.getFloatJson (data, "distin");
			this.kolin = Util.getFloatJson (data, "kolin");
			this.serat = Util.getFloatJson (data, "serat");
			this.askorbat = Util.getFloatJson (data, "askorbat");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Copies every column of data into a new row with the server id negated and saves that row at
	 * once, so the copy is stored and returned. The source row is left unchanged.
	 */
	public static UD_FoodEaten createTemporary(UD_FoodEaten data) {
		UD_FoodEaten temp = new UD_FoodEaten();
		
		// A source id of 57 gives -57, which the id_server < 0 queries pick up. A source id of 0
		// stays 0, so that copy is not treated as temporary.
		temp.idServer = 0 - data.idServer;
		temp.idChild = data.idChild;
		
		temp.idFood = data.idFood;
		temp.idFoodUser = data.idFoodUser;
		temp.idMenu = data.idMenu;
		temp.date = data.date;
		temp.porsi = data.porsi;
		temp.inputDate = data.inputDate;
		
		temp.jam = data.jam;
		temp.isGiven = data.isGiven;
		temp.name = data.name;
		temp.nameEn = data.nameEn;
		temp.kategori = data.kategori;
		temp.satuan = data.satuan;
		temp.isDeleted = data.isDeleted;
		temp.url = data.url;
		temp.satKhusus = data.satKhusus;
		temp.toKhusus = data.toKhusus;
		temp.toOns = data.toOns;
		
		temp.energi = data.energi;
		temp.protein = data.protein;
		temp.lemak = data.lemak;
		temp.karbohidrat = data.karbohidrat;
		
		temp.kalsium = data.kalsium;
		temp.pospor = data.pospor;
		temp.besi = data.besi;
		temp.vitA = data.vitA;
		temp.vitB1 = data.vitB1;
		temp.vitC = data.vitC;
		
		temp.zn = data.zn;
		temp.hewani = data.hewani;
		temp.nabati = data.nabati;
		temp.natrium = data.natrium;
		temp.kalium = data.kalium;
		temp.kolesterol = data.kolesterol;
		temp.air = data.air;
		
		temp.magnesium = data.magnesium;
		temp.mangan = data.mangan;
		temp.tembaga = data.tembaga;
		temp.kromium = data.kromium;
		temp.iodium = data.iodium;
		temp.selenium = data.selenium;
		temp.fluor = data.fluor;
		
		temp.vitD = data.vitD;
		temp.vitE = data.vitE;
		temp.vitK = data.vitK;
		temp.vitB2 = data.vitB2;
		temp.vitB3 = data.vitB3;
		temp.vitB5 = data.vitB5;
		temp.vitB6 = data.vitB6;
		temp.vitB12 = data.vitB12;
		temp.folat = data.folat;
		
		temp.distin = data.distin;
		temp.kolin = data.kolin;
		temp.serat = data.serat;
		temp.askorbat = data.askorbat;
		
		// Saving under the negated id replaces any earlier temporary copy of the same record,
		// because of the unique REPLACE rule on id_server.
		temp.save();
		return temp;
	}
	
	/**
	 * Scales a nutrient value by the eaten portion. Example: porsi 2, satuan SATUAN_ONS, toOns 1.5
	 * and value 10 give 2 * 1.5 * 10 = 30; with SATUAN_GRAM the result is 20.
	 */
	public float getNutrition(float value) {
		// Rows with idFood 0, which toJsonString sends by id_food_user, use porsi alone whatever
		// satuan holds.
		if (this.idFood==0) return value*this.porsi;
 		if (this.satuan == SATUAN_GRAM) return value*this.porsi;
		else if (this.satuan == SATUAN_ONS) return this.porsi*this.toOns*value;
		else return this.porsi*this.toKhusus*value;
	}
	
	/**
	 * Applies a record from the server. A row flagged deleted is removed from the table instead of
	 * being saved, and -1 is returned; otherwise the result of save() is returned.
	 */
	public Long update() {
		if(this.isDeleted) {
			// Looks up the stored row by id_server, because this instance may be a fresh object
			// built from JSON with no local row id.
			UD_FoodEaten temp = new Select()
			.from(UD_FoodEaten.class)
			.where("id_server = ?", this.idServer)
			.executeSingle();
			if(temp!=null) temp.delete();		
			return Long.valueOf(-1);
			
		} else return this.save();
	}
	
	/**
	 * True when the child has no rows that are not flagged deleted; deleted rows do not count.
	 */
	public static boolean isEmpty(int idChild) {
		int count = new Select()
				.from(UD_FoodEaten.class)
				.where("id_child = ? AND is_deleted = ?", idChild, false)
				.count();
		
		if(count<=0) return true;
		else return false;
	}
	
	/**
	 * Returns one child's non-deleted rows for one date, matched exactly on the date text.
	 */
	public static List<UD_FoodEaten> getFoodEaten(int idChild, String date) {		
		return new Select()
				.from(UD_FoodEaten.class)
				.where("id_child = ? AND is_deleted = ? AND date = ?", idChild, false, date)
				.orderBy("jam ASC").execute();
	}
	
	/**
	 * Same as getFoodEaten(idChild, date) but skips rows whose id_food is 143; getFoodEatenASI
	 * returns exactly those skipped rows.
	 */
	public static List<UD_FoodEaten> getFoodEatenWithoutASI(int idChild, String date) {		
		return new Select()
				.from(UD_FoodEaten.class)
				.where("id_food != ? AND id_child = ? AND is_deleted = ? AND date = ?", 143, idChild, false, date)
				.orderBy("jam ASC").execute();
	}
	
	/**
	 * Like getFoodEatenWithoutASI, but only for local copies that have not been sent (id_server
	 * below zero).
	 */
	public static List<UD_FoodEaten> getTempFoodEatenWithoutASI(int idChild, String date) {		
		return new Select()
				.from(UD_FoodEaten.class)
				.where("id_server < 0 AND id_food != ? AND id_child = ? AND is_deleted = ? AND date = ?", 143, idChild, false, date)
				.orderBy("jam ASC").execute();
	}
	
	public static List<UD_FoodEaten> getFoodEatenASI(int idChild, String date) {		
		return new Select()
				.from(UD_FoodEaten.class)
				.where("id_food = ? AND id_child = ? AND is_deleted = ? AND date = ?", 143, idChild, false, date)
				.orderBy("jam ASC").execute();
	}
	
	public static List<UD_FoodEaten> getTempFoodEatenASI(int idChild, String date) {		
		return new Select()
				.from(UD_FoodEaten.class)
				.where("id_server < 0 AND id_food = ? AND id_child = ? AND is_deleted = ? AND date = ?", 143, idChild, false, date)
				.orderBy("jam ASC").execute();
	}
	
	/**
	 * Includes rows flagged deleted and applies no ordering.
	 */
	public static List<UD_FoodEaten> getFoodEatenWithDeleted(int idChild, String date) {
		return new Select()
				.from(UD_FoodEaten.class)
				.where("id_child = ? AND date = ?", idChild, date).execute();
	}
	
	/**
	 * Local copies for the day, including ones flagged deleted.
	 */
	public static List<UD_FoodEaten> getTempFoodEatenWithDeleted(int idChild, String date) {
		return new Select()
				.from(UD_FoodEaten.class)
				.where("id_server < 0 AND id_child = ? AND date = ?", idChild, date).execute();
	}
	
	/**
	 * getFoodNotGiven and getFoodGiven split the non-deleted rows of a day by is_given. Each row
	 * falls into exactly one of the two lists.
	 */
	public static List<UD_FoodEaten> getFoodNotGiven(int idChild, String date) {
		return new Select()
				.from(UD_FoodEaten.class)
				.where("id_child = ? AND is_deleted = ? AND date = ? AND is_given = ?", idChild, false, date, false)
				.execute();
	}
	
	public static List<UD_FoodEaten> getFoodGiven(int idChild, String date) {
		return new Select()
				.from(UD_FoodEaten.class)
				.where("id_child = ? AND is_deleted = ? AND date = ? AND is_given = ?", idChild, false, date, true)
				.execute();
	}
	
	/**
	 * Finds a non-deleted row by server id. It returns null when none matches, including when that
	 * row is flagged deleted.
	 */
	public static UD_FoodEaten getSingleFoodEaten(int id) {
		return new Select()
				.from(UD_FoodEaten.class)
				.where("id_server = ? AND is_deleted = ?", id, false).executeSingle();
	}
	
	/**
	 * Every non-deleted row of the child across all dates, unordered.
	 */
	public static List<UD_FoodEaten> getFoodEaten(int idChild) {
		return new Select()
				.from(UD_FoodEaten.class)
				.where("id_child = ? AND is_deleted = ?", idChild, false).execute();
	}
	
	/**
	 * Counts all local copies, including ones flagged deleted, so it can be larger than
	 * getTemporaryData().size().
	 */
	public static int countTemporaryData() {
		int count = new Select()
				.from(UD_FoodEaten.class)
				.where("id_server < ?", 0)
				.count();
		return count;	
	}
	
	/**
	 * Matches any row with this exact id_server, whatever its sign or deletion flag.
	 */
	public static boolean isTemporaryExist(int id) {
		List<UD_FoodEaten> temp = new Select().from(UD_FoodEaten.class)
				.where("id_server = ?", id).execute();
		if(temp==null || temp.size()==0) return false;
		else return true;	
	}
	
	/**
	 * Non-deleted local copies of every child and date, ordered by jam.
	 */
	public static List<UD_FoodEaten> getTemporaryData() {
		return new Select()
				.from(UD_FoodEaten.class)
				.where("id_server < ? AND is_deleted = ?", 0, false)
				.orderBy("jam ASC").execute();
	}
	
	/**
	 * Removes every local copy, deleted or not. Rows from the server (id_server of 0 or above) are
	 * kept.
	 */
	public static void deleteTemporaryData() {
		new Delete()
				.from(UD_FoodEaten.class)
				.where("id_server < ?", 0).execute();
	}
	
	/**
	 * Builds the request body by hand. Every value is written as a quoted string, including
	 * numbers and the boolean.
	 */
	public String toJsonString(){
		String r = "{";
		// The id key is added only for a real server id. A positive id is written as is, and a
		// temporary id such as -57 is sent as "57". The values 0 and -1 leave the key out.
		if(this.idServer>0) {
			r += "\"id\":\"" + this.idServer + "\",";
		} else if(this.idServer<-1) {
			r += "\"id\":\"" + this.idServer*(-1) + "\",";
		}
		// The record is sent by id_food when that is set, and by id_food_user when idFood is 0. It
		// never sends both.
		r+=	 "\"id_child\":\"" + this.idChild + "\"" +
			 ",\"date\":" + "\"" + this.date + "\"" +
			 ",\"satuan\":" + "\"" + this.satuan + "\"" +
			 ",\"porsi\":" + "\"" + this.porsi + "\"" +
			 ",\"jam\":" + "\"" + this.jam + "\"" +
			 (!(this.idFood==0)?(",\"id_food\":\"" + this.idFood + "\""):(",\"id_food_user\":\"" + this.idFoodUser + "\"")) + 
			 ",\"is_deleted\":" + "\"" + this.isDeleted + "\"";
		r+="}";
		return r;
	}
	
	/**
	 * For logs only. It lists a subset of the nutrient fields.
	 */
	public String toString(){
		return "UD_FoodEaten [" +
			"idServer=" + this.idServer + 
			", idChild=" + this.idChild + 
			", idFood=" + this.idFood + 
			", idFoodUser=" + this.idFoodUser + 
			", idMenu=" + this.idMenu + 
			", date=" + this.date + 
			", porsi=" + this.porsi + 
			", inputDate=" + this.inputDate + 
			", jam=" + this.jam + 
			", isGiven=" + this.isGiven + 
			", name=" + this.name + 
			", nameEn=" + this.nameEn + 
			", kategori=" + this.kategori + 
			", satuan=" + this.satuan + 
			", energi=" + this.energi + 
			", protein=" + this.protein + 
			", lemak=" + this.lemak + 
			", karbohidrat=" + this.karbohidrat + 
			", kalsium=" + this.kalsium + 
			", pospor=" + this.pospor + 
			", besi=" + this.besi + 
			", vitA=" + this.vitA + 
			", vitB1=" + this.vitB1 + 
			", vitC=" + this.vitC + 
			", zn=" + this.zn + 
			", askorbat=" + this.askorbat + 
			", isDeleted=" + this.isDeleted + 
			"]";
	}
}
