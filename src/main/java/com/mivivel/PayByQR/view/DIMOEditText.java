/*
 * An AppCompatEditText that, when inflated from XML, reads a dimo_font attribute and switches to
 * that typeface through TypefaceCache.
 */
package com.mivivel.PayByQR.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import sdk.payment.core.StyleableRes;
import app.ui.TypefaceCache;

public class DIMOEditText extends AppCompatEditText {

    public DIMOEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAttributes(context, attrs);
    }

    public void initAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableRes.com_mivivel_view_DIMOEditText);
        applyFont(a.getString(StyleableRes.com_mivivel_view_DIMOEditText_dimo_font), context);
        // Recycled once the font name has been read, as the TypedArray can't be used after that.
        a.recycle();
    }

    public void applyFont(String typefaceName, Context context) {
        // With no font name, or when TypefaceCache returns null, the current typeface is kept.
        if (typefaceName == null)
            return;

        Typeface typeface = TypefaceCache.loadTypeface(typefaceName, context);
        if (typeface != null) {
            setTypeface(typeface);
        }
    }
}
