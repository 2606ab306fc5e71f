/*
 * Hosts the app's main screen, which has two parts: a four-page tab pager of feeds, and one
 * fragment container that navigateTo fills with the secondary screen chosen by an integer code.
 * When a screen changes, navigateTo also switches tabs, toolbar scrolling, ads and the shuffle
 * icon to match. Constants.currentScreen holds the code of the screen in front, and back presses,
 * configuration changes, menu building and permission results all branch on it. When no user
 * profile is stored, sharing and posting flows put their request in a Bundle and go through the
 * sign-in screen first; continueAfterSignIn then replays the stored POST_TYPE. AsyncTasks fetch
 * the following list, the feed endpoints and the profile id and write them to preferences. A
 * banner or a fallback image fills the ads strip unless the ads-free preference is set.
 */
package com.AlmeRa.main;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.AlmeRa.database.NotificationDao;
import com.AlmeRa.fragments.AddImagesFragment;
import com.AlmeRa.fragments.AppTermsFragment;
import com.AlmeRa.fragments.EditImageFragment;
import com.AlmeRa.fragments.FavoritesFragment;
import com.AlmeRa.fragments.FeedFragment;
import com.AlmeRa.fragments.FollowingFragment;
import com.AlmeRa.fragments.MostLikedFragment;
import com.AlmeRa.fragments.NavFragmentDrawer;
import com.AlmeRa.fragments.NotificationFragment;
import com.AlmeRa.fragments.ProfileFragment;
import com.AlmeRa.fragments.SettingsFragment;
import com.AlmeRa.fragments.ShareLoginFragment;
import com.AlmeRa.fragments.ShareVideoFragment;
import com.AlmeRa.fragments.UserProfileFragment;
import com.AlmeRa.gen.R;
import com.AlmeRa.gen.RedirectDialog;
import com.AlmeRa.gen.RegistrationIntentService;
import com.AlmeRa.model.Notification;
import com.AlmeRa.model.Notice;
import com.AlmeRa.model.Record;
import com.AlmeRa.model.Session;
import com.AlmeRa.navigation.NavigationCallback;
import com.AlmeRa.services.NotificationScheduleService;
import com.AlmeRa.utils.ApiClient;
import com.AlmeRa.utils.AppUtils;
import com.AlmeRa.utils.Constants;
import com.AlmeRa.utils.JsonParser;
import com.AlmeRa.utils.prefs.FeedApiPrefs;
import com.AlmeRa.utils.prefs.FollowingPrefs;
import com.AlmeRa.utils.prefs.UpdatePrefs;
import com.AlmeRa.utils.prefs.UserProfilePrefs;
import com.ellevio.RateAppHelper;
import com.ellevio.fragment.MoreAppsFragment;
import com.ellevio.fragment.ReportBugFragment;
import com.appkit.fragments.TellFriendsFragment;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.twitter.sdk.android.core.n;
import com.twitter.sdk.android.core.v;
import com.twitter.sdk.android.core.w;
import com.twitter.sdk.android.core.y;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, NavigationCallback {

    RelativeLayout rootLayout;
    ViewPager viewPager;
    /**
     * Holds the tab fragments in the order home, popular, favorite, following, so positions 0 to 3
     * in the page, tab and permission switches depend on that order.
     */
    TabPagerAdapter pagerAdapter;
    FeedFragment homeFragment;
    String deviceKind = null;
    String extraText = null;
    /**
     * Static, so it outlives this instance; bindViews reassigns it on every onCreate.
     */
    public static TabLayout tabLayout;
    public static String typeKey = "type_key";
    com.AlmeRa.utils.NewCoordinatorLayout coordinatorLayout;
    FloatingActionButton photoActionButton;
    FloatingActionButton videoActionButton;
    MostLikedFragment popularFragment;
    FavoritesFragment favoriteFragment;
    FollowingFragment followingFragment;
    Bundle postBundle;
    public Toolbar toolbar;
    /**
     * Filled from the package's versionName by loadVersionName during onCreate.
     */
    public static String appVersion = "";
    /**
     * Set by updateDeviceType to "Tablet" when the telephony service reports no phone type,
     * otherwise to "Mobile". navigateTo reads it to lock phones to portrait on the profile
     * screens.
     */
    public static String deviceType = "";
    /**
     * Static store opened under the name "pref" in onCreate and again in updateDeviceType.
     * setAdsVisibility, loadFollowingList and others read it with no null check, so they rely on
     * onCreate having run first.
     */
    public static SharedPreferences prefs;
    AddImagesFragment shareImageFragment;
    EditImageFragment editImageFragment;
    FloatingActionsMenu floatingMenu;
    public static AppBarLayout appBarLayout;
    NotificationFragment notificationFragment;
    UserProfileFragment userProfileFragment;
    SharedPreferences.Editor prefsEditor;
    NavFragmentDrawer navDrawer;
    AsyncTask<Void, Void, Void> backgroundTask;
    /**
     * Assigned only when the options menu is built on screens 13 or 33; hideShuffleIcon and
     * showShuffleIcon check for null because they can run before that.
     */
    public static ImageView shuffleIcon;
    AdView adView;
    ImageView customAdsImage;
    /**
     * Static strip that either holds the banner or is hidden while the fallback image shows.
     */
    public static LinearLayout adsLayout;
    public static RelativeLayout fragmentContainer;
    DisplayMetrics displayMetrics = null;
    /**
     * Registered in onCreate for the local "registrationComplete" broadcast; each delivery writes
     * the GCM send-message string to the debug log.
     */
    private final BroadcastReceiver tokenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            SharedPreferences sharedPreferences =
                    PreferenceManager.getDefaultSharedPreferences(context);
            sharedPreferences.getBoolean("sentTokenToServer", false);
            AppUtils.logDebug("sentToken", getResources().getString(R.string.gcm_send_message));
        }
    };
    ShareLoginFragment signInFragment;
    android.support.v4.app.FragmentManager fragmentManager;
    ProfileFragment userIdeasFragment;
    /**
     * Last orientation reported to updateDeviceType.
     */
    int orientation;
    Runnable deferredAction = null;
    Runnable deferredAction2 = null;
    String pendingPostUrl;
    String pendingPostTitle;
    /**
     * handleShare fills these so the storage-permission callback can reopen the post editor with
     * the same media once access is granted.
     */
    ArrayList<Parcelable> pendingImages = null;
    /**
     * Index of the tab page last selected; permission results use it to pick which tab fragment
     * performs the resumed action.
     */
    int currentPageIndex;
    /**
     * Bundle of the last screen 16 opened, kept so onConfigurationChanged can rebuild that screen
     * with the same arguments on tablets.
     */
    Bundle lastBundle = null;
    /**
     * Non-null only after signInWithTwitter; from then on, onActivityResult passes every result to
     * it.
     */
    com.twitter.sdk.android.core.identity.h twitterAuthClient = null;
    int shareRequestCode = 0; // request code of the share chooser last started: the id of the post shared
    Boolean loginFlag = false;

    /**
     * Reports a share of a post to the server in the background, with no result handling. For post
     * 57 the body is {'postid':57}, sent to the API base URL plus "share/Creative/".
     */
    public static void sharePost(int post_id, Context context) {
        String postData = "";
        try {

            postData = "{'postid':" + post_id + "}";

        } catch (Exception e) {
            e.printStackTrace();
        }

        SharePostTask task = new SharePostTask(postData);
        task.execute(AppUtils.getApiBaseUrl(context) + "share/Creative/");
    }

    /**
     * Builds the adapter with the four tab fragments and wires page changes. The fragment fields
     * set here are the same instances the adapter later returns from getItem.
     */
    private void setupPager(ViewPager viewPager) {

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());

        homeFragment = new FeedFragment();
        pagerAdapter.addFragment(homeFragment, this.getResources().getString(R.string.home));


        popularFragment = new MostLikedFragment();
        pagerAdapter.addFragment(popularFragment, this.getResources().getString(R.string.popular));

        favoriteFragment = new FavoritesFragment();
        pagerAdapter.addFragment(favoriteFragment, this.getResources().getString(R.string.favorite));

        followingFragment = new FollowingFragment();
        pagerAdapter.addFragment(followingFragment, this.getResources().getString(R.string.followings));

        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 keeps up to three pages on each side of the current one alive, so with four
        // pages none of the tab fragments is torn down while swiping.
        viewPager.setOffscreenPageLimit(3);

        // Moves the tab indicator to match the page when the user swipes.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPageIndex = position;
                switch (position) {
                    case 0:
                        showShuffleIcon();

                        if (Constants.currentScreen != 13) {
                            break;
                        }

                        if (pagerAdapter == null) {
                            break;
                        }

                        // The cast works only because position 0 was added as the FeedFragment in
                        // setupPager; adding pages in another order would break these casts.
                        homeFragment = (FeedFragment) pagerAdapter.getItem(position);

                        if (homeFragment != null) {
                            homeFragment.redrawPosts();
                            setAdsVisibility(View.VISIBLE);
                            if (floatingMenu.isExpanded())
                                floatingMenu.collapse();
                        }

                        break;

                    case 1:

                        hideShuffleIcon();

                        if (Constants.currentScreen != 13) {
                            break;
                        }

                        if (pagerAdapter == null) {
                            break;
                        }

                        popularFragment = (MostLikedFragment) pagerAdapter.getItem(position);

                        if (popularFragment != null) {
                            popularFragment.restoreCachedFeed();
                            setAdsVisibility(View.VISIBLE);
                            if (floatingMenu.isExpanded())
                                floatingMenu.collapse();
                        }

                        break;

                    case 2:
                        hideShuffleIcon();

                        if (Constants.currentScreen != 13) {
                            break;
                        }

                        if (pagerAdapter == null) {
                            break;
                        }

                        favoriteFragment = (FavoritesFragment) pagerAdapter.getItem(position);

                        if (favoriteFragment != null) {
                            favoriteFragment.loadFavorites();
                            setAdsVisibility(View.VISIBLE);
                            if (floatingMenu.isExpanded())
                                floatingMenu.collapse();
                        }

                        break;

                    case 3:
                        hideShuffleIcon();
                        if (Constants.currentScreen != 13) {
                            break;
                        }

                        if (pagerAdapter == null) {
                            break;
                        }

                        followingFragment = (FollowingFragment) pagerAdapter.getItem(position);
                        if (followingFragment != null) {
                            followingFragment.loadFeed();
                            setAdsVisibility(View.VISIBLE);
                            if (floatingMenu.isExpanded())
                                floatingMenu.collapse();
                        }

                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * The result comes back to onRequestPermissionsResult with the same request code.
     */
    private void requestStoragePermission(final int requestCode) {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
    }

    /**
     * Gives each of the four tabs a custom TextView with an icon above the label. It must run
     * after setupWithViewPager, because getTabAt returns null until the tabs exist.
     */
    private void setupTabs() {
        TextView homeTab = (TextView) LayoutInflater.from(MainActivity.this).inflate(R.layout.custom_tab, null);
        homeTab.setText(this.getResources().getString(R.string.home));
        // Tab 0 starts with the hover icon and dark text by hand, because the selection listener
        // is only attached further down and so does not style the first page.
        homeTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.home_icon_hover, 0, 0);
        homeTab.setTextColor(AppUtils.getColorSafe(this, R.color.transBlack));
        tabLayout.getTabAt(0).setCustomView(homeTab);

        TextView popularTab = (TextView) LayoutInflater.from(MainActivity.this).inflate(R.layout.custom_tab, null);
        popularTab.setText(this.getResources().getString(R.string.popular));
        popularTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.popular_icon, 0, 0);
        tabLayout.getTabAt(1).setCustomView(popularTab);

        TextView favoriteTab = (TextView) LayoutInflater.from(MainActivity.this).inflate(R.layout.custom_tab, null);
        favoriteTab.setText(this.getResources().getString(R.string.favorite));
        favoriteTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.favourite_icon, 0, 0);
        tabLayout.getTabAt(2).setCustomView(favoriteTab);

        TextView followingsTab = (TextView) LayoutInflater.from(MainActivity.this).inflate(R.layout.custom_tab, null);
        followingsTab.setText(this.getResources().getString(R.string.followings));
        followingsTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.following_icon, 0, 0);
        tabLayout.getTabAt(3).setCustomView(followingsTab);

        tabLayout.setSelectedTabIndicatorColor(AppUtils.getColorSafe(this, R.color.whiteColor));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {


            // Switches the pager to the tapped tab, gives the tab its hover icon and dark text,
            // and sends an analytics screen name for it. A NullPointerException, for example from
            // a tab with no custom view, is printed and the tab is left as it was.
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                if (tab!=null) {

                    try {
                        viewPager.setCurrentItem(tab.getPosition());


                        if (tab != null)
                            switch (tab.getPosition()) {

                                case 0:
                                    TextView tv = (TextView) tab.getCustomView();
                                    tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.home_icon_hover, 0, 0);

                                    // Constants.currentActivity is set at the start of onCreate,
                                    // which is why it can stand in for the context here.
                                    tv.setTextColor(AppUtils.getColorSafe(Constants.currentActivity, R.color.transBlack));
                                    AnalyticsApplication.sendScreenView(MainActivity.this, "LatestQuotes");
                                    break;

                                case 1:
                                    TextView tv_2 = (TextView) tab.getCustomView();
                                    tv_2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.popular_icon_hover, 0, 0);
                                    tv_2.setTextColor(AppUtils.getColorSafe(Constants.currentActivity, R.color.transBlack));
                                    AnalyticsApplication.sendScreenView(MainActivity.this, "PopularQuotes");
                                    break;

                                case 2:
                                    TextView tv_3 = (TextView) tab.getCustomView();
                                    tv_3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.favourite_icon_hover, 0, 0);
                                    tv_3.setTextColor(AppUtils.getColorSafe(Constants.currentActivity, R.color.transBlack));
                                    AnalyticsApplication.sendScreenView(MainActivity.this, "FavoritesQuotes");
                                    break;

                                case 3:
                                    TextView tv_4 = (TextView) tab.getCustomView();
                                    tv_4.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.following_icon_hover, 0, 0);
                                    tv_4.setTextColor(AppUtils.getColorSafe(Constants.currentActivity, R.color.transBlack));
                                    AnalyticsApplication.sendScreenView(MainActivity.this, "FollowingQuotes");
                                    break;
                            }

                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }

                }
            }

            // Puts the tab back to its plain icon and white text; together with onTabSelected this
            // keeps exactly one tab in the hover style.
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

                if (tab!=null) {
                    switch (tab.getPosition()) {

                        case 0:
                            TextView tv = (TextView) tab.getCustomView();
                            tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.home_icon, 0, 0);
                            tv.setTextColor(Color.WHITE);
                            break;

                        case 1:
                            TextView tv_2 = (TextView) tab.getCustomView();
                            tv_2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.popular_icon, 0, 0);
                            tv_2.setTextColor(Color.WHITE);
                            break;

                        case 2:
                            TextView tv_3 = (TextView) tab.getCustomView();
                            tv_3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.favourite_icon, 0, 0);
                            tv_3.setTextColor(Color.WHITE);
                            break;

                        case 3:
                            TextView tv_4 = (TextView) tab.getCustomView();
                            tv_4.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.following_icon, 0, 0);
                            tv_4.setTextColor(Color.WHITE);
                            break;
                    }
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }


    /**
     * Sets up billing once per process: it does nothing when offline or when
     * Constants.billingHelper already exists. RuntimeExceptions are printed and skipped.
     */
    public class PreloadRunnable implements Runnable {
        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            if (AppUtils.isNetworkAvailable(MainActivity.this)) {
                try {
                    if (Constants.billingHelper == null) {
                        AppUtils.setupBilling(MainActivity.this);
                    }

                } catch (RuntimeException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns true only when the availability result equals ConnectionResult.SUCCESS. In every
     * other case it returns false, and it also finishes the activity when the second check on the
     * result code fails.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.a();
        int resultCode = apiAvailability.a(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (!apiAvailability.a(resultCode)) {
                Log.i("GCM", "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Reads this package's own info to fill appVersion.
     */
    private void loadVersionName() {
        // retrieve the app version name
        PackageInfo pInfo = null;
        try {
            pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        appVersion = pInfo.versionName;
    }

    /**
     * Starts RegistrationIntentService off the main thread, but only when the network is available
     * and checkPlayServices passes.
     */
    public class RegistrationTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            if (AppUtils.isNetworkAvailable(MainActivity.this)) {

                if (checkPlayServices()) {
                    // Start IntentService to register this application with GCM.
                    Intent intent = new Intent(MainActivity.this, RegistrationIntentService.class);
                    startService(intent);
                }
            }
            return null;
        }
    }

    /**
     * Derives the device kind and stores the grid column count for it under
     * "GridViewColumnNumber". Tablets get one more column than phones, and landscape adds one
     * column to either kind.
     */
    public String updateDeviceType(Configuration newConfig) {

        TelephonyManager manager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);

        int phoneType = manager.getPhoneType();

        if (phoneType == TelephonyManager.PHONE_TYPE_NONE)
            deviceType = "Tablet";
        else
            deviceType = "Mobile";

        orientation = newConfig.orientation;
        prefs = getSharedPreferences("pref", MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // Worked values: a phone in portrait gets "1" and in landscape "2"; a tablet gets "2" in
        // portrait and "3" in landscape.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

            if (deviceType != null && deviceType.equalsIgnoreCase("Tablet"))
                prefsEditor.putString("GridViewColumnNumber", "2");
            else
                prefsEditor.putString("GridViewColumnNumber", "1");
        } else {
            if (deviceType != null && deviceType.equalsIgnoreCase("Tablet"))
                prefsEditor.putString("GridViewColumnNumber", "3");
            else
                prefsEditor.putString("GridViewColumnNumber", "2");
        }
        // apply writes in the background; readers of the column count see the new value in memory
        // at once.
        prefsEditor.apply();

        return deviceType;

    }

    /**
     * Fetches the signed-in user's following list and stores it through FollowingPrefs. If the
     * fetch throws, the result stays the empty string and is still passed to the parser.
     */
    public class FollowingLoadTask extends AsyncTask<String, Void, String> {

        String url = "";
        Activity activity = null;

        public FollowingLoadTask(Activity activity, String url) {

            this.activity = activity;
            this.url = url;
        }

        @Override
        protected String doInBackground(String... params) {

            String result = "";
            try {
                ApiClient apiClient = new ApiClient();
                result = apiClient.fetchUrl(url);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("Background Task", e.toString());
            }

            return result;
        }

        protected void onPreExecute() {

            super.onPreExecute();

        }

        /**
         * After saving the list, the notifications screen is reloaded only if it is still in front
         * (screen 88), because its Follow back state depends on this list.
         */
        protected void onPostExecute(String result) {

            super.onPostExecute(result);

            if (result == null)
                return;

            ArrayList<Notice> userSummaryList = JsonParser.parseUserSummaries(result, MainActivity.this);

            FollowingPrefs.saveFollowingList(activity, userSummaryList);

            if (Constants.currentScreen == 88) {
                notificationFragment.reloadNotifications();
            }

        }
    }

    /**
     * Does nothing until a ProfileID is stored. For ProfileID 42 the request goes to the API base
     * URL plus "profile/", the brand name head, "/42/following".
     */
    @Override
    public void loadFollowingList() {

        String profileId = prefs.getString("ProfileID", "");

        if (!profileId.equalsIgnoreCase("")) {
            String url = AppUtils.getApiBaseUrl(this) + "profile/" + Constants.brandNameHead + "/" + profileId + "/" + "following";
            FollowingLoadTask followingLoadTask = new MainActivity.FollowingLoadTask(this, url);
            followingLoadTask.execute();
        }


    }

    /**
     * While the "GET_ADSFREE" preference is "OFF" (its default), the ads strip is shown or hidden;
     * making it visible also schedules a new ad load. With any other value the strip is left
     * untouched.
     */
    public void setAdsVisibility(final int visibility) {

        String adsFree = prefs.getString("GET_ADSFREE", "OFF");

        if (adsFree.equalsIgnoreCase("OFF")) {
            adsLayout.setVisibility(visibility);

            if (visibility == View.VISIBLE) {
                scheduleAdLoad();
            }
        }

    }

    /**
     * Switches the visible screen by code and sets Constants.currentScreen first, so code run
     * inside the switch already sees the new screen. Cases that break end by hiding the tabs and
     * pinning the toolbar. Cases that return handle tabs and toolbar themselves, or leave them
     * alone, as screen 33 does: it only shows a rate prompt.
     */
    @Override
    public void navigateTo(final int screen, final Bundle bundle) {

        FragmentTransaction ftx = fragmentManager.beginTransaction();

        // Clears any portrait lock, so leaving a profile screen lets the device rotate again.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        Constants.currentScreen = screen;

        // Starts from a hidden container, a scrolling toolbar and no shuffle icon; the cases below
        // turn on only what their screen needs.
        fragmentContainer.setVisibility(View.GONE);

        collapseToolbar();
        hideShuffleIcon();

        switch (Constants.currentScreen) {

            // Sets up RateAppHelper's static fields and lets it decide whether to show the rate
            // prompt. No fragment is shown and the tabs keep their state.
            case 33: {

                RateAppHelper.playStoreUrl = "https://play.google.com/store/apps/details?id=com.AlmeRa.gen";
                RateAppHelper.developerEmail = "feedback@mail.example";
                RateAppHelper.appName = "Creative Ideas";
                RateAppHelper.tellFriendMessage = getResources().getString(R.string.tellFriendMsg);
                RateAppHelper.appVersionCode = AppUtils.getVersionCode(this);
                RateAppHelper.checkAndShowRatePrompt(this);

                return;
            }

            // Opens the more-apps list in a new transaction. If the container is missing it
            // returns without hiding the tabs.
            case 18: {


                if (fragmentContainer != null) {


                    fragmentContainer.removeAllViews();

                    ftx = getSupportFragmentManager().beginTransaction();

                    MoreAppsFragment moreAppsFragment = new MoreAppsFragment();
                    moreAppsFragment.setArguments(bundle);
                    ftx.replace(R.id.fragment_container, moreAppsFragment).addToBackStack("mMoreAppInfoFragments").commit();

                    setAdsVisibility(View.GONE);
                    showTitle(getResources().getString(R.string.ourApp));

                    break;
                }

                return;
            }

            // Shows another user's ideas (ProfileFragment) with ads on, hides the tabs and pins
            // the toolbar. Phones are locked to portrait.
            case 16: {

                if (fragmentContainer != null) {

                    fragmentContainer.removeAllViews();

                    userIdeasFragment = new ProfileFragment();
                    userIdeasFragment.setArguments(bundle);
                    // Kept so onConfigurationChanged can rebuild this screen with the same profile
                    // arguments.
                    lastBundle = bundle;
                    ftx.replace(R.id.fragment_container, userIdeasFragment).addToBackStack("sSelectedUserIdeasFragment").commit();

                }

                setAdsVisibility(View.VISIBLE);

                hideTabs();
                expandToolbar();

                if (deviceType.equalsIgnoreCase("Mobile")) {
                    lockPortrait();
                }

                return;
            }

            // Sign-in screen. The bundle carries the pending post or follow request so that
            // continueAfterSignIn can resume it after login.
            case 10: {

                if (fragmentContainer != null) {

                    fragmentContainer.removeAllViews();

                    signInFragment = new ShareLoginFragment();
                    signInFragment.setArguments(bundle);
                    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, signInFragment).addToBackStack(null).commit();
                }

                showTitle(getResources().getString(R.string.signIn));

                setAdsVisibility(View.GONE);

                break;
            }

            // Post composer for images; ads are hidden while editing. onBackPressed resets its
            // form when leaving.
            case 26: {

                if (fragmentContainer != null) {

                    fragmentContainer.removeAllViews();

                    shareImageFragment = new AddImagesFragment();
                    shareImageFragment.setArguments(bundle);
                    ftx.replace(R.id.fragment_container, shareImageFragment).addToBackStack("mShareImageFragment").commit();
                }

                setAdsVisibility(View.GONE);

                break;
            }

            case 27: {

                if (fragmentContainer != null) {

                    fragmentContainer.removeAllViews();

                    ShareVideoFragment videoFragment = new ShareVideoFragment();
                    videoFragment.setArguments(bundle);
                    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, videoFragment).addToBackStack(null).commit();
                }

                setAdsVisibility(View.GONE);
                break;
            }

            case 31: {

                if (fragmentContainer != null) {

                    fragmentContainer.removeAllViews();
                    editImageFragment = new EditImageFragment();
                    editImageFragment.setArguments(bundle);
                    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, editImageFragment).addToBackStack(null).commit();
                }

                setAdsVisibility(View.GONE);
                break;
            }

            // Notifications screen. Loading the following list here lets FollowingLoadTask reload
            // this screen once the list arrives. Returning skips expandToolbar, so the toolbar
            // keeps the scrolling flags set above.
            case 88: {

                if (fragmentContainer != null) {

                    fragmentContainer.removeAllViews();

                    notificationFragment = new NotificationFragment();
                    notificationFragment.setArguments(bundle);
                    ftx.replace(R.id.fragment_container, notificationFragment).addToBackStack("mNotificationFragments").commit();

                    hideTabs();
                    loadFollowingList(); // the stored following list decides Follow back; reloads the list when it arrives
                }

                return;
            }

            // The signed-in user's own profile, with no ads. Phones are locked to portrait, like
            // screen 16.
            case 35: {

                if (fragmentContainer != null) {

                    fragmentContainer.removeAllViews();

                    ftx = getSupportFragmentManager().beginTransaction();

                    userProfileFragment = new UserProfileFragment();
                    userProfileFragment.setArguments(bundle);
                    ftx.replace(R.id.fragment_container, userProfileFragment).addToBackStack(null).commit();
                    setAdsVisibility(View.GONE);
                    hideTabs();
                    expandToolbar();

                    if (deviceType.equalsIgnoreCase("Mobile")) {
                        lockPortrait();
                    }
                }

                return;
            }

            case 20: {

                if (fragmentContainer != null) {

                    fragmentContainer.removeAllViews();

                    showTitle(getResources().getString(R.string.privacy));
                    ftx.replace(R.id.fragment_container, new AppTermsFragment()).addToBackStack("mAppTermsFragment").commit();
                }

                setAdsVisibility(View.GONE);
                break;
            }

            case 17: {

                if (fragmentContainer != null) {

                    fragmentContainer.removeAllViews();

                    ftx.replace(R.id.fragment_container, new SettingsFragment()).addToBackStack("mSettingFragments").commit();

                }

                setAdsVisibility(View.VISIBLE);
                break;
            }

            // Tell-friends screen. It does its own hideTabs and expandToolbar, so it returns
            // early.
            case 32: {

                if (fragmentContainer != null) {

                    fragmentContainer.removeAllViews();

                    ftx = getSupportFragmentManager().beginTransaction();

                    TellFriendsFragment tellFriendsFragment = new TellFriendsFragment();
                    tellFriendsFragment.setArguments(bundle);
                    ftx.replace(R.id.fragment_container, tellFriendsFragment).addToBackStack(null).commit();

                    setAdsVisibility(View.GONE);

                    showTitle(getResources().getString(R.string.tellFriends));

                    hideTabs();
                    expandToolbar();
                    hideShuffleIcon();
                }
                return;
            }

            case 40: {

                if (fragmentContainer != null) {

                    fragmentContainer.removeAllViews();

                    ReportBugFragment reportBugFragment = new ReportBugFragment();
                    reportBugFragment.setArguments(bundle);
                    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, reportBugFragment).addToBackStack(null).commit();
                }

                showTitle(getResources().getString(R.string.reportBug));
                setAdsVisibility(View.GONE);

                break;
            }

            // Back to the home tabs: the title, tabs and ads come back, and the shuffle icon shows
            // only if the pager is on page 0. Any screen-specific fragment stays in the back stack
            // but is hidden behind the pager.
            case 13: {

                if (fragmentContainer != null) {

                    fragmentContainer.removeAllViews();
                    showTitle(this.getResources().getString(R.string.app_name));
                    showTabs();

                    if (viewPager.getCurrentItem() == 0)
                        showShuffleIcon();
                    else
                        hideShuffleIcon();

                    setAdsVisibility(View.VISIBLE);
                }
                return;
            }

            // Unknown codes change nothing beyond the reset steps above, although
            // Constants.currentScreen keeps the unknown value.
            default:
                return;
        }

        // Reached only by cases that break: the fragment container is shown instead of the pager,
        // and the toolbar stops scrolling away.
        hideTabs();
        expandToolbar();
    }

    /**
     * Refreshes the fragment on the given tab after a configuration change. It mirrors
     * onPageSelected, except that page 3 calls refreshFeed instead of loadFeed and the ads and
     * menu are left alone.
     */
    public void restoreFragment(final int position, TabPagerAdapter pagerAdapter) {

        switch (position) {

            case 0:

                homeFragment = (FeedFragment) pagerAdapter.getItem(position);

                if (homeFragment != null) {
                    homeFragment.redrawPosts();
                }
                break;

            case 1:

                popularFragment = (MostLikedFragment) pagerAdapter.getItem(position);

                if (popularFragment != null) {
                    popularFragment.restoreCachedFeed();
                }
                break;

            case 2:

                favoriteFragment = (FavoritesFragment) pagerAdapter.getItem(position);

                if (favoriteFragment != null) {
                    favoriteFragment.loadFavorites();
                }
                break;

            case 3:
                followingFragment = (FollowingFragment) pagerAdapter.getItem(position);

                if (followingFragment != null) {
                    followingFragment.refreshFeed();
                }
                break;

        }
    }

    /**
     * Resumes what the user started before signing in. It stores the name and photo, then either
     * fetches the profile id (when ProfileID is still the default "0") or loads the following
     * list. After that it replays the bundle's POST_TYPE. The bundle must carry a POST_TYPE,
     * because it is compared with no null check.
     */
    @Override
    public void continueAfterSignIn(final Bundle b) {

        // the signed-in name and photo for the drawer and the profile screen
        prefs.edit().putString("UserName", b.getString("NAME")).putString("UserPhoto", b.getString("USER_IMAGE")).apply();

        // Both branches end up loading the profile data the notification and follow screens need;
        // which task runs depends on whether an id is stored yet.
        if (MainActivity.prefs.getString("ProfileID", "0").equalsIgnoreCase("0")) {
            AppUtils.ProfileIdTask profileIdTask = new AppUtils.ProfileIdTask(MainActivity.this);
            profileIdTask.execute();
        } else {
            loadFollowingList();
        }

        // IMAGE and IMAGE_ARRAY go back through handleShare, so the storage check runs again;
        // VIDEO rebuilds the video share from its URL; TEXT only returns home.
        if (b.getString("POST_TYPE").equalsIgnoreCase("IMAGE")) {
            handleShare(b.getString("POST_IMAGE_URL"), "", null);
        } else if (b.getString("POST_TYPE").equalsIgnoreCase("IMAGE_ARRAY")) {
            handleShare(null, "", b.getParcelableArrayList("ImagesArray"));
        } else if (b.getString("POST_TYPE").equalsIgnoreCase("VIDEO")) {
            openYoutube(b.getString("YOUTUBE_URL"));
        } else if (b.getString("POST_TYPE").equalsIgnoreCase("TEXT")) {
            navigateTo(13, null);
        } else if (b.getString("POST_TYPE").equalsIgnoreCase("FOLLOW")) {
            // A follow request for the user's own ProfileID opens their own profile (35); any
            // other id opens that user's ideas (16).
            if (prefs.getString("ProfileID", "0").equalsIgnoreCase(b.getString("PROFILE_ID"))) {
                navigateTo(35, b);
            } else {
                navigateTo(16, b);
            }
        }
    }


    /**
     * Makes the given toolbar the action bar and ties the navigation drawer fragment to it; the
     * drawer fragment must already be in the layout.
     */
    public void setToolbar(Toolbar toolBar) {

        setSupportActionBar(toolBar);
        navDrawer = (NavFragmentDrawer) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        navDrawer.setupDrawer(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), toolBar);

    }

    /**
     * Asks the Twitter SDK for the verified user and stores that user as the local profile. It
     * then registers the profile on the server through ProfileFetchTask, which receives the same
     * bundle to continue with. A failed request closes the progress dialog and shows a retry
     * toast.
     */
    public void verifyTwitterUser(final y session, final Bundle b) {
        final v twitterClient = v.a();
        twitterClient.h().a().verifyCredentials(true, true, false).a(new com.twitter.sdk.android.core.c_2<com.twitter.sdk.android.core.a.i>() {
            @Override
            public void a(com.twitter.sdk.android.core.k<com.twitter.sdk.android.core.a.i> result) {

                com.twitter.sdk.android.core.a.i user = result.a;

                // Stops here with the progress dialog closed and no message when the user is
                // missing or the id or name field is empty.
                if (user == null || user.a() == 0 || user.d == null) {
                    AppUtils.dismissProgress();
                    return;
                }

                Record record = new Record();
                String user_id = String.valueOf(user.a());
                String user_image = user.c;
                String screen_name = user.d;
                String user_name = user.b;

                // The generic Record fields are reused: title holds user_id, summary the
                // screen_name, subtitle the user_name, location the image, and time the account
                // type "twitter". The bundle keys below are filled back from the record.
                record.setTitle(user_id);
                record.setSummary(screen_name);
                record.setSubtitle(user_name);
                record.setLocation(user_image);
                record.setDate("");
                record.setTime("twitter");
                record.setUrl("1");

                UserProfilePrefs.setUserProfile(MainActivity.this, record);

                b.putString("NAME", record.getSubtitle());
                b.putString("USERID", record.getTitle());

                b.putString("USER_NAME", record.getSummary());
                b.putString("USER_IMAGE", record.getLocation());
                b.putString("ACCOUNT_TYPE", record.getTime());
                b.putString("ResultFor", "");

                new ProfileFetchTask(MainActivity.this, b).execute(AppUtils.getImageBaseUrl(MainActivity.this) + Constants.createProfilePath);

            }

            @Override
            public void a(w e) {
                AppUtils.dismissProgress();
                Toast.makeText(MainActivity.this, getResources().getString(R.string.plsTryagain), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Sends the locally stored profile as JSON to the given URL, saves the profile id parsed from
     * the reply, and then continues with the sign-in bundle or returns home.
     */
    public class ProfileFetchTask extends AsyncTask<String, Void, String> {

        Activity activity = null;
        Bundle bundle = null;

        public ProfileFetchTask(Activity activity, Bundle b) {

            this.activity = activity;
            this.bundle = b;
        }

        @Override
        protected String doInBackground(String... params) {

            String result = "";
            try {


                String profileJson = AppUtils.buildUserProfileJson(activity);
                // With no stored profile to send, it returns null; onPostExecute then shows the
                // retry toast.
                if (profileJson == null) return null;

                ApiClient apiClient = new ApiClient();
                result = apiClient.postJsonBody(params[0], profileJson);

            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }

            return result;
        }

        protected void onPostExecute(String result) {

            super.onPostExecute(result);

            AppUtils.dismissProgress();

            // A failed or empty reply leaves ProfileID unchanged and nothing else happens apart
            // from the toast.
            if (result == null || result.equalsIgnoreCase("")) {
                Toast.makeText(activity, activity.getResources().getString(R.string.plsTryagain), Toast.LENGTH_LONG).show();
                return;
            }

            String profile_id = JsonParser.parseProfileId(result);
            SharedPreferences prefs = activity.getSharedPreferences("pref", MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("ProfileID", profile_id);
            editor.apply();

            // With a bundle, continueAfterSignIn runs and now sees a stored ProfileID, so it loads
            // the following list instead of requesting the id again.
            if (bundle != null) {
                continueAfterSignIn(bundle);
            } else {
                navigateTo(13, null);
            }
        }
    }

    /**
     * Picks one of four toolbar setups from the title text. The title strings are compared
     * ignoring case, and the branches are tested in order, so a title that matches an earlier
     * branch never reaches a later one.
     */
    @Override
    public void showTitle(String title) {

        // The app title shows the drawer toolbar; setToolbar wires the drawer again each time.
        if (title.equalsIgnoreCase("Creative Ideas")) {
            toolbar.setVisibility(View.VISIBLE);
            setToolbar(toolbar);
            getSupportActionBar().setTitle("Creative Ideas");
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        } else if (title.equalsIgnoreCase(getResources().getString(R.string.share_image_fragment))
                || title.equalsIgnoreCase(getResources().getString(R.string.edit_image_fragment))
                || title.equalsIgnoreCase(getResources().getString(R.string.share_Video_fragment))
                || title.equalsIgnoreCase(getResources().getString(R.string.user_profile))
                || title.equalsIgnoreCase(getResources().getString(R.string.privacy))) {

            // Editor, profile and privacy screens get a back arrow. The title is shown only for
            // privacy, and no click handler is set in this branch.
            setSupportActionBar(toolbar);

            if (title.equalsIgnoreCase(getResources().getString(R.string.privacy))) {
                getSupportActionBar().setTitle(title);
            } else {
                getSupportActionBar().setTitle("");
            }

            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_icon_arrow);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } else if (title.equalsIgnoreCase("")
                || title.equalsIgnoreCase(getResources().getString(R.string.tellFriends))
                || title.equalsIgnoreCase(getResources().getString(R.string.ourApp))
                || title.equalsIgnoreCase(getResources().getString(R.string.signIn))
                || title.equalsIgnoreCase(getResources().getString(R.string.notification))
                || title.equalsIgnoreCase(getResources().getString(R.string.settings))
                || title.equalsIgnoreCase(getResources().getString(R.string.reportBug))) {

            // These titles, and the empty title, get a back arrow that always returns to the home
            // tabs (screen 13).
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle(title);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_icon_arrow);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            // the back arrow returns to the home tabs
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigateTo(13, null);
                }
            });
        } else {
            // Any other title keeps the drawer toolbar and shows the title as given.
            toolbar.setVisibility(View.VISIBLE);
            setToolbar(toolbar);
            getSupportActionBar().setTitle(title);
        }
    }

    /**
     * Builds a video-share bundle. With a stored profile it opens the video composer (27);
     * otherwise it opens sign-in (10), and the same POST_TYPE VIDEO bundle lets
     * continueAfterSignIn reopen the video afterwards.
     */
    public void openMedia(final String mediaUrl, final String youtubeUrl) {

        Bundle bundle = new Bundle();
        int screen = 10;
        Record record = UserProfilePrefs.getUserProfile(this);

        if (record != null) {
            bundle.putString("POST_Title", "");
            bundle.putString("POST_IMAGE_URL", "" + mediaUrl);
            bundle.putString("YOUTUBE_URL", "" + youtubeUrl);

            bundle.putString("POST_TYPE", "VIDEO");
            screen = 27;
        } else {

            bundle.putString("YOUTUBE_URL", "" + youtubeUrl);
            bundle.putString("POST_IMAGE_URL", "" + mediaUrl);

            bundle.putString("POST_TYPE", "VIDEO");
            screen = 10;
        }

        navigateTo(screen, bundle);
    }

    /**
     * Remembers the request and then either asks for storage access or goes straight to the
     * editor. Without access, the app title is shown so the screen behind the permission dialog
     * has its normal toolbar.
     */
    public void handleShare(final String mediaUrl, final String text, final ArrayList<Parcelable> imagesAlbum) {

        pendingPostUrl = mediaUrl;
        pendingPostTitle = text;
        pendingImages = imagesAlbum;

        if (!AppUtils.hasStoragePermission(this)) {
            AppUtils.showStoragePermissionDialog(STORAGE_PERMISSION_REQUEST_CODE, MainActivity.this);
            showTitle(MainActivity.this.getResources().getString(R.string.app_name));
        } else {
            openPostEditor(mediaUrl, text, imagesAlbum);
        }
    }

    /**
     * Delegates to the own-profile fragment, which is created only when screen 35 is opened.
     */
    @Override
    public void updateFollowingCount() {
        userProfileFragment.updateFollowingCount();
    }


    /**
     * Explains the storage permission before asking for it. Only the positive button triggers the
     * system request, and it passes requestCode on, so onRequestPermissionsResult can tell which
     * action to resume.
     */
    public void showPermissionDialog(final int requestCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(this.getString(R.string.app_requried_permissi));
        builder.setMessage(this.getString(R.string.external_storage));
        builder.setPositiveButton(this.getString(R.string.ask_permission), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                requestStoragePermission(requestCode);
            }
        });
        builder.setNegativeButton(this.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Starts Twitter login through twitterAuthClient. On success it shows a progress dialog and
     * verifies the user, which leads to the profile registration and then to continueAfterSignIn
     * with b.
     */
    @Override
    public void signInWithTwitter(final Bundle b) {

        twitterAuthClient = new com.twitter.sdk.android.core.identity.h();
        twitterAuthClient.a(MainActivity.this, new com.twitter.sdk.android.core.c_2<y>() {
            @Override
            public void a(com.twitter.sdk.android.core.k<y> result) {
                final y session = result.a;
                try {
                    AppUtils.showProgress(MainActivity.this, MainActivity.this.getResources().getString(R.string.pleaseWait));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                verifyTwitterUser(session, b);
            }

            @Override
            public void a(w exception) {

            }
        });
    }

    /**
     * Turns a video link into a thumbnail URL and a watch URL built from the same id, then opens
     * the video share. For a link ending in /abc123 with no "watch" in it, the id is abc123. A
     * null url does nothing.
     */
    public void openYoutube(final String url) {

        if (url != null) {

            String youtube_id = "";

            if (url.contains("watch"))
                youtube_id = AppUtils.extractYoutubeId(url);
            else
                youtube_id = url.substring(url.lastIndexOf("/") + 1);

            String thumbnail_url = "http://img.youtube.com/vi/" + youtube_id + "/default.jpg";
            String watch_url = "https://www.youtube.com/watch?v=" + youtube_id;

            openMedia(thumbnail_url, watch_url);
        }
    }

    /**
     * Builds the post bundle for a single image URL or an album. A stored profile opens the image
     * composer (26); otherwise sign-in (10) opens with the same bundle. The title is stored only
     * in the signed-in case. When both media arguments are null, no POST_TYPE is set.
     */
    public void openPostEditor(final String mediaUrl, final String text, final ArrayList<Parcelable> imagesAlbum) {

        Record record = UserProfilePrefs.getUserProfile(this);
        postBundle = new Bundle();
        int screen = 10;

        if (record != null) {
            postBundle.putString("POST_Title", text);

            if (mediaUrl != null) {
                postBundle.putString("POST_TYPE", "IMAGE");
                postBundle.putString("POST_IMAGE_URL", "" + mediaUrl);
            } else if (imagesAlbum != null) {
                postBundle.putString("POST_TYPE", "IMAGE_ARRAY");
                postBundle.putParcelableArrayList("ImagesArray", imagesAlbum);
            }

            screen = 26;


        } else {

            if (mediaUrl != null) {
                postBundle.putString("POST_TYPE", "IMAGE");
                postBundle.putString("POST_IMAGE_URL", "" + mediaUrl);
            } else if (imagesAlbum != null) {
                postBundle.putString("POST_TYPE", "IMAGE_ARRAY");
                postBundle.putParcelableArrayList("ImagesArray", imagesAlbum);
            }
        }


        navigateTo(screen, postBundle);


    }

    /**
     * Loads an ad after a 100 ms delay on the main thread, unless the ads-free preference is on.
     * Offline devices, and builds older than GINGERBREAD, get the fallback image instead.
     */
    public void scheduleAdLoad() {


        String adsFree = prefs.getString("GET_ADSFREE", "OFF");

        if (adsFree.equalsIgnoreCase("OFF")) {
            Handler handler = new Handler();

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (AppUtils.isNetworkAvailable(MainActivity.this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
                        loadAdMob();
                    else
                        showFallbackAd();

                }
            }, 100);
        }

    }

    public void lockPortrait() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void expandToolbar() {
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        // snap only: the toolbar no longer scrolls away
        params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);

    }

    /**
     * Lets the toolbar scroll away with the content and return as soon as the user scrolls back
     * the other way.
     */
    public void collapseToolbar() {

        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
    }

    /**
     * Shows the pager and its tabs in place of the fragment container; hideTabs does the reverse.
     * Exactly one of the two is visible after either call.
     */
    public void showTabs() {


        tabLayout.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);
        fragmentContainer.setVisibility(View.GONE);
    }

    public void hideTabs() {

        tabLayout.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        fragmentContainer.setVisibility(View.VISIBLE);
    }


    /**
     * Finds the pager and tabs and sets them up in the only order that works. The adapter must
     * exist before setupWithViewPager creates one tab per page, and setupTabs needs those tabs to
     * exist.
     */
    public void bindViews() {

        rootLayout = (RelativeLayout) findViewById(R.id.uRootLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);

        setupPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
        setupTabs();

    }


    public void hideShuffleIcon() {
        if (shuffleIcon != null)
            shuffleIcon.setVisibility(View.INVISIBLE);
    }

    public void showShuffleIcon() {
        if (shuffleIcon != null)
            shuffleIcon.setVisibility(View.VISIBLE);
    }


    /**
     * Checks write access to external storage against the application context.
     */
    public boolean hasStoragePermission() {
        if (android.support.v4.content.ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Opens a gallery picker; the chosen image comes back in onActivityResult under request code
     * 111.
     */
    public void pickPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(Intent.createChooser(intent, "Select Photo"), 111);
    }

    /**
     * Records the request code of a chooser that wraps a send action (ACTION_SEND or
     * ACTION_SEND_MULTIPLE). onActivityResult can then report the share when that code returns.
     * String.valueOf turns a null action into "null", so a null action is never recorded.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        Intent chosen = Intent.ACTION_CHOOSER.equals(intent.getAction()) ? (Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT) : null;
        if (chosen != null && String.valueOf(chosen.getAction()).startsWith(Intent.ACTION_SEND))
            shareRequestCode = requestCode;
        super.startActivityForResult(intent, requestCode);
    }


    /**
     * Shows the one-screen guide; its button opens the YouTube app and closes the dialog.
     */
    public void showYoutubeGuide() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.youtube_guide_layout);

        Button btnGotIt = (Button) dialog.findViewById(R.id.uGotItBtn);
        btnGotIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openYoutubeApp();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Launches the YouTube app, or the YouTube web site in a browser when no launchable app is
     * found. Any exception is printed.
     */
    public void openYoutubeApp() {

        try {

            Intent intent = getPackageManager()
                    .getLaunchIntentForPackage("com.google.android.youtube");
            // fall back to the web site when the app is missing
            if (intent == null || intent.resolveActivity(getPackageManager()) == null) {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://www.youtube.com/"));
            }
            startActivity(intent);

            // The activity is finished after the launch, so returning from YouTube starts
            // MainActivity again.
            this.finish();

        } catch (Exception ex) {

            ex.printStackTrace();
        }


    }


    /**
     * Handles three kinds of result, tested in order: a picked photo (111), a completed sign-in
     * (result code 101), and the return from a recorded share chooser. Twitter login results are
     * passed to twitterAuthClient first, whenever it is set.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (twitterAuthClient != null)
            twitterAuthClient.a(requestCode, resultCode, data);

        if (requestCode == 111) {
            if (null != data) { // checking empty selection

                Uri selectedImageUri = data.getData();

                // A selection whose data has no Uri shows "File not found" and opens nothing.
                if (selectedImageUri == null) {
                    Toast.makeText(MainActivity.this, "File not found", Toast.LENGTH_LONG).show();
                    return;
                }

                Record record = UserProfilePrefs.getUserProfile(this);
                postBundle = new Bundle();

                int screen = 10;

                // Same split as openPostEditor: a stored profile goes to the composer (26),
                // otherwise to sign-in (10) with the picked image in the bundle.
                if (record != null) {
                    postBundle.putString("POST_Title", "");
                    postBundle.putString("POST_IMAGE_URL", selectedImageUri.toString());
                    postBundle.putString("POST_TYPE", "IMAGE");
                    screen = 26;


                } else {
                    postBundle.putString("POST_IMAGE_URL", selectedImageUri.toString());
                    postBundle.putString("POST_TYPE", "IMAGE");
                    screen = 10;
                }

                navigateTo(screen, postBundle);
            }

        } else if (resultCode == 101) { // signed in (ShareLoginFragment): carry on with what the user was doing
            continueAfterSignIn(data.getExtras());
        } else {
            // Resets the recorded code before reporting, so one share is reported once; 0 means
            // nothing is recorded. The request code is passed as the post id.
            if (requestCode != 0 && requestCode == shareRequestCode) {
                shareRequestCode = 0;
                sharePost(requestCode, this);
            }
        }


    }

    /**
     * Back behaviour depends on the current screen. Leaving the composer (26) clears its form and
     * its saved images, then goes home. The editor (31) only saves its edit. The home tabs finish
     * the activity, and every other screen returns home. The drawer is closed afterwards in every
     * case.
     */
    @Override
    public void onBackPressed() {

        if (Constants.currentScreen == 26) {  //Share Fragment

            shareImageFragment.resetForm();

            if (hasStoragePermission()) {
                // Temporary images are deleted only with storage access; without it, the folder is
                // left as it is.
                AppUtils.deleteFilesIn(MainActivity.this, "/data/AlmeRa/images/");
            }

            navigateTo(13, null);

        } else if (Constants.currentScreen == 31) {  //Edit Fragment

            editImageFragment.saveEdit();

        } else if (Constants.currentScreen == 13) {

            finish();

        } else {
            navigateTo(13, null);
        }


        if (NavFragmentDrawer.drawerLayout != null && NavFragmentDrawer.drawerView != null) {
            NavFragmentDrawer.drawerLayout.closeDrawer(NavFragmentDrawer.drawerView);
        }
    }

    /**
     * Both floating buttons collapse the floating menu after acting. The photo button picks a
     * photo, or asks for storage access under PICK_PHOTO_PERMISSION, so that the grant resumes
     * pickPhoto.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.uPhotoActionIcon:

                if (hasStoragePermission()) {
                    pickPhoto();
                } else
                    showPermissionDialog(PICK_PHOTO_PERMISSION);

                break;


            case R.id.uVideoActionIcon:

                // The guide shows on the first two taps, while the stored count is 0 or 1, and
                // each tap increments the count. From the third tap on, the YouTube app opens
                // directly.
                if (prefs.getInt("YoutubeGuide", 0) < 2) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("YoutubeGuide", prefs.getInt("YoutubeGuide", 0) + 1);
                    editor.apply();

                    showYoutubeGuide();
                } else {
                    openYoutubeApp();
                }
                break;


        }

        floatingMenu.collapse();
    }

    /**
     * The activity handles rotation itself. It refreshes the screen size and the device kind,
     * which also updates the grid column count. On tablets it rebuilds whichever profile screen is
     * open, and on the home tabs it refreshes the current tab.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);


        if (Constants.currentScreen == 13) {
            getSupportActionBar().setTitle(getResources().getString(R.string.app_name));
        }
        readDisplayMetrics();

        deviceKind = updateDeviceType(newConfig);

        // Screen 35 is rebuilt with a null bundle, while screen 16 reuses lastBundle, because it
        // needs the viewed profile's arguments.
        if (deviceKind != null && deviceKind.equalsIgnoreCase("Tablet")) {

            if (Constants.currentScreen == 35) {
                navigateTo(35, null);
            } else if (Constants.currentScreen == 16) {
                navigateTo(16, lastBundle);
            }
        }


        if (Constants.currentScreen == 13 && pagerAdapter != null) {
            //Restore fragment state
            restoreFragment(currentPageIndex, pagerAdapter);

        }

    }


    /**
     * Downloads the feed API description and stores it through FeedApiPrefs. The first run waits
     * up to 30 (in ApiClient's timeout unit); once a description has been stored, the timeout
     * drops to 15.
     */
    public static class FeedLoadTask extends AsyncTask<String, Void, String> {

        String url = "";
        Activity activity = null;
        int timeOut = 30;

        public FeedLoadTask(Activity activity, String url) {

            this.activity = activity;
            this.url = url;
        }

        @Override
        protected String doInBackground(String... params) {

            String result = "";
            try {

                Notification feed_api = FeedApiPrefs.getFeedApiInfo(activity);

                if (feed_api != null)
                    timeOut = 15;

                ApiClient apiClient = new ApiClient();
                result = apiClient.fetchWithTimeout(url, timeOut);

            } catch (Exception e) {
                e.printStackTrace();
                // toasts must be shown from the UI thread
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, activity.getResources().getString(R.string.pleaseWait), Toast.LENGTH_LONG).show();
                    }
                });
            }

            return result;
        }

        protected void onPreExecute() {

            super.onPreExecute();

        }

        protected void onPostExecute(String result) {

            super.onPostExecute(result);

            if (result == null) return;

            // The stored description is replaced only when the parse succeeds; otherwise the
            // previous one is kept.
            Notification feedApi = JsonParser.parseApiEndpoints(result);

            if (feedApi != null) {
                FeedApiPrefs.setFeedApiInfo(activity, feedApi);

            }
        }
    }


    /**
     * A fragment pager backed by two parallel lists: fragments and titles share each index, and
     * addFragment appends to both, so they stay the same length. getItem returns the stored
     * instance for that position, so fragments are created once in setupPager and not per request.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {

        private final List<android.support.v4.app.Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(android.support.v4.app.FragmentManager fm) {
            super(fm);
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        public void addFragment(android.support.v4.app.Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

    }


    /**
     * Sends one JSON body to the URL given to execute; the reply is not used.
     */
    public static class SharePostTask extends AsyncTask<String, Void, String> {

        String body = "";

        public SharePostTask(String body) {

            this.body = body;

        }

        @Override
        protected String doInBackground(String... params) {

            String result = "";
            try {
                ApiClient apiClient = new ApiClient();
                result = apiClient.postJsonBody(params[0], body);

            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }

            return result;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }


    }

    /**
     * Shows the in-app promo image in place of the banner and hides the ads strip. Tapping the
     * image opens a store listing through a market: link, and a failure to launch is printed.
     */
    public void showFallbackAd() {

        customAdsImage.setVisibility(View.VISIBLE);

        if (adsLayout != null) {
            adsLayout.setVisibility(View.GONE);
        }

        customAdsImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=com.ice.EmergencyHelp.gen"));
                    startActivity(goToMarket);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

    }

    /**
     * Static copy of the display size in pixels, refreshed by readDisplayMetrics on create and on
     * every configuration change.
     */
    public static int screenWidth, screenHeight;

    public void readDisplayMetrics() {
        displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;

    }

    /**
     * Builds the screen in a fixed order: views and preferences first, then the pager, background
     * tasks, and the rate prompt with the feed cache. It then handles the launch intent. Share
     * intents are routed to the editor and return early; otherwise the extras pick a
     * push-notification redirect, a resumed sign-in flow, or the home tabs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first, because the tab listeners and other code take it as the current context.
        Constants.currentActivity = this;
        android.support.v4.content.LocalBroadcastManager.getInstance(this).registerReceiver(tokenReceiver, new android.content.IntentFilter("registrationComplete"));
        n.a(this);

        setContentView(R.layout.viewpager_mainactivity);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        Intent intent = getIntent();

        // Runs before the rest of setup so appVersion is filled early.
        loadVersionName();
        fragmentManager = getSupportFragmentManager();
        prefs = getSharedPreferences("pref", Context.MODE_PRIVATE);

        customAdsImage = (ImageView) findViewById(R.id.uCustomAds);
        adsLayout = (LinearLayout) findViewById(R.id.mAdsLinearLayout);
        fragmentContainer = (RelativeLayout) findViewById(R.id.fragment_container);
        photoActionButton = (FloatingActionButton) findViewById(R.id.uPhotoActionIcon);
        videoActionButton = (FloatingActionButton) findViewById(R.id.uVideoActionIcon);
        floatingMenu = (FloatingActionsMenu) findViewById(R.id.uFloatingActionsMenu);
        coordinatorLayout = (com.AlmeRa.utils.NewCoordinatorLayout) findViewById(R.id.coordinatorLayout);
        appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);

        photoActionButton.setOnClickListener(this);
        videoActionButton.setOnClickListener(this);

        readDisplayMetrics();

        // Must run before bindViews and any navigateTo, because navigateTo reads deviceType and
        // prefs.
        deviceKind = updateDeviceType(this.getResources().getConfiguration());

        bindViews();


        RegistrationTask registrationTask = new RegistrationTask();
        registrationTask.execute();

        // run() is called directly here, with no new thread.
        MainActivity.PreloadRunnable preloadLauncher = new PreloadRunnable();
        preloadLauncher.run();

        // Offline starts show no rate prompt and keep whatever feed description was stored
        // earlier.
        if (AppUtils.isNetworkAvailable(this)) {

            navigateTo(33, null);

            //Cache current json locally
            FeedLoadTask feedLoadTask = new MainActivity.FeedLoadTask(this, getString(R.string.server_url) + "feedApi.json");
            feedLoadTask.execute();


        }


        if (fragmentContainer != null) {
            try {


                // For a single shared image, EXTRA_STREAM holds a Uri instead of a list; the
                // Bundle getter then returns null rather than throwing, so the next branch handles
                // it.
                ArrayList<Parcelable> imagesAlbum = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);

                if (imagesAlbum != null) {
                    handleShare(null, "", imagesAlbum);
                    return;
                } else if (intent != null && intent.getType() != null && (intent.getType().indexOf("image/") != -1)) {
                    //MainActivity was called to share an image with the app
                    Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);

                    // A matching image type with no stream Uri opens nothing, but still returns
                    // early.
                    if (imageUri != null) {
                        handleShare(imageUri.toString(), "", null);
                    }
                    return;

                } else if (intent.getType() != null && intent.getType().equals("text/plain")) {


                    String incomingText = intent.getStringExtra(Intent.EXTRA_TEXT);

                    // Shared text containing "youtu" is treated as a video link; any other text
                    // becomes a text post.
                    if (!incomingText.toLowerCase().contains("youtu")) {

                        handleShare(null, incomingText, null);
                    } else {
                        openYoutube(intent.getStringExtra(Intent.EXTRA_TEXT));
                    }
                    return;

                }

            } catch (Exception e) {
                // Any failure while reading the share intent falls back to the home tabs with the
                // drawer toolbar.
                e.printStackTrace();
                setToolbar(toolbar);
                navigateTo(13, null);
            }


        }


        // Reached only when the intent was not a recognised share. A push notification opens
        // RedirectDialog; a bundle with POST_TYPE resumes a sign-in flow; any other extras, or
        // none, lead home.
        Bundle b = intent.getExtras();

        if (b != null) {

            try {

                if (b.getString("type") != null) {

                    if (b.getString("type").equalsIgnoreCase("pushNotification")) { //push notification received

                        setToolbar(toolbar);
                        RedirectDialog.show(MainActivity.this, b);

                    }

                } else if (b.getString("POST_TYPE") != null) {
                    continueAfterSignIn(b);
                } else {

                    setToolbar(toolbar);
                    navigateTo(13, null);

                }


            } catch (NullPointerException npe) {
                npe.printStackTrace();
            }

        } else {
            setToolbar(toolbar);
            navigateTo(13, null);
        }


    }


    /**
     * The menu is built only on the home tabs or the rate-prompt screen; elsewhere the action bar
     * has no items. The shuffle icon and the notification badge are wired here.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        if (Constants.currentScreen == 13
                || Constants.currentScreen == 33) {
            // Inflate the menu; this adds items to the action bar if it is present.
            getMenuInflater().inflate(R.menu.main_menu, menu);

            MenuItem item = menu.findItem(R.id.uNotifications);
            RelativeLayout relativeLayout = (RelativeLayout) item.getActionView();

            shuffleIcon = (ImageView) relativeLayout.findViewById(R.id.uShuffleMenu);
            // Shuffling needs the network: it clears the home feed and reloads it in a new order.
            // Offline it only shows a toast.
            shuffleIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (AppUtils.isNetworkAvailable(MainActivity.this)) {
                        if (homeFragment != null) {
                            homeFragment.clearPosts();
                            homeFragment.shuffleFeed();
                        }
                    } else {
                        Toast.makeText(MainActivity.this, getResources().getString(R.string.noInternetConnection), Toast.LENGTH_LONG).show();
                    }
                }
            });


            // Reads the unread rows (status "0") and all rows, then releases the DAO before any
            // view work.
            NotificationDao dao = new NotificationDao(this);
            ArrayList<Session> unread = dao.getNotificationsByStatus("0");
            ArrayList<Session> all = dao.getAllNotifications();
            dao.release();

            TextView tvCounter = (TextView) relativeLayout.findViewById(R.id.notif_count);

            int total = 0;

            // A pending app update counts as one extra notification: two unread rows plus an
            // update show 3.
            if (UpdatePrefs.getUpdateApp(this) != null) {
                total = unread.size() + 1;
            } else {
                total = unread.size();
            }

            if (total == 0) {
                tvCounter.setVisibility(View.GONE);
            } else {
                tvCounter.setVisibility(View.VISIBLE);
                tvCounter.setText("" + total);
            }

            ImageView notificationIcn = (ImageView) relativeLayout.findViewById(R.id.uNotificationIcn);


            // With no stored notifications at all, the bell is hidden, but the counter can still
            // show a pending update.
            if (all.size() == 0) {
                notificationIcn.setVisibility(View.GONE);
            }

            // Users without a stored ProfileID see neither the bell nor the counter.
            if (prefs.getString("ProfileID", "0").equalsIgnoreCase("0")) {
                notificationIcn.setVisibility(View.GONE);
                tvCounter.setVisibility(View.GONE);
            }

            tvCounter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigateTo(88, null);
                }
            });


            notificationIcn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigateTo(88, null);
                }
            });

            // Matches the shuffle icon to the current page each time the menu is built, as
            // onPageSelected does on swipes.
            if (viewPager != null && viewPager.getCurrentItem() == 0)
                shuffleIcon.setVisibility(View.VISIBLE);
            else
                shuffleIcon.setVisibility(View.INVISIBLE);
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (adView!=null)
            adView.a();


    }

    @Override
    public void onPause() {

        if (adView!=null)
            adView.b();

        super.onPause();
    }

    /**
     * Cancels backgroundTask if one is set, then starts NotificationScheduleService as the
     * activity goes away. Exceptions from that block are ignored, so super.onDestroy still runs.
     */
    @Override
    public void onDestroy() {

        if (backgroundTask != null)
            backgroundTask.cancel(true);

        try {

            AnalyticsApplication.getAnalytics().b(MainActivity.this);


            Intent intent = new Intent(this, NotificationScheduleService.class);
            startService(intent);

        } catch (Exception ex) {


        }

        super.onDestroy();
    }

    /**
     * Loads a banner when Google Play services report SUCCESS; otherwise it shows the fallback
     * image.
     */
    public void loadAdMob() {

        GoogleApiAvailability api = GoogleApiAvailability.a();

        int status = api.a(getBaseContext());
        if (status == ConnectionResult.SUCCESS) {

            customAdsImage.setVisibility(View.GONE);
            adsLayout.setVisibility(View.VISIBLE);
            // A new AdView is made on every call; clearing adsLayout first means only the newest
            // banner stays in the strip.
            adView = new AdView(this);
            adView.setAdSize(AdSize.g);
            adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            adsLayout.removeAllViews();
            adView.removeAllViews();
            adsLayout.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().a();
            adView.a(adRequest);
            // The listener's error callback swaps the banner for the fallback image.
            adView.setAdListener(new AdListener() {
                @Override
                public void a() {
                }

                @Override
                public void a(int errorCode) {
                    showFallbackAd();
                }
            });

        } else {

            showFallbackAd();
        }

    }


    /**
     * Request codes passed to the permission dialog and matched in onRequestPermissionsResult;
     * each one names the action to resume once storage access is granted.
     */
    public static final int STORAGE_PERMISSION_REQUEST_CODE = 120;
    public static final int DOWNLOAD_IMAGE_PERMISSION = 132;
    public static final int SHARE_POST_PERMISSION = 460;
    public static final int SET_WALLPAPER_PERMISSION = 567;
    public static final int PICK_PHOTO_PERMISSION = 900;

    /**
     * Only the first grant result is checked. On a grant, the pending action runs after 700 ms on
     * the main thread; a denial, or an empty result, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case STORAGE_PERMISSION_REQUEST_CODE: {

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Handler handler = new Handler();
                    Runnable action = new Runnable() {
                        public void run() {
                            // Uses the request saved by handleShare, so the editor opens with the
                            // media the user shared before the dialog appeared.
                            openPostEditor(pendingPostUrl, pendingPostTitle, pendingImages);
                        }
                    };

                    handler.postDelayed(action, 700);
                }
                break;
            }

            case PICK_PHOTO_PERMISSION: {

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Handler handler = new Handler();
                    Runnable action = new Runnable() {
                        public void run() {
                            pickPhoto();
                        }
                    };

                    handler.postDelayed(action, 700);
                }
                break;
            }
            case SET_WALLPAPER_PERMISSION: {

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Handler handler = new Handler();
                    Runnable action = new Runnable() {
                        public void run() {

                            // Wallpaper, share and download requests go to the fragment in front:
                            // the own profile (35), another user's ideas (16), or else the tab at
                            // currentPageIndex. A null fragment on that route skips the action.
                            if (Constants.currentScreen == 35) {

                                if (userProfileFragment != null)
                                    userProfileFragment.setAsWallpaper();


                            } else if (Constants.currentScreen == 16) {

                                if (userIdeasFragment != null) {
                                    userIdeasFragment.setAsWallpaper();
                                }

                            } else {

                                if (currentPageIndex == 0) {

                                    if (homeFragment != null)
                                        homeFragment.setAsWallpaper();

                                } else if (currentPageIndex == 1) {

                                    if (popularFragment != null)
                                        popularFragment.setAsWallpaper();

                                } else if (currentPageIndex == 2) {

                                    if (favoriteFragment != null)
                                        favoriteFragment.setAsWallpaper();

                                } else if (currentPageIndex == 3) {

                                    if (followingFragment != null)
                                        followingFragment.setAsWallpaper();

                                }

                            }

                        }

                    };

                    handler.postDelayed(action, 700);
                }
                break;
            }
            case SHARE_POST_PERMISSION: {

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Handler handler = new Handler();
                    Runnable action = new Runnable() {
                        public void run() {

                            if (Constants.currentScreen == 35) {

                                if (userProfileFragment != null)
                                    userProfileFragment.sharePost();

                            } else if (Constants.currentScreen == 16) {

                                if (userIdeasFragment != null) {
                                    userIdeasFragment.sharePost();

                                }


                            } else {

                                if (currentPageIndex == 0) {

                                    if (homeFragment != null)
                                        homeFragment.sharePost();

                                } else if (currentPageIndex == 1) {

                                    if (popularFragment != null)
                                        popularFragment.sharePost();

                                } else if (currentPageIndex == 2) {

                                    if (favoriteFragment != null)
                                        favoriteFragment.sharePost();

                                } else if (currentPageIndex == 3) {

                                    if (followingFragment != null)
                                        followingFragment.sharePost();

                                }

                            }

                        }

                    };

                    handler.postDelayed(action, 700);
                }
                break;
            }
            case DOWNLOAD_IMAGE_PERMISSION: {

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Handler handler = new Handler();
                    Runnable action = new Runnable() {
                        public void run() {

                            if (Constants.currentScreen == 35) {

                                if (userProfileFragment != null)
                                    userProfileFragment.downloadImage();

                            } else if (Constants.currentScreen == 16) {

                                if (userIdeasFragment != null)
                                    userIdeasFragment.downloadImage();


                            } else {

                                if (currentPageIndex == 0) {

                                    if (homeFragment != null)
                                        homeFragment.downloadImage();

                                } else if (currentPageIndex == 1) {

                                    if (popularFragment != null)
                                        popularFragment.downloadImage();

                                } else if (currentPageIndex == 2) {

                                    if (favoriteFragment != null)
                                        favoriteFragment.downloadImage();

                                } else if (currentPageIndex == 3) {

                                    if (followingFragment != null)
                                        followingFragment.downloadImage();

                                }

                            }

                        }

                    };

                    handler.postDelayed(action, 700);
                }
                break;
            }

        }
    }


}
