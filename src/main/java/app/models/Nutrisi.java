/*
 * Flattens either DM_NutrisiInfo or UD_MomNutrisiInfo into ids, names, a unit label, energi and a
 * tag. The no-argument constructor keeps the field defaults instead.
 */
package app.models;

import app.models.db.DM_NutrisiInfo;
import app.models.db.UD_MomNutrisiInfo;

public class Nutrisi {
	
	/**
	 * These defaults survive only with the no-argument constructor: ids and energi are -1, name,
	 * nameEn and satuan hold fixed placeholder text, and tag is empty.
	 */
	public long id = -1;
	public long idMom = -1;
	public String name = "Buat makanan baru...";
	public String nameEn = "Buat makanan baru...";
	public String satuan = "Data tidak tersedia";
	public float energi = -1;
	public String tag = "";
	
	public Nutrisi() {
		super();
	}
	/**
	 * DM source: idMom is forced to -1, satuan is always "100 gram", and tag repeats name. The
	 * next overload differs only in taking tag explicitly.
	 */
	public Nutrisi(DM_NutrisiInfo nutrisiInfo) {
		super();
		id = nutrisiInfo.idServer;
		idMom = -1;
		name = nutrisiInfo.name;
		nameEn = nutrisiInfo.nameEn;
		satuan = "100 gram";
		energi = nutrisiInfo.energi;
		tag = nutrisiInfo.name;
	}
	public Nutrisi(DM_NutrisiInfo nutrisiInfo, String tag) {
		super();
		id = nutrisiInfo.idServer;
		idMom = -1;
		name = nutrisiInfo.name;
		nameEn = nutrisiInfo.nameEn;
		satuan = "100 gram";
		energi = nutrisiInfo.energi;
		this.tag = tag;
	}
	/**
	 * UD source: idMom is copied and satuan comes from satKhusus. tag defaults to name unless the
	 * two-argument form below supplies one.
	 */
	public Nutrisi(UD_MomNutrisiInfo nutrisiInfo) {
		super();
		id = nutrisiInfo.idServer;
		idMom = nutrisiInfo.idMom;
		name = nutrisiInfo.name;
		nameEn = nutrisiInfo.nameEn;
		tag = nutrisiInfo.name;
		satuan = nutrisiInfo.satKhusus;
		energi = nutrisiInfo.energi;
	}
	public Nutrisi(UD_MomNutrisiInfo nutrisiInfo, String tag) {
		super();
		id = nutrisiInfo.idServer;
		idMom = nutrisiInfo.idMom;
		name = nutrisiInfo.name;
		nameEn = nutrisiInfo.nameEn;
		this.tag = tag;
		satuan = nutrisiInfo.satKhusus;
		energi = nutrisiInfo.energi;
	}
	@Override
	public String toString() {
		return "Nutrisi [id=" + id + ", idMom=" + idMom + ", name=" + name
				+ ", nameEn=" + nameEn + ", tag=" + tag + ", satuan=" + satuan
				+ ", energi=" + energi + "]";
	}
	

}
