/*
 * Binds the inflated layout_addphoto_singlephoto view tree to typed fields. bind verifies the
 * root's tag, the constructor maps the views into an array, keeps the root LinearLayout and the
 * LRv view as a ListView, then invalidates everything. The layout has no variables, so setVariable
 * and onFieldChange always return false and executeBindings only clears the dirty flags under the
 * lock. The inflate overloads either go through DataBindingUtil or inflate with no parent and call
 * bind, so each path checks the tag.
 */
package com.calroria.rbe.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.calroria.rbe.R;

public class AddPhotoSinglePhotoBinding extends ViewDataBinding
{
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  public final ListView listView;
  /**
   * Begins with every bit set, so bindings count as pending before the constructor finishes.
   */
  private long mDirtyFlags = -1L;
  private static final SparseIntArray sViewsWithIds;
  private final LinearLayout rootLayout;

  static { sViewsWithIds = new SparseIntArray();

    // R.id.LRv takes slot 1; slot 0 belongs to the root layout.
    sViewsWithIds.put(R.id.LRv, 1);
  }
  public AddPhotoSinglePhotoBinding(android.databinding.DataBindingComponent bindingComponent, View view) { super(bindingComponent, view, 0);
    // Size 2 matches the two mapped views, root and list.
    Object[] bindings = mapBindings(bindingComponent, view, 2, sIncludes, sViewsWithIds);

    this.listView = ((ListView)bindings[1]);
    this.rootLayout = ((LinearLayout)bindings[0]);
    // The layout tag is removed before setRootTag associates this binding with the view.
    this.rootLayout.setTag(null);
    setRootTag(view);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Setting bit 1, the only dirty bit here, and then requesting a rebind schedules
      // executeBindings.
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
      // Zeroing the flags makes hasPendingBindings false until the next invalidateAll.
      this.mDirtyFlags = 0L;
    }
  }
  public static AddPhotoSinglePhotoBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) { return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent()); }


  public static AddPhotoSinglePhotoBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
    return (AddPhotoSinglePhotoBinding)DataBindingUtil.inflate(inflater, R.layout.layout_addphoto_singlephoto, root, attachToRoot, bindingComponent);
  }
  public static AddPhotoSinglePhotoBinding inflate(LayoutInflater inflater) { return inflate(inflater, DataBindingUtil.getDefaultComponent()); }


  public static AddPhotoSinglePhotoBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
    // Inflated without a parent, so the result is detached until a caller adds it.
    return bind(inflater.inflate(R.layout.layout_addphoto_singlephoto, null, false), bindingComponent);
  }
  public static AddPhotoSinglePhotoBinding bind(View view) { return bind(view, DataBindingUtil.getDefaultComponent()); }


  public static AddPhotoSinglePhotoBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
    // A missing or different tag throws, which stops a view from another layout from being cast to
    // these fields.
    if (!"layout/layout_addphoto_singlephoto_0".equals(view.getTag())) {
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new AddPhotoSinglePhotoBinding(bindingComponent, view);
  }
}
