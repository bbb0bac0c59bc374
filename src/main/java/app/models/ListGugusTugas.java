/*
 * Pairs a lastUpdated string with a list of DM_GugusTugas records.
 */
package app.models;

import app.models.db.DM_GugusTugas;

import java.util.ArrayList;

public class ListGugusTugas {
    public String lastUpdated;
    public ArrayList<DM_GugusTugas> list;
}
