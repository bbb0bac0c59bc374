/*
 * Pairs a lastUpdated string with a list of PopupLog records.
 */
package app.models;

import app.models.db.PopupLog;

import java.util.ArrayList;

public class ListPopupItem {
    public String lastUpdated;
    public ArrayList<PopupLog> list;
}
