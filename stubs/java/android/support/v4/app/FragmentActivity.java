// Stand-in for the support library's FragmentActivity: empty; Glide's method signatures name it.
package android.support.v4.app;

public class FragmentActivity {
}
