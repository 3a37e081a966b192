/*
 * Builds an alert dialog whose title is a string resource and whose message is either a string
 * resource or text built at run time, and reports its two buttons to the host. Both factories
 * store their values in the fragment's arguments, so a fragment that is recreated rebuilds the
 * same dialog in onCreateDialog. onAttach runs before onCreateDialog and casts the host context to
 * AppListener. The click handlers then call that listener, and a host that does not implement the
 * interface fails at attach time instead of at the first click.
 */
package ec.com.fastapp.distribuidor.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * A message with a title, an accept and a cancel button, both reported to the host through
 * AppListener.
 */
public class AppDialog extends DialogFragment {
    /* The activity that shows this dialog must implement this interface to receive its buttons. */
    public interface AppListener {
        public void onDialogPositiveClick(DialogFragment dialog);

        public void onDialogNegativeClick(DialogFragment dialog);
    }

    /**
     * Set in onAttach from the host context; it stays null until the fragment is attached.
     */
    AppListener mListener;

    /**
     * Both ints are resource ids: the title is passed to setTitle, and the message is resolved
     * with getString when the dialog is built.
     */
    public static AppDialog newInstance(int title, int message) {
        AppDialog frag = new AppDialog();
        Bundle args = new Bundle();
        args.putInt("title", title);
        args.putInt("message", message);
        frag.setArguments(args);
        return frag;
    }

    /**
     * The message is kept as text, for messages built at run time.
     */
    public static AppDialog newInstance(int title, String message) {
        AppDialog frag = new AppDialog();
        Bundle args = new Bundle();
        args.putInt("title", title);
        // Stored under "messageText", a key apart from "message", so onCreateDialog can tell which
        // factory made the fragment.
        args.putString("messageText", message);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Each factory sets only one of the two message keys; when the "messageText" key is
        // present its text is used as it is, and otherwise the "message" int is resolved as a
        // string resource.
        String message = getArguments().containsKey("messageText") ? getArguments().getString("messageText")
                : getString(getArguments().getInt("message"));

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getArguments().getInt("title"))
                .setMessage(message)
                .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Passes the fragment itself, so a host that shows several of these
                        // dialogs can tell which one was answered.
                        mListener.onDialogPositiveClick(AppDialog.this);
                    }
                })
                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        mListener.onDialogNegativeClick(AppDialog.this);
                    }
                });

        return builder.create();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mListener = (AppListener) context;
        } catch (ClassCastException e) {
            // Rethrown with the context's name in the message, so the failing host is identified
            // when the fragment is attached.
            throw new ClassCastException(context.toString() + " must implement AppListener");
        }
    }
}
