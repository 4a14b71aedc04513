/*
 * Parcels a filter row as two strings and one byte; CREATOR rebuilds it through the protected
 * constructor, which CategoryFilterItem also calls.
 */
package app.res.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A location filter row: the server's id and label, and whether it is the picked one.
 */
public class FilterOption implements Parcelable {
    public String id;
    public String label;
    public boolean selected;

    public FilterOption() {
    }

    /**
     * Reads in exactly the order writeToParcel writes, so changing one side alone shifts every
     * later value.
     */
    protected FilterOption(Parcel in) {
        id = in.readString();
        label = in.readString();
        // Any nonzero byte reads back as selected, while writeToParcel only writes 1 or 0.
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

    public static final Creator<FilterOption> CREATOR = new Creator<FilterOption>() {
        @Override
        public FilterOption createFromParcel(Parcel in) {
            return new FilterOption(in);
        }

        @Override
        public FilterOption[] newArray(int size) {
            return new FilterOption[size];
        }
    };
}
