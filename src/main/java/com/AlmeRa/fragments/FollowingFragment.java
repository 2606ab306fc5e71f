/*
 * Shows a paged feed of posts from followed profiles for the stored ProfileID, merging each server
 * page with liked/favorite state from the local database and caching the merged list in the "pref"
 * preferences. onCreateView calls loadFeed, which resets paging, shows any cached list and starts
 * a FeedLoadTask for page 0. Scrolling to the end calls loadNextPage, which raises pageNumber and
 * starts another task, while swipe refresh restarts at page 0. Each task fetches in the background
 * and, on the main thread, copies flags from database posts with the same status, appends the
 * items, calls showFeed and saves the cache. The shared loading flag stops a second page load
 * while one is pending, and taskRunning lets setMenuVisibility show the progress dialog again.
 */
package com.AlmeRa.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.AlmeRa.adapter.PostAdapter;
import com.AlmeRa.database.PostDao;
import com.AlmeRa.gen.R;
import com.AlmeRa.model.Draft;
import com.AlmeRa.utils.AppUtils;
import com.AlmeRa.utils.ApiClient;
import com.AlmeRa.utils.Constants;
import com.AlmeRa.utils.JsonParser;
import com.AlmeRa.utils.SerializationHelper;

import java.io.IOException;
import java.util.ArrayList;

public class FollowingFragment extends Fragment
{
	View view;
	RecyclerView recyclerView;
	PostAdapter adapter;
	SwipeRefreshLayout swipeRefresh;
	PostDao dbHelper;
	SharedPreferences preferences;
	TextView noRecordText, noRecordSubText;
	LinearLayout noRecordLayout;
	/**
	 * Scroll metrics refreshed on every onScrolled event.
	 */
	int firstVisibleItem, visibleItemCount, totalItemCount;
	/**
	 * Zero-based page index; 0 means the first page, whose result replaces the feed instead of
	 * appending.
	 */
	int pageNumber = 0;
	/**
	 * Starts true so no page load starts before showFeed first clears it.
	 */
	Boolean loading = true;
	ProgressDialog progressDialog;
	/**
	 * The accumulated feed, which is also what saveCachedFeed stores; it is set to null whenever
	 * the feed is reset.
	 */
	ArrayList<Draft> feedItems = new ArrayList<>();
	String feedUrl = "";
	int lastFirstVisibleItem = 0;
	Handler handler = null, secondHandler = null;
	Runnable runnable = null, secondRunnable = null;
	/**
	 * Read from the "ProfileID" preference; "0" means no active profile.
	 */
	String profileId = "";
	/**
	 * True from a task's onPreExecute until its onPostExecute.
	 */
	Boolean taskRunning = false;
	String gridColumns = "";
	

	// Load next page
	private void loadNextPage()
	{  	
        // Offline, pageNumber is not raised and loading is cleared so a later scroll can try
        // again.
        if(AppUtils.isNetworkAvailable(getActivity()))
    	{
    		// Increase page Number
    		pageNumber++;
            // pageNumber is raised before the URL is built, so the URL carries the new page; the
            // base URL goes to execute and the suffix to the task.
            new FeedLoadTask(getActivity(), buildFeedUrl()).execute(AppUtils.getApiBaseUrl(getActivity()));                        
    	}
        else
        {
        	loading = false;
        	Toast.makeText(getActivity(), getResources().getString(R.string.noInternetConnection)+"", Toast.LENGTH_LONG).show();        	
        }
	}


