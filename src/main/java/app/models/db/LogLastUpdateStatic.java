/*
 * Keeps one row per static-table key holding the last_updated text of the asset that table was
 * last loaded from, and uses it to seed those tables from bundled JSON assets. loadDefaultDB calls
 * six loaders in a fixed order. Each loader compares the stored text with a built-in constant;
 * when nothing is stored or the stored text sorts lower, it clears the table, parses its asset
 * under data/, and saves every row plus the new log row in one transaction. String.compareTo
 * matches time order only because both sides use the same fixed-width, year-first layout.
 */
package app.models.db;

import android.content.Context;
import android.util.Log;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// tabel yang menyimpan data last update untuk tabel statis
@Table(name = "log_last_update_static")
public class LogLastUpdateStatic extends Model {
	
	/**
	 * Distinct log_key values, one per static table; KEY_POPUP_LOG has no loader in this class.
	 */
	public static final int KEY_DM_GUGUS_TUGAS_BULAN = 1;
	public static final int KEY_DM_GUGUS_TUGAS = 2;
	public static final int KEY_DM_DENVER_SCORE_REMARKS = 3;
	public static final int KEY_DM_DENVER_STIMULASI = 4;
	public static final int KEY_POPUP_LOG = 5;
	public static final int KEY_DM_NUTRISI_INFO = 6;
	public static final int KEY_DM_NUTRI_TARGET = 7;
	
	/**
	 * Unique with REPLACE: saving a log for a key that already has one replaces that row. Each key
	 * therefore has at most one row, and getLastUpdate can use executeSingle.
	 */
	@Column(name="log_key", unique=true, index = true, onUniqueConflict=Column.ConflictAction.REPLACE)
	public int logKey;
	
	@Column(name="last_update")
	public String lastUpdate;
	
	public LogLastUpdateStatic() {
		super();
	}
	
	public LogLastUpdateStatic(int logKey, String lastUpdate) {
		super();
		this.logKey = logKey;
		this.lastUpdate = lastUpdate;
	}
	
	/**
	 * Null when the key has never been recorded, which every loader treats as needing a load.
	 */
	public static String getLastUpdate(int key) {
		LogLastUpdateStatic temp = new Select().from(LogLastUpdateStatic.class)
				.where("log_key = ?", key)
				.executeSingle();
		return (temp == null ? null : temp.lastUpdate);
	}
	
	/**
	 * Each loader catches its own IOException and JSONException, so one failed asset does not stop
	 * the loaders after it. loadDMNutriInfo also fills DM_NutriTag and DM_NutriTagName.
	 */
	public static void loadDefaultDB(Context c) {
		loadDMGugusTugasBulan(c);
		loadDMGugusTugas(c);
		loadDMDenverScoreRemarks(c);
		loadDMDenverStimulasi(c);
		loadDMNutriTarget(c);
		loadDMNutriInfo(c);
	}
	
