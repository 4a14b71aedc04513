package app.res.model;

import com.google.gson.annotations.SerializedName;

/**
 * A loyalty program as the SDK server lists it (mapped by Gson from one entry of
 * "loyaltyPrograms"). Dates are epoch milliseconds. rawJson holds the entry's own JSON.
 */
public class LoyaltyProgram {
    public String programId;
    public String name;
    public String type;
    public String description;
    public String termsConditions;
    public String merchantName;
    public String banner;
    public String fallbackImage;
    public String discountType;
    public int discountValue;
    public String earnType;
    public int earnAmount;
    public int earnBase;
    public int totalPoints;
    public int minPurchase;
    public int maxDiscount;
    public long startDate;
    public long endDate;
    public int maxRedeem;
    @SerializedName("isMaxRedeemDaily")
    public boolean isDaily;
    public int redeemCount;
    public Outlet[] outlets;
    public Progress progress;
    public String rawJson;

    public static class Outlet {
        public String name;
        public String address;
        public String city;
    }

    /**
     * The user's standing in the program: points collected and the vouchers they gave.
     */
    public static class Progress {
        public int points;
        public Object[] vouchers;
    }
}
