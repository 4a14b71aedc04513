package app.res.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Loyalty data that goes with a custom dialog request: handed from screen to screen as the
 * customDialogLoyalty extra and on to the host's dialog callback.
 */
public class LoyaltyData implements Parcelable {

    public LoyaltyData() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LoyaltyData> CREATOR = new Creator<LoyaltyData>() {
        @Override
        public LoyaltyData createFromParcel(Parcel in) {
            return new LoyaltyData();
        }

        @Override
        public LoyaltyData[] newArray(int size) {
            return new LoyaltyData[size];
        }
    };
}
