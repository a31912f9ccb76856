/*
 * Builds one row per Job for the horizontal job list. The row layout holds both a print section
 * and a cut section. getView fills only one of them, chosen by whether the job has a printer, and
 * writes the timestamp for either kind. Each call inflates a fresh row and creates its own
 * ImageLoader for the medium thumbnail.
 */
package com.ralnotec.saicloud.afterlogin;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnotec.saicloud.R;
import com.ralnotec.saicloud.apis.ImageLoader;

import java.util.ArrayList;

public class JobListAdapterHorizontal extends ArrayAdapter<Job> {

	private Context context;
	private ArrayList<Job> jobsArrayList;

	public JobListAdapterHorizontal(Context context, ArrayList<Job> values) {
		super(context, R.layout.job_list_row_horizontal, values);
		this.context = context;
		this.jobsArrayList = values;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.job_list_row_horizontal, parent, false);

		ImageLoader imgLoader = new ImageLoader(this.context);

		// Read once and used for every field below.
		Job currentJob = jobsArrayList.get(position);

		boolean jobHasPrintFunction = currentJob.getPrinter() != null ? true : false;

		// date/time taken
		TextView jobDateAndTime = (TextView) rowView.findViewById(R.id.job_list_row_horizontal_date_and_time);
		jobDateAndTime.setText(currentJob.getTimestamp());

		// 'PRINT JOBS': used when a printer is set
		RelativeLayout jobToPrintLayout = (RelativeLayout) rowView.findViewById(R.id.job_list_row_horizontal_layout_print_jobs);
		ImageView printJobThumb = (ImageView) rowView.findViewById(R.id.job_list_row_horizontal_print_thumb);
		TextView printJobName = (TextView) rowView.findViewById(R.id.job_list_row_horizontal_print_job_name);
		TextView printJobSize = (TextView) rowView.findViewById(R.id.job_list_row_horizontal_print_job_size);
		TextView printJobDevice = (TextView) rowView.findViewById(R.id.job_list_row_horizontal_print_job_device);
		TextView printJobProfile = (TextView) rowView.findViewById(R.id.job_list_row_horizontal_print_job_profile);

		// 'CUT JOBS': used when no printer is set
		RelativeLayout jobToCutLayout = (RelativeLayout) rowView.findViewById(R.id.job_list_row_horizontal_layout_cut_jobs);
		ImageView cutJobThumb = (ImageView) rowView.findViewById(R.id.job_list_row_horizontal_cut_thumb);
		TextView cutJobName = (TextView) rowView.findViewById(R.id.job_list_row_horizontal_cut_job_name);
		TextView cutJobSize = (TextView) rowView.findViewById(R.id.job_list_row_horizontal_cut_job_size);
		TextView cutJobDevice = (TextView) rowView.findViewById(R.id.job_list_row_horizontal_cut_job_device);

		// Only the chosen section gets data and a background colour; the other keeps the defaults
		// it was inflated with.
		if(jobHasPrintFunction) {
			// The loading drawable is set first, so the view shows it unless DisplayImage replaces
			// it.
			printJobThumb.setImageResource(R.drawable.animation_loading);
			// Print rows use the colour rgb(117, 59, 189).
			jobToPrintLayout.setBackgroundColor(Color.rgb(117, 59, 189));

			imgLoader.DisplayImage(currentJob.getThumbMediumUrl(), printJobThumb);
			printJobName.setText(currentJob.getName());
			// Height then width, joined as text; a null value prints as "null".
			printJobSize.setText(currentJob.getHeight() + " x " + currentJob.getWidth());
			printJobDevice.setText(currentJob.getPrinter());
			printJobProfile.setText(currentJob.getProfile());
		} else {
			cutJobThumb.setImageResource(R.drawable.animation_loading);
			// Cut rows use rgb(192, 192, 192).
			jobToCutLayout.setBackgroundColor(Color.rgb(192, 192, 192));

			imgLoader.DisplayImage(currentJob.getThumbMediumUrl(), cutJobThumb);
			cutJobName.setText(currentJob.getName());
			cutJobSize.setText(currentJob.getHeight() + " x " + currentJob.getWidth());
			// Cut rows show the cutter and have no profile field.
			cutJobDevice.setText(currentJob.getCutter());
		}

		return rowView;
	}
}
