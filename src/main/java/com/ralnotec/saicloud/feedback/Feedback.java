/*
 * Shows the comment screen for a rating picked on the slider dialog, and sends that rating to
 * Mixpanel through DataReporter. The rating arrives in the fragment arguments under "ratingValue",
 * which FeedbackDialog.pushCommentView sets before it places the fragment, so getArguments must
 * not be null here. Once the view is built, the bare rating goes out as a slider-only event.
 * Pressing submit hides the keyboard, sends the rating with the typed comment as a with-comment
 * event, and pops the back stack to the previous screen.
 */
package com.ralnotec.saicloud.feedback;

import static com.ralnotec.saicloud.mixpanel.KeysForMixpanel.MIXPANEL_FEEDBACK_COMMENT;
import static com.ralnotec.saicloud.mixpanel.KeysForMixpanel.MIXPANEL_FEEDBACK_SLIDER_ONLY;
import static com.ralnotec.saicloud.mixpanel.KeysForMixpanel.MIXPANEL_FEEDBACK_VALUE;
import static com.ralnotec.saicloud.mixpanel.KeysForMixpanel.MIXPANEL_FEEDBACK_WITH_COMMENT;
import static com.ralnotec.saicloud.mixpanel.KeysForMixpanel.MIXPANEL_SAICLOUD_ACCOUNT_ID;

import android.app.Fragment;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralnotec.saicloud.R;
import com.ralnotec.saicloud.apis.MyFlexiMacros;
import com.ralnotec.saicloud.mixpanel.DataReporter;

import org.json.JSONException;
import org.json.JSONObject;

public class Feedback extends Fragment
{
	/**
	 * -1 means no rating has been read yet; onCreateView replaces it with the argument value
	 * before any report is sent.
	 */
	private int ratingValue = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		// Locks the host activity to portrait; this class never restores the earlier orientation.
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		View rootView = inflater.inflate(R.layout.feedback, container, false);
		
		// Get the screen width
		DisplayMetrics displayMetrics = new DisplayMetrics();
		((WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
		int width = displayMetrics.widthPixels;
		// The submit label takes three quarters of the screen width, so a 1080 px wide screen
		// gives an 810 px label.
		float scalingFactor = 0.75f;
		
		// Store the value of the chosen rating.
		ratingValue = getArguments().getInt("ratingValue");
		
		// Report the rating right away, without a comment
		sendDataWithoutComments();
		
		TextView textExplanationTitle = (TextView)rootView.findViewById(R.id.label_feedbackExplanationTitle);
		final EditText text_feedbackComment = (EditText)rootView.findViewById(R.id.editText_feedbackExplanationText);
		
		// For rating 7 the title reads as the explanation string followed by " 7".
		String stringExplainSelection = getString(R.string.stringFeedback_ExplainSelection) + " " + ratingValue;
		textExplanationTitle.setText(stringExplainSelection);
		
		ImageButton button = (ImageButton)rootView.findViewById(R.id.button_feedbackSubmit);
		
		TextView labelSubmitFeedback = (TextView) rootView.findViewById(R.id.label_feedbackSubmit);
		labelSubmitFeedback.setText(R.string.stringFeedback_SendFeedback);
		labelSubmitFeedback.getLayoutParams().width = (int)(width * scalingFactor);
		
		button.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// The keyboard is hidden before the pop so it doesn't stay open over the screen
				// that comes back.
				InputMethodManager inputMethodManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(text_feedbackComment.getWindowToken(), 0);
				sendDataWithComments(text_feedbackComment.getText().toString());
				// FeedbackDialog added this fragment with addToBackStack, so popping returns to
				// the screen it replaced.
				getFragmentManager().popBackStack();
			}
		});
		
		return rootView;
	}
	
	/**
	 * Sends the Feedback_Slider_Only event with the rating and account id; on a JSONException only
	 * the stack trace is printed and nothing is sent.
	 */
	private void sendDataWithoutComments()
	{
		JSONObject feedbackValueObject = new JSONObject();
		
		try 
		{
			feedbackValueObject.put(MIXPANEL_FEEDBACK_VALUE, ratingValue);
			feedbackValueObject.put(MIXPANEL_SAICLOUD_ACCOUNT_ID, MyFlexiMacros.SAI_CLOUD_ACCOUNT_ID);
			DataReporter.reportFeedback(this.getActivity(), MIXPANEL_FEEDBACK_SLIDER_ONLY, feedbackValueObject);
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
	}
	
	private void sendDataWithComments(String comment)
	{
		// Rereads the rating from the arguments, so the comment event carries the value the dialog
		// passed in.
		ratingValue = getArguments().getInt("ratingValue");
		
		JSONObject feedbackValueObject = new JSONObject();
		
		try 
		{
			feedbackValueObject.put(MIXPANEL_FEEDBACK_VALUE, ratingValue);
			feedbackValueObject.put(MIXPANEL_SAICLOUD_ACCOUNT_ID, MyFlexiMacros.SAI_CLOUD_ACCOUNT_ID);
			// toString on the field's text gives a string, so an untouched field sends an empty
			// comment rather than null.
			feedbackValueObject.put(MIXPANEL_FEEDBACK_COMMENT, comment);
			DataReporter.reportFeedback(this.getActivity(), MIXPANEL_FEEDBACK_WITH_COMMENT, feedbackValueObject);
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}		
	}
}
