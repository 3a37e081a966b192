/*
 * Shows one driver's past deliveries in a list. onCreate reads the driver id from the launching
 * intent's "idDriver" extra and starts a one-time database query for that driver's deliveries. It
 * then binds a DeliveryAdapter to the shared listDeliveries. The query callback appends matching
 * deliveries to that same list and tells the adapter to redraw, so the list and the adapter must
 * be the objects the callback sees.
 */
package ec.com.fastapp.distribuidor;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import ec.com.fastapp.distribuidor.Models.Delivery;
import ec.com.fastapp.distribuidor.Utils.DeliveryAdapter;

import java.util.ArrayList;
import java.util.List;

public class HistoryActivity extends AppCompatActivity {

    private String idDriver;
    private DeliveryAdapter adapter;
    private ListView listDelivery;
    private List<Delivery> listDeliveries;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        ActionBar actionBar = getSupportActionBar();
        // Created before the query starts because the callback adds into it and the adapter wraps
        // this same list.
        listDeliveries = new ArrayList<>();

        if ( actionBar != null ) {
            actionBar.setDisplayHomeAsUpEnabled (true);
            actionBar.setTitle ("Historial");
        }

        idDriver = getIntent().getStringExtra("idDriver");

        // The callback uses adapter, which is assigned below, so this relies on the result
        // arriving after onCreate has finished.
        showDriverHistory(idDriver);

        listDelivery = (ListView)findViewById(R.id.listDelivery);
        adapter = new DeliveryAdapter(this, listDeliveries);
        listDelivery.setAdapter(adapter);
    }
    private void showDriverHistory(String idDriver) {

        Query deliveriesQuery = FirebaseDatabase.getInstance().getReference().child("deliveries").orderByChild("driver").equalTo(idDriver);

        ValueEventListener deliveriesListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                Log.e("DELYVERY DATA22: ", ""+dataSnapshot.getChildrenCount());

                for (DataSnapshot deliverySnapshot: dataSnapshot.getChildren()){

                    Delivery auxDelivery = deliverySnapshot.getValue(Delivery.class);

                    // Keeps every status except "canceled" and "created". For example, of three
                    // deliveries with statuses created, canceled and any other value, only the
                    // third is listed.
                    if (!auxDelivery.getStatus().equals("canceled") && !auxDelivery.getStatus().equals("created")) {
                        listDeliveries.add(auxDelivery);
                    }

                }
                // Called once after the loop, so the list redraws a single time with all kept
                // deliveries.
                adapter.notifyDataSetChanged();

                // remove listener
                deliveriesQuery.removeEventListener(this);
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(HistoryActivity.this, "Error: " + databaseError.getMessage(), Toast.LENGTH_SHORT).show();
            }

        };
        deliveriesQuery.addListenerForSingleValueEvent(deliveriesListener);

    }
}
