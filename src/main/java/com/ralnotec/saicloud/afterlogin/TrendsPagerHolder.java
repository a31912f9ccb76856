/*
 * Fetches the account's monthly trends, turns the JSON reply into TrendsMonthObject entries and,
 * in portrait, shows them in a three-page ViewPager of TrendsLV pages. onCreate either starts a
 * GetGenericData request, whose reply comes back through onResultsSucceeded, or restores the
 * months saved by onSaveInstanceState. onCreateView binds the pager, and displayData attaches the
 * adapter once both the months and a portrait pager exist. The fragment is retained across
 * configuration changes, so arrayOfMonths and pagerAdapter outlive each view, and onCreateView
 * drops the old adapter before a new one is built for the new pager.
 */
package com.ralnotec.saicloud.afterlogin;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnotec.saicloud.R;
import com.ralnotec.saicloud.apis.GetGenericData;
import com.ralnotec.saicloud.apis.MyFlexiMacros;
import com.ralnotec.saicloud.apis.ResultsListener;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrendsPagerHolder extends Fragment implements ResultsListener{
	
	//----------needed for slide

    private ViewPager pager;
    /**
     * Built lazily by displayData and set to null in onCreateView, so a fresh adapter is bound to
     * each newly inflated pager.
     */
    private PagerAdapter pagerAdapter;
    private static final int NUM_PAGES = 3;
    private Bundle applicationStatus;
    
    private Context context;
    private SharedPreferences preferences;
    public GetGenericData taskToGetTrends;
    /**
     * Shared with every TrendsLV page. It holds the months in the reverse of the server's order
     * and is replaced by a new list on each successful fetch.
     */
    private ArrayList<TrendsMonthObject> arrayOfMonths = new ArrayList<TrendsMonthObject>();
    
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Retaining the instance keeps the fetched months across rotation, so onCreate and getData
		// are not run again for each rotation.
		setRetainInstance(true);
		context = getActivity().getApplicationContext();
		preferences = context.getSharedPreferences("com.ralnotec.myflexi", Context.MODE_PRIVATE);
		boolean subscription = MyFlexiMacros.IS_SUBSCRIPTION;
		// The orientation is again left to the sensor and user settings.
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		getData(savedInstanceState);
		
	}
	
	private void getData(Bundle savedInstanceState){
		String id = MyFlexiMacros.SAI_CLOUD_ACCOUNT_ID;
		String token= MyFlexiMacros.SAI_CLOUD_TOKEN;
		// A null bundle means a fresh start, so a request is always sent; the reply arrives later
		// in onResultsSucceeded through the listener registered here.
		if(savedInstanceState == null){
			taskToGetTrends = new GetGenericData(context);
			taskToGetTrends.setOnResultsListener(this);
			taskToGetTrends.execute("trends",token,id);
		}else{
			//reuse the saved months, fetch again only if none were saved
			arrayOfMonths = savedInstanceState.getParcelableArrayList("months");
			//saved in the order they arrived, so reverse them as onResultsSucceeded does
			Collections.reverse(arrayOfMonths);
			// An empty restored list, for example after an earlier fetch that produced no months,
			// triggers a new request.
			if(arrayOfMonths.size()==0){
				taskToGetTrends = new GetGenericData(context);
				taskToGetTrends.setOnResultsListener(this);
				taskToGetTrends.execute("trends",token,id);
			}
		}
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = inflater.getContext();
		applicationStatus = savedInstanceState;
		
		View rootView = inflater.inflate(
				R.layout.trends_screen_slider, container, false);
		
		// Only portrait shows the pager. In landscape the view is returned without assigning
		// pager, and displayData likewise skips it until a portrait view exists.
		if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
	        //Initialize the ViewPager, the adapter is set once data arrives
			MyFlexiMacros.IS_READY_TO_UPDATE_TRENDS = false;
	        pager = (ViewPager) rootView.findViewById(R.id.trends_pager);
			//months already here (restored, or arrived in landscape) go to this new pager
			if(arrayOfMonths.size() > 0){
				// The old adapter belongs to the previous pager, so it is discarded and
				// displayData builds one for this pager.
				pagerAdapter = null;
				displayData();
			}

			return rootView;
	        
				
		}else{
			return rootView;
			
		}
		
	}   

	@Override
	public void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		// A copy is reversed so that arrayOfMonths itself keeps its display order; getData
		// reverses the saved list back on restore.
		ArrayList<TrendsMonthObject> months = new ArrayList<TrendsMonthObject>(arrayOfMonths);
		Collections.reverse(months);
		outState.putParcelableArrayList("months", months);
	}
	
	@Override
	public void onResultsSucceeded(String theResult) {
		TrendsMonthObject trendsObjectToAdd;
		// Starts a new list, so a repeated fetch replaces the earlier months instead of appending
		// to them.
		arrayOfMonths = new ArrayList<TrendsMonthObject>();
		try{
			JSONArray trends = new JSONArray(theResult);
			for(int i=0;i<trends.length();i++){
				
				JSONObject singleMonth = trends.getJSONObject(i);
				trendsObjectToAdd = new TrendsMonthObject();
				trendsObjectToAdd.setTotalJobs(singleMonth.getInt("count"));
				trendsObjectToAdd.setPrint_totalJobs(singleMonth.getInt("count_print"));
				trendsObjectToAdd.setCut_totalJobs(singleMonth.getInt("count_cut"));
				
				//different displays for Imperial/SI
				if(MyFlexiMacros.ACCOUNT_UNITS_IS_IMPERIAL){
					//sq in to sq ft, in to ft
					trendsObjectToAdd.setTotalArea(singleMonth.getDouble("area")/144);
					trendsObjectToAdd.setPrint_totalArea(singleMonth.getDouble("area_print")/144);
					trendsObjectToAdd.setCut_totalArea(singleMonth.getDouble("area_cut")/144);
					
					trendsObjectToAdd.setTotalLength(singleMonth.getDouble("length")/12);
					trendsObjectToAdd.setPrint_totalLength(singleMonth.getDouble("length_print")/12);
					trendsObjectToAdd.setCut_totalLength(singleMonth.getDouble("length_cut")/12);
				}else{
					//sq in to sq m -->	sq m = sq in * 0.00064516
					//in to m -->		m = in / 39.37
    				trendsObjectToAdd.setTotalArea(singleMonth.getDouble("area")*.00064516);
    				trendsObjectToAdd.setPrint_totalArea(singleMonth.getDouble("area_print")*.00064516);
    				trendsObjectToAdd.setCut_totalArea(singleMonth.getDouble("area_cut")*.00064516);
    				
    				trendsObjectToAdd.setTotalLength(singleMonth.getDouble("length")/39.37);
    				trendsObjectToAdd.setPrint_totalLength(singleMonth.getDouble("length_print")/39.37);
    				trendsObjectToAdd.setCut_totalLength(singleMonth.getDouble("length_cut")/39.37);
				}
				
				String monthAndYear = singleMonth.getString("month");
				
				// The month field is split on "-" with the year first and the month second, so
				// "2015-03" gives year 2015 and month 3.
				String[] splitMonthAndYear = monthAndYear.split("-");
				//skip entries without a valid year
				if(Integer.parseInt(splitMonthAndYear[0]) >= 2010){
					trendsObjectToAdd.setYear(Integer.parseInt(splitMonthAndYear[0]));				
					int trendMonth = Integer.parseInt(splitMonthAndYear[1]);
					trendsObjectToAdd.setMonthAsInt(trendMonth);
					
					//with more than 10 months, label only every 3rd month
					if(trends.length() > 10){
						if(i%3 == 0){
							trendsObjectToAdd.setMonthAndYear(Integer.parseInt(splitMonthAndYear[1]) +"/"+Integer.parseInt(splitMonthAndYear[0]));
						}else{
							trendsObjectToAdd.setMonthAndYear("");
						}
					}else{
						//short history: label every month
						trendsObjectToAdd.setMonthAndYear(Integer.parseInt(splitMonthAndYear[1]) +"/"+Integer.parseInt(splitMonthAndYear[0]));
					}
					
					//map integer month of the year to the correct string
					switch(trendMonth){
					case 1:
						trendsObjectToAdd.setMonth(context.getResources().getString(R.string.stringMonth_JANUARY));
						break;
					case 2:
						trendsObjectToAdd.setMonth(context.getResources().getString(R.string.stringMonth_FEBRUARY));
						break;
					case 3:
						trendsObjectToAdd.setMonth(context.getResources().getString(R.string.stringMonth_MARCH));
						break;
					case 4:
						trendsObjectToAdd.setMonth(context.getResources().getString(R.string.stringMonth_APRIL));
						break;
					case 5:
						trendsObjectToAdd.setMonth(context.getResources().getString(R.string.stringMonth_MAY));
						break;
					case 6:
						trendsObjectToAdd.setMonth(context.getResources().getString(R.string.stringMonth_JUNE));
						break;
					case 7:
						trendsObjectToAdd.setMonth(context.getResources().getString(R.string.stringMonth_JULY));
						break;
					case 8:
						trendsObjectToAdd.setMonth(context.getResources().getString(R.string.stringMonth_AUGUST));
						break;
					case 9:
						trendsObjectToAdd.setMonth(context.getResources().getString(R.string.stringMonth_SEPTEMBER));
						break;
					case 10:
						trendsObjectToAdd.setMonth(context.getResources().getString(R.string.stringMonth_OCTOBER));
						break;
					case 11:
						trendsObjectToAdd.setMonth(context.getResources().getString(R.string.stringMonth_NOVEMBER));
						break;
					case 12:
						trendsObjectToAdd.setMonth(context.getResources().getString(R.string.stringMonth_DECEMBER));
						break;
					}
					
					arrayOfMonths.add(trendsObjectToAdd);
				}	
			}
			
			//reverse the order in which the months arrived
			Collections.reverse(arrayOfMonths);
			// In landscape displayData does nothing; the months stay stored, and onCreateView
			// shows them once a portrait view is created.
			displayData();

		}catch(JSONException e){
			// On a JSON error the stack trace is printed and displayData is never reached, so no
			// adapter is attached for this reply.
			e.printStackTrace();
		}
	}
	
	private void displayData(){
		// pager is only assigned in a portrait onCreateView, so this check keeps the method from
		// using a pager that was never bound.
		if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
			// Instantiate a PagerAdapter and attach it to the ViewPager.
			if(pagerAdapter == null){
				// An existing adapter is reused. setAdapter is still called every time, so the
				// current pager gets the adapter even when it was built earlier.
				pagerAdapter = new ScreenSlidePagerAdapter(getFragmentManager());
			}
			pager.setAdapter(pagerAdapter);
		}
	}
	
	//////////////////////////_____Slide Screens_______////////////////////////
    
    
    /**
     * A pager adapter that represents 3 TrendsLV fragments, in
     * sequence.
     */    
    
    public class ScreenSlidePagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

        TrendsLV[] arrayOfTrendsFragments;
        
    	
        /**
         * The adapter registers itself as the page-change listener on the outer pager field, so
         * pager must already be assigned when it is constructed; all three listener callbacks are
         * empty.
         */
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
            pager.setOnPageChangeListener(this);
            
        }

        @Override
        public Fragment getItem(int position) {

        	// Each page gets the same month list together with its page index 0 to 2; any other
        	// position falls back to index 0.
        	switch(position){
        	case 0:
        		//pass the month object arrayList to the page fragment
        		//so that it can pull the data from the arrayList and draw it
				return new TrendsLV(arrayOfMonths,0);
			case 1:
				return new TrendsLV(arrayOfMonths,1);
			case 2:
				return new TrendsLV(arrayOfMonths,2);
        	}
			return new TrendsLV(arrayOfMonths,0);
        	
        }



		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {

		}



		@Override
		public int getCount() {
			// Fixed at three pages, one for each index that getItem passes to TrendsLV.
			return NUM_PAGES;
		}
    }
	
	

}
