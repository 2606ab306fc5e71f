/*
 * Shows a paged, staggered-grid feed of posts fetched from the "like/" endpoint, and keeps a copy
 * in shared preferences for offline display. onCreateView calls loadFeed, which shows the cached
 * list and, when online, starts a FeedLoadTask for page 0. Each task's handleResult copies flags
 * from the local PostDao into the fetched posts, appends them to likedIdeas, redraws through
 * showIdeas and rewrites the cache. Scrolling to the end calls loadNextPage, which bumps pageIndex
 * and starts another task, and the shared loading flag gates these scroll-triggered requests.
 * Pull-to-refresh resets pageIndex to 0, so the next result replaces the list.
 */
package com.AlmeRa.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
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
import java.util.ArrayList;

public class MostLikedFragment extends Fragment {

    /**
     * Scroll metrics refreshed on each onScrolled call. The end of the list is reached when
     * firstVisibleItem + visibleItemCount equals totalItemCount.
     */
    int firstVisibleItem, visibleItemCount, totalItemCount;
    /**
     * The scroll listener starts a request only while this is false. It is set just before
     * loadNextPage runs and cleared by handleResult, by showIdeas, and by loadNextPage when
     * offline.
     */
    Boolean loading = true;
    PostDao likedIdeasDb;
    RecyclerView recyclerView;
    LinearLayout noRecordLayout;
    /**
     * Posts accumulated across pages. loadFeed and a readable page-0 result set it to null, and
     * the next fetched list then replaces it. It is also what gets serialized into the cache.
     */
    ArrayList<Draft> likedIdeas = new ArrayList<Draft>();
    /**
     * Null means showIdeas must build a new adapter and layout manager. Otherwise showIdeas only
     * notifies the existing adapter of changes.
     */
    PostAdapter ideaAdapter;
    View rootView;
    ProgressDialog progressDialog;
    NavigationCallback navigator;
    SwipeRefreshLayout swipeRefreshLayout;
    SharedPreferences preferences;
    /**
     * Last relative path built by buildRequestUrl.
     */
    String requestUrl = "";
    /**
     * Page number sent to the server. A result for 0 replaces the list, and higher values append
     * to it.
     */
    int pageIndex = 0;
    /**
     * Column count read from preferences under "GridViewColumnNumber". An empty value means one
     * column.
     */
    String gridColumns = "";

