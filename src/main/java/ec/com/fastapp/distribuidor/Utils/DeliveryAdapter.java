/*
 * Turns each Delivery into a list row. Every call inflates a fresh row layout, fills in the date,
 * origin address and distance, and picks a status label from the delivery's status string. The
 * date comes from reading the delivery id as epoch milliseconds.
 */
package ec.com.fastapp.distribuidor.Utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ec.com.fastapp.distribuidor.Models.Delivery;
import ec.com.fastapp.distribuidor.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DeliveryAdapter extends ArrayAdapter<Delivery> {
    private final Context context;
    private final List<Delivery> deliveries;
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public DeliveryAdapter(Context context, List<Delivery> deliveries) {
        super(context, R.layout.row_delivery, deliveries);
        this.context = context;
        this.deliveries = deliveries;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never reused, so each call inflates a new row and no text or visibility
        // carries over from a previously shown row.
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View rowView = inflater.inflate(R.layout.row_delivery, parent, false);

        TextView date = (TextView) rowView.findViewById(R.id.date);
        TextView origin = (TextView) rowView.findViewById(R.id.origin);
        TextView distance = (TextView) rowView.findViewById(R.id.distance);
        TextView cancel = (TextView) rowView.findViewById(R.id.cancel);
        TextView status = (TextView) rowView.findViewById(R.id.status);

        // The id doubles as a timestamp: an id of 86400000 is one day after the epoch, which is
        // 1970-01-02 00:00:00 in UTC, shown in the device's time zone.
        Date tmpDate = new Date(deliveries.get(position).getId());

        date.setText(format.format(tmpDate));
        origin.setText("Desde: " + deliveries.get(position).getOrigin().getAddress());
        distance.setText("Distancia: " + deliveries.get(position).getDistance());

        // Any status other than these three leaves the status text and cancel view as the layout
        // defines them, and a null status throws here.
        if (deliveries.get(position).getStatus().equals("ended")) {
            status.setText("Estado: Completado");
        } else if (deliveries.get(position).getStatus().equals("cancel_paid")) {
            cancel.setVisibility(View.GONE);
            status.setText("Estado: Cancelado con remuneracion");
        } else if (deliveries.get(position).getStatus().equals("cancel_over_time")) {
            cancel.setVisibility(View.GONE);
            status.setText("Estado: Cancelado sobre tiempo espera");
        }

        return rowView;
    }
}
