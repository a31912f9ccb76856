/*
 * Turns a JSON array of monthly job records into display strings comparing the current calendar
 * year with the year before it. calculate splits the records by the year prefix of each "month"
 * value and works out how many days each year's figures cover. It then fills the shared data map
 * in three steps: last year's figures, this year's figures, and percentage changes found by
 * parsing those stored strings back into numbers. The day counts are kept in fields because
 * calculate must set them before the save methods divide by them. Callers read the results through
 * getData, under keys prefixed lastYear_, thisYear_ and change_, plus a "month" label.
 */
package com.ralnotec.saicloud.afterlogin;

import android.content.Context;
import android.content.res.Resources;

import com.ralnotec.saicloud.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance holds one result map, and each later calculate call overwrites the same keys in it
 * instead of starting a new map.
 */
public class YearToDateCalculator {

    // Instance Variables
    private Context context;
    /**
     * Days covered by this year's records: the days of the fully listed months plus today's day of
     * the month.
     */
    private int daysThisYear;
    /**
     * Days covered by last year's records, counted back from December. It stays 0 when calculate
     * builds no last-year list, and in that case the null path stores zeros without dividing.
     */
    private int daysLastYear;
    /**
     * Every value is locale-formatted text, not a number, so saveDataForChange must parse the
     * strings back using the same default locale that formatted them.
     */
    private Map<String, String> data = new HashMap<>();

    /**
     * The context is used only to look up month strings in saveMonthLabel.
     */
    public YearToDateCalculator(Context context) {
        this.context = context;
    }

    /**
     * Returns the live map itself, so a later calculate call changes what an earlier caller is
     * holding.
     */
    public Map<String, String> getData(){
        return data;
    }

    /**
     * The per-year saves must run before saveDataForChange(), because it parses the strings they
     * store. The this-year save runs second, so its month label replaces last year's.
     */
    public void calculate(JSONArray response) throws JSONException {

        Calendar calendar = Calendar.getInstance();
        ArrayList<JSONObject> arrayThisYear = getArrayOfMonths(String.valueOf(calendar.get(Calendar.YEAR)), response);
        // Reset on every call, so a null list leaves 0 here rather than the count from a previous
        // run.
        daysThisYear = 0;
        if (arrayThisYear != null) {
            // size - 1 is passed as the number of finished months; for example, three entries give
            // 2, so January and February count in full and today's day of the month is added for
            // the current month.
            daysThisYear = numberOfDaysThisYear(calendar.get(Calendar.YEAR), (arrayThisYear.size() - 1));
        }

        ArrayList<JSONObject> arrayLastYear = null;
        daysLastYear = 0;
        // Last year is looked at only when the response holds more than 12 entries; with 12 or
        // fewer, arrayLastYear stays null and last year's figures become zero strings. Because the
        // response is non-empty here, getArrayOfMonths returns a list, never null.
        if (response.length() > 12) {
            arrayLastYear = getArrayOfMonths(String.valueOf(calendar.get(Calendar.YEAR) - 1), response);
            // Here the full size is passed, because numberOfDaysLastYear counts last year's months
            // back from December.
            daysLastYear = numberOfDaysLastYear(calendar.get(Calendar.YEAR) - 1, arrayLastYear.size());
        }

        saveDataForLastYear(arrayLastYear);
        saveDataForThisYear(arrayThisYear);
        saveDataForChange();
    }

