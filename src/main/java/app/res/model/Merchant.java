package app.res.model;

/**
 * A merchant as the SDK server lists it. distance is in metres from the device, and 0 when the
 * list was not asked for by location.
 */
public class Merchant {
    public String name;
    public String address;
    public String logo;
    public double distance;
    public double latitude;
    public double longitude;
}
