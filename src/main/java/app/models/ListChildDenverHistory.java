/*
 * Pairs a lastUpdated string with a list of UD_ChildDenverHistory records.
 */
package app.models;

import app.models.db.UD_ChildDenverHistory;

import java.util.ArrayList;

public class ListChildDenverHistory {
    public String lastUpdated;
    public ArrayList<UD_ChildDenverHistory> list;
}
