/*
 * Fills one dashboard page comparing the last three months with last year, from a JSON string
 * passed in the fragment arguments under "data". onCreateView parses it and runs the setters that
 * copy values, change figures, units and the month range into the inflated layout, then measures
 * one row and wires two tap-to-collapse rows. Tapping the average daily area row shows or hides
 * the print and cut area rows and slides the jobs-per-day row by a margin from
 * getProjectedTotalAreaMargin. Tapping the jobs-per-day row shows or hides the prints and cuts per
 * day rows without animation, and each tap swaps the arrow prefix on the label.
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

import org.json.JSONException;
import org.json.JSONObject;

public class Dashboard3MonthPage extends Fragment {

	/**
	 * Parsed page data; every setter reads its values from here, so it must be set before they
	 * run.
	 */
	private JSONObject data;
	/**
	 * Right-pointing small triangle put before a label whose detail rows are hidden.
	 */
	private String carrotRight = "\u25B8 ";
	/**
	 * Down-pointing small triangle put before a label whose detail rows are shown.
	 */
	private String carrotDown = "\u25BE ";
	/**
	 * Toggle for getProjectedTotalAreaMargin; true means the next call returns the slide-up
	 * margin. Reset to true on every onCreateView.
	 */
	private boolean projectedTotalAreaSlideUp;
	/**
	 * Height in pixels of the average daily area row, measured after the first layout pass; it
	 * stays 0 until then, so a tap before that gets a zero margin.
	 */
	private float rowHeight;

	ViewGroup rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		projectedTotalAreaSlideUp = true;

		rootView = (ViewGroup) inflater.inflate(
				R.layout.dashboard_last3months_test, container, false);
		Bundle args = getArguments();

		// A missing "data" argument parses as an empty object, and the first getString in setData
		// then throws JSONException. The exception is only printed, and the setters after the
		// failing one do not run, so their views keep the layout defaults.
		try {
			data = new JSONObject(args.getString("data", "{}"));

			setData();
			setUnits();
			setChangeData();
			setMonth();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The row's height is only known after layout, so it is read in a global layout listener
		// that removes itself on its first call, which reads the height once.
		final RelativeLayout temp = (RelativeLayout) rootView
				.findViewById(R.id.row_avgDailyArea);
		temp.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						temp.getViewTreeObserver().removeGlobalOnLayoutListener(
								this);
						rowHeight = temp.getHeight();
					}
				});

		((TextView) rootView.findViewById(R.id.label_avgDailyArea)).setText(carrotDown + getActivity().getString(R.string.Dashboard_AvgDailyArea));
		((TextView) rootView.findViewById(R.id.label_avgJobsPerDay)).setText(carrotDown + getActivity().getString(R.string.Dashboard_AvgJobsPerDay));


		// The labels already carry their down arrows; the handlers read sub-row visibility, not
		// the arrow, to decide which way to toggle.
		setupAnimation();

		return rootView;
	}

	/**
	 * Alternates between two margins on successive calls: with rowHeight 60 the calls return -120,
	 * 0, -120 and so on. Minus two row heights is the space of the two area rows that get hidden,
	 * if they are as tall as the measured row. Both branches of the area row click call this
	 * method once, so it stays in step only while every toggle goes through that handler.
	 */
	public float getProjectedTotalAreaMargin() {
		if (projectedTotalAreaSlideUp) {
			projectedTotalAreaSlideUp = false;
			return (-2 * rowHeight);
		} else {
			projectedTotalAreaSlideUp = true;
			return 0;
		}
	}

	private void setupAnimation() {


		// Tapping the average daily area row toggles the print area and cut area rows. INVISIBLE
		// keeps their space, so the jobs-per-day row is moved by its top margin instead.
		rootView.findViewById(R.id.row_avgDailyArea).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						View temp = rootView.findViewById(R.id.row_printArea);
						// Hidden rows mean this tap expands: the arrow turns down, the margin
						// animation starts and the two rows are shown again.
						if (temp.getVisibility() == View.INVISIBLE) {
							((TextView) rootView.findViewById(R.id.label_avgDailyArea)).setText(carrotDown + getActivity().getString(R.string.Dashboard_AvgDailyArea));
							
							
							final View transRow = rootView
									.findViewById(R.id.row_jobsPerDay);
							final float newMargin = getProjectedTotalAreaMargin();
							// Each frame sets the top margin to interpolatedTime times newMargin,
							// moving from 0 to newMargin over 200 ms; with newMargin -120, halfway
							// sets -60. When newMargin is 0, the margin is 0 from the first frame.
							Animation trans = new Animation() {

								@Override
								protected void applyTransformation(
										float interpolatedTime, Transformation t) {
									RelativeLayout last3MonthRL = (RelativeLayout) rootView
											.findViewById(R.id.row_jobsPerDay);
									RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) last3MonthRL
											.getLayoutParams();
									params.topMargin = (int) (interpolatedTime * newMargin);
									last3MonthRL.setLayoutParams(params);
								}

							};

							trans.setDuration(200);
							transRow.startAnimation(trans);

							temp.setVisibility(View.VISIBLE);
							rootView.findViewById(R.id.row_cutArea)
									.setVisibility(View.VISIBLE);
						} else {
							((TextView) rootView.findViewById(R.id.label_avgDailyArea)).setText(carrotRight + getActivity().getString(R.string.Dashboard_AvgDailyArea));
							
							// For a collapse, the rows are hidden first, then the jobs-per-day row
							// slides up into their space.
							temp.setVisibility(View.INVISIBLE);
							rootView.findViewById(R.id.row_cutArea)
									.setVisibility(View.INVISIBLE);

							final View transRow = rootView
									.findViewById(R.id.row_jobsPerDay);
							final float newMargin = getProjectedTotalAreaMargin();
							Animation trans = new Animation() {

								@Override
								protected void applyTransformation(
										float interpolatedTime, Transformation t) {
									RelativeLayout last3MonthRL = (RelativeLayout) rootView
											.findViewById(R.id.row_jobsPerDay);
									RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) last3MonthRL
											.getLayoutParams();
									params.topMargin = (int) (interpolatedTime * newMargin);
									last3MonthRL.setLayoutParams(params);
								}

							};

							trans.setDuration(200);
							transRow.startAnimation(trans);
						}
					}

				});

		// Tapping the jobs-per-day row toggles the prints-per-day and cuts-per-day rows in place;
		// no row below is moved.
		rootView.findViewById(R.id.row_jobsPerDay).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						View temp = rootView.findViewById(R.id.row_printsPerDay);
						if (temp.getVisibility() == View.INVISIBLE) {
							((TextView) rootView.findViewById(R.id.label_avgJobsPerDay)).setText(carrotDown + getActivity().getString(R.string.Dashboard_AvgJobsPerDay));
							
							temp.setVisibility(View.VISIBLE);
							rootView.findViewById(R.id.row_cutsPerDay)
									.setVisibility(View.VISIBLE);
						} else {
							((TextView) rootView.findViewById(R.id.label_avgJobsPerDay)).setText(carrotRight + getActivity().getString(R.string.Dashboard_AvgJobsPerDay));
							temp.setVisibility(View.INVISIBLE);
							rootView.findViewById(R.id.row_cutsPerDay)
									.setVisibility(View.INVISIBLE);
						}
					}

				});

	}

	/**
	 * Shows the "month" value as the page's range label; throws JSONException if the key is
	 * absent.
	 */
	private void setMonth() throws JSONException {

		((TextView) rootView.findViewById(R.id.label_3monthRange1)).setText(data
				.getString("month"));

	}

	/**
	 * For each measure, writes the "change_" string into its value view and passes that view with
	 * its percent view to DashboardFunctions.setChangeLabelColors. The avgPrintArea, avgCutArea
	 * and avgJobsPerDay views read keys without "avg": change_printArea, change_cutArea and
	 * change_jobsPerDay.
	 */
	private void setChangeData() throws JSONException {
		TextView tempView;

		tempView = (TextView) rootView.findViewById(R.id.change_avgPrintJobArea);
		tempView.setText(data.getString("change_avgPrintJobArea"));
		DashboardFunctions.setChangeLabelColors(tempView,
				(TextView) rootView.findViewById(R.id.change_percent_avgPrintJobArea));

		tempView = (TextView) rootView.findViewById(R.id.change_avgCutJobArea);
		tempView.setText(data.getString("change_avgCutJobArea"));
		DashboardFunctions.setChangeLabelColors(tempView,
				(TextView) rootView.findViewById(R.id.change_percent_avgCutJobArea));

		tempView = (TextView) rootView.findViewById(R.id.change_totalArea);
		tempView.setText(data.getString("change_totalArea"));
		DashboardFunctions
				.setChangeLabelColors(tempView,
						(TextView) rootView.findViewById(R.id.change_percent_totalArea));

		tempView = (TextView) rootView.findViewById(R.id.change_totalJobs);
		tempView.setText(data.getString("change_totalJobs"));
		DashboardFunctions.setChangeLabelColors(tempView,
				(TextView) rootView.findViewById(R.id.change_percent_totalJobs));

		tempView = (TextView) rootView.findViewById(R.id.change_avgDailyArea);
		tempView.setText(data.getString("change_avgDailyArea"));
		DashboardFunctions.setChangeLabelColors(tempView,
				(TextView) rootView.findViewById(R.id.change_percent_avgDailyArea));

		tempView = (TextView) rootView.findViewById(R.id.change_avgPrintArea);
		tempView.setText(data.getString("change_printArea"));
		DashboardFunctions.setChangeLabelColors(tempView,
				(TextView) rootView.findViewById(R.id.change_percent_avgPrintArea));

		tempView = (TextView) rootView.findViewById(R.id.change_avgCutArea);
		tempView.setText(data.getString("change_cutArea"));
		DashboardFunctions.setChangeLabelColors(tempView,
				(TextView) rootView.findViewById(R.id.change_percent_avgCutArea));

		tempView = (TextView) rootView.findViewById(R.id.change_avgJobsPerDay);
		tempView.setText(data.getString("change_jobsPerDay"));
		DashboardFunctions.setChangeLabelColors(tempView,
				(TextView) rootView.findViewById(R.id.change_percent_avgJobsPerDay));

		tempView = (TextView) rootView.findViewById(R.id.change_printsPerDay);
		tempView.setText(data.getString("change_printsPerDay"));
		DashboardFunctions.setChangeLabelColors(tempView,
				(TextView) rootView.findViewById(R.id.change_percent_printsPerDay));

		tempView = (TextView) rootView.findViewById(R.id.change_cutsPerDay);
		tempView.setText(data.getString("change_cutsPerDay"));
		DashboardFunctions.setChangeLabelColors(tempView,
				(TextView) rootView.findViewById(R.id.change_percent_cutsPerDay));
	}

	/**
	 * Only the metric case writes anything: all twelve unit labels get square metres, and for
	 * imperial accounts the layout's own text stays.
	 */
	private void setUnits() {
		if (MyFlexiMacros.ACCOUNT_UNITS_IS_IMPERIAL == false) {
			((TextView) rootView.findViewById(R.id.units01))
					.setText(R.string.stringUnits_SqMeter);
			((TextView) rootView.findViewById(R.id.units02))
					.setText(R.string.stringUnits_SqMeter);
			((TextView) rootView.findViewById(R.id.units03))
					.setText(R.string.stringUnits_SqMeter);
			((TextView) rootView.findViewById(R.id.units04))
					.setText(R.string.stringUnits_SqMeter);
			((TextView) rootView.findViewById(R.id.units05))
					.setText(R.string.stringUnits_SqMeter);
			((TextView) rootView.findViewById(R.id.units06))
					.setText(R.string.stringUnits_SqMeter);
			((TextView) rootView.findViewById(R.id.units07))
					.setText(R.string.stringUnits_SqMeter);
			((TextView) rootView.findViewById(R.id.units08))
					.setText(R.string.stringUnits_SqMeter);
			((TextView) rootView.findViewById(R.id.units09))
					.setText(R.string.stringUnits_SqMeter);
			((TextView) rootView.findViewById(R.id.units10))
					.setText(R.string.stringUnits_SqMeter);
			((TextView) rootView.findViewById(R.id.units11))
					.setText(R.string.stringUnits_SqMeter);
			((TextView) rootView.findViewById(R.id.units12))
					.setText(R.string.stringUnits_SqMeter);
		}
	}

	/**
	 * Copies each figure as text, unformatted, into a pair of views: the thisYear_ views take the
	 * last3Months_ keys and the lastYear_ views the lastYear_ keys. Any absent key throws
	 * JSONException and leaves the later pairs unset.
	 */
	private void setData() throws JSONException {

		/* Print Area */

		((TextView) rootView.findViewById(R.id.thisYear_avgPrintJobArea))
				.setText(data.getString("last3Months_avgPrintJobArea"));
		((TextView) rootView.findViewById(R.id.lastYear_avgPrintJobArea))
				.setText(data.getString("lastYear_avgPrintJobArea"));
		/* Cut Area */
		((TextView) rootView.findViewById(R.id.thisYear_avgCutJobArea))
				.setText(data.getString("last3Months_avgCutJobArea"));
		((TextView) rootView.findViewById(R.id.lastYear_avgCutJobArea))
				.setText(data.getString("lastYear_avgCutJobArea"));

		/* Total Area */
		((TextView) rootView.findViewById(R.id.thisYear_totalArea))
				.setText(data.getString("last3Months_totalArea"));
		((TextView) rootView.findViewById(R.id.lastYear_totalArea))
				.setText(data.getString("lastYear_totalArea"));

		/* Total Jobs */
		((TextView) rootView.findViewById(R.id.thisYear_totalJobs))
				.setText(data.getString("last3Months_totalJobs"));
		((TextView) rootView.findViewById(R.id.lastYear_totalJobs))
				.setText(data.getString("lastYear_totalJobs"));

		/* Avg Daily Area */
		((TextView) rootView.findViewById(R.id.thisYear_avgDailyArea))
				.setText(data.getString("last3Months_avgDailyArea"));
		((TextView) rootView.findViewById(R.id.lastYear_avgDailyArea))
				.setText(data.getString("lastYear_avgDailyArea"));

		/* Print Area */
		((TextView) rootView.findViewById(R.id.thisYear_avgPrintArea))
				.setText(data.getString("last3Months_printArea"));
		((TextView) rootView.findViewById(R.id.lastYear_avgPrintArea))
				.setText(data.getString("lastYear_printArea"));

		/* Cut Area */
		((TextView) rootView.findViewById(R.id.thisYear_avgCutArea))
				.setText(data.getString("last3Months_cutArea"));
		((TextView) rootView.findViewById(R.id.lastYear_avgCutArea))
				.setText(data.getString("lastYear_cutArea"));

		/* Avg Jobs per Day */
		((TextView) rootView.findViewById(R.id.thisYear_avgJobsPerDay))
				.setText(data.getString("last3Months_jobsPerDay"));
		((TextView) rootView.findViewById(R.id.lastYear_avgJobsPerDay))
				.setText(data.getString("lastYear_jobsPerDay"));

		/* Prints per Day */
		((TextView) rootView.findViewById(R.id.thisYear_printsPerDay))
				.setText(data.getString("last3Months_printsPerDay"));
		((TextView) rootView.findViewById(R.id.lastYear_printsPerDay))
				.setText(data.getString("lastYear_printsPerDay"));

		/* Cuts per Day */
		((TextView) rootView.findViewById(R.id.thisYear_cutsPerDay))
				.setText(data.getString("last3Months_cutsPerDay"));
		((TextView) rootView.findViewById(R.id.lastYear_cutsPerDay))
				.setText(data.getString("lastYear_cutsPerDay"));
	}
}
