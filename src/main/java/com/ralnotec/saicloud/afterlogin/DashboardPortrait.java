/*
 * Shows a portrait summary of dashboard figures read from shared preferences, or, when created in
 * landscape, starts DashboardPageHolder instead of building a view. onCreate keeps the application
 * context, which onCreateView then uses for the intent and setData uses for the preferences. In
 * portrait, the layout is inflated into rootView first, because setData and setUnits both find
 * their labels through it.
 */
package com.ralnotec.saicloud.afterlogin;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnotec.saicloud.R;
import com.ralnotec.saicloud.apis.MyFlexiMacros;

import org.json.JSONException;
import org.json.JSONObject;

public class DashboardPortrait extends Fragment {

    View rootView;
    Context context;
    JSONObject data;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // getActivity() must be non-null here; the application context is what the landscape
        // intent and the preferences lookup are built from.
        context = getActivity().getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //check for orientation
        View viewToReturn = super.onCreateView(inflater, container, savedInstanceState);

        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            rootView = inflater.inflate(R.layout.dashboard_portrait_test, container, false);

            setData();

            setUnits();

            viewToReturn = rootView;
        }else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){

            Intent viewpagerIntent = new Intent(context, DashboardPageHolder.class);
            // CLEAR_TASK only takes effect together with NEW_TASK; together they clear the target
            // task before the page holder starts in it.
            viewpagerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivityForResult(viewpagerIntent, 0);
        }
        return viewToReturn;
    }

    private void setUnits() {
        // Only the metric case changes the labels; in the imperial case they keep the layout's own
        // text. units2 and units3 copy units1 so all three match.
        if (!MyFlexiMacros.ACCOUNT_UNITS_IS_IMPERIAL) {
            TextView tvUnits1 = (TextView) rootView.findViewById(R.id.units1);
            tvUnits1.setText(R.string.stringUnits_SqMeter);

            TextView tvUnits2 = (TextView) rootView.findViewById(R.id.units2);
            tvUnits2.setText(tvUnits1.getText());

            TextView tvUnits3 = (TextView) rootView.findViewById(R.id.units3);
            tvUnits3.setText(tvUnits1.getText());
        }
    }

    private void setData(){
        //set up reference to shared prefs
        SharedPreferences sharedPrefs = context.getSharedPreferences("com.ralnotec.myflexi", Context.MODE_PRIVATE);

        try{
            // With no saved entry the default "{}" parses, but the first getJSONObject then
            // throws. Any missing key jumps to the catch, so labels set before it keep their
            // values and the rest keep the layout's text.
            JSONObject allData = new JSONObject(sharedPrefs.getString("Dashboard_Data", "{}"));
            data = allData;

            TextView tv = (TextView) rootView.findViewById(R.id.thisMonth_avgDailyArea);
            JSONObject monthData = allData.getJSONObject("thisMonthData");

            tv.setText(monthData.getString("thisMonth_avgDailyArea"));

            tv = (TextView) rootView.findViewById(R.id.thisMonth_change);
            tv.setText(monthData.getString("change_avgDailyArea"));

            // The change text is set first, so DashboardFunctions.setChangeLabelColors receives
            // the value view already holding this month's figure.
            DashboardFunctions.setChangeLabelColors(tv, (TextView) rootView.findViewById(R.id.thisMonth_change_percent));


            tv = (TextView) rootView.findViewById(R.id.avgSizeOfJobs);
            monthData = allData.getJSONObject("last3MonthsData");

            tv.setText(monthData.getString("last3Months_avgSizeOfJobs"));

            tv = (TextView) rootView.findViewById(R.id.last3Months_change);
            tv.setText(monthData.getString("change_avgSizeOfJobs"));

            DashboardFunctions.setChangeLabelColors(tv, (TextView) rootView.findViewById(R.id.last3Months_change_percent));

            tv = (TextView) rootView.findViewById(R.id.annualProjection);
            monthData = allData.getJSONObject("yearToDateData");

            tv.setText(monthData.getString("thisYear_projectedAnnualTotalArea"));



        }catch(JSONException e){
            e.printStackTrace();
        }
    }


    /**
     * Only delegates, so nothing from data is saved and a re-created fragment reads the
     * preferences again.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
    }
}
