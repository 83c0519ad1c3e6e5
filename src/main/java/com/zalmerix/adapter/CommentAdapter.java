/*
 * Binds a list of comments to list rows, each showing the commenter's name, time, text and avatar.
 * Rows are recycled through a view holder kept in the row's tag. The avatar URL is built from the
 * commenter's uid and loaded asynchronously by the shared image loader.
 */
package com.zalmerix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmerix.R;
import com.zalmerix.bean.Comment;
import com.zalmerix.net.BaseApplacation;
import com.zalmerix.util.AppHelper;

import java.util.List;

/**
 * Keeps the caller's list by reference, so changes to it appear after notifyDataSetChanged. The
 * list must not be null, since getCount calls size on it directly.
 */
public class CommentAdapter extends BaseAdapter {

    private List<Comment> comments;
    private Context context;
    private BaseApplacation app;

    public CommentAdapter(Context context, List<Comment> comments, BaseApplacation app){
        this.context = context;
        this.comments = comments;
        this.app = app;
    }

    class CommentViewHolder{
        TextView nameText, contentText, timeText;
        ImageView iconView;
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the Comment, so callers that need the data must
        // index the list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentViewHolder holder = null;
        // A row is inflated only when the list offers no recycled view. Its holder is stored as
        // the tag so that later binds skip the findViewById lookups.
        if(convertView == null){
            holder = new CommentViewHolder();
            View itemView = LayoutInflater.from(this.context).inflate(R.layout.answerreview_item, null);
            holder.nameText = (TextView)itemView.findViewById(R.id.ar_item_name);
            holder.contentText = (TextView)itemView.findViewById(R.id.ar_item_pl);
            holder.iconView = (ImageView)itemView.findViewById(R.id.ar_item_icon);
            holder.timeText = (TextView)itemView.findViewById(R.id.ar_item_date);
            convertView = itemView;
            convertView.setTag(holder);
        }else{
            holder = (CommentViewHolder)convertView.getTag();
        }
        Comment comment = comments.get(position);
        holder.nameText.setText(comment.getUidName());
        holder.timeText.setText(comment.getPlainAt());
        holder.contentText.setText(comment.getPlainComment());
        // The avatar is requested on every bind, not only on inflate, so a recycled row gets this
        // comment's picture instead of keeping the one from its earlier position.
        String url = AppHelper.buildFacePhotoUrl(context, comment.getUid(), app);
        AppHelper.imageLoader.displayImage(url, holder.iconView, AppHelper.peopleImageOptions,
                new AppHelper.FadeInImageListener());
        return convertView;
    }
}
