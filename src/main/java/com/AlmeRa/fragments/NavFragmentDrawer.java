/*
 * Navigation drawer fragment: it inflates the drawer menu, routes each entry click either to the
 * host activity through NavigationCallback.navigateTo with a screen number and argument bundle or
 * to an external view intent, runs the ad-free in-app purchase, and refreshes the header with the
 * stored user name and photo each time the drawer opens. The host must call setupDrawer before
 * entries are clicked, because onClick closes the drawer through the static drawerLayout and
 * drawerView that setupDrawer sets. State is shared through the "pref" preferences keys
 * GET_ADSFREE, ProfileID, UserName and UserPhoto, and through static fields that other classes can
 * reach.
 */
package com.AlmeRa.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.AlmeRa.gen.R;
import com.AlmeRa.main.MainActivity;
import com.AlmeRa.navigation.NavigationCallback;
import com.AlmeRa.utils.AppUtils;
import com.AlmeRa.utils.Constants;
import com.AlmeRa.utils.FontUtils;
import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.ellevio.util.VersionHelper;
import com.ellevio.util.BundleKeys;
import com.inapp.billing.util.BillingHelper;
import com.inapp.billing.util.BillingResult;
import com.inapp.billing.util.Purchase;

public class NavFragmentDrawer extends Fragment implements View.OnClickListener {

    /**
     * Taken from the host activity in onCreate; a host that does not implement NavigationCallback
     * fails there with a ClassCastException.
     */
    NavigationCallback navigator;
    /**
     * Static, so the toggle, drawer view and layout last set by setupDrawer are shared by every
     * instance.
     */
    public static ActionBarDrawerToggle drawerToggle;
    SharedPreferences prefs;
/**
 * Filled with this app's versionName each time the view is created.
 */
public static String appVersion="";
    public static View drawerView;
    public static DrawerLayout drawerLayout;
    ImageView twitterView;
    Bundle navArgs;
    TextView settingsView,moreView,tellFriendsView,reportBugView,adFreeView,fbJoinUsView,viewProfileView,feedbackView,loginView;
    ImageView profileImageView;
    TextView nameView;
    RelativeLayout topLayout;
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		navigator = (NavigationCallback) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.navfragment_drawer, container, false);
	FontUtils.applyFont(getActivity(), "DEFAULT", FontUtils.robotoFontPath);
FontUtils.applyFont(getActivity(), "MONOSPACE", FontUtils.robotoFontPath);
        prefs = getActivity().getSharedPreferences("pref", Context.MODE_PRIVATE);
        moreView=(TextView)layout.findViewById(R.id.uMore);
        tellFriendsView=(TextView)layout.findViewById(R.id.uTellFriends);
        feedbackView=(TextView)layout.findViewById(R.id.uFeedback);
        adFreeView=(TextView)layout.findViewById(R.id.uAdFree);
        reportBugView=(TextView)layout.findViewById(R.id.uReportBug);
         View adsFreeDivider=layout.findViewById(R.id.uAdsFreeDivider);
        fbJoinUsView=(TextView)layout.findViewById(R.id.uFbJoinUs);
		twitterView=(ImageView)layout.findViewById(R.id.uTwitterFollow);
	settingsView=(TextView)layout.findViewById(R.id.uSettings);
nameView=(TextView)layout.findViewById(R.id.uName);
        profileImageView=(ImageView)layout.findViewById(R.id.uNavProfileImg);
