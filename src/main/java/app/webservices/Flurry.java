/*
 * Holds one API key string as a public constant for other classes.
 */
package app.webservices;

public class Flurry {

	public static final String API_KEY = "YOUR_FLURRY_API_KEY";

}
