/*
 * Binds the inflated layout_addphoto_carsuffer view tree to typed fields. bind checks the root
 * view's tag, the constructor maps the views into an array, keeps the root LinearLayout and the
 * pics recycler view, then marks the binding dirty. The layout has no bound variables, so
 * setVariable and onFieldChange always return false and executeBindings only clears the dirty
 * flags. The inflate overloads either let DataBindingUtil inflate and bind, or inflate with no
 * parent and pass the view through bind. Dirty flags are read and written only under the instance
 * lock.
 */
package com.calroria.rbe.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.github.jdsjlzx.recyclerview.LuRecyclerView;
import com.calroria.rbe.R;

public class AddPhotoCarsuffixBinding extends ViewDataBinding
{
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Maps R.id.pics to slot 1 of the bindings array, since slot 0 is taken by the root view.
   */
  private static final SparseIntArray sViewsWithIds;
  public final LuRecyclerView pics;
  /**
   * Starts with every bit set, so a rebind counts as pending even before the constructor's
   * invalidateAll.
   */
  private long mDirtyFlags = -1L;
  private final LinearLayout rootLayout;

  static { sViewsWithIds = new SparseIntArray();

    sViewsWithIds.put(R.id.pics, 1);
  }
  public AddPhotoCarsuffixBinding(android.databinding.DataBindingComponent bindingComponent, View view) { super(bindingComponent, view, 0);
    // Array size 2 covers the root in slot 0 and pics in slot 1.
    Object[] bindings = mapBindings(bindingComponent, view, 2, sIncludes, sViewsWithIds);

    this.rootLayout = ((LinearLayout)bindings[0]);
    this.rootLayout.setTag(null);
    this.pics = ((LuRecyclerView)bindings[1]);
    // Clearing the layout tag first lets setRootTag tie this binding to the root view.
    setRootTag(view);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Bit 1 is the only dirty bit this layout has.
      this.mDirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return this.mDirtyFlags != 0L;
    }
  }

  @Override
  public boolean setVariable(int variableId, Object variable)
  {
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0L;
    synchronized (this)
    {
      dirtyFlags = this.mDirtyFlags;
      // Resetting to zero makes hasPendingBindings return false until the next invalidateAll.
      this.mDirtyFlags = 0L;
    }
  }
  public static AddPhotoCarsuffixBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) { return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent()); }


  public static AddPhotoCarsuffixBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
    return (AddPhotoCarsuffixBinding)DataBindingUtil.inflate(inflater, R.layout.layout_addphoto_carsuffer, root, attachToRoot, bindingComponent);
  }
  public static AddPhotoCarsuffixBinding inflate(LayoutInflater inflater) { return inflate(inflater, DataBindingUtil.getDefaultComponent()); }


  public static AddPhotoCarsuffixBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
    // With a null parent and attachToRoot false, the view is detached and still goes through
    // bind's tag check.
    return bind(inflater.inflate(R.layout.layout_addphoto_carsuffer, null, false), bindingComponent);
  }
  public static AddPhotoCarsuffixBinding bind(View view) { return bind(view, DataBindingUtil.getDefaultComponent()); }


  public static AddPhotoCarsuffixBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
    // Any other tag, including null, throws rather than binding views of a different layout.
    if (!"layout/layout_addphoto_carsuffer_0".equals(view.getTag())) {
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new AddPhotoCarsuffixBinding(bindingComponent, view);
  }
}
