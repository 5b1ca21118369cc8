/*
 * Holds typed references to the views of the item_apie layout and two bindable variables, a
 * package info object and a click listener, for one list item. Callers get an instance through
 * inflate or bind, then set both variables. The concrete subclass implements the setters and turns
 * the stored values into view updates. The getters only return what the last setter stored.
 */
package com.zenvaro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.example.apielib.model.ApiePackageInfo;
import com.zenvaro.R;
import com.zenvaro.adapter.OnApieItemInteractionListener;

/**
 * Each view field is final and assigned once in the constructor, so the views stay fixed for the
 * binding's life; only the two variables below change.
 */
public abstract class ItemApieBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnBuy;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final TextView expressddis;

  @NonNull
  public final ImageView imgApie;

  @NonNull
  public final RadioButton rbExpress;

  @NonNull
  public final RadioButton rbStandard;

  @NonNull
  public final RadioGroup rgPrice;

  @NonNull
  public final ConstraintLayout rlMain;

  @NonNull
  public final TextView standarddis;

  @NonNull
  public final TextView txtApieTitle;

  @NonNull
  public final View view;

  /**
   * Written by the subclass setter and read again at each rebind and at each click, so the latest
   * value is always the one used.
   */
  @Bindable
  protected ApiePackageInfo mApiePackageInfo;

  @Bindable
  protected OnApieItemInteractionListener mClickListener;

  protected ItemApieBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnBuy, CardView cardView, TextView expressddis, ImageView imgApie,
      RadioButton rbExpress, RadioButton rbStandard, RadioGroup rgPrice, ConstraintLayout rlMain,
      TextView standarddis, TextView txtApieTitle, View view) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBuy = btnBuy;
    this.cardView = cardView;
    this.expressddis = expressddis;
    this.imgApie = imgApie;
    this.rbExpress = rbExpress;
    this.rbStandard = rbStandard;
    this.rgPrice = rgPrice;
    this.rlMain = rlMain;
    this.standarddis = standarddis;
    this.txtApieTitle = txtApieTitle;
    this.view = view;
  }

  public abstract void setApiePackageInfo(@Nullable ApiePackageInfo apiePackageInfo);

  @Nullable
  public ApiePackageInfo getApiePackageInfo() {
    return mApiePackageInfo;
  }

  public abstract void setClickListener(@Nullable OnApieItemInteractionListener clickListener);

  @Nullable
  public OnApieItemInteractionListener getClickListener() {
    return mClickListener;
  }

  @NonNull
  public static ItemApieBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Forwards with the default binding component; with attachToRoot false the root only supplies
    // layout parameters and the caller adds the view itself.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemApieBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemApieBinding>inflateInternal(inflater, R.layout.item_apie, root, attachToRoot, component);
  }

  @NonNull
  public static ItemApieBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the root view gets no parent layout
    // parameters until it is added somewhere.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemApieBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ItemApieBinding>inflateInternal(inflater, R.layout.item_apie, null, false, component);
  }

  public static ItemApieBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemApieBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the result to this type; the view passed in must be the root of an item_apie layout
    // for the lookup by this layout id to match.
    return (ItemApieBinding)bind(component, view, R.layout.item_apie);
  }
}
