/*
 * Opens job details from the job list and checks the device, profile, size, area and copies texts,
 * in the units of the account that is signed in.
 */
package com.ralnotec.saicloud.afterlogin;

import static org.junit.Assert.assertTrue;

import com.ralnotec.saicloud.AppTest;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JobDetailsTest extends AppTest {

    /**
     * The whole text list is passed as the failure message, so a failed check shows what the
     * screen held.
     */
    private void assertShows(String... texts) {
        assertTrue(app.texts().toString(), app.texts().containsAll(List.of(texts)));
    }

    @Test
    public void printAndCutDetailsInImperialUnits() {
        signIn("imperial", "secret1");
        app.click("banner.pdf");
        app.settle();
        // 36 x 24 in is 864 sq in, or 6 sq ft; 2 copies give 12.00 sq ft.
        assertShows("Printer", "Printer A", "Profile", "Gloss", "36.00 in", "24.00 in", "12.00 sq ft", "2");
        app.back();
        app.settle();
        app.click("poster.pdf");
        app.settle();
        assertShows("Printer A", "No profile");
        app.back();
        app.settle();
        app.click("letters.eps");
        app.settle();
        assertShows("Cutter", "Cutter B", "6.00 in", "12.00 in", "0.50 sq ft");
    }

    @Test
    public void detailsInMetricUnits() {
        signIn("metric", "secret2");
        app.click("folie.eps");
        app.settle();
        // 10 in is 25.40 cm. Three copies of 10 x 10 in are 300 sq in, which is 0.1935 sq m and
        // shows as 0.19.
        assertShows("Plotter S", "25.40 cm", "0.19 sq m", "3");
    }

    @Test
    public void imperialAccountAfterAMetricOneShowsInches() {
        signIn("metric", "secret2");
        app.menu("Sign out");
        app.click("Yes");
        app.settle();
        signIn("imperial", "secret1");
        app.click("banner.pdf");
        app.settle();
        assertShows("36.00 in", "24.00 in", "12.00 sq ft");
    }
}
