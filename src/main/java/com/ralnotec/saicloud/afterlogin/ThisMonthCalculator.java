/*
 * Turns a month-by-month summary array into display strings for the dashboard's current-month
 * panel. calculate treats the last entry as the current month and the entry twelve positions
 * before it as the same month a year earlier. It then fills the shared data map in a fixed order:
 * this-month figures, then last-year figures, then percentage changes parsed back from the first
 * two sets. Each figure is a per-day rate or a month total formatted with DecimalFormat. Callers
 * read the results through getData, and a missing entry yields "0.0" strings instead of figures.
 */
package com.ralnotec.saicloud.afterlogin;

import android.content.Context;

import com.ralnotec.saicloud.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThisMonthCalculator {

    /**
     * Used only to look up the localized month names and the error label in
     * saveMonthLabelsWithMonth.
     */
    private Context context;

    /**
     * Result map shared by all save methods, with keys prefixed thisMonth_, lastYear_ and change_,
     * plus "month". It lives across calls, so a second calculate overwrites keys in place. When
     * the array is empty, "month" keeps its old value, or stays absent.
     */
    private Map<String, String> data = new HashMap<String, String>();


    public ThisMonthCalculator(Context context) {
        this.context = context;

    }

    /**
     * The indexing treats the array as consecutive months with the newest last. Throws
     * JSONException if a used entry lacks a field or has the wrong type for it.
     */
    public void calculate(JSONArray itemsSummary) throws JSONException {
        JSONObject thisYearData, lastYearData;

        /**
         * Get data objects
         * This year data will be used for getting Month Name, daysInMonth & MonthNumber
         */
        int lengthOfJSONArray = itemsSummary.length();


        if (itemsSummary.length() > 0) {
            // The last element is the current month. An empty array leaves it null, which makes
            // saveDataForThisYear write zeros.
            thisYearData = itemsSummary.getJSONObject(lengthOfJSONArray - 1);
        } else {
            thisYearData = null;
        }

        if (itemsSummary.length() > 12) {
            // At least 13 entries are needed so that length - 13 is a valid index. With 24 entries
            // this picks index 11, twelve positions before index 23.
            lastYearData = itemsSummary.getJSONObject(lengthOfJSONArray - 13);
        } else {
            lastYearData = null;
        }

        /**
         * Save data
         */

        saveDataForThisYear(thisYearData);
        // Order matters: saveDataForChange parses strings written by both earlier calls. The
        // last-year call runs second, so it sets the month label when both entries exist.
        saveDataForLastYear(lastYearData);
        saveDataForChange();

    }

    /**
     * Returns the live map, not a copy, so later calculate calls change what the caller holds.
     */
    public Map<String, String> getData() {
        return data;
    }

    /**
     * Divides this month's totals by the days counted so far and projects month totals from the
     * daily rates. A null entry stores "0.0" for all eight keys so saveDataForChange can still
     * parse them.
     */
    private void saveDataForThisYear(JSONObject thisyear) throws JSONException {

        if (thisyear == null) {
            data.put("thisMonth_avgDailyArea", "0.0");
            data.put("thisMonth_printArea", "0.0");
            data.put("thisMonth_cutArea", "0.0");
            data.put("thisMonth_projectedTotalArea", "0.0");
            data.put("thisMonth_jobsPerDay", "0.0");
            data.put("thisMonth_printsPerDay", "0.0");
            data.put("thisMonth_cutsPerDay", "0.0");
            data.put("thisMonth_projectedMonthTotalJobs", "0.0");
        } else {

            /**
             * Month
             */
            // the month number starts at index 5 of the month string
            int monthNumber = Integer.parseInt(thisyear.getString("month").substring(5));

            saveMonthLabelsWithMonth(monthNumber);

            /**
             * Days in a month
             */
            /**
             * Get calendar
             */
            Calendar cal = Calendar.getInstance();
            // The month length is looked up for the current calendar year, whatever year the entry
            // belongs to.
            int daysInMonth = DashboardFunctions.getNumberOfDays(monthNumber, cal.get(Calendar.YEAR));
            // Past months divide by their full length, so their projection equals their actual
            // total.
            int daysElapsed = daysInMonth;

            /**
             * If this is our current month, cap the numbers of days elapsed.
             */
            if (cal.get(Calendar.MONTH) + 1 == monthNumber) {
                // On day 10 of a 30-day month, an area of 200 gives 20.0 per day and a projection
                // of 20 × 30 = 600.
                daysElapsed = cal.get(Calendar.DAY_OF_MONTH);
            }

            /**
             *  Area
             */
            double areaAdjusted;
            double area_cut;
            double area_print;
            double areaOriginal = thisyear.getDouble("area");
            // All three areas pass through convertArea before any division, so every area output
            // is in the converted unit.
            areaAdjusted = DashboardFunctions.convertArea(areaOriginal);

            areaOriginal = thisyear.getDouble("area_cut");
            area_cut = DashboardFunctions.convertArea(areaOriginal);

            areaOriginal = thisyear.getDouble("area_print");
            area_print = DashboardFunctions.convertArea(areaOriginal);


            /**
             * Number of Jobs
             */
            int count = thisyear.getInt("count");
            int count_cut = thisyear.getInt("count_cut");
            int count_print = thisyear.getInt("count_print");

            /**
             * Results
             */
            DecimalFormat df = new DecimalFormat();

            /**
             * Set the max number of fraction digits to 1
             */
            df.setMaximumFractionDigits(1);
            // DAY_OF_MONTH starts at 1, so the current-month divisor is never zero. The double
            // cast keeps 25 jobs over 10 days at 2.5 rather than 2.
            double avgDailyArea = areaAdjusted / daysElapsed;
            double jobsPerDay = (double) count / daysElapsed;
            // With one fraction digit, 2.46 is stored as "2.5". These rounded strings are what
            // saveDataForChange parses later.
            data.put("thisMonth_avgDailyArea", df.format(avgDailyArea));
            data.put("thisMonth_printArea", df.format(area_print / daysElapsed));
            data.put("thisMonth_cutArea", df.format(area_cut / daysElapsed));
            /**
             * Set the max number of fraction digits to 0
             */
            df.setMaximumFractionDigits(0);
            // The projection uses the unrounded daily rate but drops all decimals, e.g. 20.04 × 30
            // = 601.2 becomes "601".
            data.put("thisMonth_projectedTotalArea", df.format(avgDailyArea * daysInMonth));
            /**
             * Set the max number of fraction digits to 1
             */
            df.setMaximumFractionDigits(1);
            data.put("thisMonth_jobsPerDay", df.format(jobsPerDay));
            data.put("thisMonth_printsPerDay", df.format((double) count_print / daysElapsed));
            data.put("thisMonth_cutsPerDay", df.format((double) count_cut / daysElapsed));
            // The jobs projection keeps up to one decimal, unlike the area projection: 2.5 per day
            // over 30 days gives "75".
            data.put("thisMonth_projectedMonthTotalJobs", df.format(jobsPerDay * daysInMonth));

        }

    }

    /**
     * Treats the entry as a finished month: every rate divides by that month's full length in the
     * previous calendar year, with no elapsed-day cap. A null entry stores "0.0" for all eight
     * keys.
     */
    private void saveDataForLastYear(JSONObject lastyear) throws JSONException {

        if (lastyear == null) {
            data.put("lastYear_avgDailyArea", "0.0");
            data.put("lastYear_printArea", "0.0");
            data.put("lastYear_cutArea", "0.0");
            data.put("lastYear_projectedTotalArea", "0.0");
            data.put("lastYear_jobsPerDay", "0.0");
            data.put("lastYear_printsPerDay", "0.0");
            data.put("lastYear_cutsPerDay", "0.0");
            data.put("lastYear_projectedMonthTotalJobs", "0.0");
        } else {

            /**
             * Month
             */
            // the month number starts at index 5 of the month string
            int monthNumber = Integer.parseInt(lastyear.getString("month").substring(5));
            // Overwrites the label set by saveDataForThisYear, since calculate runs this second.
            saveMonthLabelsWithMonth(monthNumber);
            /**
             * Days in a month
             */
            /**
             * Get calendar
             */
            Calendar cal = Calendar.getInstance();
            DashboardFunctions.getNumberOfDays(monthNumber, cal.get(Calendar.YEAR) - 1);
            /**
             * The divisor is the number of days of the entry's month in the previous year.
             */
            int daysElapsed;
            daysElapsed = DashboardFunctions.getNumberOfDays(monthNumber, cal.get(Calendar.YEAR) - 1);

            /**
             *  Area
             */
            double areaAdjusted;
            double area_cut;
            double area_print;

            double areaOriginal = lastyear.getDouble("area");
            areaAdjusted = DashboardFunctions.convertArea(areaOriginal);
            areaOriginal = lastyear.getDouble("area_cut");
            area_cut = DashboardFunctions.convertArea(areaOriginal);
            areaOriginal = lastyear.getDouble("area_print");
            area_print = DashboardFunctions.convertArea(areaOriginal);
            /**
             * Number of Jobs
             */
            int count = lastyear.getInt("count");
            int count_cut = lastyear.getInt("count_cut");
            int count_print = lastyear.getInt("count_print");

            /**
             * Results
             */
            DecimalFormat df = new DecimalFormat();
            /**
             * Set the max number of fraction digits to 1
             */
            df.setMaximumFractionDigits(1);
            // Grouping every three digits makes 1234.5 format as "1,234.5" in a locale with comma
            // separators. The NumberFormat in saveDataForChange reads grouped strings back.
            df.setGroupingUsed(true);
            df.setGroupingSize(3);
            data.put("lastYear_avgDailyArea", df.format(areaAdjusted / daysElapsed));
            data.put("lastYear_printArea", df.format(area_print / daysElapsed));
            data.put("lastYear_cutArea", df.format(area_cut / daysElapsed));
            /**
             * Set the max number of fraction digits to 0
             */
            df.setMaximumFractionDigits(0);
            // This key holds the month's actual converted area rounded to a whole number, not a
            // projection. It is paired with the this-month projection in the change step.
            data.put("lastYear_projectedTotalArea", df.format(areaAdjusted));
            /**
             * Set the max number of fraction digits to 1
             */
            df.setMaximumFractionDigits(1);
            data.put("lastYear_jobsPerDay", df.format((double) count / daysElapsed));
            data.put("lastYear_printsPerDay", df.format((double) count_print / daysElapsed));
            data.put("lastYear_cutsPerDay", df.format((double) count_cut / daysElapsed));
            // Likewise, the jobs key holds the month's real job count, shown as a whole number.
            data.put("lastYear_projectedMonthTotalJobs", df.format(count));

        }

    }

    /**
     * Maps 1 to 12 to the localized month name under "month". Any other number stores the
     * Dashboard_Error string instead.
     */
    private void saveMonthLabelsWithMonth(int monthNumber) {
        switch (monthNumber) {
            case 1:
                data.put("month", context.getResources().getString(R.string.stringMonth_JANUARY));
                break;
            case 2:
                data.put("month", context.getResources().getString(R.string.stringMonth_FEBRUARY));
                break;
            case 3:
                data.put("month", context.getResources().getString(R.string.stringMonth_MARCH));
                break;
            case 4:
                data.put("month", context.getResources().getString(R.string.stringMonth_APRIL));
                break;
            case 5:
                data.put("month", context.getResources().getString(R.string.stringMonth_MAY));
                break;
            case 6:
                data.put("month", context.getResources().getString(R.string.stringMonth_JUNE));
                break;
            case 7:
                data.put("month", context.getResources().getString(R.string.stringMonth_JULY));
                break;
            case 8:
                data.put("month", context.getResources().getString(R.string.stringMonth_AUGUST));
                break;
            case 9:
                data.put("month", context.getResources().getString(R.string.stringMonth_SEPTEMBER));
                break;
            case 10:
                data.put("month", context.getResources().getString(R.string.stringMonth_OCTOBER));
                break;
            case 11:
                data.put("month", context.getResources().getString(R.string.stringMonth_NOVEMBER));
                break;
            case 12:
                data.put("month", context.getResources().getString(R.string.stringMonth_DECEMBER));
                break;
            default:
                data.put("month", context.getResources().getString(R.string.Dashboard_Error));
                break;
        }

    }

    /**
     * Builds each change_ key as a percentage difference between the matching thisMonth_ and
     * lastYear_ strings. It reads the stored rounded text rather than the raw doubles. Both save
     * methods write all eight keys read here in either branch, so each lookup finds a value.
     */
    private void saveDataForChange() {
        // Parses with the default locale, the same one the DecimalFormat instances used when
        // writing, so grouping separators and decimal marks match.
        NumberFormat nf = NumberFormat.getInstance();
        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(0);
        df.setGroupingUsed(true);
        df.setGroupingSize(3);
        try {
            double thisYear, lastYear;
            double change;

            lastYear = nf.parse(data.get("lastYear_avgDailyArea")).doubleValue();
            thisYear = nf.parse(data.get("thisMonth_avgDailyArea")).doubleValue();
            // The difference goes to divideChange together with last year's absolute value. A zero
            // last-year value, the "0.0" fallback, is left to divideChange to handle.
            change = DashboardFunctions.divideChange(thisYear - lastYear, Math.abs(lastYear));
            // Scaled by 100 and shown without decimals, so a ratio of 0.254 appears as "25".
            data.put("change_avgDailyArea", df.format(change * 100.0));
            lastYear = nf.parse(data.get("lastYear_printArea")).doubleValue();
            thisYear = nf.parse(data.get("thisMonth_printArea")).doubleValue();
            change = DashboardFunctions.divideChange(thisYear - lastYear, Math.abs(lastYear));
            data.put("change_printArea", df.format(change * 100.0));
            lastYear = nf.parse(data.get("lastYear_cutArea")).doubleValue();
            thisYear = nf.parse(data.get("thisMonth_cutArea")).doubleValue();
            change = DashboardFunctions.divideChange(thisYear - lastYear, Math.abs(lastYear));
            data.put("change_cutArea", df.format(change * 100.0));
            lastYear = nf.parse(data.get("lastYear_projectedTotalArea")).doubleValue();
            thisYear = nf.parse(data.get("thisMonth_projectedTotalArea")).doubleValue();
            change = DashboardFunctions.divideChange(thisYear - lastYear, Math.abs(lastYear));
            data.put("change_projectedTotalArea", df.format(change * 100.0));
            lastYear = nf.parse(data.get("lastYear_jobsPerDay")).doubleValue();
            thisYear = nf.parse(data.get("thisMonth_jobsPerDay")).doubleValue();
            change = DashboardFunctions.divideChange(thisYear - lastYear, Math.abs(lastYear));
            data.put("change_jobsPerDay", df.format(change * 100.0));
            lastYear = nf.parse(data.get("lastYear_printsPerDay")).doubleValue();
            thisYear = nf.parse(data.get("thisMonth_printsPerDay")).doubleValue();
            change = DashboardFunctions.divideChange(thisYear - lastYear, Math.abs(lastYear));
            data.put("change_printsPerDay", df.format(change * 100.0));
            lastYear = nf.parse(data.get("lastYear_cutsPerDay")).doubleValue();
            thisYear = nf.parse(data.get("thisMonth_cutsPerDay")).doubleValue();
            change = DashboardFunctions.divideChange(thisYear - lastYear, Math.abs(lastYear));
            data.put("change_cutsPerDay", df.format(change * 100.0));
            lastYear = nf.parse(data.get("lastYear_projectedMonthTotalJobs")).doubleValue();
            thisYear = nf.parse(data.get("thisMonth_projectedMonthTotalJobs")).doubleValue();
            change = DashboardFunctions.divideChange(thisYear - lastYear, Math.abs(lastYear));
            data.put("change_projectedMonthTotalJobs", df.format(change * 100.0));
        } catch (ParseException e) {
            e.printStackTrace();
        }


    }
}
