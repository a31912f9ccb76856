/*
 * Hosts the signed-in screen: in portrait it builds six action-bar tabs, each backed by a
 * MyTabsListener that adds its fragment under a fixed tag on first selection and then hides or
 * shows it. On creation it also starts a "trends" request, and onResultsSucceeded turns that reply
 * into dashboard figures saved in the "com.ralnotec.myflexi" preferences. Because the same
 * listener also receives the sign-out request's reply, the dashboardData flag decides which reply
 * gets processed. Signing out goes menu item, then confirmation dialog, then
 * deleteLoginForSignOut, then a restart at InitialActivity.
 */
package com.ralnotec.saicloud.afterlogin;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.ralnotec.saicloud.R;
import com.ralnotec.saicloud.apis.GetGenericData;
import com.ralnotec.saicloud.apis.MyFlexiMacros;
import com.ralnotec.saicloud.apis.ResultsListener;
import com.ralnotec.saicloud.beforelogin.InitialActivity;
import com.ralnotec.saicloud.feedback.FeedbackSelector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainFragmentActivity extends FragmentActivity implements ResultsListener {
    Bundle bundle;
    FragmentManager fragment_manager;
    public GetGenericData taskToGetJobStats;
    private JSONArray months;
    private boolean dashboardData = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_fragment);
        bundle = savedInstanceState;

        // The fetch starts before the orientation check, so it runs in landscape too, where no
        // tabs or tab fragments are set up by this method.
        fragment_manager = getFragmentManager();
        getDashboardData();
        final int orientation = this.getResources().getConfiguration().orientation; //Get Orientation of the screen
        if (orientation == Configuration.ORIENTATION_PORTRAIT) { //Only show this on portrait mode (tabs not available for landscape mode)
            final ActionBar actionBar = this.getActionBar();
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
            actionBar.setTitle(this.getApplicationContext().getApplicationInfo().labelRes); //The title to the top left
            android.app.ActionBar.Tab tab1, tab2, tab3, tab4, tab5,tab6;

            tab1 = actionBar.newTab().setText(R.string.stringJobs); //Jobs List
            tab1.setIcon(R.drawable.text_list_white);

            tab2 = actionBar.newTab().setText(R.string.stringTabs_Dashboard); //Dashboard
            tab2.setIcon(R.drawable.bar_chart_multiple);

            tab3 = actionBar.newTab().setText(R.string.stringTabs_Trends); //Trends
            tab3.setIcon(R.drawable.uptrend_white);

            tab4 = actionBar.newTab().setText(R.string.stringTabName_messages); //Messages
            tab4.setIcon(R.drawable.ic_messages);

            tab5 = actionBar.newTab().setText(R.string.stringTabs_Information); //Information
            tab5.setIcon(R.drawable.info_white);

            tab6 = actionBar.newTab().setText("FEEDBACK"); //Feedback
            tab6.setIcon(R.drawable.ic_chat);

            // Each tag here is the fragment tag used with findFragmentByTag, so a fragment
            // restored from saved state is reused rather than added twice; "trendsPagerHolder"
            // must match the tag the listener constructor looks up.
            tab1.setTabListener(new MyTabsListener<JobListLV>(this, "jobList", JobListLV.class, this.getFragmentManager()));
            tab2.setTabListener(new MyTabsListener<DashboardPortrait>(this, "dashboard", DashboardPortrait.class, this.getFragmentManager()));
            tab3.setTabListener(new MyTabsListener<TrendsPagerHolder>(this, "trendsPagerHolder", TrendsPagerHolder.class, this.getFragmentManager()));
            tab4.setTabListener(new MyTabsListener<MessagesLV>(this, "messages", MessagesLV.class, this.getFragmentManager()));
            tab5.setTabListener(new MyTabsListener<InfoLV>(this, "info", InfoLV.class, this.getFragmentManager()));
            tab6.setTabListener(new MyTabsListener<FeedbackSelector>(this, "feedback", FeedbackSelector.class, this.getFragmentManager()));

            // The first tab added becomes selected, which calls onTabSelected and adds the job
            // list fragment.
            actionBar.addTab(tab1);
            actionBar.addTab(tab2);
            actionBar.addTab(tab3);
            actionBar.addTab(tab4);
            actionBar.addTab(tab5);
            actionBar.addTab(tab6);
        }
    }


    /**
     * The flag must be set before execute so the next onResultsSucceeded treats its result as
     * trends data. The task is kept in a public field of this activity.
     */
    private void getDashboardData() {
        dashboardData = true;
        taskToGetJobStats = new GetGenericData(this);
        taskToGetJobStats.setOnResultsListener(this);
        taskToGetJobStats.execute("trends", MyFlexiMacros.SAI_CLOUD_TOKEN, MyFlexiMacros.SAI_CLOUD_ACCOUNT_ID);
    }


    @Override
    public void onBackPressed() {
        FragmentManager fm = getFragmentManager();
        // Pops one entry only while the back stack holds at most two; with three or more, back
        // does nothing, and with zero the pop has no effect and the activity is not finished,
        // since super is never called.
        if (fm.getBackStackEntryCount() <= 2) {
            fm.popBackStack();
        }
    }

