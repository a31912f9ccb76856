/*
 * Shows the account information screen. When the view is created, it reads the saved token and
 * account id, starts a GetGenericData request for "information" and registers itself as the
 * listener. When the result string arrives, onResultsSucceeded parses the storage numbers from
 * JSON and converts bytes to megabytes. It then fills one InfoObject with those numbers and the
 * account settings from MyFlexiMacros, and pads the list to twelve entries before attaching an
 * InfoAdapter. The list is cleared in onCreateView and filled in the callback.
 */
package com.ralnotec.saicloud.afterlogin;

import android.app.ListFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnotec.saicloud.R;
import com.ralnotec.saicloud.apis.GetGenericData;
import com.ralnotec.saicloud.apis.MyFlexiMacros;
import com.ralnotec.saicloud.apis.ResultsListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoLV extends ListFragment implements ResultsListener{

	/**
	 * Assigned in onCreateView and read again in the callback for strings and the adapter, so the
	 * callback relies on onCreateView having run first.
	 */
	Context context;
	ArrayList<InfoObject> arrayOfInformation = new ArrayList<InfoObject>();
	SharedPreferences preferences;

	/**
	 * 1024 * 1024 = 1048576 bytes per megabyte.
	 */
	private int megabyte = 1024 * 1024;
	/**
	 * These three hold the parsed response values; they start at 0 and keep their last values if
	 * parsing fails.
	 */
	private int storage_totalJobs = 0;
	private double storage_spaceUsed = 0; // Measured in bytes.
	private double storage_spaceTotal = 0; // Measured in bytes.


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = inflater.getContext();

		// Emptied here because the callback only appends; without it a recreated view would add a
		// second set of rows.
		arrayOfInformation.clear();
		preferences = context.getSharedPreferences("com.ralnotec.myflexi", Context.MODE_PRIVATE);
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Both values are null when never saved, and they are passed on unchanged.
		String token = preferences.getString("token", null);
		String accountId = preferences.getString("accountId", null);

		GetGenericData task = new GetGenericData(context);
		task.setOnResultsListener(this);
		task.execute("information", token, accountId);

		// Returns ListFragment's default list view; the adapter is attached later, when the result
		// arrives.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onResultsSucceeded(String result) {
		//parse result for storage info
		JSONObject response = null;
		// Keys are read in the order count, used, capacity; a missing key throws and stops the
		// block, so the later fields keep their earlier values (0 on the first run).
		try {
			response = new JSONObject(result);
			storage_totalJobs = response.getInt("count");
			storage_spaceUsed = response.getDouble("used");
			storage_spaceTotal = response.getDouble("capacity");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		InfoObject infoObject = new InfoObject(); 

		//store all details here

		infoObject.setAccountName(MyFlexiMacros.ACCOUNT_NAME);

		infoObject.setStorageFiles(storage_totalJobs);

		// Example: capacity 209715200 bytes becomes 200.0 MB and used 52428800 bytes becomes 50.0
		// MB, giving 150.0 MB available and 50 / 200 * 100 = 25.0 percent.
		infoObject.setStorageCapacity(storage_spaceTotal/megabyte);

		infoObject.setStorageUsed(storage_spaceUsed/megabyte);

		infoObject.setStorageAvailable((storage_spaceTotal/megabyte) - (storage_spaceUsed/megabyte));

		// With a capacity of 0 this is a floating-point division by zero, which gives NaN or
		// Infinity rather than an exception.
		infoObject.setStorageUsedPercentage((storage_spaceUsed/megabyte)/(storage_spaceTotal/megabyte) * 100.0);

		if(MyFlexiMacros.ACCOUNT_UNITS_IS_IMPERIAL)
			infoObject.setAccountUnits(context.getString(R.string.stringInfo_unitsImperial));
		else
			infoObject.setAccountUnits(context.getString(R.string.stringInfo_unitsMetric));


		// A region string matching none of these leaves the account region unset (null).
		if(MyFlexiMacros.ACCOUNT_REGION.equals("north-america"))
			infoObject.setAccountRegion(context.getString(R.string.stringInfo_regionNorthAmerica));
		else if(MyFlexiMacros.ACCOUNT_REGION.equals("latin-america"))
			infoObject.setAccountRegion(context.getString(R.string.stringInfo_regionLatinAmerica));
		else if(MyFlexiMacros.ACCOUNT_REGION.equals("europe"))
			infoObject.setAccountRegion(context.getString(R.string.stringInfo_regionEurope));
		else if(MyFlexiMacros.ACCOUNT_REGION.equals("africa"))
			infoObject.setAccountRegion(context.getString(R.string.stringInfo_regionAfricaMiddleEast));
		else if(MyFlexiMacros.ACCOUNT_REGION.equals("asia"))
			infoObject.setAccountRegion(context.getString(R.string.stringInfo_regionAsia));
		else if(MyFlexiMacros.ACCOUNT_REGION.equals("japan"))
			infoObject.setAccountRegion(context.getString(R.string.stringInfo_regionJapan));
		else if(MyFlexiMacros.ACCOUNT_REGION.equals("china"))
			infoObject.setAccountRegion(context.getString(R.string.stringInfo_regionChina));
		else if(MyFlexiMacros.ACCOUNT_REGION.equals("oceania"))
			infoObject.setAccountRegion(context.getString(R.string.stringInfo_regionOceania));

		// Adding the information to the Array needed by the Adapter.
		// The object is read from the first element; the null entries only set the number of rows,
		// so that different rows can be used to display information instead of creating custom rows.
		arrayOfInformation.add(infoObject);
		// Eleven nulls follow the InfoObject for twelve entries in total, matching InfoAdapter
		// positions 0 to 11.
		arrayOfInformation.add(null);
		arrayOfInformation.add(null);
		arrayOfInformation.add(null);
		arrayOfInformation.add(null);
		arrayOfInformation.add(null);
		arrayOfInformation.add(null);
		arrayOfInformation.add(null);
		arrayOfInformation.add(null);
		arrayOfInformation.add(null);
		arrayOfInformation.add(null);
		arrayOfInformation.add(null);

		setListAdapter(new InfoAdapter(context, arrayOfInformation));


	}
}
