/*
 * Reformats date strings: one method turns a matching year-month-day string into day.month.year
 * and passes anything else through, the other parses with a given pattern and formats with another
 * in German locale.
 */
package de.pelsavia.framework.utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DateConverter extends BasicClass
{
    public String convert(String string)
    {
        // Null returns null; strings not matching the pattern come back unchanged, so 07.03.2024
        // stays as it is.
        if (string == null)
        {
            getLogger().error("Konnte den Datumsstring nicht konvertieren, da null");
            return null;
        }

        if (checkYyyyMmDd(string))
        {
            return convertYyyyMmDd(string);
        }

        return string;
    }

    @SuppressWarnings("SameParameterValue")
    public String convert(String dateString, String inputPattern, String outputPattern)
    {
        String dateMod = "";

        try
        {
            // Null, empty or unparseable input gives an empty string; the input pattern uses the
            // default locale, the output German.
            if (dateString != null && !dateString.isEmpty())
            {
                SimpleDateFormat curFormater = new SimpleDateFormat(inputPattern);
                Date dateObj = curFormater.parse(dateString);
                SimpleDateFormat postFormater = new SimpleDateFormat(outputPattern, Locale.GERMANY);
                dateMod = postFormater.format(dateObj);
            }
        }

        catch (ParseException e)
        {
            getLogger().error(e);
        }

        return dateMod;
    }

    private boolean checkYyyyMmDd(String string)
    {
        // matches() needs the whole string to fit: years 1900-2099, month and day with an optional
        // leading zero, so 2024-3-7 passes and 1899-01-01 does not.
        Pattern pattern = Pattern.compile("((19|20)\\d\\d)-(0?[1-9]|1[012])-(0?[1-9]|[12][0-9]|3[01])");
        Matcher matcher = pattern.matcher(string);

        return matcher.matches();
    }

    private String convertYyyyMmDd(String string)
    {
        String[] items;
        items = string.split("-");

        if (items.length < 3)
        {
            getLogger().error("Konnte den Datumsstring nicht konvertieren, da der Eingangsstring nicht korrekt war");
            return "";
        }

        //day
        string = items[2];
        string += ".";

        //month
        string += items[1];
        string += ".";

        //year
        string += items[0];

        return string;
    }
}
