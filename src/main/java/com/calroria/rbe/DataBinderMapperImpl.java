/*
 * Maps the two add-photo layouts to their binding classes and back. getDataBinder needs the layout
 * id and the root view's tag to agree before it builds a binding, and getLayoutId goes from a tag
 * to an id, giving 0 for a tag not listed.
 */
package com.calroria.rbe;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

import com.calroria.rbe.databinding.AddPhotoCarsuffixBinding;
import com.calroria.rbe.databinding.AddPhotoSinglePhotoBinding;

/**
 * The app's binding layouts and their binding classes, as the data-binding compiler generates
 * this mapper. A binding layout's root carries the tag "layout/<name>_0".
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    private static final String CARSUFFER = "layout/layout_addphoto_carsuffer_0";
    private static final String SINGLEPHOTO = "layout/layout_addphoto_singlephoto_0";

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        Object tag = view.getTag();
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        // Example: id layout_addphoto_carsuffer with tag "layout/layout_addphoto_carsuffer_0"
        // gives AddPhotoCarsuffixBinding; the same id with any other tag falls through to the
        // exception below.
        if (layoutId == R.layout.layout_addphoto_carsuffer && CARSUFFER.equals(tag)) {
            return new AddPhotoCarsuffixBinding(component, view);
        }
        if (layoutId == R.layout.layout_addphoto_singlephoto && SINGLEPHOTO.equals(tag)) {
            return new AddPhotoSinglePhotoBinding(component, view);
        }
        if (layoutId == R.layout.layout_addphoto_carsuffer || layoutId == R.layout.layout_addphoto_singlephoto) {
            throw new IllegalArgumentException("The tag for a binding layout is invalid. Received: " + tag);
        }
        // A layout id not listed here gives null, as does every call of the View[] overload.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if (CARSUFFER.equals(tag)) {
            return R.layout.layout_addphoto_carsuffer;
        }
        if (SINGLEPHOTO.equals(tag)) {
            return R.layout.layout_addphoto_singlephoto;
        }
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        // Only id 0 has a name here; every other id gives null.
        return id == 0 ? "_all" : null;
    }
}
