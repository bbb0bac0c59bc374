package app.models;

/**
 * A banner: its image in two sizes and the link it opens.
 */
public class Banner {
	private String small_image_url = "";
	private String big_image_url = "";
	private String url = "";

	public String getSmallImageUrl() {
		return small_image_url;
	}

	public String getBigImageUrl() {
		return big_image_url;
	}

	public String getUrl() {
		return url;
	}
}
