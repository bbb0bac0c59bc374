/*
 * Holds a profile record as plain fields with getters and setters, keyed by the int id that getPK
 * also returns. The birth date is kept as a yyyy-MM-dd string. getBirthDateObject turns it into a
 * Date, falling back to the current moment, and getAge builds on that result to report whole years
 * up to now. The _ayah and _dad fields, handphone and tinggi are stored alongside, with no logic
 * beyond get and set.
 */
package app.models;

import android.content.Context;

import app.models.dao.IntegerPK;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.Period;

public class Mom implements IntegerPK {
	public static final String COLLECTION_NAME = "MOMS";

	public static final String MOM_KEY = "MOM_KEY";
	
	private String id_facebook;
	private String email;
	private String join_date;
	private String last_login;
	private String password;
	private String name;
	private String first_name;
	private int id;
	private String tanggal_lahir;

	private String kota;
	private String nama_ayah;
    private String tanggal_lahir_ayah;
	private int kehamilan_ke;
	private String penyakit;
    /**
     * The blood, rhesus and handphone strings start empty, so their getters return "" rather than
     * null before a setter runs. Every other String field stays null until set.
     */
    private String blood_type = "";
    private String rhesus = "";

    private String bloodtype_dad = "";
    private String rhesus_dad = "";

    private String handphone = "";
    /**
     * Starts at 0 until setTinggi is called; being a primitive double, it is never null.
     */
    private double tinggi = 0;

	private String image_url;
	private String image_url_thumb;
	
	public Mom() {
		
	}

	/**
	 * Takes year, month and day from getBirthDateObject and measures a Joda Period from that day's
	 * midnight to now. Because the fallback date is the current moment, a null or unparsable
	 * tanggal_lahir always yields "0 tahun".
	 */
	public String getAge(Context context) {
		Calendar c = Calendar.getInstance(Locale.getDefault());
		c.setTime(getBirthDateObject());

		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH) + 1; //in calendar class month January is represented by 0 and December is represented by 11
		int day = c.get(Calendar.DAY_OF_MONTH);

		DateTime start = new DateTime(year, month, day, 0, 0, 0);
		DateTime end = new DateTime();
		// Only whole years count: a birth date one day short of 34 years ago gives 33, not 34.
		Period period = new Period(start, end);
        final String age = period.getYears() + " tahun";
		return age;
	}

	/**
	 * Never returns null. A missing tanggal_lahir and a string that fails to parse both give the
	 * current date and time instead.
	 */
	public Date getBirthDateObject() {
		Date tanggalLahir;
		if (getTanggalLahir() == null) {
			return new Date();
		}
		try {
			// SimpleDateFormat is lenient by default, so out-of-range parts roll over rather than
			// fail; for example, month 13 becomes January of the next year.
			tanggalLahir = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(getTanggalLahir());
		} catch (ParseException e) {
			tanggalLahir = new Date();
		}
		return tanggalLahir;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getIdFacebook() {
		return id_facebook;
	}

	public void setIdFacebook(String idFB) {
		this.id_facebook = idFB;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFirstName() {
		return first_name;
	}

	public void setFirstName(String first_name) {
		this.first_name = first_name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getJoinDate() {
		return join_date;
	}

	public void setJoinDate(String join_date) {
		this.join_date = join_date;
	}

	public String getLastLogin() {
		return last_login;
	}

	public void setLastLogin(String last_login) {
		this.last_login = last_login;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getKota() {
		return kota;
	}

	public void setKota(String kota) {
		this.kota = kota;
	}

    public String getTanggalLahir() {
        return tanggal_lahir;
    }

    public void setTanggalLahir(String tanggal_lahir) {
        this.tanggal_lahir = tanggal_lahir;
    }

	public String getNamaAyah() {
		return nama_ayah;
	}

	public void setNamaAyah(String nama_ayah) {
		this.nama_ayah = nama_ayah;
	}

    public String getTanggalLahirAyah() {
        return tanggal_lahir_ayah;
    }

    public void setTanggalLahirAyah(String tanggal_lahir_ayah) {
        this.tanggal_lahir_ayah = tanggal_lahir_ayah;
    }

	public int getKehamilanKe() {
		return kehamilan_ke;
	}

	public void setKehamilanKe(int kehamilan_ke) {
		this.kehamilan_ke = kehamilan_ke;
	}

	public String getPenyakit() {
		return penyakit;
	}

	public void setPenyakit(String penyakit) {
		this.penyakit = penyakit;
	}

	public String getBloodType() {
		return blood_type;
	}

	public void setBloodType(String blood_type) {
		this.blood_type = blood_type;
	}

	public String getRhesus() {
		return rhesus;
	}

	public void setRhesus(String rhesus) {
		this.rhesus = rhesus;
	}
	
	public String getImageUrl() {
		return image_url;
	}

	public void setImageUrl(String image_url) {
		this.image_url = image_url;
	}

	public String getImageUrlThumb() {
		return image_url_thumb;
	}

	public void setImageUrlThumb(String image_url_thumb) {
		this.image_url_thumb = image_url_thumb;
	}

	/**
	 * Satisfies IntegerPK by boxing the same id that getId returns.
	 */
	@Override
	public Integer getPK() {
		return id;
	}

    public String getBloodtype_dad() {
        return bloodtype_dad;
    }
    public void setBloodtype_dad(String bloodtype_dad) {
        this.bloodtype_dad = bloodtype_dad;
    }
    public String getRhesus_dad() {
        return rhesus_dad;
    }
    public void setRhesus_dad(String rhesus_dad) {
        this.rhesus_dad = rhesus_dad;
    }
    public String getHandphone() {
        return handphone;
    }
    public void setHandphone(String handphone) {
        this.handphone = handphone;
    }
    public double getTinggi() {
        return tinggi;
    }
    public void setTinggi(double tinggi) {
        this.tinggi = tinggi;
    }
}
