package app.models;

/**
 * A symptom-check questionnaire, titled in Indonesian and English.
 */
public class Question {
	private int id;
	private String title = "";
	private String title_en = "";

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getTitle_en() {
		return title_en;
	}
}
