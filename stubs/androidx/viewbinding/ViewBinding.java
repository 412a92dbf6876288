// Stand-in for androidx.viewbinding.ViewBinding, which no registry here serves: only getRoot,
// the member ActivityMainBinding implements.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
