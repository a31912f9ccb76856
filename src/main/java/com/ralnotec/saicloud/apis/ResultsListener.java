/*
 * Callback for an async result string; GetJobList passes the sign-in token, or null on failure.
 */
package com.ralnotec.saicloud.apis;

public interface ResultsListener {

    void onResultsSucceeded(String resultsMessage);
    
}
