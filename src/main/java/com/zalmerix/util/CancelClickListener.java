/*
 * Dialog button handler that cancels the dialog it belongs to, whichever button index is clicked.
 */
package com.zalmerix.util;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
