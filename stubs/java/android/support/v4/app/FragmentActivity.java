// Stand-in for the support library's FragmentActivity: an empty Activity; Glide's classes name it,
// and the JVM checks that it is a Context when it loads them.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
