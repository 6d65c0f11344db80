package com.ixvovel.b02.sgybqks.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Local image loading.
 */
public class ImageUtils {

	/**
	 * The image file scaled to width x height, decoded at the largest power-of-two reduction
	 * that stays above that size; null when the file is missing or not an image.
	 */
	public static Bitmap getBitmap(String filePath, int width, int height) {
		// Expects a positive width and height.
		if (filePath == null || !new File(filePath).isFile()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// Reads only the size. For a file that is not an image, outWidth is -1, the loop is
		// skipped and the decode below gives null.
		BitmapFactory.decodeFile(filePath, options);
		int sample = 1;
		// E.g. 1600x1200 for 200x150 gives sample 8 (200x150). Sample 16 would drop below the
		// target.
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
		if (bitmap == null) {
			return null;
		}
		// Scales to exactly width x height, so the aspect ratio is not kept.
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
