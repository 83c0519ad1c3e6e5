/*
 * Lets the user pick images from the device media store, up to a limit, and returns them to the
 * caller. onCreate reads the limit ("key_max", default 9) and any preselected PhotoItems
 * ("selected"). It then builds a title bar with a done button and a three-column grid, and loads
 * all image paths, newest first. Tapping a cell toggles its path in the selected list, which both
 * the checkboxes and the done button's count read. Thumbnails decode on background tasks that
 * discard results for recycled cells. The done button returns the list under "photos" with
 * RESULT_OK.
 */
package com.framework.custom.photoselector.ui;

import android.app.Activity;
import android.database.Cursor;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.framework.custom.photoselector.model.PhotoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 从手机图库选择图片，最多选择key_max张，选中的图片以"photos"返回给调用者
 *
 */
public class PhotoSelectorActivity extends Activity {

	/**
	 * The limit on how many items can be selected; comes from "key_max", or 9 when that extra is
	 * absent.
	 */
	private int maxCount;
	/**
	 * All image paths in grid order. A grid position indexes directly into this list.
	 */
	private List<String> paths = new ArrayList<String>();
	/**
	 * The chosen items, preselected ones first, then in the order tapped. They are matched to grid
	 * cells by path string.
	 */
	private ArrayList<PhotoItem> selected = new ArrayList<PhotoItem>();
	private Button doneButton;
	private PhotoAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		maxCount = getIntent().getIntExtra("key_max", 9);
		// This extra is optional; null means nothing starts out selected.
		ArrayList<PhotoItem> preselected = getIntent().getParcelableArrayListExtra("selected");
		if (preselected != null) {
			selected.addAll(preselected);
		}

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout bar = new LinearLayout(this);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		TextView title = new TextView(this);
		title.setText("选择图片");
		title.setTextSize(18);
		bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		doneButton = new Button(this);
		doneButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finishWithResult();
			}
		});
		bar.addView(doneButton);
		root.addView(bar);

		GridView grid = new GridView(this);
		grid.setNumColumns(3);
		grid.setHorizontalSpacing(4);
		grid.setVerticalSpacing(4);
		grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		adapter = new PhotoAdapter();
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				toggle(paths.get(position));
			}
		});
		// Height 0 with weight 1 makes the grid take all the space left below the bar.
		root.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);

		// The adapter must exist before loadPhotos runs, because loadPhotos calls
		// notifyDataSetChanged on it.
		loadPhotos();
		updateDoneButton();
	}

	/**
	 * 从媒体库读出所有图片，新的在前
	 */
	private void loadPhotos() {
		// Asks only for the DATA column, the file path, of external images, sorted by DATE_ADDED
		// descending. A null cursor is skipped and leaves the grid empty.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// Column 0 is DATA, the only column requested.
				paths.add(cursor.getString(0));
			}
			cursor.close();
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Linear search by path string, returning -1 when the path is not selected. getView calls it
	 * for every visible cell, so its cost grows with the size of the selection.
	 */
	private int indexOf(String path) {
		for (int i = 0; i < selected.size(); i++) {
			if (path.equals(selected.get(i).getPath())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 选中或取消一张图片
	 */
	private void toggle(String path) {
		// For example, with maxCount 9 and 9 already selected, tapping a selected photo removes
		// it, while tapping an unselected one only shows a toast.
		int index = indexOf(path);
		if (index >= 0) {
			selected.remove(index);
		} else if (selected.size() >= maxCount) {
			Toast.makeText(this, "最多选择" + maxCount + "张图片", Toast.LENGTH_SHORT).show();
			// Returns early, so the grid and the button are not refreshed when nothing changed.
			return;
		} else {
			PhotoItem item = new PhotoItem();
			item.setPath(path);
			selected.add(item);
		}
		// Redraws the grid so that every visible checkbox rereads its state from selected.
		adapter.notifyDataSetChanged();
		updateDoneButton();
	}

	private void updateDoneButton() {
		doneButton.setText("完成(" + selected.size() + "/" + maxCount + ")");
		// For example, 2 picked out of 9 shows "完成(2/9)". The button is disabled while nothing is
		// selected.
		doneButton.setEnabled(selected.size() > 0);
	}

	private void finishWithResult() {
		Intent data = new Intent();
		Bundle bundle = new Bundle();
		// The ArrayList is stored as a Serializable, which works because PhotoItem implements
		// Serializable. The caller reads it back under "photos".
		bundle.putSerializable("photos", selected);
		data.putExtras(bundle);
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * 图片网格适配器，缩略图在后台解码
	 */
	class PhotoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return paths.size();
		}

		@Override
		public Object getItem(int position) {
			return paths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FrameLayout cell = (FrameLayout) convertView;
			// Each cell is one third of the grid width tall, for example 1080 / 3 = 360 pixels.
			// Before layout the grid width is 0, so 200 is used instead.
			int size = parent.getWidth() > 0 ? parent.getWidth() / 3 : 200;
			if (cell == null) {
				cell = new FrameLayout(PhotoSelectorActivity.this);
				ImageView image = new ImageView(PhotoSelectorActivity.this);
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				cell.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT));
				CheckBox check = new CheckBox(PhotoSelectorActivity.this);
				// The checkbox takes neither clicks nor focus, so taps reach the grid's item click
				// listener.
				check.setClickable(false);
				check.setFocusable(false);
				cell.addView(check, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
			}
			// Set on every call, because the size changes once the grid has a real width.
			cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
			String path = paths.get(position);
			ImageView image = (ImageView) cell.getChildAt(0);
			((CheckBox) cell.getChildAt(1)).setChecked(indexOf(path) >= 0);
			// The tag holds the path the image shows or is loading. A task starts only when a cell
			// is new or reused for another path, and the old bitmap is cleared first so it does
			// not show in the meantime.
			if (!path.equals(image.getTag())) {
				image.setTag(path);
				image.setImageBitmap(null);
				new ThumbnailTask(image, path, size).execute();
			}
			return cell;
		}
	}

	/**
	 * 按格子大小解码缩略图
	 */
	static class ThumbnailTask extends AsyncTask<Void, Void, Bitmap> {

		private final ImageView image;
		private final String path;
		private final int size;

		ThumbnailTask(ImageView image, String path, int size) {
			this.image = image;
			this.path = path;
			this.size = size;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			int sample = 1;
			// Doubles the sample while halving again still leaves both sides at least size. For
			// example, a 4000x3000 photo with size 360 gives 2, 4, then 8; 16 would make 250 <
			// 360, so decoding yields about 500x375. If the file cannot be read, the bounds are -1
			// and the sample stays 1.
			while (options.outWidth / (sample * 2) >= size && options.outHeight / (sample * 2) >= size) {
				sample *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sample;
			// The second pass decodes the real pixels at 1/sample of each side. It returns null
			// for an unreadable file, which leaves the cell blank.
			return BitmapFactory.decodeFile(path, options);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (path.equals(image.getTag())) {// 格子未被复用时才显示
				image.setImageBitmap(bitmap);
			}
		}
	}
}
