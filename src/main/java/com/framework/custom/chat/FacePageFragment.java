/*
 * Builds one grid page of faces from the "ARG_FACE_DATA" string list in the fragment arguments,
 * and reports a tapped face's id to the ChatInputListener set on it. The listener is read at tap
 * time, so it can be set after the view is created. While no listener is set, taps are ignored.
 */
package com.framework.custom.chat;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个表情分组的页面
 *
 */
public class FacePageFragment extends Fragment {

	private ChatInputListener faceListener;

	/**
	 * 设置表情监听器
	 */
	public void setFaceListener(ChatInputListener faceListener) {
		this.faceListener = faceListener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// getArguments() must not be null here. A missing list only leaves the grid empty, because
		// the loop checks for null.
		ArrayList<String> names = getArguments().getStringArrayList("ARG_FACE_DATA");
		List<FaceItem> faces = new ArrayList<FaceItem>();
		for (int i = 0; names != null && i < names.size(); i++) {
			FaceItem face = new FaceItem();
			// Each id is the name's index in the argument list, so the listener gets the position
			// within this page; for example, the third name gives 2.
			face.id = i;
			face.name = names.get(i);
			faces.add(face);
		}
		GridView grid = new GridView(getActivity());
		// Seven columns per row. The stretch mode widens the columns to fill the available width.
		grid.setNumColumns(7);
		grid.setGravity(Gravity.CENTER);
		grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		// The transparent selector hides the default press highlight on a face.
		grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		grid.setAdapter(new FaceGridAdapter(getActivity(), faces));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (faceListener != null) {
					faceListener.onFaceSelected(((FaceItem) parent.getItemAtPosition(position)).id);
				}
			}
		});
		return grid;
	}
}
