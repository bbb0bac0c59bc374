/*
 * Holds a single public path string, which is null until assigned.
 */
package app.models;

public class FilePath {
    public String filepath;
}