    /**
     * Each change is the signed difference divided, through divideChange, by the absolute
     * last-year value, then multiplied by 100. Using the absolute value keeps a rise positive even
     * when last year's figure is negative. If divideChange returns the plain quotient, last 4.0
     * and this 5.0 give 1.0 / 4.0 = 0.25, which is stored as "25".
     */
    private void saveDataForChange(){
        // NumberFormat e.g. "3,400.00"
        NumberFormat nb = NumberFormat.getInstance();

        // DecimalFormat e.g. "3,400"
        DecimalFormat dmFormat = new DecimalFormat();
        // With no fraction digits, a percentage is rounded in DecimalFormat's default half-even
        // mode, so 12.5 becomes "12".
        dmFormat.setMaximumFractionDigits(0); // mention how much you want after point
        dmFormat.setGroupingUsed(true);
        dmFormat.setGroupingSize(3);

        // Both save methods store all ten keys read below on every path that returns normally, so
        // once they have run, data.get finds a value for each key.
        try {
            // Average Daily Area
            double lastYearAverageDailyArea = nb.parse(data.get("lastYear_avgDailyArea")).doubleValue();
            double thisYearAverageDailyArea = nb.parse(data.get("thisYear_avgDailyArea")).doubleValue();
            double restul = DashboardFunctions.divideChange((thisYearAverageDailyArea - lastYearAverageDailyArea), Math.abs(lastYearAverageDailyArea));
            data.put("change_avgDailyArea", dmFormat.format(restul * 100));

            // Average Print Area
            double lastYearAveragePrintArea = nb.parse(data.get("lastYear_printArea")).doubleValue();
            double thisYearAveragePrintArea = nb.parse(data.get("thisYear_printArea")).doubleValue();
            double restul1 = DashboardFunctions.divideChange((thisYearAveragePrintArea - lastYearAveragePrintArea), Math.abs(lastYearAveragePrintArea));
            data.put("change_printArea", dmFormat.format(restul1 * 100));

            // Average Cut Area
            double lastYearAverageCutArea = nb.parse(data.get("lastYear_cutArea")).doubleValue();
            double thisYearAverageCutArea = nb.parse(data.get("thisYear_cutArea")).doubleValue();
            double restul2 = DashboardFunctions.divideChange((thisYearAverageCutArea - lastYearAverageCutArea), Math.abs(lastYearAverageCutArea));
            data.put("change_cutArea", dmFormat.format(restul2 * 100));

            // Projected Annual Total Area
            double lastYearProjectedAnnualTotalArea = nb.parse(data.get("lastYear_projectedAnnualTotalArea")).doubleValue();
            double thisYearProjectedAnnualTotalArea = nb.parse(data.get("thisYear_projectedAnnualTotalArea")).doubleValue();
            double restul3 = DashboardFunctions.divideChange((thisYearProjectedAnnualTotalArea - lastYearProjectedAnnualTotalArea), Math.abs(lastYearProjectedAnnualTotalArea));
            data.put("change_projectedAnnualTotalArea", dmFormat.format(restul3 * 100));

            // Average Jobs Per Day
            double lastYearAvgJobsPerDay = nb.parse(data.get("lastYear_avgJobsPerDay")).doubleValue();
            double thisYearAvgJobsPerDay = nb.parse(data.get("thisYear_avgJobsPerDay")).doubleValue();
            double restul4 = DashboardFunctions.divideChange((thisYearAvgJobsPerDay - lastYearAvgJobsPerDay), Math.abs(lastYearAvgJobsPerDay));
            data.put("change_avgJobsPerDay", dmFormat.format(restul4 * 100));

            // Prints Per Day
            double lastYearPrintsPerDay = nb.parse(data.get("lastYear_printsPerDay")).doubleValue();
            double thisYearPrintsPerDay = nb.parse(data.get("thisYear_printsPerDay")).doubleValue();
            double restul5 = DashboardFunctions.divideChange((thisYearPrintsPerDay - lastYearPrintsPerDay), Math.abs(lastYearPrintsPerDay));
            data.put("change_printsPerDay", dmFormat.format(restul5 * 100));

            // Cuts Per Day
            double lastYearCutsPerDay = nb.parse(data.get("lastYear_cutsPerDay")).doubleValue();
            double thisYearCutsPerDay = nb.parse(data.get("thisYear_cutsPerDay")).doubleValue();
            double restul6 = DashboardFunctions.divideChange((thisYearCutsPerDay - lastYearCutsPerDay), Math.abs(lastYearCutsPerDay));
            data.put("change_cutsPerDay", dmFormat.format(restul6 * 100));

            // Projected Annual Total Jobs
            double lastYearProjectedAnnualTotalJobs = nb.parse(data.get("lastYear_projectedAnnualTotalJobs")).doubleValue();
            double thisYearProjectedAnnualTotalJobs = nb.parse(data.get("thisYear_projectedAnnualTotalJobs")).doubleValue();
            double restul7 = DashboardFunctions.divideChange((thisYearProjectedAnnualTotalJobs - lastYearProjectedAnnualTotalJobs), Math.abs(lastYearProjectedAnnualTotalJobs));
            data.put("change_projectedAnnualTotalJobs", dmFormat.format(restul7 * 100));

            // Average Print Job Area
            double lastYearAvgPrintJobArea = nb.parse(data.get("lastYear_avgPrintJobArea")).doubleValue();
            double thisYearAvgPrintJobArea = nb.parse(data.get("thisYear_avgPrintJobArea")).doubleValue();
            double restul8 = DashboardFunctions.divideChange((thisYearAvgPrintJobArea - lastYearAvgPrintJobArea), Math.abs(lastYearAvgPrintJobArea));
            data.put("change_avgPrintJobArea", dmFormat.format(restul8 * 100));

            // Average Cut Job Area
            double lastYearAvgCutJobArea = nb.parse(data.get("lastYear_avgCutJobArea")).doubleValue();
            double thisYearAvgCutJobArea = nb.parse(data.get("thisYear_avgCutJobArea")).doubleValue();
            double restul9 = DashboardFunctions.divideChange((thisYearAvgCutJobArea - lastYearAvgCutJobArea), Math.abs(lastYearAvgCutJobArea));
            data.put("change_avgCutJobArea", dmFormat.format(restul9 * 100));

        } catch (ParseException e) {
            // A failed parse ends the whole block. Change keys already put this run stay, the
            // later ones keep whatever value they had before, and no exception reaches the caller.
            e.printStackTrace();
        }
    }

