/*
 * Shows each course site's name as a single text row, reusing recycled rows through a holder kept
 * in the row's tag.
 */
package com.zalmerix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmerix.R;
import com.zalmerix.bean.CourseOpenSite;

import java.util.List;

/**
 * Holds the site list by reference, and the list must be non-null because getCount calls size on
 * it.
 */
public class CourseSiteAdapter extends BaseAdapter {

    private Context context;
    private List<CourseOpenSite> sites;

    public CourseSiteAdapter(Context context, List<CourseOpenSite> sites) {
        this.context = context;
        this.sites = sites;
    }

    class SiteViewHolder {
        TextView siteText;
    }

    @Override
    public int getCount() {
        return sites.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index rather than the CourseOpenSite, so item clicks must look the site up
        // in the list by position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SiteViewHolder holder = null;
        // The holder is inflated and cached only for fresh rows, and recycled rows carry it in
        // their tag.
        if (convertView == null) {
            holder = new SiteViewHolder();
            View itemView =
                LayoutInflater.from(this.context).inflate(R.layout.citypopitem, null);
            holder.siteText = (TextView) itemView.findViewById(R.id.kl_item_tv);
            convertView = itemView;
            convertView.setTag(holder);
        } else {
            holder = (SiteViewHolder) convertView.getTag();
        }
        // The text is set on every bind so a reused row never keeps the previous site's name.
        holder.siteText.setText(sites.get(position).getSiteName());
        return convertView;
    }
}
