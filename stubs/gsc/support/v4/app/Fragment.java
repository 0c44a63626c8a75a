// Stand-in for the renamed copy of the support library's Fragment: the platform Fragment serves.
package gsc.support.v4.app;

public class Fragment extends android.app.Fragment {
}