viewProfileView=(TextView)layout.findViewById(R.id.view_profile);
        loginView=(TextView)layout.findViewById(R.id.uLogin);
        topLayout=(RelativeLayout)layout.findViewById(R.id.uRelativeLayoutTop);
        PackageInfo packageInfo = null;
        try {
            packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        appVersion = packageInfo.versionName;
        // The ad-free entry and its divider are hidden once GET_ADSFREE is "ON"; the default is
        // "OFF".
        if("GooglePlay".equalsIgnoreCase("Amazon")||prefs.getString("GET_ADSFREE","OFF").equalsIgnoreCase("ON")){
            adFreeView.setVisibility(View.GONE);
            adsFreeDivider.setVisibility(View.GONE);
        }
		// Every entry shares this fragment as listener; onClick tells them apart by view id.
		settingsView.setOnClickListener(this);
		fbJoinUsView.setOnClickListener(this);
		twitterView.setOnClickListener(this);
		moreView.setOnClickListener(this);
		reportBugView.setOnClickListener(this);
		feedbackView.setOnClickListener(this);
		adFreeView.setOnClickListener(this);
		tellFriendsView.setOnClickListener(this);
		viewProfileView.setOnClickListener(this);
		loginView.setOnClickListener(this);
		profileImageView.setOnClickListener(this);
		return layout ;
	}
    @Override
    public void onStart() {
        super.onStart();
    }

	@Override
	public void onStop() {
		super.onStop();
	}
	@Override
	public void onClick(View view) {
		int id=view.getId();
		Intent intent;
		switch (id){
			// Login opens screen 10 with POST_TYPE "TEXT", the same request the profile entries
			// make when no profile exists yet.
			case R.id.uLogin:
				drawerLayout.closeDrawer(drawerView);
                navArgs = new Bundle();
                navArgs.putString("POST_TYPE", "TEXT");
                navigator.navigateTo(10,navArgs);
                break;
			case R.id.uFbJoinUs:
				 intent = new Intent(Intent.ACTION_VIEW, Uri
						.parse("https://www.facebook.com/SamplePage"));
				startActivity(intent);
				break;
			case R.id.uTwitterFollow:
				// If no app handles the twitter: scheme, startActivity throws and the catch opens
				// the web profile instead.
				try {
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=SampleHandle"));
					startActivity(intent);
				}catch(Exception e){
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/SampleHandle"));
					startActivity(intent);
				}
				break;
			// Screen 18 gets the store name, a title and an API URL built as server_url plus
			// "api/ourapps".
			case R.id.uMore:
				drawerLayout.closeDrawer(drawerView);
				Bundle bundle = new Bundle();
				bundle.putString(BundleKeys.playStoreName,"GooglePlay");
				bundle.putString(BundleKeys.appTitle,"Sample Studio");
				bundle.putString(BundleKeys.moreAppApiUrl,getString(R.string.server_url) + "api/ourapps");
				navigator.navigateTo(18,bundle);
				break;
			// Screen 32 receives the share link, share message and the extra link and message
			// values.
			case R.id.uTellFriends:
                drawerLayout.closeDrawer(drawerView);
				navArgs=new Bundle();
				navArgs.putString(BundleKeys.shareAppUrl,"https://play.google.com/store/apps/details?id=com.example.app");
				navArgs.putString(BundleKeys.shareMsg,getActivity().getResources().getString(R.string.tellFriendMsg));
				navArgs.putString(BundleKeys.appGoogleplusLikeUrl, "https://play.google.com/store/apps/details?id=com.example.app");
				navArgs.putString(BundleKeys.deepLinkId, "https://play.google.com/store/apps/details?id=com.example.app");
				navArgs.putString(BundleKeys.gplusMsg, getActivity().getResources().getString(R.string.gPlusMsg));
				navigator.navigateTo(32,navArgs);
				 break;
			case R.id.uAdFree:
                drawerLayout.closeDrawer(drawerView);
				purchaseAdFree();
				break;
			case R.id.uFeedback:
                drawerLayout.closeDrawer(drawerView);
                sendFeedbackEmail();
				break;
			// Screen 40 receives the feedback address and a subject taken from the feedback string
			// resource.
			case R.id.uReportBug:
                drawerLayout.closeDrawer(drawerView);
				navArgs=new Bundle();
				navArgs.putString(BundleKeys.feedbackEmail,"feedback@mail.example");
				navArgs.putString(BundleKeys.emailSubject,getActivity().getResources().getString(R.string.feedback));
				navigator.navigateTo(40,navArgs);
				break;
            // ProfileID is written by the Facebook sign-in upload on success; while it is missing
            // or "0" the login screen opens, otherwise profile screen 35.
            case R.id.uNavProfileImg:
            case R.id.view_profile:
                drawerLayout.closeDrawer(drawerView);
                if(prefs.getString("ProfileID","0").equalsIgnoreCase("0")){
                    navArgs = new Bundle();
                    navArgs.putString("POST_TYPE", "TEXT");
                    navigator.navigateTo(10,navArgs);
                }
                else
                navigator.navigateTo(35,null);
                break;

			case R.id.uSettings:
                drawerLayout.closeDrawer(drawerView);
				navigator.navigateTo(17,null);
				break;
			default:
				break;
		}
	}
	
	/**
	 * Does nothing without a billing helper. Any pending async operation is ended before the
	 * purchase flow starts with request code 1001; if the helper is in the wrong state, billing is
	 * set up again, and a failed setup shows a toast.
	 */
	public void purchaseAdFree(){
        if(Constants.billingHelper!=null) {
            Constants.billingHelper.endAsyncOperation();
            try {
                Constants.billingHelper.launchPurchaseFlow(getActivity(), "fullversion987", 1001, purchaseListener, "");
            } catch (IllegalStateException e) {
                e.printStackTrace();
                try{
                    AppUtils.setupBilling(getActivity());
                }
                catch(RuntimeException r){
                    r.printStackTrace();
                    Toast.makeText(getActivity(),"Please try again later..",Toast.LENGTH_LONG).show();
                }

            }
        }
	}
	/**
	 * A failure shows the billing result and returns. A purchase of the ad-free SKU writes
	 * GET_ADSFREE "ON", removes the ad padding and ad layout in MainActivity and hides the drawer
	 * entry; the write is saved by apply at the end.
	 */
	BillingHelper.OnPurchaseFinishedListener purchaseListener = new BillingHelper.OnPurchaseFinishedListener() {
		@Override
		public void onPurchaseFinished(BillingResult result, Purchase purchase) {
            prefs = getActivity().getSharedPreferences("pref", Context.MODE_PRIVATE);
			// if we were disposed of in the meantime, quit.
			if (Constants.billingHelper == null) return;


			SharedPreferences.Editor editor = prefs.edit();
			if (result.isFailure()) {
				editor.putString("GET_ADSFREE", "OFF");
				Log.d("", "Error purchasing: " + result);
				showAlert(result.toString());
				return;
			}
			// A purchase of any other SKU changes nothing before apply.
			if (purchase.getSku().equals("fullversion987")) {

				showAlert("congratulations,"+"Payment Successful !!");
				editor.putString("GET_ADSFREE", "ON");

                // A NullPointerException while updating the views is only logged, and the ON flag
                // is still saved below.
                try {

                   if (MainActivity.fragmentContainer != null) {
					   MainActivity.fragmentContainer.setPadding(0, 0, 0, 0);

				   }
                    if (MainActivity.adsLayout != null) {
                        MainActivity.adsLayout.setVisibility(View.GONE);
                    }

                    adFreeView.setVisibility(View.GONE);
                }catch (NullPointerException e) {
                    e.printStackTrace();

                }
			}
			editor.apply();
		}
	};
    /**
     * fragmentId is the id of this fragment's container in the host layout; the toggle refreshes
     * the header each time the drawer opens.
     */
    public void setupDrawer(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        drawerView = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;
        drawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
             updateHeader();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }
            @Override public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
            }

        };

        this.drawerLayout.addDrawerListener(drawerToggle);

        // Posted to the drawer layout's queue so the toggle syncs its indicator after the current
        // setup work rather than during it.
        this.drawerLayout.post(new Runnable() {
                                   @Override
                                   public void run() {
                                       drawerToggle.syncState();
                                   }
                               }
        );

    }
    void showAlert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(getActivity());
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Log.d("Showing alert dialog", "Showing alert dialog: " + message);
        bld.create().show();
    }
