/*
 * Pairs a lastUpdated string with a list of DM_NutriTarget records.
 */
package app.models;

import app.models.db.DM_NutriTarget;

import java.util.ArrayList;

public class ListNutriTarget {
    public String lastUpdated;
    public ArrayList<DM_NutriTarget> list;
}
