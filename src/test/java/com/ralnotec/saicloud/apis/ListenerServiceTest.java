/*
 * Acts as a watch asking the phone for its data. The listener service is created, a Wearable
 * client sends /getWearData to the first connected node, and the first message back is checked.
 * When signed in, the path lists each job's local time and colour, newest first, and the data
 * holds serialized thumbnails; when signed out, the path is /loggedOut.
 */
package com.ralnotec.saicloud.apis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;
import com.ralnotec.saicloud.AppTest;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListenerServiceTest extends AppTest {

    /** Asks the phone's listener for the watch data as a watch node does, and returns its answer. */
    private MessageEvent askForWearData() {
        // The listener service has to exist before the message is sent, since it is what answers.
        Robolectric.buildService(ListenerService.class).create();
        GoogleApiClient watch = new GoogleApiClient.Builder(context()).addApi(Wearable.API).build();
        watch.connect();
        List<MessageEvent> answers = new ArrayList<>();
        Wearable.MessageApi.addListener(watch, answers::add);
        String phone = Wearable.NodeApi.getConnectedNodes(watch).await().getNodes().get(0).getId();
        assertTrue(Wearable.MessageApi.sendMessage(watch, phone, "/getWearData", null).await());
        // The answer arrives through the message listener, so the check polls until the list has
        // one.
        assertTrue(app.waitFor(() -> !answers.isEmpty()));
        return answers.get(0);
    }

    /** A seed job's time (days ago, UTC time of day) as the phone formats it for north-america. */
    private static String time(int daysAgo, int hour, int minute) {
        return LocalDate.now(ZoneOffset.UTC).minusDays(daysAgo).atTime(hour, minute).atZone(ZoneOffset.UTC)
                .withZoneSameInstant(ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern("M/d/yy, h:mma"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void signedInAnswersTheNewestJobsWithThumbnails() throws Exception {
        signIn("imperial", "secret1");
        MessageEvent answer = askForWearData();
        // Entries are time!colour joined by *: blue for the print jobs at 0 and 70 days back,
        // green for the cut job at 40 days back, in the north-america time pattern.
        assertEquals("/joblist" + time(0, 0, 1) + "!blue*" + time(40, 11, 0) + "!green*" + time(70, 10, 0) + "!blue",
                answer.getPath());
        // The data is a Java-serialized List of byte arrays, one thumbnail per job in the path.
        List<byte[]> thumbs = (List<byte[]>) new ObjectInputStream(new ByteArrayInputStream(answer.getData())).readObject();
        assertEquals(3, thumbs.size());
        for (byte[] thumb : thumbs) {
            assertNotNull(thumb);
        }
    }

    @Test
    public void oneJobHasNoSeparator() {
        signIn("quiet", "secret3");
        // The regex allows no * after /joblist, so an account with a single cut job answers one
        // entry with no separator.
        assertTrue(askForWearData().getPath().matches("/joblist[^*]+!green"));
    }

    @Test
    public void accountWithoutJobsAnswersAnEmptyJobList() throws Exception {
        // An account and its user with no job lines, so the answer has no entries; 1073741824
        // bytes is 1 GB of capacity.
        cloud.load("account|4001|Empty Shop|oceania|metric|false|empty@example.com|en_AU|1073741824\nuser|empty|secret4|4001");
        signIn("empty", "secret4");
        MessageEvent answer = askForWearData();
        assertEquals("/joblist", answer.getPath());
        assertEquals(0, ((List<?>) new ObjectInputStream(new ByteArrayInputStream(answer.getData())).readObject()).size());
    }

    @Test
    public void signedOutAnswersLoggedOut() {
        assertEquals("/loggedOut", askForWearData().getPath());
    }
}
