/*
 * Pairs a lastUpdated string with a list of UD_FoodRecent records.
 */
package app.models;

import app.models.db.UD_FoodRecent;

import java.util.ArrayList;

public class ListFoodRecent {
    public String lastUpdated;
    public ArrayList<UD_FoodRecent> list;
}
