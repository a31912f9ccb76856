/*
 * Renders one row per TrendsMonthObject for the trends list, showing month, year, job count, area,
 * average area per job and length. pageIndex, fixed at construction, selects the figures: 0 shows
 * the totals, 1 the print figures and 2 the cut figures. Pages 1 and 2 also swap the background
 * image for a solid colour and turn the text white. All values are formatted to two decimals and
 * suffixed with unit strings according to the global MyFlexiMacros.ACCOUNT_UNITS_IS_IMPERIAL flag,
 * which is read on each getView call.
 */
package com.ralnotec.saicloud.afterlogin;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnotec.saicloud.R;
import com.ralnotec.saicloud.apis.MyFlexiMacros;

import java.util.ArrayList;

public class TrendsListAdapter extends ArrayAdapter<TrendsMonthObject> {

    private Context context;

    /**
     * The same list handed to the ArrayAdapter superclass, so positions in getView line up with
     * the adapter's items.
     */
    private ArrayList<TrendsMonthObject> monthsArrayList;
    /**
     * 0, 1 or 2 select totals, print or cut. Any other value matches no case, so every text view
     * keeps the layout's defaults, month and year included.
     */
    private int                          pageIndex;
    private int                          color_saiGreen;
    private int                          color_saiBlue;

    public TrendsListAdapter(Context context, ArrayList<TrendsMonthObject> objects, int pageIndex) {
        super(context, R.layout.trends_row, objects);
        this.context = context;
        monthsArrayList = objects;
        this.pageIndex = pageIndex;
        // The two colours only appear on pages 2 and 1 respectively, painted behind the row once
        // its image is cleared.
        this.color_saiGreen = Color.rgb(192, 192, 192);
        this.color_saiBlue = Color.rgb(117, 59, 189);
    }


