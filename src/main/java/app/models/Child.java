/*
 * Models a child record that is either a born baby or a pregnancy (fetus), and derives ages and
 * display text from stored date strings. Each age calculation picks a start date: the birthdate
 * for a baby, or the last menstrual date for a fetus. It then measures to now or to a given date
 * with Joda-Time periods or Calendar fields, and rounds leftover days in its own way. calculateAge
 * and getDenverDate apply a correction while months is under 24: they shift the child's age or
 * dates by the weeks missing from a 40-week term. Unparseable dates fall back to the current
 * moment, which makes such ages come out as 0.
 */
package app.models;

import android.content.Context;
import android.util.Log;

import app.models.dao.AlbumDAO;
import app.models.dao.IntegerPK;
import app.utils.MonthDenver;
import app.utils.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import belrinia.mommychi.R;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.PeriodType;

/**
 * Exposes id as its primary key through getPK for the DAO layer.
 */
public class Child implements IntegerPK {

    public static final String COLLECTION_NAME = "CHILDREN";

    public static final String EXTRA_TYPE = "child.type";

    public static final String EXTRA_ID = "child.id";
    public static final String EXTRA_ID_FETUS = "child.id_fetus";

    public static final String MALE = "male";
    public static final String FEMALE = "female";
    public static final String TYPE_BABY = "baby";
    public static final String TYPE_FETUS = "fetus";

    /**
     * -1 means no id has been assigned yet.
     */
    private int id = -1;

    private int id_mom;

    private int id_fetus = -1;

    private String name = "";

    private String nickname = "";

    /**
     * Must hold TYPE_BABY or TYPE_FETUS before any age method runs, because those methods call
     * type.equals.
     */
    private String type;

    private String gender = "";

    /**
     * Expected in yyyy-MM-dd form, which getBirthdateObject parses.
     */
    private String birthdate;

    private String timeofbirth = "";

    private String dayofbirth;

    private String placeofbirth;

    private String image_url = "";

    private String image_url_thumb = "";

    private String last_mens_date;

    /**
     * When true for a fetus, the record is shown like a born child: its name and birthdate are
     * used instead of the pregnancy label and age.
     */
    private boolean tautkan_anak = false;

    /**
     * Kept as a string because getFormattedName inserts it directly into the label text.
     */
    private String hamil_ke = "1";

    private String penyakit_hamil = "";

    private String keluhan_hamil = "";

    /**
     * -1 stands for no value set.
     */
    private int usia_kehamilan = -1;

    /**
     * Creates a new AlbumDAO on each call and looks up albums by this child.
     */
    public ArrayList<Photo.Album> getAlbums(Context context) {
        AlbumDAO albumDAO = new AlbumDAO(context);
        return albumDAO.findByChild(this);
    }

    /**
     * A linked fetus shows its birthdate, with the day, the full month name and the year in the
     * default locale. Every other record shows the age text from getAge.
     */
    public String getAgeOrBirthDate(Context context) {
        if (TYPE_FETUS.equals(type) && tautkan_anak) {
            return getFormattedBirthdate("dd MMMM yyyy", Locale.getDefault());
        } else {
            return getAge(context);
        }
    }

    /**
     * Builds a localised text such as "1 year 2 months 3 days" from a years/months/days period
     * running from the start date to now.
     */
    public String getAge(Context context) {
        Calendar calender = Calendar.getInstance(Locale.getDefault());

        if (type.equals(TYPE_BABY)) {
            calender.setTime(getBirthdateObject());
        }
        else {
            calender.setTime(getLastMensDateObject());
        }

        int year = calender.get(Calendar.YEAR);
        int month = calender.get(Calendar.MONTH) + 1; // 0 represents January!!!
        int dayOfMonth = calender.get(Calendar.DAY_OF_MONTH);

        // Rebuilds the start as midnight in the default zone, so the time of day stored in the
        // parsed Date does not shift the day count.
        DateTime startDate = new DateTime(year, month, dayOfMonth, 0, 0, 0);
        DateTime endDate = new DateTime();
        Period period = new Period(startDate, endDate, PeriodType.yearMonthDay());
        int cYears = period.getYears();
        int cMonths = period.getMonths();
        int cDays = period.getDays();

        String years, months, days;

        // The plural is chosen only for counts above 1, so both 0 and 1 take the singular word.
        if (cYears > 1) {
            years = context.getResources().getString(R.string.years);
        }
        else {
            years = context.getResources().getString(R.string.year);
        }

        if (cMonths > 1) {
            months = context.getResources().getString(R.string.months);
        }
        else {
            months = context.getResources().getString(R.string.month);
        }

        if (cDays > 1) {
            days = context.getResources().getString(R.string.days);
        }
        else {
            days = context.getResources().getString(R.string.day);
        }

        String age;
        // Only the year part is dropped when it is zero; months and days are always printed, even
        // as 0. For example, 0 years 2 months 0 days gives "2 <month word> 0 <day word>".
        if (cYears == 0) {
            age = String.format("%s %s %s %s",
                cMonths, months,
                cDays, days);
        }
        else {
            age = String.format("%s %s %s %s %s %s",
                cYears, years,
                cMonths, months,
                cDays, days);
        }

        return age;
    }

