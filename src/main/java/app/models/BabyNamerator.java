/*
 * Plain data holder for one baby-name entry: a name, a gender, and description and origin texts.
 * Each text has a plain variant and a D-suffixed variant, and each of those has an _en
 * counterpart. The getters and setters pass values through without deriving any field from
 * another.
 */
package app.models;

public class BabyNamerator {

    /**
     * String constants with dotted names; nothing in this class reads them.
     */
    public static final String NAME = "babyname.name";
    public static final String GENDER = "babyname.gender";
    public static final String DESCRIPTION = "babyname.description";
    public static final String ORIGIN = "babyname.origin";

    private int id;
    /**
     * Every text field starts as "", so a getter returns null only if a setter was given null.
     */
    private String name = "";
    private String gender = "";
    private String description = "";
    private String descriptionD = "";
    private String description_en = "";
    private String descriptionD_en = "";
    private String origin = "";
    private String originD = "";
    private String origin_en = "";
    private String originD_en = "";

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

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescriptionD() {
        return descriptionD;
    }

    public void setDescriptionD(String description) {
        this.descriptionD = description;
    }

    public String getDescription_en() {
        return description_en;
    }

    public void setDescription_en(String description) {
        this.description_en = description;
    }

    public String getDescriptionD_en() {
        return descriptionD_en;
    }

    public void setDescriptionD_en(String description) {
        this.descriptionD_en = description;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getOriginD() {
        return originD;
    }

    public void setOriginD(String origin) {
        this.originD = origin;
    }

    public String getOrigin_en() {
        return origin_en;
    }

    public void setOrigin_en(String origin) {
        this.origin_en = origin;
    }

    public String getOriginD_en() {
        return originD_en;
    }

    public void setOriginD_en(String origin) {
        this.originD_en = origin;
    }
}
