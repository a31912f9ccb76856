/*
 * Holds process-wide mutable state as static fields: the signed-in account's token, id, name,
 * region, units, email and locale written by GetJobList, plus request-type names and flags.
 * ListenerService reads the token, account id, region and LOGGED_IN, and clears
 * ANDROID_WEAR_MIXPANEL after its first report.
 */
package com.ralnotec.saicloud.apis;

public class MyFlexiMacros {

    public static String APP_VERSION_NUMBER;


    public static String SAI_CLOUD_TOKEN;
    public static String SAI_CLOUD_ACCOUNT_ID;
    public static String ACCOUNT_NAME;
    public static String ACCOUNT_REGION;
    /**
     * Imperial until a sign-in reads the account's units.
     */
    public static boolean ACCOUNT_UNITS_IS_IMPERIAL = true;
    public static String ACCOUNT_LOGIN_EMAIL;
    public static String ACCOUNT_LOCALE;

    public static final String REQUEST_TYPE_INFORMATION = "information";
    public static final String REQUEST_TYPE_MESSAGES = "messages";
    public static final String REQUEST_TYPE_TRENDS = "trends";
    public static final String REQUEST_TYPE_REMOVE_MOBILE_DEVICE = "signOut";

    public static boolean DASHBOARD;

    public static boolean IS_SUBSCRIPTION;
    
    public static boolean IS_READY_TO_UPDATE_TRENDS = true;
    public static boolean IS_READY_TO_UPDATE_MESSAGES = true;

    public static boolean ANDROID_WEAR_MIXPANEL = true;

    public static boolean LOGGED_IN;

    public static String ANDROID_WEAR_NODE_ID;





}
