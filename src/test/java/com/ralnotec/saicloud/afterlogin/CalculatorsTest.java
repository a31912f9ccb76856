/*
 * Feeds the dashboard's calculators hand-built monthly totals and checks the figures they return
 * as strings, section by section. calculate() turns a fixed 24-month pattern into JSON months with
 * areas in square inches and hands them to DashboardCalculator, whose getData() maps each section
 * name to its labelled figures. It also fills count and area, so the year-to-date check can derive
 * its expectations from the same pattern. Other checks build their own month arrays, either empty
 * or all zero, or call YearToDateCalculator directly. Expected texts with decimals are built with
 * DecimalFormat in the default locale.
 */
package com.ralnotec.saicloud.afterlogin;

import static org.junit.Assert.assertEquals;

import java.text.DecimalFormat;
import java.time.LocalDate;
import java.time.Year;
import java.time.YearMonth;
import java.time.format.TextStyle;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The dashboard's calculators on 24 months up to the current one, oldest first, in an imperial account. */
@RunWith(RobolectricTestRunner.class)
public class CalculatorsTest {

    /**
     * Taken once per instance; every month in the data and every expected month name is counted
     * back from it.
     */
    private final YearMonth now = YearMonth.now();
    /**
     * Jobs per slot, index 0 the oldest month and 23 the current one; only calculate() fills it.
     */
    private final int[] count = new int[24];
    /**
     * Kept in square feet while the JSON gets square inches, so sums here compare directly with
     * the shown figures.
     */
    private final double[] area = new double[24]; // square feet

    /**
     * Every month 100 jobs (60 prints) over 1000 sq ft (600 printed), except: 12 months ago 50 jobs
     * (30 prints) over 500 (300); the 3 months before this one 12 jobs (9 prints) over 30 (27) each;
     * the same 3 months a year earlier 6 jobs (3 prints) over 15 (12) each.
     */
    private Map<String, Map<String, String>> calculate() throws Exception {
        JSONArray months = new JSONArray();
        for (int k = 0; k < 24; k++) {
            int jobs = 100, prints = 60;
            double sqft = 1000, printed = 600;
            // k 11 is twelve months back (23 - 11), the current month one year ago.
            if (k == 11) {
                jobs = 50; prints = 30; sqft = 500; printed = 300;
            } else if (k >= 20 && k <= 22) {
                // k 20 to 22 are three, two and one months back: the last-three-months window.
                jobs = 12; prints = 9; sqft = 30; printed = 27;
            } else if (k >= 8 && k <= 10) {
                // k 8 to 10 are 15, 14 and 13 months back, the same three months a year earlier;
                // the branches cover disjoint indexes, so their order does not matter.
                jobs = 6; prints = 3; sqft = 15; printed = 12;
            }
            count[k] = jobs;
            area[k] = sqft;
            // minusMonths(23 - k) makes k 0 the month 23 back and k 23 the current month, giving
            // an oldest-first array.
            months.put(month(now.minusMonths(23 - k), jobs, prints, sqft, printed));
        }
        return new DashboardCalculator(RuntimeEnvironment.getApplication(), months).getData();
    }

    private static JSONObject month(YearMonth m, int jobs, int prints, double sqft, double printed) throws Exception {
        // YearMonth.toString gives the yyyy-MM key; cut figures are the totals minus the print
        // ones, and each square-foot area times 144 becomes square inches, so 1000 sq ft is sent
        // as 144000. Lengths are zero throughout.
        return new JSONObject().put("month", m.toString())
                .put("count", jobs).put("count_print", prints).put("count_cut", jobs - prints)
                .put("area", sqft * 144).put("area_print", printed * 144).put("area_cut", (sqft - printed) * 144)
                .put("length", 0).put("length_print", 0).put("length_cut", 0);
    }

    @Test
    public void thisMonthIsSetAgainstTheSameMonthLastYear() throws Exception {
        Map<String, String> d = calculate().get("thisMonthData");
        assertEquals(name(now), d.get("month"));
        // Only the days so far count for this month: on the 10th, 100 jobs give 10 a day.
        assertEquals(one(100.0 / LocalDate.now().getDayOfMonth()), d.get("thisMonth_jobsPerDay"));
        // Last year's month is divided by its full length: 50 jobs over a 31-day month give 1.6.
        assertEquals(one(50.0 / now.minusYears(1).lengthOfMonth()), d.get("lastYear_jobsPerDay"));
        // A past month's projected totals equal its actual ones, here 500 sq ft and 50 jobs from k
        // 11.
        assertEquals("500", d.get("lastYear_projectedTotalArea"));
        assertEquals("50", d.get("lastYear_projectedMonthTotalJobs"));
    }

