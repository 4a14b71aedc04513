/*
 * Stand-in for SpinKit's loading spinner (com.github.ybq.android.spinkit.SpinKitView); no package
 * registry serves it. A plain indeterminate ProgressBar; it takes none of SpinKit's own attributes.
 */
package com.github.ybq.android.spinkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class SpinKitView extends ProgressBar {

    public SpinKitView(Context context) {
        super(context);
    }

    public SpinKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpinKitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
