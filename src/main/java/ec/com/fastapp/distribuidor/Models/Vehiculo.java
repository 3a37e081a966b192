/*
 * Declares an empty model type with no fields or methods.
 */
package ec.com.fastapp.distribuidor.Models;

public class Vehiculo {
}
