/*
 * Android support fragment where the user builds an image post: it gathers images from the gallery
 * picker or from its arguments, shows them as thumbnails and uploads them with a title and
 * description. Each picked or passed Uri goes through addImageFromUri, which resolves a file path
 * (or writes the decoded bitmap into MediaStore to get one) and saves a resized copy under
 * external storage. It then appends an ImageItem to the shared images list, and refreshImageViews
 * rebuilds the layout from that list. Title and description are written to SharedPreferences on
 * every keystroke and restored when the view is created. Submitting runs UploadTask, which calls
 * uploadImages off the main thread; if the code matches Constants.okCode, the temp image folder is
 * deleted, the form is reset and a follow-up dialog is shown. The fields imagePath, images and
 * arguments are shared, mutable state that several of these methods read and overwrite in turn.
 */
package com.AlmeRa.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.AlmeRa.gen.R;
import com.AlmeRa.main.MainActivity;
import com.AlmeRa.model.ImageItem;
import com.AlmeRa.model.ImagePost;
import com.AlmeRa.navigation.NavigationCallback;
import com.AlmeRa.utils.ApiClient;
import com.AlmeRa.utils.AppUtils;
import com.AlmeRa.utils.Constants;
import com.AlmeRa.utils.BitmapResizer;
import com.AlmeRa.utils.LinedEditText;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;

public class AddImagesFragment extends Fragment {

