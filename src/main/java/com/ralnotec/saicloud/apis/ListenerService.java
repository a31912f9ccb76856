/*
 * Answers a paired wearable's request for the job list. When a message path contains
 * "/getWearData" and the app is signed in, it fetches jobs for the account held in MyFlexiMacros.
 * It builds a text summary of times and colours plus a list of thumbnail bytes and sends both back
 * to the sending node under a "/joblist" path. When signed out it replies "/loggedOut" instead.
 * nodeId and drawableBytes are shared state between the message handler and its helpers.
 */
package com.ralnotec.saicloud.apis;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;
import com.ralnotec.saicloud.afterlogin.HelperMethods;
import com.ralnotec.saicloud.mixpanel.DataReporter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListenerService extends WearableListenerService {

    GoogleApiClient mGoogleApiClient;
    /**
     * Overwritten by each incoming message and read by reply, so every reply goes to the node that
     * asked.
     */
    String nodeId;
    /**
     * One JPEG byte array per job, in the same order as the entries of the summary string; an
     * element is null when its image could not be fetched.
     */
    List<byte[]> drawableBytes;


    public ListenerService() {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Built once per service instance; reply connects and disconnects it around each message.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .build();
        drawableBytes = new ArrayList<>();
    }


    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        Log.d("HelloWorldWear", "ListenerService.onMessageRecieved ");

        this.nodeId = messageEvent.getSourceNodeId();
        if (messageEvent.getPath().contains("/getWearData")) {

            if (checkIfLoggedIn() == true) {

                Log.d("HelloWorldWear", "ListenerService.onMessageRecieved getWearData");

                // Cleared per request so thumbnails from an earlier request are not sent again.
                drawableBytes.clear();

                CloudAPI cloudAPI = new CloudAPI();
                JSONArray jsonArray = cloudAPI.getJobInfoForWear(MyFlexiMacros.SAI_CLOUD_TOKEN, MyFlexiMacros.SAI_CLOUD_ACCOUNT_ID);
                Log.d("HelloWorldWear", "ListenerService.onMessageRecieved jsonArray:");

                try {
                    String dates = parseArray(jsonArray);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // The payload is the Java-serialized list, index-aligned with the time and
                    // colour entries in the reply path.
                    ObjectOutputStream out = new ObjectOutputStream(baos);
                    out.writeObject(drawableBytes);

                    // The summary rides in the message path itself, so an empty job list sends
                    // just "/joblist".
                    reply("/joblist" + dates, baos.toByteArray());

                } catch (JSONException e) {
                    Log.d("HelloWorldWear", "ListenerService JSONException:" + e.getMessage());

                } catch (IOException e) {
                    Log.d("HelloWorldWear", "ListenerService IOException:" + e.getMessage());


                } finally {

                    // Sits in finally, so the first signed-in request in the process is reported
                    // whether or not the reply succeeded; clearing the static flag stops later
                    // reports.
                    if (MyFlexiMacros.ANDROID_WEAR_MIXPANEL == true) {
                        DataReporter.reportSingleEventToMixpanel(this, "Android_Wear_Used");
                        MyFlexiMacros.ANDROID_WEAR_MIXPANEL = false;
                    }

                }

            }


        }

    }

    /**
     * Sends "/loggedOut" with no data and returns false when LOGGED_IN is false; an IOException
     * from that reply also yields false.
     */
    private boolean checkIfLoggedIn() {
        try {
            if (MyFlexiMacros.LOGGED_IN == false) {
                reply("/loggedOut", null);
                return false;
            }
            return true;
        } catch (IOException e) {
            Log.d("HelloWorldWear", "ListenerService.checkifLoggedIn IOException:" + e);
            return false;
        }

    }

    /**
     * Builds "time!colour" entries joined by "*". The last element is handled after the loop so
     * that no trailing "*" is added; an empty array gives "", a job list with no jobs.
     */
    private String parseArray(JSONArray array) throws JSONException {

        String dates = "";
        if (array.length() == 0) {
            return dates;
        }
        // Stops one short of the end so the last entry gets no "*". For example, a job with a
        // printer followed by one with an empty printer gives "t1!blue*t2!green", where t1 and t2
        // are the converted timestamps.
        for (int n = 0; n < array.length() - 1; n++) {

            JSONObject jsonObject = array.getJSONObject(n);
            dates = dates + HelperMethods.convertTimestampToLocalTime(jsonObject.getString("timestamp"), MyFlexiMacros.ACCOUNT_REGION) + "!";

            byte[] drawacbleBytes = getImageByteArray(jsonObject.getString("thumb_url_small"));
            drawableBytes.add(drawacbleBytes);


            // A non-empty printer marks the entry blue; anything else is green.
            if (jsonObject.getString("printer") != null && !jsonObject.getString("printer").equalsIgnoreCase("")) {
                dates = dates + "blue*";
            } else {
                dates = dates + "green*";
            }


        }

        JSONObject jsonObject = array.getJSONObject(array.length() - 1);
        dates = dates + HelperMethods.convertTimestampToLocalTime(jsonObject.getString("timestamp"), MyFlexiMacros.ACCOUNT_REGION) + "!";

        byte[] drawacbleBytes = getImageByteArray(jsonObject.getString("thumb_url_small"));
        drawableBytes.add(drawacbleBytes);


        if (jsonObject.getString("printer") != null && !jsonObject.getString("printer").equalsIgnoreCase("")) {
            dates = dates + "blue";
        } else {
            dates = dates + "green";
        }


        return dates;
    }


    private void reply(String path, byte[] data) throws IOException {
        // Connects with a 30-second limit, sends, then disconnects on every call; blockingConnect
        // must not run on the main thread, and WearableListenerService delivers messages on a
        // background thread.
        mGoogleApiClient.blockingConnect(30, TimeUnit.SECONDS);
        Wearable.MessageApi.sendMessage(mGoogleApiClient, nodeId, path, data);
        mGoogleApiClient.disconnect();
    }


    /**
     * Downloads the image, decodes it and re-encodes the bitmap as JPEG at quality 100. Any
     * exception, such as a bad URL or a drawable that is not a BitmapDrawable, returns null.
     */
    private byte[] getImageByteArray(String imageURL) {
        byte[] buffer;

        try {
            URL url = new URL(imageURL);
            InputStream input = (InputStream) url.getContent();
            Drawable d = Drawable.createFromStream(input, "src name");
            input.close();
            d.setBounds(0, 0, 90, 90);
            Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            buffer = stream.toByteArray();
            return buffer;


        } catch (Exception e) {
            Log.d("HelloWorldWear", "ListenerService.getImageByteArray");
            return null;
        }

    }


}
