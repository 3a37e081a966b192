/*
 * Shows a summary of a proposed delivery (origin customer, origin address, destination address,
 * distance and total cost) and reports whether the user accepts or cancels. newInstance packs the
 * Delivery into string arguments, and onAttach stores the host as the NewDeliveryListener.
 * onCreateDialog then builds the view and wires the "Aceptar" and "Cancelar" buttons to that
 * listener. onAttach runs before onCreateDialog, so mListener is set by the time a button can be
 * clicked.
 */
package ec.com.fastapp.distribuidor.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import ec.com.fastapp.distribuidor.Models.Delivery;
import ec.com.fastapp.distribuidor.R;

public class NewDeliveryDialog extends DialogFragment {
    /* The activity that creates an instance of this dialog fragment must
 * implement this interface in order to receive event callbacks.
 * Each method passes the DialogFragment in case the host needs to query it. */
    public interface NewDeliveryListener {
        /**
         * Invoked from the "Aceptar" button with this fragment, so the host can read its arguments
         * or dismiss it.
         */
        public void onDialogPositiveClick(DialogFragment dialog);

        /**
         * Invoked from the "Cancelar" button; cancelling with the back key or an outside touch
         * does not reach this method.
         */
        public void onDialogNegativeClick(DialogFragment dialog);
    }

    // Use this instance of the interface to deliver action events
    NewDeliveryListener mListener;

    /**
     * Requires non-null delivery, getOrigin() and getDestination(). Cost and distance are already
     * strings and are shown exactly as given, with no formatting or units added.
     */
    public static NewDeliveryDialog newInstance(Delivery delivery) {
        NewDeliveryDialog frag = new NewDeliveryDialog();
        Bundle args = new Bundle();
        args.putString("originCustomerName", delivery.getOrigin().getContactName());
        args.putString("originAddress", delivery.getOrigin().getAddress());
        args.putString("destinationAddress", delivery.getDestination().getAddress());
        args.putString("deliveryCostTotal", delivery.getCostTotal());
        args.putString("deliveryDistance", delivery.getDistance());

        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Keys must match those written in newInstance; the read order differs from the write
        // order, which does not matter for a Bundle.
        String customerOrigin = getArguments().getString("originCustomerName");
        String addressOrigin = getArguments().getString("originAddress");
        String addressDestination = getArguments().getString("destinationAddress");
        String deliveryDistance = getArguments().getString("deliveryDistance");
        String deliveryCostTotal = getArguments().getString("deliveryCostTotal");
        LayoutInflater inflater = getActivity().getLayoutInflater();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View dialogView = inflater.inflate(R.layout.dialog_delivery, null);

        TextView costumer = (TextView) dialogView.findViewById(R.id.delivery_origin_costumer);
        TextView originAddress = (TextView) dialogView.findViewById(R.id.delivery_origin_address);
        TextView destinationAddress = (TextView) dialogView.findViewById(R.id.delivery_destination_address);
        TextView distance = (TextView) dialogView.findViewById(R.id.delivery_distance);
        TextView costTotal = (TextView) dialogView.findViewById(R.id.delivery_cost_total);

        costumer.setText(customerOrigin);
        originAddress.setText(addressOrigin);
        destinationAddress.setText(addressDestination);
        distance.setText(deliveryDistance);
        costTotal.setText(deliveryCostTotal);

        // Both button listeners dereference mListener, which holds the host activity captured in
        // onAttach.
        builder.setView(dialogView)
                .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // NewDeliveryDialog.this passes the fragment rather than the
                        // DialogInterface, matching the listener signature.
                        mListener.onDialogPositiveClick(NewDeliveryDialog.this);
                    }
                })
                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        mListener.onDialogNegativeClick(NewDeliveryDialog.this);
                    }
                });

        return builder.create();
    }

    @Override
    public void onAttach(Context context) {
        // The supplied context is the host activity, and the cast below succeeds only if that
        // activity implements NewDeliveryListener.
        super.onAttach(context);
        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the NewDeliveryListener so we can send events to the host
            mListener = (NewDeliveryDialog.NewDeliveryListener) context;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(context.toString()
                    + " must implement NewDeliveryListener");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Writes a debug log entry when the framework reports the fragment view as created; it has
        // no other effect.
        Log.d("NewDeliveryDialog", "success");
    }
}
