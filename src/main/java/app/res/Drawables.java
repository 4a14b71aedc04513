/*
 * Each field holds the id of the R.drawable entry with the same name, so the SDK's screens can
 * name their images through app.res.
 */
package app.res;

import id.dorbedor.papaya.app.R;

/**
 * The SDK's drawables (values from the app R).
 */
public final class Drawables {
    /**
     * Field names match the resource names exactly, so renaming or deleting a drawable file means
     * changing its line here too, or the build fails.
     */
    public static final int background_store_edittext = R.drawable.background_store_edittext;
    public static final int background_store_edittext_error = R.drawable.background_store_edittext_error;
    public static final int ic_exclamation = R.drawable.ic_exclamation;
    public static final int ic_failed = R.drawable.ic_failed;
    public static final int ic_merchant_placeholder = R.drawable.ic_merchant_placeholder;
    public static final int ic_question = R.drawable.ic_question;
    public static final int loyalty_list_no_image = R.drawable.loyalty_list_no_image;
    public static final int no_image = R.drawable.no_image;
    public static final int placeholder_promo = R.drawable.placeholder_promo;
}
