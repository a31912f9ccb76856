/*
 * Checks what signing in leaves behind: the activity reached, the jobs in the store and the names
 * shown. The imperial account has three jobs, still three after a second sign-in with the same
 * account, and a refused sign-in stays on the form with none stored.
 */
package com.ralnotec.saicloud.afterlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.ralnotec.saicloud.AppTest;
import com.ralnotec.saicloud.R;
import com.ralnotec.saicloud.beforelogin.InitialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends AppTest {

    @Test
    public void signInListsTheAccountsJobs() {
        signIn("imperial", "secret1");
        assertTrue(app.activity() instanceof MainFragmentActivity);
        assertEquals(3, new DatabaseHandler(context()).getNumberOfJobs());
        assertTrue(app.texts().containsAll(java.util.List.of("banner.pdf", "letters.eps", "poster.pdf")));
    }

    @Test
    public void signingInAgainWithTheSameAccountStoresEachJobOnce() {
        signIn("imperial", "secret1");
        signIn("imperial", "secret1");
        assertTrue(app.activity() instanceof MainFragmentActivity);
        assertEquals(3, new DatabaseHandler(context()).getNumberOfJobs());
    }

    @Test
    public void refusedSignInShowsTheFailureAndStaysOnTheForm() {
        // The failure text is read from the app's resources, so the check follows the app's string
        // for the current language.
        String failed = context().getString(R.string.stringLogin_failed);
        signIn("imperial", "wrong");
        assertTrue(app.activity() instanceof InitialActivity);
        assertEquals(failed, ((TextView) app.find("login_error")).getText().toString());

        // An empty password is refused as well. It must show the same message as a wrong one, keep
        // the form and leave the store empty.
        app.type("login_password", "");
        app.click("login_button");
        app.settle();
        assertTrue(app.activity() instanceof InitialActivity);
        assertEquals(failed, ((TextView) app.find("login_error")).getText().toString());
        assertEquals(0, new DatabaseHandler(context()).getNumberOfJobs());
    }
}
