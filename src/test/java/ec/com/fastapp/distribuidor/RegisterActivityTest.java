/*
 * Drives RegisterActivity under Robolectric through the registration of a driver. Each test opens
 * the activity with an intent, answers its camera request through TestSupport.takePhoto, fills the
 * form and calls createAccount. It then checks the latest toast, the dialog fragment tagged
 * "NewUserDialog", the record under distributors/<uid> in the in-memory database and the uploaded
 * image. Task listeners, fragment commits and dialog button clicks are posted to the main looper,
 * so the tests idle it before they read any result.
 */
package ec.com.fastapp.distribuidor;

import static ec.com.fastapp.distribuidor.TestSupport.idle;
import static ec.com.fastapp.distribuidor.TestSupport.read;
import static ec.com.fastapp.distribuidor.TestSupport.signIn;
import static ec.com.fastapp.distribuidor.TestSupport.stored;
import static ec.com.fastapp.distribuidor.TestSupport.takePhoto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    /**
     * setup() takes the activity through create, start and resume and makes it visible, so work
     * done at start-up, such as the camera permission request that asksForCameraAndToastsDenial
     * reads, has already happened when this returns.
     */
    private RegisterActivity open(Intent intent) {
        return Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
    }

    private void fill(RegisterActivity activity, String... values) {
        // The values are matched to these ids by position. A call with fewer values leaves the
        // later fields as they were: after fill(activity, "Juan", "Pérez", "1710034065",
        // "juan@fastapp"), the password and mobile fields keep the text of the previous call.
        int[] fields = {R.id.user_name, R.id.user_lastName, R.id.user_id, R.id.user_mail, R.id.user_password,
                R.id.user_Cpassword, R.id.user_mobile_number, R.id.user_plate, R.id.user_make_model, R.id.user_color};
        for (int i = 0; i < values.length; i++) {
            ((EditText) activity.findViewById(fields[i])).setText(values[i]);
        }
    }

    private void fillValid(RegisterActivity activity, String email) {
        // Each value passes every check that validationGivesEachMessageThenAsksForPhoto walks
        // through. The password has 7 characters and is repeated, the mobile has 10 digits, and
        // the cedula is one that UtilsTest accepts.
        fill(activity, "Juan", "Pérez", "1710034065", email, "secret1", "secret1", "0991234567", "PBA-1234", "Chevrolet Aveo", "Rojo");
    }

    /**
     * A fresh Button stands in for the clicked view. The toast text returned is the latest one
     * shown, so if createAccount shows none, it is an earlier toast's text or null.
     */
    private String register(RegisterActivity activity) {
        activity.createAccount(new Button(activity));
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * The listeners that choose the dialog are posted to the main looper, and a platform fragment
     * commit is also asynchronous. Without idle(), findFragmentByTag returns null.
     */
    private DialogFragment dialog(RegisterActivity activity) {
        idle();
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag("NewUserDialog");
    }

    @Test
    public void registersNewDriverWithPhotoAndClosesFromDialog() {
        RegisterActivity activity = open(new Intent());
        takePhoto(activity, () -> activity.takePhoto(null));
        fillValid(activity, "juan@fastapp.ec");
        register(activity);

        AlertDialog shown = (AlertDialog) dialog(activity).getDialog();
        assertEquals(activity.getString(R.string.message_dialog_new_driver),
                ((TextView) shown.findViewById(android.R.id.message)).getText().toString());
        // In the FirebaseAuth stub, a successful account creation makes the new user current at
        // once, so this is the uid the record was written under.
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        Map<?, ?> record = (Map<?, ?>) read("distributors/" + uid);
        assertEquals("created", record.get("statusDriver"));
        assertEquals("1710034065", record.get("idDriver"));
        // The image name is the cedula, an underscore, 14 digits and ".jpg", and stored() looks it
        // up under profiles/.
        assertTrue(((String) record.get("imageDriver")).matches("1710034065_\\d{14}\\.jpg"));
        assertTrue(stored((String) record.get("imageDriver")));

        shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A dialog button's click handler runs through a posted message, so the activity only
        // starts finishing after the looper idles.
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emailAlreadyRegisteredShowsDialog() {
        // The account already exists before the form is sent, so the stub's
        // createUserWithEmailAndPassword fails with a collision for the same email, and the
        // dialog's message is expected to start with "Ya existe un usuario registrado".
        signIn("juan@fastapp.ec");
        RegisterActivity activity = open(new Intent());
        takePhoto(activity, () -> activity.takePhoto(null));
        fillValid(activity, "juan@fastapp.ec");
        register(activity);

        AlertDialog shown = (AlertDialog) dialog(activity).getDialog();
        assertTrue(((TextView) shown.findViewById(android.R.id.message)).getText().toString()
                .startsWith("Ya existe un usuario registrado"));
        shown.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void completesRecordOfSignedInUser() {
        String uid = signIn("ana@fastapp.ec");
        // With "isNew" false and a user signed in, the form is expected to take the email from
        // that user, lock it and hide both password fields.
        RegisterActivity activity = open(new Intent().putExtra("isNew", false));
        EditText email = activity.findViewById(R.id.user_mail);
        assertEquals("ana@fastapp.ec", email.getText().toString());
        assertFalse(email.isEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.user_password).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.user_Cpassword).getVisibility());

        takePhoto(activity, () -> activity.takePhoto(null));
        // The password values are empty because their fields are hidden. The outcome shows that
        // validation lets them through in this mode.
        fill(activity, "Ana", "Vera", "1710034065", "ana@fastapp.ec", "", "", "0991234567", "PBB-999", "Kia Rio", "Azul");
        register(activity);
        // No dialog is expected here: once the posted work has run, the record is written and the
        // activity finishes by itself.
        idle();

        Map<?, ?> record = (Map<?, ?>) read("distributors/" + uid);
        assertEquals("Ana", record.get("nameDriver"));
        assertTrue(stored((String) record.get("imageDriver")));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void asksForCameraAndToastsDenial() {
        RegisterActivity activity = open(new Intent());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);

        // The denial is fed back with the same request code and permissions that the activity
        // asked for.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permiso de uso de camara denegado.", ShadowToast.getTextOfLatestToast());

        // Where a rationale is due, only a toast is shown.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        RegisterActivity again = open(new Intent());
        assertNull(shadowOf(again).getLastRequestedPermission());
        assertEquals("Permiso de uso de camara", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void validationGivesEachMessageThenAsksForPhoto() {
        RegisterActivity activity = open(new Intent());
        // Each step changes one thing from the step before and expects one message, which fixes
        // the order of the checks. All fields empty gives the missing-data message first. A
        // 5-character password comes next. With the passwords now different, a 9-digit mobile is
        // still reported before the mismatch. Then come a cedula with a wrong last digit and an
        // email without a dot in its domain. Only after all of these is the mismatch reported.
        assertEquals("Ingrese toda la información requerida", register(activity));
        fill(activity, "Juan", "Pérez", "1710034065", "juan@fastapp.ec", "abcde", "abcde", "0991234567", "PBA-1234", "Aveo", "Rojo");
        assertEquals("La contraseña debe tener mínimo 6 caracteres", register(activity));
        fill(activity, "Juan", "Pérez", "1710034065", "juan@fastapp.ec", "secret1", "secret2", "099123456");
        assertEquals("Verifique el numero de celular ingresado", register(activity));
        fill(activity, "Juan", "Pérez", "1710034064", "juan@fastapp.ec", "secret1", "secret2", "0991234567");
        assertEquals("Verifique el numero de cedula ingresado", register(activity));
        fill(activity, "Juan", "Pérez", "1710034065", "juan@fastapp");
        assertEquals("Verifique el correo ingresado", register(activity));
        fill(activity, "Juan", "Pérez", "1710034065", "juan@fastapp.ec");
        assertEquals("Las contraseñas no coinciden", register(activity));

        // The form is now valid but no photo was taken. The photo check comes last, still before
        // any account is created, as the null current user shows. The button passed in stays
        // enabled.
        fill(activity, "Juan", "Pérez", "1710034065", "juan@fastapp.ec", "secret1", "secret1");
        Button button = new Button(activity);
        activity.createAccount(button);
        assertEquals("La foto del conductor todavía no ha sido tomada", ShadowToast.getTextOfLatestToast());
        assertTrue(button.isEnabled());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void datePickerOpensOnToday() {
        RegisterActivity activity = open(new Intent());
        activity.showTimePickerDialog(null);
        idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        // Only the year and the day of the month are compared with the current date.
        Calendar today = Calendar.getInstance();
        assertEquals(today.get(Calendar.YEAR), picker.getDatePicker().getYear());
        assertEquals(today.get(Calendar.DAY_OF_MONTH), picker.getDatePicker().getDayOfMonth());
    }
}
