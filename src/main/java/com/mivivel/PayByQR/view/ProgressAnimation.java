/*
 * applyTransformation interpolates both pairs with the same interpolated time, so the bar and the
 * points label move in step. Each value is truncated to an int.
 */
package com.mivivel.PayByQR.view;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.res.StringResources;
import app.ui.AppUtils;

/**
 * Moves a progress bar from one value to another and counts the points shown beside it up at the
 * same pace.
 */
public class ProgressAnimation extends Animation {
    private Context context;
    private ProgressBar progressBar;
    private TextView textView;
    private float from;
    private int to;
    private float numFrom;
    private int numTo;

    public ProgressAnimation(Context context, ProgressBar progressBar, TextView textView, float from, int to, float numFrom, int numTo) {
        this.context = context;
        this.progressBar = progressBar;
        this.textView = textView;
        this.from = from;
        this.to = to;
        this.numFrom = numFrom;
        this.numTo = numTo;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        // The progress is from plus the distance times the time, truncated; for example, from 20
        // to 80 at 0.5 gives 50.
        progressBar.setProgress((int) (from + (to - from) * interpolatedTime));
        // The points move the same way; for example, 100 to 300 at 0.25 gives 150, which is
        // formatted into the points string.
        int points = (int) (numFrom + (numTo - numFrom) * interpolatedTime);
        textView.setText(context.getString(StringResources.text_poin, AppUtils.formatAmount(Integer.toString(points))));
    }
}
