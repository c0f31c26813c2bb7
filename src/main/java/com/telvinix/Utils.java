package com.telvinix;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class Utils {

	/**
	 * Returns the image at imagePath, or null when the path gives none.
	 */
	public static Bitmap getImageBitmap(String imagePath, Context context) {
		return BitmapFactory.decodeFile(imagePath);
	}
}
