/*
 * Pairs a lastUpdated string with a list of DM_DenverStimulasi records.
 */
package app.models;

import app.models.db.DM_DenverStimulasi;

import java.util.ArrayList;

public class ListDenverStimulasi {
    public String lastUpdated;
    public ArrayList<DM_DenverStimulasi> list;
}
