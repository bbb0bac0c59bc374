/*
 * Holds one kota string, which is empty rather than null until set.
 */
package app.models;

public class Kota {
	public static final String NAMA = "kota.name";
	private String kota = "";
	public Kota() {
	}

	public String getKota() {
		return kota;
	}
	public void setKota(String kota) {
		this.kota = kota;
	}
}