    /**
     * Increments before building the URL, so the first call after loadFeed requests page 1.
     * Offline nothing is requested: the page stays and paging is re-armed.
     */
    private void loadNextPage() {
        if (AppUtils.isNetworkAvailable(getActivity())) {
            pageIndex = pageIndex + 1;
            new FeedLoadTask(getActivity(), buildRequestUrl()).execute(new String[]{AppUtils.getApiBaseUrl(getActivity())});
        } else {
            loading = false;
            Toast.makeText(getActivity(), getResources().getString(R.string.noInternetConnection), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds the relative path like/<brandName>/20/<pageIndex>/; page 2, for example, gives
     * like/<brandName>/20/2/. ApiClient joins it to the base URL. The path is stored in requestUrl
     * as well as returned, and on an exception the empty string is returned.
     */
    private String buildRequestUrl() {
        requestUrl = "";

        try {
            StringBuilder str = new StringBuilder();
            str.append("like/");
            str.append(Constants.brandName);
            str.append("/");
            str.append("20");
            str.append("/");
            str.append(pageIndex);
            str.append("/");
            requestUrl = str.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return requestUrl;
    }

    /**
     * Raw-typed AsyncTask that fetches one page off the UI thread and applies it on the UI thread.
     * doInBackground and onPostExecute only cast their arguments and forward them to fetchPage and
     * handleResult.
     */
    private class FeedLoadTask extends AsyncTask {

        String url;
        Activity activity;

        public FeedLoadTask(Activity activity, String newUrl) {
            this.activity = activity;
            url = newUrl;
        }

        /**
         * Calls ApiClient with the base URL passed to execute and the path captured at
         * construction. Any exception is logged and yields an empty string rather than null.
         */
        protected String fetchPage(String... urls) {
            String response = "";
            try {
                response = new ApiClient()
                        .fetchWithSuffix(urls[0], url);
            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }
            return response;
        }


        /**
         * Runs on the UI thread. The loading flag, the dialog and the refresh spinner are cleared
         * first so they stop even when the result is null.
         */
        protected void handleResult(String result) {
            super.onPostExecute(result);
            loading = false;

            if ((progressDialog != null) && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            try {
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (result == null) {
                return;
            }

            // Parsed posts. When this is null or empty, only the visibility branches further down
            // apply.
            ArrayList<Draft> freshList = JsonParser.parsePosts(result, activity);

            // Dropping the list and adapter here makes showIdeas build a fresh adapter for page 0,
            // once that page could be read.
            if (pageIndex == 0 && freshList != null) {
                clearFeedCache();
                likedIdeas = null;
                ideaAdapter = null;
            }

            ArrayList<Draft> dbPosts = loadLikedIdeasFromDb(activity);

            if ((freshList != null) && (freshList.size() > 0)) {
                if ((dbPosts != null) && (dbPosts.size() > 0)) {
                    // For every fetched post, archived and active are copied from each stored post
                    // with an equal getStatus value, so the last matching stored post wins.
                    for (Draft freshPost : freshList) {
                        for (Draft dbPost : dbPosts) {
                            if (freshPost.getStatus() == dbPost.getStatus()) {
                                freshPost.setArchived(dbPost.getArchived());
                                freshPost.setActive(dbPost.getActive());
                            }
                        }
                    }
                }

                // Later pages append to the existing list. When that list is empty, or was just
                // dropped for page 0, the fetched list itself becomes likedIdeas.
                if ((likedIdeas != null) && (likedIdeas.size() > 0)) {
                    for (int i = 0; i < freshList.size(); i++) {
                        likedIdeas.add(freshList.get(i));
                    }
                } else {
                    try {
                        likedIdeas = freshList;
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }

                showIdeas(activity, likedIdeas, false);
                // Rewrites the cache with the whole accumulated list, not only this page.
                saveFeedCache(likedIdeas);
            } else if ((likedIdeas != null) && (likedIdeas.size() > 0)) {
                noRecordLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                noRecordLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }

            // Replaces the listener set in loadFeed. This one resets pageIndex before the
            // network check, not after.
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    pageIndex = 0;
                    if (AppUtils.isNetworkAvailable(getActivity())) {
                        new FeedLoadTask(getActivity(), buildRequestUrl()).execute(new String[]{AppUtils.getApiBaseUrl(getActivity())});
                    } else {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            });
        }

        protected void onPreExecute() {
            super.onPreExecute();
            // The blocking dialog appears only for later pages and never during a pull-to-refresh.
            // Page 0 relies on the refresh spinner or the cached list instead.
            if (pageIndex != 0) {
                if (!(swipeRefreshLayout.isRefreshing())) {
                    progressDialog = new ProgressDialog(activity);
                    progressDialog.setMessage("Please Wait...");
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();
                }
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchPage((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            handleResult((String) o);
        }
    }

    /**
     * Opens PostDao, reads the liked or favorite posts and releases the DAO. A
     * NullPointerException leaves the result null, and showIdeas then requests the next page
     * instead of drawing.
     */
    public ArrayList<Draft> loadLikedIdeasFromDb(Activity activity) throws NullPointerException {
        ArrayList<Draft> storedIdeas = null;
        try {
            likedIdeasDb = new PostDao(activity);
            storedIdeas = likedIdeasDb.getLikedOrFavoritePosts();
            likedIdeasDb.release();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return storedIdeas;
    }

    /**
     * Deserializes the list saved by saveFeedCache under "MostLikedPostFeedArray" and shows it
     * with fromCache true, so its scroll listener never requests pages. An absent or empty cache
     * while offline shows a try-again toast, and read errors are only printed.
     */
    public void loadCachedFeed() {
        try {
            String serializedString = preferences.getString("MostLikedPostFeedArray", null);
            likedIdeas = (ArrayList<Draft>) SerializationHelper.deserialize(serializedString);

            if ((likedIdeas != null) && (likedIdeas.size() > 0)) {
                showIdeas(getActivity(), likedIdeas, true);
            } else {
                if (!AppUtils.isNetworkAvailable(getActivity())) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.tryagain), Toast.LENGTH_LONG).show();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the adapter from ideas plus the stored database posts when ideaAdapter is null, and
     * otherwise only notifies the existing adapter. It then adds a scroll listener and clears
     * loading so paging can start.
     */
    public void showIdeas(final Activity activity, final ArrayList<Draft> ideas, final Boolean fromCache) {
        final ArrayList<Draft> dbIdeas = loadLikedIdeasFromDb(activity);
        if (dbIdeas == null) {
            loadNextPage();
            return;
        }

        if (ideaAdapter != null) {
            ideaAdapter.notifyDataSetChanged();
        } else {
            try {
                int columns = 1;

                gridColumns = preferences.getString("GridViewColumnNumber", "");

                if (!gridColumns.equalsIgnoreCase("")) {
                    columns = Integer.parseInt(gridColumns);
                }

                ideaAdapter = new PostAdapter(activity, ideas, dbIdeas);
                StaggeredGridLayoutManager layoutManager =
                        new StaggeredGridLayoutManager(columns, StaggeredGridLayoutManager.VERTICAL);

                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(ideaAdapter);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        try {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrolled(RecyclerView recyclerView,
                                       int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();

                    //List of items currently visible.
                    visibleItemCount = MostLikedFragment.this.recyclerView.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    firstVisibleItem = layoutManager.findFirstVisibleItemPositions(null)[0];

                    // Fires when the last item is on screen: for example, first visible position
                    // 12 plus 8 visible children equals 20 items. Only the first span's first
                    // visible position is used.
                    if (((firstVisibleItem + visibleItemCount) == totalItemCount)) {
                        if (!loading && !fromCache) {
                            // Blocks further requests until the page's result arrives or
                            // loadNextPage finds no network.
                            loading = true;
                            loadNextPage();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Cleared after the listener is attached, so the next end-of-list scroll may request a
            // page.
            loading = false;
            noRecordLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the list serialized as a string. If serialization fails, nothing new is put, but
     * apply still runs.
     */
    public void saveFeedCache(ArrayList<Draft> postList) {
        SharedPreferences.Editor edit = preferences.edit();
        try {
            edit.putString("MostLikedPostFeedArray", SerializationHelper.serialize(postList));
        } catch (IOException e) {
            e.printStackTrace();
        }
        edit.apply();
    }

    /**
     * When online, the cache is shown immediately and page 0 is then fetched. A page-0 result that
     * can be read discards that cache and replaces it. When offline, only the cache is shown.
     */
    public void loadFeed() {
        if (AppUtils.isNetworkAvailable(getActivity())) {
            pageIndex = 0;
            likedIdeas = null;
            ideaAdapter = null;
            loadCachedFeed();
            new FeedLoadTask(getActivity(), buildRequestUrl()).execute(new String[]{AppUtils.getApiBaseUrl(getActivity())});
        } else {
            loadCachedFeed();
        }

        // Registered on every loadFeed call. handleResult later replaces it with its own listener.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (AppUtils.isNetworkAvailable(getActivity())) {
                    // Pull-to-refresh requests page 0 again, which replaces the list.
                    pageIndex = 0;
                    new FeedLoadTask(getActivity(), buildRequestUrl()).execute(new String[]{AppUtils.getApiBaseUrl(getActivity())});
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * setAsWallpaper, sharePost and downloadImage forward to the adapter only once it exists;
     * before that they do nothing.
     */
    public void setAsWallpaper() {
        if (ideaAdapter != null) {
            ideaAdapter.setAsWallpaper();
        }
    }

    public void sharePost() {
        if (ideaAdapter != null) {
            ideaAdapter.sharePost();
        }
    }

    public void downloadImage() {
        if (ideaAdapter != null) {
            ideaAdapter.downloadImage();
        }
    }

    /**
     * Removes the cached list. handleResult calls this when a readable page-0 result is about to
     * replace the list.
     */
    public void clearFeedCache() {
        SharedPreferences.Editor edit = preferences.edit();
        edit.remove("MostLikedPostFeedArray");
        edit.apply();
    }


    /**
     * Rebuilds the adapter for the list held in memory, flagged as from cache so scrolling does
     * not fetch more pages.
     */
    public void restoreCachedFeed() {
        if (likedIdeas != null) {
            ideaAdapter = null;
            showIdeas(getActivity(), likedIdeas, true);
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.gridview_main, container, false);

        // The host activity must implement NavigationCallback, or this cast throws
        // ClassCastException.
        navigator = (NavigationCallback) getActivity();

        // Preferences and all three views must be set before loadFeed, which uses each of them.
        preferences = getActivity().getSharedPreferences("pref", Context.MODE_PRIVATE);

        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.activity_main_swipe_refresh_layout);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.uPostList);

        noRecordLayout = (LinearLayout) rootView.findViewById(R.id.uNoRecordFoundLayout);

        loadFeed();

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops a page dialog on pause. handleResult checks for null before dismissing it.
        if ((progressDialog != null) && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        try {
            // Reports a screen view to the analytics tracker; failures are only printed.
            AnalyticsApplication.getTracker(getActivity()).setScreenName("MostLikedIdeasFragment");

            AnalyticsApplication.getTracker(getActivity()).send(new HitBuilders.ScreenViewBuilder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