    @Test
    public void lastThreeMonthsAreTheThreeBeforeThisOneAgainstTheSameMonthsLastYear() throws Exception {
        Map<String, String> d = calculate().get("last3MonthsData");
        assertEquals(name(now.minusMonths(3)) + " - " + name(now.minusMonths(1)), d.get("month"));
        // Worked figures: 3 × 12 jobs = 36 and 3 × 30 sq ft = 90, so 90 / 36 = 2.5 a job and 27 /
        // 9 = 3 a print. A year earlier 3 × 15 = 45 sq ft and 12 / 3 = 4 a print. Changes are
        // percentages: 36 against 18 jobs and 90 against 45 sq ft give 100, 2.5 against 2.5 gives
        // 0, and 3 against 4 gives -25.
        assertEquals("36", d.get("last3Months_totalJobs"));
        assertEquals("90", d.get("last3Months_totalArea"));
        assertEquals("2.5", d.get("last3Months_avgSizeOfJobs"));
        assertEquals("3", d.get("last3Months_avgPrintJobArea"));
        assertEquals("45", d.get("lastYear_totalArea"));
        assertEquals("4", d.get("lastYear_avgPrintJobArea"));
        assertEquals("100", d.get("change_totalJobs"));
        assertEquals("100", d.get("change_totalArea"));
        assertEquals("0", d.get("change_avgSizeOfJobs"));
        assertEquals("-25", d.get("change_avgPrintJobArea"));
    }

    @Test
    public void yearToDateCountsThisYearsDaysAndAllOfLastYear() throws Exception {
        Map<String, String> d = calculate().get("yearToDateData");
        int jobsThisYear = 0, jobsLastYear = 0;
        double areaLastYear = 0;
        // Sorts each slot by calendar year; a 24-month window ending now always holds all twelve
        // months of last year, and slots from two years back are skipped.
        for (int k = 0; k < 24; k++) {
            int year = now.minusMonths(23 - k).getYear();
            if (year == now.getYear()) {
                jobsThisYear += count[k];
            } else if (year == now.getYear() - 1) {
                jobsLastYear += count[k];
                areaLastYear += area[k];
            }
        }
        DecimalFormat whole = new DecimalFormat();
        whole.setMaximumFractionDigits(0);
        // This year's jobs are scaled from the days elapsed to 365 and shown whole with grouping;
        // e.g. 300 jobs by day 73 give 1,500.
        assertEquals(whole.format(jobsThisYear * 365.0 / LocalDate.now().getDayOfYear()),
                d.get("thisYear_projectedAnnualTotalJobs"));
        // Last year is complete, so its projection is its plain total.
        assertEquals(whole.format(jobsLastYear), d.get("lastYear_projectedAnnualTotalJobs"));
        // The daily area divides by last year's real length, 365 or 366 days.
        assertEquals(one(areaLastYear / Year.of(now.getYear() - 1).length()), d.get("lastYear_avgDailyArea"));
    }

    @Test
    public void withoutMonthsEveryFigureAndChangeIsZero() throws Exception {
        // With no months at all, the daily area keeps its one decimal as 0.0 while each change
        // reads 0 instead of coming from a division by zero.
        Map<String, Map<String, String>> data =
                new DashboardCalculator(RuntimeEnvironment.getApplication(), new JSONArray()).getData();
        assertEquals("0.0", data.get("thisMonthData").get("thisMonth_avgDailyArea"));
        assertEquals("0", data.get("thisMonthData").get("change_avgDailyArea"));
        assertEquals("0", data.get("last3MonthsData").get("change_avgSizeOfJobs"));
        assertEquals("0", data.get("yearToDateData").get("change_avgJobsPerDay"));
    }

    @Test
    public void monthsWithoutJobsGiveAveragesOfZero() throws Exception {
        // Twenty-four months with all counts and areas zero, so every per-job average has a zero
        // divisor and must read 0.
        JSONArray months = new JSONArray();
        for (int k = 0; k < 24; k++) {
            months.put(month(now.minusMonths(23 - k), 0, 0, 0, 0));
        }
        Map<String, Map<String, String>> data =
                new DashboardCalculator(RuntimeEnvironment.getApplication(), months).getData();
        Map<String, String> last3 = data.get("last3MonthsData");
        assertEquals("0", last3.get("last3Months_avgSizeOfJobs"));
        assertEquals("0", last3.get("last3Months_avgCutJobArea"));
        assertEquals("0", last3.get("lastYear_avgPrintJobArea"));
        assertEquals("0", last3.get("change_avgSizeOfJobs"));
        assertEquals("0", data.get("yearToDateData").get("thisYear_avgCutJobArea"));
    }

    @Test
    public void yearToDateRunsFromJanuaryToThisMonthWhenLastYearEndsInAnotherMonth() throws Exception {
        // This year's months so far and last year's first months, thirteen in all.
        JSONArray months = new JSONArray();
        // 13 - m months of last year plus m of this year make thirteen; in April that is January
        // to September, then January to April, so last year's part never ends on this month's
        // number.
        for (int m = 1; m <= 13 - now.getMonthValue(); m++) {
            months.put(month(YearMonth.of(now.getYear() - 1, m), 2, 1, 20, 10));
        }
        for (int m = 1; m <= now.getMonthValue(); m++) {
            months.put(month(YearMonth.of(now.getYear(), m), 2, 1, 20, 10));
        }
        YearToDateCalculator yearToDate = new YearToDateCalculator(RuntimeEnvironment.getApplication());
        yearToDate.calculate(months);
        // The range label still runs from January to this month.
        assertEquals("January - " + name(now), yearToDate.getData().get("month"));
    }

    /**
     * At most one decimal, DecimalFormat's default half-even rounding and the default locale's
     * separators: 14.2857 gives 14.3, 2.0 gives 2.
     */
    private static String one(double value) {
        DecimalFormat f = new DecimalFormat();
        f.setMaximumFractionDigits(1);
        return f.format(value);
    }

    /**
     * Full month names in English, whatever the default locale.
     */
    private static String name(YearMonth m) {
        return m.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH);
    }
}
