package app.res.model;

/**
 * A loyalty program as the SDK server lists it (mapped by Gson from one entry of
 * "loyaltyPrograms"). Dates are epoch milliseconds. rawJson holds the entry's own JSON.
 */
public class LoyaltyProgram {
    public String programId;
    public String name;
    public String title;
    public String type;
    public String programType;
    public String description;
    public String termsConditions;
    public String merchantName;
    public String banner;
    public String fallbackImage;
    public String imageUrl;
    public String discountType;
    public int discountValue;
    public String rewardType;
    public int rewardValue;
    public String earnType;
    public int earnAmount;
    public int earnBase;
    public int totalPoints;
    public int minPurchase;
    public int maxDiscount;
    public long startDate;
    public long endDate;
    public int maxRedeem;
    public boolean isMaxRedeemDaily;
    public boolean isDaily;
    public int redeemCount;
    public Outlet[] outlets;
    public Progress progress;
    public String rawJson;
    public String fidelitizJson;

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
