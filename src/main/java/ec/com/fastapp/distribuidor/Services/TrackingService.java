/*
 * Started service that publishes the signed-in user as an active distributor in Firebase Realtime
 * Database and streams the device location there. onCreate writes status, in_delivery, uid and
 * token under active_distributors/<uid>. It then registers one listener with both the network and
 * GPS providers and shows the service notification. Each fix overwrites location and last_update,
 * and GPS enable or disable events are relayed as local "MyGps" broadcasts. onDestroy deletes the
 * whole node and unregisters the listener, so the user stops appearing as active once the service
 * ends.
 */
package ec.com.fastapp.distribuidor.Services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;

import ec.com.fastapp.distribuidor.PrincipalActivity;
import ec.com.fastapp.distribuidor.R;

import java.util.Date;

public class TrackingService extends Service {

    private LocalBroadcastManager broadcaster;
    private DatabaseReference mDatabase;
    /**
     * Captured once in onCreate; later sign-in changes are not seen by this service instance.
     */
    private FirebaseUser fUser;
    private Location driverLocation;
    private LocationManager locationManager;
    /**
     * Channel id "driver_location", separate from the messaging service's channel.
     */
    private String ID_NOTIFICATION_CHANEL = "driver_location";
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        broadcaster = LocalBroadcastManager.getInstance(this);
        // With no signed-in user no database writes happen anywhere in the service, but location
        // updates are still requested.
        fUser = FirebaseAuth.getInstance().getCurrentUser();
        if (fUser != null) {
            mDatabase = FirebaseDatabase.getInstance().getReference();
            // Each setValue is a separate write to a child of active_distributors/<uid>;
            // in_delivery starts as false on every service start.
            mDatabase.child("active_distributors").child(fUser.getUid()).child("status").setValue(true);
            mDatabase.child("active_distributors").child(fUser.getUid()).child("in_delivery").setValue(false);
            mDatabase.child("active_distributors").child(fUser.getUid()).child("uid").setValue(fUser.getUid());
            // getToken can return null before a token has been generated; in that case the token
            // child is not written or cleared.
            String refreshedToken = FirebaseInstanceId.getInstance().getToken();
            if(refreshedToken != null){
                mDatabase.child("active_distributors").child(fUser.getUid()).child("token").setValue(refreshedToken);
            }
        }
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // A minimum time of 20 ms and a distance of 0 ask for updates as often as the provider
        // delivers them. The calls throw SecurityException if location permission has not been
        // granted. Callbacks arrive on the main thread because onCreate runs there.
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 20, 0, locationListener);
        // Both providers feed the same listener, so the stored location is whichever fix arrived
        // most recently, from either source.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 20, 0, locationListener);

        showNotification();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // On API 26 and later, this removes the channel that showNotification created and takes
        // the service out of the foreground, also removing its notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.deleteNotificationChannel(ID_NOTIFICATION_CHANEL);
            stopForeground(true);
        }
        mDatabase = FirebaseDatabase.getInstance().getReference();
        if (fUser != null) {
            // Deleting the node removes status, location, last_update and token together, so the
            // user no longer appears among active distributors.
            mDatabase.child("active_distributors").child(fUser.getUid()).removeValue();
        }
        locationManager.removeUpdates(locationListener);
        stopSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Keeps the default return value, which is START_STICKY for current target SDKs, so the
        // system may recreate the service after killing it.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Initialized as a field during construction, so it already exists when onCreate registers it
     * with both providers.
     */
    LocationListener locationListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {

            driverLocation = location;
            // Wraps the fix as a LatLng, which is written to the location child below.
            final LatLng driverPoint = new LatLng(driverLocation.getLatitude(), driverLocation.getLongitude());
            Log.d("Tracking Service: ", "Location Updated");

            //Update location with distributor
            mDatabase = FirebaseDatabase.getInstance().getReference();
            // This check comes after the database reference is taken; without a user the fix is
            // only logged.
            if (fUser == null) {
                return;
            }
            mDatabase.child("active_distributors").child(fUser.getUid()).child("location").setValue(driverPoint);
            // Epoch milliseconds of the device clock, not the time of the fix itself.
            mDatabase.child("active_distributors").child(fUser.getUid()).child("last_update").setValue(new Date().getTime());
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

            Log.e("JJ:", "onStatusChanged: " + provider);
            // Codes map to log text: AVAILABLE to "111", OUT_OF_SERVICE to "222",
            // TEMPORARILY_UNAVAILABLE to "333"; any other value logs nothing.
            switch (status) {
                case LocationProvider.AVAILABLE:
                    Log.e("Error GPS: ", "111");
                    break;
                case LocationProvider.OUT_OF_SERVICE:
                    Log.e("Error GPS: ", "222");
                    break;
                case LocationProvider.TEMPORARILY_UNAVAILABLE:
                    Log.e("Error GPS: ", "333");
                    break;
            }
        }

        @Override
        public void onProviderEnabled(String provider) {
            // Only the GPS and network providers are registered, so in practice only GPS changes
            // reach listeners, as a "MyGps" broadcast with active=true.
            if (!provider.equals(LocationManager.NETWORK_PROVIDER)) {
                Intent intent = new Intent("MyGps");
                intent.putExtra("active",true);
                broadcaster.sendBroadcast(intent);
                Log.e("LL:", "onProviderEnabled: " + provider);
            }

        }

        @Override
        public void onProviderDisabled(String provider) {
            // Mirror of onProviderEnabled: a non-network provider turning off sends "MyGps" with
            // active=false.
            if (!provider.equals(LocationManager.NETWORK_PROVIDER)) {
                Intent intent = new Intent("MyGps");
                intent.putExtra("active",false);
                broadcaster.sendBroadcast(intent);
                Log.e("KK:", "onProviderDisabled: " + provider);
            }
        }
    };

    /**
     * Notification id passed to startForeground.
     */
    private static final int NOTIFICATION = 1;

    private void showNotification() {
        CharSequence text = getText(R.string.local_service_started);

        // The PendingIntent to launch our activity if the user selects this notification
        Intent intent = new Intent(this, PrincipalActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_UPDATE_CURRENT keeps a single pending intent for request code 0 and replaces its
        // extras with those of this intent.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel must exist before a notification can be built with its id on API 26 and
            // later.
            String chanelId = createNotificationChannel("Localizacion Driver","Ubicacion del Driver");
            Notification notification = new Notification.Builder(this, chanelId)
                    .setSmallIcon(R.mipmap.ic_launcher)  // the status icon
                    .setContentTitle(getText(R.string.local_service_label))
                    .setContentText(text)  // the contents of the entry
                    .setTicker("Hearty365")
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setVibrate(new long[] {})
                    .setContentIntent(contentIntent)  // The intent to send when the entry is clicked
                    .build();

            // Send the notification.
            startForeground(NOTIFICATION, notification);
        }else{
            Notification notification = new Notification.Builder(this)
                    .setSmallIcon(R.drawable.common_google_signin_btn_icon_dark)  // the status icon
                    .setTicker(text)  // the status text
                    .setContentTitle(getText(R.string.local_service_label))
                    .setContentText(text)  // the contents of the entry
                    .setContentIntent(contentIntent)  // The intent to send when the entry is clicked
                    .build();
        }

    }

    /**
     * Creates a high-importance channel with red lights and vibration under
     * ID_NOTIFICATION_CHANEL, and returns that id. Below API 26 it returns "", but it is called
     * only on API 26 and later.
     */
    private String createNotificationChannel(String nameCanal, String descriptionCanal) {
        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;

            NotificationChannel mChannel = new NotificationChannel(ID_NOTIFICATION_CHANEL, nameCanal, importance);
            mChannel.setDescription("Channel description");
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            // Pattern in milliseconds: wait 0, vibrate 1000, pause 500, vibrate 1000.
            mChannel.setVibrationPattern(new long[]{ 0, 1000, 500, 1000});
            mChannel.enableVibration(true);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(mChannel);
            return ID_NOTIFICATION_CHANEL;
        }
        return "";
    }
}
