/*
 * Shows a read-only dialog with a delivery's origin contact name, address, reference, number and
 * phone, plus the package volume. A Delivery is flattened into string arguments by newInstance,
 * and onCreateDialog reads them back by the same keys and fills the inflated layout. Because the
 * values travel in the argument Bundle, the framework can rebuild the dialog after a configuration
 * change without the Delivery object.
 */
package ec.com.fastapp.distribuidor.Dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ec.com.fastapp.distribuidor.Models.Delivery;
import ec.com.fastapp.distribuidor.R;

public class DeliveryInfoDialog extends DialogFragment {
    /**
     * Requires a non-null delivery whose getOrigin() is non-null, or this throws
     * NullPointerException; null field values are stored as null and later shown as empty text.
     */
    public static DeliveryInfoDialog newInstance(Delivery delivery) {
        DeliveryInfoDialog frag = new DeliveryInfoDialog();
        Bundle args = new Bundle();
        // The key strings here are the only link to onCreateDialog, so renaming one key on either
        // side silently blanks that field.
        args.putString("originCustomerName", delivery.getOrigin().getContactName());
        args.putString("originAddress", delivery.getOrigin().getAddress());
        args.putString("originReference", delivery.getOrigin().getReference());
        args.putString("originNumber", delivery.getOrigin().getNumber());
        args.putString("originCustomerPhone", delivery.getOrigin().getContactNumber());
        args.putString("packageVolume", delivery.getPackageVolume());

        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // getArguments() is null if the fragment was created without newInstance, so every
        // getString call here would throw.
        String originCustomerName = getArguments().getString("originCustomerName");
        String originAddress = getArguments().getString("originAddress");
        String originReference = getArguments().getString("originReference");
        String originNumber = getArguments().getString("originNumber");
        String originCustomerPhone = getArguments().getString("originCustomerPhone");
        String packageVolume = getArguments().getString("packageVolume");

        LayoutInflater inflater = getActivity().getLayoutInflater();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Inflating with a null root is normal for dialog content, because AlertDialog supplies
        // the parent when setView attaches the view.
        View dialogView = inflater.inflate(R.layout.dialog_delivery_info, null);

        LinearLayout layoutPackage = (LinearLayout) dialogView.findViewById(R.id.layout_package);
        TextView txtOriginCustomerName = (TextView) dialogView.findViewById(R.id.delivery_info_origin_customer);
        TextView txtOriginAddress = (TextView) dialogView.findViewById(R.id.delivery_info_origin_address);
        TextView txtOriginReference = (TextView) dialogView.findViewById(R.id.delivery_info_origin_reference);
        TextView txtOriginNumber = (TextView) dialogView.findViewById(R.id.delivery_info_origin_number);
        TextView txtOriginCustomerPhone = (TextView) dialogView.findViewById(R.id.delivery_info_origin_phone);
        TextView txtPackageVolume = (TextView) dialogView.findViewById(R.id.delivery_info_package_volume);

        txtOriginCustomerName.setText(originCustomerName);
        txtOriginAddress.setText(originAddress);
        txtOriginReference.setText(originReference);
        txtOriginNumber.setText(originNumber);
        txtOriginCustomerPhone.setText(originCustomerPhone);
        txtPackageVolume.setText(packageVolume);

        // A null click listener still dismisses the dialog when OK is pressed; no result is
        // reported to the host.
        builder.setView(dialogView)
                .setPositiveButton("OK", null);

        return builder.create();
    }
}
