/*
 * Pairs a lastUpdated string with a list of DM_DenverScoreRemarks records.
 */
package app.models;

import app.models.db.DM_DenverScoreRemarks;

import java.util.ArrayList;

public class ListDenverScore {
    public String lastUpdated;
    public ArrayList<DM_DenverScoreRemarks> list;
}
