/*
 * Pairs a lastUpdated string with a list of UD_FoodEatenTarget records.
 */
package app.models;

import app.models.db.UD_FoodEatenTarget;

import java.util.ArrayList;

public class ListFoodEatenTarget {
    public String lastUpdated;
    public ArrayList<UD_FoodEatenTarget> list;
}
