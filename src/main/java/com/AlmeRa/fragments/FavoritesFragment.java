/*
 * Lists the posts marked as favorites in the local database in a vertical staggered grid, or an
 * empty-state message with an image when there are none. loadFavorites runs from
 * onActivityCreated, after onCreateView has found the views and set preferences, and again on each
 * swipe refresh. The grid's column count comes from the "GridViewColumnNumber" preference and
 * defaults to 1. It also shows or hides the static MainActivity.adsLayout depending on whether any
 * favorites exist. The share, wallpaper and download methods hand the post waiting for storage
 * permission to the current adapter.
 */
package com.AlmeRa.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.AlmeRa.adapter.PostAdapter;
import com.AlmeRa.database.PostDao;
import com.AlmeRa.gen.R;
import com.AlmeRa.main.MainActivity;
import com.AlmeRa.model.Draft;
import com.AlmeRa.navigation.NavigationCallback;
import com.AlmeRa.utils.AppUtils;

import java.util.ArrayList;

public class FavoritesFragment extends Fragment
{
	SwipeRefreshLayout swipeRefresh;
	RecyclerView recyclerView;	
	PostDao dbHelper;
	NavigationCallback listener;
	String gridColumns = "";
	PostAdapter adapter;
	SharedPreferences preferences;
	TextView noRecordText, noRecordSubText;
	LinearLayout noRecordLayout;
	/**
	 * Image placed above the empty-state text.
	 */
	Drawable noFavDrawable = null;	
	
	
	// Load favorite items
	public void loadFavorites()
	{
		try
		{
			// Get favorite posts from database
			dbHelper = new PostDao(getActivity());		 
			// The list is read and the DAO released right away; the returned list is used after
			// the release.
			ArrayList<Draft> favoritePosts = dbHelper.getFavoritePosts();
			dbHelper.release();
			
			// Set posts to post Adapter					
			try
			{
				// A null or empty result takes the empty-state branch below.
				if(favoritePosts != null && favoritePosts.size() > 0)
				{
					// Show/Hide post UI elements
					recyclerView.setVisibility(View.VISIBLE);
					
					noRecordLayout.setVisibility(View.GONE);
					
					// Show Ads layout
					MainActivity.adsLayout.setVisibility(View.VISIBLE);									
					
					if(favoritePosts != null)
					{
						// Example: a stored "3" gives three columns and an unset value gives one;
						// a non-numeric value makes parseInt throw, which the inner catch only
						// prints, leaving the visibility changes above in place.
						gridColumns = preferences.getString("GridViewColumnNumber", "");
						int columns;						
						
						if(!gridColumns.equalsIgnoreCase(""))
						{
							columns = Integer.parseInt(gridColumns);
							
						}
						else
						{
							columns = 1;
						}
						
						// A new adapter replaces any earlier one on each non-empty load, so the
						// permission methods below act on the latest list.
						adapter = new PostAdapter(getActivity(), favoritePosts);
					    StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(columns, StaggeredGridLayoutManager.VERTICAL);
					    recyclerView.setLayoutManager(layoutManager);
						recyclerView.setAdapter(adapter);
					}
				}
				else
				{
					// Show/Hide image UI elements
					if(recyclerView != null)
					{
						// Null-checked because this can run when the view lookup found no list.
						recyclerView.setVisibility(View.GONE);
					}									
					
					// The ads layout is hidden only on this empty path and shown again when
					// favorites exist.
					noRecordLayout.setVisibility(View.VISIBLE);
					
					// Hide Ads layout
					MainActivity.adsLayout.setVisibility(View.GONE);
					
					// Show no record message
					noRecordText.setText(R.string.NoFavoriteImageFound);
				}
			}
			catch(Exception ex)
			{
				// Errors in the UI updates are printed and swallowed; the views keep whatever
				// state they reached.
				ex.printStackTrace();
			}
			
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}		
	}
	
	
	// Share the post waiting for the storage permission
	public void sharePost()
	{
		// The adapter exists only after a non-empty load; before that the call does nothing.
		if(adapter != null)
		{
			adapter.sharePost();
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
	
	
	// Download the images of the post waiting for the storage permission
	public void downloadImage()
	{
		if(adapter != null)
		{
			adapter.downloadImage();
		}	
	}
		
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
	    super.onActivityCreated(savedInstanceState);
	    
	    // Skips loading when the fragment is no longer attached to an activity.
	    if(getActivity() != null)
	    {
	    	loadFavorites();
	    }
	}
	
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);      
                     
    }
	
	
	// Global Objects
	View view;	
	
	
	@Override	
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{				
		// Initialize View
		view = inflater.inflate(R.layout.gridview_main, container,false);		
		listener = (NavigationCallback) getActivity();
				
		// Initialize UI elements
		recyclerView = (RecyclerView) view.findViewById(R.id.uPostList);
		// Must be set here because loadFavorites, run from onActivityCreated, reads it.
		preferences = getActivity().getSharedPreferences("pref", Context.MODE_PRIVATE);
		noRecordLayout = (LinearLayout) view.findViewById(R.id.uNoRecordFoundLayout);
		noRecordText = (TextView) view.findViewById(R.id.uNoRecordFound);
		noFavDrawable = AppUtils.getDrawableSafe(getActivity(), R.drawable.no_favou);
		// Puts the drawable above the "no favorites" text.
		noRecordText.setCompoundDrawablesWithIntrinsicBounds(null, noFavDrawable, null, null);
		noRecordSubText = (TextView) view.findViewById(R.id.uNoRecordFoundSubLine);
		noRecordSubText.setText(getActivity().getResources().getString(R.string.NoFavImageFoundSubLine));
		swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.activity_main_swipe_refresh_layout);
		
		
		// Swipe Refresh Listener
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() 
		{
			
			@Override
			public void onRefresh() 
			{
				// Stop refresh animation and reload favorites
				try
				{
					if(swipeRefresh != null)
					{
						// The spinner is stopped before reloading; loadFavorites reads the
						// database on this thread.
						swipeRefresh.setRefreshing(false);
					}
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
				
				// Skips the reload if the fragment has been detached by the time the gesture
				// completes.
				if(getActivity() != null)
			    {
                    loadFavorites();
			    }									
			}
		});
		
		
		return view;		
	}	
}
