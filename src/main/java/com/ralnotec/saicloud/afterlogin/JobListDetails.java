/*
 * Shows one job's details on a portrait-locked screen, filled from the serialized Job passed in
 * the fragment's arguments under "job". A job counts as a print job when it has a printer,
 * otherwise as a cut job. That one flag picks the device and profile labels, the card background
 * and which device value is shown. Sizes get inch and square-feet units or centimetre and
 * square-metre units, depending on a global flag in MyFlexiMacros. Each time the fragment becomes
 * visible again, the portrait request is repeated.
 */
package com.ralnotec.saicloud.afterlogin;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralnotec.saicloud.R;
import com.ralnotec.saicloud.apis.ImageLoader;
import com.ralnotec.saicloud.apis.MyFlexiMacros;

public class JobListDetails extends Fragment {
	
	/**
	 * Taken from the inflater in onCreateView and handed to the ImageLoader.
	 */
	Context context;
	/**
	 * Precondition: the caller puts a Job under "job" in the arguments, as JobListLV does before
	 * replacing the list with this fragment.
	 */
	Job job = null;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View rootView = inflater.inflate(R.layout.job_details, container, false);
		
        // get job details from previous fragment
		job = (Job) getArguments().getSerializable("job");
        context = inflater.getContext();
        
        //the details screen is shown in portrait
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		//check whether it's a print job or a cut job
		boolean isPrint = false;
		// Only the printer decides the kind of job: a job with no printer is treated as a cut job,
		// whatever its cutter value is.
		if (job.getPrinter() != null) {
			isPrint = true;
		}
		
		ImageLoader imageLoader = new ImageLoader(context);
	    ImageView thumbnail = (ImageView) rootView.findViewById(R.id.job_details_thumbnail);
	    imageLoader.DisplayImage(job.getThumbLargeUrl(), thumbnail);
        
        //labels: Name, Device, Height, Width, Area, Copies, Profile
        TextView labelName = (TextView) rootView.findViewById(R.id.job_details_label_name);
        TextView labelDevice = (TextView) rootView.findViewById(R.id.job_details_label_device);
        TextView labelHeight = (TextView) rootView.findViewById(R.id.job_details_label_height);
        TextView labelWidth = (TextView) rootView.findViewById(R.id.job_details_label_width);
        TextView labelArea = (TextView) rootView.findViewById(R.id.job_details_label_area);
        TextView labelCopies = (TextView) rootView.findViewById(R.id.job_details_label_copies);
        TextView labelProfile = (TextView) rootView.findViewById(R.id.job_details_label_profile);
        
        ScrollView sv = (ScrollView) rootView.findViewById(R.id.job_details_scrollview);
        
        //set the labels
        labelName.setText(R.string.stringJobDetails_jobNameLabel);
        if (isPrint) {
        	labelDevice.setText(R.string.stringJobDetails_printerNameLabel);
        	labelProfile.setText(R.string.stringJobDetails_iccLabel);
        	
        	//print theme
        	sv.setBackgroundResource(R.drawable.card_flat_blue_portrait);
        } else {
        	labelDevice.setText(R.string.stringJobDetails_cutterNameLabel);
        	// Cut jobs get an empty profile row, both here and in the matching value below.
        	labelProfile.setText("");
        	
        	//cutjob theme
        	sv.setBackgroundResource(R.drawable.card_flat_green_portrait);
        }
        labelHeight.setText(R.string.stringJobDetails_heightLabel);
        labelWidth.setText(R.string.stringJobDetails_widthLabel);
        labelArea.setText(R.string.stringJobDetails_areaLabel);
        labelCopies.setText(R.string.stringJobDetails_copiesLabel);
        
        //values: value_name, value_device, value_height, value_width, value_area, value_copies, value_profile, value_timestamp
        TextView valName     = (TextView) rootView.findViewById(R.id.job_details_value_name);
        TextView valDevice   = (TextView) rootView.findViewById(R.id.job_details_value_device);
        TextView valHeight   = (TextView) rootView.findViewById(R.id.job_details_value_height);
        TextView valWidth    = (TextView) rootView.findViewById(R.id.job_details_value_width);
        TextView valArea     = (TextView) rootView.findViewById(R.id.job_details_value_area);
        TextView valCopies   = (TextView) rootView.findViewById(R.id.job_details_value_copies);
        TextView valProfile  = (TextView) rootView.findViewById(R.id.job_details_value_profile);
        TextView valTimestamp = (TextView) rootView.findViewById(R.id.job_details_value_timestamp);
        
        valName.setText(job.getName());
        if (isPrint) {
        	valDevice.setText(job.getPrinter());
        	valProfile.setText(job.getProfile());
        	//there is no profile at all
        	if (job.getProfile().equals("")) {
        		valProfile.setText(R.string.stringJobList_noICC);
        	}
        } else {
        	valDevice.setText(job.getCutter());
        	valProfile.setText("");
        }
        
        
        // The numbers are shown as stored and only the unit text changes; the flag is read each
        // time the view is built, so a change to it shows on the next onCreateView.
        if (MyFlexiMacros.ACCOUNT_UNITS_IS_IMPERIAL) {
			valHeight.setText(job.getHeight()  
					+ " " + getResources().getString(R.string.stringUnits_Inch));
			valWidth.setText(job.getWidth() 
					+ " " + getResources().getString(R.string.stringUnits_Inch));
			valArea.setText(job.getArea() 
					+ " " + getResources().getString(R.string.stringUnits_SqFeet));
		} else {
			valHeight.setText(job.getHeight() 
					+ " " + getResources().getString(R.string.stringUnits_Cm));
			valWidth.setText(job.getWidth() 
					+ " " + getResources().getString(R.string.stringUnits_Cm));
			valArea.setText(job.getArea() 
					+ " " + getResources().getString(R.string.stringUnits_SqMeter));
		}
        
        // String.valueOf is needed because setText with an int is taken as a string resource ID,
        // not as text.
        valCopies.setText(String.valueOf(job.getCopies()));
        valTimestamp.setText(job.getTimestamp());
        
		return rootView;
	}
	
	/**
	 * The hint can arrive before the fragment is attached, when getActivity() returns null, hence
	 * the early return.
	 */
	@Override
	public void setUserVisibleHint(boolean visible)
	{
	    super.setUserVisibleHint(visible);
	    if (visible)
	    {
	    	Activity activity = getActivity();
	    	if (activity == null) {
	    		return;
	    	}
	    	
	    	//keep the details screen in portrait whenever it becomes visible
	    	activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    }
	}
}
