package com.ralnotec.saicloud.afterlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ralnotec.saicloud.AppTest;
import com.ralnotec.saicloud.R;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneOffset;
import java.time.format.TextStyle;
import java.time.temporal.ChronoUnit;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest extends AppTest {

    @Test
    public void dashboardTabShowsTheFiguresOfTheTrends() {
        // A large print in this month a year ago, so that this month's daily area has fallen.
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        // The 15th exists in every month, so counting back to it a year ago puts the loaded print
        // in this month last year, whatever today's date.
        long daysAgo = ChronoUnit.DAYS.between(today.minusYears(1).withDayOfMonth(15), today);
        cloud.load("job|1001|0001|print|" + daysAgo + "|12:00|old.pdf|Printer A|Gloss|10|100|100|1024");
        signIn("imperial", "secret1");
        app.click("Dashboard");
        app.settle();

        // The last three months hold banner.pdf (1728 sq in) and letters.eps (72 sq in): 6.25 sq ft a job.
        assertEquals("6.2", text(app.find("avgSizeOfJobs")));
        TextView change = (TextView) app.find("thisMonth_change");
        // The text is the failure message; a fall must start with a minus and turn both labels
        // red.
        assertTrue(change.getText().toString(), change.getText().toString().startsWith("-"));
        assertEquals(Color.RED, change.getCurrentTextColor());
        assertEquals(Color.RED, ((TextView) app.find("thisMonth_change_percent")).getCurrentTextColor());
    }

    @Test
    public void landscapeDashboardHasThreePagesWhoseRowsOpenAndClose() {
        signIn("imperial", "secret1");
        app.click("Dashboard");
        app.settle();
        // Turning to landscape while the dashboard is up replaces the screen with the page holder.
        app.rotate();
        app.settle();
        assertTrue(app.activity() instanceof DashboardPageHolder);
        ViewPager pager = (ViewPager) app.find("dashboard_page_holder");
        assertEquals(3, pager.getAdapter().getCount());
        YearMonth now = YearMonth.now();

        View month = page(pager, R.id.label_thisYearMonth);
        assertEquals(name(now), text(month.findViewById(R.id.label_thisYearMonth)));
        // Rows start unfolded: the first click folds the row, marks it ▸ and hides its print and
        // cut sub-rows; the second click restores ▾ and shows them.
        month.findViewById(R.id.row_avgDailyArea).performClick();
        assertEquals("\u25B8 Average daily area", text(month.findViewById(R.id.label_avgDailyArea)));
        assertEquals(View.INVISIBLE, month.findViewById(R.id.row_printArea).getVisibility());
        assertEquals(View.INVISIBLE, month.findViewById(R.id.row_cutArea).getVisibility());
        month.findViewById(R.id.row_avgDailyArea).performClick();
        assertEquals("\u25BE Average daily area", text(month.findViewById(R.id.label_avgDailyArea)));
        assertEquals(View.VISIBLE, month.findViewById(R.id.row_printArea).getVisibility());
        assertEquals(View.VISIBLE, month.findViewById(R.id.row_cutArea).getVisibility());

        View last3 = page(pager, R.id.label_3monthRange1);
        assertEquals(name(now.minusMonths(3)) + " - " + name(now.minusMonths(1)),
                text(last3.findViewById(R.id.label_3monthRange1)));
        // Over the last three months this account has two jobs, banner.pdf and letters.eps.
        assertEquals("2", text(last3.findViewById(R.id.thisYear_totalJobs)));
        last3.findViewById(R.id.row_jobsPerDay).performClick();
        assertEquals(View.INVISIBLE, last3.findViewById(R.id.row_printsPerDay).getVisibility());
        assertEquals(View.INVISIBLE, last3.findViewById(R.id.row_cutsPerDay).getVisibility());

        // Selecting the third page makes sure it is among the pager's children before page()
        // searches them.
        pager.setCurrentItem(2);
        app.settle();
        View year = page(pager, R.id.label_monthRange);
        assertEquals(String.valueOf(now.getYear()), text(year.findViewById(R.id.label_thisYearNumber)));
        year.findViewById(R.id.row_avgJobsPerDay).performClick();
        assertEquals("\u25B8 Average jobs per day", text(year.findViewById(R.id.label_avgJobsPerDay)));
        assertEquals(View.INVISIBLE, year.findViewById(R.id.row_printsPerDay).getVisibility());

        // Back in portrait the pages close themselves.
        app.rotate();
        // waitFor allows for the holder finishing some time after the rotation rather than at
        // once.
        assertTrue(app.waitFor(() -> !(app.activity() instanceof DashboardPageHolder)));
    }

    @Test
    public void landscapeDashboardClosesWhenAnotherTabIsShown() {
        signIn("imperial", "secret1");
        app.click("Dashboard");
        app.settle();
        app.click("Jobs");
        app.settle();
        app.rotate();
        app.settle();
        // Rotating while the Jobs tab is showing must not leave the dashboard pages up.
        assertTrue(app.waitFor(() -> !(app.activity() instanceof DashboardPageHolder)));
    }

    @Test
    public void dashboardOpenedBeforeItsFiguresAreStoredShowsNone() {
        signIn("imperial", "secret1");
        // Removing the stored figures after sign-in means the Dashboard tab opens with none, so
        // its value fields stay empty.
        context().getSharedPreferences("com.ralnotec.myflexi", 0).edit().remove("Dashboard_Data").commit();
        app.click("Dashboard");
        app.settle();
        assertEquals("", text(app.find("avgSizeOfJobs")));

        // The landscape pages, opened before the figures are stored, show their labels alone.
        RuntimeEnvironment.setQualifiers("+land");
        DashboardPageHolder holder = Robolectric.buildActivity(DashboardPageHolder.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, ((ViewPager) holder.findViewById(R.id.dashboard_page_holder)).getAdapter().getCount());
        assertEquals("", text(holder.findViewById(R.id.thisYear_avgDailyArea)));
    }

    /** The page of the pager that holds the view with this id. */
    private static View page(ViewPager pager, int id) {
        // Returns the first child that contains the id; if no page has it, an AssertionError names
        // the id.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).findViewById(id) != null) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("No page holds " + id);
    }

    private static String text(View v) {
        // Throws ClassCastException if the view is not a TextView.
        return ((TextView) v).getText().toString();
    }

    private static String name(YearMonth m) {
        // Full English month names, as the labels are expected to show, whatever the default
        // locale.
        return m.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH);
    }
}
