/*
 * Shares text or images through the Android chooser. For images, downloadImagesThenShare shows a
 * progress dialog and starts one ImageSaveTask per photo. Each task downloads its picture with
 * Glide, adds a logo strip below it, and writes a JPEG into sharePost on external storage.
 * Meanwhile shareWhenDownloaded polls on a Handler until every expected file exists, then
 * shareImages wraps them as FileProvider URIs and opens the chooser. The static retryCount is
 * shared by all polling runs, and the progress dialog is closed on each share or give-up path.
 */
package com.AlmeRa.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import com.AlmeRa.gen.R;
import com.AlmeRa.model.Photo;
import com.bumptech.glide.Glide;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ShareUtils {

	public static int retryCount;

	/**
	 * Returns a bitmap 75 pixels taller than bm, with the logo strip drawn under the picture:
	 * 1080x1350 becomes 1080x1425. If memory runs out while composing, the original bm is returned
	 * instead. createLogoBitmap runs before the try, so its failures reach the caller.
	 */
	public static Bitmap appendLogo(Activity activity, Bitmap bm)
			throws OutOfMemoryError {
		Bitmap retval = null;
		int logoHeight = 75;
		int width = bm.getWidth();
		int height = bm.getHeight() + logoHeight;
		Bitmap logo = createLogoBitmap(activity, width, logoHeight);

		try {
			retval = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

			Canvas canvas = new Canvas(retval);

			Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
			canvas.drawBitmap(bm, 0, 0, paint);

			paint = new Paint(Paint.FILTER_BITMAP_FLAG);
			canvas.drawBitmap(logo, 0, bm.getHeight(), paint);
			// The strip is only needed for this one draw, so its memory is released at once.
			logo.recycle();
		} catch (OutOfMemoryError ex) {
			ex.printStackTrace();
			retval = bm;
		} catch (NullPointerException ex) {
			ex.printStackTrace();
		} catch (RuntimeException ex) {
			ex.printStackTrace();
		}
		return retval;
	}

	/**
	 * Fills a width by height canvas with creamColor, then draws the logo scaled to 230x72 at x =
	 * width/2 - 100 and y = 2. For width 1080 the logo covers x 440 to 670 and y 2 to 74 of a
	 * 75-pixel strip.
	 */
	public static Bitmap createLogoBitmap(Activity activity, int width,
			int height) {
		Bitmap retval;
		Bitmap crtLogo = BitmapFactory.decodeResource(
				activity.getResources(), R.raw.creative_idea_logo);
		retval = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(retval);
		int paintColor = AppUtils.getColorSafe(activity, R.color.creamColor);
		canvas.drawColor(paintColor);
		crtLogo = Bitmap.createScaledBitmap(crtLogo, 230, 72, false);
		int left = (width / 2) - 100;
		int top = 2;

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);

		canvas.drawBitmap(crtLogo, left, top, new Paint(Paint.FILTER_BITMAP_FLAG));

		return retval;
	}

	

	/**
	 * Blocks on Glide's get(), so it must run off the main thread; ImageSaveTask calls it from
	 * doInBackground. If the target file already exists it returns null without downloading, and
	 * the earlier file is what gets shared. Glide errors leave icon null, so nothing is written.
	 */
	public static Bitmap downloadAndSaveImage(String remoteUrl, String filename, final Activity activity) throws IOException {
		String path = Environment.getExternalStorageDirectory().toString();
		FileOutputStream fOut = null;
		File file = new File(path, "sharePost");
		if (!file.exists())
			file.mkdir();
		File photo = new File(file, filename);

		if (photo.exists()) {
			return null;
		}

		Bitmap icon = null;

		try {
			System.gc();
			try {
				Bitmap sourceBitmap = Glide.with(activity).load(remoteUrl).asBitmap()
						.into(-1, -1).get();
				icon = appendLogo(activity, sourceBitmap);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			// This runs on a background thread, so the toast has to be posted to the UI thread.
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(activity,
							"Clear you memory cache and try again",
							Toast.LENGTH_LONG).show();

				}
			});
		}

		if (icon != null) {
			// written under another name first, so that shareWhenDownloaded sees only whole files
			File part = new File(file, filename + ".part");
			fOut = new FileOutputStream(part);
			BufferedOutputStream bos = new BufferedOutputStream(fOut);
			try {
				// The JPEG is written at quality 90.
				icon.compress(Bitmap.CompressFormat.JPEG, 90, bos);
				bos.flush();
			} finally {
				bos.close();
			}
			part.renameTo(photo);
		}

		return icon;

	}

	/**
	 * Shares plain text with the app name as subject; reqCode comes back in the activity's
	 * onActivityResult.
	 */
	public static void shareText(Activity activity, String shareBody,
			int reqCode) {
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getResources()
				.getString(R.string.app_name));
		sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
		activity.startActivityForResult(Intent.createChooser(sharingIntent,
				"Select for share"), reqCode);
	}

	/**
	 * The Uri's path is read as a local file path and turned into a content URI whose authority is
	 * the package name plus Constants.providerSuffix. A null Uri falls back to a plain-text share.
	 */
	public static void shareImage(Activity activity, String shareBody,
			Uri imageUri, int reqCode) {

		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		if (imageUri != null) {
			sharingIntent.setType("image/*");
			sharingIntent.putExtra(
					Intent.EXTRA_STREAM,
					FileProvider
							.getUriForFile(activity,
									activity.getApplicationContext()
											.getPackageName()
											+ Constants.providerSuffix,
									new File(imageUri.getPath())));
		} else {
			sharingIntent.setType("text/plain");
		}
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getResources()
				.getString(R.string.app_name));
		sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
		activity.startActivityForResult(Intent.createChooser(sharingIntent,
				"Select for share"), reqCode);

		AppUtils.dismissProgress();

	}

	public static void shareImages(Activity activity, String shareBody,
			ArrayList<Uri> imageUris, int reqCode) {

		try {
			// Only an exactly one-item list takes the single-image path; an empty list goes on to
			// ACTION_SEND_MULTIPLE with no streams.
			if (imageUris.size() > 0 && imageUris.size() == 1) {
				Uri imageUri = imageUris.get(0);
				shareImage(activity, shareBody, imageUri, reqCode);
				return;
			}

			Intent sharingIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
			sharingIntent.putExtra(Intent.EXTRA_SUBJECT, activity
					.getResources().getString(R.string.app_name));
			sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);

			ArrayList<Uri> uris = new ArrayList<Uri>();
			for (int i = 0; i < imageUris.size(); i++) {
				uris.add(FileProvider
						.getUriForFile(activity,
								activity.getApplicationContext()
										.getPackageName()
										+ Constants.providerSuffix,
								new File(imageUris.get(i).getPath())));
			}
			sharingIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,
					uris);
			sharingIntent.setType("image/*");
			Log.e("tag", "share sd");
			activity.startActivityForResult(Intent.createChooser(
					sharingIntent, "Select for share"), reqCode);
			AppUtils.dismissProgress();
			return;
		} catch (ClassCastException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reached only after an exception, since the success path returns earlier.
		AppUtils.dismissProgress();
	}

	/**
	 * Each photo's caption is used as the image URL, and captions that are empty are skipped. The
	 * file name is the text after the last slash, so ".../img/abc.jpg" is saved as abc.jpg.
	 * Downloads run in parallel, and polling starts right away.
	 */
	public static void downloadImagesThenShare(final Activity activity,
			final ArrayList<Photo> photos, String shareBody, int reqCode) {

		AppUtils.showProgress(activity,
				activity.getResources().getString(R.string.pleaseWait));
		for (Photo photo : photos) {
			String url = photo.getCaption();
			if (photo.getCaption().equalsIgnoreCase("")) {
				continue;
			}
			String fileName = url.substring(url.lastIndexOf('/') + 1,
					url.length());
			new ImageSaveTask(activity, url, fileName, reqCode, shareBody)
					.execute();
		}

		shareWhenDownloaded(activity, photos, shareBody, reqCode);
	}

	public static void shareWhenDownloaded(final Activity activity,
			final ArrayList<Photo> photos, String shareBody, int reqCode) {
		// The Handler attaches to the calling thread's Looper, so this must be called from a
		// thread that has one, such as the main thread.
		Handler handler = new Handler();

		// Checks every 200 ms whether all images are saved; gives up after 10 attempts
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {

				// The list is rebuilt from scratch on every run, so files found on an earlier run
				// are counted again.
				ArrayList<Uri> images = new ArrayList<Uri>();
				for (Photo photo : photos) {
					String url = photo.getCaption();
					if (photo.getCaption().equalsIgnoreCase("")) {
						continue;
					}
					String fileName = url.substring(url.lastIndexOf('/') + 1,
							url.length());
					String path = Environment.getExternalStorageDirectory()
							.toString() + "/sharePost";
					File file = new File(path, fileName);
					if (file.exists()) {
						images.add(Uri.fromFile(file));
					} else {
						// retryCount counts runs that found a missing file. It goes 1 to 9 with a
						// new run each time, and on the tenth the share is abandoned and the count
						// reset.
						retryCount++;
						if (retryCount < 10) {
							// This does not retry at once; it posts another run 200 ms later.
							shareWhenDownloaded(activity, photos, shareBody,
									reqCode);
						} else {
							Toast.makeText(
									activity,
									activity.getResources().getString(
											R.string.pleaseTryAgain),
									Toast.LENGTH_LONG).show();
							AppUtils.dismissProgress();
							retryCount = 0;
						}
						return;
					}

				}
				// All expected files exist here. shareImages closes the progress dialog, and the
				// counter is cleared for the next share.
				shareImages(activity, shareBody, images, reqCode);
				retryCount = 0;

			}

		}, 200);

	}

	/**
	 * Runs downloadAndSaveImage off the main thread. The bitmap it returns is not used for
	 * sharing; shareWhenDownloaded finds the saved file on disk instead.
	 */
	public static class ImageSaveTask extends AsyncTask<Void, Void, Bitmap> {
		String imageUrl;
		String fileName;
		Activity activity;
		String shareText;
		int requestCode;

		public ImageSaveTask(Activity activity, String imageUrl,
				String fileName, int requestCode, String shareText) {
			this.imageUrl = imageUrl;
			this.fileName = fileName;
			this.activity = activity;
			this.requestCode = requestCode;
			this.shareText = shareText;

		}

		@Override
		protected Bitmap doInBackground(Void... params) {

			return downloadBitmap();
		}

		/**
		 * An IOException from writing the file is printed, and the task yields null.
		 */
		protected Bitmap downloadBitmap() {
			Bitmap returnBitmap = null;
			try {
				returnBitmap = downloadAndSaveImage(imageUrl, fileName,
						activity);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return returnBitmap;
		}

		protected void onPostExecute(Bitmap result) {
			handleResult(result);
		};

		/**
		 * Only forwards to AsyncTask's own onPostExecute, so a finished task triggers nothing
		 * further here.
		 */
		protected void handleResult(Bitmap result) {
			super.onPostExecute(result);
		};

	}

}
