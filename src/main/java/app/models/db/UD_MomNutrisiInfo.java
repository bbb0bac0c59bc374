/*
 * Maps rows of the ud_mom_nutrisi_info table through ActiveAndroid to one food's names, category,
 * unit text, link and a long list of per-nutrient float amounts. A record is built either empty or
 * from a server JSON object whose keys mirror the column names, except that the server key id
 * fills idServer. Saving relies on the unique id_server column to replace an earlier copy of the
 * same server row. Both static lookups return only rows whose is_deleted flag is false, so a
 * deleted row stays stored but is never returned by them.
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

@Table(name = "ud_mom_nutrisi_info")
public class UD_MomNutrisiInfo extends Model{

    /**
     * Server-side key; because it is unique with REPLACE on conflict, saving a record whose
     * idServer already exists overwrites that row instead of adding a second one.
     */
    @Column(name = "id_server", index = true, unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    public long idServer;

    @Column(name = "id_mom")    public long idMom;

    /**
     * Soft-delete flag filled from the server; both static queries below exclude rows where it is
     * true.
     */
    @Column(name = "is_deleted")    public boolean isDeleted;

    @Column(name = "name")  public String name;
    @Column(name = "name_en")   public String nameEn;
    @Column(name = "kategori")  public int kategori;
    @Column(name = "sat_khusus")    public String satKhusus;
    @Column(name = "url")   public String url;
    /**
     * Nutrient amounts are plain floats with no unit recorded here; each stays 0 until set.
     */
    @Column(name = "energi")    public float energi;
    @Column(name = "protein")   public float protein;
    @Column(name = "lemak")     public float lemak;
    @Column(name = "karbohidrat")   public float karbohidrat;
    @Column(name = "kalsium")   public float kalsium;
    @Column(name = "pospor")    public float pospor;
    @Column(name = "besi")     public float besi;
    @Column(name = "vit_a")     public float vitA;
    @Column(name = "vit_b1")    public float vitB1;
    @Column(name = "vit_c")     public float vitC;
    @Column(name = "zn")        public float zn;
    @Column(name = "hewani")    public float hewani;
    @Column(name = "nabati")    public float nabati;
    @Column(name = "natrium")   public float natrium;
    @Column(name = "kalium")    public float kalium;
    @Column(name = "kolesterol")    public float kolesterol;
    @Column(name = "air")       public float air;
    @Column(name = "magnesium") public float magnesium;
    @Column(name = "mangan")    public float mangan;
    @Column(name = "tembaga")   public float tembaga;
    @Column(name = "kromium")   public float kromium;
    @Column(name = "iodium")    public float iodium;
    @Column(name = "selenium")  public float selenium;
    @Column(name = "fluor")     public float fluor;
    @Column(name = "vit_d")     public float vitD;
    @Column(name = "vit_e")     public float vitE;
    @Column(name = "vit_k")     public float vitK;
    @Column(name = "vit_b2")    public float vitB2;
    @Column(name = "vit_b3")    public float vitB3;
    @Column(name = "vit_b5")    public float vitB5;
    @Column(name = "vit_b6")    public float vitB6;
    @Column(name = "vit_b12")   public float vitB12;
    @Column(name = "folat")     public float folat;
    @Column(name = "distin")    public float distin;
    @Column(name = "kolin")     public float kolin;
    @Column(name = "serat")     public float serat;
    @Column(name = "askorbat")  public float askorbat;

    /**
     * ActiveAndroid creates models through a no-argument constructor when it loads query results.
     */
    public UD_MomNutrisiInfo(){}

    /**
     * Fills the fields from a server JSON object without saving it; the row is stored only when
     * save() is called.
     */
    public UD_MomNutrisiInfo(JSONObject out){
        try {
            // getLong, getBoolean and getString throw JSONException when a key is missing, so the
            // server object must carry id, is_deleted, name, name_en, sat_khusus and url.
            idServer = out.getLong("id");
            idMom = Util.getLongJson(out, "id_mom");
            isDeleted = out.getBoolean("is_deleted");
            name = out.getString("name");
            nameEn = out.getString("name_en");
            kategori = Util.getIntJson(out, "kategori");
            satKhusus = out.getString("sat_khusus");
            url = out.getString("url");
            energi = Util.getFloatJson(out, "energi");
            protein = Util.getFloatJson(out, "protein");
            lemak = Util.getFloatJson(out, "lemak");
            karbohidrat = Util.getFloatJson(out, "karbohidrat");
            kalsium = Util.getFloatJson(out, "kalsium");
            pospor = Util.getFloatJson(out, "pospor");
            besi = Util.getFloatJson(out, "besi");
            vitA = Util.getFloatJson(out, "vit_a");
            vitB1 = Util.getFloatJson(out, "vit_b1");
            vitC = Util.getFloatJson(out, "vit_c");
            zn = Util.getFloatJson(out, "zn");
            hewani = Util.getFloatJson(out, "hewani");
            nabati = Util.getFloatJson(out, "nabati");
            natrium = Util.getFloatJson(out, "natrium");
            kalium = Util.getFloatJson(out, "kalium");
            kolesterol = Util.getFloatJson(out, "kolesterol");
            air = Util.getFloatJson(out, "air");
            magnesium = Util.getFloatJson(out, "magnesium");
            mangan = Util.getFloatJson(out, "mangan");
            tembaga = Util.getFloatJson(out, "tembaga");
            kromium = Util.getFloatJson(out, "kromium");
            iodium = Util.getFloatJson(out, "iodium");
            selenium = Util.getFloatJson(out, "selenium");
            fluor = Util.getFloatJson(out, "fluor");
            vitD = Util.getFloatJson(out, "vit_d");
            vitE = Util.getFloatJson(out, "vit_e");
            vitK = Util.getFloatJson(out, "vit_k");
            vitB2 = Util.getFloatJson(out, "vit_b2");
            vitB3 = Util.getFloatJson(out, "vit_b3");
            vitB5 = Util.getFloatJson(out, "vit_b5");
            vitB6 = Util.getFloatJson(out, "vit_b6");
            vitB6 = Util.getFloatJson(out, "vit_b6");
            vitB12 = Util.getFloatJson(out, "vit_b12");
            folat = Util.getFloatJson(out, "folat");
            distin = Util.getFloatJson(out, "distin");
            kolin = Util.getFloatJson(out, "kolin");
            serat = Util.getFloatJson(out, "serat");
            askorbat = Util.getFloatJson(out, "askorbat");

        } catch (JSONException e) {
            // A JSONException ends the reads at the failing key; fields after it keep their
            // defaults (0, false or null), and the partly filled object is still handed to the
            // caller.
            e.printStackTrace();
        }
    }

    /**
     * Returns every stored record not flagged deleted, in whatever order the database yields them,
     * or an empty list when none match.
     */
    public static List<UD_MomNutrisiInfo> getAllNustrisiInfo() {
        return new Select().from(UD_MomNutrisiInfo.class)
                .where("is_deleted = ?", false)
                .execute();
    }

        /**
         * Matches the given id against id_server, not the ActiveAndroid row id, and returns null
         * when no row has it or the only match is flagged deleted.
         */
        public static UD_MomNutrisiInfo getNutrisiInfo(int id) {
        return new Select().from(UD_MomNutrisiInfo.class)
                .where("id_server = ? AND is_deleted = ?", id, false)
                .executeSingle();
    }

    
    
}
