/**
 * Holds one driver's profile as eight string fields, each with a plain getter and setter and no
 * checks. getInstance returns one shared object built eagerly by the private no-argument
 * constructor, and its fields all start null until set. The public constructor builds separate
 * objects filled from its arguments, so state set on the shared object is not seen by those
 * objects, and the reverse.
 */
public class Driver {

    /**
     * Built when the class is initialised, so every getInstance call returns this same object
     * without locking.
     */
    private static final Driver ourInstance = new Driver();

    public static Driver getInstance() { return ourInstance; }

    private Driver() {
    }

    private String idDriver;
    private String nameDriver;
    private String lastNameDriver;
    private String UIDDriver;
    private String statusDriver;
    private String emailDriver;
    private String mobileDriver;
    private String photoURL;

    /**
     * Copies each argument into the field of the same name as given, so null or empty values are
     * kept as they are.
     */
    public Driver(String idDriver, String nameDriver, String lastNameDriver, String UIDDriver, String statusDriver, String emailDriver, String mobileDriver, String photoURL) {
        this.idDriver = idDriver;
        this.nameDriver = nameDriver;
        this.lastNameDriver = lastNameDriver;
        this.UIDDriver = UIDDriver;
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

    public String getPhotoURL() {
        return photoURL;
    }

    public void setPhotoURL(String photoURL) {
        this.photoURL = photoURL;
    }
}
