package com.ralnotec.saicloud;

import android.app.Activity;
import android.os.Bundle;

/** Handles the scenario in which the user has been logged out, and prompts them to relaunch the
 * app from their phone.
 */
public class LoggedOutActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only shows a layout. This screen opens no connection and registers no listener.
        setContentView(R.layout.logged_out);
    }
}
