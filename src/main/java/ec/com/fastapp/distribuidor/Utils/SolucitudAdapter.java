/*
 * Renders each gas request as a row with its date, address, reference and number, and makes the
 * row's arrive button open GasActivity for that request. The date comes from reading the request
 * id as epoch milliseconds. The click hands over the id and the origin coordinates as intent
 * extras.
 */
package ec.com.fastapp.distribuidor.Utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import ec.com.fastapp.distribuidor.GasActivity;
import ec.com.fastapp.distribuidor.Models.gasrequest;
import ec.com.fastapp.distribuidor.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SolucitudAdapter extends ArrayAdapter<gasrequest>{
    private final Context context;
    private final List<gasrequest> gasrequests;
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public SolucitudAdapter(Context context, List<gasrequest> gasrequests){
        super(context, R.layout.row_solicitud, gasrequests);
        this.context = context;
        this.gasrequests = gasrequests;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and convertView is ignored, so each row gets its own
        // listener bound to its own position.
        final View rowView = inflater.inflate(R.layout.row_solicitud, parent, false);

        TextView date           = (TextView) rowView.findViewById(R.id.date);
        TextView origin         = (TextView) rowView.findViewById(R.id.origin);
        TextView reference      = (TextView) rowView.findViewById(R.id.reference);
        TextView number         = (TextView) rowView.findViewById(R.id.number);
        Button buttonArrive     = (Button) rowView.findViewById(R.id.button_arrive);

        Date tmpDate = new Date(gasrequests.get(position).getId());

        date.setText(format.format(tmpDate));
        origin.setText("Dirección: " + gasrequests.get(position).getOrigin().getAddress());
        reference.setText("Referencia: " + gasrequests.get(position).getOrigin().getReference());
        number.setText("Número: " + gasrequests.get(position).getOrigin().getNumber());
        // The listener captures position and reads the list only when clicked, so it opens
        // whatever request sits at that index at click time.
        buttonArrive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(rowView.getContext(), GasActivity.class);
                i.putExtra("id", gasrequests.get(position).getId());
                i.putExtra("lat",gasrequests.get(position).getOrigin().getLat());
                i.putExtra("lng",gasrequests.get(position).getOrigin().getLng());
                // Logs at error level the origin address followed by the intent's string form, as
                // a trace of what is being launched.
                Log.e("Datos:",gasrequests.get(position).getOrigin().getAddress()+i);
                context.startActivity(i);
            }
        });
        return rowView;
    }

}
