package sdk.qr.core.store.model;

/**
 * A pickup store or a delivery region of a shipping option.
 */
public class ShippingLocation {
    public String id;
    public String name;
    public String address;
}
