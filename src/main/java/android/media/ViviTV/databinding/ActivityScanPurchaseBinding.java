/*
 * View binding for the purchase screen's layout: it inflates or receives the root and looks up
 * each required child once, so the screen reads fields instead of calling findViewById. inflate
 * always inflates without attaching and adds the root itself when asked; bind checks the ten
 * children in a fixed order and fails on the first one absent. The root must be a LinearLayout,
 * since bind casts it.
 */
package android.media.ViviTV.databinding;

import android.media.ViviTV.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/** Holds the purchase screen's root LinearLayout and the ten children that the screen uses. */
public final class ActivityScanPurchaseBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivLoading;

  @NonNull
  public final ImageView ivQrCode;

  @NonNull
  public final RadioButton rbAliScan;

  @NonNull
  public final RadioButton rbWxScan;

  @NonNull
  public final TextView tvCheck;

  @NonNull
  public final TextView tvHint;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvRefresh;

  @NonNull
  public final TextView tvRemaining;

  @NonNull
  public final TextView tvVipName;

  public ActivityScanPurchaseBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivLoading,
      @NonNull ImageView ivQrCode,
      @NonNull RadioButton rbAliScan,
      @NonNull RadioButton rbWxScan,
      @NonNull TextView tvCheck,
      @NonNull TextView tvHint,
      @NonNull TextView tvPrice,
      @NonNull TextView tvRefresh,
      @NonNull TextView tvRemaining,
      @NonNull TextView tvVipName) {
    this.rootView = rootView;
    this.ivLoading = ivLoading;
    this.ivQrCode = ivQrCode;
    this.rbAliScan = rbAliScan;
    this.rbWxScan = rbWxScan;
    this.tvCheck = tvCheck;
    this.tvHint = tvHint;
    this.tvPrice = tvPrice;
    this.tvRefresh = tvRefresh;
    this.tvRemaining = tvRemaining;
    this.tvVipName = tvVipName;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScanPurchaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and calling addView below keeps inflation and attachment apart; with
    // attachToParent true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.activity_scan_purchase, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScanPurchaseBinding bind(@NonNull View rootView) {
    // Holds the id of the child being looked up, so that after a break it names the missing view.
    int id;
    // A labelled block: each lookup breaks out of it on null, skipping the constructor call and
    // reaching the error below.
    missingId: {
      id = R.id.iv_loading;
      // findChildViewById searches the root's descendants for the id.
      ImageView ivLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivLoading == null) {
        break missingId;
      }

      id = R.id.iv_qr_code;
      ImageView ivQrCode = ViewBindings.findChildViewById(rootView, id);
      if (ivQrCode == null) {
        break missingId;
      }

      id = R.id.rb_ali_scan;
      RadioButton rbAliScan = ViewBindings.findChildViewById(rootView, id);
      if (rbAliScan == null) {
        break missingId;
      }

      id = R.id.rb_wx_scan;
      RadioButton rbWxScan = ViewBindings.findChildViewById(rootView, id);
      if (rbWxScan == null) {
        break missingId;
      }

      id = R.id.tv_check;
      TextView tvCheck = ViewBindings.findChildViewById(rootView, id);
      if (tvCheck == null) {
        break missingId;
      }

      id = R.id.tv_hint;
      TextView tvHint = ViewBindings.findChildViewById(rootView, id);
      if (tvHint == null) {
        break missingId;
      }

      id = R.id.tv_price;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tv_refresh;
      TextView tvRefresh = ViewBindings.findChildViewById(rootView, id);
      if (tvRefresh == null) {
        break missingId;
      }

      id = R.id.tv_remaining;
      TextView tvRemaining = ViewBindings.findChildViewById(rootView, id);
      if (tvRemaining == null) {
        break missingId;
      }

      id = R.id.tv_vip_name;
      TextView tvVipName = ViewBindings.findChildViewById(rootView, id);
      if (tvVipName == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded; the cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new ActivityScanPurchaseBinding((LinearLayout) rootView, ivLoading, ivQrCode, rbAliScan, rbWxScan, tvCheck, tvHint, tvPrice, tvRefresh, tvRemaining, tvVipName);
    }
    // getResourceName gives the full name of the id that failed, in package:type/entry form, e.g.
    // ending in id/iv_qr_code when that view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout that lacks one of the ten children fails here at bind time, and not later when one
    // of the fields is used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