// OPTIONS MENU...
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.global_menu, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // The sign-out entry is recognised by its menu order value of 100 in global_menu rather
        // than by its id; super is still called for every item.
        if (item.getOrder() == 100) {
            // This is menu sign out

            areYouSureYouWantToSignOut();
        }
        return super.onOptionsItemSelected(item);
    }

    public void areYouSureYouWantToSignOut() {
        //Creating a nice dialog!!
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Add the buttons
        builder.setTitle(R.string.stringJobList_signOut);
        // Not cancelable, so back or a touch outside does not close the dialog; only Yes or No
        // does.
        builder.setMessage(R.string.stringJobList_signOutMessage)
                .setCancelable(false)
                .setPositiveButton(
                        R.string.stringJobList_signOutYes, //YES here!!!
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Local login data is wiped before InitialActivity starts;
                                // CLEAR_TOP drops any activities above an existing InitialActivity
                                // in the task.
                                deleteLoginForSignOut();
                                Intent i = new Intent(MainFragmentActivity.this, InitialActivity.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);
                            }
                        })
                .setNegativeButton(R.string.stringJobList_signOutNo, //NO here!!!
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void deleteLoginForSignOut() {
        Context appContext = getApplicationContext();
        SharedPreferences preferences = appContext.getSharedPreferences("com.ralnotec.myflexi", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // The GCM token must be read before editor.clear() below, or the sign-out request would be
        // sent without it.
        String gcmToken = preferences.getString("gcm_token", null);
        String accountId = MyFlexiMacros.SAI_CLOUD_ACCOUNT_ID;
        String token = MyFlexiMacros.SAI_CLOUD_TOKEN;
        // Its reply reaches onResultsSucceeded of this activity, which ignores it because
        // dashboardData is false by then.
        GetGenericData signOutServer = new GetGenericData(this.getApplication());
        signOutServer.setOnResultsListener(this);
        signOutServer.execute("signOut", token, accountId, gcmToken);

        // Clears every key in this preferences file, including Dashboard_Data, and not only the
        // login entries.
        editor.clear();
        editor.commit(); // commit changes.
        DatabaseHandler db = new DatabaseHandler(appContext);
        db.removeAll();
        MyFlexiMacros.LOGGED_IN = false;
    }

    @Override
    public void onResultsSucceeded(String result) {
        // Clearing the flag first means only the first reply after getDashboardData is treated as
        // trends data; if parsing throws, nothing is stored and later replies are ignored too.
        if(dashboardData){
            dashboardData = false;
            try {
                // The trends reply must be a JSON array at its top level, or a JSONException skips
                // the save.
                months = new JSONArray(result);
                DashboardCalculator calculator = new DashboardCalculator(this, months);
                Context appContext = getApplicationContext();
                SharedPreferences preferences = appContext.getSharedPreferences("com.ralnotec.myflexi", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                // calculator.getData() is serialised through JSONObject so it can be stored as a
                // single string; the earlier remove is overwritten by putString under the same key
                // anyway.
                JSONObject obj = new JSONObject(calculator.getData());
                editor.remove("Dashboard_Data");
                editor.putString("Dashboard_Data", obj.toString());
                editor.commit(); // commit changes.
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * A TabListener receives event callbacks from the action bar as tabs are
     * deselected, selected, and reselected. A FragmentTransaction is provided
     * to manage fragments within the listener.
     */
    public static class MyTabsListener<T extends Fragment> implements ActionBar.TabListener {

        /**
         * One listener per tab: mFragment is created lazily on first display and then reused by
         * show and hide.
         */
        private FragmentManager fm;
        private final Activity mActivity;
        private final String mTag;
        private final Class<T> mClass;
        private final Bundle mArgs;
        private Fragment mFragment;
        private Fragment fragmentJobListDetails;
        /**
         * Looked up only so the constructor can leave the trends holder visible while hiding any
         * other restored fragment.
         */
        private TrendsPagerHolder fragmentTrendsPagerHolder;

        public MyTabsListener(Activity activity, String tag, Class<T> clz, FragmentManager fragment_manager) {
            this(activity, tag, clz, null, fragment_manager);
        }

        public MyTabsListener(Activity activity, String tag, Class<T> clz, Bundle args, FragmentManager fragment_manager) {
            mActivity = activity;
            mTag = tag;
            mClass = clz;
            mArgs = args;
            fm = fragment_manager;

            // Check to see if we already have a fragment for this tab, probably
            // from a previously saved state. If so, hide it (unless it is the
            // trends holder), because our initial state is that a tab isn't shown.
            mFragment = mActivity.getFragmentManager().findFragmentByTag(mTag);
            fragmentTrendsPagerHolder = (TrendsPagerHolder) mActivity.getFragmentManager().findFragmentByTag("trendsPagerHolder");
            if (mFragment != null && !mFragment.isDetached()) {
                FragmentTransaction ft = mActivity.getFragmentManager().beginTransaction();
                if (fragmentTrendsPagerHolder != mFragment) {
                    ft.hide(mFragment);
                    ft.commit();
                }
            }

        }

        @Override
        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
            displayTab(tab, ft);
        }

        @Override
        public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
            if (mFragment != null) {
                // Hide the fragment, because another one is being shown
                ft.hide(mFragment);

            }
            // DASHBOARD stays true only while the dashboard tab is shown; displayTab sets it and
            // this clears it.
            if (mTag.equalsIgnoreCase("dashboard")) {
                MyFlexiMacros.DASHBOARD = false;

            }
        }

        @Override
        public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
            // User selected the already selected tab, show it again.
            displayTab(tab, ft);
        }

        /**
         * The action bar's transaction is not used; a separate transaction is begun and committed
         * here, while the unselect hide goes into the action bar's own one.
         */
        private void displayTab(ActionBar.Tab tab, FragmentTransaction ignoredTransaction) {

            if (mTag.equalsIgnoreCase("dashboard")) {
                MyFlexiMacros.DASHBOARD = true;
            }
            // Check if the fragment is already initialized
            FragmentTransaction ft = mActivity.getFragmentManager().beginTransaction();
            // A fragment tagged "jobDetails" is hidden on every tab switch, so it does not stay on
            // top of the tab being shown.
            fragmentJobListDetails = mActivity.getFragmentManager().findFragmentByTag("jobDetails");
            if (fragmentJobListDetails != null && !fragmentJobListDetails.isDetached()) {

                ft.hide(fragmentJobListDetails);

            }


            // isAdded guards the case where the stored fragment was detached or removed; a new
            // instance is then created and added under mTag.
            if (mFragment != null && mFragment.isAdded()) {
                // If it exists, simply show it
                ft.show(mFragment);
            } else {
                // Otherwise create the fragment and add it
                mFragment = Fragment.instantiate(mActivity, mClass.getName(), mArgs);
                // Added to the activity's root content view, so tab fragments stack in the same
                // container and only show or hide decides which one is visible.
                ft.add(android.R.id.content, mFragment, mTag);
            }
            ft.commit();
        }
    }


}
