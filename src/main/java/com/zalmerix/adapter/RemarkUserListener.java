/*
 * Opens MyFramentActivity for the author of a remark when their photo is tapped. It passes the
 * remark's uid and uidName as the "userid" and "username" extras and starts the screen from the
 * adapter's activity.
 */
package com.zalmerix.adapter;

import android.content.Intent;
import android.view.View;

import com.zalmerix.activity.MyFramentActivity;
import com.zalmerix.bean.Remark;

class RemarkUserListener implements View.OnClickListener {
    final RemarkAdapter adapter;
    private final Remark remark;

    RemarkUserListener(RemarkAdapter adapter, final Remark remark) {
        this.adapter = adapter;
        this.remark = remark;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.activity, MyFramentActivity.class);
        intent.putExtra("userid", remark.getUid());
        intent.putExtra("username",remark.getUidName());
        adapter.activity.startActivity(intent);
    }
}
