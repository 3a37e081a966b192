/*
 * Writes five orders for driver d1, one for each status, plus one for driver d2, under deliveries
 * or active_gasrequest. It then opens HistoryActivity or SolicitudesActivity with idDriver d1 and
 * reads the populated rows. History must keep three rows, with their status labels, and show the
 * cancel view only on the ended one. Requests must list three rows, and pressing arrive on a row
 * must start GasActivity with that order's id and location, which GasActivity then displays.
 */
package ec.com.fastapp.distribuidor;

import static ec.com.fastapp.distribuidor.TestSupport.idle;
import static ec.com.fastapp.distribuidor.TestSupport.order;
import static ec.com.fastapp.distribuidor.TestSupport.write;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    /**
     * A base time in epoch milliseconds; order i is written with DAY + i, so each row can be
     * recognised by its id, e.g. k1 has DAY + 1.
     */
    private static final long DAY = 1_500_000_000_000L;

    /** One order of each status for driver d1, and one of another driver. */
    private void writeOrders(String node) {
        String[] statuses = {"ended", "cancel_paid", "cancel_over_time", "canceled", "created"};
        for (int i = 0; i < statuses.length; i++) {
            write(node + "/k" + i, order("d1", statuses[i], DAY + i));
        }
        // Same time as k0 but for driver d2, so it must be filtered out by driver and not by date.
        write(node + "/other", order("d2", "ended", DAY));
    }

    private ListView list(Class<? extends Activity> screen, int listId) {
        Activity activity = Robolectric.buildActivity(screen, new Intent().putExtra("idDriver", "d1")).setup().get();
        idle();
        ListView list = activity.findViewById(listId);
        // populateItems makes the adapter create the row views, so getChildAt returns real rows.
        shadowOf(list).populateItems();
        return list;
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void historyShowsDriversDeliveriesButCanceledAndCreated() {
        writeOrders("deliveries");
        ListView list = list(HistoryActivity.class, R.id.listDelivery);
        assertEquals(3, list.getCount());

        View ended = list.getChildAt(0);
        // The expected date is formatted in the test's default time zone with the same pattern, so
        // the check does not depend on the machine's zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(DAY)), text(ended, R.id.date));
        assertEquals("Desde: Av. Amazonas", text(ended, R.id.origin));
        assertEquals("Distancia: 3 km", text(ended, R.id.distance));
        assertEquals("Estado: Completado", text(ended, R.id.status));
        // Only the ended row shows the cancel view; both cancelled rows hide it with GONE.
        assertEquals(View.VISIBLE, ended.findViewById(R.id.cancel).getVisibility());
        assertEquals("Estado: Cancelado con remuneracion", text(list.getChildAt(1), R.id.status));
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.cancel).getVisibility());
        assertEquals("Estado: Cancelado sobre tiempo espera", text(list.getChildAt(2), R.id.status));
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.cancel).getVisibility());
    }

    @Test
    public void requestsShowDriversRequestsAndArriveOpensGasActivity() {
        writeOrders("active_gasrequest");
        ListView list = list(SolicitudesActivity.class, R.id.listSolicitudes);
        assertEquals(3, list.getCount());

        // The id asserted below shows that this row is the order written with DAY + 1.
        View row = list.getChildAt(1);
        assertEquals("Dirección: Av. Amazonas", text(row, R.id.origin));
        assertEquals("Referencia: Junto al parque", text(row, R.id.reference));
        assertEquals("Número: N34-12", text(row, R.id.number));
        row.findViewById(R.id.button_arrive).performClick();

        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GasActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(DAY + 1, opened.getLongExtra("id", 0));
        // A delta of 0 demands an exact match, since the doubles are written and read back
        // unchanged.
        assertEquals(-0.18, opened.getDoubleExtra("lat", 0), 0);
        assertEquals(-78.48, opened.getDoubleExtra("lng", 0), 0);

        // The same intent is fed to GasActivity to check the text it shows.
        GasActivity gas = Robolectric.buildActivity(GasActivity.class, opened).setup().get();
        assertEquals("Solicitud: " + (DAY + 1), ((TextView) gas.findViewById(R.id.txt_id)).getText().toString());
        assertEquals("Ubicación: -0.18, -78.48", ((TextView) gas.findViewById(R.id.txt_location)).getText().toString());
    }
}
