/*
 * Pairs a lastUpdated string with a list of UD_MomMenuItems records.
 */
package app.models;

import app.models.db.UD_MomMenuItems;

import java.util.ArrayList;

public class ListMomMenuItems {
    public String lastUpdated;
    public ArrayList<UD_MomMenuItems> list;
}
