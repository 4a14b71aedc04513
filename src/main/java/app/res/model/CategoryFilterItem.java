package app.res.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A category filter row: the server's id and label, and whether it is the picked one.
 */
public class CategoryFilterItem implements Parcelable {
    public String id;
    public String label;
    public boolean selected;

    public CategoryFilterItem() {
    }

    protected CategoryFilterItem(Parcel in) {
        id = in.readString();
        label = in.readString();
        selected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(label);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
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
