/*
 * Maps the single data-binding layout, item_apie, to its generated binding class and names the
 * variable ids. A view is matched by its layout id first and then by the tag string stored on its
 * root. Dependency mappers are listed so that library bindings also resolve.
 */
package com.zenvaro;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenvaro.databinding.ItemApieBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Root tag that the layout's root view must carry; getDataBinder and getLayoutId both compare
     * against it.
     */
    private static final String TAG_ITEM_APIE = "layout/item_apie_0";

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Any other layout id belongs to some other mapper, so null lets the merged lookup move
        // on.
        if (layoutId != R.layout.item_apie) {
            return null;
        }
        Object tag = view.getTag();
        // An untagged root cannot be matched to a binding class and fails at once instead of
        // returning null.
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        if (TAG_ITEM_APIE.equals(tag)) {
            return new ItemApieBindingImpl(component, view);
        }
        // The right layout with a wrong tag, such as another variant's tag, is reported with the
        // tag it received.
        throw new IllegalArgumentException("The tag for item_apie is invalid. Received: " + tag);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // No merge-root layouts exist here, so binding several root views always yields null.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // Only the exact tag maps to a layout; any other tag, including null, gives 0.
        return TAG_ITEM_APIE.equals(tag) ? R.layout.item_apie : 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Reverses the BR ids, for example 2 gives "apiePackageInfo"; unlisted ids such as 1 give
        // null.
        switch (localId) {
            case BR._all:
                return "_all";
            case BR.apiePackageInfo:
                return "apiePackageInfo";
            case BR.clickListener:
                return "clickListener";
            default:
                return null;
        }
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // The base adapters mapper is returned so that its bindings join the merged lookup.
        List<DataBinderMapper> result = new ArrayList<>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }
}
