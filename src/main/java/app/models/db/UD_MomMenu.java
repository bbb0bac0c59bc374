/*
 * Maps named mom menus to a local table that is filled from JSON and read per mom. isEmpty counts
 * every row, including those marked deleted, while getMomMenu returns only rows not marked
 * deleted.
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

@Table(name = "ud_mom_menu")
public class UD_MomMenu extends Model {

    /**
     * Unique with REPLACE, so saving a menu that arrives again under the same id_server overwrites
     * the stored row.
     */
    @Column(name = "id_server", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE, index = true)
    public long idServer;
    @Column(name = "id_mom")
    public long idMom;
    @Column(name = "nama")
    public String nama;
    @Column(name = "is_deleted")
    public boolean isDeleted;

    //------------------------------------- constructor --------------------------------------


    public UD_MomMenu(){
    	
    }
    
    /**
     * getString and getBoolean throw JSONException for a missing key. The exception is printed,
     * and the object keeps whatever fields were set before it.
     */
    public UD_MomMenu(JSONObject json) {
		try {
			idServer = Util.getLongJson(json, "id");
			idMom = Util.getLongJson(json, "id_mom");
			nama = json.getString("nama");
			isDeleted = json.getBoolean("is_deleted");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
    
    public static boolean isEmpty() {
        int count = (int) new Select()
                .from(UD_MomMenu.class)
                .count();

        return count <= 0;
    }
    
    public static List<UD_MomMenu> getMomMenu(int idMom) {
        return new Select()
                .from(UD_MomMenu.class)
                .where("id_mom = ? AND is_deleted = ?", idMom, false)
                .execute();
    }

	@Override
	public String toString() {
		return "UD_MomMenu [idServer=" + idServer + ", idMom=" + idMom
				+ ", nama=" + nama + ", isDeleted=" + isDeleted + "]";
	} 
    
    

}
