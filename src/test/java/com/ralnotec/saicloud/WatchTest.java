package com.ralnotec.saicloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The watch app from its launcher, with the phone's ListenerService as its connected node. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchTest extends AppTest {

    /** Imperial's three jobs, newest first: poster.pdf (print), letters.eps (cut), banner.pdf (print). */
    @Test
    public void watchListsThePhonesJobs() {
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        signIn("imperial", "secret1");
        startWatch();
        // Ten slots; per row the time's background (B blue, G green, - no time) and the thumbnail
        // (b blue, g green, - none).
        assertEquals("Bb Gg Bb -- -- -- -- -- -- --", rows());
        assertEquals(localTime(today.minusDays(40).atTime(11, 0)), time(1).getText().toString());
        assertEquals(localTime(today.minusDays(70).atTime(10, 0)), time(2).getText().toString());
        assertTrue(time(0).length() > 0);
        for (int i = 0; i < 10; i++) {
            float alpha = i == 0 ? 1f : 0.5f;
            assertEquals(alpha, time(i).getAlpha(), 0f);
            assertEquals(alpha, thumb(i).getAlpha(), 0f);
        }
    }

    /** The phone is not signed in. */
    @Test
    public void watchShowsLoggedOutWhenThePhoneIsSignedOut() {
        app.start("watch");
        assertTrue(app.waitFor(() -> app.activity() instanceof LoggedOutActivity));
        assertTrue(app.texts().contains(context().getString(R.string.stringWatch_loggedOut)));
    }

    @Test
    public void jobWithoutThumbnailKeepsItsRowAndTheOthersTheirImages() {
        // A job with no stored file (size 0) has no thumbnail; it falls between poster and letters.
        cloud.load("job|1001||print|10|12:00|blank.pdf|Printer A|Gloss|1|10|10|0");
        signIn("imperial", "secret1");
        startWatch();
        assertEquals("Bb B- Gg Bb -- -- -- -- -- --", rows());
    }

    @Test
    public void accountWithoutJobsShowsEmptyRows() {
        cloud.load("account|4001|Empty Shop|oceania|metric|false|empty@example.com|en_AU|1073741824\nuser|empty|secret4|4001");
        signIn("empty", "secret4");
        startWatch();
        assertEquals("-- -- -- -- -- -- -- -- -- --", rows());
    }

    @Test
    public void aShorterListLeavesNoRowsOfTheLongerOne() {
        signIn("imperial", "secret1");
        startWatch();
        // The phone signs in to the account with one job and its screens close; Back on the watch
        // shows the launcher again, which asks again.
        signIn("quiet", "secret3");
        while (!(app.activity() instanceof MainActivity)) {
            app.activity().finish();
            app.settle();
        }
        Activity old = app.activity();
        app.back();
        assertTrue(app.waitFor(() -> app.activity() instanceof MainActivity && app.activity() != old));
        assertEquals("Gg -- -- -- -- -- -- -- -- --", rows());
    }

    @Test
    public void listRecreatedBeforeTheLauncherGoesBackToIt() {
        // After the process was ended the list comes back first, with no jobs received yet.
        assertTrue(Robolectric.buildActivity(MainActivity.class).setup().get().isFinishing());
    }

    private void startWatch() {
        app.start("watch");
        assertTrue(app.waitFor(() -> app.activity() instanceof MainActivity));
    }

    private View row(int i) {
        return ((ViewGroup) app.activity().findViewById(R.id.wearable_list)).getChildAt(i);
    }

    private TextView time(int i) {
        return row(i).findViewById(R.id.name);
    }

    private ImageView thumb(int i) {
        return row(i).findViewById(R.id.image);
    }

    private String rows() {
        int count = ((ViewGroup) app.activity().findViewById(R.id.wearable_list)).getChildCount();
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < count; i++) {
            Drawable background = time(i).getBackground();
            int colour = background instanceof ColorDrawable ? ((ColorDrawable) background).getColor() : 0;
            s.append(i > 0 ? " " : "").append(time(i).length() == 0 ? "-"
                    : colour == context().getColor(R.color.blue) ? "B"
                    : colour == context().getColor(R.color.green) ? "G" : "?");
            Drawable image = thumb(i).getDrawable();
            if (image == null) {
                s.append('-');
            } else {
                Bitmap b = ((BitmapDrawable) image).getBitmap();
                int p = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
                s.append(Color.blue(p) > Color.green(p) ? 'b' : 'g');
            }
        }
        return s.toString();
    }

    /** A UTC time as the watch shows it for a north-america account. */
    private static String localTime(java.time.LocalDateTime utc) {
        return utc.atZone(ZoneOffset.UTC).withZoneSameInstant(ZoneId.systemDefault())
                .format(DateTimeFormatter.ofPattern("M/d/yy, h:mma", Locale.getDefault()));
    }
}
