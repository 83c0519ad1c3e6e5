/*
 * Feeds the notice list; each row is a SlideView wrapping notice_list_item, with a title, a send
 * date, an unread tag and a checkbox that shows only in edit mode. The owning NoticeListActivity
 * is both the slide listener and the click handler for the collect button, and it receives the row
 * position through Integer view tags. A tap on the holder area runs NoticeDeleteListener, which
 * sends a DeleteNotices request through deleteNotices and collapses the row via
 * removeWithAnimation. NoticeSlideEndListener then marks the holder and redraws the list. Dropping
 * notices from the backing list is a separate step, removeNotices.
 */
package com.zalmerix.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmerix.R;
import com.zalmerix.activity.NoticeListActivity;
import com.zalmerix.bean.Notice;
import com.zalmerix.net.BaseApplacation;
import com.zalmerix.net.NetworkAccessTask;
import com.zalmerix.net.NetworkCallback;
import com.zalmerix.preference.AppPreferences;
import com.framework.custom.pulltorefresh.swipepullrefresh.SlideView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NoticeAdapter extends BaseAdapter implements
        NetworkCallback{

    // 下面定义了整个ListView 的数据
    private List<Notice> notices;
    private NoticeListActivity activity;

    private BaseApplacation appInfo;

    /**
     * Token read from the TokenId preference and sent as tokenId in delete requests.
     */
    private String token = "";

    public NoticeAdapter(NoticeListActivity activity,
                         List<Notice> notices, BaseApplacation appInfo) {
        super();
        this.activity = activity;
        this.notices = notices;
        this.appInfo = appInfo;

        AppPreferences.getInstance().init(activity);
        token = AppPreferences.getInstance().getString("TokenId", "");
    }

    public void addNotices(List<Notice> notices) {
        // A null list is ignored; otherwise the notices are appended to the caller's list and the
        // list is redrawn.
        if(notices!=null) {
            this.notices.addAll(notices);
            this.notifyDataSetChanged();
        }
    }

    public void clearNotices() {
        this.notices.clear();
    }

    //设置所有资讯的选中状态
    public void setAllChecked(Boolean isCheck){
        // Sets each notice's check flag, then redraws; set stores the same object back, so the
        // flag change itself is what counts.
        Notice tempNotice;
        for(int i=0;i<notices.size();i++){
            tempNotice = notices.get(i);
            tempNotice.setIscheck(isCheck);
            notices.set(i, tempNotice);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return notices.size();
    }

    //进入编辑模式
    private boolean editMode = false;
    /**
     * Edit mode only decides checkbox visibility in getView; both toggles redraw the list.
     */
    public void enterEditMode() {
        editMode = true;
        notifyDataSetChanged();
    }
    
    public void exitEditMode(){
        this.editMode=false;
        this.notifyDataSetChanged();
    }

    /**
     * noticeId may hold several ids separated by commas, and every notice whose id matches any of
     * them is removed. For example, "3,8" removes notices 3 and 8, and an id with no match removes
     * nothing.
     */
    public void removeNotices(String noticeId) {
        List<Notice> newNotices = new ArrayList<Notice>();
        for(Notice notice:notices){
            String[] ns = noticeId.split(",");
            for(String n:ns){
                if(notice.getNoticeId().equals(n)){
                    newNotices.add(notice);
                }
            }
        }
        // Matches are collected first and removed afterwards, so the list is not changed while it
        // is being iterated.
        notices.removeAll(newNotices);
        this.notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return getNotice(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public Notice getNotice(int position) {
        return notices.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Any recycled view is a SlideView, because this method only ever returns SlideViews.
        SlideView slideView = (SlideView) convertView;
        ViewHolder holder;

        if (slideView == null) {

            holder = new ViewHolder();
            View itemView = LayoutInflater.from(activity).inflate(
                    R.layout.notice_list_item, null);

            // The inflated row is placed inside a new SlideView, and child lookups then go through
            // the SlideView.
            slideView = new SlideView(activity);
            slideView.addContentView(itemView);

            holder.titleView = (TextView) slideView
                    .findViewById(R.id.introduce);
            holder.timeView = (TextView) slideView.findViewById(R.id.noticeTimeId);
            holder.tagView = (ImageView) slideView.findViewById(R.id.tag);
            holder.checkBox = (CheckBox) slideView.findViewById(R.id.checkbox);
            holder.holderView = (ViewGroup) slideView.findViewById(R.id.holder);
            holder.collectView=(TextView)slideView.findViewById(R.id.notice_list_item_collectId);
            holder.slideDone = false;

            // 向左滑动显示删除选项
            slideView.setOnSlideListener(activity);
            slideView.setTag(holder);
        } else {
            holder = (ViewHolder) slideView.getTag();
        }
        // Listeners and position tags are set on every bind, because a recycled row may now show a
        // different position.
        holder.holderView.setOnClickListener(new NoticeDeleteListener(this,position, slideView));
        // The activity, set below as the click listener for every row's collect view, gets the row
        // as this Integer tag.
        holder.collectView.setTag(Integer.valueOf(position));
        holder.holderView.setTag(Integer.valueOf(position));
        holder.collectView.setOnClickListener(activity);
        Notice notice = getNotice(position);
        // The notice keeps a reference to the row now showing it, and reset runs on every bind so
        // a recycled row starts in the same slide state.
        notice.slideView = slideView;
        notice.slideView.reset();

        if (editMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }

        // A readed flag of N shows the unread tag; any other value hides it.
        if(notices.get(position).getReaded().equals("N")){
            holder.tagView.setVisibility(View.VISIBLE);
        }
        else{
            holder.tagView.setVisibility(View.GONE);
        }

        String noticeTypeText = notices.get(position).getNoticeTypeText();
        String noticeTitle = notices.get(position).getNoticeTitle();
        String sendDate=notices.get(position).getSendDate();
        // Builds a year, month and day label, with the Chinese unit characters, from the
        // dash-separated fields at the start of sendDate. sendDate must be at least ten characters
        // long, or substring throws.
        final String year=sendDate.substring(0, 10).split("-")[0]+"年";
        final String month=sendDate.substring(1,10).split("-")[1]+"月";
        final String day=sendDate.substring(1,10).split("-")[2]+"日";
        holder.titleView.setText(noticeTypeText+noticeTitle);
        holder.timeView.setText(year+month+day);
        // The checkbox state is reapplied from the notice on every bind, so a recycled row does
        // not keep a previous row's tick.
        holder.checkBox.setChecked(notices.get(position).isIscheck());

        return slideView;
    }

    /**
     * Returns the live backing list, not a copy.
     */
    public List<Notice> getNotices() {
        return this.notices;
    }

    /**
     * Sends a DeleteNotices request through NetworkAccessTask with the given comma-separated ids,
     * the token and the app version. This adapter is the callback, under call id DeleteNotices.
     * The local list is not changed here.
     */
    final void deleteNotices(String noticeId) {

        //调用网络资源删除该资讯消息（使用线程）
        HashMap<String, String> keyMap = new HashMap<String, String>();
        keyMap.put("method", "DeleteNotices");
        keyMap.put("tokenId",token);
        keyMap.put("applicationName", "ChinaeTaxApp");
        keyMap.put("version", appInfo.getVersion());
        keyMap.put("deviceType", "Andriod");
        keyMap.put("noticeIds", noticeId);
        keyMap.put("mode", "xml");
        NetworkAccessTask task = new NetworkAccessTask(keyMap, "DeleteNotices",
                "http://203.0.113.10:8080/ChinaeTax/webservice/notice/noticeWebServiceAction.do?",
                this, false, "正在提交,请稍候...", activity);
        task.execute();
    }

    void removeWithAnimation(final View view, final int position) {
        // Collapses the row over 250 ms using its measured height, since 0 is passed, and lets
        // NoticeSlideEndListener finish the job; position is not used.
        collapseView(view, new NoticeSlideEndListener(this, view), 0, false, 250);
    }

    @Override
    public void onResponse(String callId, String result) {

    }

    @Override
    public void onFailure(String callId, String errorMessage) {

    }
    public static void collapseView(View v, Animation.AnimationListener listener,
                                    int measuredHeight, boolean collapse, int duration) {
        // A measuredHeight of 0 means the view's current measured height is used; the listener is
        // optional.
        if (measuredHeight == 0) {
            measuredHeight = v.getMeasuredHeight();
        }

        // 开始滑到的位置，一开始是 measuredHeight
        // 当滑动条消失 也就是当 collapse 为 false 时，垂直方向的坐标是由大向小移动
        Animation anim = new ExpandAnimation(v, collapse, measuredHeight);

        if (listener != null) {
            anim.setAnimationListener(listener);
        }

        anim.setDuration(duration);
        v.startAnimation(anim);

    }


    public class ViewHolder {
        public TextView titleView;
        public TextView timeView;
        public ImageView tagView;
        public CheckBox checkBox;
        public ViewGroup holderView;
        public TextView collectView;

        public boolean slideDone;
    }

}
