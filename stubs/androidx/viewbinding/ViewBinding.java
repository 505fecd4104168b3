// Stand-in for androidx view binding (androidx.databinding:viewbinding), which no registry
// serves here: the interface that generated binding classes implement.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
