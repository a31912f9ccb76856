/*
 * Shows an untitled dialog that asks a question and offers a 0 to 10 slider with OK and cancel
 * buttons. OK opens the Feedback comment fragment and hands it the slider value in its arguments.
 * Cancel reports only the slider value, as a Feedback_Canceled event. The dialog is dismissed
 * after either action. The activity and FragmentManager passed to the constructor are kept for
 * reporting and for placing the fragment.
 */
package com.ralnotec.saicloud.feedback;

import static com.ralnotec.saicloud.mixpanel.KeysForMixpanel.MIXPANEL_FEEDBACK_CANCELED;
import static com.ralnotec.saicloud.mixpanel.KeysForMixpanel.MIXPANEL_FEEDBACK_VALUE;
import static com.ralnotec.saicloud.mixpanel.KeysForMixpanel.MIXPANEL_SAICLOUD_ACCOUNT_ID;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralnotec.saicloud.R;
import com.ralnotec.saicloud.apis.MyFlexiMacros;
import com.ralnotec.saicloud.mixpanel.DataReporter;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackDialog extends Dialog implements android.view.View.OnClickListener
{
	private Activity activity;
	private String question;
	private SeekBar seekBar;
	private TextView label_question, label_explanation;
	private Button ok, cancel;
	private FragmentManager fragmentManager;
	
	public FeedbackDialog(Activity a, String question, FragmentManager fm) 
	{
		super(a);
		activity = a;
		this.question = question;
		fragmentManager = fm;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView; calling them the
		// other way round throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.feedback_dialog);
		
		label_question = (TextView)findViewById(R.id.label_feedback_dialog_question);
		label_explanation = (TextView)findViewById(R.id.label_feedback_dialog_explanation);
		seekBar = (SeekBar)findViewById(R.id.seekbar_feedback);
		ok = (Button)findViewById(R.id.button_feedback_dialog_ok);
		cancel = (Button)findViewById(R.id.button_feedback_dialog_cancel);
		
		label_question.setText(question);
		
		label_explanation.setText(R.string.stringFeedback_HighestValue);
		
		ok.setOnClickListener(this);
		cancel.setOnClickListener(this);
		// SeekBar starts at 0, so the range is 0 to 10 inclusive, and an untouched slider reports
		// 0.
		seekBar.setMax(10);
		// The listener does nothing; the value is read only when a button is pressed.
		seekBar.setOnSeekBarChangeListener(
				new SeekBar.OnSeekBarChangeListener() 
				{
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {}
					
					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {}
					
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}
				});
	}
	
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
			case R.id.button_feedback_dialog_ok:
				pushCommentView();
				
				break;
			case R.id.button_feedback_dialog_cancel:
				// Even on cancel the current position is reported: moving to 4 and then cancelling
				// sends Feedback_Canceled with Feedback_Value 4.
				this.sendDataReportWithOnlySliderValue(seekBar.getProgress());
				break;
			default:
				break;
		}
		// Runs after both buttons and the default case, so every click closes the dialog.
		dismiss();
	}
	
	private void sendDataReportWithOnlySliderValue(int sliderValue)
	{
		JSONObject feedbackValueObject = new JSONObject();
		
		try 
		{
			feedbackValueObject.put(MIXPANEL_FEEDBACK_VALUE, sliderValue);
			feedbackValueObject.put(MIXPANEL_SAICLOUD_ACCOUNT_ID, MyFlexiMacros.SAI_CLOUD_ACCOUNT_ID);
			DataReporter.reportFeedback(activity, MIXPANEL_FEEDBACK_CANCELED, feedbackValueObject);
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Puts a new Feedback fragment in place of what fills the activity's content view, and adds it
	 * to the back stack so that Feedback's popBackStack brings the earlier screen back.
	 */
	private void pushCommentView()
	{
		Fragment feedbackFragment = new Feedback();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		
		Bundle bundle = new Bundle();
		// The key must match the "ratingValue" that Feedback reads in onCreateView and
		// sendDataWithComments.
		bundle.putInt("ratingValue", seekBar.getProgress());
		feedbackFragment.setArguments(bundle);
		
		if (!feedbackFragment.isAdded()) 
		{
			ft.replace(android.R.id.content, feedbackFragment);
			ft.addToBackStack(null);
		}
		
		ft.commit();
	}
}
