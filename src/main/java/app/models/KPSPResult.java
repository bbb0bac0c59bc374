/*
 * Carries six text fields, each paired with an _en counterpart, through plain getters and setters
 * that do no checks. toString joins only the three fields without _en, separated by semicolons.
 */
package app.models;

public class KPSPResult {
	private String interpretasi;
	private String interpretasi_en;
	private String summary;
	private String summary_en;
	private String tindak_lanjut;
	private String tindak_lanjut_en;
		
	public String getInterpretasi() {
		return interpretasi;
	}
	public void setInterpretasi(String interpretasi) {
		this.interpretasi = interpretasi;
	}
	public String getInterpretasi_en() {
		return interpretasi_en;
	}
	public void setInterpretasi_en(String interpretasi_en) {
		this.interpretasi_en = interpretasi_en;
	}

	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public String getSummary_en() {
		return summary_en;
	}
	public void setSummary_en(String summary_en) {
		this.summary_en = summary_en;
	}
	
	public String getTindak_lanjut() {
		return tindak_lanjut;
	}
	public void setTindak_lanjut(String tindak_lanjut) {
		this.tindak_lanjut = tindak_lanjut;
	}
	public String getTindak_lanjut_en() {
		return tindak_lanjut_en;
	}
	public void setTindak_lanjut_en(String tindak_lanjut_en) {
		this.tindak_lanjut_en = tindak_lanjut_en;
	}

	@Override
	public String toString() {
		// The _en fields are left out, and a null field prints as the word null; for example, with
		// only summary set to "ok" the result is null;ok;null.
		return interpretasi + ";" + summary + ";" + tindak_lanjut;
	}
}
