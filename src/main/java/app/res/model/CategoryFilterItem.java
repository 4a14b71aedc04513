package app.res.model;

import android.os.Parcel;

/**
 * A category filter row: the server's id and label, and whether it is the picked one, as a location's FilterOption.
 */
public class CategoryFilterItem extends FilterOption {

    public CategoryFilterItem() {
    }

    protected CategoryFilterItem(Parcel in) {
        super(in);
    }

    public static final Creator<CategoryFilterItem> CREATOR = new Creator<CategoryFilterItem>() {
        @Override
        public CategoryFilterItem createFromParcel(Parcel in) {
            return new CategoryFilterItem(in);
        }

        @Override
        public CategoryFilterItem[] newArray(int size) {
            return new CategoryFilterItem[size];
        }
    };
}
