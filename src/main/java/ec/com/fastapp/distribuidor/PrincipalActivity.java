/*
 * Without a signed-in Firebase user, it sends the driver to RegisterActivity and stops. Otherwise
 * it reads distributors/<uid> once and opens registration with isNew false when that record is
 * absent. It registers two local-broadcast receivers: "MyData" carries a delivery key, which is
 * loaded from deliveries/ and offered in NewDeliveryDialog, and "MyGps" carries a flag that is
 * shown as a toast. TrackingService starts once location permission is granted, and it stops,
 * together with the receivers, in onDestroy. Accepting an offer uses the key and the Delivery
 * saved when that offer was shown.
 */
package ec.com.fastapp.distribuidor;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import ec.com.fastapp.distribuidor.Dialogs.DeliveryInfoDialog;
import ec.com.fastapp.distribuidor.Dialogs.NewDeliveryDialog;
import ec.com.fastapp.distribuidor.Models.Delivery;
import ec.com.fastapp.distribuidor.Services.TrackingService;

/**
 * Main screen of a signed-in driver. It opens the profile, the history and the requests, keeps
 * TrackingService running while it lives, and offers the deliveries that push messages announce.
 */
public class PrincipalActivity extends AppCompatActivity implements NewDeliveryDialog.NewDeliveryListener {

    /**
     * Matched in onRequestPermissionsResult to recognise the answer to the location request made
     * in onCreate.
     */
    private static final int LOCATION_REQUEST = 1889;
    private FirebaseUser fUser;
    private DatabaseReference mDatabase;
    private LocalBroadcastManager broadcaster;
    /**
     * Both are written by showNewDelivery just before the offer dialog is shown and read by
     * onDialogPositiveClick; a newer offer overwrites them.
     */
    private String deliveryKey;
    private Delivery delivery;

    private BroadcastReceiver dataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The "delivery" extra is the key of the record under deliveries/.
            showNewDelivery(intent.getStringExtra("delivery"));
        }
    };

    private BroadcastReceiver gpsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An intent without the "active" extra reads as false and shows "GPS desactivado".
            showToast(intent.getBooleanExtra("active", false) ? "GPS activado" : "GPS desactivado");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fUser = FirebaseAuth.getInstance().getCurrentUser();
        // Without a signed-in user the driver registers first.
        if (fUser == null) {
            // This intent carries no "isNew" extra, unlike the no-record case below, which passes
            // false.
            startActivity(new Intent(this, RegisterActivity.class));
            finish();
            // Returning here skips setContentView and leaves mDatabase and broadcaster null;
            // onDestroy checks broadcaster for exactly this case.
            return;
        }
        setContentView(R.layout.activity_principal);
        mDatabase = FirebaseDatabase.getInstance().getReference();

        // A signed-in user without a driver record completes it.
        mDatabase.child("distributors").child(fUser.getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A single read: a record that appears later does not trigger the redirect again.
                if (!dataSnapshot.exists()) {
                    Intent intent = new Intent(PrincipalActivity.this, RegisterActivity.class);
                    intent.putExtra("isNew", false);
                    startActivity(intent);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

        // The receivers are registered in onCreate and unregistered in onDestroy, so offers and
        // GPS changes reach the activity for its whole life, including while it is stopped.
        broadcaster = LocalBroadcastManager.getInstance(this);
        broadcaster.registerReceiver(dataReceiver, new IntentFilter("MyData"));
        broadcaster.registerReceiver(gpsReceiver, new IntentFilter("MyGps"));

        // TrackingService asks for location updates, so it starts once that permission is granted.
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            startService(new Intent(this, TrackingService.class));
        } else {
            // Both fine and coarse location are requested, but only the first result, fine
            // location, decides whether tracking starts.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // An interrupted request yields an empty grantResults, which the length check ignores;
        // when the permission is denied, tracking stays off until the activity is created again.
        if (requestCode == LOCATION_REQUEST && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startService(new Intent(this, TrackingService.class));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // broadcaster is null only when onCreate left early without a user; in that case nothing
        // was registered or started.
        if (broadcaster != null) {
            broadcaster.unregisterReceiver(dataReceiver);
            broadcaster.unregisterReceiver(gpsReceiver);
            stopService(new Intent(this, TrackingService.class));
        }
    }

    public void showProfile(View view) {
        openWithDriver(InfoDriverActivity.class);
    }

    public void showHistory(View view) {
        openWithDriver(HistoryActivity.class);
    }

    public void showRequests(View view) {
        openWithDriver(SolicitudesActivity.class);
    }

    /**
     * The driver's uid is the key of the record under distributors/ and the "driver" value of the
     * deliveries and requests.
     */
    private void openWithDriver(Class<?> screen) {
        Intent intent = new Intent(this, screen);
        intent.putExtra("idDriver", fUser.getUid());
        startActivity(intent);
    }

    /**
     * Reads the delivery that a push message announced and offers it to the driver.
     */
    private void showNewDelivery(final String key) {
        // Called from dataReceiver with the key from the push; the read happens once, so later
        // changes to that delivery are not shown in the open dialog.
        mDatabase.child("deliveries").child(key).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A key with no record under deliveries/ shows nothing and leaves the previous
                // deliveryKey and delivery in place.
                if (dataSnapshot.exists()) {
                    // Saved before the dialog is shown, because the accept callback receives only
                    // the dialog and relies on these fields.
                    deliveryKey = key;
                    delivery = dataSnapshot.getValue(Delivery.class);
                    NewDeliveryDialog.newInstance(delivery).show(getSupportFragmentManager(), "NewDeliveryDialog");
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * Accepting assigns the offered delivery to this driver, who is then in a delivery.
     */
    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        // Three separate writes: driver and status under deliveries/<deliveryKey>, then
        // in_delivery under active_distributors/<uid>.
        mDatabase.child("deliveries").child(deliveryKey).child("driver").setValue(fUser.getUid());
        mDatabase.child("deliveries").child(deliveryKey).child("status").setValue("accepted");
        mDatabase.child("active_distributors").child(fUser.getUid()).child("in_delivery").setValue(true);
        // Shows the Delivery object read when the offer was made; it is not read again after the
        // writes above.
        DeliveryInfoDialog.newInstance(delivery).show(getSupportFragmentManager(), "DeliveryInfoDialog");
    }

    /**
     * Declining writes nothing, so the delivery keeps its status and driver.
     */
    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {
    }

    private void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }
}
