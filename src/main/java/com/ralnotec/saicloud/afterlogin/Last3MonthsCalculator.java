/*
 * Turns a JSON array of monthly job statistics into display strings kept in one map, mostly keyed
 * by a prefix plus a metric name. calculate picks three recent monthly entries and, when the array
 * is long enough, the three entries twelve positions earlier. It hands each trio to a summing
 * routine that writes eleven last3Months_ or lastYear_ values, or zero strings when that trio is
 * missing. saveDataForChange runs last because it parses those formatted strings back into numbers
 * to write the change_ percentages. The month-range label is built from the context's string
 * resources.
 */
package com.ralnotec.saicloud.afterlogin;

import android.content.Context;
import android.content.res.Resources;

import com.ralnotec.saicloud.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Last3MonthsCalculator {
	
	/**
	 * Used only to read month names and the error text in saveMonthLabels.
	 */
	private Context context;
	/**
	 * Shared result map: each calculate call overwrites the same keys, but the "month" key is
	 * written only when three recent months exist, so a label from an earlier call can remain.
	 */
	private Map<String, String> data;
	
	/**
	 * The map starts empty; getData has nothing useful until calculate has run.
	 */
	public Last3MonthsCalculator(Context context) {
		data = new HashMap<String, String>();
		this.context = context;
	}
	
	/**
	 * Returns the field itself, so callers see the results of later calculate calls on the same
	 * map.
	 */
	public Map<String, String> getData() {
		return data;
	}
	
	/*
	 * Uses the three months before the last entry of jsonArray and the
	 * same three months one year earlier, when the array is long enough
	 */
	public void calculate(JSONArray jsonArray) throws JSONException {
		
		ArrayList<JSONObject> monthsArray = null;
		// More than three entries are needed because the newest entry is skipped: with 20 entries,
		// indices 16, 17 and 18 are used and index 19 is left out.
		if (jsonArray.length() > 3) {
			monthsArray = new ArrayList<JSONObject>();
		
			// Added oldest first; the save methods treat index 0 as the oldest and index 2 as the
			// newest of the three.
			monthsArray.add(jsonArray.getJSONObject(jsonArray.length() -4));
			monthsArray.add(jsonArray.getJSONObject(jsonArray.length() -3));
			monthsArray.add(jsonArray.getJSONObject(jsonArray.length() -2));
		}
		
		ArrayList<JSONObject> lastYearMonthsArray = null;
		// Needs at least 17 entries; shorter arrays leave this null, so the last-year values fall
		// back to zeros.
		if (jsonArray.length() > 16) {
			lastYearMonthsArray = new ArrayList<JSONObject>();
			
			// Each index here is exactly twelve below its counterpart above: with 20 entries,
			// indices 4, 5 and 6 pair with 16, 17 and 18.
			int yearOffset = 13;
			lastYearMonthsArray.add(jsonArray.getJSONObject(jsonArray.length() - yearOffset - 3));
			lastYearMonthsArray.add(jsonArray.getJSONObject(jsonArray.length() - yearOffset - 2));
			lastYearMonthsArray.add(jsonArray.getJSONObject(jsonArray.length() - yearOffset - 1));
		}
		
		
		
		// Both save calls run whatever the array length, and each writes either real values or
		// zero strings, so every key saveDataForChange parses exists afterwards.
		saveDataForLast3Months(monthsArray);
		
		saveDataForLastYear(lastYearMonthsArray);
		
		//we have values for last3months and lastYear, so
		//calculate the change as well
		saveDataForChange();
	}
	
	
	//Iterate through array and calculate the convenient data
	private void saveDataForLast3Months(ArrayList<JSONObject> monthsArray) throws JSONException {
		
		// Too few entries: zero placeholders go into all eleven keys so that parsing in
		// saveDataForChange finds a number for each, and no month label is written on this path.
		if (monthsArray == null) {
			data.put("last3Months_" + "totalArea", "0.0");
			data.put("last3Months_" + "totalJobs", "0");
			data.put("last3Months_" + "avgDailyArea", "0.0");
			data.put("last3Months_" + "printArea", "0.0");
			data.put("last3Months_" + "cutArea", "0.0");
			
			data.put("last3Months_" + "jobsPerDay", "0.0");
			data.put("last3Months_" + "printsPerDay", "0.0");
			data.put("last3Months_" + "cutsPerDay", "0.0");
			data.put("last3Months_" + "avgPrintJobArea", "0.0");
			data.put("last3Months_" + "avgCutJobArea", "0.0");
			data.put("last3Months_" + "avgSizeOfJobs", "0.0");
			
			return;
		}
		
		//////////////////////////////////////////////////////////////////////////
		///                 TIMELINE CALCULATIONS
		/////////////////////////////////////////////////////////////////////////
		
		
		JSONObject jsonObject3 = monthsArray.get(0);
		// jsonObject3 is the oldest and jsonObject1 the newest month, matching the order of
		// monthsArray.
		JSONObject jsonObject2 = monthsArray.get(1);
		JSONObject jsonObject1 = monthsArray.get(2);
		
		
		//the month number follows the "yyyy-" prefix
		int monthP = Integer.parseInt(jsonObject1.getString("month").substring(5));
		
		Calendar calendar = Calendar.getInstance();
		// Each month number is paired with the current calendar year from the device clock, not
		// with the year in the month string.
		int numDaysInBeforeMonth1 = DashboardFunctions.getNumberOfDays(monthP, calendar.get(Calendar.YEAR));
		
		int numDaysInBeforeMonth2 = DashboardFunctions.getNumberOfDays(Integer.parseInt(jsonObject2.getString("month").substring(5)), calendar.get(Calendar.YEAR));
		int numDaysInBeforeMonth3 = DashboardFunctions.getNumberOfDays(Integer.parseInt(jsonObject3.getString("month").substring(5)), calendar.get(Calendar.YEAR));
		
		
		
		// The three month lengths, for example 31 + 30 + 31 = 92, are the divisor for every
		// per-day average below.
		int numberOfTotalBeforeDays = numDaysInBeforeMonth1 + numDaysInBeforeMonth2 + numDaysInBeforeMonth3;
		
		
		//set the months label
		saveMonthLabels(monthP);
		
		
		/////////                RAW DATA                     /////////
		double total_area = jsonObject3.getDouble("area") + 
				jsonObject2.getDouble("area") + 
				jsonObject1.getDouble("area");
		
		double total_area_print = jsonObject3.getDouble("area_print") + 
				jsonObject2.getDouble("area_print") + 
				jsonObject1.getDouble("area_print");
		
		double total_area_cut = jsonObject3.getDouble("area_cut") + 
				jsonObject2.getDouble("area_cut") + 
				jsonObject1.getDouble("area_cut");
		
		
		// Counts are ints, so the per-day divisions below cast the divisor to double: 180 jobs
		// over 90 days gives 2.0 instead of an integer quotient.
		int total_jobs = jsonObject1.getInt("count") + 
				jsonObject2.getInt("count") + 
				jsonObject3.getInt("count");
		
		int total_prints = jsonObject1.getInt("count_print") + 
				jsonObject2.getInt("count_print") + 
				jsonObject3.getInt("count_print");
		
		int total_cuts = jsonObject1.getInt("count_cut") + 
				jsonObject2.getInt("count_cut") + 
				jsonObject3.getInt("count_cut");
		
		
		/*
		 * average jobs per day and average areas per day
		 */
		total_area = DashboardFunctions.convertArea(total_area);
		// The totals pass through convertArea before any averaging, so per-day and per-job areas
		// are in its output unit.
		total_area_print = DashboardFunctions.convertArea(total_area_print);
		total_area_cut = DashboardFunctions.convertArea(total_area_cut);
		
		double avg_jobs_per_day = total_jobs/(double)numberOfTotalBeforeDays;
		
		double avg_area_per_day = total_area/numberOfTotalBeforeDays;
		double avg_area_print_per_day = total_area_print/numberOfTotalBeforeDays;
		double avg_area_cut_per_day = total_area_cut/numberOfTotalBeforeDays;
		
		
		double avg_prints_per_day = total_prints/(double)numberOfTotalBeforeDays;
		double avg_cuts_per_day = total_cuts/(double)numberOfTotalBeforeDays;
		
		
		// The average job size goes through divideChange with total area and total job count
		// rather than a plain division.
		double avg_size_jobs = DashboardFunctions.divideChange(total_area, total_jobs);
		
		
		//// format the numbers
		
		DecimalFormat df = new DecimalFormat();
		
		// One decimal place with grouping every three digits: in an English locale, 1234.56
		// becomes 1,234.6.
		df.setMaximumFractionDigits(1);
		df.setGroupingUsed(true);
		df.setGroupingSize(3);
		
		// The per-job print and cut areas are formatted before the fraction limit is changed
		// below, so they keep one decimal.
		String avgPrintJobArea = df.format(DashboardFunctions.divideChange(total_area_print, total_prints));
		data.put("last3Months_" + "avgPrintJobArea", avgPrintJobArea);
		
		String avgCutJobArea = df.format(DashboardFunctions.divideChange(total_area_cut, total_cuts));
		data.put("last3Months_" + "avgCutJobArea", avgCutJobArea);
		
		
		// Total area is shown without decimals, so 1234.56 becomes 1,235.
		df.setMaximumFractionDigits(0);
		String areaTotal = df.format(total_area);
		data.put("last3Months_" + "totalArea", areaTotal);
		
		// Restores one decimal for the remaining values; totalJobs is an int, so it still prints
		// with no fraction.
		df.setMaximumFractionDigits(1);
		String totalJobs = df.format(total_jobs);
		data.put("last3Months_" + "totalJobs", totalJobs);
		String avgDailyArea = df.format(avg_area_per_day);
		data.put("last3Months_" + "avgDailyArea", avgDailyArea);
		String avgDailyAreaPrint = df.format(avg_area_print_per_day);
		// The printArea and cutArea keys hold per-day averages, not totals.
		data.put("last3Months_" + "printArea", avgDailyAreaPrint);
		String avgDailyAreaCut = df.format(avg_area_cut_per_day);
		data.put("last3Months_" + "cutArea", avgDailyAreaCut);
		String jobsPerDay = df.format(avg_jobs_per_day);
		data.put("last3Months_" + "jobsPerDay", jobsPerDay);
		String printsPerDay = df.format(avg_prints_per_day);
		data.put("last3Months_" + "printsPerDay", printsPerDay);
		String cutsPerDay = df.format(avg_cuts_per_day);
		data.put("last3Months_" + "cutsPerDay", cutsPerDay);
		
		
		String avgSizeOfJobs = df.format(avg_size_jobs);
		data.put("last3Months_" + "avgSizeOfJobs", avgSizeOfJobs);
		
	}
	
	
	//Iterate through array and calculate the convenient data
	private void saveDataForLastYear(ArrayList<JSONObject> monthsYearArray) throws JSONException {
		
		// Same zero placeholders as the recent-months path, under the lastYear_ prefix.
		if (monthsYearArray == null) {
			data.put("lastYear_" + "totalArea", "0.0");
			data.put("lastYear_" + "totalJobs", "0");
			data.put("lastYear_" + "avgDailyArea", "0.0");
			data.put("lastYear_" + "printArea", "0.0");
			data.put("lastYear_" + "cutArea", "0.0");
			
			data.put("lastYear_" + "jobsPerDay", "0.0");
			data.put("lastYear_" + "printsPerDay", "0.0");
			data.put("lastYear_" + "cutsPerDay", "0.0");
			data.put("lastYear_" + "avgPrintJobArea", "0.0");
			data.put("lastYear_" + "avgCutJobArea", "0.0");
			data.put("lastYear_" + "avgSizeOfJobs", "0.0");
			
			return;
		}
		
		//////////////////////////////////////////////////////////////////////////
		///                 TIMELINE CALCULATIONS
		/////////////////////////////////////////////////////////////////////////
		
		
		JSONObject jsonObject3 = monthsYearArray.get(0);
		// Same order as above: jsonObject3 is the oldest and jsonObject1 the newest month.
		JSONObject jsonObject2 = monthsYearArray.get(1);
		JSONObject jsonObject1 = monthsYearArray.get(2);
		
		
		//number of days in each month of the previous year
		int numDaysInBeforeMonth1 = DashboardFunctions.getNumberOfDays(Integer.parseInt(jsonObject1.getString("month").substring(5)), Calendar.getInstance().get(Calendar.YEAR) - 1);
		// Last-year day counts use the current calendar year minus one, and each line reads the
		// clock again.
		int numDaysInBeforeMonth2 = DashboardFunctions.getNumberOfDays(Integer.parseInt(jsonObject2.getString("month").substring(5)), Calendar.getInstance().get(Calendar.YEAR) - 1);
		int numDaysInBeforeMonth3 = DashboardFunctions.getNumberOfDays(Integer.parseInt(jsonObject3.getString("month").substring(5)), Calendar.getInstance().get(Calendar.YEAR) - 1);
		
		// The divisor for every per-day average in this period.
		int numberOfTotalBeforeDays = numDaysInBeforeMonth1 + numDaysInBeforeMonth2 + numDaysInBeforeMonth3;
		
		
		/////////                RAW DATA                     /////////
		double total_area = jsonObject3.getDouble("area") + 
				jsonObject2.getDouble("area") + 
				jsonObject1.getDouble("area");
		
		double total_area_print = jsonObject3.getDouble("area_print") + 
				jsonObject2.getDouble("area_print") + 
				jsonObject1.getDouble("area_print");
		
		double total_area_cut = jsonObject3.getDouble("area_cut") + 
				jsonObject2.getDouble("area_cut") + 
				jsonObject1.getDouble("area_cut");
		
		
		int total_jobs = jsonObject1.getInt("count") + 
				jsonObject2.getInt("count") + 
				jsonObject3.getInt("count");
		
		int total_prints = jsonObject1.getInt("count_print") + 
				jsonObject2.getInt("count_print") + 
				jsonObject3.getInt("count_print");
		
		int total_cuts = jsonObject1.getInt("count_cut") + 
				jsonObject2.getInt("count_cut") + 
				jsonObject3.getInt("count_cut");
		
		
		/*
		 * average jobs per day and average areas per day
		 */
		total_area = DashboardFunctions.convertArea(total_area);
		// Converted before averaging, as on the recent-months path, so both periods use the same
		// unit.
		total_area_print = DashboardFunctions.convertArea(total_area_print);
		total_area_cut = DashboardFunctions.convertArea(total_area_cut);
		
		double avg_jobs_per_day = total_jobs/(double)numberOfTotalBeforeDays;
		
		double avg_area_per_day = total_area/numberOfTotalBeforeDays;
		double avg_area_print_per_day = total_area_print/numberOfTotalBeforeDays;
		double avg_area_cut_per_day = total_area_cut/numberOfTotalBeforeDays;
		
		
		double avg_prints_per_day = total_prints/(double)numberOfTotalBeforeDays;
		double avg_cuts_per_day = total_cuts/(double)numberOfTotalBeforeDays;
		
		
		double avg_size_jobs = DashboardFunctions.divideChange(total_area, total_jobs);
		
		
		//// format the numbers
		
		DecimalFormat df = new DecimalFormat();
		
		// Grouping keeps the default of this formatter's locale pattern, while the recent-months
		// formatter sets it explicitly.
		df.setMaximumFractionDigits(1);
		
		String avgPrintJobArea = df.format(DashboardFunctions.divideChange(total_area_print, total_prints));
		data.put("lastYear_" + "avgPrintJobArea", avgPrintJobArea);
		
		String avgCutJobArea = df.format(DashboardFunctions.divideChange(total_area_cut, total_cuts));
		data.put("lastYear_" + "avgCutJobArea", avgCutJobArea);
		
		
		// Whole-number total area, matching the recent-months totalArea it is compared with.
		df.setMaximumFractionDigits(0);
		String areaTotal = df.format(total_area);
		data.put("lastYear_" + "totalArea", areaTotal);
		
		df.setMaximumFractionDigits(1);
		String totalJobs = df.format(total_jobs);
		data.put("lastYear_" + "totalJobs", totalJobs);
		String avgDailyArea = df.format(avg_area_per_day);
		data.put("lastYear_" + "avgDailyArea", avgDailyArea);
		String avgDailyAreaPrint = df.format(avg_area_print_per_day);
		data.put("lastYear_" + "printArea", avgDailyAreaPrint);
		String avgDailyAreaCut = df.format(avg_area_cut_per_day);
		data.put("lastYear_" + "cutArea", avgDailyAreaCut);
		String jobsPerDay = df.format(avg_jobs_per_day);
		data.put("lastYear_" + "jobsPerDay", jobsPerDay);
		String printsPerDay = df.format(avg_prints_per_day);
		data.put("lastYear_" + "printsPerDay", printsPerDay);
		String cutsPerDay = df.format(avg_cuts_per_day);
		data.put("lastYear_" + "cutsPerDay", cutsPerDay);
		
		
		String avgSizeOfJobs = df.format(avg_size_jobs);
		data.put("lastYear_" + "avgSizeOfJobs", avgSizeOfJobs);
		
	}
	
	
	/*
	 * Label for the three months ending with the given month, e.g. 3 -> January - March
	 */
	private void saveMonthLabels(int monthP) {
		// monthP is the newest of the three months; the label runs from two months earlier up to
		// it.
		int month = monthP;
		String month_r;
		
		Resources res = context.getResources(); 
				
		// Months 1 and 2 wrap back to the end of the previous year, so 1 gives November - January.
		switch (month) {
			case 1: month_r = res.getString(R.string.stringMonth_NOVEMBER) + " - "
					+ res.getString(R.string.stringMonth_JANUARY);
					break;
			case 2: month_r = res.getString(R.string.stringMonth_DECEMBER) + " - "
					+ res.getString(R.string.stringMonth_FEBRUARY);
					break;
			case 3: month_r = res.getString(R.string.stringMonth_JANUARY) + " - "
					+ res.getString(R.string.stringMonth_MARCH);
					break;
			case 4: month_r = res.getString(R.string.stringMonth_FEBRUARY) + " - "
					+ res.getString(R.string.stringMonth_APRIL);
					break;
			case 5: month_r = res.getString(R.string.stringMonth_MARCH) + " - "
					+ res.getString(R.string.stringMonth_MAY);
					break;
			case 6: month_r = res.getString(R.string.stringMonth_APRIL) + " - "
					+ res.getString(R.string.stringMonth_JUNE);
					break;
			case 7: month_r = res.getString(R.string.stringMonth_MAY)+ " - "
					+ res.getString(R.string.stringMonth_JULY);
					break;
			case 8: month_r = res.getString(R.string.stringMonth_JUNE)+ " - "
					+ res.getString(R.string.stringMonth_AUGUST);
					break;
			case 9: month_r = res.getString(R.string.stringMonth_JULY)+ " - "
					+ res.getString(R.string.stringMonth_SEPTEMBER);
					break;
			case 10: month_r = res.getString(R.string.stringMonth_AUGUST)+ " - "
					+ res.getString(R.string.stringMonth_OCTOBER);
					break;
			case 11: month_r = res.getString(R.string.stringMonth_SEPTEMBER)+ " - "
					+ res.getString(R.string.stringMonth_NOVEMBER);
					break;
			case 12: month_r = res.getString(R.string.stringMonth_OCTOBER)+ " - "
					+ res.getString(R.string.stringMonth_DECEMBER);
					break;
			// Any number outside 1 to 12, such as one parsed from an unexpected month string,
			// shows the error text on both sides.
			default: month_r = res.getString(R.string.Dashboard_Error) + " - "
					+ res.getString(R.string.Dashboard_Error);
					break;
			}
		
		// Stored under "month" with no prefix, apart from the metric keys.
		data.put("month", month_r);
	}
	
	/*
	 * percentage change of the last 3 months compared to the same months last year
	 */
	private void saveDataForChange() {
		
		// Parses the strings written earlier. It uses the default locale, as the DecimalFormat
		// instances there do, so a grouped value such as 1,234.6 reads back as 1234.6.
		NumberFormat nf = NumberFormat.getInstance();
		
		// Changes are shown as whole percentages: a ratio of 0.2 is formatted as 20, and 1.2345 as
		// 123.
		DecimalFormat df = new DecimalFormat();
		df.setMaximumFractionDigits(0);
		df.setGroupingUsed(true);
		df.setGroupingSize(3);
		
		// A ParseException stops the block where it happens; change keys already written stay, and
		// the later ones are not written for this call.
		try {
			double previous;
			double current; 
			
			// Values are read back from the rounded display strings, so the change uses
			// one-decimal averages rather than the full-precision sums.
			previous = nf.parse(data.get("lastYear_" + "avgDailyArea")).doubleValue();
			current = nf.parse(data.get("last3Months_" + "avgDailyArea")).doubleValue();
			
			// The difference is divided by the magnitude of previous, so a drop keeps its negative
			// sign: with plain division, 10 falling to 8 gives -2 / 10 = -0.2, shown as -20.
			double change = DashboardFunctions.divideChange(current - previous, Math.abs(previous));
			
			String change_avgDailyArea = df.format(change*100);
			data.put("change_" + "avgDailyArea", change_avgDailyArea);
			
			
			
			// Each remaining metric repeats the pattern: read the lastYear_ and last3Months_
			// strings with the same suffix, compute the relative change, and store it under
			// change_ plus that suffix.
			previous = nf.parse(data.get("lastYear_" + "printArea")).doubleValue();
			current = nf.parse(data.get("last3Months_" + "printArea")).doubleValue();
			change = DashboardFunctions.divideChange(current - previous, Math.abs(previous));
			String change_avgDailyAreaPrint = df.format(change*100);
			data.put("change_" + "printArea", change_avgDailyAreaPrint);
			
			previous = nf.parse(data.get("lastYear_" + "cutArea")).doubleValue();
			current = nf.parse(data.get("last3Months_" + "cutArea")).doubleValue();
			change = DashboardFunctions.divideChange(current - previous, Math.abs(previous));
			String change_avgDailyAreaCut = df.format(change*100);
			data.put("change_" + "cutArea", change_avgDailyAreaCut);
			
			// totalArea was formatted without decimals, so this change compares whole numbers.
			previous = nf.parse(data.get("lastYear_" + "totalArea")).doubleValue();
			current = nf.parse(data.get("last3Months_" + "totalArea")).doubleValue();
			change = DashboardFunctions.divideChange(current - previous, Math.abs(previous));
			String change_totalArea = df.format(change*100);
			data.put("change_" + "totalArea", change_totalArea);

			
			previous = nf.parse(data.get("lastYear_" + "jobsPerDay")).doubleValue();
			current = nf.parse(data.get("last3Months_" + "jobsPerDay")).doubleValue();
			change = DashboardFunctions.divideChange(current - previous, Math.abs(previous));
			String change_jobsPerDay = df.format(change*100);
			data.put("change_" + "jobsPerDay", change_jobsPerDay);
			
			previous = nf.parse(data.get("lastYear_" + "printsPerDay")).doubleValue();
			current = nf.parse(data.get("last3Months_" + "printsPerDay")).doubleValue();
			change = DashboardFunctions.divideChange(current - previous, Math.abs(previous));
			String change_printsPerDay = df.format(change*100);
			data.put("change_" + "printsPerDay", change_printsPerDay);
			
			previous = nf.parse(data.get("lastYear_" + "cutsPerDay")).doubleValue();
			current = nf.parse(data.get("last3Months_" + "cutsPerDay")).doubleValue();
			change = DashboardFunctions.divideChange(current - previous, Math.abs(previous));
			String change_cutsPerDay = df.format(change*100);
			data.put("change_" + "cutsPerDay", change_cutsPerDay);
			
			// Both totalJobs strings are whole counts, with "0" on the zero-placeholder path.
			previous = nf.parse(data.get("lastYear_" + "totalJobs")).doubleValue();
			current = nf.parse(data.get("last3Months_" + "totalJobs")).doubleValue();
			change = DashboardFunctions.divideChange(current - previous, Math.abs(previous));
			String change_totalJobs = df.format(change*100);
			data.put("change_" + "totalJobs", change_totalJobs);
			
			
			
			previous = nf.parse(data.get("lastYear_" + "avgPrintJobArea")).doubleValue();
			current = nf.parse(data.get("last3Months_" + "avgPrintJobArea")).doubleValue();
			change = DashboardFunctions.divideChange(current - previous, Math.abs(previous));
			String change_avgPrintJobArea = df.format(change*100);
			data.put("change_" + "avgPrintJobArea", change_avgPrintJobArea);
			
			previous = nf.parse(data.get("lastYear_" + "avgCutJobArea")).doubleValue();
			current = nf.parse(data.get("last3Months_" + "avgCutJobArea")).doubleValue();
			change = DashboardFunctions.divideChange(current - previous, Math.abs(previous));
			String change_avgCutJobArea = df.format(change*100);
			data.put("change_" + "avgCutJobArea", change_avgCutJobArea);
			
			previous = nf.parse(data.get("lastYear_" + "avgSizeOfJobs")).doubleValue();
			current = nf.parse(data.get("last3Months_" + "avgSizeOfJobs")).doubleValue();
			change = DashboardFunctions.divideChange(current - previous, Math.abs(previous));
			String change_avgSizeOfJobs = df.format(change*100);
			data.put("change_" + "avgSizeOfJobs", change_avgSizeOfJobs);
			
			
		} catch (ParseException e) {
			// The failure is only printed; the change_ keys after the failing one are then absent
			// from the map.
			e.printStackTrace();
		}
		
	}
	
}
