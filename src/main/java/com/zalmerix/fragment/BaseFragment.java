package com.zalmerix.fragment;

import android.support.v4.app.Fragment;

/**
 * 各页面Fragment的基类
 */
public class BaseFragment extends Fragment {

}
