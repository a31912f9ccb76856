package com.ralnotec.saicloud.beforelogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

import com.ralnotec.saicloud.R;
import com.ralnotec.saicloud.afterlogin.DatabaseHandler;
import com.ralnotec.saicloud.afterlogin.Job;
import com.ralnotec.saicloud.afterlogin.MainFragmentActivity;
import com.ralnotec.saicloud.apis.GetJobList;
import com.ralnotec.saicloud.apis.MyFlexiMacros;
import com.ralnotec.saicloud.apis.ResultsListener;

/**
 * The phone app's launcher and sign-in screen. GetJobList signs in and stores the account's jobs;
 * on a token the credentials are kept in the preferences for the refresh and the tabs, and the
 * job list opens. A refused sign-in shows a message and stays on the form.
 */
public class InitialActivity extends Activity implements ResultsListener {

    private EditText usernameField;
    private EditText passwordField;
    private TextView errorLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);

        usernameField = (EditText) findViewById(R.id.login_username);
        passwordField = (EditText) findViewById(R.id.login_password);
        errorLabel = (TextView) findViewById(R.id.login_error);

        Button signInButton = (Button) findViewById(R.id.login_button);
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorLabel.setText("");
                GetJobList task = new GetJobList(InitialActivity.this, getApplicationContext());
                task.setOnResultsListener(InitialActivity.this);
                // The id of the first job in the database, or "0" (every job of the account) if
                // there is none, so that only jobs new since the last sign-in are added.
                ArrayList<Job> jobArray = new DatabaseHandler(getApplicationContext()).getAllJobs();
                String jobId = jobArray.size() > 0 ? jobArray.get(0).getJobId() : "0";
                task.execute(usernameField.getText().toString(), passwordField.getText().toString(), jobId);
            }
        });
    }

    @Override
    public void onResultsSucceeded(String token) {
        if (token == null) {
            errorLabel.setText(R.string.stringLogin_failed);
            return;
        }

        SharedPreferences preferences = getSharedPreferences("com.ralnotec.myflexi", Context.MODE_PRIVATE);
        preferences.edit()
                .putString("username", usernameField.getText().toString())
                .putString("password", passwordField.getText().toString())
                .putString("token", token)
                .putString("accountId", MyFlexiMacros.SAI_CLOUD_ACCOUNT_ID)
                .commit();

        MyFlexiMacros.LOGGED_IN = true;
        try {
            MyFlexiMacros.APP_VERSION_NUMBER = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        startActivity(new Intent(this, MainFragmentActivity.class));
    }
}
