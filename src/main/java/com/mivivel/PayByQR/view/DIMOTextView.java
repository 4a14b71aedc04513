/*
 * A text view that, when inflated from XML, applies a typeface named by dimo_font and up to four
 * compound drawables given by the dimo drawable attributes. initAttributes reads both from one
 * TypedArray, sets all drawables in a single call and then recycles the array. applyFont keeps the
 * current typeface when no name or no typeface is found.
 */
package com.mivivel.PayByQR.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import sdk.payment.core.StyleableRes;
import app.ui.TypefaceCache;

public class DIMOTextView extends AppCompatTextView {

    public DIMOTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAttributes(context, attrs);
    }

    public void initAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableRes.com_mivivel_view_DIMOTextView);
        applyFont(a.getString(StyleableRes.com_mivivel_view_DIMOTextView_dimo_font), context);

        // A side whose attribute is missing stays null, and a null side shows no drawable.
        Drawable drawableLeft = null;
        Drawable drawableRight = null;
        Drawable drawableBottom = null;
        Drawable drawableTop = null;

        // From Lollipop on, drawables are read directly from the attributes. Earlier versions
        // resolve each resource id through AppCompatResources.getDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawableLeft = a.getDrawable(StyleableRes.com_mivivel_view_DIMOTextView_dimo_drawableLeftCompat);
            drawableRight = a.getDrawable(StyleableRes.com_mivivel_view_DIMOTextView_dimo_drawableRightCompat);
            drawableBottom = a.getDrawable(StyleableRes.com_mivivel_view_DIMOTextView_dimo_drawableBottomCompat);
            drawableTop = a.getDrawable(StyleableRes.com_mivivel_view_DIMOTextView_dimo_drawableTopCompat);
        } else {
            // -1 marks a missing attribute, so only sides with a real resource id are loaded.
            final int drawableLeftId = a.getResourceId(StyleableRes.com_mivivel_view_DIMOTextView_dimo_drawableLeftCompat, -1);
            final int drawableRightId = a.getResourceId(StyleableRes.com_mivivel_view_DIMOTextView_dimo_drawableRightCompat, -1);
            final int drawableBottomId = a.getResourceId(StyleableRes.com_mivivel_view_DIMOTextView_dimo_drawableBottomCompat, -1);
            final int drawableTopId = a.getResourceId(StyleableRes.com_mivivel_view_DIMOTextView_dimo_drawableTopCompat, -1);

            if (drawableLeftId != -1)
                drawableLeft = androidx.appcompat.content.res.AppCompatResources.getDrawable(context, drawableLeftId);
            if (drawableRightId != -1)
                drawableRight = androidx.appcompat.content.res.AppCompatResources.getDrawable(context, drawableRightId);
            if (drawableBottomId != -1)
                drawableBottom = androidx.appcompat.content.res.AppCompatResources.getDrawable(context, drawableBottomId);
            if (drawableTopId != -1)
                drawableTop = androidx.appcompat.content.res.AppCompatResources.getDrawable(context, drawableTopId);
        }
        // Argument order is left, top, right, bottom, unlike the order the values are read in;
        // intrinsic bounds size each drawable by its own dimensions.
        setCompoundDrawablesWithIntrinsicBounds(drawableLeft, drawableTop, drawableRight, drawableBottom);
        // Recycled only after every attribute has been read, since the TypedArray can't be used
        // afterwards.
        a.recycle();
    }

    /**
     * Public, so a font can be set after inflation too; a null name or a null typeface leaves the
     * current one.
     */
    public void applyFont(String typefaceName, Context context) {
        if (typefaceName == null)
            return;

        Typeface typeface = TypefaceCache.loadTypeface(typefaceName, context);
        if (typeface != null) {
            setTypeface(typeface);
        }
    }
}
