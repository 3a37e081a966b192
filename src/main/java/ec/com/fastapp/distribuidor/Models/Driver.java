/*
 * Plain data holder for a driver's identity, contact details, status, photo and vehicle details,
 * all kept as strings. The no-argument constructor leaves every field null, and the eight-argument
 * constructor fills the identity, status, contact and photoURL fields. Plate, make and model,
 * color, image and rating are set only through their setters. No field is validated or parsed, so
 * callers must convert values such as the rating themselves.
 */
package ec.com.fastapp.distribuidor.Models;

public class Driver {
    private String idDriver;
    private String nameDriver;
    private String lastNameDriver;
    private String UIDDriver;
    private String statusDriver;
    private String emailDriver;
    private String mobileDriver;
    /**
     * These six fields share one declaration, and the full constructor sets only photoURL. The
     * other five stay null until their setters are called.
     */
    private String photoURL,plateCarDriver,makeModelCar,colorCar,imageDriver,rateDriver;

    /**
     * Leaves all fields null; useful for code that builds the object empty and then fills it
     * through setters.
     */
    public Driver() {
    }

    /**
     * The parameter uidDriver differs from the field UIDDriver only in case, so that assignment
     * needs no this qualifier.
     */
    public Driver(String idDriver, String nameDriver, String lastNameDriver, String uidDriver, String statusDriver, String emailDriver, String mobileDriver, String photoURL) {
        this.idDriver = idDriver;
        this.nameDriver = nameDriver;
        this.lastNameDriver = lastNameDriver;
        UIDDriver = uidDriver;
        this.statusDriver = statusDriver;
        this.emailDriver = emailDriver;
        this.mobileDriver = mobileDriver;
        this.photoURL = photoURL;
    }

    public String getIdDriver() {
        return idDriver;
    }

    public void setIdDriver(String idDriver) {
        this.idDriver = idDriver;
    }

    public String getNameDriver() {
        return nameDriver;
    }

    public void setNameDriver(String nameDriver) {
        this.nameDriver = nameDriver;
    }

    public String getLastNameDriver() {
        return lastNameDriver;
    }

    public void setLastNameDriver(String lastNameDriver) {
        this.lastNameDriver = lastNameDriver;
    }

    /**
     * Getter and setter names mirror the field name exactly, including the all-caps UID prefix.
     */
    public String getUIDDriver() {
        return UIDDriver;
    }

    public void setUIDDriver(String UIDDriver) {
        this.UIDDriver = UIDDriver;
    }

    public String getStatusDriver() {
        return statusDriver;
    }

    public void setStatusDriver(String statusDriver) {
        this.statusDriver = statusDriver;
    }

    public String getEmailDriver() {
        return emailDriver;
    }

    public void setEmailDriver(String emailDriver) {
        this.emailDriver = emailDriver;
    }

    public String getMobileDriver() {
        return mobileDriver;
    }

    public void setMobileDriver(String mobileDriver) {
        this.mobileDriver = mobileDriver;
    }

    /**
     * photoURL and imageDriver are independent fields with separate accessors; setting one does
     * not change the other.
     */
    public String getPhotoURL() {
        return photoURL;
    }

    public void setPhotoURL(String photoURL) {
        this.photoURL = photoURL;
    }

    public String getPlateCarDriver() {
        return plateCarDriver;
    }

    public void setPlateCarDriver(String plateCarDriver) {
        this.plateCarDriver = plateCarDriver;
    }

    public String getMakeModelCar() {
        return makeModelCar;
    }

    public void setMakeModelCar(String makeModelCar) {
        this.makeModelCar = makeModelCar;
    }

    public String getColorCar() {
        return colorCar;
    }

    public void setColorCar(String colorCar) {
        this.colorCar = colorCar;
    }

    public String getImageDriver() {
        return imageDriver;
    }

    public void setImageDriver(String imageDriver) {
        this.imageDriver = imageDriver;
    }

    /**
     * The rating is returned as stored text; no numeric range or format is enforced.
     */
    public String getRateDriver() {
        return rateDriver;
    }

    public void setRateDriver(String rateDriver) {
        this.rateDriver = rateDriver;
    }
}
