/*
 * Each constant copies the id of the same-named R.color entry, so code in app.res can name these
 * colours through this class.
 */
package app.res;

import id.dorbedor.papaya.app.R;

/**
 * The SDK's colours (values from the app R).
 */
public final class ColorIds {
    public static final int paybyqr_colorPrimary = R.color.paybyqr_colorPrimary;
    public static final int paybyqr_disabled = R.color.paybyqr_disabled;
    public static final int paybyqr_noConnectionBackground = R.color.paybyqr_noConnectionBackground;
    public static final int paybyqr_slash = R.color.paybyqr_slash;
}
