/*
 * Pairs a lastUpdated string with a list of UD_MomNutrisiInfo records.
 */
package app.models;

import app.models.db.UD_MomNutrisiInfo;

import java.util.ArrayList;

public class ListMomNutrisiInfo {
    public String lastUpdated;
    public ArrayList<UD_MomNutrisiInfo> list;
}
