/*
 * Checks that a UTC timestamp string is shown in the device's default zone, in the date pattern
 * the region argument picks. It also checks that a string without the T separator and offset gives
 * null.
 */
package com.ralnotec.saicloud.afterlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;

public class HelperMethodsTest {

    private final TimeZone zone = TimeZone.getDefault();
    private final Locale locale = Locale.getDefault();

    /**
     * These defaults apply to the whole JVM. Putting back the values read when the test instance
     * was made keeps them from leaking into later tests.
     */
    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
        Locale.setDefault(locale);
    }

    @Test
    public void utcTimeInTheDevicesZoneInTheRegionsFormat() {
        Locale.setDefault(Locale.US);
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        assertEquals("3/4/15, 12:05PM", HelperMethods.convertTimestampToLocalTime("2015-03-04T17:05:00+00:00", "north-america"));
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        // 17:05 UTC is 18:05 in Berlin. The Locale is still US here, so the day-first, 24-hour
        // form comes from the europe region argument.
        assertEquals("4/3/15, 18:05", HelperMethods.convertTimestampToLocalTime("2015-03-04T17:05:00+00:00", "europe"));
        assertNull(HelperMethods.convertTimestampToLocalTime("2015-03-04 17:05", "europe"));
    }
}
