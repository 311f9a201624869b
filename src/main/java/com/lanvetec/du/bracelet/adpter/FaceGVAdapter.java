/*
 * Grid adapter that shows each name in the list as a picture decoded from the assets under
 * face/png/. It also writes that asset path into the cell's face_text view, so a click handler can
 * tell which face was chosen. An asset that cannot be opened or decoded leaves the cell without an
 * image instead of failing.
 */
package com.lanvetec.du.bracelet.adpter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvetec.august.bracelet.R;

import java.io.InputStream;
import java.util.List;

/**
 * One page of faces: each cell shows the picture assets/face/png/&lt;name&gt; and keeps its asset path
 * in a hidden second child TextView, which the grid's click handler reads.
 */
public class FaceGVAdapter extends BaseAdapter {
	private final List<String> names;
	private final Context context;

	public FaceGVAdapter(List<String> names, Context context) {
		this.names = names;
		this.context = context;
	}

	@Override
	public int getCount() {
		return names.size();
	}

	@Override
	public Object getItem(int position) {
		return names.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_face, parent, false);
		}
		// For example, the name x.png gives the asset path face/png/x.png, which is used both to
		// open the picture and as the cell's text.
		String path = "face/png/" + names.get(position);
		ImageView image = (ImageView) convertView.findViewById(R.id.face_img);
		try {
			InputStream in = context.getAssets().open(path);
			image.setImageBitmap(BitmapFactory.decodeStream(in));
			in.close();
		} catch (Exception e) {
			// Clearing the image stops a recycled cell from keeping the previous face when this
			// asset fails.
			image.setImageDrawable(null);
		}
		((TextView) convertView.findViewById(R.id.face_text)).setText(path);
		return convertView;
	}
}
