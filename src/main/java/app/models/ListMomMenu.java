/*
 * Pairs a lastUpdated string with UD_MomMenu records and a separate UD_MomMenuItems list.
 */
package app.models;

import app.models.db.UD_MomMenu;
import app.models.db.UD_MomMenuItems;

import java.util.ArrayList;

public class ListMomMenu {
    public String lastUpdated;
    public ArrayList<UD_MomMenu> list;
    public ArrayList<UD_MomMenuItems> items;
}
