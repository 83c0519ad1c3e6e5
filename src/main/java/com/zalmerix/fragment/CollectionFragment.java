/*
 * Supplies an empty placeholder view, a new blank View on each creation.
 */
package com.zalmerix.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 收藏Fragment（首页只把它隐藏，不显示任何内容）
 */
public class CollectionFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return new View(getActivity());
	}
}
