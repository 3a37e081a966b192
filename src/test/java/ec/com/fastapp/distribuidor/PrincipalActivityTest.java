/*
 * Drives PrincipalActivity, FastAppFirebaseMessagingService, TrackingService and FastAppReceiver
 * under Robolectric. The tests use a user signed in through signIn and data written and read with
 * write and read. They cover a push message becoming a notification and a "MyData" broadcast,
 * declining and accepting the offer dialog, the two redirects to registration, the three
 * navigation buttons, and starting and stopping tracking. They also cover the
 * active_distributors/<uid> node and the GPS toasts kept by tracking, and the receiver declared in
 * the manifest.
 */
package ec.com.fastapp.distribuidor;

import static ec.com.fastapp.distribuidor.TestSupport.idle;
import static ec.com.fastapp.distribuidor.TestSupport.order;
import static ec.com.fastapp.distribuidor.TestSupport.read;
import static ec.com.fastapp.distribuidor.TestSupport.signIn;
import static ec.com.fastapp.distribuidor.TestSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DialogFragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import ec.com.fastapp.distribuidor.Receivers.FastAppReceiver;
import ec.com.fastapp.distribuidor.Services.FastAppFirebaseMessagingService;
import ec.com.fastapp.distribuidor.Services.TrackingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PrincipalActivityTest {
    /**
     * The single Robolectric application, whose system-service shadows and local broadcasts the
     * activity and services share with the test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup runs the activity through resume; idle then delivers the pending database callbacks,
     * including the distributors/<uid> read.
     */
    private PrincipalActivity open() {
        PrincipalActivity activity = Robolectric.buildActivity(PrincipalActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Adds a recording receiver next to the activity's own; local broadcasts reach it only once
     * the main looper runs, which push() does by idling.
     */
    private List<Intent> listen(String action) {
        final List<Intent> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter(action));
        return received;
    }

    /**
     * Builds the service and calls onMessageReceived directly with a RemoteMessage made from the
     * map, then idles so the broadcasts and database reads it triggers complete.
     */
    private FastAppFirebaseMessagingService push(Map<String, String> data) {
        FastAppFirebaseMessagingService service = Robolectric.setupService(FastAppFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage("fastapp", data));
        idle();
        return service;
    }

    /**
     * Idling first lets the pending show() transaction commit; the method returns null when no
     * fragment carries the tag.
     */
    private AlertDialog dialog(PrincipalActivity activity, String tag) {
        idle();
        DialogFragment fragment = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        return fragment == null ? null : (AlertDialog) fragment.getDialog();
    }

    @Test
    public void pushMessagePostsNotificationAndBroadcast() {
        List<Intent> received = listen("MyData");
        push(Map.of("delivery", "k1", "user", "u1"));

        // Id 100 is the notification the service posted; its content intent must open
        // PrincipalActivity, and the "new_delivery" channel must play the raw notification sound.
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(100);
        assertEquals(PrincipalActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals("android.resource://" + app.getPackageName() + "/" + R.raw.notification,
                app.getSystemService(NotificationManager.class).getNotificationChannel("new_delivery").getSound().toString());
        // Exactly one broadcast, with both data entries copied as string extras.
        assertEquals(1, received.size());
        assertEquals("k1", received.get(0).getStringExtra("delivery"));
        assertEquals("u1", received.get(0).getStringExtra("user"));
    }

    @Test
    public void pushMessageWithoutDataDoesNothing() {
        List<Intent> received = listen("MyData");
        // An empty data map must post no notification and send no broadcast.
        push(Map.of());
        assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
        assertTrue(received.isEmpty());
    }

    @Test
    public void offeredDeliveryCanBeDeclinedOrAccepted() {
        String uid = signIn("juan@fastapp.ec");
        write("distributors/" + uid + "/nameDriver", "Juan");
        // An unassigned order with status "created"; the record under distributors/<uid> prevents
        // the redirect to registration.
        write("deliveries/k1", order("", "created", 1L));
        PrincipalActivity activity = open();

        push(Map.of("delivery", "k1", "user", "u1"));
        AlertDialog offer = dialog(activity, "NewDeliveryDialog");
        // The offer shows the customer, the destination and the cost from the order written above.
        assertEquals("Ana Vera", ((TextView) offer.findViewById(R.id.delivery_origin_costumer)).getText().toString());
        assertEquals("Av. Shyris", ((TextView) offer.findViewById(R.id.delivery_destination_address)).getText().toString());
        assertEquals("2.50", ((TextView) offer.findViewById(R.id.delivery_cost_total)).getText().toString());
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Declining opens no info dialog and leaves the status at "created".
        assertNull(dialog(activity, "DeliveryInfoDialog"));
        assertEquals("created", read("deliveries/k1/status"));

        // A second push with the same key offers the delivery again, and this time it is accepted.
        push(Map.of("delivery", "k1", "user", "u1"));
        dialog(activity, "NewDeliveryDialog").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog info = dialog(activity, "DeliveryInfoDialog");
        assertEquals("0991234567", ((TextView) info.findViewById(R.id.delivery_info_origin_phone)).getText().toString());
        assertEquals("15 kg", ((TextView) info.findViewById(R.id.delivery_info_package_volume)).getText().toString());
        // Accepting writes the driver uid, the status "accepted", and in_delivery true for the
        // driver.
        assertEquals(uid, read("deliveries/k1/driver"));
        assertEquals("accepted", read("deliveries/k1/status"));
        assertEquals(true, read("active_distributors/" + uid + "/in_delivery"));
    }

    @Test
    public void withoutUserOpensRegistration() {
        PrincipalActivity activity = open();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        // The intent carries no isNew extra, so the default true is read back, and the activity
        // has finished itself.
        assertTrue(next.getBooleanExtra("isNew", true));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void userWithoutRecordCompletesIt() {
        signIn("juan@fastapp.ec");
        Intent next = shadowOf(open()).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        // A signed-in user with no distributors record is sent to registration with isNew false.
        assertFalse(next.getBooleanExtra("isNew", true));
    }

    @Test
    public void mainScreenOpensScreensAndRunsTracking() {
        String uid = signIn("juan@fastapp.ec");
        write("distributors/" + uid + "/nameDriver", "Juan");
        ActivityController<PrincipalActivity> controller = Robolectric.buildActivity(PrincipalActivity.class).setup();
        PrincipalActivity activity = controller.get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Without a granted permission the activity asks for location and starts no service until
        // the answer arrives.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        assertNull(shadowOf(app).getNextStartedService());
        // Two grants are passed, but only the first result decides whether TrackingService starts.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(TrackingService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // The first child of the content view holds the buttons in the order profile, history,
        // requests, which screens[] mirrors index by index.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        Class<?>[] screens = {InfoDriverActivity.class, HistoryActivity.class, SolicitudesActivity.class};
        for (int i = 0; i < screens.length; i++) {
            buttons.getChildAt(i).performClick();
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            assertEquals(uid, opened.getStringExtra("idDriver"));
        }

        // Destroying the activity stops TrackingService and unregisters its receivers, so a later
        // "MyGps" broadcast shows no toast.
        controller.destroy();
        assertEquals(TrackingService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("MyGps").putExtra("active", true));
        idle();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void trackingPublishesDriverAndGpsState() {
        String uid = signIn("juan@fastapp.ec");
        // Permission is granted before the activity opens, so it starts tracking directly; the
        // service is then built here, because Robolectric records a start but does not create the
        // service.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        write("distributors/" + uid + "/nameDriver", "Juan");
        open();
        ServiceController<TrackingService> tracking = Robolectric.buildService(TrackingService.class).create();
        Map<?, ?> node = (Map<?, ?>) read("active_distributors/" + uid);
        // After create, the node has status true, in_delivery false, the uid and a messaging
        // token, and a foreground notification has been posted.
        assertEquals(true, node.get("status"));
        assertEquals(false, node.get("in_delivery"));
        assertEquals(uid, node.get("uid"));
        assertNotNull(node.get("token"));
        assertNotNull(shadowOf(tracking.get()).getLastForegroundNotification());

        LocationManager locations = app.getSystemService(LocationManager.class);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-0.18);
        fix.setLongitude(-78.48);
        // A simulated fix must write a latitude/longitude map and a numeric last_update under the
        // node.
        shadowOf(locations).simulateLocation(fix);
        assertEquals(Map.of("latitude", -0.18, "longitude", -78.48), read("active_distributors/" + uid + "/location"));
        assertTrue(read("active_distributors/" + uid + "/last_update") instanceof Long);

        // Each provider change reaches the still open PrincipalActivity as a "MyGps" broadcast;
        // the idle delivers it, and the toast text reflects the flag.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        idle();
        assertEquals("GPS desactivado", ShadowToast.getTextOfLatestToast());
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        idle();
        assertEquals("GPS activado", ShadowToast.getTextOfLatestToast());

        // Destroying the service removes the node, and a later fix must not write it back.
        tracking.destroy();
        assertNull(read("active_distributors/" + uid));
        shadowOf(locations).simulateLocation(fix);
        assertNull(read("active_distributors/" + uid));
    }

    @Test
    public void receiverIsDeclaredAndLogs() throws Exception {
        ComponentName receiver = new ComponentName(app, FastAppReceiver.class);
        // The receiver must be declared in the manifest; an explicit broadcast to it must leave at
        // least one log line with the tag "REMOTE MESSAGE:".
        assertNotNull(app.getPackageManager().getReceiverInfo(receiver, 0));
        app.sendBroadcast(new Intent("any").setComponent(receiver));
        idle();
        assertFalse(ShadowLog.getLogsForTag("REMOTE MESSAGE:").isEmpty());
    }
}
