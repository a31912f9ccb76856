/*
 * Builds Mixpanel payloads and passes them to ReportToMixpanel, which sends them from an AsyncTask
 * off the calling thread. Each helper uses the device's Settings.Secure.ANDROID_ID as the
 * identity, and the event name becomes the tracked event.
 */
package com.ralnotec.saicloud.mixpanel;

import static com.ralnotec.saicloud.mixpanel.KeysForMixpanel.MIXPANEL_SAICLOUD_ACCOUNT_ID;

import android.content.Context;
import android.provider.Settings;

import com.ralnotec.saicloud.apis.MyFlexiMacros;

import org.json.JSONException;
import org.json.JSONObject;

public class DataReporter 
{
	/**
	 * Passes one object, so ReportToMixpanel only identifies the device and tracks the event.
	 */
	public static void reportSingleEventToMixpanel(Context context, String event)
	{
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		JSONObject eventValue = new JSONObject();
		try 
		{
			eventValue.put("Event", event);
			eventValue.put("Device ID", id);
			new ReportToMixpanel(context, event, id).execute(eventValue);
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
	}
	
	public static void reportEventAndPerson(Context context, String event)
	{
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		JSONObject userProperties = new JSONObject();
		JSONObject eventValue = new JSONObject();
		try 
		{
			userProperties.put(MIXPANEL_SAICLOUD_ACCOUNT_ID, MyFlexiMacros.SAI_CLOUD_ACCOUNT_ID);
			eventValue.put("Event", event);
			eventValue.put("Device ID", id);
			// Two objects are passed; ReportToMixpanel expects the person properties first and the
			// event properties second.
			new ReportToMixpanel(context, event, id).execute(userProperties, eventValue);
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
	}
	
	public static void reportFeedback(Context context, String feedbackType, JSONObject feedbackValue)
	{
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// The feedback type is used as the event name and the caller's object goes out unchanged
		// as the event properties.
		new ReportToMixpanel(context, feedbackType, id).execute(feedbackValue);
	}
}
