/*
 * Serves a fixed list of prebuilt page views to a ViewPager. Each page's key object is the View
 * itself, added to the pager when instantiated and removed when destroyed, so isViewFromObject is
 * a reference check. A null list gives zero pages.
 */
package com.zalmerix.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
	

	//界面列表  
    private List<View> views;   
  
    public ViewPagerAdapter (List<View> views){  
        this.views = views;  
    }  

    @Override  
    public void destroyItem(View container, int position, Object object) {  
        ((ViewPager) container).removeView(views.get(position));  
    }  

    @Override  
    public void finishUpdate(View container) {}  

    @Override  
    public int getCount() {  
        if (views != null)  
        {  
            return views.size();  
        }  
        return 0;  
    }  

    @Override  
    public Object instantiateItem(View container, int position){   
        ((ViewPager) container).addView(views.get(position), 0);  
        return views.get(position);  
    }  

    @Override  
    public boolean isViewFromObject(View view, Object object) {  
        // Works because instantiateItem returns the page View itself as its key object.
        return view == object;  
    }  

    @Override  
    public void restoreState(Parcelable state, ClassLoader loader) {}  

    @Override  
    public Parcelable saveState() {  
        // Nothing is saved, and restoreState ignores its input, so pages are not restored from
        // saved state.
        return null;  
    }  

    @Override  
    public void startUpdate(View container) {}   

}
