/*
 * Turns the crop screen's confirm click into a result. It finds the zoomable crop view inside the
 * crop container, writes the cropped bitmap to a JPEG in the app cache directory, and returns the
 * file's absolute path to the caller as "path" with RESULT_CLIPPED. The crop screen finishes
 * whether or not the file was written; it stays open only when no zoom view is found.
 */
package com.lanvetec.du.bracelet.utils.pics;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lanvetec.august.bracelet.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 裁剪页的"裁剪"按钮：裁出裁剪框(id_clipImageLayout)内的图片存成文件，
 * 以RESULT_CLIPPED和"path"返回调用方并关闭裁剪页
 */
public class ClipClickListener implements View.OnClickListener
{
	/** 裁剪成功的结果码，调用方据此读取"path" */
	public static final int RESULT_CLIPPED = 300;

	private final Activity activity;

	public ClipClickListener(Activity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		// The search is depth-first, so the first ClipZoomImageView under the container is used.
		// If none is found, the click does nothing and the screen stays open.
		ClipZoomImageView zoomImageView = findZoomView(activity.findViewById(R.id.id_clipImageLayout));
		if (zoomImageView == null)
		{
			return;
		}
		// The millisecond timestamp gives each crop its own file name in the cache directory.
		File file = new File(activity.getCacheDir(), "clip_" + System.currentTimeMillis() + ".jpg");
		try
		{
			Bitmap bitmap = zoomImageView.clip();
			FileOutputStream out = new FileOutputStream(file);
			try
			{
				// Quality 90 on the 0–100 JPEG scale.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally
			{
				// Closing in finally releases the stream even when compress throws.
				out.close();
			}
			// Reached only after the file was written and closed; the caller reads the path from
			// the "path" extra.
			activity.setResult(RESULT_CLIPPED, new Intent().putExtra("path", file.getAbsolutePath()));
		} catch (IOException e)
		{
			// On a write failure no result is set, so the caller gets the activity's default
			// result code instead of RESULT_CLIPPED.
			Toast.makeText(activity, "图片保存失败", Toast.LENGTH_SHORT).show();
		}
		// Runs after both success and failure.
		activity.finish();
	}

	/**
	 * Returns the view itself if it is a ClipZoomImageView. Otherwise it walks the children in
	 * order, recursing into each, and returns the first match, or null.
	 */
	private static ClipZoomImageView findZoomView(View view)
	{
		if (view instanceof ClipZoomImageView)
		{
			return (ClipZoomImageView) view;
		}
		if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				ClipZoomImageView found = findZoomView(((ViewGroup) view).getChildAt(i));
				if (found != null)
				{
					return found;
				}
			}
		}
		return null;
	}
}
