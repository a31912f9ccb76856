/*
 * Checks the Trends tab built from the cloud's monthly figures: a pager with pages for all jobs,
 * print jobs and cut jobs, each listing 24 months newest first in the account's units. Further
 * tests save and restore the activity state, deliver the data while the screen is turned, and
 * check that landscape opens the chart screen. That screen gets the 24 months oldest first and has
 * one chart per button.
 */
package com.ralnotec.saicloud.afterlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jjoe64.graphview.GraphView;
import com.ralnotec.saicloud.AppTest;
import com.ralnotec.saicloud.R;

import java.time.YearMonth;
import java.time.ZoneOffset;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class TrendsTest extends AppTest {

    @Test
    public void trendsTabListsTheMonthsNewestFirstOnThreePages() {
        // Today: poster.pdf printed (10 x 20 in) and this sign cut (12 x 12 in).
        cloud.load("job|1001|0104|cut|0|00:02|sign.eps|Cutter B|Vinyl|1|12|12|1024");
        signIn("imperial", "secret1");
        app.click("Trends");
        app.settle();
        YearMonth now = YearMonth.now(ZoneOffset.UTC);
        String month = name(now), year = String.valueOf(now.getYear()), before = name(now.minusMonths(1));

        ViewPager pager = (ViewPager) app.find("trends_pager");
        assertEquals(24, ((ListView) pager.getChildAt(0).findViewById(android.R.id.list)).getCount());
        // With the two jobs of today, the areas are 200 + 144 = 344 sq in; 344/144 gives 2.39 sq
        // ft, and the average over 2 jobs is 1.19. The lengths are 20 + 12 = 32 in, or 2.67 ft.
        // Print alone is 200/144 = 1.39 sq ft and 20 in = 1.67 ft.
        assertEquals(List.of(month, year, "Total jobs", "2", "Total area", "2.39 sq ft",
                "Average area per job", "1.19 sq ft", "Total length", "2.67 ft", before), firstRow("Total jobs"));
        assertEquals(List.of(month, year, "Print jobs", "1", "Print area", "1.39 sq ft",
                "Average area per print job", "1.39 sq ft", "Print length", "1.67 ft", before), firstRow("Print jobs"));
        // Page index 2 is the cut page, where 144 sq in is 1.00 sq ft and 12 in is 1.00 ft.
        pager.setCurrentItem(2);
        app.settle();
        assertEquals(List.of(month, year, "Cut jobs", "1", "Cut area", "1.00 sq ft",
                "Average area per cut job", "1.00 sq ft", "Cut length", "1.00 ft", before), firstRow("Cut jobs"));
    }

    @Test
    public void savingTheTrendsStateKeepsTheMonthsNewestFirst() {
        signIn("imperial", "secret1");
        app.click("Trends");
        app.settle();
        // Saving the state must leave the shown list in order: its first item is still the current
        // month afterwards.
        new Instrumentation().callActivityOnSaveInstanceState(app.activity(), new Bundle());
        ListView list = (ListView) ((ViewPager) app.find("trends_pager")).getChildAt(0).findViewById(android.R.id.list);
        assertEquals(YearMonth.now(ZoneOffset.UTC).getMonthValue(),
                ((TrendsMonthObject) list.getAdapter().getItem(0)).getMonthAsInt());
    }

    @Test
    public void trendsRestoredFromTheirSavedStateShowTheMonthsOnEachPage() {
        signIn("imperial", "secret1");
        app.click("Trends");
        app.settle();
        Bundle state = new Bundle();
        new Instrumentation().callActivityOnSaveInstanceState(app.activity(), state);
        // A new process builds the screen again from the saved state alone.
        MainFragmentActivity again = Robolectric.buildActivity(MainFragmentActivity.class).setup(state).get();
        app.settle();
        ViewPager pager = (ViewPager) again.findViewById(R.id.trends_pager);
        // Page index 1 is the print page. Its list must come back with all 24 months, the current
        // one first, as its first row's label confirms.
        ListView second = (ListView) pager.getChildAt(1).findViewById(android.R.id.list);
        assertEquals(24, second.getCount());
        assertEquals(YearMonth.now(ZoneOffset.UTC).getMonthValue(),
                ((TrendsMonthObject) second.getAdapter().getItem(0)).getMonthAsInt());
        assertEquals("Print jobs",
                ((TextView) second.getChildAt(0).findViewById(R.id.trends_labelTotalJobs)).getText().toString());
    }

    @Test
    public void trendsThatArriveInLandscapeShowBackInPortrait() {
        signIn("imperial", "secret1");
        // Holds the app's tasks until the screen has turned.
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        app.click("Trends");
        app.rotate();
        ShadowPausedAsyncTask.reset();
        // The held tasks run only now, after the turn, so their results arrive while the landscape
        // screen is up. Turning back must still show the 24 months in portrait.
        held.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
        app.settle();
        app.rotate();
        app.settle();
        ViewPager pager = (ViewPager) app.find("trends_pager");
        assertEquals(24, ((ListView) pager.getChildAt(0).findViewById(android.R.id.list)).getCount());
    }

    @Test
    public void landscapeTrendsShowTheChartThatEachButtonPicks() {
        signIn("metric", "secret2");
        app.click("Trends");
        app.settle();
        app.rotate();
        app.settle();
        // In landscape, the trends screen gives way to ChartActivity, which gets the months
        // through its intent.
        assertTrue(app.activity() instanceof ChartActivity);

        ArrayList<TrendsMonthObject> months = app.activity().getIntent().getParcelableArrayListExtra("months");
        YearMonth now = YearMonth.now(ZoneOffset.UTC);
        assertEquals(24, months.size());
        // The extra is oldest first: index 0 is 23 months back and index 23 is the current month.
        assertEquals(now.minusMonths(23).getMonthValue(), months.get(0).getMonthAsInt());
        TrendsMonthObject current = months.get(23);
        assertEquals(now.getMonthValue(), current.getMonthAsInt());
        // folie.eps, cut today: 3 x 10 x 10 in = 300 sq in
        assertEquals(1, current.getCut_totalJobs());
        // 300 sq in times 0.00064516 sq m per sq in is 0.193548 sq m, so the object holds the area
        // already in metric units.
        assertEquals(0.193548, current.getCut_totalArea(), 1e-6);

        // The jobs chart shows first. Each button swaps the chart, and only the area titles name
        // the unit, sq m for this metric account.
        assertEquals("Total jobs per month", chartTitle());
        app.click("chart_button_area");
        assertEquals("Total area per month (sq m)", chartTitle());
        app.click("chart_button_area_per_job");
        assertEquals("Average area per job per month (sq m)", chartTitle());
        app.click("chart_button_length");
        assertEquals("Total length per month", chartTitle());
        app.click("chart_button_jobs");
        assertEquals("Total jobs per month", chartTitle());
    }

    /** The title of the one chart shown beside the buttons. */
    private String chartTitle() {
        ViewGroup layout = (ViewGroup) app.find("chart_layout");
        // Exactly two children means a button click replaces the chart rather than adding another
        // beside it.
        assertEquals(2, layout.getChildCount());
        return ((GraphView) layout.getChildAt(1)).getTitle();
    }

    /** The first row of the trends page whose rows show this label, and the month of its second row. */
    private List<String> firstRow(String label) {
        List<String> texts = app.texts();
        // The label sits two places after its row's month and year. The sublist covers eleven
        // texts: month, year, four label-value pairs, and the next row's month.
        int at = texts.indexOf(label);
        assertTrue(label + " in " + texts, at >= 2);
        return texts.subList(at - 2, at + 9);
    }

    private static String name(YearMonth m) {
        // English names, as the expected rows use them.
        return m.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH);
    }
}
