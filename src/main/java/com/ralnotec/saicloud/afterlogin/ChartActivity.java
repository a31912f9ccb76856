/*
 * Draws monthly print and cut figures as two-line charts, from a list of month objects passed in
 * the starting intent under "months". onCreate reads that list, picks the area unit label, shows
 * total jobs first and wires four buttons that each rebuild the chart for one measure. Every
 * makeGraphViewFor method maps the month at list position i to x = i, puts print values in one
 * series and cut values in the other, and labels the x axis with each month's month-and-year text.
 * It then hands both series to addTwoGraphsToView, which swaps the new chart into chart_layout.
 */
package com.ralnotec.saicloud.afterlogin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.GraphView.GraphViewData;
import com.jjoe64.graphview.GraphViewSeries;
import com.jjoe64.graphview.GraphViewSeries.GraphViewSeriesStyle;
import com.jjoe64.graphview.LineGraphView;
import com.ralnotec.saicloud.R;
import com.ralnotec.saicloud.apis.MyFlexiMacros;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

public class ChartActivity extends Activity {

	/**
	 * Months in chart order; list position becomes the x value and the axis label slot. Set from
	 * the intent in onCreate and read by every graph builder.
	 */
	ArrayList<TrendsMonthObject> months;
	/**
	 * Grey, rgb(192,192,192), used for every cut series.
	 */
	private int color_saiGreen;
	/**
	 * Purple, rgb(117,59,189), used for every print series.
	 */
	private int color_saiBlue;
	/**
	 * Square metre or square foot label appended to the area chart titles; set in onCreate before
	 * any graph is built.
	 */
	private String units;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chart_layout);
		months = new ArrayList<TrendsMonthObject>();

		months = getIntent().getParcelableArrayListExtra("months");
		color_saiGreen = Color.rgb(192, 192, 192);
		color_saiBlue = Color.rgb(117, 59, 189);

		// Without a month list there is nothing to plot, so the screen closes before any graph
		// code runs, since every builder calls months.size().
		if (months == null) {
			this.finish();
			return;
		}

		// In portrait the activity reports RESULT_CANCELED to its caller and finishes.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			Intent returnIntent = new Intent();
			setResult(RESULT_CANCELED);
			this.finish();
		}

		// Area titles use square feet when the account is imperial and square metres otherwise;
		// units must be set before any area chart is built.
		if (MyFlexiMacros.ACCOUNT_UNITS_IS_IMPERIAL)
			units = getResources().getString(R.string.stringUnits_SqFeet);
		else if (MyFlexiMacros.ACCOUNT_UNITS_IS_IMPERIAL == false)
			units = getResources().getString(R.string.stringUnits_SqMeter);

		// Total jobs is the chart shown on opening; the buttons replace it later.
		makeGraphViewForTotalJobs();

		Button button_AvgAreaPerJob = (Button) findViewById(R.id.chart_button_area_per_job);
		Button button_TotalArea = (Button) findViewById(R.id.chart_button_area);
		Button button_TotalJobs = (Button) findViewById(R.id.chart_button_jobs);
		Button button_TotalLength = (Button) findViewById(R.id.chart_button_length);
		
		button_TotalLength.setText(R.string.stringLength);
		button_TotalLength.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				makeGraphViewForLength();
			}
		});

		button_AvgAreaPerJob.setText(R.string.stringChartActivity_buttonAreaPerJob);
		button_AvgAreaPerJob.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				makeGraphViewForAverageAreaPerJob();
			}
		});

		button_TotalArea.setText(R.string.stringChartActivity_buttonArea);
		button_TotalArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				makeGraphViewForTotalArea();
			}
		});

		button_TotalJobs.setText(R.string.stringJobs);
		button_TotalJobs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				makeGraphViewForTotalJobs();
			}
		});
	}

	/**
	 * Plots total print length and total cut length per month; for example, a list of three months
	 * gives x values 0, 1, 2 and three axis labels.
	 */
	private void makeGraphViewForLength() {
		/* Making Graphs */
		int listSize = months.size();
		GraphViewData printData[] = new GraphViewData[listSize];
		GraphViewData cutData[] = new GraphViewData[listSize];

		int i = 0;

		String[] horzLabels = new String[listSize];

		for (TrendsMonthObject month : months) {
			printData[i] = new GraphViewData(i, month.getPrint_totalLength());
			cutData[i] = new GraphViewData(i, month.getCut_totalLength());

			horzLabels[i] = month.getMonthAndYear();
			i++;
		}

		GraphViewSeriesStyle printStyle = new GraphViewSeriesStyle();
		printStyle.color = color_saiBlue;
		GraphViewSeries series_dataA = new GraphViewSeries(null, printStyle,
				printData);

		GraphViewSeriesStyle cutStyle = new GraphViewSeriesStyle();
		cutStyle.color = color_saiGreen;
		GraphViewSeries series_dataB = new GraphViewSeries(null, cutStyle,
				cutData);

		addTwoGraphsToView(
				getResources().getString(
						R.string.stringChartActivity_titleTotalLengthPerMonth),
				series_dataA, series_dataB, horzLabels);
	}

	/**
	 * Plots average area per job, total area divided by job count for each of print and cut,
	 * rounded to two decimals with HALF_EVEN; for example, 100 over 3 jobs is 33.333... and is
	 * plotted as 33.33.
	 */
	private void makeGraphViewForAverageAreaPerJob() {
		/* Making Graphs */
		int listSize = months.size();

		GraphViewData printData[] = new GraphViewData[listSize];
		GraphViewData cutData[] = new GraphViewData[listSize];
		int i = 0;

		String[] horzLabels = new String[listSize];

		for (TrendsMonthObject month : months) {
			// A month without print or cut jobs gives 0, as BigDecimal takes no NaN.
			double printAveragePerJob = DashboardFunctions.divideChange(month.getPrint_totalArea(), month.getPrint_totalJobs());
			double cutAveragePerJob = DashboardFunctions.divideChange(month.getCut_totalArea(), month.getCut_totalJobs());

			// BigDecimal takes the double's exact binary value, rounds it to two places, and
			// doubleValue turns it back into a chart value.
			BigDecimal printRounded = new BigDecimal(printAveragePerJob)
					.setScale(2, RoundingMode.HALF_EVEN);
			BigDecimal cutRounded = new BigDecimal(cutAveragePerJob).setScale(2,
					RoundingMode.HALF_EVEN);

			printData[i] = new GraphViewData(i, printRounded.doubleValue());
			cutData[i] = new GraphViewData(i, cutRounded.doubleValue());

			horzLabels[i] = month.getMonthAndYear();
			i++;
		}
		GraphViewSeriesStyle printStyle = new GraphViewSeriesStyle();
		printStyle.color = color_saiBlue;
		GraphViewSeries series_dataA = new GraphViewSeries(null, printStyle,
				printData);

		GraphViewSeriesStyle cutStyle = new GraphViewSeriesStyle();
		cutStyle.color = color_saiGreen;
		GraphViewSeries series_dataB = new GraphViewSeries(null, cutStyle,
				cutData);

		addTwoGraphsToView(
				getResources().getString(
						R.string.stringChartActivity_titleAverageAreaPerJobPerMonth)
						+ " (" + units + ")", series_dataA, series_dataB,
				horzLabels);
	}

	/**
	 * Plots total print and cut area per month, with the unit label in the title.
	 */
	private void makeGraphViewForTotalArea() {
		/* Making Graphs */
		int listSize = months.size();
		GraphViewData printData[] = new GraphViewData[listSize];
		GraphViewData cutData[] = new GraphViewData[listSize];
		int i = 0;

		String[] horzLabels = new String[listSize];

		for (TrendsMonthObject month : months) {
			printData[i] = new GraphViewData(i, month.getPrint_totalArea());
			cutData[i] = new GraphViewData(i, month.getCut_totalArea());

			horzLabels[i] = month.getMonthAndYear();
			i++;
		}

		GraphViewSeriesStyle printStyle = new GraphViewSeriesStyle();
		printStyle.color = color_saiBlue;
		GraphViewSeries series_dataA = new GraphViewSeries(null, printStyle,
				printData);

		GraphViewSeriesStyle cutStyle = new GraphViewSeriesStyle();
		cutStyle.color = color_saiGreen;
		GraphViewSeries series_dataB = new GraphViewSeries(null, cutStyle,
				cutData);

		addTwoGraphsToView(
				getResources()
						.getString(R.string.stringChartActivity_titleTotalAreaPerMonth)
						+ " (" + units + ")", series_dataA, series_dataB,
				horzLabels);
	}

	/**
	 * Plots the number of print jobs and cut jobs per month; it also draws the first chart from
	 * onCreate.
	 */
	private void makeGraphViewForTotalJobs() {
		int listSize = months.size();

		GraphViewData printData[] = new GraphViewData[listSize];
		GraphViewData cutData[] = new GraphViewData[listSize];

		int i = 0;
		String[] horzLabels = new String[listSize];

		for (TrendsMonthObject month : months) {
			printData[i] = new GraphViewData(i, month.getPrint_totalJobs());
			cutData[i] = new GraphViewData(i, month.getCut_totalJobs());

			horzLabels[i] = month.getMonthAndYear();

			i++;
		}

		GraphViewSeriesStyle printStyle = new GraphViewSeriesStyle();
		printStyle.color = color_saiBlue;
		GraphViewSeries series_dataA = new GraphViewSeries(null, printStyle,
				printData);

		GraphViewSeriesStyle cutStyle = new GraphViewSeriesStyle();
		cutStyle.color = color_saiGreen;
		GraphViewSeries series_dataB = new GraphViewSeries(null, cutStyle,
				cutData);

		addTwoGraphsToView(
				getResources().getString(
						R.string.stringChartActivity_titleTotalJobsPerMonth),
				series_dataA, series_dataB, horzLabels);
	}

	/**
	 * Builds a scrollable line chart with both series, the given title and x labels, black label
	 * text and a grey grid, and adds it as the last child of chart_layout.
	 */
	private void addTwoGraphsToView(String graphTitle,
			GraphViewSeries series_dataA, GraphViewSeries series_dataB,
			String[] horzLabels) {
		RelativeLayout chartLayout = (RelativeLayout) findViewById(R.id.chart_layout);

		// Each call appends its chart last, so when more than one child is present the last one is
		// the chart from the previous call; removing it keeps repeated button presses from
		// stacking charts.
		if (chartLayout.getChildCount() > 1)
			chartLayout.removeViewAt((chartLayout.getChildCount() - 1));

		GraphView graphView = new LineGraphView(this, graphTitle);

		graphView.addSeries(series_dataA); // data
		graphView.addSeries(series_dataB); // data

		graphView.getGraphViewStyle().setHorizontalLabelsColor(Color.BLACK);
		graphView.getGraphViewStyle().setVerticalLabelsColor(Color.BLACK);
		graphView.setScrollable(true);
		graphView.setHorizontalLabels(horzLabels);
		graphView.setPadding(10, 0, 20, 100);
		graphView.getGraphViewStyle().setGridColor(Color.GRAY);
		graphView.getGraphViewStyle().setTextSize(20);

		chartLayout.addView(graphView);
	}
	
	/**
	 * Single-series variant: draws one series with the given title and labels, removing the last
	 * child of chart_layout first only when the layout holds more than three children. Unlike the
	 * two-series chart, it is not made scrollable.
	 */
	private void addGraphToView(String graphTitle,
			GraphViewSeries series_data, String[] horzLabels, double minY,
			double maxY) {
		RelativeLayout chartLayout = (RelativeLayout) findViewById(R.id.chart_layout);

		if (chartLayout.getChildCount() > 3)
			chartLayout.removeViewAt((chartLayout.getChildCount() - 1));

		GraphView graphView = new LineGraphView(this, graphTitle);

		graphView.addSeries(series_data); // data

		graphView.getGraphViewStyle().setHorizontalLabelsColor(Color.BLACK);
		graphView.getGraphViewStyle().setVerticalLabelsColor(Color.BLACK);
		graphView.setHorizontalLabels(horzLabels);
		graphView.setPadding(10, 0, 20, 100);
		graphView.getGraphViewStyle().setGridColor(Color.GRAY);
		graphView.getGraphViewStyle().setTextSize(20);

		chartLayout.addView(graphView);
	}
}
