/*
 * Shows the first draft from the launching intent as a scrolling column: a header with the
 * listing's note and unit, then one inflated row per photo with its image and optional text.
 * onCreate reads the extras and builds the column. The options menu then drives two actions: the
 * favourite toggle, which writes through a short-lived PostDao, and sharing, which needs storage
 * permission and otherwise resumes from the permission callback. posts, post, isFavorite and
 * favouriteMenuItem are shared across these callbacks, so onCreate and onCreateOptionsMenu must
 * run before toggleFavourite.
 */
package com.AlmeRa.main;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.AlmeRa.database.PostDao;
import com.AlmeRa.gen.R;
import com.AlmeRa.model.Draft;
import com.AlmeRa.model.Listing;
import com.AlmeRa.model.Photo;
import com.AlmeRa.utils.AppUtils;
import com.AlmeRa.utils.FontUtils;
import com.AlmeRa.utils.ShareUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class ImagesDetailActivity extends AppCompatActivity {

	View currentView;
	LinearLayout contentLayout;
	String imageUrl="";
	String postId="";
    PostDao favouritesStore;
	ArrayList<Draft> posts;
	int selectedIndex=0;
	int loopIndex=0;
	String deviceType;
	MenuItem favouriteMenuItem;
	Draft post;
	Boolean isFavorite;
	ScrollView scrollView;
	String shareText = "";
	Toolbar toolbar;
	String favouriteState="false";
	int imageCount=0;


	/**
	 * Shares the first draft in posts, the same one onCreate displays. ShareUtils downloads the
	 * listing's items, then shares them with its note and the draft's status.
	 */
	public void shareImage(){
		Draft draft = posts.get(0);
		Listing listing = draft.getListing();
		ShareUtils.downloadImagesThenShare(this, listing.getItems(), listing.getNote(), draft.getStatus());
	}
	
	public void showPostImages(Listing listing) {
		ArrayList<Photo> photos = listing.getItems();
		// A listing with no photos adds nothing, not even the header.
		imageCount = photos.size();
		if (photos.size() > 0) {
			showPostHeader(listing);
			for (int i = 0; i < photos.size(); i++) {
				LayoutInflater vi = (LayoutInflater) getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
				currentView = vi.inflate(
						R.layout.images_detail_activity, null);
				double width = photos.get(i).getWidth();
				double height = photos.get(i).getHeight();
				// One side is set to half of MainActivity.screenHeight and the other is scaled by
				// the photo's ratio. A 1000x500 photo with screenHeight 1600 gives a ratio of 2,
				// height 400 and width 800.
				height = (MainActivity.screenHeight / 2) / (width / height);
				width = MainActivity.screenHeight / 2;
				ImageView imgV = (ImageView) currentView
						.findViewById(R.id.uShowImageView);
				TextView descriptionText = (TextView) currentView
						.findViewById(R.id.uDescriptionText);
				// Glide loads the photo's caption value as the image source, while getUrl supplies
				// the description text.
				imageUrl = photos.get(i).getCaption();
				// If the computed height truncates to zero, as when a photo height of 0 makes the
				// ratio infinite, the image loads at its natural size.
				if ((int) height != 0 && width != 0) {
					Glide.with(this)
							.load(photos.get(i)
									.getCaption())
							.override((int) height, (int) width).into(imgV);
				}
				else
					Glide.with(this)
							.load(photos.get(i)
									.getCaption()).into(imgV);

				imgV.setTag(i);
				// The text is hidden for null, empty or the literal "null", compared ignoring
				// case.
				if (photos.get(i).getUrl() == null
						|| photos.get(i).getUrl().equalsIgnoreCase("")
						|| photos.get(i).getUrl().equalsIgnoreCase("null"))descriptionText.setVisibility(View.GONE);
				else {
					descriptionText.setText(photos.get(i).getUrl());
					descriptionText.setVisibility(View.VISIBLE);
				}
				contentLayout.addView(currentView);

			}
		}
	}

	public void setupToolbar(String title)
	{
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle(title);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_icon_arrow); // giving back arrow to activity
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

	}

	/**
	 * Flips isFavorite and the menu icon together. Removing a favourite sets archived false and
	 * updates the stored post; adding one sets it true and saves the post. Each branch opens a
	 * fresh PostDao that is released right after, so no store stays open between taps.
	 */
	public void toggleFavourite(){

		if (isFavorite)
		{
			isFavorite=false;
			favouriteMenuItem.setIcon(R.drawable.favourite_white);
			post.setArchived(false);
			favouritesStore = new PostDao(this);
			favouritesStore.updateFavorite(post);


		}
		else
		{
			isFavorite=true;
			favouriteMenuItem.setIcon(R.drawable.favourite_white_hover);
			post.setArchived(true);
			favouritesStore=new PostDao(this);
			favouritesStore.savePost(post);

		}
		favouritesStore.release();

	}

	/**
	 * showPostImages calls this first, so the header sits above every photo row. The title and
	 * description are each hidden when null or empty.
	 */
	public void showPostHeader(Listing listing) {
		LayoutInflater vi = (LayoutInflater) getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		currentView = vi.inflate(R.layout.detailview_topview, null);
		TextView postTitle = (TextView) currentView
				.findViewById(R.id.uPostTitle);
		TextView postDescription = (TextView) currentView
				.findViewById(R.id.uPostDescription);
		Typeface t = Typeface.createFromAsset(getAssets(),
				FontUtils.merriweatherFontPath);
		postTitle.setTypeface(t);
		postTitle.setText(listing.getNote());
		postDescription.setText(listing.getUnit());
		if (listing.getNote() == null
				|| listing.getNote().equalsIgnoreCase(""))
			postTitle.setVisibility(View.GONE);
		if (listing.getUnit() == null
				|| listing.getUnit().equalsIgnoreCase(""))
			postDescription.setVisibility(View.GONE);

		contentLayout.addView(currentView);
	}

	@Override
	protected void onCreate(Bundle state) {
		super.onCreate(state);

		setContentView(R.layout.share_image_fragment);

		Log.e("tag", "image detail,a ctivyt df==>");
		contentLayout = (LinearLayout) findViewById(R.id.uParentLayout);
		scrollView = (ScrollView) findViewById(R.id.uScrollView);

		toolbar=(Toolbar)findViewById(R.id.toolbar);
		Intent mIntent = getIntent();
		// The "ArrayList" extra must hold a non-empty list, because post and the shown listing
		// both come from its first element.
		postId = mIntent.getStringExtra("PostId");
		isFavorite=mIntent.getBooleanExtra("isFavorite",false);
		posts = (ArrayList<Draft>) mIntent.getSerializableExtra("ArrayList");

		setupToolbar("");
		post=posts.get(0);

		toolbar.setVisibility(View.VISIBLE);

		TelephonyManager manager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

		// A device with no phone radio is recorded as a tablet.
		if (manager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
			deviceType="Tablet";
		} else {
			deviceType="Mobile";
		}


		showPostImages(posts.get(0).getListing());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.detail_menu, menu);
		favouriteMenuItem=menu.findItem(R.id.uFavouriteMenu);

		// The icon reflects the isFavorite value read in onCreate.
		if(isFavorite)
			favouriteMenuItem.setIcon(R.drawable.favourite_white_hover);
		else favouriteMenuItem.setIcon(R.drawable.favourite_white);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();


		switch (id) {
			case android.R.id.home: {
				finish();
				return true;
			}
			case R.id.uFavouriteMenu: {
				toggleFavourite();
				return true;
			}

			case R.id.uShareMenu: {

				// Without storage permission, the dialog asks for it under SHARE_POST_PERMISSION
				// and the share resumes in onRequestPermissionsResult.
				if(!AppUtils.hasStoragePermission(this)){
					AppUtils.showStoragePermissionDialog(MainActivity.SHARE_POST_PERMISSION,this);
					return false;
				}

				shareImage();
				return true;
			}
			default:
				return super.onOptionsItemSelected(item);
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only a grant for the share request continues; a denial or an empty result does nothing.
		// On a grant, the share is posted to run 700 ms later.
		if(requestCode==MainActivity.SHARE_POST_PERMISSION){
			boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;

			if(granted){
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						shareImage();
					}
				}, 700);

			}


		}
	}
}
