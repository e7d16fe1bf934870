package android.viewbinding;

import android.view.View;

/**
 * Stand-in for the view-binding library (com.android.databinding:viewbinding is not served): the
 * interface that the data-binding runtime's ViewDataBinding implements.
 */
public interface ViewBinding {
    View getRoot();
}