    /**
     * Counts whole months and rounds any leftover day up to the next month. A period of 0y 2m 1d
     * gives 3, and 1y 0m 0d gives 12.
     */
    public int getTipsAge(Date tipsDate) {
        Calendar calender = Calendar.getInstance(Locale.getDefault());
        if (type.equals(TYPE_BABY)) {
            calender.setTime(getBirthdateObject());
        }
        else {
            calender.setTime(getLastMensDateObject());
        }

        int year = calender.get(Calendar.YEAR);
        int month = calender.get(Calendar.MONTH) + 1; // 0 represents January!!!
        int dayOfMonth = calender.get(Calendar.DAY_OF_MONTH);

        DateTime startDate = new DateTime(year, month, dayOfMonth, 0, 0, 0);
        DateTime endDate = new DateTime(tipsDate);
        Period period = new Period(startDate, endDate, PeriodType.yearMonthDay());
        int cYears = period.getYears();
        int cMonths = period.getMonths();
        int cDays = period.getDays();

        if (cDays > 0) {
            cMonths++;
        }

        int age = cYears * 12 + cMonths;

        return age;
    }

    /**
     * Always measures from the birthdate, whatever the type, using plain calendar fields instead
     * of a Joda period. Take a birth on day 20 of month 10 and a tips date on day 5 of month 2 in
     * the next year. The month is earlier, so months = 14 - 10 = 4 and mYear = 0. The day is also
     * earlier, so one month is taken off, giving 3.
     */
    public int getTipsAge2(Date tipsDate) {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.setTime(tipsDate);
        Calendar bornCalendar = Calendar.getInstance(Locale.getDefault());
        bornCalendar.setTime(getBirthdateObject());
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1; // 0 represents January!!!
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

        int year_born = bornCalendar.get(Calendar.YEAR);
        int month_born = bornCalendar.get(Calendar.MONTH) + 1; // 0 represents January!!!
        int dayOfMonth_born = bornCalendar.get(Calendar.DAY_OF_MONTH);

        int months = 0;
        if (month < month_born) months = (month + 12) - month_born;
        else months = month - month_born;
        int mYear = 0;
        if (month < month_born) mYear = (year - 1) - year_born;
        else mYear = year - year_born;
        if (dayOfMonth < dayOfMonth_born) {
            months += mYear * 12 - 1;
        } else
        months += mYear * 12;

        return months;
    }

