/*
 * Bundles lastUpdated, one UD_MomMenu, a UD_MomMenuItems list and a UD_FoodEaten list, with no
 * logic.
 */
package app.models;

import app.models.db.UD_FoodEaten;
import app.models.db.UD_MomMenu;
import app.models.db.UD_MomMenuItems;

import java.util.ArrayList;

public class ListFoodEatenMenu {
	public String lastUpdated;
	public UD_MomMenu menu;
	public ArrayList<UD_MomMenuItems> menuItems;
	public ArrayList<UD_FoodEaten> list;
}
