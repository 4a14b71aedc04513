package e.b.a.q;

/**
 * An invoice that the SDK hands to the host for payment: a the invoice id, b the original amount,
 * c the paid amount, d the discount, e the number of coupons, f the merchant name, g the discount
 * type, h the loyalty program name, i the tip, j the points redeemed and k the amount redeemed.
 */
public class b {
    public String a;
    public int b;
    public int c;
    public int d;
    public int e;
    public String f;
    public String g;
    public String h;
    public int i;
    public int j;
    public int k;
}
