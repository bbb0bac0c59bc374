/*
 * Pairs a game image's id and filename with two int values, a main source and a thumbnail source.
 * All four come from the constructor, and each has a setter. The dotted key constants are only
 * declared here.
 */
package app.models;

public class GameImage {

    public static final String ID = "gameimage.id";
    public static final String SOURCE = "gameimage.source";
    public static final String SOURCE_THUMB = "gameimage.source_thumbnail";
    public static final String FILENAME = "gameimage.filename";

    private int id;
    private int source;
    private int source_thumbnail;
    private String filename;

    /**
     * The filename comes before the two source ints in the arguments, unlike the field order, so
     * callers must pass (id, filename, source, thumbnail).
     */
    public GameImage(int id, String filename, int source, int source_thumbnail) {
        this.id = id;
        this.filename = filename;
        this.source = source;
        this.source_thumbnail = source_thumbnail;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSource() {
        return source;
    }

    public int getSourceThumbnail() {
        return source_thumbnail;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setSourceThumbnail(int id) {
        this.source_thumbnail = id;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }
}
