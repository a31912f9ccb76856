package com.ralnotec.saicloud.apis;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests to the cloud service, at the addresses of CloudAPIUrls. Every call blocks, so it must
 * not run on the main thread. Calls that need a sign-in token send it in the
 * CloudAPIUrls.TOKEN_HEADER header.
 */
public class CloudAPI {

    private static final String TAG = "CloudAPI";

    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 30000;

    public CloudAPI() {

    }

    /**
     * Signs in. Returns the token, or null when the user name or password is refused or the
     * service cannot be reached.
     */
    public String getToken(String user, String password) {
        String form = "username=" + CloudAPIUrls.encode(user) + "&password=" + CloudAPIUrls.encode(password);
        Response response = request("POST", CloudAPIUrls.getSignInUrl(), null, form);

        if (response == null || response.code != HttpURLConnection.HTTP_OK) {
            return null;
        }

        try {
            JSONObject object = new JSONObject(response.body);
            String token = object.optString("token", null);
            if (token == null || token.length() == 0) {
                return null;
            }
            return token;
        } catch (JSONException e) {
            Log.d(TAG, "getToken: " + e.getMessage());
            return null;
        }
    }

    /**
     * Whether the token's account has a subscription; false when it cannot be read.
     */
    public boolean isAccountSubscription(String token) {
        JSONObject information = getAccountInformation(token);
        JSONObject account = information.optJSONObject("account");
        if (account == null) {
            return false;
        }
        return account.optBoolean("subscription", false);
    }

    /**
     * The token's account as {"account":{...},"login":{...}}. On failure it returns an empty
     * object, so a caller's getJSONObject("account") throws JSONException rather than a
     * NullPointerException.
     */
    public JSONObject getAccountInformation(String token) {
        Response response = request("GET", CloudAPIUrls.getAccountUrl(), token, null);
        if (response != null && response.code == HttpURLConnection.HTTP_OK) {
            try {
                return new JSONObject(response.body);
            } catch (JSONException e) {
                Log.d(TAG, "getAccountInformation: " + e.getMessage());
            }
        }
        return new JSONObject();
    }

    /**
     * The account's jobs with an id greater than jobId ("0" for all), newest first, or null on
     * failure.
     */
    public JSONArray getJobInfoAfter(String token, String accountId, String jobId) {
        return getArray(CloudAPIUrls.getJobsAfterUrl(accountId, jobId), token);
    }

    /**
     * The account's newest jobs for the watch (ten at most). On failure it returns an empty array,
     * which the watch answer sends as a job list with no jobs.
     */
    public JSONArray getJobInfoForWear(String token, String accountId) {
        JSONArray array = getArray(CloudAPIUrls.getWearJobsUrl(accountId), token);
        if (array == null) {
            return new JSONArray();
        }
        return array;
    }

    /**
     * Registers the device token for push messages on the account. Failures are only logged.
     */
    public void registerMobileDevice(String token, String accountId, String deviceToken) {
        String form = "device_token=" + CloudAPIUrls.encode(deviceToken);
        Response response = request("POST", CloudAPIUrls.getDevicesUrl(accountId), token, form);
        if (response == null || response.code >= 300) {
            Log.d(TAG, "registerMobileDevice failed: " + (response == null ? "no connection" : response.code));
        }
    }

    // The requests below return the answer's body, which is the error body when the service
    // refuses, and "" when nothing came back. They never return null.

    /**
     * Storage as {"count","used","capacity"}, in bytes.
     */
    public String getStorageInformation(String token, String accountId) {
        return bodyOf(request("GET", CloudAPIUrls.getStorageUrl(accountId), token, null));
    }

    /**
     * Notifications as {"notifications":[...]}.
     */
    public String getNotifications(String token, String accountId) {
        return bodyOf(request("GET", CloudAPIUrls.getNotificationsUrl(accountId), token, null));
    }

    /**
     * Monthly trends as an array of 24 months, oldest first.
     */
    public String getTrends(String token, String accountId) {
        return bodyOf(request("GET", CloudAPIUrls.getTrendsUrl(accountId), token, null));
    }

    /**
     * Ends the token on the service and drops the device token when one is given.
     */
    public String signOut(String token, String accountId, String deviceToken) {
        return bodyOf(request("DELETE", CloudAPIUrls.getSignOutUrl(deviceToken), token, null));
    }


    private JSONArray getArray(String url, String token) {
        Response response = request("GET", url, token, null);
        if (response == null || response.code != HttpURLConnection.HTTP_OK) {
            return null;
        }
        try {
            return new JSONArray(response.body);
        } catch (JSONException e) {
            Log.d(TAG, "getArray: " + e.getMessage());
            return null;
        }
    }

    private String bodyOf(Response response) {
        if (response == null || response.body == null) {
            return "";
        }
        return response.body;
    }

    /**
     * One request. form, when not null, is sent as an application/x-www-form-urlencoded body.
     * Returns null when no answer came back at all.
     */
    private Response request(String method, String address, String token, String form) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(address);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            connection.setUseCaches(false);
            connection.setRequestProperty("Accept", "application/json");
            if (token != null) {
                connection.setRequestProperty(CloudAPIUrls.TOKEN_HEADER, token);
            }

            if (form != null) {
                byte[] bytes = form.getBytes("UTF-8");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                connection.setFixedLengthStreamingMode(bytes.length);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(bytes);
                } finally {
                    out.close();
                }
            }

            Response response = new Response();
            response.code = connection.getResponseCode();
            InputStream in = response.code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            response.body = readAll(in);
            return response;

        } catch (IOException e) {
            Log.d(TAG, method + " " + address + ": " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private String readAll(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try {
            // Read here rather than with Utils.CopyStream, so a broken connection comes as an IOException.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    private static class Response {
        int code;
        String body;
    }
}
