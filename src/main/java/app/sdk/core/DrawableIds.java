package app.sdk.core;

import id.dorbedor.papaya.app.R;

/**
 * Drawables that the merchant list names through this class (values from the app R).
 */
public final class DrawableIds {
    public static final int list_divider = R.drawable.list_divider;
}
