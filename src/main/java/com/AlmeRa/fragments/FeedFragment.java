/*
 * Shows the post feed as a staggered grid and pages it in from the API in 20-post pages, using the
 * JSON of the last feed kept in SharedPreferences as a cache. refresh() first shows the cached
 * list and then starts a FeedLoadTask for page 0. That task's onPostExecute parses the response
 * and copies the archived and active flags from the locally stored liked or favorite posts onto
 * matching new posts. It then appends the posts or replaces the list, redraws through showPosts
 * and writes the list back to the cache. Scrolling to the last item, pulling to refresh or
 * shuffling starts further loads. The pageNumber, loading, posts and adapter fields are shared by
 * all of these paths.
 */
package com.AlmeRa.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.AlmeRa.adapter.PostAdapter;
import com.AlmeRa.database.PostDao;
import com.AlmeRa.gen.R;
import com.AlmeRa.main.AnalyticsApplication;
import com.AlmeRa.model.Draft;
import com.AlmeRa.navigation.NavigationCallback;
import com.AlmeRa.utils.ApiClient;
import com.AlmeRa.utils.AppUtils;
import com.AlmeRa.utils.Constants;
import com.AlmeRa.utils.JsonParser;
import com.AlmeRa.utils.SerializationHelper;
import com.google.android.gms.analytics.HitBuilders;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class FeedFragment extends android.support.v4.app.Fragment  {

    View feedView;
	PostDao postDatabase;
    PostAdapter adapter;
    RecyclerView postList;
    LinearLayout emptyLayout;
    /**
     * Page index placed in the feed path. Page 0 is the only page whose arrival replaces the cache
     * and the list; every later page is appended.
     */
    int pageNumber = 0;
    /**
     * Gate for scroll paging. It is set true while a request is in flight and reset in
     * onPostExecute, so one scroll position cannot start a second load before the first returns.
     */
    Boolean loading = true;
    /**
     * Posts currently bound to the adapter. It is null after refresh() or clearPosts() until new
     * data arrives.
     */
    ArrayList<Draft> posts = new ArrayList<Draft>();
    int visibleCount;
    int totalCount;
    int firstVisible;
    String feedUrl = "";
    Handler handler = null;
    Handler destroyHandler = null;
    Runnable delayedTask = null;
    Runnable cleanupTask = null;
    SwipeRefreshLayout swipeLayout;
    /**
     * Once shuffleFeed() has run, this flag stays true in the shown code, and loadNextPage() then
     * requests another random week instead of the next page.
     */
    Boolean shuffling = false;
    ProgressDialog progressDialog;
    int lastFirstVisible = 0;
    NavigationCallback host;
    SharedPreferences prefs;
    String columnSetting = "";

    /**
     * The refresh runs here rather than in onCreateView because it needs prefs, swipeLayout and
     * postList, which onCreateView assigns first.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        refresh();
    }

    /**
     * Called when the user scrolls to the bottom, or when showPosts finds no stored posts. Without
     * a network it only clears the loading flag and shows a toast, so a later scroll can try
     * again. Exceptions are printed and swallowed.
     */
    private void loadNextPage()
    {
        try {
            if (shuffling) {
                if (AppUtils.isNetworkAvailable(getActivity())) {
                    shuffleFeed();
                } else{
                    loading = false;
                    Toast.makeText(getActivity(), getResources().getString(R.string.noInternetConnection), Toast.LENGTH_LONG).show();
                }
            } else {
                if (AppUtils.isNetworkAvailable(getActivity())) {
                    // The page index is advanced before the URL is built, so a current page of 2
                    // requests page 3.
                    pageNumber++;
                    new FeedLoadTask(getActivity(), buildFeedUrl()).execute(AppUtils.getApiBaseUrl(getActivity()));
                } else{
                    loading = false;
                    Toast.makeText(getActivity(), getResources().getString(R.string.noInternetConnection), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the relative feed path, with 20 posts per page. For page 3 it gives "feed/" + brand
     * name + "/20/3/". The result is also kept in feedUrl.
     */
    private String buildFeedUrl()
    {
        feedUrl = "";
        try {
            feedUrl = "feed/" + Constants.brandName + "/20/" + pageNumber + "/";
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return feedUrl;
    }

    /**
     * Opens the local post database, reads the liked or favorite posts and releases the database
     * again. It returns null if a NullPointerException occurs, for example when the activity is
     * null.
     */
    public ArrayList<Draft> loadStoredPosts(Activity activity) throws NullPointerException
    {
        ArrayList<Draft> results = null;
        try
        {
            postDatabase = new PostDao(activity);
            results = postDatabase.getLikedOrFavoritePosts();
            postDatabase.release();
        }
        catch (NullPointerException ex)
        {
            ex.printStackTrace();
        }
        return results;
    }

    /**
     * Restarts the feed at page 0. Without a network it only shows the cache, but the
     * pull-to-refresh listener is installed in both cases.
     */
    public void refresh()
    {
        if (AppUtils.isNetworkAvailable(getActivity())) {
            pageNumber = 0;
            // The list and adapter are dropped so that showPosts builds a fresh adapter for the
            // cached or downloaded data.
            posts = null;
            adapter = null;
            // A missing or "0" ProfileID starts a background request that creates a profile.
            if (prefs.getString("ProfileID", "0").equalsIgnoreCase("0")) {
                AppUtils.ProfileIdTask profileTask = new AppUtils.ProfileIdTask(getActivity());
                profileTask.execute(AppUtils.getImageBaseUrl(getActivity()) + Constants.createProfilePath);
            }
            // The cached list is shown at once, and the page 0 download then replaces it in
            // onPostExecute.
            loadFromCache();
            new FeedLoadTask(getActivity(), buildFeedUrl()).execute(AppUtils.getApiBaseUrl(getActivity()));
        } else
        {
            loadFromCache();
        }

        // A pull gesture advances to the next page rather than reloading page 0. So the pull
        // appends older posts and does not replace the list.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {

            @Override
            public void onRefresh() {
                if (AppUtils.isNetworkAvailable(getActivity())) {
                    pageNumber++;
                    new FeedLoadTask(getActivity(), buildFeedUrl()).execute(AppUtils.getApiBaseUrl(getActivity()));
                }
                else
                {
                    swipeLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Binds results to the grid. Reset is true for cached or redrawn lists, and the scroll
     * listeners added here then never trigger paging. It is false for freshly downloaded lists.
     */
    public void showPosts(final Activity activity, ArrayList<Draft> results, final Boolean reset)
    {
        ArrayList<Draft> storedPosts = loadStoredPosts(activity);
        // A null result from the stored-post query skips drawing and requests the next page
        // instead. When not shuffling, this also increments pageNumber.
        if (storedPosts == null)
        {
            loadNextPage();
            return;
        }
        else {
            // An existing adapter is only told that its data changed. This relies on it holding
            // the same list object that onPostExecute appended to.
            if (adapter != null)
            {
                adapter.notifyDataSetChanged();
            }
            else {
                try {
                    // The column count comes from the GridViewColumnNumber preference. An empty
                    // value gives 1 column and "2" gives 2. A non-numeric value makes parseInt
                    // throw before the adapter is created, and the catch leaves the list unbound.
                    columnSetting = prefs.getString("GridViewColumnNumber", "");
                    int columns = 1;
                    if (!columnSetting.equalsIgnoreCase(""))
                    {
                        columns = Integer.parseInt(columnSetting);
                    }
                    adapter = new PostAdapter(activity,results, storedPosts);
                    StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(columns, StaggeredGridLayoutManager.VERTICAL);
                    postList.setLayoutManager(layoutManager);
                    postList.setAdapter(adapter);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
            try {

                // addOnScrollListener appends to the RecyclerView's listeners, so each call to
                // showPosts adds another listener alongside the earlier ones.
                postList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();

                        visibleCount = (postList.getChildCount());
                        totalCount = layoutManager.getItemCount();
                        firstVisible = layoutManager.findFirstVisibleItemPositions(null)[0];

                        // The end of the list is reached when the first visible position plus the
                        // number of attached children equals the item count. For example, 10 + 6
                        // == 16 for a 16-item list triggers the next page.
                        if ((firstVisible + visibleCount) == totalCount) {
                            if (!loading && !reset) {
                                loading = true;
                                loadNextPage();
                            }
                        }

                        lastFirstVisible = firstVisible;
                    }
                });

                // Clearing the flag here re-enables scroll paging once the list is drawn.
                loading = false;
                emptyLayout.setVisibility(View.GONE);
                postList.setVisibility(View.VISIBLE);

                // setOnRefreshListener replaces any earlier listener, so only the most recently
                // installed one reacts to a pull.
                swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        if (AppUtils.isNetworkAvailable(getActivity())) {
                            pageNumber++;
                            new FeedLoadTask(getActivity(), buildFeedUrl()).execute(AppUtils.getApiBaseUrl(getActivity()));

                        } else {
                            swipeLayout.setRefreshing(false);
                        }
                    }
                });

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // This block runs on every path that does not return early, so when stored posts exist it
        // registers a second set of the same scroll and refresh listeners.
        try {

            postList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();

                    visibleCount = (postList.getChildCount());
                    totalCount = layoutManager.getItemCount();
                    firstVisible = layoutManager.findFirstVisibleItemPositions(null)[0];

                    if ((firstVisible + visibleCount) == totalCount) {
                        if (!loading && !reset) {
                            loading = true;
                            loadNextPage();
                        }
                    }

                    lastFirstVisible = firstVisible;
                }
            });

            loading = false;
            emptyLayout.setVisibility(View.GONE);
            postList.setVisibility(View.VISIBLE);

            swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                @Override
                public void onRefresh() {
                    if (AppUtils.isNetworkAvailable(getActivity())) {
                        pageNumber++;
                        new FeedLoadTask(getActivity(), buildFeedUrl()).execute(AppUtils.getApiBaseUrl(getActivity()));

                    } else {
                        swipeLayout.setRefreshing(false);
                    }
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Serializes the whole current list into one string preference, which loadFromCache reads
     * back. If serialization throws, apply() still runs with no pending change.
     */
    public void saveCachedPosts(ArrayList<Draft> results)
    {
        SharedPreferences.Editor editor = prefs.edit();
        try {
            editor.putString("PostDataFeedArray", SerializationHelper.serialize(results));
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
        editor.apply();
    }

    /**
     * Restores the list saved by saveCachedPosts. On a deserialization error posts keeps whatever
     * value it had, and only a non-empty list is drawn.
     */
    public void loadFromCache()
    {
        try {
            posts = (ArrayList<Draft>) SerializationHelper.deserialize(prefs.getString("PostDataFeedArray", null));
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
        catch (ClassNotFoundException ex)
        {
            ex.printStackTrace();
        }
        if (posts != null && posts.size() > 0) {
            // Reset is true so the cached list does not start paging on scroll before the live
            // page 0 has arrived.
            showPosts(getActivity(), posts, true);
        }
    }

    /**
     * Fetches one feed path from the API base URL passed to execute(). It merges the result into
     * the fragment's list on the UI thread, and it reads and writes the fragment's fields
     * directly.
     */
    private class FeedLoadTask extends AsyncTask<String, Void, String> {

        Activity activity;
        String url;

        public FeedLoadTask(Activity activity, String urlString)
        {
            this.activity = activity;
            this.url = urlString;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            try {
                // The first page loads without a dialog. Later pages show a blocking dialog,
                // unless the swipe layout is already showing its own refresh spinner.
                if (!(pageNumber == 0)) {
                    if (!(swipeLayout == null)) {
                        if (!swipeLayout.isRefreshing()) {
                            progressDialog = new ProgressDialog(activity);
                            progressDialog.setMessage("Please Wait...");
                            progressDialog.setCanceledOnTouchOutside(false);
                            progressDialog.show();
                        }
                    }
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

        /**
         * Any failure in the request becomes a null response, which onPostExecute treats like an
         * empty result.
         */
        @Override
        protected String doInBackground(String... param)
        {
                String response = "";
                try {
                    ApiClient client = new ApiClient();
                    response = client.fetchWithSuffix(param[0], url);
                }
                catch (Exception ex)
                {
                    Log.d("Background Task", ex.toString());
                    response = null;
                }
                return response;
        }

        @Override
        protected void onPostExecute(String results) {
            super.onPostExecute(results);
            // The flag is cleared before anything else, so paging is unlocked even when the
            // response is null or empty.
            loading = false;
            try {
                if (!(progressDialog == null)) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                if (!(swipeLayout == null)) {
                    swipeLayout.setRefreshing(false);
                }

            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            // A null response or an empty JSON array skips all list changes. The dialog and the
            // spinner have already been dismissed above.
            if (!(results == null) && !results.equalsIgnoreCase("[]")) {

                ArrayList<Draft> newPosts = JsonParser.parsePosts(results, activity);
                try {
                    if (pageNumber == 0 && newPosts != null) {
                        // A first page that could be read replaces the cached data
                        clearCache();
                        posts = null;
                        adapter = null;
                    }
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }

                // Matching is by equal status values. Each new post takes the archived and active
                // flags of every stored post that matches, and the last match wins.
                ArrayList<Draft> storedPosts = loadStoredPosts(activity);
                if (!(newPosts == null || newPosts.size() == 0)) {
                    if (!(storedPosts == null || storedPosts.size() <= 0)) {
                        for (Draft value : newPosts) {
                            for (Draft storedValue : storedPosts) {
                                if (value.getStatus() == storedValue.getStatus()) {
                                    value.setArchived(storedValue.getArchived());
                                    value.setActive(storedValue.getActive());
                                }
                            }
                        }
                    }
                    // Later pages are appended one by one to the existing list. The adapter
                    // created earlier then sees them through notifyDataSetChanged.
                    if (!(posts == null || posts.size() <= 0)) {
                        for (int i = 0; i < newPosts.size(); i++){
                            posts.add(newPosts.get(i));
                        }
                    } else {
                        try {
                            posts = newPosts;
                        }
                        catch (NullPointerException ex)
                        {
                            ex.printStackTrace();
                        }
                    }

                    // Reset is false so this list pages on scroll, and the merged list becomes the
                    // new cache.
                    showPosts(activity, posts, false);
                    saveCachedPosts(posts);
                }
                else if (!(posts == null) && posts.size() > 0)
                {
                    // No new posts, but earlier posts exist, so the list stays visible and the
                    // empty view stays hidden.
                    emptyLayout.setVisibility(View.GONE);
                }
                else
                {
                    // There is nothing to show at all, so the empty view replaces the list and the
                    // method returns before the list is made visible again.
                    emptyLayout.setVisibility(View.VISIBLE);
                    postList.setVisibility(View.GONE);
                    return;
                }
                postList.setVisibility(View.VISIBLE);
            }


        }


    }


    /**
     * Removes the cached feed so that the next page 0 starts from the downloaded data only.
     */
    public void clearCache()
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("PostDataFeedArray");
        editor.apply();
    }

    /**
     * Requests posts for a random seven-day window, chosen between a fixed start day and the
     * current time. It also records a Shuffle analytics event.
     */
    public void shuffleFeed()
    {
        shuffling = true;
        //Create a random day for the data
        long shuffleTime = Calendar.getInstance().getTimeInMillis();
        Calendar startCal = Calendar.getInstance();
        startCal.set(Calendar.DAY_OF_MONTH, 1);
        startCal.set(Calendar.MONTH, Calendar.MAY);
        startCal.set(Calendar.YEAR, 2015);
        long startTime = startCal.getTimeInMillis();
        // Math.random() is in [0, 1), so the picked time is uniform from the start day up to, but
        // not including, now.
        long dateMills = startTime + (long)(Math.random() * (shuffleTime - startTime));
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);

        String todayDate = formatter.format(dateMills);
        Calendar weekDate = Calendar.getInstance();
        weekDate.setTimeInMillis(dateMills);
        // The window runs from seven days before the picked day to the picked day, both formatted
        // as dd-MMM-yyyy with English month names.
        weekDate.add(Calendar.DAY_OF_YEAR, -7);

        String beforeDate = formatter.format(weekDate.getTime());

        String parameter = "feed/" + Constants.brandName + "/bydate/" + beforeDate + "/" + todayDate;
        Log.e("parameter", parameter);
        // Raising page 0 to 1 keeps onPostExecute from clearing the cache and the list. The
        // shuffled posts are appended, and the loading dialog is shown.
        if (pageNumber == 0)
        {
            pageNumber = 1;
        }
        new FeedLoadTask(getActivity(), parameter).execute(AppUtils.getApiBaseUrl(getActivity()));

        try {
            AnalyticsApplication.getTracker(getActivity()).send(new HitBuilders.EventBuilder().setCategory("Feed").setAction("Shuffle").build());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Drops the list and adapter so the next showPosts call builds a new adapter. The views are
     * left as they are.
     */
    public void clearPosts()
    {
        if (posts != null) {
            posts = null;
            adapter = null;

        }
    }

    /**
     * Rebuilds the adapter and layout manager for the current list. This means the column
     * preference is read again, and the list is drawn with reset true.
     */
    public void redrawPosts()
    {
        if (posts != null) {
            adapter = null;
            showPosts(getActivity(), posts, true);
        }
    }

    /**
     * Inflates the grid layout and caches the views and the preferences that refresh() and
     * showPosts later depend on.
     */
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {


        feedView = inflater.inflate(R.layout.gridview_main,container, false);


        postList = (RecyclerView) feedView.findViewById(R.id.uPostList);

        emptyLayout = (LinearLayout) feedView.findViewById(R.id.uNoRecordFoundLayout);
        swipeLayout = (SwipeRefreshLayout) feedView.findViewById(R.id.activity_main_swipe_refresh_layout);
        // The host activity must implement NavigationCallback, or this cast throws
        // ClassCastException.
        host = (NavigationCallback) getActivity();
        prefs = getActivity().getSharedPreferences("pref", Context.MODE_PRIVATE);
		return feedView;

	}

    /**
     * This call and the two below forward to the adapter and do nothing before an adapter exists.
     */
    public void sharePost()
    {
        if (adapter != null) {
            adapter.sharePost();
        }
    }

    public void downloadImage()
    {
        if (adapter != null) {
            adapter.downloadImage();
        }
    }

    public void setAsWallpaper()
    {
       if (adapter != null) {
            adapter.setAsWallpaper();
       }
    }
	
	/**
	 * Removes any pending cleanupTask once the view is destroyed, so it cannot run against views
	 * that no longer exist.
	 */
	@Override
    public void onDestroyView() {
		
        super.onDestroyView();
		if (destroyHandler != null)
		{
			 destroyHandler.removeCallbacks(cleanupTask);


		}
    }


	
	/**
	 * Dismisses a showing progress dialog when the fragment pauses. The field is cleared only when
	 * the dialog was showing.
	 */
	@Override
    public void onPause(){
        super.onPause();
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }

    }

	/**
	 * Each time the fragment starts, it reports a screen view to the analytics tracker, and any
	 * tracker failure is printed and ignored.
	 */
	@Override
	public void onStart(){

		super.onStart();
        try {
            AnalyticsApplication.getTracker(getActivity()).setScreenName("LatestIdeasFragment");
            AnalyticsApplication.getTracker(getActivity()).send(new HitBuilders.ScreenViewBuilder().build());

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


	/**
	 * Returns true for every menu item, which marks it as handled here without any action being
	 * taken.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();

		return true;
	}


}