    /**
     * Inflates a new row on every call without reusing convertView, so colours set for one page
     * never linger on a recycled row.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 1. Create inflater
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // 2. Get rowView from inflater

        View rowView;
        // attachToRoot is false because the ListView adds the row itself. Passing parent still
        // applies the layout's params.
        rowView = inflater.inflate(R.layout.trends_row, parent, false);

        // 3. Get the label, value and background views from the rowView

        TextView trends_calendarMonth = (TextView) rowView.findViewById(R.id.trends_calendarMonth),
                trends_calendarYear = (TextView) rowView.findViewById(R.id.trends_calendarYear),
                trends_labelTotalArea = (TextView) rowView.findViewById(R.id.trends_labelTotalArea),
                trends_labelTotalJobs = (TextView) rowView.findViewById(R.id.trends_labelTotalJobs),
                trends_labelAverageAreaJob = (TextView) rowView.findViewById(R.id.trends_labelAverageAreaJob),
                trends_valueTotalArea = (TextView) rowView.findViewById(R.id.trends_valueTotalArea),
                trends_valueTotalJobs = (TextView) rowView.findViewById(R.id.trends_valueTotalJobs),
                trends_valueAverageAreaJob = (TextView) rowView.findViewById(R.id.trends_valueAverageAreaJob),
                trends_labelLength = (TextView) rowView.findViewById(R.id.trends_labelLength),
                trends_valueLength = (TextView) rowView.findViewById(R.id.trends_valueLength);

        // Pages 1 and 2 clear this image and paint a solid colour instead. Page 0 keeps the
        // layout's image.
        ImageView trends_bg_image = (ImageView) rowView.findViewById(R.id.imageViewTrendsBG);

        // Format the total, print and cut values
        double trendsValueArea = monthsArrayList.get(position).getTotalArea();
        // %.2f uses the default locale and no grouping, so 1234.5 becomes "1234.50", or "1234,50"
        // where the decimal mark is a comma.
        String trendsValueArea_string = String.format("%.2f", trendsValueArea);

        // Area over job count; a month without jobs gives 0.
        String trendsAverageAreaJob_string = String.format("%.2f", DashboardFunctions.divideChange(trendsValueArea, monthsArrayList.get(position).getTotalJobs()));

        String trendsValueLength_string = String.format("%.2f", monthsArrayList.get(position).getTotalLength());

        // The print and cut figures are formatted even on page 0. Only the set matching pageIndex
        // reaches the views.
        double print_trendsValueArea = monthsArrayList.get(position).getPrint_totalArea();
        String print_trendsValueArea_string = String.format("%.2f", print_trendsValueArea);

        // The print average divides print area by print jobs, not total jobs, so each page's
        // average stays within its own category.
        String print_trendsAverageAreaJob_string = String.format("%.2f", DashboardFunctions.divideChange(print_trendsValueArea, monthsArrayList.get(position).getPrint_totalJobs()));

        String print_trendsValueLength_string = String.format("%.2f", monthsArrayList.get(position).getPrint_totalLength());

        double cut_trendsValueArea = monthsArrayList.get(position).getCut_totalArea();
        String cut_trendsValueArea_string = String.format("%.2f", cut_trendsValueArea);

        String cut_trendsAverageAreaJob_string = String.format("%.2f", DashboardFunctions.divideChange(cut_trendsValueArea, monthsArrayList.get(position).getCut_totalJobs()));

        String cut_trendsValueLength_string = String.format("%.2f", monthsArrayList.get(position).getCut_totalLength());

        // Units are only appended text: the numbers above are shown as stored in the month object,
        // with no conversion here. Each value gets a space and then the unit string.
        if (MyFlexiMacros.ACCOUNT_UNITS_IS_IMPERIAL) {
            trendsValueArea_string = trendsValueArea_string + " " + context.getResources().getString(R.string.stringUnits_SqFeet);
            trendsAverageAreaJob_string = trendsAverageAreaJob_string + " " + context.getResources().getString(R.string.stringUnits_SqFeet);
            trendsValueLength_string = trendsValueLength_string + " " + context.getResources().getString(R.string.stringFeetAbbreviated);

            print_trendsValueArea_string = print_trendsValueArea_string + " " + context.getResources().getString(R.string.stringUnits_SqFeet);
            print_trendsAverageAreaJob_string = print_trendsAverageAreaJob_string + " " + context.getResources().getString(R.string.stringUnits_SqFeet);
            print_trendsValueLength_string = print_trendsValueLength_string + " " + context.getResources().getString(R.string.stringFeetAbbreviated);

            cut_trendsValueArea_string = cut_trendsValueArea_string + " " + context.getResources().getString(R.string.stringUnits_SqFeet);
            cut_trendsAverageAreaJob_string = cut_trendsAverageAreaJob_string + " " + context.getResources().getString(R.string.stringUnits_SqFeet);
            cut_trendsValueLength_string = cut_trendsValueLength_string + " " + context.getResources().getString(R.string.stringFeetAbbreviated);
        } else {
            trendsValueArea_string = trendsValueArea_string + " " + context.getResources().getString(R.string.stringUnits_SqMeter);
            trendsAverageAreaJob_string = trendsAverageAreaJob_string + " " + context.getResources().getString(R.string.stringUnits_SqMeter);
            trendsValueLength_string = trendsValueLength_string + " " + context.getResources().getString(R.string.stringMeterAbbreviated);

            print_trendsValueArea_string = print_trendsValueArea_string + " " + context.getResources().getString(R.string.stringUnits_SqMeter);
            print_trendsAverageAreaJob_string = print_trendsAverageAreaJob_string + " " + context.getResources().getString(R.string.stringUnits_SqMeter);
            print_trendsValueLength_string = print_trendsValueLength_string + " " + context.getResources().getString(R.string.stringMeterAbbreviated);

            cut_trendsValueArea_string = cut_trendsValueArea_string + " " + context.getResources().getString(R.string.stringUnits_SqMeter);
            cut_trendsAverageAreaJob_string = cut_trendsAverageAreaJob_string + " " + context.getResources().getString(R.string.stringUnits_SqMeter);
            cut_trendsValueLength_string = cut_trendsValueLength_string + " " + context.getResources().getString(R.string.stringMeterAbbreviated);
        }


        // 4. Set the text for textView
        switch (pageIndex) {
            // Totals page: sets text only, keeping the layout's colours and background image.
            case 0:
                trends_labelTotalArea.setText(context.getResources().getString(R.string.stringTotalArea));
                trends_labelTotalJobs.setText(context.getResources().getString(R.string.stringTotalJobs));
                trends_labelAverageAreaJob.setText(context.getResources().getString(R.string.stringTotalAverageArea));
                trends_labelLength.setText(context.getResources().getString(R.string.stringTotalLength));

                // The year goes through String.valueOf because setText with an int would be taken
                // as a string resource id.
                trends_calendarMonth.setText(monthsArrayList.get(position).getMonth());
                trends_calendarYear.setText(String.valueOf(monthsArrayList.get(position).getYear()));

                // Job counts are integers, shown without decimals or units.
                trends_valueTotalJobs.setText(String.valueOf(monthsArrayList.get(position).getTotalJobs()));
                trends_valueTotalArea.setText(trendsValueArea_string);
                trends_valueAverageAreaJob.setText(trendsAverageAreaJob_string);
                trends_valueLength.setText(trendsValueLength_string);

                break;
            // Print page: the image drawable is cleared first so the background colour set behind
            // it shows.
            case 1:
                trends_bg_image.setImageDrawable(null);
                trends_bg_image.setBackgroundColor(color_saiBlue);
                trends_labelTotalArea.setText(context.getResources().getString(R.string.stringPrintArea));
                trends_labelTotalJobs.setText(context.getResources().getString(R.string.stringPrintJobs));
                trends_labelAverageAreaJob.setText(context.getResources().getString(R.string.stringPrintAverageArea));
                trends_labelLength.setText(context.getResources().getString(R.string.stringPrintLength));

                trends_calendarMonth.setText(monthsArrayList.get(position).getMonth());
                trends_calendarYear.setText(String.valueOf(monthsArrayList.get(position).getYear()));

                trends_valueTotalJobs.setText(String.valueOf(monthsArrayList.get(position).getPrint_totalJobs()));
                trends_valueTotalArea.setText(print_trendsValueArea_string);
                trends_valueAverageAreaJob.setText(print_trendsAverageAreaJob_string);
                trends_valueLength.setText(print_trendsValueLength_string);

                // Labels and values turn white against the coloured background. Month and year
                // keep their layout colour.
                trends_labelTotalArea.setTextColor(Color.WHITE);
                trends_labelTotalJobs.setTextColor(Color.WHITE);
                trends_labelAverageAreaJob.setTextColor(Color.WHITE);
                trends_labelLength.setTextColor(Color.WHITE);
                trends_valueTotalJobs.setTextColor(Color.WHITE);
                trends_valueTotalArea.setTextColor(Color.WHITE);
                trends_valueAverageAreaJob.setTextColor(Color.WHITE);
                trends_valueLength.setTextColor(Color.WHITE);

                break;
            // Cut page mirrors the print page, using color_saiGreen with the cut_ getters and
            // strings.
            case 2:

                trends_bg_image.setImageDrawable(null);
                trends_bg_image.setBackgroundColor(color_saiGreen);
                trends_labelTotalArea.setText(context.getResources().getString(R.string.stringCutArea));
                trends_labelTotalJobs.setText(context.getResources().getString(R.string.stringCuJobs));
                trends_labelAverageAreaJob.setText(context.getResources().getString(R.string.stringCutAverageArea));
                trends_labelLength.setText(context.getResources().getString(R.string.stringCutLength));

                trends_calendarMonth.setText(monthsArrayList.get(position).getMonth());
                trends_calendarYear.setText(String.valueOf(monthsArrayList.get(position).getYear()));

                trends_valueTotalJobs.setText(String.valueOf(monthsArrayList.get(position).getCut_totalJobs()));
                trends_valueTotalArea.setText(cut_trendsValueArea_string);
                trends_valueAverageAreaJob.setText(cut_trendsAverageAreaJob_string);
                trends_valueLength.setText(cut_trendsValueLength_string);

                trends_labelTotalArea.setTextColor(Color.WHITE);
                trends_labelTotalJobs.setTextColor(Color.WHITE);
                trends_labelAverageAreaJob.setTextColor(Color.WHITE);
                trends_labelLength.setTextColor(Color.WHITE);
                trends_valueTotalJobs.setTextColor(Color.WHITE);
                trends_valueTotalArea.setTextColor(Color.WHITE);
                trends_valueAverageAreaJob.setTextColor(Color.WHITE);
                trends_valueLength.setTextColor(Color.WHITE);
                break;
        }


        // 5. return rowView
        return rowView;
    }


}