	//Construct Feed URL
    private String buildFeedUrl()
    {
    	// Rebuilt from scratch each call. Example: profileId "42" and pageNumber 1 give
    	// "feed/<brandName>/42/following/20/1".
    	feedUrl = "";
    	
    	try
    	{
    		// Append Brand Name
    		feedUrl += "feed/"+ Constants.brandName +"/";
    		
    		// Append Profile Id    		
            feedUrl += profileId + "/";            
            
            // Append Parameter
            feedUrl += "following/20/";
            
            // Append Page Number
            feedUrl += pageNumber+"";        	
    	}
    	catch(Exception ex)
    	{
    		ex.printStackTrace();
    	}
    	 
    	return feedUrl;    	
    }
    
    
	// Load liked posts from database
	public ArrayList<Draft> loadStoredPosts(Activity activity) throws NullPointerException
	{				 
		// Only NullPointerException is caught; in that case null is returned, and the callers
		// treat null as a failed database read.
		ArrayList<Draft> userLikedPostsFromDb = null;
		
		try
		{  
			//Initialize data Base Object                        
            dbHelper = new PostDao(activity);                       

            //Get user liked posts from database
            userLikedPostsFromDb = dbHelper.getLikedOrFavoritePosts();

            //Release database resources
            dbHelper.release();
		}
		catch(NullPointerException ex)
		{
			ex.printStackTrace();
		}	
		
		return userLikedPostsFromDb;
	}

	
	// Load Cached Feed
	public void loadCachedFeed()
	{
        try 
		{			
			// On IOException or ClassNotFoundException feedItems keeps its previous value, which
			// is null when called from loadFeed.
			feedItems = (ArrayList<Draft>) SerializationHelper.deserialize(this.preferences.getString("UserFollowingFeedArray", null));
		} 
        catch (IOException e) 
		{
			e.printStackTrace();
		} 
        catch (ClassNotFoundException e) 
		{
			e.printStackTrace();
		}
        
        if(feedItems != null && feedItems.size() > 0)
	    {
        	// Show Items 
        	showFeed(getActivity(), feedItems, true);	        	
	    }
        else
        {
        	// Show/Hide UI elements
        	noRecordLayout.setVisibility(View.VISIBLE);
        	
        	// No Record Found
        	try
        	{
        		noRecordSubText.setText(getActivity().getResources().getString(R.string.noFollowerPost)+"");
        	}
        	catch(Exception ex)
        	{
        		ex.printStackTrace();
        	}
        	
        	// Empty state: the message is shown and the list hidden.
        	recyclerView.setVisibility(View.GONE);
        }
	}
	
	
	// Save Cached Feed
	public void saveCachedFeed(ArrayList<Draft> feedItems)
	{
		//Save Feed Items from server to cache
		SharedPreferences.Editor editor = this.preferences.edit();
        
        try 
		{
			// Stored under the key loadCachedFeed reads; if serialization throws, nothing is put
			// and apply leaves the previous entry as it was.
			editor.putString("UserFollowingFeedArray", SerializationHelper.serialize(feedItems));
		} 
        catch (IOException e) 
		{
			e.printStackTrace();
		}
        
        editor.apply();
	}
	