    /**
     * Sums the area and count fields of each monthly record. It then stores per-day rates over
     * daysLastYear, per-job averages, and the summed totals. A null list, which means the response
     * had 12 or fewer entries, stores zero strings for all ten keys.
     */
    private void saveDataForLastYear(ArrayList<JSONObject> array) throws JSONException {

        if (array == null) {
            data.put("lastYear_projectedAnnualTotalArea", "0.0");
            data.put("lastYear_projectedAnnualTotalJobs", "0");
            data.put("lastYear_avgDailyArea", "0.0");
            data.put("lastYear_avgJobsPerDay", "0.0");
            data.put("lastYear_cutArea", "0.0");
            data.put("lastYear_printArea", "0.0");
            data.put("lastYear_printsPerDay", "0.0");
            data.put("lastYear_cutsPerDay", "0.0");
            data.put("lastYear_avgPrintJobArea", "0.0");
            data.put("lastYear_avgCutJobArea", "0.0");
            return;
        }

        double areaLastYear = 0;
        int jobsLastYear = 0;

        double areaLastYearPrint = 0;
        double areaLastYearCut = 0;

        int cutsLastYear = 0;
        int printsLastYear = 0;

        for (int i = 0; i < array.size(); i++) {
            JSONObject object = array.get(i);

            // Each area goes through convertArea before it is summed, so every stored area is in
            // the unit convertArea returns, not the raw JSON value.
            areaLastYear = areaLastYear + DashboardFunctions.convertArea(object.getDouble("area"));
            // getInt and getDouble throw JSONException when a field is missing; the exception
            // propagates out of calculate, so saveDataForChange does not run.
            jobsLastYear = jobsLastYear + object.getInt("count");

            areaLastYearPrint = areaLastYearPrint + DashboardFunctions.convertArea(object.getDouble("area_print"));
            areaLastYearCut = areaLastYearCut + DashboardFunctions.convertArea(object.getDouble("area_cut"));

            cutsLastYear = cutsLastYear + object.getInt("count_cut");
            printsLastYear = printsLastYear + object.getInt("count_print");

            if (i == array.size()-1) {
                // The month number is read from index 5 onward, past the four year characters and
                // the character after them, so a trailing "07" gives 7. Non-digit text there
                // throws NumberFormatException out of calculate.
                int month = Integer.parseInt(object.getString("month").substring(5));
                saveMonthLabel(month);
            }
        }

        // One fraction digit with groups of three, so 12345.67 formats as "12,345.7" in a locale
        // that uses those separators.
        DecimalFormat dmFormat = new DecimalFormat();
        dmFormat.setMaximumFractionDigits(1); // mention how much you want after point
        dmFormat.setGroupingUsed(true);
        dmFormat.setGroupingSize(3);
        
        // This is a double division, so zero days yields NaN or Infinity rather than an exception.
        // The per-job averages go through divideChange, so a zero count gives 0.
        double averageDailyArea = (areaLastYear / daysLastYear);

        // Each area is paired with its own job count; for example, 300 print area over 60 prints
        // gives 5.
        double averagePrintJobArea = DashboardFunctions.divideChange(areaLastYearPrint, printsLastYear);
        double averageCutJobArea = DashboardFunctions.divideChange(areaLastYearCut, cutsLastYear);

        // And we fuckingly save it all!
        data.put("lastYear_avgPrintJobArea", dmFormat.format(averagePrintJobArea));
        data.put("lastYear_avgCutJobArea", dmFormat.format(averageCutJobArea));

        data.put("lastYear_avgDailyArea", dmFormat.format(averageDailyArea));
        // The printArea and cutArea keys hold per-day rates, not totals.
        data.put("lastYear_printArea", dmFormat.format(areaLastYearPrint / daysLastYear));
        data.put("lastYear_cutArea", dmFormat.format(areaLastYearCut / daysLastYear));

        // The cast forces double division. Without it, an int count over int days would truncate,
        // so 7 jobs over 2 days would give 3 instead of 3.5.
        data.put("lastYear_avgJobsPerDay", dmFormat.format((double)jobsLastYear / daysLastYear));
        data.put("lastYear_printsPerDay", dmFormat.format((double)printsLastYear / daysLastYear));
        data.put("lastYear_cutsPerDay", dmFormat.format((double)cutsLastYear / daysLastYear));

        // Totals are rounded to whole numbers. For last year, the projected keys hold the summed
        // area and job count as they are, with no scaling to 365 days.
        dmFormat.setMaximumFractionDigits(0);
        data.put("lastYear_projectedAnnualTotalArea", dmFormat.format(areaLastYear));
        data.put("lastYear_projectedAnnualTotalJobs", dmFormat.format(jobsLastYear));
    }

