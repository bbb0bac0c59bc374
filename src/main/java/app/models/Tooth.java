/*
 * Plain data holder for one tooth record tied to a child by id_child; it does not implement
 * IntegerPK, so it cannot be stored through JSONStorage.
 */
package app.models;

public class Tooth {
	/**
	 * Stays -1 until setId is called, since the constructor never assigns it.
	 */
	private int id = -1;
	private int id_child;
	private int gigi;
	private String date;
	private String type;
	private String date_tanggal;

	public Tooth(int id_child, int gigi, String type) {
		this.id_child = id_child;
		this.gigi = gigi;
		this.date = "";
		this.type = type;
		this.date_tanggal = "";
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getId_child() {
		return id_child;
	}

	public void setId_child(int id_child) {
		this.id_child = id_child;
	}

	public int getGigi() {
		return gigi;
	}

	public void setGigi(int gigi) {
		this.gigi = gigi;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDate_tanggal() {
		return date_tanggal;
	}

	public void setDate_tanggal(String date_tanggal) {
		this.date_tanggal = date_tanggal;
	}

	/**
	 * Fields are joined with ';' in declaration order; a freshly constructed object prints as
	 * "-1;<id_child>;<gigi>;;<type>;" because both date strings start empty.
	 */
	@Override
	public String toString() {
		return new StringBuilder().append(id).append(";").append(id_child)
				.append(";").append(gigi).append(";").append(date).append(";")
				.append(type).append(";").append(date_tanggal).toString();
	}
}