	// Shows feed in adapter
	public void showFeed(Activity activity, ArrayList<Draft> feedItems, final Boolean refresh)
	{						
		// A failed database read skips drawing and requests the next page instead, which raises
		// pageNumber.
		ArrayList<Draft> userLikedPostsFromDb = loadStoredPosts(activity);
		
		if(userLikedPostsFromDb == null)
		{
			loadNextPage();
			return;
		}

		//Initialize adapter				
		if(adapter != null)
		{  
		   // An existing adapter is only told to redraw; the list argument is not passed to it on
		   // this path.
		   adapter.notifyDataSetChanged();
		}
		else
		{  
			gridColumns = preferences.getString("GridViewColumnNumber", "");
			int columns;			
			
			if(!gridColumns.equalsIgnoreCase(""))
			{
				// A non-numeric preference throws NumberFormatException here; an unset one gives
				// one column.
				columns = Integer.parseInt(gridColumns);
				
			}
			else
			{
				columns = 1;
			}
		    //Set Cached Feed Items
		    adapter = new PostAdapter(activity, feedItems, userLikedPostsFromDb);
		    StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(columns, StaggeredGridLayoutManager.VERTICAL);
		    recyclerView.setLayoutManager(layoutManager);		    
		    recyclerView.setAdapter(adapter);
		}
		
		//Attach Scroll Listener
		try 
		{	
			recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
			{
				 @Override
		         public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		            super.onScrolled(recyclerView, dx, dy);
		            StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();	       
		            visibleItemCount = FollowingFragment.this.recyclerView.getChildCount();
		            totalItemCount = layoutManager.getItemCount();
		            // findFirstVisibleItemPositions(null) returns one position per span; the first
		            // span's position is used.
		            firstVisibleItem = layoutManager.findFirstVisibleItemPositions(null)[0];

		            // Load next page when the end of the list is reached
		            if (firstVisibleItem + visibleItemCount == totalItemCount) {
		                // Example: first visible 15, 5 children on screen, 20 items gives 15 + 5
		                // == 20, the end of the list. loading is set before the call so later
		                // scroll events start no second task until onPostExecute or the offline
		                // path clears it.
		                if(!loading && !refresh)
		                {
		                    loading = true;
		                    
		                    loadNextPage();
		                }
		            }

		            lastFirstVisibleItem = firstVisibleItem;   
		        }
			});
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		try
		{
			// Cleared only after the adapter and listener are in place, which enables paging.
			loading = false;
			noRecordLayout.setVisibility(View.GONE);
			this.recyclerView.setVisibility(View.VISIBLE);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}	
	}
    
    
	// Async Task used to show posts in RecyclerView
	private class FeedLoadTask extends AsyncTask<String, Object, String>
	{
		/**
		 * Path suffix built by buildFeedUrl; the base URL comes as params[0].
		 */
		String url;
		Activity activity;
		
		public FeedLoadTask(Activity a, String u)
		{
			activity = a;
			url = u;
		}
		
		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			
			//Dismiss progress dialog
			if(progressDialog != null && progressDialog.isShowing())
			{
				progressDialog.dismiss();
			}
			
			// Both flags are cleared before any early return below, so a failed fetch does not
			// block later loads or refreshes.
			taskRunning = false;
			loading = false;
			
			//Stop swipe refresh
			try
			{
				if(swipeRefresh != null)
				{
					swipeRefresh.setRefreshing(false);
				}
			}				
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
			
			// fetchFeed returns an empty string, not null, when the request throws, so that case
			// goes on to parsePosts.
			if(result == null)
			{
				return;
			}
			
			//Parse result string to json objects
			ArrayList<Draft> items = JsonParser.parsePosts(result, activity);
			
			// A parsed first page, even an empty one, discards the cache and in-memory list so it
			// replaces the feed; a null adapter makes showFeed build a new one.
			if(pageNumber == 0 && items != null)
			{
				//Clear cached feed
				clearCachedFeed();
				
				//Reset feed items
				feedItems = null;
				adapter = null;
			}
			
			ArrayList<Draft> userLikedPostsFromDb = loadStoredPosts(activity);
			
			if(userLikedPostsFromDb == null)
			{
				// If the database read failed, the fetched items are dropped without being shown
				// or cached.
				return;
			}
			
			if(items == null || (items != null && items.size() == 0))
			{
				// An empty page keeps the existing feed on screen, or shows the empty state when
				// there is nothing.
				if(feedItems != null && feedItems.size() > 0)
				{  
					noRecordLayout.setVisibility(View.GONE);
					recyclerView.setVisibility(View.VISIBLE);
				}
				else
				{
					// No Record Found
					noRecordLayout.setVisibility(View.VISIBLE);					
					
					try
					{
						noRecordSubText.setText(getActivity().getResources().getString(R.string.noFollowerPost)+"");
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}
					
					//Show/Hide UI elements
					recyclerView.setVisibility(View.GONE);
				}
			
				return;
			}
			
			for(Draft item: items)
	    	{
				  for(Draft storedPost: userLikedPostsFromDb)
				  {
					 // Posts are matched by equal getStatus() values, and each matching database
					 // post copies its archived and active flags onto the server item; every item
					 // is checked against every stored post.
					 if(item.getStatus() == storedPost.getStatus())
					 {
						 item.setArchived(storedPost.getArchived());
						 item.setActive(storedPost.getActive());
					 }
				  } 
	    	}
			
			//Set feed item to feed items array object
			if(feedItems != null && feedItems.size() > 0)
			{  
				// Later pages are appended to the existing list in server order.
				for(int i=0; i< items.size(); i++)
			    {
			    	feedItems.add(items.get(i));
			    }
			}
			else
			{  
				try
				{ 
					// After a page-0 reset feedItems is null, so it becomes an empty list and is
					// then replaced by this page's items.
					if(feedItems == null)
					{
						feedItems = new ArrayList<>();
					}
					
					if(feedItems != null && feedItems.size() == 0)
					{
					   feedItems = items;
					}					   
				}
				catch(NullPointerException ex)
				{
					ex.printStackTrace();
				}
			}
			
			//Show Feed Items in RecyclerView
			showFeed(activity, feedItems, false);
			
			//Save Feed Items to cache
			saveCachedFeed(feedItems);
			
			recyclerView.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... params)
		{
			// Runs off the main thread; the result is handed to onPostExecute.
			return fetchFeed(params);
		}
		
        // Fetch feed
		protected String fetchFeed(String [] params)
		{
			// An empty string is returned when the request throws; the error is only logged.
			String response = "";
			
			try 
			{
				//Initialize api client object
				ApiClient apiClient = new ApiClient();
				
				//Fetch response string
				response = apiClient.fetchWithSuffix(params[0], url);
			} 
			catch (Exception e) 
			{
				Log.d("Background Task", e.toString());
			}
			
			return response;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
							
			//Show Loader
			if(pageNumber != 0 && !swipeRefresh.isRefreshing())
		    {
		      progressDialog = new ProgressDialog(activity);
			  progressDialog.setMessage("Please Wait...");      
			  progressDialog.setCanceledOnTouchOutside(false);
			  progressDialog.show();
		    }
			
			// Read by setMenuVisibility to show the dialog again while this task runs.
			taskRunning = true;
		}
	}

	
	// Load Feed
	public void loadFeed()
	{			
		try
		{
			// Get Profile Id
			profileId = preferences.getString("ProfileID", "0");  
			
			// Check if active user profile exists
			if((!profileId.equalsIgnoreCase("0")))
			{				

				// Check internet availability
				if(AppUtils.isNetworkAvailable(getActivity()))
				{
					// Reset feed data
					pageNumber = 0;
					// Resetting lets loadCachedFeed build a fresh adapter from the cache before
					// the task fetches page 0.
					feedItems = null;				            
		            adapter = null;
		            
		            // Try to show cached data
		            loadCachedFeed();
		            
		            // Get new data from server
					new FeedLoadTask(getActivity(), buildFeedUrl()).execute(AppUtils.getApiBaseUrl(getActivity()));
				}
				else
				{
					// Try to show cached data
					loadCachedFeed();
				}
			}
			else
			{
				// Show/Hide UI elements
			    noRecordLayout.setVisibility(View.VISIBLE);
			    
			    // No Record Found
			    try
				{
					noRecordSubText.setText(getActivity().getResources().getString(R.string.noFollowerPost)+"");
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
				
			    recyclerView.setVisibility(View.GONE);
			}
			
			// Swipe Refresh Listener
			swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() 
			{
				
				@Override
				public void onRefresh() 
				{
					// Load the first page of the feed again
					if(AppUtils.isNetworkAvailable(getActivity()))
					{
						// Only the page index is reset here; the feed is cleared when the page-0
						// result arrives in onPostExecute.
						pageNumber = 0;
					    new FeedLoadTask(getActivity(), buildFeedUrl()).execute(AppUtils.getApiBaseUrl(getActivity()));
					}
					else
					{
						// Offline, the spinner is stopped at once because no task will stop it.
						swipeRefresh.setRefreshing(false);
					}					
					
				}
			});			
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}				         
	}
	
	
	// Clear cached feed
	public void clearCachedFeed()
    {
    	// Removes the cache; the next loadCachedFeed finds nothing under this key.
    	SharedPreferences.Editor editor = this.preferences.edit();
    	editor.remove("UserFollowingFeedArray");
    	editor.apply();
    }
	
	
	// Download the images of the post waiting for the storage permission
	public void downloadImage()
	{
		if(adapter != null)
		{
			adapter.downloadImage();
		}	
	}
	
	
	// Set the image of the post waiting for the storage permission as wallpaper
	public void setAsWallpaper()
	{
		if(adapter != null)
		{
			adapter.setAsWallpaper();	
		}	
	}
	
	
	// Share the post waiting for the storage permission
	public void sharePost()
	{
		if(adapter != null)
		{
			adapter.sharePost();
		}	
	}
		
	
	// Refresh Feed
	public void refreshFeed()
	{
		// Rebuilds the adapter from the current list with refresh true; nothing happens when no
		// feed has been loaded.
		if(feedItems != null)
		{    			
			adapter = null;
			showFeed(getActivity(), feedItems, true);
		}
	}
		
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);                
    }
	
	
	@Override	
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{				
		// Initialize View
		view = inflater.inflate(R.layout.gridview_main, container,false);				
		
		// Initialize UI elements
		recyclerView = (RecyclerView) view.findViewById(R.id.uPostList);
		swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.activity_main_swipe_refresh_layout);
		noRecordLayout = (LinearLayout) view.findViewById(R.id.uNoRecordFoundLayout);
		noRecordText = (TextView) view.findViewById(R.id.uNoRecordFound);
		noRecordSubText = (TextView) view.findViewById(R.id.uNoRecordFoundSubLine);
		// Must be set before loadFeed, which reads ProfileID and the cache from it.
		preferences = getActivity().getSharedPreferences("pref", Context.MODE_PRIVATE);
		
		// Get following data
		loadFeed();
		
		return view;
	}
	
	
	@Override
	public void onPause()
	{
		super.onPause();
		
		// The dialog is dismissed and cleared on pause so it is not left attached to a paused
		// activity.
		if((progressDialog != null && progressDialog.isShowing()))
		{
			progressDialog.dismiss();
			progressDialog =null;
		}
	}
	
	
	@Override
	public void setMenuVisibility(boolean menuVisible)
	{
		super.setMenuVisibility(menuVisible);
		
		// When the menu becomes visible while a task is still running, a new dialog is shown;
		// onPostExecute dismisses it.
		if(menuVisible && taskRunning)
		{      
		  progressDialog = new ProgressDialog(getActivity());
		  progressDialog.setMessage("Please Wait...");      
		  progressDialog.setCanceledOnTouchOutside(false);
		  progressDialog.show();
		}
	}
}
