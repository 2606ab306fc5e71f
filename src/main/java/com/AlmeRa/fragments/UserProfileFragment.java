/*
 * Shows the signed-in user's profile: a header with name, photo and follower, following and post
 * counts, a paged grid of that user's posts, follower and following lists, and logout.
 * onCreateView reads the profile id from the "pref" SharedPreferences and calls bindViews, which
 * starts ProfileLoadTask for the header. It then shows the cached feed through loadSavedProfile
 * and, when online, starts FeedLoadTask for page 0. Scrolling to the end calls loadNextPage, and
 * swipe-to-refresh restarts at page 0. The tasks and the scroll listener share page, posts,
 * postAdapter, isLoading and progressDialog, and every loaded page is re-serialized into
 * preferences.
 */
package com.AlmeRa.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.AlmeRa.adapter.FollowListAdapter;
import com.AlmeRa.adapter.PostAdapter;
import com.AlmeRa.database.NotificationDao;
import com.AlmeRa.database.PostDao;
import com.AlmeRa.database.UserAccountDao;
import com.AlmeRa.gen.R;
import com.AlmeRa.model.Draft;
import com.AlmeRa.model.Notice;
import com.AlmeRa.navigation.NavigationCallback;
import com.AlmeRa.utils.ApiClient;
import com.AlmeRa.utils.AppUtils;
import com.AlmeRa.utils.Constants;
import com.AlmeRa.utils.JsonParser;
import com.AlmeRa.utils.SerializationHelper;
import com.AlmeRa.utils.prefs.FollowingPrefs;
import com.AlmeRa.utils.prefs.UserProfilePrefs;
import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Implements OnClickListener so that taps on the followers and following layouts go to onClick.
 */
public class UserProfileFragment extends Fragment implements OnClickListener {

	ImageView userImage;
	RecyclerView postList;
	/**
	 * Holds every post loaded so far, across pages; null means nothing is shown yet. Later pages
	 * are appended to this same list, which is also the list handed to PostAdapter.
	 */
	ArrayList<Draft> posts = null;
	TextView userNameText, followersText, followingText, postCountText;
	TextView unfollowUsText, followUsText;
	SharedPreferences prefs;
	/**
	 * Set in onCreateView from the "ProfileID" preference, with "0" as the default. It is used in
	 * the feed URL and in the follower and following URLs.
	 */
	String profileId = "";
	NavigationCallback host;
	LinearLayout followersLayout, followingLayout, noRecordLayout;
	ArrayList<Notice> followingList, followList;
	Dialog followDialog;
	PostDao feedStore;
	String feedUrl = "", columnNumberPref = "";
	/**
	 * Zero-based page index. Page 0 replaces the cached list, and any higher page is appended to
	 * it.
	 */
	int page = 0;
	/**
	 * Stops the scroll listener from starting a second page load. It starts as true, so no scroll
	 * load can happen before showPosts first clears it, and showFeed, showPosts and the offline
	 * branch of loadNextPage reset it to false.
	 */
	Boolean isLoading = true;
	int lastCount = 0, visibleItemCount, totalItemCount, firstVisiblePosition;
	View rootView;
	/**
	 * Shared by FeedLoadTask and FollowListTask, so whichever of them runs last owns the dialog.
	 */
	ProgressDialog progressDialog;
	PostAdapter postAdapter;
	MenuItem logoutMenuItem;
	SwipeRefreshLayout swipeRefresh;
	String title = "";

	/**
	 * Downloads the profile summary from the full URL given to the constructor and ignores its
	 * execute arguments. It then fills the header texts and the circular photo.
	 */
	private class ProfileLoadTask extends AsyncTask<String, Void, String> {

		Activity activity;
		String url;
		/**
		 * This task's own dialog, kept apart from the fragment's progressDialog field.
		 */
		ProgressDialog progressDialog;

		public ProfileLoadTask(Activity activity, String url) {

			this.activity = activity;
			this.url = url;
		}

