/*
 * Holds one location record (latitude, longitude, plate and date) as four strings, with a full
 * constructor, a no-argument constructor and a getter and setter for each field.
 */
package ec.com.fastapp.distribuidor.Models;

public class Ubicacion {
    

    /**
     * Coordinates and date are kept as unparsed text, so any number or date conversion, and
     * handling of a null value, is left to callers.
     */
    private String LATITUD_UBICACION;
    private String LONGITUD_UBICACION;
    private String PLACA_TAXI;
    private String FECHA_UBICACION;

    public Ubicacion(String LATITUD_UBICACION, String LONGITUD_UBICACION, String PLACA_TAXI, String FECHA_UBICACION) {
        this.LATITUD_UBICACION = LATITUD_UBICACION;
        this.LONGITUD_UBICACION = LONGITUD_UBICACION;
        this.PLACA_TAXI = PLACA_TAXI;
        this.FECHA_UBICACION = FECHA_UBICACION;
    }

    /**
     * Leaves all four fields null until their setters are called.
     */
    public Ubicacion() {
    }

    public String getLATITUD_UBICACION() {
        return LATITUD_UBICACION;
    }

    public void setLATITUD_UBICACION(String LATITUD_UBICACION) {
        this.LATITUD_UBICACION = LATITUD_UBICACION;
    }

    public String getLONGITUD_UBICACION() {
        return LONGITUD_UBICACION;
    }

    public void setLONGITUD_UBICACION(String LONGITUD_UBICACION) {
        this.LONGITUD_UBICACION = LONGITUD_UBICACION;
    }

    public String getPLACA_TAXI() {
        return PLACA_TAXI;
    }

    public void setPLACA_TAXI(String PLACA_TAXI) {
        this.PLACA_TAXI = PLACA_TAXI;
    }

    public String getFECHA_UBICACION() {
        return FECHA_UBICACION;
    }

    public void setFECHA_UBICACION(String FECHA_UBICACION) {
        this.FECHA_UBICACION = FECHA_UBICACION;
    }

}
