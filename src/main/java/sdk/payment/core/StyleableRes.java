/*
 * Holds the attribute arrays of three custom views and the index of each attribute within them,
 * each constant copied from the app's R. An int constant is a position in the array whose name it
 * extends, read from the TypedArray that obtainStyledAttributes returns for that array.
 */
package sdk.payment.core;

import id.dorbedor.papaya.app.R;

/**
 * The SDK views' attribute sets and indexes (values from the app R).
 */
public final class StyleableRes {
    public static final int[] com_mivivel_view_DIMOTextView = R.styleable.com_mivivel_view_DIMOTextView;
    public static final int[] com_mivivel_view_DIMOEditText = R.styleable.com_mivivel_view_DIMOEditText;
    public static final int[] com_mivivel_view_DIMOTabLayout = R.styleable.com_mivivel_view_DIMOTabLayout;
    /**
     * Each index is valid only with its own array: used with another view's TypedArray, the same
     * position can stand for a different attribute.
     */
    public static final int com_mivivel_view_DIMOTextView_dimo_font = R.styleable.com_mivivel_view_DIMOTextView_dimo_font;
    public static final int com_mivivel_view_DIMOTextView_dimo_drawableLeftCompat = R.styleable.com_mivivel_view_DIMOTextView_dimo_drawableLeftCompat;
    public static final int com_mivivel_view_DIMOTextView_dimo_drawableRightCompat = R.styleable.com_mivivel_view_DIMOTextView_dimo_drawableRightCompat;
    public static final int com_mivivel_view_DIMOTextView_dimo_drawableTopCompat = R.styleable.com_mivivel_view_DIMOTextView_dimo_drawableTopCompat;
    public static final int com_mivivel_view_DIMOTextView_dimo_drawableBottomCompat = R.styleable.com_mivivel_view_DIMOTextView_dimo_drawableBottomCompat;
    public static final int com_mivivel_view_DIMOEditText_dimo_font = R.styleable.com_mivivel_view_DIMOEditText_dimo_font;
    public static final int com_mivivel_view_DIMOTabLayout_dimo_font = R.styleable.com_mivivel_view_DIMOTabLayout_dimo_font;
}
