package app.res;

import id.dorbedor.papaya.app.R;

/**
 * The SDK's screen transitions (values from the app R).
 */
public final class AnimIds {
    public static final int fade_in = R.anim.fade_in;
    public static final int fade_out = R.anim.fade_out;
    public static final int in_from_bottom = R.anim.in_from_bottom;
    public static final int out_to_bottom = R.anim.out_to_bottom;
}
