/*
 * Renders the account information screen as a fixed twelve-row list. Rows 0, 5, 9 and 11 are bold
 * section headers and the others are label/value pairs. Every value row reads the single
 * InfoObject at index 0 of the backing list, so the caller's list only needs the right size, and
 * its later entries can be null. Each getView call inflates a fresh layout chosen by position, and
 * isEnabled turns off clicks and selection for every row.
 */
package com.ralnotec.saicloud.afterlogin;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralnotec.saicloud.R;
import com.ralnotec.saicloud.apis.MyFlexiMacros;

import java.util.ArrayList;

/**
 * Positions map straight to rows, so adding or moving a row means changing both the switch cases
 * here and the number of entries the caller puts in the list.
 */
public class InfoAdapter extends ArrayAdapter<InfoObject>{
	
	/**
	 * Kept so the settings header can load and join two string resources.
	 */
	private Context context;
	/**
	 * Fetched once in the constructor and reused for every row inflation.
	 */
	private LayoutInflater inflater;
	/**
	 * Same list handed to the ArrayAdapter, whose size decides how many rows appear; only element
	 * 0 is ever read.
	 */
	private ArrayList<InfoObject> info;
	
	public InfoAdapter(Context context, ArrayList<InfoObject> info) {
		// Resource id 0 is passed because getView is overridden and inflates its own layouts, so
		// the ArrayAdapter never inflates this id.
		super(context, 0, info);
		this.context = context;
		this.info = info;
		inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/*
	 * This method uses different rows to get the same information. Saving the same object reference does not work
	 * when scrolling the list due to this method being called each time a row appears on the screen.
	 * This means it's redrawn and has to be redraw from the top.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// convertView is replaced in every handled case rather than reused, because a recycled
		// view may have the other layout (section versus row); positions past 11 fall to default
		// and return whatever view was passed in.
		switch (position) {
		  case 0: //cloud storage capacity header
				convertView = inflater.inflate(R.layout.info_section, parent, false);
				TextView infoSectionTitleTV = (TextView) convertView.findViewById(R.id.info_section_title);
				infoSectionTitleTV.setTypeface(null, Typeface.BOLD);
				infoSectionTitleTV.setText(R.string.stringInfo_cloudStorageCapacity);
				break;
		  case 1: //storageCapacity
			  	convertView = inflater.inflate(R.layout.info_row, parent, false);
				TextView infoRowLabel1TV = (TextView) convertView.findViewById(R.id.info_row_label);
				TextView infoRowValue1TV = (TextView) convertView.findViewById(R.id.info_row_value);
				infoRowLabel1TV.setText(R.string.stringInfo_cloudStorageCapacity);
				// Two decimals in the default locale, e.g. a capacity of 200.0 gives "200.00 MB".
				infoRowValue1TV.setText(String.format("%.2f MB", info.get(0).getStorageCapacity()));
				break;
		  case 2: // storageUsed
			  	convertView = inflater.inflate(R.layout.info_row, parent, false);
				TextView infoRowLabel2TV = (TextView) convertView.findViewById(R.id.info_row_label);
				TextView infoRowValue2TV = (TextView) convertView.findViewById(R.id.info_row_value);
				infoRowLabel2TV.setText(R.string.stringInfo_cloudStorageUsed);
				// Used megabytes and percentage, e.g. 50.0 and 25.0 give "50.00 MB (25.0%)"; %%
				// prints a literal percent sign.
				infoRowValue2TV.setText(String.format("%.2f MB (%.1f%%)", info.get(0).getStorageUsed(), info.get(0).getStorageUsedPercentage()));
				break;
		  case 3: // storageAvailable
			  	convertView = inflater.inflate(R.layout.info_row, parent, false);
			  	TextView infoRowLabel3TV = (TextView) convertView.findViewById(R.id.info_row_label);
				TextView infoRowValue3TV = (TextView) convertView.findViewById(R.id.info_row_value);
				infoRowLabel3TV.setText(R.string.stringInfo_cloudStorageAvailable);
				// The available percentage is derived here as 100 minus the used percentage, not
				// stored, so 25.0 used shows as 75.0.
				infoRowValue3TV.setText(String.format("%.2f MB (%.1f%%)", info.get(0).getStorageAvailable(), 100.0 - info.get(0).getStorageUsedPercentage()));
				break;
		  case 4: // StorageFiles total number of files
			  	convertView = inflater.inflate(R.layout.info_row, parent, false);
			  	TextView infoRowLabel4TV = (TextView) convertView.findViewById(R.id.info_row_label);
				TextView infoRowValue4TV = (TextView) convertView.findViewById(R.id.info_row_value);
				infoRowLabel4TV.setText(R.string.stringInfo_cloudStorageTotalFiles);
				infoRowValue4TV.setText(String.valueOf(info.get(0).getStorageFiles()));
				break;
		  case 5: //CLOUD header
				convertView = inflater.inflate(R.layout.info_section, parent, false);
				TextView infoSectionTitleTV1 = (TextView) convertView.findViewById(R.id.info_section_title);
				infoSectionTitleTV1.setTypeface(null, Typeface.BOLD);
				infoSectionTitleTV1.setText(R.string.stringInfo_sAiCloudStorage);
				break;
		  case 6: //Account name: username.
			  	convertView = inflater.inflate(R.layout.info_row, parent, false);
			  	TextView infoRowLabel5TV = (TextView) convertView.findViewById(R.id.info_row_label);
				TextView infoRowValue5TV = (TextView) convertView.findViewById(R.id.info_row_value);
				infoRowLabel5TV.setText(R.string.stringInfo_cloudAccountName);
				// String.valueOf turns a null name into the text "null" instead of throwing.
				infoRowValue5TV.setText(String.valueOf(info.get(0).getAccountName()));
				break;
		  case 7: // Account region
			  	convertView = inflater.inflate(R.layout.info_row, parent, false);
			  	TextView infoRowLabel6TV = (TextView) convertView.findViewById(R.id.info_row_label);
				TextView infoRowValue6TV = (TextView) convertView.findViewById(R.id.info_row_value);
				infoRowLabel6TV.setText(R.string.stringInfo_cloudAccountRegion);
				// The region is null when InfoLV matched no known region string, and then it shows
				// as "null".
				infoRowValue6TV.setText(String.valueOf(info.get(0).getAccountRegion()));
				break;
		  case 8: // Account units
			  	convertView = inflater.inflate(R.layout.info_row, parent, false);
			  	TextView infoRowLabel7TV = (TextView) convertView.findViewById(R.id.info_row_label);
				TextView infoRowValue7TV = (TextView) convertView.findViewById(R.id.info_row_value);
				infoRowLabel7TV.setText(R.string.stringInfo_cloudAccountUnits);
				infoRowValue7TV.setText(String.valueOf(info.get(0).getAccountUnits()));
				break;
		  case 9: // Contact header
			  	convertView = inflater.inflate(R.layout.info_section, parent, false);
				TextView infoSectionTitleTV2 = (TextView) convertView.findViewById(R.id.info_section_title);
				infoSectionTitleTV2.setTypeface(null, Typeface.BOLD);
				infoSectionTitleTV2.setText(R.string.stringInfo_contactAppSupportHeader);
				break;
		  case 10: // APP VERSION
			  	convertView = inflater.inflate(R.layout.info_row, parent, false);
			  	TextView infoRowLabel8TV = (TextView) convertView.findViewById(R.id.info_row_label);
				TextView infoRowValue8TV = (TextView) convertView.findViewById(R.id.info_row_value);
				infoRowLabel8TV.setText(R.string.stringInfo_appVersion);
				// Taken from a constant, not from the InfoObject.
				infoRowValue8TV.setText(MyFlexiMacros.APP_VERSION_NUMBER);
				break;
		  case 11: // settings info
			  	convertView = inflater.inflate(R.layout.info_section, parent, false);
				TextView infoSectionTitleTV3 = (TextView) convertView.findViewById(R.id.info_section_title);
				infoSectionTitleTV3.setTypeface(null, Typeface.BOLD);
				// Title and subtitle are joined with one space into a single header line.
				infoSectionTitleTV3.setText(this.context.getResources().getString(R.string.stringInfo_changeSettingsTitle)
						+ " " + this.context.getResources().getString(R.string.stringInfo_changeSettingsSubtitle));
				break;
		  default:
				break;
		}
		return convertView;
	}
	
    // Disabling all the rows so they cannot be clicked or selected.
	@Override
	public boolean isEnabled(int position) {
		// Returning false for every position makes the whole list display-only.
		return false;
	}
}
