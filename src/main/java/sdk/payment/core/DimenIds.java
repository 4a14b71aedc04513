package sdk.payment.core;

import id.dorbedor.papaya.app.R;

/**
 * The SDK's dimensions (values from the app R).
 */
public final class DimenIds {
    public static final int image_size_diagonal_line = R.dimen.image_size_diagonal_line;
}
