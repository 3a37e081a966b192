/*
 * Lists the gas requests assigned to the driver whose id arrives in the intent extra "idDriver".
 * showDriverRequests runs a one-time query on active_gasrequest filtered by the "driver" child,
 * keeps requests whose status is neither "canceled" nor "created", appends them to listSolicitud
 * and notifies the SolucitudAdapter built over that same list.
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

import ec.com.fastapp.distribuidor.Models.gasrequest;
import ec.com.fastapp.distribuidor.Utils.SolucitudAdapter;

import java.util.ArrayList;
import java.util.List;

public class SolicitudesActivity extends AppCompatActivity {

    private List<gasrequest> listSolicitud;
    private ListView listSolicitudes;
    private SolucitudAdapter adapter;
    private String idDriver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_solicitudes);
        ActionBar actionBar = getSupportActionBar();

        listSolicitud = new ArrayList<gasrequest>();


        if (actionBar != null) {

            //set Back button
            actionBar.setDisplayHomeAsUpEnabled(true);
            //set Title
            actionBar.setTitle("Solicitudes");

        }

        idDriver = getIntent().getStringExtra("idDriver");
        showDriverRequests(idDriver);

        listSolicitudes = (ListView)findViewById(R.id.listSolicitudes);
        // The adapter wraps the same list object the query listener fills, so notifyDataSetChanged
        // shows the added items.
        adapter = new SolucitudAdapter(this,listSolicitud);
        listSolicitudes.setAdapter(adapter);

    }

    private void showDriverRequests(String idDriver) {
        // orderByChild("driver") followed by equalTo matches only requests whose driver value
        // equals idDriver exactly.
        Query requestsQuery = FirebaseDatabase.getInstance().getReference().child("active_gasrequest").orderByChild("driver").equalTo(idDriver);
        ValueEventListener requestsListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                Log.e("DELYVERY DATA22: ", ""+dataSnapshot.getChildrenCount() );
                for (DataSnapshot requestSnapshot: dataSnapshot.getChildren()) {

                    gasrequest auxRequest = requestSnapshot.getValue(gasrequest.class);

                    // For example, "canceled" and "created" requests are dropped, while any other
                    // status is added.
                    if(!auxRequest.getStatus().equals("canceled") &&
                            !auxRequest.getStatus().equals("created"))
                    {
                        listSolicitud.add(auxRequest);
                    }

                }
                adapter.notifyDataSetChanged();

                requestsQuery.removeEventListener(this);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // On a database error only a toast is shown and the list stays empty.
                Toast.makeText(SolicitudesActivity.this, "Error: " + databaseError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        };
        requestsQuery.addListenerForSingleValueEvent(requestsListener);
    }
}
