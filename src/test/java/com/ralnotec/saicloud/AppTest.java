package com.ralnotec.saicloud;

import android.content.Context;

import com.mixpanel.android.mpmetrics.MPConfig;
import com.ralnotec.saicloud.apis.MyFlexiMacros;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import cloud.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the job tests: the cloud stand-in with the tests' own data on a free port, the app's
 * process-wide state as a new process has it, Mixpanel kept offline, and a driver for the screens.
 */
public abstract class AppTest {

    protected CloudServer cloud;
    protected AppDriver app = new AppDriver();

    @Before
    public void startCloud() throws Exception {
        try (InputStream in = AppTest.class.getResourceAsStream("/test-seed.txt")) {
            cloud = new CloudServer(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        cloud.start(0);
        System.setProperty("cloud.api.url", cloud.url());

        MyFlexiMacros.APP_VERSION_NUMBER = null;
        MyFlexiMacros.SAI_CLOUD_TOKEN = null;
        MyFlexiMacros.SAI_CLOUD_ACCOUNT_ID = null;
        MyFlexiMacros.ACCOUNT_NAME = null;
        MyFlexiMacros.ACCOUNT_REGION = null;
        MyFlexiMacros.ACCOUNT_UNITS_IS_IMPERIAL = true;
        MyFlexiMacros.DASHBOARD = false;
        MyFlexiMacros.IS_SUBSCRIPTION = false;
        MyFlexiMacros.IS_READY_TO_UPDATE_TRENDS = true;
        MyFlexiMacros.IS_READY_TO_UPDATE_MESSAGES = true;
        MyFlexiMacros.ANDROID_WEAR_MIXPANEL = true;
        MyFlexiMacros.LOGGED_IN = false;
        ListMacro.items = null;

        MPConfig.getInstance(context()).setOfflineMode(() -> true);
    }

    @After
    public void stopCloud() {
        cloud.stop();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Signs in from the phone's launcher, as a user does. */
    protected void signIn(String user, String password) {
        app.start("phone");
        app.type("login_username", user);
        app.type("login_password", password);
        app.click("login_button");
        app.settle();
    }

    /** Signs in, opens the tab with this title and returns the texts it shows. */
    protected java.util.List<String> openTab(String user, String password, String tab) {
        signIn(user, password);
        app.click(tab);
        app.settle();
        return app.texts();
    }
}
