/*
 * Shows one image from the path in the fragment's arguments, scaled to a height of screen height /
 * 2.5 with its width/height ratio kept, above an editable description. onCreateView reads
 * ImagePath, ResultFor, Position, Description, ImageHeight and ImageWidth from the arguments
 * bundle, then overwrites ResultFor in that same bundle with "EditedImage". Save and delete change
 * the serialized ImagesArrayList in the bundle only when the ResultFor read earlier was "Edit",
 * and both hand the bundle to navigateTo(26, ...). Every change to the description is also written
 * to the "pref" shared preferences under "Text".
 */
package com.AlmeRa.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.AlmeRa.gen.R;
import com.AlmeRa.model.ImageItem;
import com.AlmeRa.navigation.NavigationCallback;
import com.AlmeRa.utils.Constants;
import com.AlmeRa.utils.LinedEditText;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

public class EditImageFragment extends Fragment 
{
	View rootView;	
	/**
	 * Filled from the arguments in onCreateView; position is a list index stored as a string, and
	 * resultFor keeps the value read before the bundle's copy is overwritten.
	 */
	String imagePath = null, resultFor = null, position = null, description = null;		
	String imageHeight = null, imageWidth = null;
	/**
	 * Parsed from imageHeight/imageWidth; they stay 0 when those are absent, which makes loadImage
	 * skip resizing.
	 */
	int imageHeightValue = 0, imageWidthValue = 0; 
	Bundle arguments;
	ImageView editImage;
	NavigationCallback listener;
	SharedPreferences.Editor editor;
	LinedEditText descriptionEdit;
	/**
	 * Static, so it is shared by every instance; it is assigned in onCreateView before the text
	 * watcher can use it.
	 */
	public static SharedPreferences preferences;
	/**
	 * Static screen size in pixels, set in onCreateView before loadImage reads screenHeight.
	 */
	public static int screenHeight, screenWidth;	
	
	
	// Load image
	public void loadImage()
	{			
		// Reads from arguments again, so arguments must be non-null; onCreateView only calls this
		// after a non-null path came from a non-null bundle.
		imagePath = arguments.getString("ImagePath");		
		
		// Keep image ratio while fitting its height to 1/2.5 of the screen height
		// Calculate new width and height of image
		double finalHeight = screenHeight / 2.5;
		// The cast to double avoids integer division. Example: screenHeight 2000 gives finalHeight
		// 800.0; a 1200 x 1600 (width x height) image gives 1200 / 1600 * 800 = 600.0. A zero
		// height yields NaN or Infinity here rather than an exception.
		double finalWidth = (double) imageWidthValue / imageHeightValue * finalHeight;
		
		File imagePathFile = new File(imagePath);
		
		// The imageHeightValue check is what excludes the NaN/Infinity case, since those values
		// are never equal to 0; a zero width gives finalWidth 0 and also takes the unscaled
		// branch.
		if(imageHeightValue != 0 && !(finalWidth == 0) && !(finalHeight == 0))
		{
			// The int casts truncate, so 600.7 becomes 600 pixels.
			Glide.with(getActivity()).load(imagePathFile).override((int) finalWidth, (int) finalHeight).into(editImage);							
		}
		else
		{
			// Without usable dimensions the image loads at Glide's default size.
			Glide.with(getActivity()).load(imagePathFile).into(editImage);						
		}			
	}	
	
	
	// Save image
	public void saveEdit()
	{
		// Only the "Edit" flow changes the list; for any other value the bundle is passed on with
		// its list untouched.
		if(resultFor.equalsIgnoreCase("Edit"))
		{
			ArrayList<ImageItem> imagesArrayList = (ArrayList<ImageItem>) arguments.getSerializable("ImagesArrayList");
			if(position != null)
			{
				// Position is parsed as an index into the list; a non-numeric string throws
				// NumberFormatException.
				ImageItem item = imagesArrayList.get(Integer.parseInt(position));
				item.setDescription(descriptionEdit.getText().toString());
				// imagePath is the value loadImage last read from arguments.
				item.setPath(imagePath);
			}
			
			// Puts the list back under the same key so the bundle handed to navigateTo carries the
			// changed list.
			arguments.putSerializable("ImagesArrayList", imagesArrayList);
		}
		
		// The bundle now has ResultFor "EditedImage", set in onCreateView.
		listener.navigateTo(26, arguments);
	}
	
	
	// Delete image
	public void deleteImage()
	{
		if(resultFor.equalsIgnoreCase("Edit"))
		{
			ArrayList<ImageItem> imagesArrayList = (ArrayList<ImageItem>) arguments.getSerializable("ImagesArrayList");
			if(position != null)
			{				
				// Integer.parseInt returns an int, so the index overload remove(int) is used, not
				// remove(Object); "2" removes the third item.
				imagesArrayList.remove(Integer.parseInt(position));					
			}
			
			arguments.putSerializable("ImagesArrayList", imagesArrayList);			
		}
		
		listener.navigateTo(26, arguments);
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);		
		// Without this call onCreateOptionsMenu is not invoked for this fragment.
		setHasOptionsMenu(true);
	}
	
	
	@Override	
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		// The edit menu is inflated only while the current screen id is 31; otherwise no items are
		// added.
		if(Constants.currentScreen == 31)
		{
			super.onCreateOptionsMenu(menu, inflater);
			getActivity().getMenuInflater().inflate(R.menu.editimage_menu, menu);
		}		
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		// Keep soft keyboard hidden and pan the window when it shows
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		// Initialize View Object
		rootView = inflater.inflate(R.layout.edit_image_fragment, container, false);
		
		// Get screen height and width
		DisplayMetrics metrics = new DisplayMetrics();
        // The metrics are stored in the static fields before loadImage uses screenHeight later in
        // this method.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;
        
        // Listener object to access MainActivity methods
        listener = (NavigationCallback) getActivity();              
        // The activity must implement NavigationCallback, or the cast above throws
        // ClassCastException.
        listener.showTitle(getActivity().getResources().getString(R.string.edit_image_fragment)+"");                 
        
        // Initialize shared preferences
        preferences = getActivity().getSharedPreferences("pref", Context.MODE_PRIVATE);	
		
		// Initialize UI elements
		editImage = (ImageView) rootView.findViewById(R.id.uEditImage);
		descriptionEdit = (LinedEditText) rootView.findViewById(R.id.uAddImageDescription);
		
		// Text Listener	
		descriptionEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				// Each change creates an editor and saves the whole text under "Text"; apply()
				// writes asynchronously.
				editor = preferences.edit();				
				editor.putString("Text", s+"");
				editor.apply();				
			}

			@Override
			public void afterTextChanged(Editable s) {}
		});	
		
		// Initialize Global Objects
        arguments = getArguments();			 
        
        // With no arguments every field stays null, no image is loaded and the description stays
        // empty.
        if(arguments != null)
        {
        	imagePath = arguments.getString("ImagePath");
        	resultFor = arguments.getString("ResultFor");
        	position = arguments.getString("Position");
        	description = arguments.getString("Description");
        	imageHeight = arguments.getString("ImageHeight");
        	imageWidth = arguments.getString("ImageWidth");
        	
        	// Overwrites ResultFor in the shared bundle after it has been read, so the screen
        	// navigated to sees "EditedImage" while resultFor still holds the incoming value.
        	arguments.putString("ResultFor", "EditedImage");
        }
        
        if(imageHeight != null)
        {
        	// A non-numeric value throws NumberFormatException here.
        	imageHeightValue = Integer.parseInt(imageHeight);
        }
        
        if(imageWidth != null)
        {
        	imageWidthValue = Integer.parseInt(imageWidth);
        }
        
        if((description != null) && !(description.equalsIgnoreCase("")))
        {
        	// The watcher is already attached, so this setText also stores the description under
        	// "Text".
        	descriptionEdit.setText(description);
        }
        
        if(imagePath != null)
        {
        	loadImage();
        }		
		
		return rootView;
	}
	
	
	// Menu Item Selected
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch(item.getItemId())
		{			
			case android.R.id.home:
				// Back navigation returns to screen 26 with the bundle as it is, leaving the list
				// unchanged.
				listener.navigateTo(26, arguments);
				
				break;			
				
			case R.id.uSubmit:
				saveEdit();
				break;
			
			case R.id.uDelete:
				
				// Deletion needs confirmation; only the positive button calls deleteImage, and the
				// negative one just closes the dialog.
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
					.setTitle(getActivity().getResources().getString(R.string.delete_this_selection)+"")					
					.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							deleteImage();							
						}
					})
					.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							dialog.dismiss();							
						}
					});
					
				builder.show();
				
				break;
			
		}
		
		// The superclass result is returned for every item, including those handled above.
		return super.onOptionsItemSelected(item);		
	}
}
