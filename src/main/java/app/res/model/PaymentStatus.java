package app.res.model;

import java.util.ArrayList;

/**
 * An invoice's payment state from the SDK server (PAID, PAID_AND_CHECKED, CANCELLED, OUTDATED or
 * still open), with the loyalty results of a paid invoice. fidelitzJson is the whole status JSON,
 * which the loyalty screens map again.
 */
public class PaymentStatus {
    public String state;
    public String fidelitzJson;
    public FidelitizInfo fidelitzInfo;
    public Info info;

    /**
     * Points and coupons that the payment earned.
     */
    public static class FidelitizInfo {
        public String title;
        public String type;
        public int pointBalance;
        public int pointGenerated;
        public int pointForCoupon;
        public int couponBalance;
        public int couponGenerated;
        public int couponValue;
    }

    /**
     * The program the payment counted for: its rules and the user's standing after the payment.
     */
    public static class Info {
        public String title;
        public String programId;
        public String merchantName;
        public String description;
        public String termsConditions;
        public String rewardType;
        public int rewardValue;
        public String earnType;
        public int earnAmount;
        public int earnBase;
        public int totalPoints;
        public ArrayList<Double> amounts;
        public long startDate;
        public long endDate;
        public int maxRedeem;
        public boolean isDaily;
        public int redeemCount;
        public LoyaltyProgram.Outlet[] outlets;
        public int redeemedPoints;
        public int voucherCount;
    }
}
