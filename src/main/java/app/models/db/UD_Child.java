/*
 * Maps a child record to the child table, built either from an in-app Child object or from a
 * server JSON object; getChild reads one row back by server id. The JSON path reads nullable
 * numeric fields first as strings and stores -1 when the value is empty or "null", so -1 marks an
 * absent value in those columns. The Child path copies only part of the columns and leaves the
 * others at Java defaults, such as null, 0 or 0.0.
 */
package app.models.db;

import app.models.Child;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "child")
public class UD_Child extends Model {

	public UD_Child() {
		super();
	}
	
	/**
	 * Unique with REPLACE: saving a child whose server id already exists replaces that row instead
	 * of adding a second one.
	 */
	@Column(name = "id_server", index = true, onUniqueConflict = Column.ConflictAction.REPLACE, unique = true)
	public long idServer;

	/**
	 * Midwife, note, tautkanAnak, typeofbirth, weight, bloodtype, doctor, headCircumference,
	 * height and rhesus are not copied here, so they keep their defaults.
	 */
	public UD_Child(Child child) {
		super();
		
		this.idServer = child.getId();
		
		this.idFetus = child.getId_fetus();
		this.idMom = child.getIdMom();
		this.imageUrl = child.getImageUrl();
		this.imageUrlThumb = child.getImageUrlThumb();
		this.keluhanHamil = child.getKeluhanHamil();
		this.lastMensDate = child.getLastMensDate();
		this.name = child.getName();
		this.nickname = child.getNickname();
		this.penyakitHamil = child.getPenyakitHamil();
		this.placeOfBirth = child.getPlaceOfBirth();
		this.timeofbirth = child.getTimeOfBirth();
		this.type = child.getChildType();
		this.usiaKehamilan = child.getUsia_kehamilan();
		this.birthdate = child.getBirthDate();
		this.dayofbirth = child.getDayOfBirth();
		this.gender = child.getGender();
		try {
			// Any parse failure, including a null or non-numeric string, is swallowed and hamilKe
			// stays 0; only the JSON path uses -1.
			this.hamilKe = Integer.parseInt(child.getHamilKe());
		} catch (Exception e) { }

	}
	
	@Column(name = "id_fetus")
	public long idFetus;
	
	@Column(name = "id_mom")
	public long idMom;
	
	@Column(name = "image_url")
	public String imageUrl;
	
	@Column(name = "image_url_thumb")
	public String imageUrlThumb;
	
	@Column(name = "keluhan_hamil")
	public String keluhanHamil;

	@Column(name = "last_mens_date")
	public String lastMensDate;
	
	@Column(name = "name")
	public String name;
	
	@Column(name = "nickname")
	public String nickname;
	
	@Column(name = "penyakit_hamil")
	public String penyakitHamil;
	
	@Column(name = "placeofbirth")
	public String placeOfBirth;
	
	@Column(name = "timeofbirth")
	public String timeofbirth;
	
	@Column(name = "type")
	public String type;
	
	@Column(name = "usia_kehamilan")
	public int usiaKehamilan;
	
	@Column(name = "birthdate")
	public String birthdate;
	
	@Column(name = "dayofbirth")
	public String dayofbirth;
	
	@Column(name = "gender")
	public String gender;
	
	@Column(name = "midwife")
	public String midwife;
	
	@Column(name = "note")
	public String note;
	
	/**
	 * A boxed Boolean, so it stays null when the object is built from a Child.
	 */
	@Column(name = "tautkan_anak")
	public Boolean tautkanAnak;
	
	@Column(name = "typeofbirth")
	public String typeofbirth;
	
	@Column(name = "weight")
	public float weight;
	
	@Column(name = "bloodtype")
	public String bloodtype;

	@Column(name = "doctor")
	public String doctor;
	
	@Column(name = "head_circumference")
	public float headCircumference;
	
	@Column(name = "height")
	public float height;

	@Column(name = "hamil_ke")
	public int hamilKe;
	
	@Column(name = "rhesus")
	public String rhesus;

	public UD_Child(JSONObject json) {
		super();

		try {
			idServer = json.getLong("id");

			// Reading as a string first lets a JSON null, which org.json returns as the text
			// "null", be told apart from a number before getLong is called.
			String isFetusNull = json.getString("id_fetus");
			if (isFetusNull.equals("") || isFetusNull == null || isFetusNull.equals("null")) {
				idFetus = -1;
			} else {
				// A non-numeric value makes getLong throw JSONException, which ends parsing and
				// leaves every later field at its default.
				idFetus = json.getLong("id_fetus");
			}

			idMom = json.getLong("id_mom");
			imageUrl = json.getString("image_url");
			imageUrlThumb = json.getString("image_url_thumb");
			keluhanHamil = json.getString("keluhan_hamil");
			lastMensDate = json.getString("last_mens_date");
			midwife = json.getString("midwife");
			name = json.getString("name");
			nickname = json.getString("nickname");
			note = json.getString("note");
			penyakitHamil = json.getString("penyakit_hamil");
			placeOfBirth = json.getString("placeofbirth");
			rhesus = json.getString("rhesus");
			tautkanAnak = json.getBoolean("tautkan_anak");
			timeofbirth = json.getString("timeofbirth");
			type = json.getString("type");
			typeofbirth = json.getString("typeofbirth");
			
			// check value kehamilan, if null, assign value to -1
			String isKehamilanNull = json.getString("usia_kehamilan");
			if (isKehamilanNull.equals("") || isKehamilanNull == null || isKehamilanNull.equals("null")) {
				usiaKehamilan = -1;
			} else {
				usiaKehamilan = json.getInt("usia_kehamilan");
			}
					
			// check value weight, if null, assign value to -1
			String isWeightNull = json.getString("weight");
			if (isWeightNull.equals("") || isWeightNull == null || isWeightNull.equals("null")) {
				weight = -1;
			} else {
				// parseFloat throws NumberFormatException, not JSONException, for text such as
				// "3,2", so that case is not caught below and leaves the constructor.
				weight = Float.parseFloat(json.getString("weight"));
			}
			
			birthdate = json.getString("birthdate");
			bloodtype = json.getString("bloodtype");
			dayofbirth = json.getString("dayofbirth");
			doctor = json.getString("doctor");
			gender = json.getString("gender");
			
			// check hamilKe, if null, assign value to -1
			String isHamilKeNull = json.getString("hamil_ke");
			if (isHamilKeNull.equals("") || isHamilKeNull == null || isHamilKeNull.equals("null")) {
				hamilKe = -1;
			} else {
				hamilKe = json.getInt("hamil_ke");
			}
			
			// check headCircumference, if null, assign value to -1
			String isHeadCircumferenceNull = json.getString("head_circumference");
			if (isHeadCircumferenceNull.equals("") || isHeadCircumferenceNull == null || isHeadCircumferenceNull.equals("null")) {
				headCircumference = -1f;
			} else {
				headCircumference = Float.parseFloat(json.getString("head_circumference"));
			}
			
			// check height, if null, assign value to -1
			String isHeightNull = json.getString("height");
			if (isHeightNull.equals("") || isHeightNull == null || isHeightNull.equals("null")) {
				height = -1f;
			} else {
				height = Float.parseFloat(json.getString("height"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the first row with that server id, or null when none exists.
	 */
	public static UD_Child getChild(long idChild) {
		return new Select().from(UD_Child.class)
				.where("id_server = ?", idChild).executeSingle();
	}

}