/**
 * For version name "2.1" the subject becomes "Feedback 2.1". The email chooser opens only when a
 * network is available; otherwise a toast says there is no connection.
 */
public void sendFeedbackEmail(){
    Intent i = new Intent(Intent.ACTION_SEND);
    i.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
    i.putExtra(Intent.EXTRA_SUBJECT, "Feedback " + VersionHelper.getVersionName(getActivity()));
    i.setType("message/rfc822");
    if (AppUtils.isNetworkAvailable(getActivity())) {
        startActivity(Intent.createChooser(i, "Choose an Email client :"));
        getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
    else
        Toast.makeText(getActivity(), getResources().getString(R.string.noInternetConnection), Toast.LENGTH_LONG).show();

}
	/**
	 * The login entry and a gray header show only when both UserName and UserPhoto are missing or
	 * empty; otherwise the patterned background is used and login is hidden. With no stored name
	 * the header reads "Guest".
	 */
	public void updateHeader(){
		prefs = getActivity().getSharedPreferences("pref", Context.MODE_PRIVATE);
		if(prefs.getString("UserName","").equalsIgnoreCase("")&&prefs.getString("UserPhoto","").equalsIgnoreCase(""))
        {
            loginView.setVisibility(View.VISIBLE);
            topLayout.setBackgroundColor(AppUtils.getColorSafe(getActivity(), R.color.gray));
        }

		else {
			AppUtils.setLayoutBackground(topLayout ,AppUtils.getDrawableSafe(getActivity(),R.drawable.repeat_image));
            loginView.setVisibility(View.GONE);
        }

		String name=prefs.getString("UserName","Guest");
		nameView.setText(name);
		BitmapRequestBuilder glideRequest;
        BitmapImageViewTarget glideTarget;
		// A stored photo URL loads with the placeholder shown meanwhile; without one the
		// placeholder itself is loaded. Each branch's target crops the bitmap into a circle before
		// showing it.
		if(!prefs.getString("UserPhoto","").equalsIgnoreCase("")){
			glideRequest = Glide
					.with(getActivity())
					.load(prefs.getString("UserPhoto", ""))
					.asBitmap()
					.centerCrop()
        .placeholder(R.drawable.fb_placeholder);
			glideTarget=new BitmapImageViewTarget(profileImageView) {


				@Override
				protected void setResource(Bitmap bitmap) {
					RoundedBitmapDrawable roundedBitmapDrawable=
							RoundedBitmapDrawableFactory.create(getActivity().getResources(), bitmap);
					roundedBitmapDrawable.setCircular(true);
					profileImageView.setImageDrawable(roundedBitmapDrawable);

				}

			};
		}
		else{
			glideRequest = Glide
					.with(getActivity())
					.load(R.drawable.fb_placeholder)
					.asBitmap()
					.centerCrop();
			glideTarget=new BitmapImageViewTarget(profileImageView) {


				@Override
				protected void setResource(Bitmap bitmap) {
					RoundedBitmapDrawable roundedBitmapDrawable=
							RoundedBitmapDrawableFactory.create(getActivity().getResources(), bitmap);
					roundedBitmapDrawable.setCircular(true);
					profileImageView.setImageDrawable(roundedBitmapDrawable);

				}

			};
		}


		// Starts the load; the target's setResource sets the circular image when the bitmap
		// arrives.
		glideRequest.into(glideTarget);
	}

	@Override
	public void onResume() {
		super.onResume();
		}

}
