/*
 * Sends one Mixpanel tracking call on a background thread. It takes one or two JSON objects, and
 * the order of the objects decides which are person properties and which are event properties.
 */
package com.ralnotec.saicloud.mixpanel;

import android.content.Context;
import android.os.AsyncTask;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

import org.json.JSONObject;

public class ReportToMixpanel extends AsyncTask<JSONObject, String, Void> 
{
	private MixpanelAPI mixpanel;
	private Context context;
	private String eventName;
	private String deviceId;
	
	public ReportToMixpanel(Context ctx, String eName, String id) 
	{
		context = ctx;
		eventName = eName;
		// Gets the Mixpanel instance for this context and project token when the task is built.
		mixpanel = MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN");
		deviceId = id;
	}
	
	@Override
	protected Void doInBackground(JSONObject... params) 
	{
		// Two objects: people properties first, then the event properties
		if (params.length > 1)
		{
			// Sets person properties, then binds them and the event to the device id before
			// tracking.
			mixpanel.getPeople().set(params[0]);
			mixpanel.getPeople().identify(deviceId);
			mixpanel.identify(deviceId);
			mixpanel.track(eventName, params[1]);
		}
		else
		{
			mixpanel.identify(deviceId);
			// With one object, it is sent only as the event's properties, and no person properties
			// are set.
			mixpanel.track(eventName, params[0]);
		}
		
		return null;
	}
}
