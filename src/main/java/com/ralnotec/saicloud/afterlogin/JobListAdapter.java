/*
 * Builds one row per Job for the vertical job list. Each call inflates a new job_list_row and
 * picks a blue or green card background by whether the job has a printer. It then fills in the
 * name, the timestamp and a thumbnail that ImageLoader loads from the medium URL.
 */
package com.ralnotec.saicloud.afterlogin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnotec.saicloud.R;
import com.ralnotec.saicloud.apis.ImageLoader;

import java.util.ArrayList;

public class JobListAdapter extends ArrayAdapter<Job> {
	
	private Context context;
	private ArrayList<Job> jobsArrayList;

	public JobListAdapter(Context context, ArrayList<Job> values) {
		super(context, R.layout.job_list_row, values);
		this.context = context;
		this.jobsArrayList = values;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new ImageLoader is created for every row drawn.
		ImageLoader imgLoader = new ImageLoader(this.context);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// convertView is not reused; every call inflates a fresh row.
		View rowView = inflater.inflate(R.layout.job_list_row, parent, false);
		
		// A blue card marks a print job and a green card marks a job without a printer.
		boolean jobHasPrintItems = jobsArrayList.get(position).getPrinter() != null ? true : false;
		
		ImageView jobListBgImageView = (ImageView) rowView.findViewById(R.id.job_list_bg);
		
		if(jobHasPrintItems)
			jobListBgImageView.setImageResource(R.drawable.card_flat_blue);
		else
			jobListBgImageView.setImageResource(R.drawable.card_flat_green);
		
		ImageView jobListThumbImageView = (ImageView) rowView.findViewById(R.id.job_list_row_thumb);
		TextView jobNameTV = (TextView) rowView.findViewById(R.id.job_list_row_jobName);
		TextView jobTimeTV = (TextView) rowView.findViewById(R.id.job_list_row_jobTime);
		
		imgLoader.DisplayImage(jobsArrayList.get(position).getThumbMediumUrl(), jobListThumbImageView);
		jobNameTV.setText(jobsArrayList.get(position).getName());
		jobTimeTV.setText(jobsArrayList.get(position).getTimestamp());
		
		return rowView;
	}
}
