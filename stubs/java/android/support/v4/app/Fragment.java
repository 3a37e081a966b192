// Stand-in for the support library's Fragment: empty; Glide's method signatures name it.
package android.support.v4.app;

public class Fragment {
}
