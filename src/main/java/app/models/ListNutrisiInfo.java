/*
 * Bundles a lastUpdated string with three lists: DM_NutriInfo records, DM_NutriTagName entries and
 * DM_NutriTag entries.
 */
package app.models;

import app.models.db.DM_NutriTag;
import app.models.db.DM_NutriTagName;
import app.models.db.DM_NutrisiInfo;

import java.util.ArrayList;

public class ListNutrisiInfo {
    public String lastUpdated;
    public ArrayList<DM_NutrisiInfo> list;
    public ArrayList<DM_NutriTagName> listTagName;
    public ArrayList<DM_NutriTag> listTag;
}
