package com.ralnotec.saicloud.afterlogin;

import android.graphics.Color;
import android.widget.TextView;

import com.ralnotec.saicloud.apis.MyFlexiMacros;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

/**
 * The {@code DashboardFunctions} class contains functions that are shared by the dashboard classes,
 * like days in each month of the year.
 */
public class DashboardFunctions {
	// Days in a month
	public static int DAYS_JANUARY = 31;
	public static int DAYS_FEBRUARY = 28;
	public static int DAYS_FEBRUARY_LEAP_YEAR = 29;
	public static int DAYS_MARCH = 31;
	public static int DAYS_APRIL = 30;
	public static int DAYS_MAY = 31;
	public static int DAYS_JUNE = 30;
	public static int DAYS_JULY = 31;
	public static int DAYS_AUGUST = 31;
	public static int DAYS_SEPTEMBER = 30;
	public static int DAYS_OCTOBER = 31;
	public static int DAYS_NOVEMBER = 30;
	public static int DAYS_DECEMBER = 31;


	/**
	 * Check if a year is a leap year to return days in february
	 * @param year year to check if leap
	 * @return number of days in the month
	 */
	public static int daysInFebruary(int year){
		// Gregorian rule: divisible by 4 is leap unless divisible by 100, except when also
		// divisible by 400. For example 2024 gives 29, 1900 gives 28 and 2000 gives 29.
		int result = DAYS_FEBRUARY;
		if(year%4==0){
			if(year%100==0){
				if(year%400==0){
					result = DAYS_FEBRUARY_LEAP_YEAR;
				}
			}else{
				result = DAYS_FEBRUARY_LEAP_YEAR;
			}
		}
		return result;
	}

	/**
	 * Gives the number of days in a month
	 * @param month number of month to get number of days in
	 * @param year year of month to check if leap for february
	 * @return number of days in the month, -1 for an invalid month
	 */
	public static int getNumberOfDays(int month, int year){
		// month is 1-based (1 is January). Any value outside 1..12 returns -1, so check the result
		// before dividing by it or looping over it.
		int days = -1;
		switch(month){
			case 1:
				days = DAYS_JANUARY;
				break;
			case 2:
				days = daysInFebruary(year);
				break;
			case 3:
				days = DAYS_MARCH;
				break;
			case 4:
				days = DAYS_APRIL;
				break;
			case 5:
				days = DAYS_MAY;
				break;
			case 6:
				days = DAYS_JUNE;
				break;
			case 7:
				days = DAYS_JULY;
				break;
			case 8:
				days = DAYS_AUGUST;
				break;
			case 9:
				days = DAYS_SEPTEMBER;
				break;
			case 10:
				days = DAYS_OCTOBER;
				break;
			case 11:
				days = DAYS_NOVEMBER;
				break;
			case 12:
				days = DAYS_DECEMBER;
				break;
			default:
				// Error handling
				System.out.println("DashboardFunctions.getNumberOfDays(...) ERROR");
		}
		return days;
	}

	/**
	 * Converts area based on user's Settings
	 * @param area area in square inches
	 * @return area in square feet or square meters
	 */
	public static double convertArea(double area){
		// Worked numbers: 144 sq in gives 1 sq ft, and 1550 sq in gives about 1.0 sq m.
		if(!MyFlexiMacros.ACCOUNT_UNITS_IS_IMPERIAL) {
			// Convert square inches to square meters
			return area * .00064516;
		}
		else{
			// Convert square inches to square feet
			return area/ (12.0 * 12.0);
		}
	}

	/**
	 * If the change value is a positive number green will be used, red will be used for a negative number.
	 * A change of zero will be shown with default text color.
	 * @param view Change view
	 * @param viewCarrot Percent change view
	 */
	public static void setChangeLabelColors(TextView view, TextView viewCarrot){
		// The locale is built from the device language alone, so the text must use that language's
		// separators. NumberFormat.parse reads only a leading number, so "12.5%" yields 12.5.
		NumberFormat nf = NumberFormat.getInstance(new Locale(Locale.getDefault().getLanguage()));
		Number number = null;
		try {
			number = nf.parse(view.getText().toString());
		} catch (ParseException e) {
			// An unparsable value is treated as zero, so the default text color is kept
			e.printStackTrace();
		}
		double value = number != null ? number.doubleValue() : 0;
		if(value > 0){
			view.setTextColor(Color.parseColor("#00CD00"));
			viewCarrot.setTextColor(Color.parseColor("#00CD00"));
		}
		else if(value < 0){
			view.setTextColor(Color.RED);
			viewCarrot.setTextColor(Color.RED);
		}
	}

	/**
	 * A zero divisor gives 0 rather than Infinity or NaN. For example divideChange(5, 0) is 0 and
	 * divideChange(5, 2) is 2.5.
	 */
	public static double divideChange(double number1, double number2){
		double result;
		if(number2 == 0){
			result = 0;
		}
		else{
			result = number1/number2;
		}
		return result;
	}
}