		protected String fetchProfileJson(String... arg0) {

			// Returns "" when the request throws, so the null check in showProfile does not stop
			// it and the empty string goes on to JsonParser.parseUserSummary.
			String jsonFeed = "";
			try {

				ApiClient client = new ApiClient();
				jsonFeed = client.fetchUrl(url);
			} catch (Exception e) {

				e.printStackTrace();
				Log.d("Background Task", e.toString());
			}

			return jsonFeed;
		}

		@Override
		protected String doInBackground(String... arg0) {
			return fetchProfileJson(arg0);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Any exception while creating or showing the dialog is only printed, so the fetch
			// still goes ahead.
			try {
				progressDialog = new ProgressDialog(activity);
				progressDialog.setMessage("Please Wait...");
				progressDialog.setIndeterminate(true);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPostExecute(String result) {
			showProfile(result);
		}

		protected void showProfile(String result) {

			super.onPostExecute(result);
			try {

				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			} catch (Exception e) {

				e.printStackTrace();
			}

			if (result == null) {
				return;
			}
			Log.e("tag", "user profile sd===>" + result);
			// The Notice fields are reused for the header: getAuthor is the name, getCategory the
			// follower count, getBody the following count, getLink the post count and getDate the
			// photo URL. onClick later compares the count texts with "0".
			final Notice user = JsonParser.parseUserSummary(result,
					getActivity());
			Log.e("tag", "@@@@@@@@@@@@@@@@+=====>" + (user != null ? user.getDate() : null));
			if (user != null) {
				try{
				userNameText.setText(user.getAuthor());
				followersText.setText("" + user.getCategory()); 
				followingText.setText("" + user.getBody());
				postCountText.setText("" +user.getLink());
				}catch(Exception ex) {
					 ex.printStackTrace();
				} 
			}

			// getActivity returns null once the fragment is detached, so the method stops before
			// Glide needs a context.
			if (getActivity() == null) {
				return;
			}
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					
					try {
						if(user.getDate() != null) {
							// Glide loads the URL as a center-cropped bitmap with a placeholder,
							// and the overridden setResource wraps each bitmap in a circular
							// RoundedBitmapDrawable before it is set on userImage.
							Glide.with(getActivity()).load(user.getDate())
							.asBitmap().centerCrop()
							.placeholder(R.drawable.fb_placeholder)
							.into(new BitmapImageViewTarget(userImage) {
								@Override
								protected void setResource(Bitmap resource) {
									RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory
											.create(getActivity()
													.getResources(),
											resource);
									circularBitmapDrawable
											.setCircular(true);
									userImage
											.setImageDrawable(circularBitmapDrawable);
								}
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	// Relative feed path: profilefeed/{brand}/{profile id}/{page size}/{page}
	private String buildFeedUrl() {
		
		// Example: with brandName "b", profileId "42" and page 3 the result is
		// "profilefeed/b/42/20/3". The page size is always 20.
		feedUrl = ""; 
		try {

			feedUrl = "profilefeed/" + Constants.brandName
					+ "/" + profileId + "/20/"
					+ page;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return feedUrl;
	}

	/**
	 * Increments page before it builds the URL, so each call asks for the next page. When offline,
	 * page stays as it is and isLoading is cleared so that a later scroll can try again.
	 */
	private void loadNextPage() {
		
		if (AppUtils.isNetworkAvailable(getActivity())) {
			
			FeedLoadTask loadTask;
			page++;
			loadTask = new FeedLoadTask(getActivity(),
					buildFeedUrl());
			// The base URL goes in as the execute argument, and fetchWithSuffix joins it with the
			// relative path held in url.
			loadTask.execute(AppUtils
					.getApiBaseUrl(getActivity()));
		} else {
			
			isLoading = false;
			Toast.makeText(getActivity(),
					getResources().getString(R.string.noInternetConnection),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Fetches one feed page and copies the locally stored archived and active values onto the new
	 * posts. It then replaces or extends posts, shows them and caches the full list.
	 */
	private class FeedLoadTask extends AsyncTask<String, Void, String> {

		Activity activity;
		String url;

		public FeedLoadTask(Activity activity, String url) {
			this.activity = activity;
			this.url = url;
		}

		protected String fetchFeedJson(String... arg0) {

			String jsonFeed = "";
			try {
				ApiClient client = new ApiClient();
				// arg0[0] is the API base URL passed to execute, and url is the relative feed
				// path.
				jsonFeed = client.fetchWithSuffix(arg0[0], url);
			} catch (Exception e) {
				e.printStackTrace();
				Log.d("Background Task", e.toString());
			}

			return jsonFeed;
		}

		@Override
		protected String doInBackground(String... arg0) {
			return fetchFeedJson(arg0);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A blocking dialog appears only for page 1 and up, and only when no pull-to-refresh
			// spinner is already showing.
			if (page != 0) {
				if (!swipeRefresh.isRefreshing()) {
					progressDialog = new ProgressDialog(activity);
					progressDialog.setMessage("Please Wait...");
					progressDialog.setIndeterminate(true);
					progressDialog.setCanceledOnTouchOutside(false);
					progressDialog.show();
				}
			}
		}

		@Override
		protected void onPostExecute(String result) {
			showFeed(result);
		}

		protected void showFeed(String result) {
			super.onPostExecute(result);
			// Cleared first so that scroll-triggered loading works again even when the response
			// turns out to be empty.
			isLoading = false;
			if (progressDialog != null) {

				progressDialog.dismiss();
				progressDialog = null;
			}
			swipeRefresh.setRefreshing(false);
			// A null body or "[]" (trimmed, case-insensitive) counts as empty. The no-records
			// layout is shown only on page 0 with nothing already shown, and otherwise the current
			// list stays as it is.
			if (result == null || result.trim().equalsIgnoreCase("[]")) {

				if (page == 0 && (posts == null || posts.size() <= 0)) {

					noRecordLayout.setVisibility(View.VISIBLE);
					postList.setVisibility(View.GONE);
				}
				return;
			}
			ArrayList<Draft> newPosts = JsonParser
					.parsePostsForProfile(result, activity, profileId);
			// A non-null first page drops the cache, the list and the adapter, so showPosts
			// creates a fresh adapter around the new list.
			if (page == 0 && newPosts != null) {

				clearSavedPosts();
				posts = null;
				postAdapter = null;
			}
			
			// When the DAO read fails this returns null, and the method ends here without showing
			// the new posts, after any page-0 reset above.
			ArrayList<Draft> storedPosts = loadStoredPosts(activity);
			if (storedPosts == null) {
				return;
			}

			// An empty parse shows a retry toast only when nothing is displayed, yet it still
			// shows the list and hides the no-records layout.
			if (newPosts == null || newPosts.size() == 0) {

				if (posts == null || posts.size() <= 0) {

					Toast.makeText(getActivity(),
							getResources().getString(R.string.tryagain),
							Toast.LENGTH_LONG).show();
				}
				noRecordLayout.setVisibility(View.GONE);
				postList.setVisibility(View.VISIBLE);
				return;
			}

			// Carry the locally stored state over to the freshly loaded posts.
			for (Draft newPost : newPosts) {

				for (Draft localPost : storedPosts) {

					// Posts are matched on getStatus(). When several stored posts match, the last
					// one's archived and active values win.
					if (newPost.getStatus() == localPost.getStatus()) {

						newPost.setArchived(localPost.getArchived());
						newPost.setActive(localPost.getActive());
					}
				}
			}

			// Example: with 20 posts already shown and 20 new ones, posts grows to 40 and the
			// existing adapter is notified of the change.
			if (posts != null && posts.size() > 0) {

				for (int index = 0; index < newPosts.size(); index++) {
					posts.add(newPosts.get(index));
				}
			} else {

				try {
					posts = newPosts;
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
			// Passes skipLoadTask false so that infinite scroll stays active. savePosts then
			// caches every page loaded so far, not just this one.
			showPosts(activity, posts, false);
			savePosts(posts);
		}
	}

	/**
	 * Opens a PostDao, reads the liked or favorite posts and releases it, keeping the DAO in
	 * feedStore. Only a NullPointerException is caught, and in that case the method returns null.
	 */
	public ArrayList<Draft> loadStoredPosts(Activity activity)
			throws NullPointerException {

		ArrayList<Draft> storedPosts = null;

		try {
			
			feedStore = new PostDao(activity);
			storedPosts = feedStore.getLikedOrFavoritePosts();
			feedStore.release();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		return storedPosts;
	}

	/**
	 * Fetches the follower or following list from a full URL and shows it in a dialog. listType is
	 * either "followers" or "following", as set by onClick.
	 */
	private class FollowListTask extends AsyncTask<String, Void, String> {

		Activity activity;
		String url, listType;

		public FollowListTask(Activity activity, String url, String listType) {

			this.activity = activity;
			this.url = url;
			this.listType = listType;
		}

		protected String fetchFollowJson(String... arg0) {

			String jsonFeed = "";
			try {

				ApiClient client = new ApiClient();
				jsonFeed = client.fetchUrl(url);
			} catch (Exception e) {
				e.printStackTrace();
				Log.d("Background Task", e.toString());
			}

			return jsonFeed;
		}

		@Override
		protected String doInBackground(String... arg0) {
			return fetchFollowJson(arg0);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Uses the fragment's shared progressDialog field, not a dialog of its own.
			progressDialog = new ProgressDialog(activity);
			progressDialog.setMessage("Please Wait...");
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}

		@Override
		protected void onPostExecute(String result) {
			showList(result);
		}

		protected void showList(String result) {

			super.onPostExecute(result);

			if (result == null) {
				return;
			}
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			followList = JsonParser.parseUserSummaries(result,
					getActivity());

			// Only the following list is saved through FollowingPrefs, and updateFollowingCount
			// reads it back from there.
			if (listType.equalsIgnoreCase("following")) {

				FollowingPrefs.saveFollowingList(getActivity(), followList);
			}
			showFollowList(followList, listType);
		}
	}

	/**
	 * Reuses the existing adapter by notifying it, or otherwise builds a new one around posts
	 * together with the stored like and favorite list. skipLoadTask true, used for the cached
	 * feed, turns off paging from the scroll listener.
	 */
	public void showPosts(final Activity activity, final ArrayList<Draft> posts,
			 final Boolean skipLoadTask) {
		
		
		ArrayList<Draft> storedPosts = loadStoredPosts(activity);
		if (storedPosts == null) {return;}

		if (postAdapter != null) {
			postAdapter.notifyDataSetChanged();
		} else {

			int cols = 1;
			// An empty "GridViewColumnNumber" preference means one column; otherwise it is parsed
			// as an integer, so "2" gives a two-column staggered grid.
			columnNumberPref = prefs.getString("GridViewColumnNumber", "");
			if (!columnNumberPref.equalsIgnoreCase("")) {

				cols = Integer.parseInt(columnNumberPref);
			}
			postAdapter = new PostAdapter(activity, posts,
					storedPosts);
			StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(
					cols, StaggeredGridLayoutManager.VERTICAL);
			postList.setLayoutManager(layoutManager);
			postList.setAdapter(postAdapter);
		}

		// Clearing first keeps repeated calls from stacking several listeners, each of which could
		// start its own page load.
		postList.clearOnScrollListeners();
		postList.addOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) recyclerView
						.getLayoutManager();
				visibleItemCount = postList.getChildCount();
				totalItemCount = manager.getItemCount();
				int[] firstVisibleItemPositions = manager
						.findFirstVisibleItemPositions(null);
				// Only the first span's first visible position is used.
				firstVisiblePosition = firstVisibleItemPositions[0];

				// End of the list reached: fetch the next page.
				if (firstVisiblePosition + visibleItemCount == totalItemCount) {
					// Example: first visible position 15 with 5 child views and 20 items gives 15
					// + 5 == 20, so the next page loads unless a load is already running.
					if (!isLoading)
						if (!skipLoadTask) {

							isLoading = true;
							loadNextPage();
						}
				}

			}
		});
		isLoading = false;
		noRecordLayout.setVisibility(View.GONE);
		postList.setVisibility(View.VISIBLE);
	}

	public void clearSavedPosts() {

		Editor editor = prefs.edit();
		editor.remove("LoginUserProfileFeedArray");
		editor.apply();
	}

	/**
	 * If serialization throws, the editor is applied with nothing put, so the earlier cached feed
	 * stays in place.
	 */
	public void savePosts(ArrayList<Draft> posts) {

		Editor editor = prefs.edit();
		try {

			editor.putString("LoginUserProfileFeedArray",
					SerializationHelper.serialize(posts));
		} catch (IOException e) {
			e.printStackTrace();
		}
		editor.apply();
	}

	/**
	 * Builds a new dialog on every call and fills it with a reversed copy of the list, so [A, B,
	 * C] is shown as C, B, A.
	 */
	public void showFollowList(ArrayList<Notice> followList, String listType) {

		ArrayList<Notice> followArrayList;

		// The latest dialog is kept in a field so that updateFollowingCount and onDestroyView can
		// dismiss it.
		followDialog = new Dialog(getActivity());
		followDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		followDialog.setContentView(R.layout.followerslist_dialog);

		ImageView crossIcon = (ImageView) followDialog
				.findViewById(R.id.uCrossIcon);
		crossIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				followDialog.dismiss();
			}
		});
		TextView followText = (TextView) followDialog
				.findViewById(R.id.FollowText);
		if (listType.equalsIgnoreCase("following")) {

			followText.setText(getActivity().getResources().getString(
					R.string.following_list));
		} else {
			followText.setText(getActivity().getResources().getString(
					R.string.follower_list));
		}

		followArrayList = new ArrayList<Notice>();

		// Show the list in reverse order.
		for (int index = followList.size() - 1; index >= 0; index--)
			followArrayList.add(followList.get(index));

		ListView listView = (ListView) followDialog
				.findViewById(R.id.uListView);
		listView
				.setAdapter(new FollowListAdapter(getActivity(),
						followArrayList, listType));
		followDialog.show();
	}

	/**
	 * Fills the header and feed from preferences without any network request: the name defaults to
	 * "Guest", and the placeholder drawable is shown in a circle when no "UserPhoto" is stored.
	 */
	public void loadSavedProfile() { 
		 
		userNameText.setText(prefs.getString("UserName", "Guest"));

		BitmapRequestBuilder glideRequest ;
		BitmapImageViewTarget glideTarget;
		if (!prefs.getString("UserPhoto", "").equalsIgnoreCase("")) {
			
			glideRequest = Glide.with(getActivity())
					.load(prefs.getString("UserPhoto", "")).asBitmap().centerCrop()
					.placeholder(R.drawable.fb_placeholder);
			 glideTarget = new BitmapImageViewTarget(
					userImage) {
				@Override
				protected void setResource(Bitmap resource) {
					RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory
							.create(getActivity().getResources(), resource);
					circularBitmapDrawable.setCircular(true);
					userImage.setImageDrawable(circularBitmapDrawable);
				}
			};
		}
		else {
			
			glideRequest = Glide.with(getActivity())
					.load(R.drawable.fb_placeholder).asBitmap().centerCrop();
			 glideTarget = new BitmapImageViewTarget(
					userImage) {
				@Override
				protected void setResource(Bitmap resource) {
					RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory
							.create(getActivity().getResources(), resource);
					circularBitmapDrawable.setCircular(true);
					userImage.setImageDrawable(circularBitmapDrawable);
				}
			};
		}
		
		glideRequest.into(glideTarget);
		
		try {

			// The cached feed is shown with skipLoadTask true, so scrolling it never pages. When
			// online, onCreateView starts a page-0 load right after this call, which replaces the
			// list.
			posts = (ArrayList<Draft>) SerializationHelper
					.deserialize(prefs.getString("LoginUserProfileFeedArray",
							null));

			if (posts != null && posts.size() > 0) {

				showPosts(getActivity(), posts, true);
			} else {

				// A retry toast appears only when there is no cached feed and the device is
				// offline.
				if (!AppUtils.isNetworkAvailable(getActivity())) {
					Toast.makeText(getActivity(),
							getResources().getString(R.string.tryagain),
							Toast.LENGTH_LONG).show();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads prefs, so it must run after onCreateView has assigned prefs.
	 */
	public void bindViews() {

		userImage = (ImageView) rootView
				.findViewById(R.id.uUserImageView);
		userNameText = (TextView) rootView
				.findViewById(R.id.uUserName);
		followersText = (TextView) rootView
				.findViewById(R.id.uFollowers);
		followingText = (TextView) rootView
				.findViewById(R.id.uFolllowingTxt);
		postCountText = (TextView) rootView.findViewById(R.id.uPostCount);
		unfollowUsText = (TextView) rootView
				.findViewById(R.id.uUnFollowUs);
		followUsText = (TextView) rootView
				.findViewById(R.id.uFollowUs);
		followersLayout = (LinearLayout) rootView
				.findViewById(R.id.uFollowersLayout);
		followingLayout = (LinearLayout) rootView
				.findViewById(R.id.uFollowingLayout);
		// Reads the same "ProfileID" key and default as profileId.
		String loginUserId = prefs.getString("ProfileID", "0");
		followersLayout.setOnClickListener(this);
		followingLayout.setOnClickListener(this);

		
			String userProfileUrl;
			ProfileLoadTask task;
			if (AppUtils.isNetworkAvailable(getActivity())) {
				// Example: base URL + "profile/b/42" for brand "b" and id "42". With no network
				// the header keeps its layout defaults.
				userProfileUrl = AppUtils.getApiBaseUrl(getActivity()) + "profile/"
						+ Constants.brandName + "/" + loginUserId;
				task = new ProfileLoadTask(getActivity(), userProfileUrl);
				task.execute();
			}
		 
		// Both the follow and the unfollow labels are hidden on this screen.
		unfollowUsText.setVisibility(View.GONE);
		followUsText.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {
		
		case R.id.uFollowersLayout:
			
			// The count texts come from ProfileLoadTask; a count of "0" only shows a toast and
			// starts no request.
			if (followersText.getText().toString().equalsIgnoreCase("0")) {
				Toast.makeText(getActivity(), "No Followers",
						Toast.LENGTH_SHORT).show();
				return;
			}
			String followersUrl = AppUtils.getApiBaseUrl(getActivity()) + "profile/"
					+ Constants.brandName + "/" + profileId + "/followers";
			FollowListTask followersTask = new FollowListTask(getActivity(),
					followersUrl, "followers");
			followersTask.execute();
			break;

		case R.id.uFollowingLayout:

			if (followingText.getText().toString().equalsIgnoreCase("0")) {
				Toast.makeText(getActivity(), "No Following",
						Toast.LENGTH_SHORT).show();
				return;
			}
			String followingUrl = AppUtils.getApiBaseUrl(getActivity()) + "profile/"
					+ Constants.brandName + "/" + profileId + "/following";
			FollowListTask followingTask = new FollowListTask(getActivity(),
					followingUrl, "following");
			followingTask.execute();
			break;

		default:
			break;
		}
	}

	/**
	 * Sets the following count from the list saved in FollowingPrefs, and a null list leaves the
	 * text unchanged. When the count drops to zero, an open list dialog is closed and a toast is
	 * shown.
	 */
	public void updateFollowingCount() {

		followingList = FollowingPrefs.getFollowingList(getActivity());
		if (followingList != null) {
			followingText.setText(followingList.size() + "");
			if (followingList.size() == 0) {
				if (followDialog != null) {
					followDialog.dismiss();
				}
				Toast.makeText(getActivity(), "No Following", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * Confirming deletes the account and notification tables, removes the profile keys and the
	 * cached feed from prefs, clears UserProfilePrefs and hides the logout item, and only then
	 * asks the host to navigate to screen code 13.
	 */
	public void showLogoutDialog() { 
		 
		AlertDialog.Builder alert = new AlertDialog.Builder(
				getActivity());
		alert.setTitle("");
		alert.setMessage(getResources().getString(R.string.logout_message))
				.setCancelable(false)
				.setPositiveButton(getResources().getString(R.string.yes),
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int id) {

								new UserAccountDao(getActivity())
										.deleteAll();
								Editor editor = prefs.edit();
								editor.remove("ProfileID");
								editor.remove("UserName");
								editor.remove("UserPhoto");
								editor.remove("LoginUserProfileFeedArray");
								editor.apply();

								UserProfilePrefs
										.clearUserProfile(getActivity());
								new NotificationDao(getActivity())
										.deleteAll();
								if (logoutMenuItem != null) {

									logoutMenuItem.setVisible(false);
								}

								host.navigateTo(
										13,
										null);
							}
						})
				.setNegativeButton(getResources().getString(R.string.no),
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int id) {

								dialog.cancel();
							}
						});

		AlertDialog alertDialog = alert.create();
		alertDialog.show();
	}

	/**
	 * Each of these three methods passes the action to the adapter and does nothing before the
	 * first feed has been shown.
	 */
	public void downloadImage() {

		if (postAdapter != null) {

			postAdapter.downloadImage();
		}
	}

	public void setAsWallpaper() {

		if (postAdapter != null) {

			postAdapter.setAsWallpaper();
		}
	}

	public void sharePost() {

		if (postAdapter != null) {

			postAdapter.sharePost();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected would not
		// be called.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		// The menu is inflated only when Constants.currentScreen is 35. Otherwise logoutMenuItem
		// stays null, so its users check it for null first.
		if (Constants.currentScreen == 35) {

			inflater.inflate(R.menu.menu_userfragment, menu);
			logoutMenuItem = menu.findItem(R.id.ulogout);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.user_profile, container, false);
		// The hosting activity must implement NavigationCallback, or this cast throws.
		host = ((NavigationCallback) getActivity());
		host.showTitle(getActivity().getResources().getString(
				R.string.user_profile));

		// prefs, postList, noRecordLayout and swipeRefresh are set before bindViews and before any
		// task, since both read them.
		prefs = getActivity().getSharedPreferences("pref", Context.MODE_PRIVATE);
		profileId = prefs.getString("ProfileID", "0");
		postList = (RecyclerView) rootView.findViewById(R.id.uPostList);
		noRecordLayout = (LinearLayout) rootView
				.findViewById(R.id.uNoRecordFoundLayout);
		swipeRefresh = (SwipeRefreshLayout) rootView
				.findViewById(R.id.swipeRefreshLayout);
	 
		bindViews();

		// Fragment fields outlive its view, so the paging state is reset each time the view is
		// created.
		page = 0;
		posts = null;
		postAdapter = null;

		if (AppUtils.isNetworkAvailable(getActivity())) {

			loadSavedProfile();
			FeedLoadTask loadTask = new FeedLoadTask(getActivity(),
					buildFeedUrl());
			loadTask.execute(AppUtils
					.getApiBaseUrl(getActivity()));
		} else {

			loadSavedProfile();
		}

		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {

				if (AppUtils.isNetworkAvailable(getActivity())) {

					FeedLoadTask loadTask;
					// Setting page to 0 makes showFeed replace the list. When offline, the spinner
					// is simply stopped.
					page = 0;
					loadTask = new FeedLoadTask(getActivity(),
							buildFeedUrl());
					loadTask.execute(AppUtils
							.getApiBaseUrl(getActivity()));
				} else {

					swipeRefresh.setRefreshing(false);
				}
			}
		});

		return rootView;
	}

	@Override
	public void onDestroyView() {
		
		super.onDestroyView();
		// Closes a follow list dialog that is still open when the view goes away.
		if (followDialog != null && followDialog.isShowing())

		{
			followDialog.dismiss();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId())

		{
		case R.id.ulogout:

			showLogoutDialog();
			break;

		// The home action hides the logout item, navigates to screen code 13 and deletes the files
		// under the app's images folder.
		case android.R.id.home:

			if (logoutMenuItem != null) {

				logoutMenuItem.setVisible(false);
			}
			host.navigateTo(
					13, null);
			AppUtils.deleteFilesIn(getActivity(),
					"/data/AlmeRa/images/");

			break;
		}
		// Returns true for every item, including ones not handled above.
		return true;
	}
}
