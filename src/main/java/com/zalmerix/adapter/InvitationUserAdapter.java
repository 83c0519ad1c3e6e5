/*
 * Shows webUser entries as rows of name plus face photo, with each photo URL built from a session
 * token. The token is read once from AppPreferences in the constructor and reused for every row,
 * so a token saved later is not seen by an existing adapter.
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
import com.zalmerix.bean.webUser;
import com.zalmerix.net.BaseApplacation;
import com.zalmerix.preference.AppPreferences;
import com.zalmerix.util.AppHelper;

import java.util.List;

public class InvitationUserAdapter extends BaseAdapter{

	private List<webUser> users;
	private Context context;
	private String tokenId = "";
	private BaseApplacation app;
	
	public InvitationUserAdapter(Context context,List<webUser> users,BaseApplacation app){
		this.context = context;
		this.users = users;
		this.app = app;
		// Preferences must be initialised with a context before getString; when no TokenId is
		// stored the token stays the empty string.
		AppPreferences.getInstance().init(context);
		tokenId = AppPreferences.getInstance().getString("TokenId", "");
		
	}
	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		InvitationUserViewHolder holder;
		if(convertView==null){
			holder = new InvitationUserViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.invitationuser_item, null);
			holder.username =(TextView) convertView.findViewById(R.id.iu_item_username);
			holder.userIcon =(ImageView) convertView.findViewById(R.id.iu_item_usericon);
			
			convertView.setTag(holder);
		}else{
			// A recycled row already carries the holder set in the inflation branch, so the
			// findViewById lookups run only once per row view.
			holder = (InvitationUserViewHolder)convertView.getTag();
		}
		webUser user = users.get(position);
		holder.username.setText(user.getName());
		// The size code M goes to the URL builder along with the same token for every user id.
		String photoUrl = AppHelper.buildFacePhotoUrlByToken(tokenId, user.getId(), "M");
		AppHelper.imageLoader.displayImage(photoUrl, holder.userIcon, AppHelper.peopleImageOptions,new AppHelper.FadeInImageListener());
		return convertView;
	}
	
	
	class InvitationUserViewHolder{
		TextView username;
		ImageView userIcon;
	}
}
