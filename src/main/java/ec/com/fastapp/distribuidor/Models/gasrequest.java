package ec.com.fastapp.distribuidor.Models;

/**
 * A gas request from active_gasrequest. The id is its creation time in epoch milliseconds.
 */
public class gasrequest {
    private long id;
    private String status;
    /**
     * The only location a request carries. Its lat and lng are what the arrive button passes to
     * GasActivity.
     */
    private Origin origin;

    /**
     * Needed by DataSnapshot.getValue, like the setters.
     */
    public gasrequest() {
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
}
