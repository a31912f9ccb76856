/*
 * Signs in against the cloud service in the background, stores the account's details in the static
 * fields of MyFlexiMacros, saves the returned jobs to the local database and reports the sign-in
 * to Mixpanel. doInBackground gets a token and uses it for the subscription, account and job
 * calls, then returns it. onPostExecute hands that token, or null when sign-in failed, to the
 * ResultsListener. The account fields must be set before the jobs are parsed, because unit and
 * timestamp conversion read them.
 */
package com.ralnotec.saicloud.apis;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.ralnotec.saicloud.R;
import com.ralnotec.saicloud.afterlogin.DatabaseHandler;
import com.ralnotec.saicloud.afterlogin.HelperMethods;
import com.ralnotec.saicloud.afterlogin.Job;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetJobList extends AsyncTask<String, String, String> {


    /**
     * Set only by the two-argument constructor, and needed there because the progress dialog is
     * built on an Activity.
     */
    Activity activity = null;
    Context context = null;
    ProgressDialog progressDialog;

    DatabaseHandler db;
    private GoogleApiClient mGoogleApiClient;

    ResultsListener resultsListener;

    /**
     * True only through the Activity constructor; onPreExecute and onPostExecute both check it, so
     * a dialog is created and dismissed as a pair or not at all.
     */
    boolean shouldDisplayProgressDialog = false;

    CloudAPI cloud = new CloudAPI();
    SharedPreferences preferences;


    public GetJobList(Activity a, Context c) {
        activity = a;
        context = c;
        db = new DatabaseHandler(context);
        shouldDisplayProgressDialog = true;
        preferences = context.getSharedPreferences("com.ralnotec.myflexi", Context.MODE_PRIVATE);

    }

    /**
     * Context-only form: no Activity is kept, so no progress dialog is shown or dismissed.
     */
    public GetJobList(Context c) {
        context = c;
        db = new DatabaseHandler(context);
        preferences = context.getSharedPreferences("com.ralnotec.myflexi", Context.MODE_PRIVATE);

    }

    public void setmGoogleApiClient(GoogleApiClient client) {
        mGoogleApiClient = client;
    }

    public void setOnResultsListener(ResultsListener listener) {
        resultsListener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (shouldDisplayProgressDialog == true) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(context.getResources().getString(R.string.stringMisc_loading));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }


    @Override
    protected String doInBackground(String... params) {


        // The first two params go to getToken and the third to getJobInfoAfter; an optional fourth
        // is a device token to register. At least three are needed once a token comes back.
        String token = cloud.getToken(params[0], params[1]);

        String deviceToken = null;
        if (params.length > 3) {
            deviceToken = params[3];
        }

        // A null token ends the task before any account call or static write, and onPostExecute
        // then passes null to the listener.
        if (token == null) {
            return null;
        }

        boolean isPaid = cloud.isAccountSubscription(token);

        JSONObject accountInformation = cloud.getAccountInformation(token);

        String account_id = null;
        try {
            JSONObject accountInfo = accountInformation.getJSONObject("account");
            account_id = accountInfo.getString("id");

            // These static writes are the session the rest of the app reads, including
            // ListenerService's wear requests. A JSONException on a missing key skips every later
            // step in this block, yet the token is still returned.
            MyFlexiMacros.SAI_CLOUD_ACCOUNT_ID = account_id;
            MyFlexiMacros.SAI_CLOUD_TOKEN = token;
            MyFlexiMacros.ACCOUNT_NAME = accountInfo.getString("name");
            MyFlexiMacros.ACCOUNT_REGION = accountInfo.getString("region");

            // Set for each sign-in, so an account after a metric one in the same process gets its
            // own units.
            if (accountInfo.getString("units").equals("metric") == true) {
                MyFlexiMacros.ACCOUNT_UNITS_IS_IMPERIAL = false;
            } else {
                MyFlexiMacros.ACCOUNT_UNITS_IS_IMPERIAL = true;
            }

            JSONObject loginInfo = accountInformation.getJSONObject("login");

            MyFlexiMacros.ACCOUNT_LOGIN_EMAIL = loginInfo.getString("email");
            MyFlexiMacros.ACCOUNT_LOCALE = loginInfo.getString("locale");

            MyFlexiMacros.IS_SUBSCRIPTION = isPaid;

            // Runs after the units and region are set, because parseJobsAndAddThemToDatabase
            // converts sizes and timestamps from those statics.
            JSONArray jobList = cloud.getJobInfoAfter(token, account_id, params[2]);
            if (jobList != null) {
                parseJobsAndAddThemToDatabase(jobList);
            }

            if (deviceToken != null) {
                cloud.registerMobileDevice(token, account_id, deviceToken);
            }

            // Report the info to Mixpanel

            String deviceType = "phone";
            // A device that reports no phone radio is counted as a tablet.
            TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
                deviceType = "tablet";
            }

            MixpanelAPI mixpanel = MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN");

            JSONObject people = new JSONObject();
            people.put("$saicloud_account_id", account_id);
            people.put("$saicloud_subscription", isPaid);
            people.put("$saicloud_sandbox", CloudAPIUrls.IS_RUNNING_ON_SANDBOX_SERVER);
            people.put("$device_type", deviceType);
            people.put("$device_os", "android");

            // People properties are tied to the device's serial number; the account id travels
            // only as a property.
            mixpanel.getPeople().identify(Build.SERIAL);
            mixpanel.getPeople().set(people);

            JSONObject props = new JSONObject();
            props.put("Event", "App Started - Signed In");
            mixpanel.track("App Started - Signed In", props);


        } catch (JSONException e) {
            e.printStackTrace();
        }

        return token;
    }

    /**
     * Turns each job object into a Job and adds it to the database in array order. A JSONException
     * on any job stops the loop, and jobs already added stay in the database.
     */
    private void parseJobsAndAddThemToDatabase(JSONArray jobArray) {

        try {

            for (int n = 0; n < jobArray.length(); n++) {
                JSONObject object = jobArray.getJSONObject(n);
                Job job = new Job();
                job.setCopies(object.getInt("copies"));

                // Cut jobs carry a cutter field and all other types a printer field, so only the
                // matching key is read.
                if (object.get("job_type").equals("CutJob")) {
                    job.setCutter(object.getString("cutter"));
                } else {
                    job.setPrinter(object.getString("printer"));
                }

                job.setJobType(object.getString("job_type"));
                job.setArea(convertAreaToLocalUnits(object.getDouble("area")));
                job.setHeight(convertWidthOrHeightToLocalUnits(object.getDouble("height")));
                job.setWidth(convertWidthOrHeightToLocalUnits(object.getDouble("width")));
                job.setJobId(object.getString("id"));
                job.setProfile(object.getString("profile"));
                job.setThumbLargeUrl(object.getString("thumb_url_large"));
                job.setThumbMediumUrl(object.getString("thumb_url_medium"));
                job.setThumbSmallUrl(object.getString("thumb_url_small"));

                // Relies on ACCOUNT_REGION having been set in doInBackground before this call.
                job.setTimestamp(HelperMethods.convertTimestampToLocalTime(object.getString("timestamp"), MyFlexiMacros.ACCOUNT_REGION));

                job.setName(object.getString("name"));

                db.addJob(job);

            }

        } catch (JSONException e) {

            // Only the stack trace is printed; the caller cannot tell how many jobs were stored.
            e.printStackTrace();


        }

    }

    /**
     * Formats to two decimals; metric multiplies by 2.54, so 10 gives "10.00" imperial and "25.40"
     * metric. String.format uses the default locale, so the separator can be a comma.
     */
    private String convertWidthOrHeightToLocalUnits(double i) {
        if (MyFlexiMacros.ACCOUNT_UNITS_IS_IMPERIAL == true) {
            return String.format("%.2f", i);
        } else {
            return String.format("%.2f", i * 2.54);
        }
    }

    /**
     * Imperial divides by 144 and metric multiplies by 0.00064516; for example 288 gives "2.00"
     * imperial, or "0.19" metric (0.18580608 rounded).
     */
    private String convertAreaToLocalUnits(double i) {
        if (MyFlexiMacros.ACCOUNT_UNITS_IS_IMPERIAL == true) {
            return String.format("%.2f", i / 144);
        } else {
            return String.format("%.2f", i * 0.00064516);
        }
    }


    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        // Dismisses only the dialog created in onPreExecute under the same flag.
        if (shouldDisplayProgressDialog == true) {
            progressDialog.dismiss();
        }

        
        // result is the token from doInBackground, or null when getToken failed; a listener has to
        // be set before the task runs.
        resultsListener.onResultsSucceeded(result);


    }

}
