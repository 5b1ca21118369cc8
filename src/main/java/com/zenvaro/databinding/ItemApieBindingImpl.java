/*
 * Binds one item_apie row: it maps the inflated views into fields, records which variables changed
 * as bits in mDirtyFlags, and on executeBindings pushes the package info into the title, image and
 * two visibilities. Bit 0x1 marks a new package info, 0x2 a new click listener and 0x4 a full
 * refresh. The setters and invalidateAll set bits and request a rebind, and executeBindings takes
 * and clears them under the same lock. Four small listener objects route clicks and radio checks
 * back into the two _internalCallback methods by source id, and those methods read the current
 * variables at event time.
 */
package com.zenvaro.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zenvaro.R;

public class ItemApieBindingImpl extends ItemApieBinding implements com.zenvaro.generated.callback.OnClickListener.Listener, com.zenvaro.generated.callback.OnCheckedChangeListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that have an id but no binding expression are placed by mapBindings into the array
        // at these slots; the constructor reads them back, for example rgPrice from slot 8.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.rlMain, 7);
        sViewsWithIds.put(R.id.rgPrice, 8);
        sViewsWithIds.put(R.id.view, 9);
        sViewsWithIds.put(R.id.standarddis, 10);
        sViewsWithIds.put(R.id.expressddis, 11);
    }
    @NonNull
    private final android.widget.TextView mboundView5;
    private final android.view.View.OnClickListener mCallback4;
    private final android.widget.CompoundButton.OnCheckedChangeListener mCallback2;
    private final android.view.View.OnClickListener mCallback3;
    private final android.widget.CompoundButton.OnCheckedChangeListener mCallback1;
    private long mDirtyFlags = -1L;
    public ItemApieBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Twelve slots cover the bound views at 0 to 6 and the id-only views at 7 to 11.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ItemApieBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[6]
            , (androidx.cardview.widget.CardView) bindings[0]
            , (android.widget.TextView) bindings[11]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.RadioButton) bindings[4]
            , (android.widget.RadioButton) bindings[3]
            , (android.widget.RadioGroup) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[2]
            , (android.view.View) bindings[9]
            );
        // Clears the tags mapBindings used to find each bound view once the lookup is done.
        this.btnBuy.setTag(null);
        this.cardView.setTag(null);
        this.imgApie.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.rbExpress.setTag(null);
        this.rbStandard.setTag(null);
        this.txtApieTitle.setTag(null);
        // Links this binding to the root view so bind and later lookups on that view find it.
        setRootTag(root);
        // listeners
        mCallback4 = new com.zenvaro.generated.callback.OnClickListener(this, 4);
        // Source ids tie each listener to a case in the _internalCallback methods: 1 the standard
        // radio button, 2 the express radio button, 3 the feedback text view, 4 the buy button.
        mCallback2 = new com.zenvaro.generated.callback.OnCheckedChangeListener(this, 2);
        mCallback3 = new com.zenvaro.generated.callback.OnClickListener(this, 3);
        mCallback1 = new com.zenvaro.generated.callback.OnCheckedChangeListener(this, 1);
        // Sets the full-refresh bit so the first executeBindings attaches these listeners and
        // fills every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x4 alone reaches every branch of executeBindings,
                // since 0x4 & 0x5 is nonzero and 0x4 is also tested on its own.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending means any bit was set since the last executeBindings took and zeroed the
            // flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (com.zenvaro.BR.apiePackageInfo == variableId) {
            setApiePackageInfo((com.example.apielib.model.ApiePackageInfo) variable);
        }
        else if (com.zenvaro.BR.clickListener == variableId) {
            setClickListener((com.zenvaro.adapter.OnApieItemInteractionListener) variable);
        }
        else {
            // Unknown ids return false so a caller setting variables generically can tell the id
            // does not belong to this layout.
            variableSet = false;
        }
            return variableSet;
    }

    public void setApiePackageInfo(@Nullable com.example.apielib.model.ApiePackageInfo ApiePackageInfo) {
        this.mApiePackageInfo = ApiePackageInfo;
        synchronized(this) {
            // Marks only the package-info bit; executeBindings tests it through mask 0x5, so a new
            // package info refreshes title, image and visibilities but does not reattach
            // listeners.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(com.zenvaro.BR.apiePackageInfo);
        super.requestRebind();
    }
    public void setClickListener(@Nullable com.zenvaro.adapter.OnApieItemInteractionListener ClickListener) {
        this.mClickListener = ClickListener;
        synchronized(this) {
            // Bit 0x2 is in neither mask 0x5 nor 0x4, so a new listener changes no view; the click
            // callbacks pick up mClickListener when they run. Example: with flags 0x2, 0x2 & 0x5 =
            // 0 and 0x2 & 0x4 = 0, so executeBindings does nothing.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(com.zenvaro.BR.clickListener);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, as the constructor passes a local field count of 0, so
        // there is no field change to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags under the lock so a setter running during the binding sets a
        // fresh bit and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String apiePackageInfoApieTitle = null;
        java.lang.String apiePackageInfoFeedbackStatus = null;
        com.example.apielib.model.ApiePackageInfo apiePackageInfo = mApiePackageInfo;
        com.zenvaro.adapter.OnApieItemInteractionListener clickListener = mClickListener;
        java.lang.String apiePackageInfoApieImage = null;
        boolean apiePackageInfoFeedbackStatusIsEmptyJavaLangStringIsEmpty = false;
        int apiePackageInfoFeedbackStatusIsEmptyViewVISIBLEViewGONE = 0;
        int apiePackageInfoFeedbackStatusIsEmptyViewGONEViewVISIBLE = 0;

        if ((dirtyFlags & 0x5L) != 0) {



                // With a null package info all three strings stay null.
                if (apiePackageInfo != null) {
                    // read apiePackageInfo.apieTitle
                    apiePackageInfoApieTitle = apiePackageInfo.getApieTitle();
                    // read apiePackageInfo.feedbackStatus
                    apiePackageInfoFeedbackStatus = apiePackageInfo.getFeedbackStatus();
                    // read apiePackageInfo.apieImage
                    apiePackageInfoApieImage = apiePackageInfo.getApieImage();
                }


                // read apiePackageInfo.feedbackStatus.isEmpty()
                apiePackageInfoFeedbackStatusIsEmptyJavaLangStringIsEmpty = (apiePackageInfoFeedbackStatus)!= null ? apiePackageInfoFeedbackStatus.isEmpty() : false;
            if((dirtyFlags & 0x5L) != 0) {
                if(apiePackageInfoFeedbackStatusIsEmptyJavaLangStringIsEmpty) {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x20L;
                }
            }


                // read apiePackageInfo.feedbackStatus.isEmpty() ? View.VISIBLE : View.GONE
                apiePackageInfoFeedbackStatusIsEmptyViewVISIBLEViewGONE = ((apiePackageInfoFeedbackStatusIsEmptyJavaLangStringIsEmpty) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read apiePackageInfo.feedbackStatus.isEmpty() ? View.GONE : View.VISIBLE
                apiePackageInfoFeedbackStatusIsEmptyViewGONEViewVISIBLE = ((apiePackageInfoFeedbackStatusIsEmptyJavaLangStringIsEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }

        if ((dirtyFlags & 0x5L) != 0) {

            // Worked cases: status "" gives the buy button VISIBLE and the feedback view GONE;
            // status null or any non-empty text gives the buy button GONE and the feedback view
            // VISIBLE. A null package info leaves status null, so it lands in the second case.
            this.btnBuy.setVisibility(apiePackageInfoFeedbackStatusIsEmptyViewVISIBLEViewGONE);
            // The image string is handed to a binding function from the adapter package; with a
            // null package info it receives null.
            com.zenvaro.adapter.ApieAdapterKt.loadImage(this.imgApie, apiePackageInfoApieImage);
            this.mboundView5.setVisibility(apiePackageInfoFeedbackStatusIsEmptyViewGONEViewVISIBLE);
            // With a null package info the title is set to null text, clearing what the row showed
            // before.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtApieTitle, apiePackageInfoApieTitle);
        }
        // Listeners are attached only on a full refresh; they are fixed objects, so later package
        // info changes need not touch them.
        if ((dirtyFlags & 0x4L) != 0) {

            this.btnBuy.setOnClickListener(mCallback4);
            this.mboundView5.setOnClickListener(mCallback3);
            // A null inverse listener means the checked state is not written back to a variable;
            // the checked callback alone records the choice.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.rbExpress, mCallback2, (androidx.databinding.InverseBindingListener)null);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.rbStandard, mCallback1, (androidx.databinding.InverseBindingListener)null);
        }
    }
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.example.apielib.model.ApiePackageInfo mApiePackageInfo = this.mApiePackageInfo;
        boolean clickListenerJavaLangObjectNull = false;
        boolean clickListenerJavaLangObjectNull1 = false;
        com.zenvaro.adapter.OnApieItemInteractionListener clickListener = mClickListener;



        // Id 3 comes from the feedback text view and id 4 from the buy button; a null click
        // listener makes the click a no-op, and the package info passed on may itself be null.
        switch(sourceId) {
            case 3: {
                // clickListener != null
                clickListenerJavaLangObjectNull1 = (clickListener) != (null);
                if (clickListenerJavaLangObjectNull1) {




                    clickListener.onApieItemFeedbackClicked(mApiePackageInfo);
                }
                break;
            }
            case 4: {
                // clickListener != null
                clickListenerJavaLangObjectNull = (clickListener) != (null);
                if (clickListenerJavaLangObjectNull) {




                    clickListener.onApieItemBuyClicked(mApiePackageInfo);
                }
                break;
            }
        }
    }
    public final void _internalCallbackOnCheckedChanged(int sourceId , android.widget.CompoundButton callbackArg_0, boolean callbackArg_1) {
        // localize variables for thread safety
        boolean apiePackageInfoJavaLangObjectNull = false;
        com.example.apielib.model.ApiePackageInfo mApiePackageInfo = this.mApiePackageInfo;



        switch(sourceId) {
            case 1: {
                // Only the newly checked button acts; the uncheck event from the other button in
                // the group passes false and is ignored.
                if (callbackArg_1) {
                    // apiePackageInfo != null
                    apiePackageInfoJavaLangObjectNull = (mApiePackageInfo) != (null);
                    if (apiePackageInfoJavaLangObjectNull) {




                        // Writes the choice straight into the current package info, so the value
                        // lives on that object, not in this binding; nothing is rebound
                        // afterwards.
                        mApiePackageInfo.setApiePackageType("standard");
                    }
                }
                break;
            }
            case 2: {
                if (callbackArg_1) {
                    apiePackageInfoJavaLangObjectNull = (mApiePackageInfo) != (null);
                    if (apiePackageInfoJavaLangObjectNull) {



                        mApiePackageInfo.setApiePackageType("express");
                    }
                }
                break;
            }
        }
    }
}
