package app.models;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * One medical record of a child, with the images attached to it. Gson maps the server's "medrec"
 * JSON by field name.
 */
public class MedicalRecord {

	private int id = -1;
	private String judul = "";
	/** "yyyy-MM-dd" */
	private String date = "";
	private String location = "";
	private String doctor = "";
	private String diagnosis = "";
	private String treatment = "";
	private String medicine = "";
	private String notes = "";
	private ArrayList<Image> images = new ArrayList<Image>();

	/**
	 * Parses date as "yyyy-MM-dd". An empty or unparseable value gives the current time.
	 */
	public Date getDateObject() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.UK);
		try {
			return sdf.parse(date);
		} catch (ParseException e) {
			return new Date();
		}
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getJudul() {
		return judul;
	}

	public void setJudul(String judul) {
		this.judul = judul;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getDoctor() {
		return doctor;
	}

	public void setDoctor(String doctor) {
		this.doctor = doctor;
	}

	public String getDiagnosis() {
		return diagnosis;
	}

	public void setDiagnosis(String diagnosis) {
		this.diagnosis = diagnosis;
	}

	public String getTreatment() {
		return treatment;
	}

	public void setTreatment(String treatment) {
		this.treatment = treatment;
	}

	public String getMedicine() {
		return medicine;
	}

	public void setMedicine(String medicine) {
		this.medicine = medicine;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	/**
	 * Never null for a record built here; a record from JSON without "images" has none.
	 */
	public ArrayList<Image> getImages() {
		return images == null ? new ArrayList<Image>() : images;
	}

	/**
	 * An image attached to a medical record.
	 */
	public static class Image {
		private int id;
		private String url = "";
		private String thumbnail_url = "";

		public int getId() {
			return id;
		}

		public String getUrl() {
			return url;
		}

		public String getThumbnailUrl() {
			return thumbnail_url;
		}
	}
}
