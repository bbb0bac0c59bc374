/*
 * Holds a food entry's id and its Indonesian and English names, and builds its view links from the
 * id. Every name starts as "", and the dotted key constants are only declared here.
 */
package app.models;

import belrinia.mommychi.App;

public class Food {

    public static final String NAME = "food.name";
    public static final String NAME_EN = "food.nama_en";
    public static final String URL = "food.url";
    public static final String URL_EN = "food.url_en";

    private int id;
    private String name = "";
    private String nama_en = "";

    /**
     * Places the id last in the query string: id 7 gives App.BASE_URL followed by
     * "nutrisiinfo/view?type=mobile&lang=id&id=7". An unset id gives 0.
     */
    public String getUrl() {
        return App.BASE_URL + "nutrisiinfo/view?type=mobile&lang=id&id=" + id;
    }

    public String getUrlEN() {
        return App.BASE_URL + "nutrisiinfo/view?type=mobile&lang=en&id=" + id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameEN() {
        return nama_en;
    }

    public void setNameEN(String name) {
        this.nama_en = name;
    }
}
