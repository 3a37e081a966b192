/*
 * Helpers that the activity tests share. They run the main looper, where the in-memory Firebase
 * classes post their listeners and callbacks. They sign a user in, write and read database values,
 * check uploaded images, build order records, and play the camera app that answers a capture
 * request. read runs the looper itself; the other helpers leave that to the caller.
 */
package ec.com.fastapp.distribuidor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

/** Shared steps of the tests: the main looper, the data of the stand-ins, the camera app. */
final class TestSupport {

    /**
     * Runs every task that is due now on the paused main looper, including tasks posted while it
     * runs. Any helper or test step whose result arrives through a posted listener needs this
     * first.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Creates an account, whose user is then the signed-in one, and returns its uid. */
    static String signIn(String email) {
        // The password "secret1" meets the stub's 6-character minimum. A second call with an email
        // that is already used fails with a collision and leaves the current user unchanged, so it
        // returns the uid of whoever is signed in, or throws if nobody is.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret1");
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    static void write(String path, Object value) {
        // The returned Task is not awaited. Listeners on this path see the value only after the
        // looper has run.
        FirebaseDatabase.getInstance().getReference(path).setValue(value);
    }

    static Object read(String path) {
        // A one-element array lets the anonymous listener hand its value out. If onCancelled runs,
        // or no data is found, the result stays null.
        final Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                value[0] = dataSnapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        idle();
        return value[0];
    }

    static boolean stored(String imageName) {
        return FirebaseStorage.getInstance().getReference().child("profiles/" + imageName).getDownloadUrl().isSuccessful();
    }

    /**
     * Map.of gives an immutable map and rejects null values, so every field here is filled. The
     * order has 8 top-level entries, and destination and origin are nested maps. The id is a long,
     * and lat and lng are doubles.
     */
    static Map<String, Object> order(String driver, String status, long id) {
        return Map.of("id", id, "status", status, "driver", driver, "distance", "3 km", "costTotal", "2.50",
                "packageVolume", "15 kg", "destination", Map.of("address", "Av. Shyris"),
                "origin", Map.of("address", "Av. Amazonas", "reference", "Junto al parque", "number", "N34-12",
                        "contactName", "Ana Vera", "contactNumber", "0991234567", "lat", -0.18, "lng", -78.48));
    }

    /** A camera app answers the capture intent that takePhoto starts with a "data" bitmap. */
    static void takePhoto(Activity activity, Runnable takePhoto) {
        // Without a ResolveInfo for ACTION_IMAGE_CAPTURE, the package manager reports no app that
        // can handle the capture intent.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "camera.Capture";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        takePhoto.run();
        // This is null if the runnable started no activity for a result, and then the next line
        // throws.
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // receiveResult matches the intent to the pending request and delivers RESULT_OK to
        // onActivityResult with its request code. The result carries an 8×8 bitmap under "data".
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
    }
}
