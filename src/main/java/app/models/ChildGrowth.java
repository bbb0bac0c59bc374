package app.models;

/**
 * One KPSP question for an age: its number, title and question text (HTML).
 */
public class ChildGrowth {
	private int no;
	private String judul = "";
	private String pertanyaan = "";

	public String getJudul() {
		return judul;
	}

	/**
	 * "no;judul;pertanyaan", the form the questionnaire pages split on ';'.
	 */
	@Override
	public String toString() {
		return no + ";" + judul + ";" + pertanyaan;
	}
}
