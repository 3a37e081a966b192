// Stand-in for the support library's FragmentManager: empty; Glide's classes name it, and the JVM
// needs it when it loads them.
package android.support.v4.app;

public class FragmentManager {
}
