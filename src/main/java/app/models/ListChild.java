/*
 * Pairs a lastUpdated string with a list of UD_Child records.
 */
package app.models;

import app.models.db.UD_Child;

import java.util.ArrayList;

public class ListChild {
    public String lastUpdated;
    public ArrayList<UD_Child> list;
}
