/*
 * Shows the trend months as a list in portrait and hands them to ChartActivity in landscape. The
 * months and the page index come from the constructor or, after recreation, from the state saved
 * in onSaveInstanceState, which stores the list reversed. Portrait reverses the list back before
 * building a TrendsListAdapter. Landscape passes the saved list on unreversed in the intent.
 */
package com.ralnotec.saicloud.afterlogin;

import android.app.ListFragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnotec.saicloud.apis.MyFlexiMacros;

import java.util.ArrayList;
import java.util.Collections;

public class TrendsLV extends ListFragment {
    private Context context;
    private ArrayList<TrendsMonthObject> arrayOfMonths;
    private Bundle applicationStatus;
    private int pageIndex;

    public TrendsLV(ArrayList<TrendsMonthObject> months, int pageIndex) {
        arrayOfMonths = months;
        this.pageIndex = pageIndex;


    }

    /**
     * Used when the framework recreates the fragment. arrayOfMonths stays null then, and portrait
     * takes the months and the page from the saved state.
     */
    public TrendsLV() {
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears any fixed orientation so the system picks one, and a rotation can recreate this
        // fragment into the other branch.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // With no months, nothing is written, and a later restore finds no "months" key.
        if (arrayOfMonths != null) {
            // Saves a reversed copy, oldest month first, for the landscape branch; the shared list
            // that the pages show keeps its order.
            ArrayList<TrendsMonthObject> months = new ArrayList<TrendsMonthObject>(arrayOfMonths);
            Collections.reverse(months);
            savedInstanceState.putParcelableArrayList("months", months);
            savedInstanceState.putInt("pageIndex", pageIndex);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = inflater.getContext();
        applicationStatus = savedInstanceState;
        //Check orientation
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            //Data list view
            MyFlexiMacros.IS_READY_TO_UPDATE_TRENDS = false;
            // Restores only when no list came from the constructor. Reversing undoes the reversal
            // done when saving, which gives back the constructor's order.
            if (arrayOfMonths == null && savedInstanceState != null && savedInstanceState.containsKey("months")) {
                arrayOfMonths = savedInstanceState.getParcelableArrayList("months");
                Collections.reverse(arrayOfMonths);
                pageIndex = savedInstanceState.getInt("pageIndex");
            }
            // Without a list, no adapter is set and the fragment shows the default empty list.
            if (arrayOfMonths != null) {
                TrendsListAdapter adapter = new TrendsListAdapter(context, arrayOfMonths, pageIndex);
                this.setUserVisibleHint(true);
                setListAdapter(adapter);
            }
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // On a first creation in landscape there is nothing saved to chart, so the plain list
            // view is returned.
            if (savedInstanceState == null) {
                return super.onCreateView(inflater, container, savedInstanceState);
            }
            arrayOfMonths = savedInstanceState.getParcelableArrayList("months");
            Intent myIntent = new Intent(context, ChartActivity.class);
            myIntent.putParcelableArrayListExtra("months", arrayOfMonths);
            // NEW_TASK together with CLEAR_TASK replaces the current task's activities with the
            // chart activity.
            myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivityForResult(myIntent, 0);
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
