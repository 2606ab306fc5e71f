/*
 * Shows one user's profile: a header with name, round avatar, follower, following and post counts
 * plus follow and unfollow buttons, and below it a paged grid of that user's posts. onCreateView
 * starts two background requests, one for a page of posts and one for the profile summary. Without
 * a network it falls back to the post list serialized into shared preferences. Each feed page gets
 * flags from locally stored posts, is appended to the shared posts list, then shown and saved
 * again. A scroll listener and pull-to-refresh request further pages through the shared page
 * counter, while follow and unfollow post a JSON request and update the buttons and count on
 * success.
 */
package com.AlmeRa.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.AlmeRa.adapter.PostAdapter;
import com.AlmeRa.database.PostDao;
import com.AlmeRa.gen.R;
import com.AlmeRa.model.Draft;
import com.AlmeRa.model.Listing;
import com.AlmeRa.model.Notice;
import com.AlmeRa.navigation.NavigationCallback;
import com.AlmeRa.utils.ApiClient;
import com.AlmeRa.utils.AppUtils;
import com.AlmeRa.utils.Constants;
import com.AlmeRa.utils.JsonParser;
import com.AlmeRa.utils.SerializationHelper;
import com.AlmeRa.utils.prefs.FollowingPrefs;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/* Class for showing all the posts of a user in grid view */

public class ProfileFragment extends Fragment {

    View rootView;
    NavigationCallback navigationListener;

    RecyclerView postList;
    TextView userNameView;
    TextView followersCountView;
    TextView followingText;
    TextView postCountView;
    TextView followButton;
    TextView unfollowButton;
    TextView noRecordFound;
    LinearLayout followersLayout;
    LinearLayout followingLayout;
    ImageView userImage;
    SwipeRefreshLayout swipeRefreshLayout;

    Bundle arguments;
    PostAdapter adapter;
    PostDao feedStore;
    ProgressDialog progressDialog;
    Bundle requestBundle;

    /**
     * Id of the profile being shown, taken from the PROFILE_ID argument; it goes into the feed and
     * summary URLs, the follow requests and the offline author check.
     */
    String profileId ="0";
    String userImageUrl;
    String userName;
    /**
     * Raw GridViewColumnNumber preference; an empty string means no column count was saved.
     */
    String columnNumber = "";
    String ownProfileId = "";
    String savedFollowId = "";

    /**
     * Keeps the scroll listener from starting overlapping page loads. It is set true when a load
     * starts and cleared when a result is handled, when posts are shown, or when the next page
     * can't be requested offline. It starts true so no scroll triggers a load before the first
     * page arrives.
     */
    Boolean loading = true;

    /**
     * All posts loaded so far across pages; new pages are appended to it, it is handed to the
     * adapter and it is what gets serialized to preferences.
     */
    ArrayList<Draft> posts = new ArrayList<Draft>();

    /**
     * Filled by the scroll listener to detect when the last item is on screen.
     */
    int visibleItemCount;
    int totalItemCount;
    int pastVisibleItems;
    /**
     * Follower count shown in the header, parsed from the summary and moved by one after each
     * successful follow or unfollow.
     */
    int followCount = 0;
    int columns = 0;

    SharedPreferences pref;
    /**
     * Set true once the saved following list contains this profile; setupFollowButtons reads it to
     * pick which button to show.
     */
    Boolean isFollowing = false;

