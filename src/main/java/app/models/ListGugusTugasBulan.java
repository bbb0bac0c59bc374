/*
 * Pairs a lastUpdated string with a list of DM_GugusTugasBulan records.
 */
package app.models;

import app.models.db.DM_GugusTugasBulan;

import java.util.ArrayList;

public class ListGugusTugasBulan {
    public String lastUpdated;
    public ArrayList<DM_GugusTugasBulan> list;
}
