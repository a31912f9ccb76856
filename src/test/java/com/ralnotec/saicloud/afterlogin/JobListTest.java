/*
 * Checks the job list after sign-in: each row's card colour by job type, its time in the device
 * zone and the region's pattern, and its thumbnail. It also checks the extra columns in landscape
 * and that pull-to-refresh adds only the new job to the list and the store. One test holds the
 * refresh task until after sign-out and then runs it; the app must end on the sign-in screen.
 */
package com.ralnotec.saicloud.afterlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnotec.saicloud.AppTest;
import com.ralnotec.saicloud.R;
import com.ralnotec.saicloud.beforelogin.InitialActivity;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class JobListTest extends AppTest {

    /** A seed job's time (days ago, UTC time of day) as the device shows it in the pattern. */
    static String localTime(int daysAgo, int hour, int minute, String pattern) {
        // The date starts from today in UTC, to match seed times given as days ago in UTC. For
        // example, with a default zone of UTC+2, (30, 9, 0, "d/M/yy, HH:mm") gives the date 30
        // days back at 11:00.
        return LocalDate.now(ZoneOffset.UTC).minusDays(daysAgo).atTime(hour, minute).atZone(ZoneOffset.UTC)
                .withZoneSameInstant(ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern(pattern));
    }

    private View row(String jobName) {
        View v = app.find(jobName);
        // Climbs from the found text view to the view whose parent is the ListView, which is the
        // row holding all of that job's views.
        while (!(v.getParent() instanceof ListView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static int card(View row) {
        // Reads back, through the Robolectric shadow, the drawable resource the card background
        // was made from, so colours are compared as resource ids.
        return shadowOf(((ImageView) row.findViewById(R.id.job_list_bg)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void cardsShowTypeColourNameLocalTimeAndThumbnail() {
        signIn("metric", "secret2");
        View print = row("plakat.pdf");
        View cut = row("folie.eps");
        assertEquals(R.drawable.card_flat_blue, card(print));
        assertEquals(R.drawable.card_flat_green, card(cut));
        assertEquals(localTime(30, 9, 0, "d/M/yy, HH:mm"),
                ((TextView) print.findViewById(R.id.job_list_row_jobTime)).getText().toString());
        ImageView thumb = print.findViewById(R.id.job_list_row_thumb);
        // waitFor polls, so a thumbnail set some time after the row appears still passes.
        assertTrue(app.waitFor(() -> thumb.getDrawable() != null));
    }

    @Test
    public void landscapeRowsShowSizeAndDevice() {
        signIn("imperial", "secret1");
        app.rotate();
        app.settle();
        assertTrue(app.texts().toString(), app.texts().containsAll(List.of(
                "banner.pdf", "36.00 x 24.00", "Printer A", "Gloss", localTime(70, 10, 0, "M/d/yy, h:mma"),
                "letters.eps", "6.00 x 12.00", "Cutter B")));
    }

    @Test
    public void pullAddsTheJobsNewOnTheServerOnce() {
        signIn("imperial", "secret1");
        cloud.load("job|1001|0104|print|0|now|fresh.pdf|Printer A|Gloss|1|10|10|1000");
        app.pull("list");
        app.settle();
        ListView list = (ListView) app.find("list");
        // Three seeded jobs plus the loaded one make 4, both in the list and in the store, so the
        // pull did not store the existing jobs again. The new job comes first.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("fresh.pdf", ((Job) list.getAdapter().getItem(0)).getName());
        assertEquals(4, new DatabaseHandler(context()).getNumberOfJobs());
    }

    @Test
    public void pullWorksAgainAfterTheDetailsAndBack() {
        signIn("imperial", "secret1");
        app.click("banner.pdf");
        app.settle();
        app.back();
        app.settle();
        cloud.load("job|1001|0104|print|0|now|fresh.pdf|Printer A|Gloss|1|10|10|1000");
        app.pull("list");
        app.settle();
        assertEquals(4, ((ListView) app.find("list")).getAdapter().getCount());
    }

    @Test
    public void refreshAnsweredAfterSignOutLeavesTheAppRunning() {
        signIn("imperial", "secret1");
        List<Runnable> held = new ArrayList<>();
        // From here on, queued tasks go into held instead of running, so the refresh is still
        // unanswered when sign-out happens. After reset, they run on the real thread pool.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        app.pull("list");
        app.menu("Sign out");
        app.click("Yes");
        app.settle();
        ShadowPausedAsyncTask.reset();
        held.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
        app.settle();
        assertTrue(app.activity() instanceof InitialActivity);
    }
}