    /**
     * A non-null but empty array stores 0 per day for the totals and 0 for the per-job averages,
     * and sets no month label.
     */
    private void saveDataForThisYear(ArrayList<JSONObject> array) throws JSONException {

        // Reached only when the response was empty, the one case where getArrayOfMonths returns
        // null.
        if (array == null) {
            data.put("thisYear_projectedAnnualTotalArea", "0.0");
            data.put("thisYear_projectedAnnualTotalJobs", "0");
            data.put("thisYear_avgDailyArea", "0.0");
            data.put("thisYear_avgJobsPerDay", "0.0");
            data.put("thisYear_cutArea", "0.0");
            data.put("thisYear_printArea", "0.0");
            data.put("thisYear_printsPerDay", "0.0");
            data.put("thisYear_cutsPerDay", "0.0");
            data.put("thisYear_avgPrintJobArea", "0.0");
            data.put("thisYear_avgCutJobArea", "0.0");
            return;
        }

        double areaThisYear = 0;
        int jobsThisYear = 0;

        double areaThisYearPrint = 0;
        double areaThisYearCut = 0;

        int cutsThisYear = 0;
        int printsThisYear = 0;

        for (int i = 0; i < array.size(); i++) {
            JSONObject object = array.get(i);

            areaThisYear = areaThisYear + DashboardFunctions.convertArea(object.getDouble("area"));
            jobsThisYear = jobsThisYear + object.getInt("count");

            areaThisYearPrint = areaThisYearPrint + DashboardFunctions.convertArea(object.getDouble("area_print"));
            areaThisYearCut = areaThisYearCut + DashboardFunctions.convertArea(object.getDouble("area_cut"));

            cutsThisYear = cutsThisYear + object.getInt("count_cut");
            printsThisYear = printsThisYear + object.getInt("count_print");

            if (i == array.size()-1) {
                int month = Integer.parseInt(object.getString("month").substring(5));
                saveMonthLabel(month);
            }
        }

        DecimalFormat dmFormat = new DecimalFormat();
        dmFormat.setMaximumFractionDigits(1); // mention how much you want after point
        dmFormat.setGroupingUsed(true);
        dmFormat.setGroupingSize(3);
        
        // For a non-null list, daysThisYear always includes today's day of the month, so it is at
        // least 1 and these divisions do not hit zero.
        double averageDailyArea = areaThisYear / daysThisYear;
        double averageJobsPerDay = (double)jobsThisYear / daysThisYear;

        double averagePrintJobArea = DashboardFunctions.divideChange(areaThisYearPrint, printsThisYear);
        double averageCutJobArea = DashboardFunctions.divideChange(areaThisYearCut, cutsThisYear);

        // And we fuckingly save it all!
        data.put("thisYear_avgPrintJobArea", dmFormat.format(averagePrintJobArea));
        data.put("thisYear_avgCutJobArea", dmFormat.format(averageCutJobArea));

        data.put("thisYear_avgDailyArea", dmFormat.format(averageDailyArea));
        data.put("thisYear_printArea", dmFormat.format(areaThisYearPrint / daysThisYear));
        data.put("thisYear_cutArea", dmFormat.format(areaThisYearCut / daysThisYear));

        data.put("thisYear_avgJobsPerDay", dmFormat.format(averageJobsPerDay));
        data.put("thisYear_printsPerDay", dmFormat.format((double)printsThisYear / daysThisYear));
        data.put("thisYear_cutsPerDay", dmFormat.format((double)cutsThisYear / daysThisYear));

        dmFormat.setMaximumFractionDigits(0);
        // The projection scales the daily average to a 365-day year; for example, 800 area over 40
        // days is 20 per day, stored as "7,300".
        data.put("thisYear_projectedAnnualTotalArea", dmFormat.format(averageDailyArea * 365));
        data.put("thisYear_projectedAnnualTotalJobs", dmFormat.format(averageJobsPerDay * 365));
    }

