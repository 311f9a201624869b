package com.lanvetec.du.bracelet.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {

	/**
	 * Decodes the image file at a power-of-two reduction that still keeps it at least
	 * reqWidth x reqHeight, e.g. a 2400 x 1800 photo for 600 x 600 is decoded at 1/2 (1200 x 900).
	 *
	 * @return the bitmap, or null when the file cannot be decoded
	 */
	public static Bitmap decodeScaledBitmap(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// Bounds only: fills outWidth and outHeight without decoding pixels.
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		// Halves only while both sides stay at or above the request, so the result is never
		// smaller than asked.
		while (options.outWidth / (sampleSize * 2) >= reqWidth
				&& options.outHeight / (sampleSize * 2) >= reqHeight) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * PNG bytes of the bitmap (e.g. a share thumbnail); recycles it when asked.
	 */
	public static byte[] bitmapToBytes(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value has no effect.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		// Recycling comes after compress, which still needs the pixels.
		if (needRecycle) {
			bmp.recycle();
		}
		return out.toByteArray();
	}
}
