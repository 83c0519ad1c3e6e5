/*
 * Binds consultation chat messages to a list, using one row layout for sent messages and another
 * for received ones. getView fills in the avatar, the date and time, and a fixed sender name. It
 * then fills the body by message type: text, a photo loaded from a local file or a built URL, or a
 * drawable face. Sent messages also get failure and sending indicators placed beside the body. A
 * date is shown only when a message falls on a different day from the one before it, so the rows
 * depend on list order.
 */
package com.zalmerix.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmerix.R;
import com.zalmerix.bean.OnlineConsultChat;
import com.zalmerix.net.BaseApplacation;
import com.zalmerix.util.AppHelper;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Keeps the caller's list by reference. setChats swaps the list, while addChat, addChats and
 * replaceChat change it in place, and each then calls notifyDataSetChanged.
 */
public class OnlineConsultChatAdapter extends BaseAdapter {

    private List<OnlineConsultChat> chats = null;
    /**
     * Package-private so that ChatImageClickListener can build and start its preview intent from
     * it.
     */
    Context context;
    private BaseApplacation app;

    @Override
    public Object getItem(int i) {
        // Unlike the other adapters here, returns the OnlineConsultChat itself, through getChat.
        return getChat(i);
    }

    public OnlineConsultChatAdapter(Context context, List<OnlineConsultChat> chats, BaseApplacation app,String uid) {
        this.context = context;
        this.chats = chats;
        this.app = app;
        this.uid = uid;
    }



    /**
     * Cached once per inflated row. The layout a holder came from is fixed at creation, and the
     * view types stop a sent-side row from being reused for a received message.
     */
    static class ChatViewHolder {


        public ImageView avatar;

        public TextView dateText;
        public TextView timeText;

        public TextView nameText;
        public TextView contentText;

        public ImageView faceView;
        public ImageView photoView;
        public ImageView failView;
        //发送信息进度条
        public ProgressBar progressBar;

        /**
         * Records whether the row was inflated from the sent layout, and is set once when the row
         * is created.
         */
        public boolean sent = true;
    }


    @Override
    public int getCount() {
        // Treats a null list as empty, so the adapter shows no rows instead of failing.
        int count;
        if (chats != null) {
            count = chats.size();
        } else
            count = 0;
        return count;
    }

