// Stand-in for androidx.viewbinding:viewbinding (the view-binding runtime of the Android Gradle
// plugin, served only from Google's repository): the interface the generated *Binding classes implement.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
  View getRoot();
}