    /**
     * Builds a range label that always starts at January; for example, 3 gives the January string,
     * " - ", then the March string.
     */
    private void saveMonthLabel(int month) {
        Resources resources = context.getResources();
        String label = resources.getString(R.string.stringMonth_JANUARY) + " - ";

        switch (month) {
            case 1 :
                label += resources.getString(R.string.stringMonth_JANUARY);
                break;
            case 2 :
                label += resources.getString(R.string.stringMonth_FEBRUARY);
                break;
            case 3 :
                label += resources.getString(R.string.stringMonth_MARCH);
                break;
            case 4 :
                label += resources.getString(R.string.stringMonth_APRIL);
                break;
            case 5 :
                label += resources.getString(R.string.stringMonth_MAY);
                break;
            case 6 :
                label += resources.getString(R.string.stringMonth_JUNE);
                break;
            case 7 :
                label += resources.getString(R.string.stringMonth_JULY);
                break;
            case 8 :
                label += resources.getString(R.string.stringMonth_AUGUST);
                break;
            case 9 :
                label += resources.getString(R.string.stringMonth_SEPTEMBER);
                break;
            case 10 :
                label += resources.getString(R.string.stringMonth_OCTOBER);
                break;
            case 11 :
                label += resources.getString(R.string.stringMonth_NOVEMBER);
                break;
            case 12 :
                label += resources.getString(R.string.stringMonth_DECEMBER);
                break;
            // Any value outside 1 to 12, including 0 from a "00" month, ends the label with the
            // error string instead of throwing.
            default :
                label += resources.getString(R.string.Dashboard_Error);
                break;
        }
        // If neither year's list has elements, no label is put, so the label from a previous run
        // stays.
        data.put("month", label);
    }

