/*
 * Records one vaccine dose for a child: the vaccine id, the dose number, the date given and a
 * yes/no flag. It turns the stored strings into a Date, a display label and a lowercase tag.
 * Instances sort by their date string.
 */
package app.models;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Immunization implements Comparable<Immunization> {

    public static final String DATA = "immunization.data";
    public static final String ID = "immunization.id";
    public static final String NAME = "immunization.name";

    private int id;
    private int id_child;
    private String id_vaksin = "";
    private String date_given = "";
    private String given = "";
    private int iteration;

    /**
     * Parses yyyy-MM-dd with Locale.UK, and returns the current date when the string is empty or
     * malformed.
     */
    public Date getDateObject() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.UK);
        Date date;
        try {
            date = sdf.parse(date_given);
        }
        catch (ParseException e) {
            date = new Date();
        }
        return date;
    }

    /**
     * Only the exact lowercase "yes" counts, so "Yes" or "" gives false.
     */
    public boolean isGiven() {
        return given.equals("yes");
    }

    /**
     * A vaccine id of "Abc" at dose 2 gives "Abc (2)".
     */
    public String getLabel() {
        return this.id_vaksin + " (" + this.iteration + ")";
    }

    /**
     * Lowercases only the vaccine id, so "Abc" at dose 2 gives "abc;2".
     */
    public String getTag() {
        return this.id_vaksin.toLowerCase() + ";" + this.iteration;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIdChild() {
        return id_child;
    }

    public void setIdChild(int id_child) {
        this.id_child = id_child;
    }

    public String getIdVaksin() {
        return id_vaksin;
    }

    public void setIdVaksin(String id_vaksin) {
        this.id_vaksin = id_vaksin;
    }

    public String getDateGiven() {
        return date_given;
    }

    public void setDateGiven(String date_given) {
        this.date_given = date_given;
    }

    public String getGiven() {
        return given;
    }

    public void setGiven(String given) {
        this.given = given;
    }

    public int getIteration() {
        return iteration;
    }

    public void setIteration(int iteration) {
        this.iteration = iteration;
    }

    @Override
    public String toString() {
        return id + ";" + id_child + ";" + id_vaksin + ";" + date_given + ";" + given + ";" + iteration;
    }

    /**
     * Compares the raw strings, which orders yyyy-MM-dd values by date because the fields are
     * fixed-width and zero-padded. An empty date_given sorts before every date.
     */
    @Override
    public int compareTo(Immunization compare) {
        return date_given.compareTo(compare.getDateGiven());
    }
}
