/*
 * Supplies a ViewPager with one FacePageFragment per face category, in the iteration order of the
 * map given to setFaceData. getItem and getCategoryId both index into faceData.keySet().toArray(),
 * so a page and its tab id match only while that map keeps a stable order. Each fragment receives
 * the listener when it is created, so setFaceListener must run before pages are built.
 */
package com.framework.custom.chat;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.Map;

/**
 * 表情分组viewpager适配器
 *
 */
public class FaceCategroyAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.CategoryIdProvider {

    private Map<Integer, ArrayList<String>> faceData;
    private ChatInputListener faceListener;

    public FaceCategroyAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * 返回该位置分组的键
     */
    @Override
    public int getCategoryId(int position) {
        // Requires setFaceData to have been called and position to be below getCount(); the
        // Integer key is unboxed to int.
        return (int) faceData.keySet().toArray()[position];
    }

    /* (non-Javadoc)
     * @see android.support.v4.view.PagerAdapter#getCount()
     */
    @Override
    public int getCount() {
        return faceData == null ? 0 : faceData.size();
    }

    /* (non-Javadoc)
     * @see android.support.v4.app.FragmentPagerAdapter#getItem(int)
     */
    @Override
    public Fragment getItem(int pos) {
        FacePageFragment fragment = new FacePageFragment();
        fragment.setFaceListener(faceListener);
        Bundle args = new Bundle();
        args.putInt("position", pos);
        args.putStringArrayList("ARG_FACE_DATA", faceData.get(faceData.keySet().toArray()[pos]));
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 设置表情监听器
     */
    public void setFaceListener(ChatInputListener faceListener) {
        this.faceListener = faceListener;
    }

    /**
     * 设置表情数据
     */
    public void setFaceData(Map<Integer, ArrayList<String>> faceData) {
        this.faceData = faceData;
        this.notifyDataSetChanged();
    }
}