    /**
     * Keeps, in response order, the records whose "month" text starts with searchYear in its first
     * four characters. An empty response returns null, while a non-empty response with no match
     * returns an empty list, and callers treat these two cases differently.
     */
    private ArrayList<JSONObject> getArrayOfMonths(String searchYear, JSONArray response) throws JSONException {

        if (response.length() != 0) {
            ArrayList<JSONObject> array = new ArrayList<>();

            for (int i = 0; i < response.length(); i++) {
                JSONObject object = response.getJSONObject(i);
                // substring(0, 4) throws StringIndexOutOfBoundsException for a month value shorter
                // than four characters.
                String year = object.getString("month").substring(0, 4);
                if (year.equalsIgnoreCase(searchYear)) {
                    array.add(object);
                }
            }
            return array;
        }
        return null;
    }

    /**
     * Returns the days from the start of the year up to today, where month is the count of
     * finished months. Each case adds up those months' lengths, with February taken from
     * daysInFebruary, and today's day of the month is added at the end. With February at 28 and
     * today the 15th, month 2 gives 31 + 28 + 15 = 74.
     */
    private int numberOfDaysThisYear(int year, int month) {
        int days = 0;
        int February = DashboardFunctions.daysInFebruary(year);

        // Values outside 1 to 11 match no case, so only the day of the month is counted: month 0
        // for a single January entry, or -1 for an empty list.
        switch (month) {
            case 1 : {
                days = 31;
                break;
            }
            case 2 : {
                days = 31 + February;
                break;
            }
            case 3 : {
                days = 62 + February;
                break;
            }
            case 4 : {
                days = 92 + February;
                break;
            }
            case 5 : {
                days = 123 + February;
                break;
            }
            case 6 : {
                days = 153 + February;
                break;
            }
            case 7 : {
                days = 184 + February;
                break;
            }
            case 8 : {
                days = 215 + February;
                break;
            }
            case 9 : {
                days = 245 + February;
                break;
            }
            case 10 : {
                days = 276 + February;
                break;
            }
            case 11 : {
                days = 306 + February;
                break;
            }
        }

        // Adding today's day of the month counts the current month only up to today, including
        // today itself.
        days += Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        return days;
    }

    /**
     * Counts the days in the last month months of the given year, ending with December. For
     * example, 1 gives December's 31, 2 adds November for 61, and 3 adds October for 92. Any size
     * outside 0 to 12 matches no case and returns -1.
     */
    private int numberOfDaysLastYear(int year, int month) {
        int days = -1;
        int February = DashboardFunctions.daysInFebruary(year);

        switch (month) {
            case 0 : {
                days = 0;
                break;
            }
            case 1 : {
                days = 31;
                break;
            }
            case 2 : {
                days = 61;
                break;
            }
            case 3 : {
                days = 92;
                break;
            }
            case 4 : {
                days = 122;
                break;
            }
            case 5 : {
                days = 153;
                break;
            }
            case 6 : {
                days = 184;
                break;
            }
            case 7 : {
                days = 214;
                break;
            }
            case 8 : {
                days = 245;
                break;
            }
            case 9 : {
                days = 275;
                break;
            }
            case 10 : {
                days = 306;
                break;
            }
            case 11 : {
                // February enters only once eleven months are counted back from December, so its
                // leap-year-dependent length is added from this case on.
                days = 306 + February;
                break;
            }
            case 12 : {
                days = 337 + February;
                break;
            }
        }
        return days;
    }
}
