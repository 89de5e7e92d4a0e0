package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * Stand-in for AndroidX's view binding type (its artifact is not served by the registries
 * reached here): what every binding class implements.
 */
public interface ViewBinding {
    @NonNull
    View getRoot();
}