    /**
     * Both format helpers build a new SimpleDateFormat on each call, in the locale the caller
     * passes.
     */
    public String getFormattedBirthdate(String format, Locale locale) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, locale);
        return sdf.format(getBirthdateObject());
    }

    public String getFormattedTimeOfBirth(String format, Locale locale) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, locale);
        return sdf.format(getTimeOfBirthObject());
    }

    /**
     * Parses with Locale.UK so the digits and pattern do not depend on the device locale. On a
     * ParseException it returns the current date instead of failing.
     */
    public Date getBirthdateObject() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.UK);
        Date date;
        try {
            date = sdf.parse(birthdate);
        }
        catch (ParseException e) {
            date = new Date();
        }
        return date;
    }

    /**
     * Counts whole months from the start date to now, and adds one month only when more than 15
     * days are left over. 3 months 16 days gives 4, while 3 months 15 days gives 3.
     */
    public int getAge() {
        Calendar calender = Calendar.getInstance(Locale.getDefault());

        if (type.equals(TYPE_BABY)) {
            calender.setTime(getBirthdateObject());
        }
        else {
            calender.setTime(getLastMensDateObject());
        }

        int year = calender.get(Calendar.YEAR);
        int month = calender.get(Calendar.MONTH) + 1; // 0 represents January!!!
        int dayOfMonth = calender.get(Calendar.DAY_OF_MONTH);

        DateTime startDate = new DateTime(year, month, dayOfMonth, 0, 0, 0);
        DateTime endDate = new DateTime();
        Period period = new Period(startDate, endDate, PeriodType.yearMonthDay());
        int cYears = period.getYears();
        int cMonths = period.getMonths();
        int cDays = period.getDays();

        int age = cYears * 12 + cMonths + (cDays > 15 ? 1 : 0);

        return age;
    }

    /**
     * Uses the same rounding as getAge(), but measures to the given date instead of now.
     */
    public int getAgeOnDate(Date date) {
        Calendar calender = Calendar.getInstance(Locale.getDefault());

        if (type.equals(TYPE_BABY)) {
            calender.setTime(getBirthdateObject());
        }
        else {
            calender.setTime(getLastMensDateObject());
        }

        int year = calender.get(Calendar.YEAR);
        int month = calender.get(Calendar.MONTH) + 1; // 0 represents January!!!
        int dayOfMonth = calender.get(Calendar.DAY_OF_MONTH);

        DateTime startDate = new DateTime(year, month, dayOfMonth, 0, 0, 0);
        DateTime endDate = new DateTime(date.getTime());
        Period period = new Period(startDate, endDate, PeriodType.yearMonthDay());
        int cYears = period.getYears();
        int cMonths = period.getMonths();
        int cDays = period.getDays();

        int age = cYears * 12 + cMonths + (cDays > 15 ? 1 : 0);

        return age;
    }

    /**
     * Gets months of age from Util.getMonthDifferent(now, birthdate), where a leftover day count
     * above 14 adds one month. Both MonthDenver values use Calendar's zero-based months, so they
     * stay consistent with each other.
     */
    public int calculateAge(int hamil_usia) {
        Calendar calDate = Calendar.getInstance();
        calDate.setTime(getBirthdateObject());

        Calendar cal = Calendar.getInstance();

        int date = calDate.get(Calendar.DATE);
        int month = calDate.get(Calendar.MONTH);
        int year = calDate.get(Calendar.YEAR);

        int cDate = cal.get(Calendar.DATE);
        int cMonth = cal.get(Calendar.MONTH);
        int cYear = cal.get(Calendar.YEAR);

        MonthDenver denver = Util.getMonthDifferent(new MonthDenver(cDate, cMonth, cYear), new MonthDenver(date, month, year));
        int months = denver.year * 12 + denver.month + (denver.date > 14 ? 1 : 0);
        Log.d("Denver", "usia_kehamilan = "+hamil_usia);
        // The correction runs only for a positive gestational age and under 24 months. It passes
        // the missing term as days: 36 weeks gives (40 - 36) * 7 = 28 days. A null result sets
        // months to 0.
        if (hamil_usia > 0 && months < 24) {
            Log.d("Denver", "masuk");
            // corrected age: subtract the weeks missing to a full 40-week term
            denver = Util.getMonthDifferent(new MonthDenver(denver.date, denver.month, denver.year), new MonthDenver((40-hamil_usia)*7,0,0));
            if (denver != null) {
                Log.d("Denver", "delta = " + denver.year + " " + denver.month + " " + denver.date);
                months = denver.year * 12 + denver.month + (denver.date > 14 ? 1 : 0);
            } else {
                Log.d("Denver", "delta null");
                months = 0;
            }
        }
        // Above 24 months, the result is rounded down to a multiple of 3: 26 becomes 24 and 27
        // stays. Exactly 24 is left unchanged.
        if (months > 24 && months % 3 != 0) months = (months / 3) * 3;
        Log.d("DENVER", "ret = "+months);
        return months;
    }

    /**
     * Goes the other way from calculateAge. It adds the whole years and the remaining months to
     * the birthdate; for example, 14 months adds 1 year and 2 months. Under 24 months with a
     * positive gestational age, it also adds the missing-term days, such as 21 days for 37 weeks.
     */
    public Date getDenverDate(int hamil_usia, int months) {
        int year = months / 12;
        int month = months - (year*12);

        Calendar calDate = Calendar.getInstance();
        calDate.setTime(getBirthdateObject());
        calDate.add(Calendar.YEAR, year);
        calDate.add(Calendar.MONTH, month);

        if (hamil_usia > 0 && months < 24) calDate.add(Calendar.DAY_OF_MONTH, (40-hamil_usia)*7);

        return calDate.getTime();
    }

    /**
     * Parses the same way as getBirthdateObject and uses the same fallback to the current date.
     */
    public Date getLastMensDateObject() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.UK);
        Date date;
        try {
            date = sdf.parse(last_mens_date);
        }
        catch (ParseException e) {
            date = new Date();
        }
        return date;
    }

    /**
     * Parsing only HH:mm:ss gives a Date on the epoch day in the default zone; callers should use
     * only its time fields. On a ParseException it falls back to the current moment.
     */
    public Date getTimeOfBirthObject() {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.UK);
        Date date;
        try {
            date = sdf.parse(timeofbirth);
        }
        catch (ParseException e) {
            date = new Date();
        }
        return date;
    }

    /**
     * TYPE_BABY.equals(type) also works when type is null. An unlinked fetus shows a numbered
     * pregnancy label, such as "Kehamilan 2" when hamil_ke is "2".
     */
    public String getFormattedName() {
        if (TYPE_BABY.equals(type) || isTautkan_anak()) {
            return name;
        }
        return String.format("Kehamilan %s", hamil_ke);
    }

    @Override
    public Integer getPK() {
        return id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIdMom() {
        return id_mom;
    }

    public void setIdMom(int id_mom) {
        this.id_mom = id_mom;
    }

    public String getChildType() {
        return type;
    }

    public void setChildType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthDate() {
        return birthdate;
    }

    public void setBirthDate(String birthdate) {
        this.birthdate = birthdate;
    }

    public String getDayOfBirth() {
        return dayofbirth;
    }

    public void setDayOfBirth(String dayofbirth) {
        this.dayofbirth = dayofbirth;
    }

    public String getTimeOfBirth() {
        return timeofbirth;
    }

    public void setTimeOfBirth(String timeofbirth) {
        this.timeofbirth = timeofbirth;
    }

    public String getPlaceOfBirth() {
        return placeofbirth;
    }

    public void setPlaceOfBirth(String placeofbirth) {
        this.placeofbirth = placeofbirth;
    }

    public String getImageUrl() {
        return image_url;
    }

    public void setImageUrl(String image_url) {
        this.image_url = image_url;
    }

    public String getImageUrlThumb() {
        return image_url_thumb;
    }

    public void setImageUrlThumb(String image_url_thumb) {
        this.image_url_thumb = image_url_thumb;
    }

    public String getLastMensDate() {
        return last_mens_date;
    }

    public void setLastMensDate(String last_mens_date) {
        this.last_mens_date = last_mens_date;
    }

    public String getHamilKe() {
        return hamil_ke;
    }

    public void setHamilKe(String hamil_ke) {
        this.hamil_ke = hamil_ke;
    }

    public String getPenyakitHamil() {
        return penyakit_hamil;
    }

    public void setPenyakitHamil(String penyakit_hamil) {
        this.penyakit_hamil = penyakit_hamil;
    }

    public String getKeluhanHamil() {
        return keluhan_hamil;
    }

    public void setKeluhanHamil(String keluhan_hamil) {
        this.keluhan_hamil = keluhan_hamil;
    }

    public int getId_fetus() {
        return id_fetus;
    }

    public void setIdFetus(int id_fetus) {
        this.id_fetus = id_fetus;
    }

    public boolean isTautkan_anak() {
        return tautkan_anak;
    }

    public void setTautkan_anak(boolean tautkan_anak) {
        this.tautkan_anak = tautkan_anak;
    }

    public int getUsia_kehamilan() {
        return usia_kehamilan;
    }

    public void setUsia_kehamilan(int usia_kehamilan) {
        this.usia_kehamilan = usia_kehamilan;
    }
}
