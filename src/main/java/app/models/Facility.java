/*
 * Describes a health facility record and the three facility kinds it can belong to. Each Type
 * pairs an id with Indonesian and English names, an API endpoint name and a JSON key. The Type
 * instances are shared static objects collected in TYPES. The Facility fields start as "" and are
 * read and written through English-named accessors.
 */
package app.models;

public class Facility {

    public static final String DATA = "facility.data";

    public static final String TYPE_ID = "facility.type.id";
    /**
     * These values match the Indonesian field names kota and nama.
     */
    public static final String SORT_CITY = "kota";
    public static final String SORT_NAME = "nama";

    /**
     * Each id equals that type's position in TYPES, so TYPES[HOSPITAL_ID] is HOSPITAL.
     */
    public static final int DOCTOR_ID = 0;
    public static final int PHARMACY_ID = 1;
    public static final int HOSPITAL_ID = 2;

    /**
     * The constructor is protected, so instances come from this package or from subclasses. The
     * three constants below are shared objects, so calling a setter on one of them changes it for
     * every holder.
     */
    public static class Type {

        protected int id;
        protected String name;
        protected String name_en;
        protected String apiEndpoint;
        protected String jsonKey;

        protected Type(int id, String name, String name_en, String apiEndpoint, String jsonKey) {
            this.id = id;
            this.name = name;
            this.name_en = name_en;
            this.apiEndpoint = apiEndpoint;
            this.jsonKey = jsonKey;
        }

        /**
         * Returns the endpoint and key exactly as they were given to the constructor.
         */
        public String getApiEndpoint() {
            return apiEndpoint;
        }

        public String getJsonKey() {
            return jsonKey;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNameEN() {
            return name_en;
        }

        public void setNameEN(String name) {
            this.name_en = name;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }

    public static final Type DOCTOR = new Type(DOCTOR_ID, "Dokter", "Doctors", "getDoctors", "doctors");
    public static final Type PHARMACY = new Type(PHARMACY_ID, "Apotek", "Pharmacies", "getPharmacies", "pharmacies");
    public static final Type HOSPITAL = new Type(HOSPITAL_ID, "Rumah Sakit", "Hospitals", "getHospitals", "hospitals");

    /**
     * The order must stay DOCTOR, PHARMACY, HOSPITAL so that the index-based ids keep matching.
     */
    public static final Type[] TYPES = { DOCTOR, PHARMACY, HOSPITAL };

    private String nama_lengkap = "";
    private String nama = "";
    private String alamat = "";
    private String telepon = "";
    private String provinsi = "";
    private String kota = "";
    private String fax = "";

    public String getName() {
        return nama;
    }

    public void setName(String name) {
        this.nama = name;
    }

    public String getAddress() {
        return alamat;
    }

    /**
     * Despite the get prefix, this method assigns alamat; getAddress reads it.
     */
    public void getAdress(String address) {
        this.alamat = address;
    }

    public String getPhone() {
        return telepon;
    }

    public void setPhone(String phone) {
        this.telepon = phone;
    }

    public String getProvince() {
        return provinsi;
    }

    public void setProvince(String province) {
        this.provinsi = province;
    }

    public String getCity() {
        return kota;
    }

    public void setCity(String city) {
        this.kota = city;
    }

    public String getNama_lengkap() {
        return nama_lengkap;
    }

    public void setNama_lengkap(String nama_lengkap) {
        this.nama_lengkap = nama_lengkap;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }
}
