/*
 * Pairs a lastUpdated string with a list of UD_FoodEaten records.
 */
package app.models;

import app.models.db.UD_FoodEaten;

import java.util.ArrayList;

public class ListFoodEaten {
    public String lastUpdated;
    public ArrayList<UD_FoodEaten> list;
}