    View rootView;
    LinearLayout imagesLayout;
    LinedEditText titleEditText, descriptionEditText;
    SharedPreferences.Editor prefsEditor;
    /**
     * Static handle on the "pref" file, which holds the draft under Title and Description and
     * supplies ProfileID for uploads; it is assigned in onCreateView.
     */
    public static SharedPreferences sharedPrefs;
    NavigationCallback navigator;
    Bundle arguments;
    /**
     * uploadResult is written by UploadTask on the background thread and read back in
     * onPostExecute.
     */
    int pendingCount = 0, uploadResult = 0;
    /**
     * imagePath is scratch state: addImageFromUri sets it, compressImage silently replaces it with
     * the resized copy's path, and createImageItemView overwrites it again while drawing.
     */
    String imageUrl = "", imagePath = null, resultFor = "", postType, placeholder = "", postTitle = null;
    JSONArray jsonArray = null;
    /**
     * thumbSize is the thumbnail height (screenHeight / 5), and thumbHeight is the width scaled to
     * the image's aspect ratio. For example, a screen height of 1920 gives 384, and an 800x600
     * image gives 384 * (800/600) = 512.
     */
    int thumbHeight, thumbSize;
    Dialog submitDialog = null;
    /**
     * Null means no image has been added yet; the list is also handed to the edit screen and
     * returned through the ImagesArrayList argument.
     */
    ArrayList<ImageItem> images;
    ArrayList<Parcelable> parcelableImages;
    ProgressDialog progressDialog;
    String savedTitle, savedDescription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, the fragment's onCreateOptionsMenu and onOptionsItemSelected are never
        // called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The submit item is inflated and shown only while Constants.currentScreen is 26; on any
        // other value the menu is left as the activity built it.
        if (Constants.currentScreen == 26) {
            inflater.inflate(R.menu.menu_item, menu);
            final MenuItem menuItem = menu.findItem(R.id.uSubmit);
            // The item uses a custom TextView action view, and clicks on such a view are not
            // routed to onOptionsItemSelected, so the same empty-list check and upload start are
            // repeated here.
            TextView tv = (TextView) menuItem.getActionView();
            tv.setVisibility(View.VISIBLE);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (images != null && images.size() != 0) {
                        new UploadTask(getActivity(), images).execute("");
                    } else {
                        Toast.makeText(getActivity(), "" + getActivity().getResources().getString(R.string.add_image), Toast.LENGTH_SHORT).show();
                    }

                }
            });
            menuItem.setVisible(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.add_images_screen, container, false);
        imagesLayout = (LinearLayout) rootView.findViewById(R.id.uParentLayout);

        // The host activity must implement NavigationCallback, or this cast throws
        // ClassCastException.
        navigator = (NavigationCallback) getActivity();
        navigator.showTitle("" + getActivity().getResources().getString(R.string.share_image_fragment));

        // Without a network the fragment navigates to screen 13 and returns a null view, before
        // the arguments, edit fields or preferences are set up.
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            navigator.navigateTo(13, null);
            return null;
        }
        arguments = getArguments();

        if (arguments != null) {
            postTitle = arguments.getString("POST_Title");
            resultFor = arguments.getString("ResultFor");
            // On return from the edit screen (31), this carries the list back, including any
            // description the user entered there.
            images = (ArrayList<ImageItem>) arguments.getSerializable("ImagesArrayList");
            // Defaulting to "" means the isEmpty check below cannot throw when arguments exist but
            // carry no POST_TYPE.
            postType = arguments.getString("POST_TYPE", "");
            if (postType.equalsIgnoreCase("IMAGE")) {
                imageUrl = arguments.getString("POST_IMAGE_URL");
            } else if (postType.equalsIgnoreCase("IMAGE_ARRAY")) {
                try {
                    parcelableImages = arguments.getParcelableArrayList("ImagesArray");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        //To Save Title and Description....
        sharedPrefs = getActivity().getSharedPreferences("pref", Context.MODE_PRIVATE);
        savedTitle = sharedPrefs.getString("Title", "");
        titleEditText = (LinedEditText) rootView.findViewById(R.id.uTitleEditText);
        titleEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke is persisted at once; apply writes asynchronously, so typing does
                // not block on disk.
                prefsEditor = sharedPrefs.edit();
                prefsEditor.putString("Title", "" + s);
                prefsEditor.apply();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        savedDescription = sharedPrefs.getString("Description", "");
        descriptionEditText = (LinedEditText) rootView.findViewById(R.id.uDescription);


        // The description is restored before its watcher is attached, so setting the text here
        // does not write back to preferences.
        if (savedDescription != null) {
            descriptionEditText.setText(savedDescription);
        }
        descriptionEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                prefsEditor = sharedPrefs.edit();
                prefsEditor.putString("Description", "" + s);
                prefsEditor.apply();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The title watcher is already attached at this point, so restoring the title fires it
        // once and stores the same value again.
        if (savedTitle != null) {
            titleEditText.setText(savedTitle);
        }


        // Chooses between redrawing the images already in hand and loading the post's images. For
        // example, ResultFor "EditedImage" with POST_TYPE "IMAGE" redraws the returned list
        // instead of adding POST_IMAGE_URL a second time. When arguments is null, the
        // short-circuit stops postType (still null) from being dereferenced.
        if (arguments == null || postType.isEmpty() || arguments.getString("ResultFor", "").equalsIgnoreCase("EditedImage")) {
            refreshImageViews();
        } else {
            loadImagesFromPost(imageUrl);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The draft kept in preferences is cleared whenever the fragment is destroyed, so it lasts
        // only while this fragment instance is alive.
        resetForm();
    }

    /**
     * Clears the layout and rebuilds it from images. If images is null and postTitle is set, only
     * the title and an add tile are shown; an empty list also gets just the add tile. A non-empty
     * list gets one row per item followed by a square add tile. If both images and postTitle are
     * null, the layout stays empty.
     */
    public void refreshImageViews() {
        imagesLayout.removeAllViews();
        if (images == null && postTitle != null) {
            titleEditText.setText(postTitle);
            addAddImageButton();
        } else if (images != null) {
            if (images.size() == 0) {
                addAddImageButton();


            } else if (images.size() > 0) {
                // The post title is only filled in when the user has typed nothing, so a restored
                // or typed title is kept.
                if (postTitle != null && titleEditText.getText().length() == 0) {
                    titleEditText.setText(postTitle);
                }
                for (int i = 0; i < images.size(); i++) {
                    View view = createImageItemView(i, images);
                    imagesLayout.addView(view);
                }
                LayoutInflater inflater = (LayoutInflater) getActivity()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View addImageItem = inflater.inflate(R.layout.add_image_item, null);
                LinearLayout addImageLayout = (LinearLayout) addImageItem.findViewById(R.id.uAddImageLayout);
                TextView textView = (TextView) addImageItem.findViewById(R.id.uImageDesc);
                textView.setText("" + getActivity().getResources().getString(R.string.Add_Info));
                // The trailing add tile is forced to a square of screenHeight / 5 per side,
                // matching the thumbnail height.
                thumbSize = MainActivity.screenHeight / 5;
                LinearLayout linearLayout = (LinearLayout) addImageItem.findViewById(R.id.uLinerLayout);
                ViewGroup.LayoutParams params = linearLayout.getLayoutParams();
                // apply the dimensions
                params.height = thumbSize;
                params.width = thumbSize;
                linearLayout.setLayoutParams(params);

                addImageLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        // This call goes through the fragment, so the result comes back to this
                        // fragment's onActivityResult with request code 111.
                        startActivityForResult(Intent.createChooser(intent, "Select Photo"), 111);
                    }
                });
                if (images.size() != 0) {
                    imagesLayout.addView(addImageItem);
                }
            }
        }

    }

    /**
     * Inflates one row for images.get(index) with a thumbnail and a one-line description. Tapping
     * the thumbnail or the text opens the edit screen; tapping the row's add area opens the
     * picker.
     */
    public View createImageItemView(final int index, final ArrayList<ImageItem> images) {
        View view = null;
        double width = images.get(index).getWidth();
        double height = images.get(index).getHeight();
        thumbSize = MainActivity.screenHeight / 5;
        // The double division keeps the aspect ratio; an image 600 wide and 800 high with
        // thumbSize 384 gives (int) (384 * 0.75) = 288.
        thumbHeight = (int) (thumbSize * (width / height));
        // The click handlers below put keys into arguments, so an empty bundle is created when the
        // fragment had none.
        if (arguments == null) {
            arguments = new Bundle();
        }
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.add_image_item, null);
        LinearLayout addImageLayout = (LinearLayout) view.findViewById(R.id.uAddImageLayout);
        ImageView thumbImageView = (ImageView) view.findViewById(R.id.uImageView);
        addImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // This picker is started through the activity, so the result is delivered to the
                // activity's onActivityResult rather than directly to this fragment.
                getActivity().startActivityForResult(Intent.createChooser(intent, "Select Photo"), 111);
            }
        });

        TextView textView = (TextView) view.findViewById(R.id.uImageDesc);
        // An empty description shows the add_info prompt instead; a null description would throw
        // here.
        textView.setText(images.get(index).getDescription().equalsIgnoreCase("") ?
                getActivity().getResources().getString(R.string.add_info) : "" + images.get(index).getDescription());
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        // The position is stored on the view, and the listener reads it from the tag rather than
        // from the captured index.
        textView.setTag(index);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (int) v.getTag();
                ImageItem imageItem = images.get(pos);
                // Screen 31 receives Position, ImagePath, ResultFor "Edit", the whole list,
                // Description, and both dimensions as strings. The shared arguments bundle is
                // mutated in place, so these keys stay set afterwards.
                arguments.putString("Position", "" + pos);
                arguments.putString("ImagePath", "" + imageItem.getPath());
                arguments.putString("ResultFor", "Edit");
                arguments.putSerializable("ImagesArrayList", images);
                arguments.putString("Description", imageItem.getDescription());
                arguments.putString("ImageHeight", "" + imageItem.getHeight());
                arguments.putString("ImageWidth", "" + imageItem.getWidth());
                navigator.navigateTo(31, arguments);
            }
        });
        File file = null;
        // A null path makes new File throw NullPointerException; it is caught, and Glide is then
        // given a null file.
        try {
            imagePath = images.get(index).getPath();
            file = new File(imagePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Glide's override takes width then height, so thumbHeight is the target width here; if
        // either value is 0, the image is loaded at its natural size.
        if (thumbHeight != 0 && thumbSize != 0) {

            Glide.with(getActivity())
                    .load(file).override(thumbHeight, thumbSize).into(thumbImageView);
        } else {
            Glide.with(getActivity()).load(file).into(thumbImageView);
        }
        thumbImageView.setTag(index);
        thumbImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (int) v.getTag();
                ImageItem imageItem = images.get(pos);
                arguments.putString("Position", "" + pos);
                arguments.putString("ImagePath", "" + imageItem.getPath());
                arguments.putString("ResultFor", "Edit");
                arguments.putString("Description", imageItem.getDescription());
                arguments.putSerializable("ImagesArrayList", images);
                arguments.putString("ImageHeight", "" + imageItem.getHeight());
                arguments.putString("ImageWidth", "" + imageItem.getWidth());

                navigator.navigateTo(31, arguments);
            }


        });
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        switch (item.getItemId()) {
            case R.id.uSubmit:
                //Upload images
                if (images != null && images.size() != 0) {
                    new UploadTask(getActivity(), images).execute("");
                } else {
                    Toast.makeText(getActivity(), "" + getActivity().getResources().getString(R.string.add_image), Toast.LENGTH_SHORT).show();
                }
                break;
            // Going back discards the draft, navigates to screen 13 with the current arguments and
            // empties the temp image folder written by createImageFile.
            case android.R.id.home:
                resetForm();
                navigator.navigateTo(13, arguments);
                AppUtils.deleteFilesIn(getActivity(), "/data/AlmeRa/images/");
                break;
        }

        // Returns true for every item, so every item selection is consumed here, including ones
        // not handled above.
        return true;
    }

    /**
     * Appends a single picker tile at its layout's default size, unlike the resized tile added in
     * refreshImageViews.
     */
    public void addAddImageButton() {


        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View addImageItem = inflater.inflate(R.layout.add_image_item, null);
        final LinearLayout addImageLayout = (LinearLayout) addImageItem.findViewById(R.id.uAddImageLayout);
        TextView textView = (TextView) addImageItem.findViewById(R.id.uImageDesc);
        textView.setText("" + getActivity().getResources().getString(R.string.Add_Info));
        addImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(Intent.createChooser(intent, "Select Photo"), 111);
            }
        });

        imagesLayout.addView(addImageItem);
    }

    /**
     * Holds the activity for the progress dialog and the list reference taken when submit was
     * pressed.
     */
    private class UploadTask extends AsyncTask<String, Integer, Integer> {
        Activity activity;
        ArrayList<ImageItem> images;


        public UploadTask(Activity activity, ArrayList<ImageItem> images) {
            this.activity = activity;
            this.images = images;

        }


        @Override
        protected Integer doInBackground(String... params) {
            try {
                // The result goes into the outer field, so if uploadImages throws, uploadResult
                // keeps whatever value it held before.
                uploadResult = uploadImages(images);
            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }

            return uploadResult;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // Stored in the outer field so onPostExecute can dismiss it.
                progressDialog = new ProgressDialog(activity);
                progressDialog.setMessage("Please Wait...");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // The field is checked rather than the result parameter; both hold the same value when
            // doInBackground finishes.
            if (uploadResult == Constants.okCode) {

                // Order on success: delete the resized copies, clear the draft and list, offer to
                // add another image, then hide the keyboard. The progress dialog is dismissed on
                // both paths.
                AppUtils.deleteFilesIn(getActivity(), "/data/AlmeRa/images/");
                resetForm();
                showSubmitDialog();
                AppUtils.hideKeyboard(getActivity());
            } else {
                Toast.makeText(getActivity(), getResources().getString(R.string.pleaseTryAgain),
                        Toast.LENGTH_LONG).show();
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

        }

    }

    /**
     * Runs on the background thread and reads the title and description straight from the
     * EditTexts. ProfileID defaults to "0" when it is missing, and the response's code() is
     * returned for comparison with Constants.okCode.
     */
    public int uploadImages(ArrayList<ImageItem> images) {
        try {
            ImagePost post = new ImagePost();
            post.setProfileId(sharedPrefs.getString("ProfileID", "0"));
            post.setTitle(titleEditText.getText().toString());
            post.setDescription(descriptionEditText.getText().toString());
            post.setImages(images);
            String serverURL = AppUtils.getImageBaseUrl(getActivity()) + Constants.uploadImageFeedPath;

            ApiClient client = new ApiClient();
            return client.uploadImages(post, images, serverURL).code();
        } catch (Exception e) {
            e.printStackTrace();
            submitDialog.dismiss();
        }
        // Reached only when the catch block completes, giving 0 as the result.
        return 0;
    }


    /**
     * "Yes" reopens the gallery picker through the activity, and "No" navigates to screen 13; both
     * then dismiss the dialog.
     */
    public void showSubmitDialog() {

        submitDialog = new AlertDialog.Builder(getActivity())
                .setMessage(getActivity().getResources().getString(R.string.submitedImageMsg))
                .setCancelable(true)
                .setPositiveButton(getActivity().getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        getActivity().startActivityForResult(Intent.createChooser(intent, "Select Photo"), 111);
                        submitDialog.dismiss();
                    }
                }).setNegativeButton("" + getActivity().getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        navigator.navigateTo(13, null);
                        submitDialog.dismiss();
                    }
                })
                .create();

        submitDialog.show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only picker results with request code 111 and a data Intent are handled; resultCode is
        // not checked, so a returned Intent is processed whatever the result.
        if (requestCode == 111 && null != data) {
            Uri url = data.getData();
            if (url == null) {
                Toast.makeText(getActivity(), "File not found", Toast.LENGTH_LONG).show();
                return;
            }
            addImageFromUri(url);
            // The redraw follows the add so the new item appears with the add tile after it.
            refreshImageViews();
        }
    }

    /**
     * For IMAGE_ARRAY, each Parcelable in parcelableImages is cast to Uri and added; any other
     * type parses imageUrl as one Uri after a network check. The list is redrawn once at the end.
     */
    public void loadImagesFromPost(String imageUrl) {
        if (postType != null && postType.equalsIgnoreCase("IMAGE_ARRAY")) {
            // Nothing is added and no redraw happens when the array argument was missing.
            if (parcelableImages == null)
                return;
            Uri uri;
            for (int i = 0; i < parcelableImages.size(); i++) {
                uri = (Uri) parcelableImages.get(i);
                addImageFromUri(uri);
            }
        } else {
            if (!AppUtils.isNetworkAvailable(getActivity())) {
                navigator.navigateTo(13, null);
                return;
            }
            Uri uri = Uri.parse(imageUrl);
            addImageFromUri(uri);
        }

        refreshImageViews();
    }

    /**
     * Adds one image to images. First it tries the MediaStore DATA path; if that fails, it decodes
     * the stream, inserts the bitmap into MediaStore and resolves the new row's path. Either way
     * compressImage writes a resized copy and repoints imagePath at it. The item takes its width
     * and height from the final bitmap, which is the resized one when resizing succeeded.
     */
    public void addImageFromUri(Uri uri) {

        Bitmap bitmap = null;
        try {
            imagePath = getRealPathFromUri(getActivity(), uri);
        } catch (Exception e) {
            imagePath = null;
            e.printStackTrace();
        }
        // A null path means the Uri has no DATA column (for example a non-MediaStore provider), so
        // the content is read as a stream instead.
        if (imagePath == null) {
            InputStream inputStream = null;
            try {
                inputStream = getActivity().getContentResolver().openInputStream(uri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.file_not_found), Toast.LENGTH_LONG).show();
                return;
            }
            try {
                // An OutOfMemoryError while decoding is caught below, which leaves bitmap null and
                // ends in the file_not_found toast.
                bitmap = BitmapFactory.decodeStream(inputStream);
                if (imagePath == null && bitmap != null) {
                    // Saving the decoded bitmap to MediaStore gives a real file path that
                    // compressImage can resize and that can later be uploaded.
                    imagePath = getPathFromUri(insertBitmapAsUri(getActivity(), bitmap));
                    Bitmap compressBitmap = compressImage(imagePath);
                    if (compressBitmap != null)
                        bitmap = compressBitmap;
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } finally {
                try {
                    // The stream is closed on every path after it was opened, including an
                    // OutOfMemoryError.
                    if (inputStream != null) inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            File file = new File(imagePath);
            if (!file.exists()) {
                Toast.makeText(getActivity(), "File not found", Toast.LENGTH_LONG).show();
                return;
            }
            // If resizing fails, imagePath still names the original file and the original is
            // decoded at full size.
            bitmap = compressImage(imagePath);
            if (bitmap == null)
                bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        }
        if (bitmap == null) {
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.file_not_found), Toast.LENGTH_LONG).show();
            return;
        }
        // imagePath is read after compressImage may have changed it, so the item points at the
        // resized copy when one was written.
        ImageItem item = new ImageItem();
        item.setPath(imagePath);
        item.setHeight(bitmap.getHeight());
        item.setWidth(bitmap.getWidth());
        if (images == null) {
            images = new ArrayList<>();
        }
        images.add(item);


    }


    /**
     * Creates a fresh target file and has BitmapResizer write a resized copy of path into it. Only
     * on success is imagePath switched to the new file; null is returned on failure.
     */
    public Bitmap compressImage(String path) {
        File file = createImageFile();
        Bitmap bitmap = new BitmapResizer()
                .resizeImage(path, file.getAbsolutePath());
        if (bitmap != null) {
            imagePath = file.getAbsolutePath();
        }
        return bitmap;
    }

    /**
     * All copies go to data/AlmeRa/images under external storage, the same folder emptied after a
     * successful upload or on back navigation.
     */
    public File createImageFile() {
        File exSdCardDir = Environment.getExternalStorageDirectory();
        File imageDir = new File(exSdCardDir, "data/AlmeRa/images/");
        if (!imageDir.exists()) {
            imageDir.mkdirs();
        }
        // The millisecond timestamp in the pattern keeps names distinct across quick successive
        // picks.
        String fileName = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.getDefault()).format(new Date()) + ".jpg";
        return new File(imageDir.getPath() + File.separator + fileName);

    }

    /**
     * Removes ImagesArray, Description and Title from preferences, empties both fields and the
     * list, and leaves a single add tile. Clearing non-empty fields fires the TextWatchers, which
     * store empty Title and Description values again. Any exception, such as views not yet
     * created, is printed and ignored.
     */
    public void resetForm() {
        try {
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.remove("ImagesArray");
            editor.remove("Description");
            editor.remove("Title");
            editor.apply();
            titleEditText.setText("");
            descriptionEditText.setText("");
            images = null;
            imagesLayout.removeAllViews();
            addAddImageButton();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public String getPathFromUri(Uri uri) {
        String path = "";
        try {
            if (uri.toString().contains("file:///")) {
                File file = Environment.getExternalStorageDirectory();
                path = uri.toString().replaceFirst("file:///sdcard", file.getPath());
            } else {
                Cursor cursor = getActivity().getContentResolver().query(
                        uri, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    path = cursor.getString(cursor.getColumnIndex(
                            MediaStore.Images.ImageColumns.DATA));
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            path = null;
        }
        return path;
    }

    /**
     * Any failure, including a null cursor or a missing DATA column, is logged and returns null,
     * which makes addImageFromUri fall back to reading the stream.
     */
    private String getRealPathFromUri(final Context context, final Uri uri) {
        Cursor cursor = null;
        String column = MediaStore.Images.ImageColumns.DATA;
        String[] projection = {column};
        String realPath = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
            cursor.moveToFirst();
            realPath = cursor.getString(column_index);
        } catch (Exception e) {
            Log.e("tag", "getRealPathFromURI Exception : " + e.toString());
            realPath = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return realPath;
    }

    /**
     * Stores the bitmap as a new gallery image titled "Title" with no description and parses the
     * returned location string into a Uri for getPathFromUri.
     */
    public Uri insertBitmapAsUri(Context context, Bitmap bitmap) {
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "Title", null);
        return Uri.parse(path);
    }

}
