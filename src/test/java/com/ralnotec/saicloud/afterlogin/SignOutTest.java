/*
 * Signs in, picks Sign out from the menu and answers the confirmation. Yes must end the server
 * session and empty the preferences, the job store and the logged-in flag, then return to the
 * first screen. No must keep the token valid, the user name, the three jobs and the main screen.
 */
package com.ralnotec.saicloud.afterlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.ralnotec.saicloud.AppTest;
import com.ralnotec.saicloud.apis.MyFlexiMacros;
import com.ralnotec.saicloud.beforelogin.InitialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignOutTest extends AppTest {

    private SharedPreferences preferences() {
        // Mode 0 is Context.MODE_PRIVATE; this is the preferences file the checks read the token
        // and user name from.
        return context().getSharedPreferences("com.ralnotec.myflexi", 0);
    }

    @Test
    public void yesEndsTheSessionAndClearsEverything() {
        signIn("imperial", "secret1");
        // The token is read before signing out, so the check asks the server about the session
        // that was just ended.
        String token = MyFlexiMacros.SAI_CLOUD_TOKEN;
        app.menu("Sign out");
        app.settle();
        app.click("Yes");
        app.settle();
        assertFalse(cloud.isSignedIn(token));
        assertTrue(preferences().getAll().isEmpty());
        assertEquals(0, new DatabaseHandler(context()).getNumberOfJobs());
        assertFalse(MyFlexiMacros.LOGGED_IN);
        assertTrue(app.activity() instanceof InitialActivity);
    }

    @Test
    public void noKeepsTheSession() {
        signIn("imperial", "secret1");
        app.menu("Sign out");
        app.settle();
        app.click("No");
        app.settle();
        assertTrue(cloud.isSignedIn(preferences().getString("token", null)));
        assertEquals("imperial", preferences().getString("username", null));
        assertEquals(3, new DatabaseHandler(context()).getNumberOfJobs());
        assertTrue(app.activity() instanceof MainFragmentActivity);
    }
}
