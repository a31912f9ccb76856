/*
 * Checks DashboardFunctions' static helpers one at a time: days in a month, square-inch conversion
 * to the account's units, division for changes and the colouring of change labels. The conversion
 * reads the shared static ACCOUNT_UNITS_IS_IMPERIAL flag, so backToImperial sets it back after
 * each check, leaving later classes the imperial default.
 */
package com.ralnotec.saicloud.afterlogin;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.widget.TextView;

import com.ralnotec.saicloud.apis.MyFlexiMacros;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DashboardFunctionsTest {

    @After
    public void backToImperial() {
        MyFlexiMacros.ACCOUNT_UNITS_IS_IMPERIAL = true;
    }

    @Test
    public void monthsHaveTheirDaysFebruaryByTheLeapYearRuleAndABadMonthNone() {
        // February follows the Gregorian rule: 1900 is a century not divisible by 400, 2000 is;
        // months outside 1 to 12 give -1.
        assertEquals(29, DashboardFunctions.getNumberOfDays(2, 2024));
        assertEquals(28, DashboardFunctions.getNumberOfDays(2, 2023));
        assertEquals(28, DashboardFunctions.getNumberOfDays(2, 1900));
        assertEquals(29, DashboardFunctions.getNumberOfDays(2, 2000));
        assertEquals(31, DashboardFunctions.getNumberOfDays(1, 2023));
        assertEquals(30, DashboardFunctions.getNumberOfDays(4, 2023));
        assertEquals(31, DashboardFunctions.getNumberOfDays(12, 2023));
        assertEquals(-1, DashboardFunctions.getNumberOfDays(0, 2023));
        assertEquals(-1, DashboardFunctions.getNumberOfDays(13, 2023));
    }

    @Test
    public void areaGoesFromSquareInchesToTheAccountsUnits() {
        MyFlexiMacros.ACCOUNT_UNITS_IS_IMPERIAL = true;
        // Imperial divides by 144 square inches per square foot; metric by about 1550 square
        // inches per square metre, hence the looser tolerance.
        assertEquals(1.0, DashboardFunctions.convertArea(144), 1e-9);
        MyFlexiMacros.ACCOUNT_UNITS_IS_IMPERIAL = false;
        assertEquals(1.0, DashboardFunctions.convertArea(1550), 1e-5);
    }

    @Test
    public void aZeroDivisorGivesNoChange() {
        // A zero divisor yields 0 rather than infinity or NaN.
        assertEquals(0, DashboardFunctions.divideChange(5, 0), 0);
        assertEquals(2.5, DashboardFunctions.divideChange(5, 2), 0);
    }

    @Test
    public void changesShowGreenWhenUpRedWhenDownAndTheTextColourOtherwise() {
        int green = Color.parseColor("#00CD00");
        int plain = new TextView(RuntimeEnvironment.getApplication()).getCurrentTextColor();
        // Each case pairs a change text with the colour both labels should get; 1,234 checks that
        // grouped numbers still count as positive, while 0, NaN and n/a keep the colour of a fresh
        // TextView.
        String[][] cases = {{"12", "" + green}, {"1,234", "" + green}, {"-3", "" + Color.RED},
                {"0", "" + plain}, {"NaN", "" + plain}, {"n/a", "" + plain}};
        for (String[] c : cases) {
            TextView change = new TextView(RuntimeEnvironment.getApplication());
            TextView percent = new TextView(RuntimeEnvironment.getApplication());
            change.setText(c[0]);
            DashboardFunctions.setChangeLabelColors(change, percent);
            // The case text is the failure message, so a failure names its input.
            assertEquals(c[0], Integer.parseInt(c[1]), change.getCurrentTextColor());
            assertEquals(c[0], Integer.parseInt(c[1]), percent.getCurrentTextColor());
        }
    }
}
