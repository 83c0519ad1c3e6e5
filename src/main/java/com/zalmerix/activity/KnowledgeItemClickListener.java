/*
 * Opens the knowledge detail screen for the tapped row, passing the item's id as the kl_id extra.
 */
package com.zalmerix.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class KnowledgeItemClickListener implements AdapterView.OnItemClickListener {

	KnowledgeItemClickListener(KonwledgeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(activity, KonwledgeDetailActivity.class);
		// Position 1 maps to knowledgeList.get(0), because row positions run one ahead of the
		// list.
		intent.putExtra("kl_id",
				activity.knowledgeList.get(position - 1).getId());
		activity.startActivity(intent);
	}

	final KonwledgeActivity activity;
}
