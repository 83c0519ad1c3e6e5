/*
 * Click listener that ignores every click.
 */
package com.zalmerix.adapter;

import android.view.View;

class NoOpClickListener implements android.view.View.OnClickListener {
    @Override
    public void onClick(View view) {
        
    }
}
