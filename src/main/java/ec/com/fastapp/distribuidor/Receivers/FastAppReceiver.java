/*
 * Writes one fixed error-level log line for every intent it receives, ignoring the intent's action
 * and extras.
 */
package ec.com.fastapp.distribuidor.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class FastAppReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("REMOTE MESSAGE:","JJJJJJJJ");
    }
}
