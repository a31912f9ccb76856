/*
 * Builds one dashboard page that compares this year's figures with last year's, taken from a JSON
 * string in the fragment arguments, and lets two rows expand and collapse. onCreateView parses the
 * arguments into data and fills values, units, change labels and the month and year captions. It
 * then records a row height once layout finishes and wires two click handlers. Each handler hides
 * or shows two detail rows and animates the row below them by a margin from a paired getter. The
 * getter alternates its answer through a boolean flag, so exactly one getter call must happen per
 * click to keep the flag in step with the rows.
 */
package com.ralnotec.saicloud.afterlogin;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnotec.saicloud.R;
import com.ralnotec.saicloud.apis.MyFlexiMacros;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class DashboardYearPage extends Fragment{

    /**
     * True means the next getter call collapses: it returns the upward margin and flips to false.
     * It is reset to true on every onCreateView.
     */
    private boolean projectedAnnualTotalAreaSlideUp;
    private boolean projectedAnnualTotalJobsSlideUp;
    /**
     * Height in pixels of the avgDailyArea row, filled only after the first layout pass. Until
     * then it is 0, so a click before layout animates by 0.
     */
    private float rowHeight;

    /**
     * Prefix shown on a label while its detail rows are hidden; carrotDown marks the rows as
     * shown, and both labels start with carrotDown.
     */
    private String carrotRight = "\u25B8 ";
    private String carrotDown = "\u25BE ";

    ViewGroup rootView;

    private JSONObject data;

    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        super.onCreateView(inflater, container, savedInstanceState);

        projectedAnnualTotalAreaSlideUp = true;
        projectedAnnualTotalJobsSlideUp = true;

        rootView = (ViewGroup) inflater.inflate(R.layout.dashboard_yeartodate_test, container, false);

        // The fragment must be created with arguments, or args is null. A missing "data" entry
        // falls back to "{}", which parses, but setData's first getString then throws.
        final Bundle args = this.getArguments();
        try{
            data = new JSONObject(args.getString("data", "{}"));
            // All four steps share one try, so a missing key stops the remaining ones. setUnits
            // and the caption steps are then skipped even though setUnits cannot throw.
            setData();
            setUnits();
            setChangeData();
            setMonthAndYear();
        }catch(JSONException e){
            e.printStackTrace();
        }

        // measure the row height once the layout is done
        final RelativeLayout temp = (RelativeLayout) rootView.findViewById(R.id.row_avgDailyArea);
        ViewTreeObserver vto = temp.getViewTreeObserver();
        vto.addOnGlobalLayoutListener (new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself, so the height is read once, after the first layout,
                // when getHeight is no longer 0.
                temp.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                rowHeight = temp.getHeight();
            }
        });

        ((TextView)rootView.findViewById(R.id.label_avgDailyArea)).setText(carrotDown + getActivity().getString(R.string.Dashboard_AvgDailyArea));
        ((TextView)rootView.findViewById(R.id.label_avgJobsPerDay)).setText(carrotDown + getActivity().getString(R.string.Dashboard_AvgJobsPerDay));
        
        setupAnimation();

        return rootView;
    }

    /**
     * Alternates between collapse and restore. For example, with rowHeight 60 the first call
     * returns -120 and sets the flag to false, and the next call returns 0 and sets it back to
     * true.
     */
    public float getProjectedTotalAreaMargin(){
        if(projectedAnnualTotalAreaSlideUp){
            projectedAnnualTotalAreaSlideUp = false;
            return rowHeight * -2;
        }else{
            projectedAnnualTotalAreaSlideUp = true;
            return 0;
        }
    }

    public float getProjectedAnnualTotalJobsMargin(){
        if(projectedAnnualTotalJobsSlideUp){
            projectedAnnualTotalJobsSlideUp = false;
            return rowHeight * -2;
        }else{
            projectedAnnualTotalJobsSlideUp = true;
            return 0;
        }
    }

    private void setupAnimation(){
        // Toggling is driven by row_printArea's visibility. The cut row and the label arrow are
        // switched with it, and exactly one getter call is made per click to keep the flag paired
        // with visibility.
        rootView.findViewById(R.id.row_avgDailyArea).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                final View printArea = rootView.findViewById(R.id.row_printArea);
                if(printArea.getVisibility() == View.INVISIBLE){
                    ((TextView)rootView.findViewById(R.id.label_avgDailyArea)).setText(carrotDown + getActivity().getString(R.string.Dashboard_AvgDailyArea));

                    final View projectedTotalArea = rootView.findViewById(R.id.row_projectedAnnualTotalArea);
                    // When the rows are shown again this is normally 0, so every frame writes
                    // topMargin 0 and the row returns at once rather than sliding.
                    final float newMargin = getProjectedTotalAreaMargin();

                    Animation anim = new Animation(){
                        protected void applyTransformation(float interpolatedTime, Transformation t){
                            RelativeLayout projectedTotalArea = (RelativeLayout)rootView.findViewById(R.id.row_projectedAnnualTotalArea);
                            RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) projectedTotalArea.getLayoutParams();
                            // interpolatedTime runs from 0 to 1 over 200 ms. With newMargin -120,
                            // the margin is -60 halfway and -120 at the end. Layout params are
                            // changed, not the transformation, so the last margin stays after the
                            // animation ends.
                            params.topMargin =(int)(newMargin * interpolatedTime);
                            projectedTotalArea.setLayoutParams(params);
                        }
                    };
                    anim.setDuration(200);
                    projectedTotalArea.startAnimation(anim);

                    printArea.setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.row_cutArea).setVisibility(View.VISIBLE);

                }else{
                    ((TextView)rootView.findViewById(R.id.label_avgDailyArea)).setText(carrotRight + getActivity().getString(R.string.Dashboard_AvgDailyArea));
                    // Hiding happens before the slide starts, so the two freed rows are blank
                    // while the row below moves up over them by two row heights.
                    printArea.setVisibility(View.INVISIBLE);
                    rootView.findViewById(R.id.row_cutArea).setVisibility(View.INVISIBLE);

                    final View projectedTotalArea = rootView.findViewById(R.id.row_projectedAnnualTotalArea);
                    final float newMargin = getProjectedTotalAreaMargin();

                    Animation anim = new Animation(){
                        protected void applyTransformation(float interpolatedTime, Transformation t){
                            RelativeLayout projectedTotalArea = (RelativeLayout)rootView.findViewById(R.id.row_projectedAnnualTotalArea);
                            RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) projectedTotalArea.getLayoutParams();
                            params.topMargin =(int)(newMargin * interpolatedTime);
                            projectedTotalArea.setLayoutParams(params);
                        }
                    };
                    anim.setDuration(200);
                    projectedTotalArea.startAnimation(anim);
                }
            }
        });

        rootView.findViewById(R.id.row_avgJobsPerDay).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Mirrors the area handler, but for the prints-per-day and cuts-per-day rows. It
                // uses its own flag through getProjectedAnnualTotalJobsMargin, so the two toggles
                // do not affect each other.
                final View printsPerDay = rootView.findViewById(R.id.row_printsPerDay);
                if(printsPerDay.getVisibility() == View.INVISIBLE){
                    ((TextView)rootView.findViewById(R.id.label_avgJobsPerDay)).setText(carrotDown + getActivity().getString(R.string.Dashboard_AvgJobsPerDay));

                    final View projectedAnnualTotalJobs = rootView.findViewById(R.id.row_projectedAnnualTotalJobs);
                    final float newMargin = getProjectedAnnualTotalJobsMargin();

                    Animation anim = new Animation(){
                        protected void applyTransformation(float interpolatedTime, Transformation t){
                            RelativeLayout projectedTotalArea = (RelativeLayout)rootView.findViewById(R.id.row_projectedAnnualTotalJobs);
                            RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) projectedTotalArea.getLayoutParams();
                            // Same margin formula as the area animation; the local variable holds
                            // the projected jobs row despite its name.
                            params.topMargin =(int)(newMargin * interpolatedTime);
                            projectedTotalArea.setLayoutParams(params);
                        }
                    };

                    anim.setDuration(200);
                    projectedAnnualTotalJobs.startAnimation(anim);

                    printsPerDay.setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.row_cutsPerDay).setVisibility(View.VISIBLE);
                }else{
                    ((TextView)rootView.findViewById(R.id.label_avgJobsPerDay)).setText(carrotRight + getActivity().getString(R.string.Dashboard_AvgJobsPerDay));
                    printsPerDay.setVisibility(View.INVISIBLE);
                    rootView.findViewById(R.id.row_cutsPerDay).setVisibility(View.INVISIBLE);

                    final View projectedAnnualTotalJobs = rootView.findViewById(R.id.row_projectedAnnualTotalJobs);
                    final float newMargin = getProjectedAnnualTotalJobsMargin();

                    Animation anim = new Animation(){
                        protected void applyTransformation(float interpolatedTime, Transformation t){
                            RelativeLayout projectedTotalArea = (RelativeLayout)rootView.findViewById(R.id.row_projectedAnnualTotalJobs);
                            RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) projectedTotalArea.getLayoutParams();
                            params.topMargin =(int)(newMargin * interpolatedTime);
                            projectedTotalArea.setLayoutParams(params);
                        }
                    };

                    anim.setDuration(200);
                    projectedAnnualTotalJobs.startAnimation(anim);
                }
            }
        });
    }

    /**
     * Only the month caption comes from the JSON. Both year numbers come from the device calendar
     * at the moment the view is built, so a device year Y shows Y and Y - 1, whatever year the
     * data covers.
     */
    private void setMonthAndYear() throws JSONException{
        Calendar cal = Calendar.getInstance();

        TextView tv = (TextView) rootView.findViewById(R.id.label_monthRange);
        tv.setText(data.getString("month"));

        tv = (TextView) rootView.findViewById(R.id.label_thisYearNumber);
        tv.setText(String.valueOf(cal.get(Calendar.YEAR)));

        tv = (TextView) rootView.findViewById(R.id.label_lastYearNumber);
        tv.setText(String.valueOf(cal.get(Calendar.YEAR) - 1));
    }

    /**
     * Each block sets a change value, then hands the value view and its percent view to
     * DashboardFunctions.setChangeLabelColors. Several JSON keys differ from their view ids, for
     * example change_printArea fills change_avgPrintArea, so both names must be kept in step when
     * renaming.
     */
    private void setChangeData() throws JSONException{
        TextView tv = (TextView) rootView.findViewById(R.id.change_avgPrintJobArea);
        tv.setText(data.getString("change_avgPrintJobArea"));

        TextView numberView = (TextView) rootView.findViewById(R.id.change_percent_avgPrintJobArea);

        DashboardFunctions.setChangeLabelColors(tv, numberView);



        tv = (TextView) rootView.findViewById(R.id.change_avgCutJobArea);
        tv.setText(data.getString("change_avgCutJobArea"));

        numberView = (TextView) rootView.findViewById(R.id.change_percent_avgCutJobArea);

        DashboardFunctions.setChangeLabelColors(tv, numberView);



        tv = (TextView) rootView.findViewById(R.id.change_projectedTotalArea);
        tv.setText(data.getString("change_projectedAnnualTotalArea"));

        numberView = (TextView) rootView.findViewById(R.id.change_percent_projectedTotalArea);

        DashboardFunctions.setChangeLabelColors(tv, numberView);




        tv = (TextView) rootView.findViewById(R.id.change_projectedAnnualTotalJobs);
        tv.setText(data.getString("change_projectedAnnualTotalJobs"));

        numberView = (TextView) rootView.findViewById(R.id.change_percent_projectedAnnualTotalJobs);

        DashboardFunctions.setChangeLabelColors(tv, numberView);




        tv = (TextView) rootView.findViewById(R.id.change_avgDailyArea);
        tv.setText(data.getString("change_avgDailyArea"));

        numberView = (TextView) rootView.findViewById(R.id.change_percent_avgDailyArea);

        DashboardFunctions.setChangeLabelColors(tv, numberView);

        tv = (TextView) rootView.findViewById(R.id.change_avgPrintArea);
        tv.setText(data.getString("change_printArea"));

        numberView = (TextView) rootView.findViewById(R.id.change_percent_avgPrintArea);

        DashboardFunctions.setChangeLabelColors(tv, numberView);

        tv = (TextView) rootView.findViewById(R.id.change_avgCutArea);
        tv.setText(data.getString("change_cutArea"));

        numberView = (TextView) rootView.findViewById(R.id.change_percent_avgCutArea);

        DashboardFunctions.setChangeLabelColors(tv, numberView);



        tv = (TextView) rootView.findViewById(R.id.change_avgJobsPerDay);
        tv.setText(data.getString("change_avgJobsPerDay"));

        numberView = (TextView) rootView.findViewById(R.id.change_percent_avgJobsPerDay);

        DashboardFunctions.setChangeLabelColors(tv, numberView);




        tv = (TextView) rootView.findViewById(R.id.change_avgPrintsPerDay);
        tv.setText(data.getString("change_printsPerDay"));

        numberView = (TextView) rootView.findViewById(R.id.change_percent_avgPrintsPerDay);

        DashboardFunctions.setChangeLabelColors(tv, numberView);



        tv = (TextView) rootView.findViewById(R.id.change_avgCutsPerDay);
        tv.setText(data.getString("change_cutsPerDay"));

        numberView = (TextView) rootView.findViewById(R.id.change_percent_avgCutsPerDay);

        DashboardFunctions.setChangeLabelColors(tv, numberView);
    }

    private void setUnits() {
        // In the imperial case the twelve labels keep the layout's text. In the metric case
        // units01 through units12 all become the square-meter string.
        if (!MyFlexiMacros.ACCOUNT_UNITS_IS_IMPERIAL) {
            TextView tvUnits = (TextView) rootView.findViewById(R.id.units01);
            tvUnits.setText(R.string.stringUnits_SqMeter);

            tvUnits = (TextView) rootView.findViewById(R.id.units02);
            tvUnits.setText(R.string.stringUnits_SqMeter);

            tvUnits = (TextView) rootView.findViewById(R.id.units03);
            tvUnits.setText(R.string.stringUnits_SqMeter);

            tvUnits = (TextView) rootView.findViewById(R.id.units04);
            tvUnits.setText(R.string.stringUnits_SqMeter);

            tvUnits = (TextView) rootView.findViewById(R.id.units05);
            tvUnits.setText(R.string.stringUnits_SqMeter);

            tvUnits = (TextView) rootView.findViewById(R.id.units06);
            tvUnits.setText(R.string.stringUnits_SqMeter);


            tvUnits = (TextView) rootView.findViewById(R.id.units07);
            tvUnits.setText(R.string.stringUnits_SqMeter);

            tvUnits = (TextView) rootView.findViewById(R.id.units08);
            tvUnits.setText(R.string.stringUnits_SqMeter);

            tvUnits = (TextView) rootView.findViewById(R.id.units09);
            tvUnits.setText(R.string.stringUnits_SqMeter);

            tvUnits = (TextView) rootView.findViewById(R.id.units10);
            tvUnits.setText(R.string.stringUnits_SqMeter);

            tvUnits = (TextView) rootView.findViewById(R.id.units11);
            tvUnits.setText(R.string.stringUnits_SqMeter);

            tvUnits = (TextView) rootView.findViewById(R.id.units12);
            tvUnits.setText(R.string.stringUnits_SqMeter);
        }
    }

    /**
     * Fills this-year and last-year pairs in order, and a missing key throws at that point,
     * leaving later pairs unfilled. As in setChangeData, some keys differ from view ids, such as
     * thisYear_printArea filling thisYear_avgPrintArea.
     */
    private void setData() throws JSONException{
        TextView tv = (TextView) rootView.findViewById(R.id.thisYear_avgPrintJobArea);
        tv.setText(data.getString("thisYear_avgPrintJobArea"));

        tv = (TextView) rootView.findViewById(R.id.lastYear_avgPrintJobArea);
        tv.setText(data.getString("lastYear_avgPrintJobArea"));


        tv = (TextView) rootView.findViewById(R.id.thisYear_avgCutJobArea);
        tv.setText(data.getString("thisYear_avgCutJobArea"));

        tv = (TextView) rootView.findViewById(R.id.lastYear_avgCutJobArea);
        tv.setText(data.getString("lastYear_avgCutJobArea"));



        tv = (TextView) rootView.findViewById(R.id.thisYear_projectedTotalArea);
        tv.setText(data.getString("thisYear_projectedAnnualTotalArea"));

        tv = (TextView) rootView.findViewById(R.id.lastYear_projectedTotalArea);
        tv.setText(data.getString("lastYear_projectedAnnualTotalArea"));




        tv = (TextView) rootView.findViewById(R.id.thisYear_projectedAnnualTotalJobs);
        tv.setText(data.getString("thisYear_projectedAnnualTotalJobs"));

        tv = (TextView) rootView.findViewById(R.id.lastYear_projectedAnnualTotalJobs);
        tv.setText(data.getString("lastYear_projectedAnnualTotalJobs"));




        tv = (TextView) rootView.findViewById(R.id.thisYear_avgDailyArea);
        tv.setText(data.getString("thisYear_avgDailyArea"));

        tv = (TextView) rootView.findViewById(R.id.lastYear_avgDailyArea);
        tv.setText(data.getString("lastYear_avgDailyArea"));



        tv = (TextView) rootView.findViewById(R.id.thisYear_avgPrintArea);
        tv.setText(data.getString("thisYear_printArea"));

        tv = (TextView) rootView.findViewById(R.id.lastYear_avgPrintArea);
        tv.setText(data.getString("lastYear_printArea"));



        tv = (TextView) rootView.findViewById(R.id.thisYear_avgCutArea);
        tv.setText(data.getString("thisYear_cutArea"));

        tv = (TextView) rootView.findViewById(R.id.lastYear_avgCutArea);
        tv.setText(data.getString("lastYear_cutArea"));



        tv = (TextView) rootView.findViewById(R.id.thisYear_avgJobsPerDay);
        tv.setText(data.getString("thisYear_avgJobsPerDay"));

        tv = (TextView) rootView.findViewById(R.id.lastYear_avgJobsPerDay);
        tv.setText(data.getString("lastYear_avgJobsPerDay"));



        tv = (TextView) rootView.findViewById(R.id.thisYear_avgPrintsPerDay);
        tv.setText(data.getString("thisYear_printsPerDay"));

        tv = (TextView) rootView.findViewById(R.id.lastYear_avgPrintsPerDay);
        tv.setText(data.getString("lastYear_printsPerDay"));



        tv = (TextView) rootView.findViewById(R.id.thisYear_avgCutsPerDay);
        tv.setText(data.getString("thisYear_cutsPerDay"));

        tv = (TextView) rootView.findViewById(R.id.lastYear_avgCutsPerDay);
        tv.setText(data.getString("lastYear_cutsPerDay"));
    }
}
