package ec.com.fastapp.distribuidor.Models;

/**
 * The place where a delivery or a gas request starts, or where a delivery ends, with the contact who
 * waits there. Read from the database through the no-argument constructor and the setters.
 */
public class Origin {
    private String address;
    private String reference;
    /**
     * Kept as text because street numbers like "N34-12" hold letters and dashes.
     */
    private String number;
    private String contactName;
    /**
     * Text keeps the leading zero of a number like 0991234567.
     */
    private String contactNumber;
    /**
     * Coordinates in degrees. A record without them reads 0.0, the field default.
     */
    private double lat;
    private double lng;

    public Origin() {
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
