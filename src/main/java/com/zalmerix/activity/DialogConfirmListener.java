/*
 * Handles the prompt dialog's button on the ask-question screen: it closes the dialog and ends the
 * list's pending refresh state.
 */
package com.zalmerix.activity;

import com.framework.custom.dialog.PromptDialog;

class DialogConfirmListener implements PromptDialog.OnButtonClickListener{
	
	final AskQuestionActivity activity;

	DialogConfirmListener(final AskQuestionActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(PromptDialog dialog) {
		dialog.dismiss();
		activity.listView.onRefreshComplete();		
	}

}
