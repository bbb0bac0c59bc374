/*
 * Plain data holder for one symptom entry: two text pairs, gejala and suggestion, each with an _en
 * variant, plus integer yes and no values.
 */
package app.models;

public class Symptom {
	private int id;
	private int yes;
	private int no;
	private String gejala;
	private String gejala_en;
	private String suggestion;
	private String suggestion_en;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getYes() {
		return yes;
	}

	public void setYes(int yes) {
		this.yes = yes;
	}

	public int getNo() {
		return no;
	}

	public void setNo(int no) {
		this.no = no;
	}

	public String getGejala() {
		return gejala;
	}

	public void setGejala(String gejala) {
		this.gejala = gejala;
	}

	public String getSuggestion() {
		return suggestion;
	}

	public void setSuggestion(String suggestion) {
		this.suggestion = suggestion;
	}

	public String getGejala_en() {
		return gejala_en;
	}

	public void setGejala_en(String gejala_en) {
		this.gejala_en = gejala_en;
	}

	public String getSuggestion_en() {
		return suggestion_en;
	}

	public void setSuggestion_en(String suggestion_en) {
		this.suggestion_en = suggestion_en;
	}

	/**
	 * Joins all seven fields with ';' in declaration order; for example, id 3, yes 4 and no 0 give
	 * "3;4;0;" followed by the four strings, and a null string prints as null.
	 */
	@Override
	public String toString() {
		return new StringBuilder().append(id).append(";").append(yes)
				.append(";").append(no).append(";").append(gejala).append(";")
				.append(gejala_en).append(";").append(suggestion).append(";").append(suggestion_en).toString();
	}
}
