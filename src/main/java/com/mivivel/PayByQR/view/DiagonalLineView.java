/*
 * A view that draws one anti-aliased line from its bottom-left corner to its top-right corner,
 * with color and stroke width read from resources once in the constructor.
 */
package com.mivivel.PayByQR.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.res.ColorIds;
import sdk.payment.core.DimenIds;

public class DiagonalLineView extends View {
    private Paint paint;
    private int lineColor;

    public DiagonalLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    private void initPaint(Context context) {
        lineColor = ContextCompat.getColor(context, ColorIds.paybyqr_slash);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(lineColor);
        paint.setStrokeWidth(context.getResources().getDimension(DimenIds.image_size_diagonal_line));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Uses the measured size, so the line spans the view's full box whatever its aspect ratio.
        canvas.drawLine(0, getMeasuredHeight(), getMeasuredWidth(), 0, paint);
        super.onDraw(canvas);
    }
}
