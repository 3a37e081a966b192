package ec.com.fastapp.distribuidor.Utils;

import android.util.Patterns;

/**
 * Checks of the registration form.
 */
public class Utils {

    /**
     * An Ecuadorian identity number: 10 digits, province 01 to 24 or 30, third digit under 6, and
     * the tenth digit the modulo-10 check digit of the first nine, with coefficients 2,1,2,1,...
     * and 9 taken from a product over 9.
     */
    public boolean ValidaCedula(String cedula) {
        // A null cedula throws here instead of returning false.
        if (!cedula.matches("\\d{10}")) {
            return false;
        }
        int province = Integer.parseInt(cedula.substring(0, 2));
        // Rejects provinces 00, 25 to 29 and over 30, and third digits 6 to 9.
        if ((province < 1 || province > 24) && province != 30 || cedula.charAt(2) - '0' >= 6) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 9; i++) {
            int product = (cedula.charAt(i) - '0') * (i % 2 == 0 ? 2 : 1);
            // A product over 9 drops by 9, so 7 × 2 = 14 counts as 5, the same as adding its
            // digits.
            sum += product > 9 ? product - 9 : product;
        }
        // A sum of 23 gives check digit 7. A sum of 30 gives 0 rather than 10.
        return (10 - sum % 10) % 10 == cedula.charAt(9) - '0';
    }

    public boolean isValidEmailAddress(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
