/*
 * Opens the Information tab for each seeded account and checks the storage, account and
 * app-version rows. The Config qualifier makes the screen tall enough for every row to get a view.
 */
package com.ralnotec.saicloud.afterlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnotec.saicloud.AppTest;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A screen tall enough to show all twelve rows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class InfoTest extends AppTest {

    @Test
    public void informationShowsStorageAccountAndVersion() {
        // Used is 3.5 of 1024 MB, which is 0.34% and shows as 0.3%. Available is 1024 - 3.5 =
        // 1020.50 MB, which is 99.66% and shows as 99.7%.
        List<String> texts = openTab("imperial", "secret1", "Information");
        // 3 jobs of 1 + 0.5 + 2 MB on a 1 GB account.
        assertEquals(List.of("Storage capacity", "Storage capacity", "1024.00 MB", "Used", "3.50 MB (0.3%)",
                "Available", "1020.50 MB (99.7%)", "Total files", "3", "Cloud account", "Account name",
                "Imperial Shop", "Region", "North America", "Units", "Imperial", "App support", "App version",
                "1.0", "To change these settings, sign in to your cloud account on the web."),
                texts.subList(0, 20));
        // Exactly twelve rows: a thirteenth would have no view.
        InfoLV info = (InfoLV) app.activity().getFragmentManager().findFragmentByTag("info");
        assertEquals(12, info.getListAdapter().getCount());
    }

    @Test
    public void metricAccountShowsItsUnitsAndRegion() {
        List<String> texts = openTab("metric", "secret2", "Information");
        // These figures imply 2048 MB of capacity: 5/2048 is 0.24% (shown as 0.2%) and 2043/2048
        // is 99.76% (shown as 99.8%).
        assertTrue(texts.containsAll(List.of("5.00 MB (0.2%)", "2043.00 MB (99.8%)", "2", "Metric Shop",
                "Europe", "Metric")));
    }
}
