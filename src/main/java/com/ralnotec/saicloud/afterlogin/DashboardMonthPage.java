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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The {@code DashboardMonthPage} class is {@code Fragment} used by the {@link DashboardPageHolder}
 */
public class DashboardMonthPage extends Fragment {
	/**
	 * Holds the JSON passed by DashboardPageHolder under the "data" argument. This page gets the
	 * "thisMonthData" object.
	 */
	private JSONObject data;
	ViewGroup rootView;
	/**
	 * Stays 0 until the first layout pass, so a click before then animates to a margin of 0.
	 */
	private float rowHeight;
	/**
	 * True means the next toggle slides the projected row up, and false means it returns to 0. The
	 * margin getters flip the flag on every call, so each click must call its getter exactly once
	 * to stay in step with the row visibility.
	 */
	private boolean projectedTotalAreaSlideUp;
	private boolean projectedMonthTotalJobsSlideUp;
	/**
	 * The down carrot marks a section whose detail rows are shown. The right carrot marks one
	 * whose detail rows are hidden.
	 */
	private String carrotDown = "▾ ";
	private String carrotRight = "▸ ";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// Animation booleans for determining animation direction
		projectedTotalAreaSlideUp = true;
		projectedMonthTotalJobsSlideUp = true;

		// Initialize the root ViewGroup
		rootView = (ViewGroup) inflater.inflate(R.layout.dashboard_thismonth_test, container, false);

