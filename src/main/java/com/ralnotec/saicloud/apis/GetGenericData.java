package com.ralnotec.saicloud.apis;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Runs one request of the cloud service off the main thread and hands the answer's body to the
 * listener. params[0] is one of the MyFlexiMacros.REQUEST_TYPE_* values, params[1] the token,
 * params[2] the account id, and for REQUEST_TYPE_REMOVE_MOBILE_DEVICE an optional params[3] is the
 * device token to drop.
 */
public class GetGenericData extends AsyncTask<String, Void, String> {

    Context context = null;
    ResultsListener resultsListener;

    CloudAPI cloud = new CloudAPI();


    public GetGenericData(Context c) {
        context = c;
    }

    public void setOnResultsListener(ResultsListener listener) {
        resultsListener = listener;
    }

    @Override
    protected String doInBackground(String... params) {

        String requestType = params.length > 0 ? params[0] : null;
        String token = params.length > 1 ? params[1] : null;
        String accountId = params.length > 2 ? params[2] : null;
        String deviceToken = params.length > 3 ? params[3] : null;

        if (MyFlexiMacros.REQUEST_TYPE_INFORMATION.equals(requestType)) {
            return cloud.getStorageInformation(token, accountId);
        } else if (MyFlexiMacros.REQUEST_TYPE_MESSAGES.equals(requestType)) {
            return cloud.getNotifications(token, accountId);
        } else if (MyFlexiMacros.REQUEST_TYPE_TRENDS.equals(requestType)) {
            return cloud.getTrends(token, accountId);
        } else if (MyFlexiMacros.REQUEST_TYPE_REMOVE_MOBILE_DEVICE.equals(requestType)) {
            return cloud.signOut(token, accountId, deviceToken);
        }

        // An unknown request type sends nothing.
        return "";
    }

    /**
     * The listener gets the body of the answer, the error body when the service refused, or ""
     * when nothing came back; never null, because the listeners parse it straight away.
     */
    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        if (resultsListener != null) {
            resultsListener.onResultsSucceeded(result == null ? "" : result);
        }
    }

}
