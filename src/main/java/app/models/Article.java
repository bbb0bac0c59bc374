/*
 * Holds article data and the category tree used to group articles. Category objects are built from
 * JSON text by Gson, and each can carry a nested list of child categories of the same type.
 * Article keeps an id and two titles, and builds view links for the Indonesian and English pages
 * from that id. The dotted string constants are only declared here.
 */
package app.models;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import belrinia.mommychi.App;

public class Article {

    public static final String TYPE = "article.type";
    public static final String TYPE_BABY = "anak";
    public static final String TYPE_FETUS = "hamil";
    public static final String ID = "article.id";
    public static final String TITLE = "article.title";
    public static final String URL = "article.url";
    public static final String URL_EN = "article.url_en";

    /**
     * Gson fills the private fields by their names, so the JSON keys must be id, nama, nama_en,
     * jenis and children; the getter names play no part in the mapping. Category has an implicit
     * no-argument constructor, so the field initialisers run first: a missing key leaves "" for
     * the names, TYPE_BABY for jenis, and null for children.
     */
    public static class Category {

        public static final String DATA = "category.data";

        public static final String ID = "category.id";
        public static final String NAME = "category.name";
        public static final String NAME_EN = "category.name_en";

        private int id;
        private String nama = "";
        private String nama_en = "";
        private String jenis = TYPE_BABY;
        private List<Category> children;

        public static Category parseString(String string) {
            Gson gson = new Gson();
            TypeToken<Category> type = new TypeToken<Category>() {};
            // Gson returns null for empty input and throws JsonSyntaxException for malformed text.
            return gson.fromJson(string, type.getType());
        }

        public static ArrayList<Category> parseStringToArray(String string) {
            Gson gson = new Gson();
            // The anonymous TypeToken keeps the element type, so each entry becomes a Category
            // rather than a generic map.
            TypeToken<ArrayList<Category>> type = new TypeToken<ArrayList<Category>>() {};
            return gson.fromJson(string, type.getType());
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getNamaID() {
            return nama;
        }

        public void setNamaID(String nama) {
            this.nama = nama;
        }

        public String getNamaEN() {
            return nama_en;
        }

        public void setNamaEN(String nama_en) {
            this.nama_en = nama_en;
        }

        public String getJenis() {
            return jenis;
        }

        public void setJenis(String jenis) {
            this.jenis = jenis;
        }

        public List<Category> getSubs() {
            return children;
        }

        public void setSubs(List<Category> subs) {
            this.children = subs;
        }

        @Override
        public String toString() {
            // Uses semicolons as separators, so id 3 with names "A" and "B" prints as "3;A;B".
            return id + ";" + nama + ";" + nama_en;
        }
    }

    private int id;
    private String title;
    private String title_en;

    /**
     * Built only from id, which is 0 if never set; id 12 gives App.BASE_URL followed by
     * "article/view/12?type=mobile&lang=id".
     */
    public String getUrl() {
        return App.BASE_URL + "article/view/" + id + "?type=mobile&lang=id";
    }

    public String getUrlEN() {
        return App.BASE_URL + "article/view/" + id + "?type=mobile&lang=en";
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitleID() {
        return title;
    }

    public void setTitleID(String title) {
        this.title = title;
    }

    public String getTitleEN() {
        return title_en;
    }

    public void setTitleEN(String title) {
        this.title_en = title;
    }
}