		// Get the data from the data Bundle
		Bundle bundle = getArguments();
		try {
			// A missing key throws at the first failing setter, and the setters after it are
			// skipped. Any text set before the failure stays, and the rest keeps the layout
			// defaults.
			this.data = new JSONObject(bundle.getString("data", "{}"));

			// Set UI data
			setData();
			setUnits();
			setChangeData();
			setMonth();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Get height of rows to use when animating
		final RelativeLayout temp = (RelativeLayout) rootView.findViewById(R.id.row_avgDailyArea);
		// getHeight is 0 until layout has run, so the height is read in this listener. The
		// listener removes itself, so rowHeight is measured only once.
		temp.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				temp.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				rowHeight = temp.getHeight();
			}
		});

		((TextView) rootView.findViewById(R.id.label_avgDailyArea)).setText(carrotDown+ getActivity().getString(R.string.Dashboard_AvgDailyArea));
		((TextView) rootView.findViewById(R.id.label_avgJobsPerDay)).setText(carrotDown + getActivity().getString(R.string.Dashboard_AvgJobsPerDay));

		// Set onClicks for rows
		setupAnimation();

		return rootView;
	}

	/**
	 * Used to determine margin on projected total area row when animating
	 * @return the new top margin of the row
	 */
	public float getProjectedTotalAreaMargin(){
		float result;
		if(projectedTotalAreaSlideUp){
			projectedTotalAreaSlideUp = false;
			// Two detail rows collapse under this row, so it moves up by two row heights. For
			// example, 48 px rows give a top margin of -96.
			result = (-2)*rowHeight;
		}else{
			projectedTotalAreaSlideUp = true;
			result = 0;
		}
		return result;
	}

	/**
	 * Same toggle as getProjectedTotalAreaMargin, for the row below the prints and cuts per day
	 * rows.
	 */
	public float getProjectedMonthTotalJobsMargin(){
		float result;
		if(projectedMonthTotalJobsSlideUp){
			projectedMonthTotalJobsSlideUp = false;
			result = (-2)*rowHeight;
		}else{
			projectedMonthTotalJobsSlideUp = true;
			result = 0;
		}
		return result;
	}

	private void setupAnimation() {
		// Set on click for Average Daily Area row
		rootView.findViewById(R.id.row_avgDailyArea).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				View view = rootView.findViewById(R.id.row_printArea);
				// Use visibility of print area to determine if cut area and printArea rows are
				// supposed to be visible or not
				if(view.getVisibility() == View.INVISIBLE) {
					// Set text to carrot pointing down
					((TextView) rootView.findViewById(R.id.label_avgDailyArea)).setText(carrotDown+getActivity().getString(R.string.Dashboard_AvgDailyArea));

					// Set up animation to indicate rows changing position
					final View temp = rootView.findViewById(R.id.row_projectedTotalArea);
					final float newMargin = getProjectedTotalAreaMargin();
					Animation anim = new Animation() {
						@Override
						protected void applyTransformation(float interpolatedTime, Transformation t) {
							final RelativeLayout temp1 = (RelativeLayout) rootView.findViewById(R.id.row_projectedTotalArea);
							RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) temp1.getLayoutParams();
							// interpolatedTime runs from 0 to 1 over the 200 ms, so every frame
							// sets the margin to that fraction of newMargin, starting from 0.
							params.topMargin = (int) (newMargin * interpolatedTime);
							temp1.setLayoutParams(params);
						}
					};
					anim.setDuration(200);
					temp.startAnimation(anim);

					// set visibility of print and cut rows to visible
					view.setVisibility(View.VISIBLE);
					rootView.findViewById(R.id.row_cutArea).setVisibility(View.VISIBLE);
				} else {
					// Set text to carrot pointing right
					((TextView) rootView.findViewById(R.id.label_avgDailyArea)).setText(carrotRight+getActivity().getString(R.string.Dashboard_AvgDailyArea));
					// Set visibility of print and cut rows to invisible
					view.setVisibility(View.INVISIBLE);
					rootView.findViewById(R.id.row_cutArea).setVisibility(View.INVISIBLE);

					// Set up animation to indicate rows changing position
					final View temp = rootView.findViewById(R.id.row_projectedTotalArea);
					final float newMargin = getProjectedTotalAreaMargin();
					Animation anim = new Animation() {
						@Override
						protected void applyTransformation(float interpolatedTime, Transformation t) {
							final RelativeLayout temp1 = (RelativeLayout) rootView.findViewById(R.id.row_projectedTotalArea);
							RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) temp1.getLayoutParams();
							params.topMargin = (int) (newMargin * interpolatedTime);
							temp1.setLayoutParams(params);
						}
					};
					anim.setDuration(200);
					temp.startAnimation(anim);
				}
			}
		});

		// Set on click for jobs per day
		rootView.findViewById(R.id.row_avgJobsPerDay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				View view = rootView.findViewById(R.id.row_printsPerDay);
				// Use visibility of prints per day row to determine if prints and cuts per day rows are
				// supposed to be visible or not
				if(view.getVisibility() == View.INVISIBLE) {
					// Set text to carrot pointing down
					((TextView) rootView.findViewById(R.id.label_avgJobsPerDay)).setText(carrotDown+getActivity().getString(R.string.Dashboard_AvgJobsPerDay));

					// Set up animation to indicate rows changing position
					final View temp = rootView.findViewById(R.id.row_projectedMonthTotalJobs);
					final float newMargin = getProjectedMonthTotalJobsMargin();
					Animation anim = new Animation() {
						@Override
						protected void applyTransformation(float interpolatedTime, Transformation t) {
							final RelativeLayout temp1 = (RelativeLayout) rootView.findViewById(R.id.row_projectedMonthTotalJobs);
							RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) temp1.getLayoutParams();
							params.topMargin = (int) (newMargin * interpolatedTime);
							temp1.setLayoutParams(params);
						}
					};
					anim.setDuration(200);
					temp.startAnimation(anim);

					// set visibility of print and cut rows to visible
					view.setVisibility(View.VISIBLE);
					rootView.findViewById(R.id.row_cutsPerDay).setVisibility(View.VISIBLE);
				} else {
					// Set text to carrot pointing right
					((TextView) rootView.findViewById(R.id.label_avgJobsPerDay)).setText(carrotRight+getActivity().getString(R.string.Dashboard_AvgJobsPerDay));
					// Set visibility of print and cut rows to invisible
					view.setVisibility(View.INVISIBLE);
					rootView.findViewById(R.id.row_cutsPerDay).setVisibility(View.INVISIBLE);

					// Set up animation to indicate rows changing position
					final View temp = rootView.findViewById(R.id.row_projectedMonthTotalJobs);
					final float newMargin = getProjectedMonthTotalJobsMargin();
					Animation anim = new Animation() {
						@Override
						protected void applyTransformation(float interpolatedTime, Transformation t) {
							final RelativeLayout temp1 = (RelativeLayout) rootView.findViewById(R.id.row_projectedMonthTotalJobs);
							RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) temp1.getLayoutParams();
							params.topMargin = (int) (newMargin * interpolatedTime);
							temp1.setLayoutParams(params);
						}
					};
					anim.setDuration(200);
					temp.startAnimation(anim);
				}
			}
		});
	}

	/**
	 * Sets the month and last years month in the UI
	 * @throws JSONException
	 */
	private void setMonth() throws JSONException {
		((TextView) rootView.findViewById(R.id.label_thisYearMonth)).setText(data.getString("month"));
		((TextView) rootView.findViewById(R.id.label_lastYearMonth)).setText(data.getString("month"));
	}

	/**
	 * Sets the change values and the colors of the change and change percent views
	 * @throws JSONException
	 */
	private void setChangeData() throws JSONException {
		// Set change views
		TextView view;
		TextView viewCarrot;
		// Text has to be set before setChangeLabelColors, because the color is chosen by parsing
		// the text.
		view = (TextView) rootView.findViewById(R.id.change_avgDailyArea);
		view.setText(data.getString("change_avgDailyArea"));
		viewCarrot = (TextView) rootView.findViewById(R.id.change_percent_avgDailyArea);
		DashboardFunctions.setChangeLabelColors(view, viewCarrot);

		view = (TextView) rootView.findViewById(R.id.change_printArea);
		view.setText(data.getString("change_printArea"));
		viewCarrot = (TextView) rootView.findViewById(R.id.change_percent_printArea);
		DashboardFunctions.setChangeLabelColors(view, viewCarrot);

		view = (TextView) rootView.findViewById(R.id.change_cutArea);
		view.setText(data.getString("change_cutArea"));
		viewCarrot = (TextView) rootView.findViewById(R.id.change_percent_cutArea);
		DashboardFunctions.setChangeLabelColors(view, viewCarrot);

		view = (TextView) rootView.findViewById(R.id.change_projectedTotalArea);
		view.setText(data.getString("change_projectedTotalArea"));
		viewCarrot = (TextView) rootView.findViewById(R.id.change_percent_projectedTotalArea);
		DashboardFunctions.setChangeLabelColors(view, viewCarrot);

		view = (TextView) rootView.findViewById(R.id.change_avgJobsPerDay);
		// The data key is "change_jobsPerDay", not "change_avgJobsPerDay" like the view id.
		view.setText(data.getString("change_jobsPerDay"));
		viewCarrot = (TextView) rootView.findViewById(R.id.change_percent_avgJobsPerDay);
		DashboardFunctions.setChangeLabelColors(view, viewCarrot);

		view = (TextView) rootView.findViewById(R.id.change_printsPerDay);
		view.setText(data.getString("change_printsPerDay"));
		viewCarrot = (TextView) rootView.findViewById(R.id.change_percent_printsPerDay);
		DashboardFunctions.setChangeLabelColors(view, viewCarrot);

		view = (TextView) rootView.findViewById(R.id.change_cutsPerDay);
		view.setText(data.getString("change_cutsPerDay"));
		viewCarrot = (TextView) rootView.findViewById(R.id.change_percent_cutsPerDay);
		DashboardFunctions.setChangeLabelColors(view, viewCarrot);

		view = (TextView) rootView.findViewById(R.id.change_projectedMonthTotalJobs);
		view.setText(data.getString("change_projectedMonthTotalJobs"));
		viewCarrot = (TextView) rootView.findViewById(R.id.change_percent_projectedMonthTotalJobs);
		DashboardFunctions.setChangeLabelColors(view, viewCarrot);
	}

	/**
	 * Sets units based on user's settings
	 */
	private void setUnits(){
		// Only the metric setting changes these labels. With imperial units the layout's own text
		// stays.
		if(!MyFlexiMacros.ACCOUNT_UNITS_IS_IMPERIAL){
			((TextView) rootView.findViewById(R.id.units01)).setText(R.string.stringUnits_SqMeter);
			((TextView) rootView.findViewById(R.id.units02)).setText(R.string.stringUnits_SqMeter);
			((TextView) rootView.findViewById(R.id.units03)).setText(R.string.stringUnits_SqMeter);
			((TextView) rootView.findViewById(R.id.units04)).setText(R.string.stringUnits_SqMeter);
			((TextView) rootView.findViewById(R.id.units05)).setText(R.string.stringUnits_SqMeter);
			((TextView) rootView.findViewById(R.id.units06)).setText(R.string.stringUnits_SqMeter);
			((TextView) rootView.findViewById(R.id.units07)).setText(R.string.stringUnits_SqMeter);
			((TextView) rootView.findViewById(R.id.units08)).setText(R.string.stringUnits_SqMeter);
		}
	}

	/**
	 * Sets the values this months and last years columns using the {@code data} {@code JSONObject}
	 * @throws JSONException
	 */
	private void setData() throws JSONException {
		((TextView) rootView.findViewById(R.id.thisYear_avgDailyArea)).setText(data.getString("thisMonth_avgDailyArea"));
		((TextView) rootView.findViewById(R.id.lastYear_avgDailyArea)).setText(data.getString("lastYear_avgDailyArea"));

		((TextView) rootView.findViewById(R.id.thisYear_printArea)).setText(data.getString("thisMonth_printArea"));
		((TextView) rootView.findViewById(R.id.lastYear_printArea)).setText(data.getString("lastYear_printArea"));


		((TextView) rootView.findViewById(R.id.thisYear_cutArea)).setText(data.getString("thisMonth_cutArea"));
		((TextView) rootView.findViewById(R.id.lastYear_cutArea)).setText(data.getString("lastYear_cutArea"));

		((TextView) rootView.findViewById(R.id.thisYear_projectedTotalArea)).setText(data.getString("thisMonth_projectedTotalArea"));
		((TextView) rootView.findViewById(R.id.lastYear_projectedTotalArea)).setText(data.getString("lastYear_projectedTotalArea"));

		((TextView) rootView.findViewById(R.id.thisYear_avgJobsPerDay)).setText(data.getString("thisMonth_jobsPerDay"));
		((TextView) rootView.findViewById(R.id.lastYear_avgJobsPerDay)).setText(data.getString("lastYear_jobsPerDay"));

		((TextView) rootView.findViewById(R.id.thisYear_printsPerDay)).setText(data.getString("thisMonth_printsPerDay"));
		((TextView) rootView.findViewById(R.id.lastYear_PrintsPerDay)).setText(data.getString("lastYear_printsPerDay"));

		((TextView) rootView.findViewById(R.id.thisYear_cutsPerDay)).setText(data.getString("thisMonth_cutsPerDay"));
		((TextView) rootView.findViewById(R.id.lastYear_cutsPerDay)).setText(data.getString("lastYear_cutsPerDay"));

		((TextView) rootView.findViewById(R.id.thisYear_projectedMonthTotalJobs)).setText(data.getString("thisMonth_projectedMonthTotalJobs"));
		((TextView) rootView.findViewById(R.id.lastYear_projectedMonthTotalJobs)).setText(data.getString("lastYear_projectedMonthTotalJobs"));
	}
}
