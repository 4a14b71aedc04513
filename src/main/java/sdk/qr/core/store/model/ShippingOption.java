package sdk.qr.core.store.model;

/**
 * A way a store hands over an order: type "1" is pickup at one of the locations, "2" is delivery
 * to one of the locations (regions).
 */
public class ShippingOption {
    public String name;
    public String type;
    public ShippingLocation[] locations;
}
