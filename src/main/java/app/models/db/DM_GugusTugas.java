/*
 * Maps one row of dm_gugus_tugas: a task with an Indonesian and English name and notes, a sort
 * order, a kind code and a nilai string. Rows come from server JSON through the JSON constructor.
 * getGugusTugas fetches one row by server id. getNilai turns the nilai text, a JSON array of k/v
 * objects, into an int-to-int map.
 */
package app.models.db;

import android.util.SparseIntArray;

import app.utils.Util;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Table(name="dm_gugus_tugas")
public class DM_GugusTugas extends Model{
	/**
	 * The four kind codes, 0 to 3, compared against the jenis column.
	 */
	public static final int JENIS_MOTORIK_KASAR = 0;
	public static final int JENIS_MOTORIK_HALUS = 1;
	public static final int JENIS_BICARA_BAHASA = 2;
	public static final int JENIS_PERSONAL_SOSIAL = 3;
	
	@Column(name="id_server", index=true, unique=true, onUniqueConflict=Column.ConflictAction.REPLACE)
	public long idServer;
	
	/**
	 * JSON array text, parsed on demand by getNilai rather than when the row is loaded.
	 */
	@Column(name="nilai")
	public String nilai;
	
	@Column(name="nama")
	public String nama;
	
	@Column(name="nama_en")
	public String namaEn;
	
	@Column(name="keterangan")
	public String keterangan;
	
	@Column(name="keterangan_en")
	public String keteranganEn;
	
	@Column(name="urutan")
	public int urutan;
	
	@Column(name="jenis")
	public int jenis;
	
	@Column(name="is_deleted")
	public boolean isDeleted;

	public DM_GugusTugas() {
	}
	
	public DM_GugusTugas(JSONObject json){
		// A JSONException is printed rather than thrown, so a bad object yields a partly filled
		// row.
		try {
			this.idServer = json.getInt("id");
			this.isDeleted = json.getBoolean("is_deleted");
			this.nama = json.getString("nama");
			this.namaEn = json.getString("nama_en");
			this.nilai = json.getString("nilai");
			this.keterangan = json.getString("keterangan");
			this.keteranganEn = json.getString("keterangan_en");
			this.urutan = Util.getIntJson(json, "urutan");
			this.jenis = Util.getIntJson(json, "jenis");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the non-deleted row with this server id, or null.
	 */
	public static DM_GugusTugas getGugusTugas(long id){
		return new Select().from(DM_GugusTugas.class).where("id_server = ? AND is_deleted = ?", id, false).orderBy("urutan ASC").executeSingle();
	}
	
	/**
	 * For nilai "[{"k":3,"v":1},{"k":6,"v":2}]" the result maps 3 to 1 and 6 to 2. A repeated k
	 * keeps its last v. Malformed text, or an element without k or v, throws JSONException to the
	 * caller.
	 */
	public SparseIntArray getNilai() throws JSONException{
		SparseIntArray ret = new SparseIntArray();
		JSONArray arrNilai = new JSONArray(nilai);
		int length = arrNilai.length();
		for(int i = 0 ; i<length ; i++){
			JSONObject obj = arrNilai.getJSONObject(i);
			ret.append(obj.getInt("k"), obj.getInt("v"));
		}
		return ret;
	}
}
