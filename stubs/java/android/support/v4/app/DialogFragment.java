// Stand-in for the support library's DialogFragment: the platform DialogFragment, shown through
// the platform FragmentManager that AppCompatActivity.getSupportFragmentManager() gives.
package android.support.v4.app;

public class DialogFragment extends android.app.DialogFragment {
}
