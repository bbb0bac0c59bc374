/*
 * Maps one row of dm_gugus_tugas_bulan, which links a month (bulan) and a kind (jenis) to a list
 * of task ids stored as bracketed text. Rows come from server JSON. The static lookups select
 * non-deleted rows by month, or by month and kind. The instance parsers turn the gugusTugas text
 * into ints, and the month lookups concatenate those ints across rows.
 */
package app.models.db;

import app.utils.Util;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name="dm_gugus_tugas_bulan")
public class DM_GugusTugasBulan extends Model{
	
	@Column(name="id_server", index=true, unique=true, onUniqueConflict=Column.ConflictAction.REPLACE)
	public long idServer;

	@Column(name="bulan")
	public int bulan;

	@Column(name="gugus_tugas")
	public String gugusTugas;
	
	@Column(name="jenis")
	public int jenis;
	
	@Column(name="is_deleted")
	public boolean isDeleted;

	public DM_GugusTugasBulan() {
	}
	
	public DM_GugusTugasBulan(JSONObject json){
		// A JSONException, for example from a missing is_deleted or gugus_tugas key, is printed;
		// the fields after it keep their defaults.
		try {
			this.idServer = Util.getIntJson(json, "id");
			this.isDeleted = json.getBoolean("is_deleted");
			this.bulan = Util.getIntJson(json, "bulan");
			this.jenis = Util.getIntJson(json, "jenis");
			this.gugusTugas = json.getString("gugus_tugas");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns every row, soft-deleted ones included.
	 */
	public static List<DM_GugusTugasBulan> getAll(){
		return new Select().from(DM_GugusTugasBulan.class).execute();
	}
	
	/**
	 * Returns the first non-deleted row for this month and kind, or null.
	 */
	public static DM_GugusTugasBulan getGugusTugasBulan(int bulan, int jenis){
		return new Select().from(DM_GugusTugasBulan.class).where("bulan = ? AND jenis = ? AND is_deleted = ?", bulan, jenis, false).executeSingle();
	}
	
	/**
	 * Concatenates the task ids of all non-deleted rows for the month, in query order. An id
	 * listed under two kinds appears twice.
	 */
	public static ArrayList<Integer> getListGugusTugas(int bulan){
		ArrayList<Integer> res = new ArrayList<Integer>();
		List<DM_GugusTugasBulan> list = new Select().from(DM_GugusTugasBulan.class).where("bulan = ? AND is_deleted = ?", bulan, false).execute();
		for (DM_GugusTugasBulan gugusTugasBulan : list) {
			res.addAll(gugusTugasBulan.getListGugusTugas());
		}
		return res;
	}
	
	/**
	 * Collects the task ids of all non-deleted rows for this one month, in query order, with
	 * duplicates kept.
	 */
	public static ArrayList<Integer> getListGugusTugasBeforeAfter(int bulan){
		ArrayList<Integer> res = new ArrayList<Integer>();
		List<DM_GugusTugasBulan> list = new Select().from(DM_GugusTugasBulan.class).where("bulan = ? AND is_deleted = ?", bulan, false).execute();
		for (DM_GugusTugasBulan gugusTugasBulan : list) {
			res.addAll(gugusTugasBulan.getListGugusTugas());
		}
		return res;
	}
	
	// gugusTugas is stored as a bracketed, comma-separated list, e.g. "[1, 2, 3]"
	public int[] getGugusTugas(){
		// Trims the text, drops its first and last characters, splits on commas and trims each
		// piece: "[1, 2, 3]" gives {1, 2, 3}. "[]" leaves one empty piece, so parseInt throws
		// NumberFormatException, as it does for any piece that is not a number.
		String[] gugus = gugusTugas.trim().substring(1, gugusTugas.trim().length()-1).split(",");
		int length = gugus.length;
		int[] result = new int[length];
		for(int i=0;i<length;i++){
			result[i] = Integer.parseInt(gugus[i].trim());
		}
		return result;
	}
	
	public ArrayList<Integer> getListGugusTugas(){
		// Same parsing as getGugusTugas, but the result is returned as a list.
		String[] gugus = gugusTugas.trim().substring(1, gugusTugas.trim().length()-1).split(",");
		int length = gugus.length;
		ArrayList<Integer> result = new ArrayList<Integer>();
		for(int i=0;i<length;i++){
				result.add(Integer.parseInt(gugus[i].trim()));
		}
		return result;
	}

	@Override
	public String toString() {
		return "DM_GugusTugasBulan [idServer=" + idServer + ", bulan=" + bulan
				+ ", gugusTugas=" + gugusTugas + ", jenis=" + jenis
				+ ", isDeleted=" + isDeleted + "]";
	}
	
	
}
