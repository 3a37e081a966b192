/*
 * Holds one delivery record, filled by the Firebase database mapper through the empty constructor
 * and the setters. Origin and destination both use the Origin type, and the distance, total cost
 * and package volume are kept as strings, exactly as they are read.
 */
package ec.com.fastapp.distribuidor.Models;

/**
 * A delivery from deliveries/<key>. The id is its creation time in epoch milliseconds.
 */
public class Delivery {
    private long id;
    private String status;
    private Origin origin;
    private Origin destination;
    private String distance;
    private String costTotal;
    private String packageVolume;

    /**
     * The database mapper behind dataSnapshot.getValue(Delivery.class) needs a public constructor
     * with no arguments.
     */
    public Delivery() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Origin getOrigin() {
        return origin;
    }

    public void setOrigin(Origin origin) {
        this.origin = origin;
    }

    public Origin getDestination() {
        return destination;
    }

    public void setDestination(Origin destination) {
        this.destination = destination;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getCostTotal() {
        return costTotal;
    }

    public void setCostTotal(String costTotal) {
        this.costTotal = costTotal;
    }

    public String getPackageVolume() {
        return packageVolume;
    }

    public void setPackageVolume(String packageVolume) {
        this.packageVolume = packageVolume;
    }
}
