package com.ralnotec.saicloud.apis;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Addresses of the cloud service. The base address is read from the system property
 * "cloud.api.url" each time an address is built, so a process can point the app at another server
 * while it runs; without the property it is http://localhost:8080/. The sign-in token travels in
 * the TOKEN_HEADER request header.
 */
public class CloudAPIUrls {

    /**
     * True: the app talks to a stand-in of the cloud service (stubs/cloud), not to the production
     * service, so what it reports is marked as sandbox data.
     */
    public static final boolean IS_RUNNING_ON_SANDBOX_SERVER = true;

    public static final String BASE_URL_PROPERTY = "cloud.api.url";
    public static final String DEFAULT_BASE_URL = "http://localhost:8080/";

    public static final String TOKEN_HEADER = "X-Auth-Token";

    // Paths below the base address. "%s" is the account id.
    public static final String PATH_SESSIONS = "api/v1/sessions";                    // POST sign in, DELETE sign out
    public static final String PATH_ACCOUNT = "api/v1/account";                      // GET
    public static final String PATH_JOBS = "api/v1/accounts/%s/jobs";                // GET ?after=<job id>
    public static final String PATH_WEAR_JOBS = "api/v1/accounts/%s/wear/jobs";      // GET
    public static final String PATH_STORAGE = "api/v1/accounts/%s/storage";          // GET
    public static final String PATH_NOTIFICATIONS = "api/v1/accounts/%s/notifications"; // GET
    public static final String PATH_TRENDS = "api/v1/accounts/%s/trends";            // GET
    public static final String PATH_DEVICES = "api/v1/accounts/%s/devices";          // POST device_token

    /**
     * The base address, always ending in "/".
     */
    public static String getBaseUrl() {
        String base = System.getProperty(BASE_URL_PROPERTY);
        if (base == null || base.trim().length() == 0) {
            base = DEFAULT_BASE_URL;
        }
        base = base.trim();
        if (!base.endsWith("/")) {
            base = base + "/";
        }
        return base;
    }

    public static String getSignInUrl() {
        return getBaseUrl() + PATH_SESSIONS;
    }

    /**
     * The device token, when given, is dropped by the server together with the sign-in token.
     */
    public static String getSignOutUrl(String deviceToken) {
        String url = getBaseUrl() + PATH_SESSIONS;
        if (deviceToken != null && deviceToken.length() > 0) {
            url = url + "?device_token=" + encode(deviceToken);
        }
        return url;
    }

    public static String getAccountUrl() {
        return getBaseUrl() + PATH_ACCOUNT;
    }

    /**
     * Jobs with an id greater than jobId ("0" for all), newest first.
     */
    public static String getJobsAfterUrl(String accountId, String jobId) {
        if (jobId == null || jobId.length() == 0) {
            jobId = "0";
        }
        return accountUrl(PATH_JOBS, accountId) + "?after=" + encode(jobId);
    }

    public static String getWearJobsUrl(String accountId) {
        return accountUrl(PATH_WEAR_JOBS, accountId);
    }

    public static String getStorageUrl(String accountId) {
        return accountUrl(PATH_STORAGE, accountId);
    }

    public static String getNotificationsUrl(String accountId) {
        return accountUrl(PATH_NOTIFICATIONS, accountId);
    }

    public static String getTrendsUrl(String accountId) {
        return accountUrl(PATH_TRENDS, accountId);
    }

    public static String getDevicesUrl(String accountId) {
        return accountUrl(PATH_DEVICES, accountId);
    }

    private static String accountUrl(String path, String accountId) {
        return getBaseUrl() + String.format(path, encode(String.valueOf(accountId)));
    }

    /**
     * Percent-encodes a value for a path segment or a query parameter.
     */
    static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
