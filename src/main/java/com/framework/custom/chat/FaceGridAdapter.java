/*
 * Shows a list of FaceItem entries in a grid, one square image per entry, by looking up the
 * drawable whose resource name equals the entry's name and falling back to a default image. The
 * list is kept by reference, so its current size and order drive the count, the item lookups and
 * the ids.
 */
package com.framework.custom.chat;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zalmerix.R;

import java.util.List;

/**
 * 表情网格适配器，按表情名称显示同名的drawable图片
 *
 */
public class FaceGridAdapter extends BaseAdapter {

	private Context context;
	private List<FaceItem> faces;

	public FaceGridAdapter(Context context, List<FaceItem> faces) {
		this.context = context;
		this.faces = faces;
	}

	@Override
	public int getCount() {
		return faces.size();
	}

	@Override
	public Object getItem(int position) {
		return faces.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the face's own id field, not the position, so the two can differ.
		return faces.get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			// Cells are 40 dp square, for example 80 pixels at density 2.0. A new view is built
			// only when no recycled one is passed in.
			int size = (int) (40 * context.getResources().getDisplayMetrics().density);
			imageView = new ImageView(context);
			imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		FaceItem face = faces.get(position);
		// getIdentifier returns 0 when no drawable has that name. A null name skips the lookup and
		// also gives 0.
		int resId = face.name == null ? 0
				: context.getResources().getIdentifier(face.name, "drawable", context.getPackageName());
		imageView.setImageResource(resId != 0 ? resId : R.drawable.face_default);// 没有同名图片时显示默认表情
		imageView.setContentDescription(face.name);
		return imageView;
	}
}
