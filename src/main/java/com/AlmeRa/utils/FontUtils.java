/*
 * Loads a font file from the app's assets and stores it, through reflection, into a named static
 * field of android.graphics.Typeface. Code that reads that field afterwards gets the custom font
 * instead. The path constants are asset-relative names meant for the fontAssetName argument.
 */
package com.AlmeRa.utils;

import android.app.Activity;
import android.graphics.Typeface;

import java.lang.reflect.Field;

public class FontUtils {

	public static String robotoFontPath = "fonts/Roboto-Regular.ttf";
	public static String economicaFontPath = "fonts/Economica-Regular-OTF.otf";
	public static String merriweatherFontPath = "fonts/Merriweather-Regular.ttf";
	public static String avenirFontPath = "fonts/AvenirNextLTPro-Regular_0.otf";
	public static String avenirDemiFontPath = "fonts/AvenirNextLTPro-Demi_0.otf";
	public static String gothicFontPath = "fonts/GOTHIC_3.TTF";
	public static String gothicBoldFontPath = "fonts/GOTHICB_5.TTF";

	/**
	 * staticTypefaceFieldName must match a field declared on Typeface itself. Otherwise the lookup
	 * fails, the error is printed, and the font is loaded but never applied.
	 */
	public static void applyFont(final Activity activity,
			final String staticTypefaceFieldName, final String fontAssetName) {
		final Typeface regular = Typeface.createFromAsset(activity.getAssets(),
				fontAssetName);
		replaceTypefaceField(staticTypefaceFieldName, regular);
	}

	// Overwrites a static Typeface field through reflection
	protected static void replaceTypefaceField(String fieldName,
			Typeface newTypeface) {
		try {
			Field staticField = Typeface.class.getDeclaredField(fieldName);
			staticField.setAccessible(true);
			// The receiver is null because the field is static.
			staticField.set(null, newTypeface);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

}
