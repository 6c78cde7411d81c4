/*
 * Binds the login or account settings layout, in either variant, to thirty-two required views.
 * Unlike the other bindings it has no inflate: callers inflate one of the two layouts themselves
 * and pass its root to bind, whose private constructor looks up every view through required. The
 * root is never cast, so it may be any View type. The first missing id stops construction with a
 * NullPointerException, so both layouts must keep every id used here.
 */
package android.media.ViviTV.databinding;

import android.media.ViviTV.R;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for R.layout.setting_login and R.layout.setting_login_nexus, which hold the same views.
 * Every view is required. Each row is a LinearLayout whose first child is its label.
 */
public final class SettingLoginBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull public final EditText etAccount;
  @NonNull public final EditText etPassword;
  @NonNull public final EditText etHotelId;
  @NonNull public final EditText etAgentCode;
  @NonNull public final Button btnActive;
  @NonNull public final Button btnReturn;
  @NonNull public final Button btnTrial;
  @NonNull public final Button btnUpdate;
  @NonNull public final Button btnSystemSetting;
  @NonNull public final ImageButton ibCheckPwd;
  @NonNull public final TextView tvState;
  @NonNull public final TextView tvAccountStatus;
  @NonNull public final TextView tvExpireDate;
  @NonNull public final TextView tvContactWay;
  @NonNull public final TextView tvLeaseVersion;
  @NonNull public final TextView tvSerialNumber;
  @NonNull public final TextView tvAppVersion;
  @NonNull public final TextView tvDeviceInfo;
  @NonNull public final TextView tvAccountLabel;
  @NonNull public final LinearLayout rowAccount;
  @NonNull public final LinearLayout rowPassword;
  @NonNull public final LinearLayout rowHotelId;
  @NonNull public final LinearLayout rowAgentCode;
  @NonNull public final LinearLayout rowCurrentStatus;
  @NonNull public final LinearLayout rowVipAddress;
  @NonNull public final LinearLayout rowContactWay;
  @NonNull public final LinearLayout rowSerialNumber;
  @NonNull public final LinearLayout rowLeaseVersion;
  @NonNull public final LinearLayout layoutContent;
  @NonNull public final LinearLayout layoutButtons;
  @NonNull public final LinearLayout layoutUpdate;
  @NonNull public final View sidePanel;

  private SettingLoginBinding(@NonNull View rootView) {
    this.rootView = rootView;
    // Lookups run in field order; the first missing id throws, so the fields after it are never
    // looked up.
    etAccount = required(rootView, R.id.et_account);
    etPassword = required(rootView, R.id.et_password);
    etHotelId = required(rootView, R.id.et_hotel_id);
    etAgentCode = required(rootView, R.id.et_agent_code);
    btnActive = required(rootView, R.id.btn_active);
    btnReturn = required(rootView, R.id.btn_return);
    btnTrial = required(rootView, R.id.btn_trial);
    btnUpdate = required(rootView, R.id.btn_update);
    btnSystemSetting = required(rootView, R.id.btn_system_setting);
    ibCheckPwd = required(rootView, R.id.ib_check_pwd);
    tvState = required(rootView, R.id.tv_state);
    tvAccountStatus = required(rootView, R.id.tv_account_status);
    tvExpireDate = required(rootView, R.id.tv_expire_date);
    tvContactWay = required(rootView, R.id.tv_contact_way);
    tvLeaseVersion = required(rootView, R.id.tv_lease_version);
    tvSerialNumber = required(rootView, R.id.tv_serial_number);
    tvAppVersion = required(rootView, R.id.tv_app_version);
    tvDeviceInfo = required(rootView, R.id.tv_device_info);
    tvAccountLabel = required(rootView, R.id.tv_account_label);
    rowAccount = required(rootView, R.id.row_account);
    rowPassword = required(rootView, R.id.row_password);
    rowHotelId = required(rootView, R.id.row_hotel_id);
    rowAgentCode = required(rootView, R.id.row_agent_code);
    // The status row's id keeps its wrapper name; the tablet layout leaves its orientation.
    rowCurrentStatus = required(rootView, R.id.rl_current_status_wrapper);
    rowVipAddress = required(rootView, R.id.row_vip_address);
    rowContactWay = required(rootView, R.id.row_contact_way);
    rowSerialNumber = required(rootView, R.id.row_serial_number);
    rowLeaseVersion = required(rootView, R.id.row_lease_version);
    layoutContent = required(rootView, R.id.layout_content);
    layoutButtons = required(rootView, R.id.layout_buttons);
    layoutUpdate = required(rootView, R.id.layout_update);
    // Typed as View, so a view of any class with this id satisfies it.
    sidePanel = required(rootView, R.id.side_panel);
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingLoginBinding bind(@NonNull View rootView) {
    // Each call builds a new binding and repeats all thirty-two lookups.
    return new SettingLoginBinding(rootView);
  }

  /**
   * Generic in T, so the field being assigned decides the view type; a view of another class under
   * the id throws ClassCastException at that assignment.
   */
  private static <T extends View> T required(View rootView, int id) {
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      // The full resource name of the failed id goes into the message, so the error names the view
      // the layout lacks.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return view;
  }
}
