package com.lanvetec.du.bracelet.utils;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import com.lanvetec.august.bracelet.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Shows pictures from the server in image views through Universal Image Loader (set up by
 * BaseApplication). Head pictures fall back to the default head, other pictures to the default
 * square picture, while loading and when the address is empty or fails.
 */
public class ImageLoader2 {

	private static DisplayImageOptions pictureOptions;
	private static DisplayImageOptions headOptions;

	/**
	 * One placeholder serves loading, an empty address and a failed load alike.
	 */
	private static DisplayImageOptions options(int placeholder) {
		return new DisplayImageOptions.Builder().showImageOnLoading(placeholder)
				.showImageForEmptyUri(placeholder).showImageOnFail(placeholder)
				.cacheInMemory(true).cacheOnDisk(true).build();
	}

	public static void displayImage(Context context, String url, ImageView imageView) {
		// Options are built once on first use and shared by every later call.
		if (pictureOptions == null) {
			pictureOptions = options(R.drawable.default_adv_square);
		}
		// Needs the loader set up first; the view shows the placeholder until the picture arrives.
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView, pictureOptions);
	}

	public static void displayHeadImage(Context context, String url, ImageView imageView) {
		if (headOptions == null) {
			// Head pictures use their own options, so the default head and default square never
			// mix.
			headOptions = options(R.drawable.head);
		}
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView, headOptions);
	}

	public static void display(Context context, String url, ImageView imageView) {
		displayImage(context, url, imageView);
	}

	public static void loadImage(Context context, String url, ImageView imageView) {
		displayImage(context, url, imageView);
	}

	public static void displayPoster(Context context, String url, ImageView imageView) {
		displayImage(context, url, imageView);
	}

	public static void displayShopImage(Context context, String url, ImageView imageView) {
		displayImage(context, url, imageView);
	}

	public static void loadAvatarImage(Context context, String url, ImageView imageView) {
		displayHeadImage(context, url, imageView);
	}

	public static void displayHead(Context context, String url, ImageView imageView) {
		displayHeadImage(context, url, imageView);
	}

	/**
	 * Called when showing a picture failed before the loader took it; the view keeps what it
	 * showed.
	 */
	public static void handleError() {
		// Only logs; nothing is retried and no placeholder is set.
		Log.e("ImageLoader", "picture not shown");
	}

	public static void showPlaceholder() {
		handleError();
	}

	public static void onImageLoadError() {
		handleError();
	}
}
