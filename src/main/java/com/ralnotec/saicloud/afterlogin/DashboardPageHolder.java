package com.ralnotec.saicloud.afterlogin;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.ralnotec.saicloud.R;
import com.ralnotec.saicloud.apis.MyFlexiMacros;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The {@code DashboardPageHolder} class is an {@code Activity} which is in charge of generating
 * its sub-{@code Fragment}s and presenting them to the user.
 */
public class DashboardPageHolder extends Activity {

	/**
	 * The number of dashboard pages.
	 */
	private static final int NUM_PAGES = 3;

	private ViewPager pager;

	private PagerAdapter pagerAdapter;

	private Context context;

	private JSONObject data;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Leave the dashboard when in portrait mode or when the dashboard is disabled
		if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ||
				!MyFlexiMacros.DASHBOARD){
			// Clearing the flag also keeps later launches out until something sets DASHBOARD back
			// to true.
			MyFlexiMacros.DASHBOARD = false;
			setResult(RESULT_CANCELED);
			finish();
			return;
		}

		setContentView(R.layout.dashboard_page_holder);

		// Read the dashboard data from SharedPreferences
		SharedPreferences dashboardDataPrefs = this.getApplicationContext().getSharedPreferences(
				"com.ralnotec.myflexi", Context.MODE_PRIVATE);
		try {
			// Expects a JSON object with the keys thisMonthData, last3MonthsData and
			// yearToDateData, which getItem reads.
			this.data = new JSONObject(dashboardDataPrefs.getString("Dashboard_Data", "{}"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		this.context = getApplicationContext();

		// Instantiate a ViewPager and a PagerAdapter.
		pager = (ViewPager) findViewById(R.id.dashboard_page_holder);
		if(pagerAdapter == null) {
			pagerAdapter = new ScreenSlidePagerAdapter(getFragmentManager());
		}
		pager.setAdapter(pagerAdapter);
	}

	/**
	 * The {@code ScreenSlidePagerAdapter} class handles functionality used to display data
	 * across the dashboard page {@code Fragment}s.
	 */
	public class ScreenSlidePagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener{

		public ScreenSlidePagerAdapter(FragmentManager fm) {
			super(fm);
			// Registering here needs pager to be assigned already, so findViewById has to run
			// before the adapter is built.
			pager.setOnPageChangeListener(this);
		}

		@Override
		public Fragment getItem(int position) {
			// Positions 0 to 2 set the page order: this month, last 3 months, year to date.
			// Raising NUM_PAGES requires a matching case here.
			Fragment fragment = null;
			Bundle bundle = new Bundle();
			try {
				switch (position){
					case 0:
						fragment = new DashboardMonthPage();
						// The child page parses this string again from its arguments under "data".
						bundle.putString("data",data.getJSONObject("thisMonthData").toString());
						break;
					case 1:
						fragment = new Dashboard3MonthPage();
						bundle.putString("data",data.getJSONObject("last3MonthsData").toString());
						break;
					case 2:
						fragment = new DashboardYearPage();
						bundle.putString("data",data.getJSONObject("yearToDateData").toString());
						break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		public int getCount() {
			return NUM_PAGES;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	}
}
