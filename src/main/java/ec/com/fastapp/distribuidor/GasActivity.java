/*
 * Shows one gas request that was handed over in the intent: its id, and its latitude and longitude
 * joined as "lat, lng". The action bar is titled "Solicitud" and has an up arrow, which closes the
 * screen.
 */
package ec.com.fastapp.distribuidor;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.TextView;

/**
 * Shows the gas request whose arrive button was pressed: its id and its location, which arrive in
 * the "id", "lat" and "lng" extras.
 */
public class GasActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gas);

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("Solicitud");
        }

        TextView txtId = (TextView) findViewById(R.id.txt_id);
        TextView txtLocation = (TextView) findViewById(R.id.txt_location);
        // Extras that are missing read as 0, giving "Solicitud: 0"; the doubles print in Java's
        // default form, so -0.18 and -78.48 give "Ubicación: -0.18, -78.48".
        txtId.setText("Solicitud: " + getIntent().getLongExtra("id", 0));
        txtLocation.setText("Ubicación: " + getIntent().getDoubleExtra("lat", 0) + ", " + getIntent().getDoubleExtra("lng", 0));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow only finishes this activity, which returns to whichever screen started it,
        // without navigating to a declared parent.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
