/*
 * Shrinks a photo file to fit within 612 by 816 pixels, applies its EXIF rotation, writes the
 * result as a JPEG and returns it. resizeImage first reads only the bounds and picks a target
 * size. It then asks calculateInSampleSize for a decode step that keeps memory down, scales the
 * decoded bitmap onto the exact target canvas, and finally rotates and saves it. An out-of-memory
 * error, a failed decode or an IOException makes it return null.
 */
package com.AlmeRa.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.os.Build;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapResizer {

  /**
   * Starts from the smaller of the rounded height and width ratios, then grows until the decoded
   * pixel count is at most twice the target's. For 4000x3000 to 612x459, both ratios round to 7
   * and 12,000,000 / 49 is below 561,816, so 7 is returned.
   */
  public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
    final int originalheight = options.outHeight;
    final int originalwidth = options.outWidth;
    int inSampleSize = 1;

    if (originalheight > reqHeight || originalwidth > reqWidth) {

      final int heightRatio = Math.round((float) originalheight / (float) reqHeight);
      final int widthRatio = Math.round((float) originalwidth / (float) reqWidth);

      inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
    }

    final float totalPixels = originalwidth * originalheight;

    final float totalReqPixelsCap = reqWidth * reqHeight * 2;

    while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
      inSampleSize++;  
    }

    return inSampleSize;
  }

  public Bitmap resizeImage(String path, String outputImageUrl){
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(path, options);

    int reqHeight = 0;
    int reqWidth = 0;
    int originalheight = options.outHeight;
    int originalwidth = options.outWidth;
    float aspectRatio;
    aspectRatio = (float) originalwidth / (float) originalheight;

    // Fit the image into at most 612 x 816 while keeping its aspect ratio
    if ((originalheight > 816.0f) || (originalwidth > 612.0f)) {

      // 0.75 is 612/816, the target box's ratio. A 2000x4000 photo (0.5) becomes 408x816, a
      // 4000x3000 photo becomes 612x459, and a ratio of exactly 0.75 becomes 612x816.
      if (aspectRatio < 0.75f) {
        reqWidth = (int) ((816.0f / originalheight) * originalwidth);
        reqHeight = (int) 816.0f;
      } else if (aspectRatio > 0.75f) {
        reqHeight = (int) ((612.0f / originalwidth) * originalheight);
        reqWidth = (int) 612.0f;
      } else{
        reqHeight = (int) 816.0f;
        reqWidth = (int) 612.0f;
      }
    } else{
      // An image already inside the box keeps its own size.
      reqHeight = originalheight;
      reqWidth = originalwidth;
    }

    options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
    options.inJustDecodeBounds = false;


    if (Build.VERSION.SDK_INT <= 19) {
      options.inPurgeable=true;
      options.inInputShareable=true;
    }
    options.inTempStorage = new byte[16 * 1024];

    Bitmap unscaledBitmap = null;
    try{
      unscaledBitmap = BitmapFactory.decodeFile(path, options);
    }
    catch (OutOfMemoryError e){
      e.printStackTrace();
      return null;
    }
    if (unscaledBitmap == null) {
      return null;
    }


    Bitmap scaledBitmap = null;
    try{
      scaledBitmap = Bitmap.createBitmap(reqWidth, reqHeight, Bitmap.Config.ARGB_8888);

    }
    catch (OutOfMemoryError e){
      e.printStackTrace();
      return null;
    }
    // After the full decode, options.outWidth and outHeight hold the subsampled size, so these
    // factors stretch the decoded bitmap exactly onto reqWidth by reqHeight.
    float scaleX = reqWidth / (float)options.outWidth;
    float scaleY = reqHeight / (float)options.outHeight;

    float pivotX = reqWidth / 2.0f;
    float pivotY = reqHeight / 2.0f;

    Matrix scaleMatrix = new Matrix();
    scaleMatrix.setScale(scaleX, scaleY, pivotX, pivotY);

    Canvas canvas = new Canvas(scaledBitmap);
    canvas.setMatrix(scaleMatrix);

    // The bitmap is drawn centred on the pivot, so scaling about that pivot keeps it centred while
    // it fills the canvas.
    canvas.drawBitmap(unscaledBitmap, pivotX-unscaledBitmap.getWidth()/2, pivotY-unscaledBitmap.getHeight()/2, new Paint( Paint.FILTER_BITMAP_FLAG));

    Bitmap rotateImage;
    try {
      ExifInterface exif = new ExifInterface(path);
      int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
      Log.d("EXIF", "Exif: " + orientation);


      Matrix matrix = new Matrix();
      // EXIF orientations 6, 3 and 8 become rotations of 90, 180 and 270 degrees; any other value
      // leaves the identity matrix.
      if (orientation == 6) {
        matrix.postRotate(90);
        Log.d("EXIF", "Exif: " + orientation);
      }
      else if (orientation == 3) {
        matrix.postRotate(180);
        Log.d("EXIF", "Exif: " + orientation);
      }
      else if (orientation == 8) {
        matrix.postRotate(270);
        Log.d("EXIF", "Exif: " + orientation);
      }

      rotateImage =  Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true); // rotating bitmap

    } catch (IOException e) {
      e.printStackTrace();
      return  null;
    }


    FileOutputStream out = null;
    try {
      out = new FileOutputStream(outputImageUrl);
      // The rotated bitmap is saved at JPEG quality 90 and is also the one returned.
      rotateImage.compress(Bitmap.CompressFormat.JPEG, 90, out);
      out.close();
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    }
    return rotateImage;
  }
}
