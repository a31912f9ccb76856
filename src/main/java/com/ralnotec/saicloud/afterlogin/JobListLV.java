package com.ralnotec.saicloud.afterlogin;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ListFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ralnotec.saicloud.apis.GetJobList;
import com.ralnotec.saicloud.apis.MyFlexiMacros;
import com.ralnotec.saicloud.apis.ResultsListener;

import java.util.ArrayList;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.Options;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * Job list backed by the local database. Portrait and landscape use different adapters over the
 * same list, and pull-to-refresh asks the server for newer jobs.
 */
public class JobListLV extends ListFragment implements ResultsListener {
	
	ArrayList<Job> arrayOfJobs;

	private PullToRefreshLayout pullToRefreshLayout;
	
	//set in onCreate and again in onDestroyView, so the refresh layout
	//is attached to every view created, also the one shown again after the job details
	boolean shouldAttachRefreshLayout;
	
	Context context;
	SharedPreferences preferences;
	DatabaseHandler db;
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
        shouldAttachRefreshLayout = true;
		
		context = getActivity();
		
		db = new DatabaseHandler(context);
		
		// The list is read once here and only replaced after a successful refresh.
		arrayOfJobs = db.getAllJobs();
		
        //allow the user to change the orientation
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
        // The refresh listener reads the stored credentials from here, so this must be set before
        // any pull.
        preferences = context.getSharedPreferences("com.ralnotec.myflexi", Context.MODE_PRIVATE);
        
		// Any other orientation value leaves the current adapter in place.
		if (getResources().getConfiguration().orientation 
				== Configuration.ORIENTATION_PORTRAIT) {
			setListAdapter(new JobListAdapter(context, arrayOfJobs));
		} else if (getResources().getConfiguration().orientation 
				== Configuration.ORIENTATION_LANDSCAPE) {
			setListAdapter(new JobListAdapterHorizontal(context, arrayOfJobs));
		}
		
		return super.onCreateView(inflater, container, savedInstanceState);
		
	}
	
	
	@Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        
        if (shouldAttachRefreshLayout) {
        	// Now find the PullToRefreshLayout to setup
            ViewGroup ptrLayout = (ViewGroup) view;
            
            pullToRefreshLayout = new PullToRefreshLayout(ptrLayout.getContext());
            
            // Now setup the PullToRefreshLayout
            ActionBarPullToRefresh.from(getActivity())
                    // We need to insert the PullToRefreshLayout into the Fragment's ViewGroup
                    .insertLayoutInto(ptrLayout)
                    
                    // We need to mark the ListView and its EMPTY VIEW as pullable
                    // This is because they are not direct children of the ViewGroup
                    .theseChildrenArePullable(getListView(),
                            getListView().getEmptyView())
                    // We can now complete the setup as desired
                    
                    .options(Options.create()
									.build())
                    
                    .listener(new OnRefreshListener() {
                        @Override
                        public void onRefreshStarted(View view) {
                            String username, password;
                            // This is null when nothing was stored, and it is passed on unchanged.
                            username = preferences.getString("username", null);
                            password = preferences.getString("password", null);
                            
                            performLoginWithUsernameAndPassword(username, password);
                            
                            //We want the trends as well as messages to also update
                            MyFlexiMacros.IS_READY_TO_UPDATE_TRENDS = true;
                            MyFlexiMacros.IS_READY_TO_UPDATE_MESSAGES = true;
                        }
                    })
                    
                    // Finally commit the setup to our PullToRefreshLayout
                    .setup(pullToRefreshLayout);
            
        }
        
    }
	
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		
		shouldAttachRefreshLayout = true;
	}
	
	/*
	 * On item click, show the details of the selected job
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		Fragment jobListDetailsFragment = new JobListDetails();
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		
		//Put the appropriate "job" argument into fragment
		Job job = arrayOfJobs.get(position);
		Bundle args = new Bundle();
		args.putSerializable("job", job);
		jobListDetailsFragment.setArguments(args);
		
		//change the view to the job details
		
		if (!jobListDetailsFragment.isAdded()) {
			// A freshly created fragment is never added yet, so this replace always happens.
			transaction.replace(android.R.id.content, jobListDetailsFragment, "jobDetails");
			// Back returns to this list instead of leaving the screen.
			transaction.addToBackStack(null);
		}
		
		transaction.commit();
		
		
	}
	
	
	
	/*
	 * request the job list from the server
	 */
	private void performLoginWithUsernameAndPassword(String username, String password) {
		//pass the id of the first job in the database, or "0" if there is none
		ArrayList<Job> jobArray = db.getAllJobs();
		
		String jobId = "0";
		
		//on first time login, there is no jobs in the database, so jobArray will have 0 size
		if (jobArray.size() > 0) {
			jobId = jobArray.get(0).getJobId();
		}
		
		GetJobList job = new GetJobList(context);
		job.setOnResultsListener(this);
		
        // Arguments go in the order username, password, job id. The result comes back to
        // onResultsSucceeded on this fragment.
        job.execute(username, password, jobId);
	}
	
	@Override
	public void onResultsSucceeded(String result) {
				
		// The old list is still held by the current adapter. The new list is read from the
		// database, not from result.
		arrayOfJobs.clear();
        
		//reload the jobs from the database
        arrayOfJobs = db.getAllJobs();
        
		// The answer may come after the fragment left its activity, so the resources are read
		// through the context kept in onCreate.
		if (context.getResources().getConfiguration().orientation 
				== Configuration.ORIENTATION_PORTRAIT) {
			setListAdapter(new JobListAdapter(context, arrayOfJobs));
		} else if (context.getResources().getConfiguration().orientation 
				== Configuration.ORIENTATION_LANDSCAPE) {
			setListAdapter(new JobListAdapterHorizontal(context, arrayOfJobs));
		}
        
		// Ends the refresh started by the pull; the layout exists only if onViewCreated attached
		// it.
		pullToRefreshLayout.setRefreshComplete();
    }
	
}
