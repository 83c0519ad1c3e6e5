/*
 * A WebView with a thin horizontal progress bar laid over its top edge. The bar fills from the
 * load progress reported to its chrome client. It is moved on every scroll so it stays at the
 * visible top, and it is hidden when progress reaches 100.
 */
package com.framework.custom.titleprogress;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

public class ProgressWebView extends WebView {

	private ProgressBar progressBar;
	
	public ProgressWebView(Context context, AttributeSet attrs){
        super(context, attrs);
        
        progressBar = new ProgressBar(context, null,android.R.attr.progressBarStyleHorizontal);
        // Full width, 5px tall, placed at (0, 0) inside the WebView's absolute layout.
        AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(LayoutParams.FILL_PARENT, 5, 0, 0);
        progressBar.setLayoutParams(lp);
        addView(progressBar);
        
        // Calling setWebChromeClient again later would replace this client and the bar would stop
        // updating.
        setWebChromeClient(new ProgressChromeClient()); //设置WebChromeClient类
    }

	@Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt){
        LayoutParams lp = (LayoutParams) progressBar.getLayoutParams();
        // Offsetting the bar by the scroll keeps it at the visible top: scrolled 300px down, the
        // bar sits at y 300.
        lp.x = l;
        lp.y = t;
        progressBar.setLayoutParams(lp);
        super.onScrollChanged(l, t, oldl, oldt);
    }
    public class ProgressChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        	if (newProgress == 100) {  
                     
                progressBar.setVisibility(GONE);
            
        } else {  
            // Shows the bar again when a new load starts after an earlier one hid it at 100.
            if (progressBar.getVisibility() == GONE)  
            	progressBar.setVisibility(VISIBLE);  
            	progressBar.setProgress(newProgress);  
        }  
        super.onProgressChanged(view, newProgress);
        }
    }

}