	/**
	 * Appends lines with their line breaks removed, which leaves JSON intact because breaks
	 * between tokens are only whitespace. The caller closes the stream afterwards.
	 */
	private static String inputStreamToString(InputStream inputStream) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder sb = new StringBuilder();
        for (String line = in.readLine(); line != null; line = in.readLine()) {
        	sb.append(line);
        }
        return sb.toString();
	}
	
	private static void loadDMNutriInfo(Context c) {
		// Built-in version of the bundled asset. A load runs when nothing is stored or the stored
		// text compares lower; a stored value equal to this one compares to 0 and skips the load.
		// The row saved afterwards holds the asset's own last_updated, so if that text sorted
		// below this constant, every call would reload.
		final String lastUpdated = "2015-04-15 05:27:39";
		String temp = getLastUpdate(KEY_DM_NUTRISI_INFO);
		if (temp == null || temp.compareTo(lastUpdated) < 0) {
			// Runs before the asset is read and outside the transaction. If reading or parsing
			// then fails, the table stays empty, and because no log row is written the next call
			// tries again. Only DM_NutrisiInfo is cleared; tag and tag-name rows are simply saved
			// again.
			new Delete().from(DM_NutrisiInfo.class).execute();
			try {
				InputStream inputStream = c.getAssets().open("data/DM_NutrisiInfo");
				String result = inputStreamToString(inputStream);
				inputStream.close();
				// The asset must hold an object "data" containing last_updated, nutrisi, tag and
				// tagNames. All four are fetched before the transaction, so a missing one aborts
				// before any insert.
				JSONObject json = new JSONObject(result).getJSONObject("data");
				String s_last_update = json.getString("last_updated");
				JSONArray jsonArray = json.getJSONArray("nutrisi");
				JSONArray jsonArray2 = json.getJSONArray("tag");
				JSONArray jsonArray3 = json.getJSONArray("tagNames");
				// If getJSONObject(i) throws inside the loops, setTransactionSuccessful is
				// skipped, and endTransaction in finally rolls back every insert of this load,
				// including the log row. The exception then reaches the empty outer catch.
				ActiveAndroid.beginTransaction();
				try {
					for (int i = 0; i < jsonArray.length(); ++i) {
						JSONObject json_data = jsonArray.getJSONObject(i);
						DM_NutrisiInfo dm_NutrisiInfo = new DM_NutrisiInfo(json_data) ;
						dm_NutrisiInfo.save();
					}
					for (int i = 0; i < jsonArray2.length(); ++i) {
						JSONObject json_data = jsonArray2.getJSONObject(i);
						DM_NutriTag dm_NutriTag = new DM_NutriTag(json_data) ;
						dm_NutriTag.save();
					}
					for (int i = 0; i < jsonArray3.length(); ++i) {
						JSONObject json_data = jsonArray3.getJSONObject(i);
						DM_NutriTagName dm_NutriTagName = new DM_NutriTagName(json_data) ;
						dm_NutriTagName.save();
					}
					// Saved last inside the transaction, so the version is recorded only together
					// with all rows.
					LogLastUpdateStatic temp2 = new LogLastUpdateStatic (KEY_DM_NUTRISI_INFO, s_last_update);
					temp2.save();
					ActiveAndroid.setTransactionSuccessful();
				} finally {
					ActiveAndroid.endTransaction();
				}
			} catch (IOException | JSONException e) {
				
			}
		}
	}
	
	/**
	 * Same steps as loadDMNutriInfo for DM_NutriTarget, reading a single "target" array from
	 * data/DM_NutriTarget.
	 */
	private static void loadDMNutriTarget(Context c) {
		final String lastUpdated = "2015-04-15 05:27:39";
		String temp = getLastUpdate(KEY_DM_NUTRI_TARGET);
		if (temp == null || temp.compareTo(lastUpdated) < 0) {
			new Delete().from(DM_NutriTarget.class).execute();
			try {
				InputStream inputStream = c.getAssets().open("data/DM_NutriTarget");
				String result = inputStreamToString(inputStream);
				inputStream.close();
				JSONObject json = new JSONObject(result).getJSONObject("data");
				String s_last_update = json.getString("last_updated");
				JSONArray jsonArray = json.getJSONArray("target");
				
				ActiveAndroid.beginTransaction();
				try {
					for (int i = 0; i < jsonArray.length(); ++i) {
						JSONObject json_data = jsonArray.getJSONObject(i);
						DM_NutriTarget dm_NutriTarget = new DM_NutriTarget(json_data) ;
						dm_NutriTarget.save();
					}
					LogLastUpdateStatic temp2 = new LogLastUpdateStatic (KEY_DM_NUTRI_TARGET, s_last_update);
					temp2.save();
					ActiveAndroid.setTransactionSuccessful();
				} finally {
					ActiveAndroid.endTransaction();
				}
			} catch (IOException | JSONException e) {
				
			}
		}
	}
	
	/**
	 * Same reload pattern for DM_DenverStimulasi, reading the "stimulasi" array.
	 */
	private static void loadDMDenverStimulasi(Context c) {
		final String lastUpdated = "2015-02-13 09:50:17";
		String temp = getLastUpdate(KEY_DM_DENVER_STIMULASI);
		if (temp == null || temp.compareTo(lastUpdated) < 0) {
			new Delete().from(DM_DenverStimulasi.class).execute();
			try {
				InputStream inputStream = c.getAssets().open("data/DM_DenverStimulasi");
				String result = inputStreamToString(inputStream);
				inputStream.close();
				JSONObject json = new JSONObject(result).getJSONObject("data");
				String s_last_update = json.getString("last_updated");
				JSONArray jsonArray = json.getJSONArray("stimulasi");
				
				ActiveAndroid.beginTransaction();
				try {
					for (int i = 0; i < jsonArray.length(); ++i) {
						JSONObject json_data = jsonArray.getJSONObject(i);
						DM_DenverStimulasi dm_DenverStimulasi = new DM_DenverStimulasi(json_data) ;
						dm_DenverStimulasi.save();
					}
					LogLastUpdateStatic temp2 = new LogLastUpdateStatic (KEY_DM_DENVER_STIMULASI, s_last_update);
					temp2.save();
					ActiveAndroid.setTransactionSuccessful();
				} finally {
					ActiveAndroid.endTransaction();
				}
			} catch (IOException | JSONException e) {
				
			}
		}
	}
	
	/**
	 * Same reload pattern for DM_DenverScoreRemarks, reading the "denver_score" array.
	 */
	private static void loadDMDenverScoreRemarks(Context c) {
		final String lastUpdated = "2015-02-13 09:50:17";
		String temp = getLastUpdate(KEY_DM_DENVER_SCORE_REMARKS);
		if (temp == null || temp.compareTo(lastUpdated) < 0) {
			new Delete().from(DM_DenverScoreRemarks.class).execute();
			try {
				InputStream inputStream = c.getAssets().open("data/DM_DenverScoreRemarks");
				String result = inputStreamToString(inputStream);
				inputStream.close();
				JSONObject json = new JSONObject(result).getJSONObject("data");
				String s_last_update = json.getString("last_updated");
				JSONArray jsonArray = json.getJSONArray("denver_score");
				ActiveAndroid.beginTransaction();
				try {
					for (int i = 0; i < jsonArray.length(); ++i) {
						JSONObject json_data = jsonArray.getJSONObject(i);
						DM_DenverScoreRemarks dm_DenverScoreRemarks = new DM_DenverScoreRemarks(json_data) ;
						dm_DenverScoreRemarks.save();
					}
					LogLastUpdateStatic temp2 = new LogLastUpdateStatic (KEY_DM_DENVER_SCORE_REMARKS, s_last_update);
					temp2.save();
					ActiveAndroid.setTransactionSuccessful();
				} finally {
					ActiveAndroid.endTransaction();
				}
			} catch (IOException | JSONException e) {
				
			}
		}
	}
	
	/**
	 * Same reload pattern for DM_GugusTugas, reading the "gugus_tugas" array.
	 */
	private static void loadDMGugusTugas(Context c) {
		final String lastUpdated = "2015-02-13 09:50:17";
		String temp = getLastUpdate(KEY_DM_GUGUS_TUGAS);
		if (temp == null || temp.compareTo(lastUpdated) < 0) {
			new Delete().from(DM_GugusTugas.class).execute();
			try {
				InputStream inputStream = c.getAssets().open("data/DM_GugusTugas");
				String result = inputStreamToString(inputStream);
				inputStream.close();
				JSONObject json = new JSONObject(result).getJSONObject("data");
				String s_last_update = json.getString("last_updated");
				JSONArray jsonArray = json.getJSONArray("gugus_tugas");
				
				ActiveAndroid.beginTransaction();
				try {
					for (int i = 0; i < jsonArray.length(); ++i) {
						JSONObject json_data = jsonArray.getJSONObject(i);
						DM_GugusTugas dm_GugusTugas = new DM_GugusTugas(json_data) ;
						dm_GugusTugas.save();
					}
					LogLastUpdateStatic temp2 = new LogLastUpdateStatic (KEY_DM_GUGUS_TUGAS, s_last_update);
					temp2.save();
					ActiveAndroid.setTransactionSuccessful();
				} finally {
					ActiveAndroid.endTransaction();
				}
			} catch (IOException | JSONException e) {
				
			}
		}
	}
	
	/**
	 * Same reload pattern for DM_GugusTugasBulan, reading "gugus_tugas_bulan". The loop writes
	 * debug log lines with the index and each row's bulan around every save.
	 */
	private static void loadDMGugusTugasBulan(Context c) {
		final String lastUpdated = "2015-02-13 09:50:17";
		String temp = getLastUpdate(KEY_DM_GUGUS_TUGAS_BULAN);
		if (temp == null || temp.compareTo(lastUpdated) < 0) {
			new Delete().from(DM_GugusTugasBulan.class).execute();
			try {
				InputStream inputStream = c.getAssets().open("data/DM_GugusTugasBulan");
				String result = inputStreamToString(inputStream);
				inputStream.close();
				JSONObject json = new JSONObject(result).getJSONObject("data");
				String s_last_update = json.getString("last_updated");
				JSONArray jsonArray = json.getJSONArray("gugus_tugas_bulan");
				
				ActiveAndroid.beginTransaction();
				try {
					for (int i = 0; i < jsonArray.length(); ++i) {
						Log.d("SAVE", "i = " + i);
						JSONObject json_data = jsonArray.getJSONObject(i);
						Log.d("SAVE", "satu");
						DM_GugusTugasBulan dm_GugusTugasBulan = new DM_GugusTugasBulan(json_data);
						Log.d("SAVE", "id = " + dm_GugusTugasBulan.bulan);
						dm_GugusTugasBulan.save();
						Log.d("SAVE", "tiga");
					}
					LogLastUpdateStatic temp2 = new LogLastUpdateStatic (KEY_DM_GUGUS_TUGAS_BULAN, s_last_update);
					temp2.save();
					ActiveAndroid.setTransactionSuccessful();
				} finally {
					ActiveAndroid.endTransaction();
				}
			} catch (IOException | JSONException e) {
				
			}
		}
	}

	@Override
	public String toString() {
		return "Log_Last_Update_Static [logKey=" + logKey + ", lastUpdate=" + lastUpdate + "]";
	}
}
