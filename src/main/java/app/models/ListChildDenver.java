/*
 * Pairs a lastUpdated string with a list of UD_ChildDenver records.
 */
package app.models;

import app.models.db.UD_ChildDenver;

import java.util.ArrayList;

public class ListChildDenver {
    public String lastUpdated;
    public ArrayList<UD_ChildDenver> list;
}
