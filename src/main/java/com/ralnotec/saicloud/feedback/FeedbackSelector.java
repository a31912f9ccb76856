/*
 * Entry screen for app feedback: it shows a title, a prompt, the app version, and a button that
 * opens FeedbackDialog. onAttach sets a flag, so the first onCreateView after attaching opens the
 * dialog by itself. onCreateView then clears the flag, so a later view rebuild, such as coming
 * back from the back stack, doesn't open it again unless the fragment is attached anew. The button
 * opens the dialog at any time.
 */
package com.ralnotec.saicloud.feedback;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralnotec.saicloud.R;

public class FeedbackSelector extends Fragment
{
	/**
	 * Set by onAttach and used up by the next onCreateView.
	 */
	private boolean shouldAutoDisplayDialog;
	
	public FeedbackSelector()
	{
		super();
		shouldAutoDisplayDialog = false;
	}
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		shouldAutoDisplayDialog = true;
		
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		System.out.println("FeedbackSelector.onCreateView()");
		View rootView = inflater.inflate(R.layout.feedback_selector, container, false);
		
		// Get the screen width
		DisplayMetrics displayMetrics = new DisplayMetrics();
		((WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
		int width = displayMetrics.widthPixels;
		
		TextView feedbackTitle = (TextView)rootView.findViewById(R.id.label_feedbackTitle);
		TextView feedbackApp = (TextView)rootView.findViewById(R.id.label_feedbackApp);
		// Scale the txtView in relative to the screen width
		float scalingFactor = 0.75f;
		// Width is 75% of the screen, for example 720 px becomes 540 px.
		feedbackApp.getLayoutParams().width = (int)(width * scalingFactor);
		
		TextView version = (TextView)rootView.findViewById(R.id.label_feedback_appVersion);
		try 
		{
			// If the package can't be found, the trace is printed and the version label keeps the
			// text from the layout.
			String appVersion = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
			// A versionName of "1.2" is shown as "v1.2".
			version.setText("v" + appVersion);
		} 
		catch (PackageManager.NameNotFoundException e) 
		{
			e.printStackTrace();
		}
		
		feedbackTitle.setText(R.string.stringFeedback_WouldYouRecommentApp);
		feedbackApp.setText(R.string.stringFeedback_TellUsWhatYouThink);
		
		ImageButton button = (ImageButton)rootView.findViewById(R.id.button_feedbackApp);
		
		// When onAttach has not run before this call, shouldAutoDisplayDialog will be false.
		// Simply set it to false to prevent displaying the dialog twice.
		if (shouldAutoDisplayDialog)
		{
			showDialog();
		}
		// Cleared whether or not the dialog was shown, so only one automatic display happens per
		// attach.
		shouldAutoDisplayDialog = false;
		
		button.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				showDialog();
			}
		});
		
		return rootView;
	}
	
	private void showDialog()
	{
		String question = getResources().getString(R.string.stringFeedback_WouldYouRecommentApp);
		FeedbackDialog fDialog = new FeedbackDialog(getActivity(), question, getFragmentManager());
		// Not cancelable, so back or an outside tap can't close it; every close goes through the
		// dialog's onClick.
		fDialog.setCancelable(false);
		fDialog.show();
	}
}
