/* Stand-in for androidx.viewbinding (no version of it is served): a binding hands out its layout's root. */
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
