package android.viewbinding;

import android.view.View;

/**
 * The view-binding interface that the data-binding runtime's ViewDataBinding implements; its
 * artifact (com.android.databinding:viewbinding) is not served, so it is written here.
 */
public interface ViewBinding {
    View getRoot();
}
