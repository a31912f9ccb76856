package com.ralnotec.saicloud.afterlogin;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The {@code DashboardCalculator} class uses the this month, last 3 months and year to date calculators
 * to calculate the dashboard data. {@code data} is set with the calculated data in the
 * {@link DashboardCalculator#calculate(JSONArray)} method and can be read using {@code getData}.
 */
public class DashboardCalculator {
	private Map<String, Map<String, String>> data;
	private Context context;

	/**
	 * Leaves data and context null, so getData returns null for an instance built this way.
	 */
	public DashboardCalculator() {

	}

	public DashboardCalculator(Context c, JSONArray jobs) throws JSONException {
		this.context = c;
		this.data = new HashMap<String, Map<String, String>>();
		calculate(jobs);
	}

	/**
	 * Get Map containing calculated data
	 * @return Map containing calculated data
	 */
	public Map<String, Map<String, String>> getData() {
		return data;
	}

	/**
	 * Use the calculator classes to calculate the data parts
	 * @param jobs the jobs to calculate the data from
	 */
	private void calculate(JSONArray jobs) throws JSONException {
		// data is replaced on every call, so nothing from an earlier run is kept. The three keys
		// are the same names DashboardPageHolder looks up to fill its three pages.
		this.data = new HashMap<String, Map<String, String>>();

		ThisMonthCalculator thisMonth = new ThisMonthCalculator(context);
		thisMonth.calculate(jobs);
		this.data.put("thisMonthData", thisMonth.getData());

		Last3MonthsCalculator last3Months = new Last3MonthsCalculator(context);
		last3Months.calculate(jobs);
		this.data.put("last3MonthsData", last3Months.getData());

		YearToDateCalculator yearToDate = new YearToDateCalculator(context);
		yearToDate.calculate(jobs);
		this.data.put("yearToDateData", yearToDate.getData());
	}
}
