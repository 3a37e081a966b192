package ec.com.fastapp.distribuidor.Dialogs;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import java.util.Calendar;

/**
 * A date picker that opens on today's date. No field takes the chosen date.
 */
public class DataPickerDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar today = Calendar.getInstance();
        // Calendar.MONTH is zero-based, which is what DatePickerDialog takes, so no adjustment is
        // needed.
        return new DatePickerDialog(getActivity(), null, today.get(Calendar.YEAR),
                today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
    }
}