    public OnlineConsultChat getChat(int position) {

        // There is no bounds check here, so the position must be below getCount.
        return chats.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        OnlineConsultChat chat = chats.get(position);
        // Sent messages are type 1 and received ones type 0. The list hands back only a recycled
        // view of the same type, which keeps the inflated side matching the message.
        return chat.getIsSend() ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        // Must stay equal to the number of distinct values that getItemViewType can return.
        return 2;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        OnlineConsultChat chat = chats.get(position);
        boolean sender = chat.getIsSend();
        ChatViewHolder holder = null;
        if (convertView == null) {
            holder = new ChatViewHolder();
            View itemView = null;
            // Picks the right-hand layout for sent messages and the left-hand one for received
            // ones. Both layouts must contain every id looked up below.
            if (sender) {
                itemView = LayoutInflater.from(context).inflate(R.layout.msg_item_right,
                        null);
            }else{
                itemView = LayoutInflater.from(context).inflate(R.layout.msg_item_left,
                        null);
            }
            holder.dateText = (TextView)itemView.findViewById(R.id.sendDateTextView);
            holder.timeText = (TextView) itemView.findViewById(R.id.sendTimeTextView);
            holder.avatar = (ImageView) itemView.findViewById(R.id.userAvatarImageView);
            holder.nameText = (TextView) itemView.findViewById(R.id.userNameTextView);
            holder.contentText = (TextView) itemView.findViewById(R.id.textTextView);
            holder.photoView = (ImageView) itemView.findViewById(R.id.photoImageView);
            holder.faceView = (ImageView) itemView.findViewById(R.id.faceImageView);
            holder.failView = (ImageView) itemView.findViewById(R.id.failImageView);
            holder.progressBar = (ProgressBar)itemView.findViewById(R.id.sendingProgressBar);
            holder.sent = sender;
            itemView.setTag(holder);
            convertView = itemView;
        } else {
            holder = (ChatViewHolder) convertView.getTag();
        }

        //显示头像
        {
            // The avatar comes from the creator's uid, so each row shows the picture of the
            // message's own author.
            String url = AppHelper.buildFacePhotoUrl(context, chat.getCreateUid(), app);
            AppHelper.imageLoader.displayImage(url, holder.avatar, AppHelper.onlinePeopleImageOptions
                    , new AppHelper.FadeInImageListener());
        }
        {//显示时间
            try {
                // The format puts the date, a space, then the time with a marker. Splitting on the
                // space gives the yyyy-MM-dd part and the h:mmaa part.
                String date = DateFormat.format("yyyy-MM-dd h:mmaa", chat.getTime()).toString();
                String dateStr = date.split(" ")[0], timeStr = date.split(" ")[1];
                holder.dateText.setText(dateStr);
                boolean isText = chat.getChatType().equals("MSG");
                // Width counts characters inside the regex range as 2 and all others as 1. A text
                // of 10 such characters measures 20, which is above 18, so its time is hidden. A
                // text of 18 plain letters measures exactly 18 and keeps its time.
                boolean isLong = isText && measureWidth(chat.getChatInfo()) > 18;
                if (isText && isLong) {
                    holder.timeText.setVisibility(View.GONE);
                }else{
                    holder.timeText.setVisibility(View.VISIBLE);
                    holder.timeText.setText(timeStr);
                }
                // The first row always shows its date. Later rows show it only when the previous
                // message's time falls on another calendar day, so the list must be in time order
                // for the dates to group by day.
                if (position == 0) {
                    holder.dateText.setVisibility(View.VISIBLE);
                } else{
                    int oldPos = position - 1;
                    OnlineConsultChat oldChat = chats.get(oldPos);
                    Date oldDate = oldChat.getTime();
                    boolean sameDay = isSameDay(oldDate, chat.getTime());
                    if(sameDay){
                        holder.dateText.setVisibility(View.GONE);
                    }else{
                        holder.dateText.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //显示名字
        {
            // Every row gets the same fixed name label, whichever side sent the message.
            holder.nameText.setText("客服");
        }
        // Type 0 is text, 1 a photo and 2 a drawable face. Any other value falls back to showing
        // the info as text.
        switch(chat.getType()){
            case 0:
                holder.contentText.setText(chat.getChatInfo());
                holder.contentText.setVisibility(View.VISIBLE);
                holder.photoView.setVisibility(View.GONE);
                holder.faceView.setVisibility(View.GONE);
                // Received text rows hide the failure and progress markers, place the time to the
                // right of the text, and leave the switch early.
                if(!chat.getIsSend()){
                    holder.failView.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.GONE);
                    //时间显示位置
                    RelativeLayout.LayoutParams np = (RelativeLayout.LayoutParams)holder.timeText.getLayoutParams();
                    np.addRule(RelativeLayout.RIGHT_OF, R.id.textTextView);
                    holder.timeText.setLayoutParams(np);
                    break;
                }
                //时间显示位置
                RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams)holder.timeText.getLayoutParams();
                lp1.addRule(RelativeLayout.LEFT_OF,R.id.textTextView);
                holder.timeText.setLayoutParams(lp1);
                //发送失败图片
                lp1 = (RelativeLayout.LayoutParams)holder.failView.getLayoutParams();
                lp1.addRule(RelativeLayout.LEFT_OF,R.id.textTextView);
                // getSendSucces is a nullable Boolean. Only an explicit false shows the failure
                // icon, and null counts as not failed.
                if(chat.getSendSucces() != null && !chat.getSendSucces()){
                    holder.failView.setVisibility(View.VISIBLE);
                    holder.failView.setLayoutParams(lp1);
                }else {
                    holder.failView.setVisibility(View.GONE);
                }
                //发送中
                if(chat.getState() != null && chat.getState() ==0){
                    holder.progressBar.setVisibility(View.VISIBLE);
                    //发送进度条Layout
                    holder.progressBar.setLayoutParams(lp1);
                }else{
                    holder.progressBar.setVisibility(View.GONE);
                }
                break;

            case 1:
                holder.contentText.setVisibility(View.GONE);
                holder.photoView.setVisibility(View.VISIBLE);
                holder.faceView.setVisibility(View.GONE);
                // Looks up a drawable named by the chat info, and getIdentifier returns 0 when no
                // such drawable exists. The image loader call below then loads the photo in either
                // branch.
                int resd = context.getResources().getIdentifier(chat.getChatInfo(), "drawable", context.getPackageName());
                holder.photoView.setImageResource(resd);
                // getIsRemove picks the source. True wraps the info as a file URI, and false
                // builds a server URL from it.
                if(chat.getIsRemove()){
                    {
                        String uri = ImageDownloader.Scheme.FILE.wrap(chat.getChatInfo());
                        uri = ImageDownloader.Scheme.FILE.wrap(chat.getChatInfo());
                        AppHelper.imageLoader.displayImage(uri, holder.photoView,AppHelper.courseImageOptions,
                                new AppHelper.FadeInImageListener());
                    }
                }else{
                    {
                        String url = AppHelper.buildOnlineConsultUrl(context, app, chat.getChatInfo(), true);
                        AppHelper.imageLoader.displayImage(url, holder.photoView,AppHelper.courseImageOptions,
                                new AppHelper.FadeInImageListener());

                    }
                }
                // Received photo rows hide only the failure icon, anchor the time to the right of
                // the photo, and stop here.
                if(!chat.getIsSend()){
                    holder.failView.setVisibility(View.GONE);
                    //时间显示位置
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)holder.timeText.getLayoutParams();
                    lp.addRule(RelativeLayout.RIGHT_OF, R.id.photoImageView);
                    holder.timeText.setLayoutParams(lp);
                    break;
                }
                //时间显示位置
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)holder.timeText.getLayoutParams();
                lp.addRule(RelativeLayout.LEFT_OF,R.id.photoImageView);
                holder.timeText.setLayoutParams(lp);
                //发送失败图片
                lp = (RelativeLayout.LayoutParams)holder.failView.getLayoutParams();
                // Follows the same scheme as the text case but anchors to the photo view, so the
                // time, failure icon and progress bar all go to its left.
                lp.addRule(RelativeLayout.LEFT_OF,R.id.photoImageView);
                if(chat.getSendSucces() != null && !chat.getSendSucces()){
                    holder.failView.setVisibility(View.VISIBLE);
                    holder.failView.setLayoutParams(lp);
                }else {
                    holder.failView.setVisibility(View.GONE);
                }
                //发送中
                if(chat.getState() != null && chat.getState() == 0){
                    holder.progressBar.setVisibility(View.VISIBLE);
                    //发送进度条Layout
                    holder.progressBar.setLayoutParams(lp);
                }else{
                    holder.progressBar.setVisibility(View.GONE);
                }
                break;
            case 2:
                holder.photoView.setVisibility(View.GONE);
                holder.contentText.setVisibility(View.GONE);
                holder.faceView.setVisibility(View.VISIBLE);
                // Face messages name a packaged drawable in the chat info and show it directly,
                // with no network load.
                int resd2 = context.getResources().getIdentifier(chat.getChatInfo(), "drawable", context.getPackageName());
                holder.faceView.setImageResource(resd2);
                // Received face rows hide the failure icon and put the time to the right of the
                // face.
                if(!chat.getIsSend()){
                    holder.failView.setVisibility(View.GONE);

                    //时间显示位置
                    RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams)holder.timeText.getLayoutParams();
                    lp2.addRule(RelativeLayout.RIGHT_OF, R.id.faceImageView);
                    holder.timeText.setLayoutParams(lp2);
                    break;
                }
                //时间显示位置
                RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams)holder.timeText.getLayoutParams();
                lp3.addRule(RelativeLayout.LEFT_OF,R.id.faceImageView);
                holder.timeText.setLayoutParams(lp3);
                //发送失败图片
                lp3 = (RelativeLayout.LayoutParams)holder.failView.getLayoutParams();
                // These failure-icon params, anchored left of the face, are shared with the
                // progress bar below.
                lp3.addRule(RelativeLayout.LEFT_OF,R.id.faceImageView);
                if(chat.getSendSucces() != null && !chat.getSendSucces()){
                    holder.failView.setVisibility(View.VISIBLE);
                    holder.failView.setLayoutParams(lp3);
                }else {
                    holder.failView.setVisibility(View.GONE);
                }
                //发送中
                if(chat.getState() != null && chat.getState() == 0){
                    holder.progressBar.setVisibility(View.VISIBLE);
                    //发送进度条Layout
                    holder.progressBar.setLayoutParams(lp3);
                }else{
                    holder.progressBar.setVisibility(View.GONE);
                }
                break;
            default:
                // Unknown types show the info as text and hide the photo and face views.
                holder.contentText.setText(chat.getChatInfo());
                holder.photoView.setVisibility(View.GONE);
                holder.faceView.setVisibility(View.GONE);
                break;
        }


        // Attached to every row whatever its type, so a tap on the photo view opens the preview
        // with this chat's info.
        holder.photoView.setOnClickListener(new ChatImageClickListener(this,chat));
        return convertView;
    }

    private String uid;

    /**
     * Returns a display width in half-width units by scanning one character at a time. An empty
     * string gives 0, and a null one throws.
     */
    public int measureWidth(String s) {
        int reStrLength = 0;
        for (int i = 0; i < s.length(); i++) {
            String temp = s.substring(i, i + 1);
            if (temp.matches("[\u0391-\uFFE5]")) {
                reStrLength += 2;// 如果是汉字,是两个英文控件的位置,所以加2
            } else {
                reStrLength += 1;
            }
        }
        return reStrLength;
    }

    /**
     * Compares year and day-of-year in the default time zone, reusing one Calendar for both dates.
     * Both dates must be non-null.
     */
    public static boolean isSameDay(Date date1, Date date2) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(date1);
        int year1 = calendar1.get(Calendar.YEAR);
        int day1 = calendar1.get(Calendar.DAY_OF_YEAR);
        calendar1.setTime(date2);
        int year2 = calendar1.get(Calendar.YEAR);
        int day2 = calendar1.get(Calendar.DAY_OF_YEAR);

        return (year1 == year2 && day1 == day2);
    }

    public List<OnlineConsultChat> getChats() {
        return chats;
    }

    /**
     * Replaces the held list with the given one, which later add calls then modify.
     */
    public void setChats(List<OnlineConsultChat> newChats) {
        this.chats = newChats;
        notifyDataSetChanged();
    }

    public void addChats(List<OnlineConsultChat> newChats) {
        // Needs a non-null held list, since it appends to that list rather than creating a new
        // one.
        this.chats.addAll(newChats);
        notifyDataSetChanged();
    }

    public void addChat(OnlineConsultChat newChat) {
        this.chats.add(newChat);
        notifyDataSetChanged();
    }

    public void replaceChat(int targetPosition, OnlineConsultChat newChat){
        // targetPosition must be an existing index, or set throws for standard lists.
        chats.set(targetPosition,newChat);
        notifyDataSetChanged();
    }
}
