/*
 * Checks the feedback flow and the analytics events it queues. openFeedback signs in and opens the
 * rating dialog, the tests set the seek bar and press OK or Cancel, and the events are read back
 * from the analytics library's local SQLite database. OK leads to the comment screen and gives two
 * events; Cancel gives one.
 */
package com.ralnotec.saicloud.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.ralnotec.saicloud.AppTest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest extends AppTest {

    /** The feedback events in Mixpanel's own queue, oldest first, as "name value account [comment]". */
    private static List<String> feedbackEvents() {
        List<String> events = new ArrayList<>();
        // No database file means nothing has been queued yet, so an empty list comes back.
        File file = context().getDatabasePath("mixpanel");
        if (!file.exists()) {
            return events;
        }
        // Ordering by _id gives the events in the order they were queued.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("SELECT data FROM events ORDER BY _id", null)) {
            while (c.moveToNext()) {
                JSONObject event = new JSONObject(c.getString(0));
                JSONObject p = event.getJSONObject("properties");
                if (event.getString("event").startsWith("Feedback_")) {
                    // optString gives an empty string when there is no comment, and trim drops the
                    // trailing space. For example, the result is "Feedback_Slider_Only 7 1001".
                    events.add((event.getString("event") + " " + p.get("Feedback_Value") + " "
                            + p.get("$saicloud_account_id") + " " + p.optString("Feedback_Comment")).trim());
                }
            }
        } catch (SQLiteException | JSONException e) {
            // Not written yet.
        }
        return events;
    }

    private List<String> eventsAfter(int before, int count) {
        // Waits until the expected events are in the queue, then returns everything after the
        // first 'before' entries. Any extra events therefore make the equality check fail.
        assertTrue(app.waitFor(() -> feedbackEvents().size() >= before + count));
        List<String> all = feedbackEvents();
        return all.subList(before, all.size());
    }

    private int openFeedback() {
        signIn("imperial", "secret1");
        // Counted after sign-in, so events queued earlier are left out of the comparison.
        int before = feedbackEvents().size();
        app.click("FEEDBACK");
        app.settle();
        return before;
    }

    @Test
    public void okWithCommentReportsRatingThenComment() {
        int before = openFeedback();
        app.slide("seekbar_feedback", 7);
        app.click("button_feedback_dialog_ok");
        app.settle();
        assertTrue(app.texts().contains("Tell us why you gave a rating of 7"));
        app.type("editText_feedbackExplanationText", "Great app");
        app.click("button_feedbackSubmit");
        app.settle();
        // Back on the selector, whose dialog shows once per visit only.
        assertNull(app.dialog());
        assertTrue(app.texts().contains("Tell us what you think"));
        assertEquals(List.of("Feedback_Slider_Only 7 1001", "Feedback_With_Comment 7 1001 Great app"),
                eventsAfter(before, 2));
    }

    @Test
    public void cancelReportsRatingAlone() {
        int before = openFeedback();
        Dialog rating = app.dialog();
        app.back();
        // Back must not dismiss the rating dialog: the same dialog is still shown.
        assertSame(rating, app.dialog());
        // Dragged to the end of the bar: the top rating.
        app.slide("seekbar_feedback", 99);
        app.click("button_feedback_dialog_cancel");
        app.settle();
        assertNull(app.dialog());
        assertTrue(app.texts().contains("Tell us what you think"));
        // Cancel gives a single event carrying the top rating, 10, and the account id.
        assertEquals(List.of("Feedback_Canceled 10 1001"), eventsAfter(before, 1));
    }
}
