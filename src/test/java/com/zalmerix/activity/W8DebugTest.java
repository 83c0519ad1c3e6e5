package com.zalmerix.activity;

import static org.robolectric.Shadows.shadowOf;
import android.os.Looper;
import android.widget.ListView;
import com.framework.custom.pulltorefresh.PullToRefreshListView;
import com.zalmerix.AppTestBase;
import com.zalmerix.R;
import org.junit.Test;
import org.robolectric.Robolectric;

public class W8DebugTest extends AppTestBase {
	@Test
	public void dbg() throws Exception {
		login("zhangsan", "123456");
		for (int i = 0; i < 22; i++) service.store.insert("knowledgeBase", "title", "发票管理条目" + i, "content", "x");
		KonwledgeActivity activity = Robolectric.setupActivity(KonwledgeActivity.class);
		PullToRefreshListView list = activity.findViewById(R.id.kl_lv);
		ListView lv = list.getRefreshableView();
		waitUntil(() -> lv.getAdapter() != null && NewsKnowledgeTest.rows(lv).getCount() == 20);
		System.err.println("DBG before: children=" + lv.getChildCount() + " last=" + lv.getLastVisiblePosition() + " count=" + lv.getCount() + " h=" + lv.getHeight() + " listH=" + list.getHeight());
		lv.setSelection(lv.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
		System.err.println("DBG req=" + lv.isLayoutRequested() + " root=" + lv.getRootView().isLayoutRequested() + " touch=" + lv.isInTouchMode() + " attached=" + lv.isAttachedToWindow());
		lv.layout(lv.getLeft(), lv.getTop(), lv.getRight(), lv.getBottom());
		System.err.println("DBG after: children=" + lv.getChildCount() + " last=" + lv.getLastVisiblePosition() + " first=" + lv.getFirstVisiblePosition() + " h=" + lv.getHeight() + " bottom=" + (lv.getChildCount() > 0 ? lv.getChildAt(lv.getChildCount()-1).getBottom() : -1));
	}
}
