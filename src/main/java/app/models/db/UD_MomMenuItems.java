/*
 * Holds the items of a mom menu: one row per food, referenced by id_food or id_food_user, with a
 * portion and a time, keyed by id_server. Rows are built from JSON and read back for one mom and
 * menu pair, skipping rows marked deleted.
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

@Table(name = "ud_mom_menu_items")
public class UD_MomMenuItems extends Model {

    /**
     * REPLACE on an id_server conflict lets an item received again overwrite its stored row.
     */
    @Column(name = "id_server", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE, index = true)
    public long idServer;
    @Column(name = "id_mom")
    public long idMom;
    @Column(name = "id_menu")
    public long idMenu;
    @Column(name = "id_food")
    public long idFood;
    @Column(name = "id_food_user")
    public long idFoodUser;
    @Column(name = "porsi")
    public float porsi;
    @Column(name = "jam")
    public String jam;
    @Column(name = "is_deleted")
    public boolean isDeleted;

    public UD_MomMenuItems() {

    }


    /**
     * A JSONException from getString or getBoolean is printed and leaves the remaining fields at
     * their defaults. For example, a missing jam leaves jam null and isDeleted false.
     */
    public UD_MomMenuItems(JSONObject json) {
		try {
			this.idServer = Util.getLongJson(json, "id");
			this.idMom = Util.getLongJson(json,"id_mom");
			this.idMenu = Util.getLongJson(json,"id_menu");
			this.idFood = Util.getLongJson(json, "id_food");
			this.idFoodUser = Util.getLongJson(json, "id_food_user");
			this.porsi = Util.getFloatJson(json, "porsi");
			this.jam = json.getString("jam");
			this.isDeleted = json.getBoolean("is_deleted");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


    /**
     * There is no orderBy, so items come back unsorted even though each has a jam.
     */
    public static List<UD_MomMenuItems> getMenuItems(int idMom, int idMenu) {
        return new Select()
                .from(UD_MomMenuItems.class)
                .where("id_mom = ? AND id_menu = ? AND is_deleted = ?", idMom, idMenu, false)
                .execute();
    }
    
    @Override
	public String toString() {
		return "UD_MomMenuItems [idServer=" + idServer + ", idMom=" + idMom
				+ ", idMenu=" + idMenu + ", idFood=" + idFood
				+ ", idFoodUser=" + idFoodUser + ", porsi=" + porsi + ", jam="
				+ jam + ", isDeleted=" + isDeleted + "]";
	}


}
