/*
 * Holds a menu name with a date in epoch milliseconds and formats that date as day, full month
 * name and year in a caller-chosen locale; getId gives 1 for every instance.
 */
package app.models.db;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class UD_NutritionMenu {
    public long date;
    public String name;

    public UD_NutritionMenu(long date, String name) {
        this.date = date;
        this.name = name;
    }

    public int getId() {
        return 1;
    }

    public String getReadableDate(Locale locale) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMMM y", locale);
        return simpleDateFormat.format(date);
    }
}
