/*
 * Checks the Messages tab. Each notification shows in the device language when it has one and in
 * English otherwise, and a tap opens its link with a view intent. An account without notifications
 * gets one disabled placeholder row, and leaving the tab while its load is held still loads on
 * return.
 */
package com.ralnotec.saicloud.afterlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.ralnotec.saicloud.AppTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends AppTest {

    @Test
    @Config(qualifiers = "de-rDE")
    public void messagesShowInDeviceLanguageWithEnglishFallbackAndTapOpensLink() {
        List<String> texts = openTab("imperial", "secret1", "Messages");
        assertTrue(texts.contains("Hallo"));
        assertTrue(texts.contains("Text auf Deutsch"));
        assertFalse(texts.contains("Hello"));
        assertTrue(texts.contains("Only English"));

        app.click("Hallo");
        // getNextStartedActivity removes the intent from Robolectric's record, so the later null
        // check sees only what the second tap started.
        Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.com/hilfe", link.getDataString());

        // A notification without a link opens nothing.
        app.click("Only English");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void accountWithoutNotificationsShowsOnePlaceholderRow() {
        List<String> texts = openTab("metric", "secret2", "Messages");
        assertTrue(texts.contains("No messages"));
        ListView list = ((MessagesLV) app.activity().getFragmentManager().findFragmentByTag("messages")).getListView();
        assertEquals(1, list.getAdapter().getCount());
        // The placeholder row is disabled, so it cannot be tapped the way a notification can.
        assertFalse(list.getAdapter().isEnabled(0));
    }

    @Test
    public void messagesCoveredWhileLoadingLoadOnReturn() {
        signIn("imperial", "secret1");
        List<Runnable> held = new ArrayList<>();
        // The tasks captured here are never run, so Hello can only appear through a load started
        // after returning.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        app.click("Messages");
        app.settle();
        app.start("phone");
        ShadowPausedAsyncTask.reset();
        app.back();
        app.settle();
        app.settle();
        assertTrue(app.texts().toString(), app.texts().contains("Hello"));
    }
}