    ArrayList<Notice> followList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.activity_main_tab, container, false);
            navigationListener = (NavigationCallback) getActivity();
            // The "pref" file holds the grid column count, the signed-in profile id and the cached
            // post feed.
            pref = getActivity().getSharedPreferences("pref", Context.MODE_PRIVATE);
            columnNumber = pref.getString("GridViewColumnNumber", "");
            // Integer.parseInt throws NumberFormatException if the stored text is not a number.
            if (!columnNumber.equalsIgnoreCase(""))
                columns = Integer.parseInt(columnNumber);
            swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.activity_main_swipe_refresh_layout);

            navigationListener  = (NavigationCallback)getActivity();
            navigationListener.showTitle("");
            // getArguments() returns null when no arguments were set; the resulting exception is
            // caught and profileId keeps its default "0".
            try {
                arguments = getArguments();
                profileId = arguments.getString("PROFILE_ID");
                userName   = arguments.getString("USER_Name");
                userImageUrl = arguments.getString("USER_Image");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Compared with the shown profile id to hide the follow button on one's own profile,
            // and sent as ByProfileId in follow requests.
            ownProfileId = pref.getString("ProfileID", "");
            postList = (RecyclerView) rootView.findViewById(R.id.uPostList);
            userImage = (ImageView) rootView.findViewById(R.id.uUserImageView);
            userNameView = (TextView) rootView.findViewById(R.id.uUserName);
            followersCountView = (TextView) rootView.findViewById(R.id.uFollowers);
            followingText = (TextView) rootView.findViewById(R.id.uFolllowingTxt);
            postCountView = (TextView) rootView.findViewById(R.id.uPostCount);
            unfollowButton = (TextView) rootView.findViewById(R.id.uUnFollowUs);
            followButton = (TextView) rootView.findViewById(R.id.uFollowUs);
            followersLayout = (LinearLayout) rootView.findViewById(R.id.uFollowersLayout);
            followingLayout = (LinearLayout) rootView.findViewById(R.id.uFollowingLayout);
            noRecordFound = (TextView) rootView.findViewById(R.id.uNoRecordFound);

            if (AppUtils.isNetworkAvailable(getActivity())) {
                // The first load asks for page 0; the API base URL is passed as the task parameter
                // and fetchFeed appends the page path to it.
                new FeedLoadTask(getActivity(), buildFeedUrl()).execute(new String[]{AppUtils.getApiBaseUrl(getActivity())});
                // The cached feed is removed right away while the task runs in the background;
                // savePosts writes the key again when the result arrives.
                clearSavedPosts();
            }
            else {
                Toast.makeText(getActivity(), getResources().getString(R.string.noInternetConnection), Toast.LENGTH_LONG).show();
                // The cache holds whatever profile was saved last, so it is shown only if at least
                // one post's listing name equals profileId; otherwise an empty list is shown. An
                // empty cache gives the try-again toast.
                Boolean isAuthor = false;
                try {
                    posts = (ArrayList<Draft>) SerializationHelper.deserialize(pref.getString("UserPostDataFeedArray", null));
                    if(posts!=null && posts.size()>0) {
                        for (Draft post : posts) {
                            Listing listing = post.getListing();
                            if (profileId.equalsIgnoreCase(listing.getName()))
                                isAuthor = true;
                        }
                        if(isAuthor)
                            showPosts(getActivity(), posts);
                        else {
                            posts = new ArrayList<>();
                            showPosts(getActivity(), posts);
                        }
                    }
                    else
                        Toast.makeText(getActivity(), getResources().getString(R.string.tryagain), Toast.LENGTH_LONG).show();

                } catch (IOException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }

            // A second, independent request loads the header summary; it runs alongside the feed
            // task, each with its own progress dialog.
            if (AppUtils.isNetworkAvailable(getActivity())) {
                String url = AppUtils.getApiBaseUrl(getActivity()) + "profile/" + Constants.brandName + "/"+profileId;
                new ProfileLoadTask(getActivity(), url).execute(new String[0]);
            }

            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Pull-to-refresh advances to the next page rather than reloading page 0, so
                    // new items are appended; offline it only stops the spinner. showPosts later
                    // replaces this listener with an equivalent one.
                    page++;
                        if (AppUtils.isNetworkAvailable(getActivity())) {
                            new FeedLoadTask(getActivity(), buildFeedUrl()).execute(new String[]{AppUtils.getApiBaseUrl(getActivity())});
                        }
                        else {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                }
            });
        return rootView;
    }

    // fetch more posts on scroll
    private void loadNextPage(){
        // Called by the scroll listener with loading already true. Offline it clears the flag so a
        // later scroll can try again, and page only advances when a request is really sent.
        if (AppUtils.isNetworkAvailable(getActivity())) {
            page++;
            new FeedLoadTask(getActivity(), buildFeedUrl()).execute(new String[]{AppUtils.getApiBaseUrl(getActivity())});
        }
        else
            loading = false;
    }

    /**
     * Shared by buildFeedUrl; each FeedLoadTask copies the URL into its own field at construction,
     * so later rebuilds don't change a running task. page starts at 0, is raised by scrolling and
     * pull-to-refresh and is never reset in this class.
     */
    String url = "";
    int page = 0;

    // constructs the url of the current page of the profile's post feed
    private String buildFeedUrl() {
        try {
            url = "";
            String brand = Constants.brandName;
            String postsPerTab = "20";
            String currentPage = "" + page;
            // Example: brand "b", profile "42", page 3 gives "profilefeed/b/42/20/3", which
            // fetchFeed appends to the API base URL; 20 is the page size.
            url = "profilefeed" + "/" + brand + "/" + profileId + "/" + postsPerTab + "/" + currentPage;
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        return url;
    }

    // async task for fetching a page of the profile's posts
    private class FeedLoadTask extends AsyncTask {

        /**
         * The activity is used for dialogs, the parser and the local database; url is the relative
         * page path built when the task was created.
         */
        Activity activity;
        String url;

        public FeedLoadTask(Activity activity, String url) {
            this.activity = activity;
            this.url = url;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchFeed((String[])params);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // While the swipe spinner is already turning, no extra progress dialog is shown.
                // The dialog goes into the fragment field shared with FollowTask and onPause.
                if (!swipeRefreshLayout.isRefreshing()) {
                    progressDialog = new ProgressDialog(activity);
                    progressDialog.setMessage("Please Wait...");
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();
                }
            }
            catch (Exception ex){
                ex.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            handleFeedResult((String)result);
        }

        protected String fetchFeed(String... params) {
            String result = "";
            try {
                // Network errors are logged and leave the result as an empty string.
                result = new ApiClient().fetchWithSuffix(params[0] , this.url);
                android.util.Log.e("selectedUSER=", params[0] + this.url);
            } catch (Exception t) {
                android.util.Log.d("Background Task", t.toString());
            }
            return result;
        }
        protected void handleFeedResult(String result) {
            super.onPostExecute(result);
            // Clearing loading first lets the scroll listener request another page even if this
            // result turns out empty or unusable.
            loading = false;

            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            swipeRefreshLayout.setRefreshing(false);
            if(result!=null && !result.equalsIgnoreCase("[]")) {
                // The local liked or favorite posts are needed to copy their flags; if they can't
                // be read, the result is dropped and nothing is shown.
                ArrayList<Draft> storedPosts = readStoredPosts(activity);

                if (storedPosts == null) {
                    return;
                }

                ArrayList<Draft> onlineList = JsonParser.parsePostsForProfile(result, activity, profileId);

                // An empty parsed page leaves an already filled list as it is. With no posts at
                // all it installs an empty single-column adapter so the list area is visible but
                // empty.
                if (onlineList == null || onlineList.size() == 0) {
                    if(posts!=null && posts.size()>0){

                    }
                    else try{
                        posts = new ArrayList<>();
                        adapter = new PostAdapter(activity, posts, posts);
                        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
                        postList.setLayoutManager(layoutManager);
                        postList.setAdapter(adapter);
                    }catch (NullPointerException ex){
                        ex.printStackTrace();
                    }
                    noRecordFound.setVisibility(View.GONE);
                    postList.setVisibility(View.VISIBLE);
                    return;
                }
                // copy the stored states onto the matching downloaded posts
                for (Draft post : onlineList) {
                    for (Draft post1 : storedPosts) {
                        // Posts match when getStatus() values compare equal with ==; each matching
                        // stored post overwrites archived and active, so with several matches the
                        // last one wins.
                        if (post.getStatus() == post1.getStatus()) {
                            post.setArchived(post1.getArchived());
                            post.setActive(post1.getActive());
                        }
                    }
                }
                // New pages are appended in place rather than replacing the field, so it keeps
                // pointing at the list object earlier handed to the adapter, and
                // notifyDataSetChanged in showPosts covers them.
                if(posts!=null && posts.size()>0){
                    for(int i=0;i<onlineList.size();i++)
                        posts.add(onlineList.get(i));
                }
                else try{
                    // With no earlier posts, the parsed page itself becomes the list.
                    posts = onlineList;
                }catch (NullPointerException e){
                    e.printStackTrace();
                }

                showPosts(activity, posts);
                // Saves the whole accumulated list, not just this page, under the key the offline
                // path reads.
                savePosts(posts);
            }
            else {
                // "[]" means the server had no posts for this page; only on page 0 is the
                // no-record message shown, later empty pages change nothing.
                if(page==0){
                    noRecordFound.setVisibility(View.VISIBLE);
                    postList.setVisibility(View.GONE);
                }
            }
        }

    }

    // reads the stored posts from the local database
    public ArrayList<Draft> readStoredPosts(Activity activity) throws NullPointerException {
        // Stays null when the DAO calls throw NullPointerException; every caller treats null as a
        // reason to stop.
        ArrayList<Draft> currentList = null;
        try {
            feedStore = new PostDao(activity);
            currentList = feedStore.getLikedOrFavoritePosts();
            feedStore.release();
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }

        return currentList;
    }

    public void clearSavedPosts(){
        // Removes only the cached feed key; other preferences stay.
        SharedPreferences.Editor editor = pref.edit();
        editor.remove("UserPostDataFeedArray");
        editor.apply();
    }

    // store the shown posts in the preferences
    public void savePosts(ArrayList<Draft> onlinePosts) {
        // A serialization failure is logged and the editor still applies, so the previous value
        // under the key is kept.
        SharedPreferences.Editor editor = pref.edit();
        try {
            editor.putString("UserPostDataFeedArray", SerializationHelper.serialize(onlinePosts));
        } catch (IOException e) {
            e.printStackTrace();
        }
        editor.apply();
    }

    public void downloadImage(){
        // These three actions forward to the adapter and do nothing before showPosts has created
        // it.
        if (adapter != null)
            adapter.downloadImage();
    }

    public void setAsWallpaper(){
        if (adapter != null){
            adapter.setAsWallpaper();
        }
    }

    public void sharePost(){
        if (adapter != null){
            adapter.sharePost();
        }
    }

    public void showPosts(Activity activity, ArrayList<Draft> posts){
        // Same guard as in the feed handler: without readable stored posts nothing is shown and
        // the loading flag stays as it was.
        ArrayList<Draft> storedPosts = readStoredPosts(activity);
        if(storedPosts==null)return;

        // The adapter is created only once. Later calls just notify it, so the posts argument
        // matters only on the first call, and the column count is read from preferences at that
        // point, defaulting to 1.
        if (adapter != null){
            adapter.notifyDataSetChanged();
        }
        else {
            columnNumber = pref.getString("GridViewColumnNumber", "");

            int columnCount = 1;

            if (!columnNumber.equalsIgnoreCase("")) {
                columnCount = Integer.parseInt(columnNumber);
            }

            adapter = new PostAdapter(activity,
                    posts, posts);

            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(columnCount, StaggeredGridLayoutManager.VERTICAL);
            postList.setLayoutManager(layoutManager);
            postList.setAdapter(adapter);
        }

        // Clearing first keeps repeated showPosts calls from stacking scroll listeners that would
        // each start a page load.
        postList.clearOnScrollListeners();
        postList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                StaggeredGridLayoutManager staggeredGridLayoutManager=(StaggeredGridLayoutManager)recyclerView.getLayoutManager();
                visibleItemCount = postList.getChildCount();
                totalItemCount = staggeredGridLayoutManager.getItemCount();
                int[] firstVisibleItemPosition = staggeredGridLayoutManager.findFirstVisibleItemPositions(null);
                // Only the first span's first visible position is used. Example: 40 items, first
                // visible 34, 6 children attached; 34 + 6 equals 40, so the end is reached and the
                // next page loads if none is already loading.
                pastVisibleItems = firstVisibleItemPosition[0];

                if ((pastVisibleItems + visibleItemCount) == totalItemCount) {
                    if (!loading) {
                        loading = true;
                        loadNextPage();
                    }
                }
            }

        });
        // Enables scroll loading now that a list is shown.
        loading = false;
        noRecordFound.setVisibility(View.GONE);
        postList.setVisibility(View.VISIBLE);
        // refresh page on drag
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (AppUtils.isNetworkAvailable(getActivity())) {
                    page++;
                    new FeedLoadTask(getActivity(), buildFeedUrl()).execute(new String[]{AppUtils.getApiBaseUrl(getActivity())});
                }
                else {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();

        // The dialog is shared by both FeedLoadTask and FollowTask; nulling it makes a task that
        // finishes after the pause skip the dismiss.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Loads the profile summary and fills the header. It keeps its own dialog, separate from the
     * shared progressDialog.
     */
    private class ProfileLoadTask extends AsyncTask {
        Activity activity;
        String url;
        ProgressDialog dialog ;

        public ProfileLoadTask(Activity activity, String url) {
            this.activity = activity;
            this.url = url;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchProfile((String[]) params);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                dialog =  new ProgressDialog(activity);
                dialog.setMessage("Please Wait...");
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            handleProfileResult((String) result);
        }

        protected String fetchProfile(String... params) {
            String result = "";
            try {
                // Unlike the feed task, this uses the full URL built in onCreateView and ignores
                // the task parameters.
                result = new ApiClient().fetchUrl(this.url);
            } catch (Exception t) {
                t.printStackTrace();
                android.util.Log.d("Background Task", t.toString());
            }
            return result;
        }

        protected void handleProfileResult(String result) {
            super.onPostExecute(result);

            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            if (result == null) {
                return;
            }

            Notice current = JsonParser.parseUserSummary(result, getActivity());

            if(current!=null) {
                try {
                    // Summary fields map as: body to following text, category to follower count,
                    // date to avatar URL, author to name, link to post count. An empty category
                    // keeps the previous followCount. Any exception stops the remaining steps, so
                    // a failure partway leaves later header fields and the follow buttons unset.
                    followingText.setText(current.getBody());
                    if(!current.getCategory().equalsIgnoreCase(""))
                        followCount = Integer.parseInt(current.getCategory());

                    followersCountView.setText(String.valueOf(followCount));
                    userImageUrl = current.getDate();
                    userName = current.getAuthor();
                    loadUserImage(userImage);
                    userNameView.setText(userName);
                    postCountView.setText(current.getLink());
                    setupFollowButtons(getActivity(), profileId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Wires the follow and unfollow buttons for userProfileId and chooses which one is visible. A
     * stored ProfileID of "0", or no stored value, counts as signed out. A click then navigates to
     * destination 10 with POST_TYPE FOLLOW and the profile id instead of sending a request.
     */
    public void setupFollowButtons(Activity activity, final String userProfileId){
        unfollowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isLoggedIn = false;
                String savedId = pref.getString("ProfileID", "0");
                if(savedId.equalsIgnoreCase("0"))
                    isLoggedIn = false;
                else
                    isLoggedIn = true;
                if(!isLoggedIn){
                    Bundle param = new Bundle();
                    param.putString("POST_TYPE", "FOLLOW");
                    param.putString("PROFILE_ID", userProfileId);
                    navigationListener.navigateTo(10, param);
                }
                else{
                    // The body names the profile to unfollow and the signed-in profile; it is
                    // posted to the image base URL plus the unfollow path.
                    JSONObject requestParameters = new JSONObject();
                    try {
                        requestParameters.put("ProfileId", userProfileId);
                        requestParameters.put("ByProfileId", ownProfileId);
                    }
                    catch (JSONException ex){
                        ex.printStackTrace();
                    }
                    requestBundle = new Bundle();
                    requestBundle.putString("Url", AppUtils.getImageBaseUrl(getActivity()) + Constants.unfollowPath);
                    requestBundle.putString("UrlParameters", requestParameters.toString());

                    new FollowTask(getActivity(), requestBundle, "Unfollow").execute(new String[0]);
                }
            }
        });

        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isLoggedIn = false;
                String savedId = pref.getString("ProfileID", "0");
                if(savedId.equalsIgnoreCase("0"))
                    isLoggedIn = false;
                else
                    isLoggedIn = true;

                if(isLoggedIn==false){
                    Bundle param = new Bundle();
                    param.putString("POST_TYPE", "FOLLOW");
                    param.putString("PROFILE_ID", userProfileId);
                    navigationListener.navigateTo(10, param);
                }
                else{
                    JSONObject requestParameters = new JSONObject();
                    try {
                        requestParameters.put("ProfileId", userProfileId);
                        requestParameters.put("ByProfileId", ownProfileId);
                    }
                    catch (JSONException ex){
                        ex.printStackTrace();
                    }

                    requestBundle = new Bundle();
                    requestBundle.putString("Url", AppUtils.getImageBaseUrl(getActivity()) + Constants.followPath);
                    requestBundle.putString("UrlParameters", requestParameters.toString());
                    // The type string is what FollowTask checks, case-insensitively, to know which
                    // way to update the buttons and count.
                    new FollowTask(getActivity(), requestBundle, "follow").execute(new String[0]);
                }
            }
        });

        userNameView.setText(userName);


        // Visibility outcomes: signed out shows follow only; own profile hides both; a followed
        // profile shows unfollow and returns early to skip the final hide; any other profile shows
        // follow only.
        String savedId = pref.getString("ProfileID", "0");
        if(!savedId.equalsIgnoreCase("0")) {
            try {
                followList = FollowingPrefs.getFollowingList(getActivity());

                if (followList != null) {
                    for (Notice followedUser : followList) {
                        if (userProfileId.equalsIgnoreCase(followedUser.getTitle()))
                            isFollowing = true;
                    }
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }
            if (ownProfileId.equalsIgnoreCase(userProfileId))
                followButton.setVisibility(View.GONE);
            else if (isFollowing) {
                followButton.setVisibility(View.GONE);
                unfollowButton.setVisibility(View.VISIBLE);
                return;
            } else
                followButton.setVisibility(View.VISIBLE);
        }
        else {
            followButton.setVisibility(View.VISIBLE);
        }
        unfollowButton.setVisibility(View.GONE);
    }



    /**
     * Loads userImageUrl as a center-cropped bitmap with a placeholder and wraps it in a circular
     * drawable; it must run after userImageUrl is set from the summary.
     */
    public void loadUserImage(final ImageView imageView){

        Glide.with(getActivity())
                .load(userImageUrl)
                .asBitmap()
                .centerCrop()
                .placeholder(R.drawable.fb_placeholder)
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(android.graphics.Bitmap resource) {
                        try{
                            RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getActivity().getResources(), resource);
                            drawable.setCircular (true);
                            imageView.setImageDrawable(drawable);
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * Posts a follow or unfollow request built from the bundle's Url and UrlParameters and updates
     * the header on success; activityType selects the direction.
     */
    private class FollowTask extends AsyncTask {
        Bundle data;
        Activity activity;
        String activityType;

        public FollowTask(Activity activity, Bundle data, String type) {
            this.data = data;
            this.activity = activity;
            activityType = type;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return sendRequest((String[])params);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Stored in the shared field so onPause can dismiss it.
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((String)result);
        }

        protected String sendRequest(String... params) {
            String result = "";
            try {
                ApiClient client = new ApiClient();
                result = client.postJson(data);
            } catch (Exception t) {
                android.util.Log.d("Background Task", t.toString());
            }
            return result;
        }

        protected void handleResult(String result) {
            super.onPostExecute(result);

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // Success is read from the static Constants.lastResponseCode, not from result. On
            // success the following list is reloaded through the navigation callback and the count
            // moves by one; for example, 12 becomes 13 after a follow.
            if (Constants.lastResponseCode == Constants.okCode) {
                    navigationListener.loadFollowingList();
                    if (activityType.equalsIgnoreCase("follow")) {
                        followButton.setVisibility(View.GONE);
                        unfollowButton.setVisibility(View.VISIBLE);
                        followCount = followCount + 1;
                    } else {
                        followButton.setVisibility(View.VISIBLE);
                        unfollowButton.setVisibility(View.GONE);
                        followCount = followCount - 1;
                    }

                    followersCountView.setText(String.valueOf(followCount));
                    // Only after an unfollow is the profile dropped from the locally saved
                    // following list.
                    if(activityType.equalsIgnoreCase("Unfollow"))
                        removeFollower();
            }
        }
    }

    public void removeFollower(){
        try {
            followList = FollowingPrefs.getFollowingList(getActivity());
            if (followList != null) {
                for (Notice followedUser : followList) {
                    if (profileId.equalsIgnoreCase(followedUser.getTitle())){
                        // Breaking right after the removal is needed: continuing the for-each loop
                        // over the changed ArrayList would throw ConcurrentModificationException.
                        // Only the first matching entry is removed, then the list is saved.
                        followList.remove(followedUser);
                        FollowingPrefs.saveFollowingList(getActivity(), followList);
                        break;
                    }
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes to destination 13; true is returned for every item, so each menu selection
        // counts as handled here.
        if (item.getItemId() == android.R.id.home) {
            navigationListener.navigateTo(13, null);
        }
        return true;
    }
}
