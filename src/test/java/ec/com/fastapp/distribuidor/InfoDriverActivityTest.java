/*
 * Runs InfoDriverActivity under Robolectric for driver d1, whose record is written to
 * distributors/d1 and whose photo is uploaded to profiles/juan.jpg. The tests check the profile
 * texts, how the rating is formatted and blanks are shown, the Glide photo load, the upload and
 * saving of a new photo, and the toasts after the camera permission answer. open() writes the data
 * and idles, then builds the activity with the "idDriver" extra and idles again, so the database
 * callbacks have run before anything is asserted.
 */
package ec.com.fastapp.distribuidor;

import static ec.com.fastapp.distribuidor.TestSupport.idle;
import static ec.com.fastapp.distribuidor.TestSupport.read;
import static ec.com.fastapp.distribuidor.TestSupport.stored;
import static ec.com.fastapp.distribuidor.TestSupport.takePhoto;
import static ec.com.fastapp.distribuidor.TestSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.google.firebase.storage.FirebaseStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class InfoDriverActivityTest {

    /**
     * rate becomes rateDriver as given (null, a Double or a String), and the keys in missing are
     * removed. Map.of builds an immutable map that rejects null values, so it is copied into a
     * HashMap and rate is put into it separately.
     */
    private InfoDriverActivity open(Object rate, String... missing) {
        Map<String, Object> driver = new HashMap<>(Map.of("nameDriver", "Juan", "lastNameDriver", "Pérez",
                "emailDriver", "juan@fastapp.ec", "mobileDriver", "0991234567", "makeModelCar", "Chevrolet Aveo",
                "colorCar", "Rojo", "plateCarDriver", "PBA-1234", "imageDriver", "juan.jpg"));
        driver.put("rateDriver", rate);
        driver.keySet().removeAll(Arrays.asList(missing));
        write("distributors/d1", driver);
        // Stores a small three-byte object at the path named by imageDriver, so the activity has a
        // photo to download.
        FirebaseStorage.getInstance().getReference().child("profiles/juan.jpg").putStream(new ByteArrayInputStream(new byte[]{1, 2, 3}));
        idle();
        InfoDriverActivity activity = Robolectric.buildActivity(InfoDriverActivity.class,
                new Intent().putExtra("idDriver", "d1")).setup().get();
        idle();
        return activity;
    }

    private String text(InfoDriverActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsProfileAndLoadsPhoto() throws InterruptedException {
        InfoDriverActivity activity = open(null);
        assertEquals("Pérez Juan", text(activity, R.id.txt_nombre));
        assertEquals("juan@fastapp.ec", text(activity, R.id.txt_email));
        assertEquals("0991234567", text(activity, R.id.txt_telefono));
        assertEquals("Chevrolet Aveo / Rojo / PBA-1234", text(activity, R.id.txt_vehiculo));
        // With rateDriver null, the screen shows "5.00".
        assertEquals("5.00", text(activity, R.id.txt_calificacion));

        ImageView photo = activity.findViewById(R.id.ivPhoto);
        // Glide loads off the main thread, so the loop polls up to 100 times, 50 ms apart (about 5
        // s), idling the looper each time so the result can be delivered.
        for (int i = 0; i < 100 && !(photo.getDrawable() instanceof GlideDrawable); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(photo.getDrawable() instanceof GlideDrawable);
    }

    @Test
    public void showsRatingWithTwoDecimalsAndBlankForMissingFields() {
        // 4.256 is shown as "4.26", and the removed colorCar leaves an empty part between the
        // separators: "Chevrolet Aveo /  / PBA-1234".
        InfoDriverActivity activity = open(4.256, "colorCar");
        assertEquals("4.26", text(activity, R.id.txt_calificacion));
        assertEquals("Chevrolet Aveo /  / PBA-1234", text(activity, R.id.txt_vehiculo));
    }

    @Test
    public void newPhotoIsUploadedAndSaved() {
        // The rating is stored as the string "4" here, to open the screen with a textual value.
        InfoDriverActivity activity = open("4");
        takePhoto(activity, () -> activity.takePhoto(null));
        idle();

        String image = (String) read("distributors/d1/imageDriver");
        // The saved name is "d1_" followed by 14 digits and ".jpg", and stored() confirms that an
        // object with that name exists in storage.
        assertTrue(image.matches("d1_\\d{14}\\.jpg"));
        assertTrue(stored(image));
        assertEquals("Imagen guardada", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void asksForCameraAndToastsAnswer() {
        InfoDriverActivity activity = open(null);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);

        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Permiso de uso de camara admitido.", ShadowToast.getTextOfLatestToast());
        // An empty result array counts as a denial, as Android reports for an interrupted request.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[0]);
        assertEquals("Permiso de uso de camara denegado.", ShadowToast.getTextOfLatestToast());
    }
}
