package com.zalmerix.activity;

import com.framework.custom.dialog.CustomDialog;

class DialogConfirmListener implements CustomDialog.DialogListener{
	
	final AskQuestionActivity activity;

	DialogConfirmListener(final AskQuestionActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onDialogClick(CustomDialog dialog) {
		dialog.dismiss();
		activity.listView.onRefreshComplete();		
	}

}
