/*
 * Gathers a full nutrient profile, copied from either DM_NutrisiInfo or UD_MomNutrisiInfo, into
 * public fields. It can then turn that profile into a saved UD_FoodEaten_Temp row. idMom records
 * the source: -1 for DM_NutrisiInfo, the copied value for UD_MomNutrisiInfo.
 * createTemporaryFoodEaten uses its sign to pick idFood or idFoodUser from the menu item. The
 * temporary row gets a negative id derived from the current count of temporary rows, the selected
 * date as yyyy-MM-dd, and the passed quantity as satuan.
 */
package app.models;

import android.util.Log;

import app.models.db.DM_NutrisiInfo;
import app.models.db.UD_FoodEaten_Temp;
import app.models.db.UD_MomMenuItems;
import app.models.db.UD_MomNutrisiInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NutrisiInfo {
	
	public long id;
	/**
	 * Set to -1 by the DM constructor and copied by the UD one. Any negative value sends
	 * createTemporaryFoodEaten down the idFood branch.
	 */
	public long idMom;
	public String name;
	public String nameEn;
	public int kategori;
	public String satKhusus;
	/**
	 * Copied from a DM source, but set to 1 rather than copied for a UD source.
	 */
	public float toKhusus, toOns;
	public float energi, protein, lemak, karbohidrat, kalsium, pospor,
			besi, vitA, vitB1, vitC, zn, hewani, nabati, natrium, kalium,
			kolesterol, air, magnesium, mangan, tembaga, kromium,iodium,
					selenium, fluor, vitD, vitE, vitK, vitB2, vitB3, vitB5, vitB6,
					vitB12, folat, distin, kolin, serat, askorbat;
	public String url;
	public boolean isDeleted;
	
	/**
	 * Copies every field one to one from the DM record, except idMom, which is set to -1.
	 */
	public NutrisiInfo(DM_NutrisiInfo nutrisiInfo) {
		super();
		id = nutrisiInfo.idServer;
		idMom = -1;
		name = nutrisiInfo.name;
		nameEn = nutrisiInfo.nameEn;
		kategori = nutrisiInfo.kategori;
		satKhusus = nutrisiInfo.satKhusus;
		toOns = nutrisiInfo.toOns;
		toKhusus = nutrisiInfo.toKhusus;
		energi = nutrisiInfo.energi;
		protein = nutrisiInfo.protein;
		lemak = nutrisiInfo.lemak;
		karbohidrat = nutrisiInfo.karbohidrat;
		kalsium = nutrisiInfo.kalsium;
		pospor = nutrisiInfo.pospor;
		besi = nutrisiInfo.besi;
		vitA = nutrisiInfo.vitA;
		vitB1 = nutrisiInfo.vitB1;
		vitC = nutrisiInfo.vitC;
		zn = nutrisiInfo.zn;
		hewani = nutrisiInfo.hewani;
		nabati = nutrisiInfo.nabati;
		natrium = nutrisiInfo.natrium;
		kalium = nutrisiInfo.kalium;
		kolesterol = nutrisiInfo.kolesterol;
		air = nutrisiInfo.air;
		magnesium = nutrisiInfo.magnesium;
		mangan = nutrisiInfo.mangan;
		tembaga = nutrisiInfo.tembaga;
		kromium = nutrisiInfo.kromium;
		iodium = nutrisiInfo.iodium;
		selenium = nutrisiInfo.selenium;
		fluor = nutrisiInfo.fluor;
		vitD = nutrisiInfo.vitD;
		vitE = nutrisiInfo.vitE;
		vitK = nutrisiInfo.vitK;
		vitB2 = nutrisiInfo.vitB2;
		vitB3 = nutrisiInfo.vitB3;
		vitB5 = nutrisiInfo.vitB5;
		vitB6 = nutrisiInfo.vitB6;
		vitB12 = nutrisiInfo.vitB12;
		folat = nutrisiInfo.folat;
		distin = nutrisiInfo.distin;
		kolin = nutrisiInfo.kolin;
		serat = nutrisiInfo.serat;
		askorbat = nutrisiInfo.askorbat;
		url = nutrisiInfo.url;
		isDeleted = nutrisiInfo.isDeleted;
	}
	/**
	 * Copies the same fields from the UD record, except that toKhusus and toOns are set to 1
	 * instead of being read from it.
	 */
	public NutrisiInfo(UD_MomNutrisiInfo nutrisiInfo) {
		super();
		id = nutrisiInfo.idServer;
		idMom = nutrisiInfo.idMom;
		name = nutrisiInfo.name;
		nameEn = nutrisiInfo.nameEn;
		kategori = nutrisiInfo.kategori;
		satKhusus = nutrisiInfo.satKhusus;
		toKhusus = 1;
		toOns = 1;
		energi = nutrisiInfo.energi;
		protein = nutrisiInfo.protein;
		lemak = nutrisiInfo.lemak;
		karbohidrat = nutrisiInfo.karbohidrat;
		kalsium = nutrisiInfo.kalsium;
		pospor = nutrisiInfo.pospor;
		besi = nutrisiInfo.besi;
		vitA = nutrisiInfo.vitA;
		vitB1 = nutrisiInfo.vitB1;
		vitC = nutrisiInfo.vitC;
		zn = nutrisiInfo.zn;
		hewani = nutrisiInfo.hewani;
		nabati = nutrisiInfo.nabati;
		natrium = nutrisiInfo.natrium;
		kalium = nutrisiInfo.kalium;
		kolesterol = nutrisiInfo.kolesterol;
		air = nutrisiInfo.air;
		magnesium = nutrisiInfo.magnesium;
		mangan = nutrisiInfo.mangan;
		tembaga = nutrisiInfo.tembaga;
		kromium = nutrisiInfo.kromium;
		iodium = nutrisiInfo.iodium;
		selenium = nutrisiInfo.selenium;
		fluor = nutrisiInfo.fluor;
		vitD = nutrisiInfo.vitD;
		vitE = nutrisiInfo.vitE;
		vitK = nutrisiInfo.vitK;
		vitB2 = nutrisiInfo.vitB2;
		vitB3 = nutrisiInfo.vitB3;
		vitB5 = nutrisiInfo.vitB5;
		vitB6 = nutrisiInfo.vitB6;
		vitB12 = nutrisiInfo.vitB12;
		folat = nutrisiInfo.folat;
		distin = nutrisiInfo.distin;
		kolin = nutrisiInfo.kolin;
		serat = nutrisiInfo.serat;
		askorbat = nutrisiInfo.askorbat;
		url = nutrisiInfo.url;
		isDeleted = nutrisiInfo.isDeleted;
	}
	/**
	 * Lists only the fields up to zn, plus isDeleted; hewani through askorbat, and url, do not
	 * appear.
	 */
	@Override
	public String toString() {
		return "NutrisiInfo [id=" + id + ", idMom=" + idMom + ", name=" + name
				+ ", nameEn=" + nameEn + ", kategori=" + kategori
				+ ", satKhusus=" + satKhusus + ", toKhusus=" + toKhusus
				+ ", toOns=" + toOns + ", energi=" + energi + ", protein="
				+ protein + ", lemak=" + lemak + ", karbohidrat="
				+ karbohidrat + ", kalsium=" + kalsium + ", pospor=" + pospor
				+ ", besi=" + besi + ", vitA=" + vitA + ", vitB1=" + vitB1
				+ ", vitC=" + vitC + ", zn=" + zn
				+ ", isDeleted=" + isDeleted + "]";
	}
	/**
	 * Builds and saves a temporary eaten-food row for the given child and date, copying this
	 * profile's name, units and every nutrient value. jumlah goes into satuan, porsi and jam come
	 * from item, and one of item's two food ids is chosen by idMom. item and selectedDate are read
	 * unconditionally, so neither may be null.
	 */
	public UD_FoodEaten_Temp createTemporaryFoodEaten(int jumlah, long idChild, UD_MomMenuItems item, Date selectedDate) {
		SimpleDateFormat sdf;
		UD_FoodEaten_Temp ret;
		// Worked example: with 3 temporary rows already stored, the new row's idServer is 0 - 3 -
		// 1 = -4; with none stored it is -1.
		int countData = UD_FoodEaten_Temp.countTemporaryData();
		
		ret = new UD_FoodEaten_Temp();
		// temporary entries get negative ids so they never clash with server ids
		ret.idServer = 0 - countData - 1;
		ret.idChild = idChild;
		// A negative idMom (the DM case) takes item.idFood; otherwise item.idFoodUser is used.
		// Only the chosen field is assigned, and the other keeps whatever UD_FoodEaten_Temp starts
		// with.
		if (idMom < 0) {
			ret.idFood = item.idFood;
		} else {
			ret.idFoodUser = item.idFoodUser;
		}
		// Uses the default locale and keeps only the day part of selectedDate; its time of day is
		// dropped.
		sdf = new SimpleDateFormat("yyyy-MM-dd");
		ret.date = sdf.format(selectedDate);
		ret.name = name;
		ret.nameEn = nameEn;
		ret.kategori = kategori;
		// The quantity argument is stored as satuan, while satKhusus, toKhusus and toOns carry
		// this profile's unit name and conversion factors.
		ret.satuan = jumlah;
		ret.satKhusus = satKhusus;
		ret.toKhusus = toKhusus;
		ret.toOns = toOns;
		ret.energi = energi;
		ret.protein = protein;
		ret.lemak = lemak;
		ret.karbohidrat = karbohidrat;
		ret.kalsium = kalsium;
		ret.pospor = pospor;
		ret.besi = besi;
		ret.vitA = vitA;
		ret.vitB1 = vitB1;
		ret.vitC = vitC;
		ret.zn = zn;
		ret.hewani = hewani;
		ret.nabati = nabati;
		ret.natrium = natrium;
		ret.kalium = kalium;
		ret.kolesterol = kolesterol;
		ret.air = air;
		ret.magnesium = magnesium;
		ret.mangan = mangan;
		ret.tembaga = tembaga;
		ret.kromium = kromium;
		ret.iodium = iodium;
		ret.selenium = selenium;
		ret.fluor = fluor;
		ret.vitD = vitD;
		ret.vitE = vitE;
		ret.vitK = vitK;
		ret.vitB2 = vitB2;
		ret.vitB3 = vitB3;
		ret.vitB5 = vitB5;
		ret.vitB6 = vitB6;
		ret.vitB12 = vitB12;
		ret.folat = folat;
		ret.distin = distin;
		ret.kolin = kolin;
		ret.serat = serat;
		ret.askorbat = askorbat;
		ret.porsi = item.porsi;
		ret.jam = item.jam;
		// url and id are not carried over, and the row always starts as not deleted, whatever this
		// profile's isDeleted holds.
		ret.isDeleted = false;
		// Saved before logging and returning, so callers always receive a row that is already
		// persisted.
		ret.save();
		
		Log.d("NutritionFoodAddActivity", ret.toString());
		return ret;
	}
}
