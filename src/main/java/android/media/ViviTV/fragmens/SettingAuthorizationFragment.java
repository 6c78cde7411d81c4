/*
 * Runs the account sign-in screen for the settings flow. It fills the inputs from saved values and
 * app flags, then checks them when the active button is clicked. It posts MSG_PREPARE, runs
 * doLogin on the shared executor and gets the result back through handler on the main thread. On
 * success that handler stores the account, credentials and agent code globally. The return button
 * and back key then open the home or live-player screen, finish the activity or broadcast an app
 * restart. accountName, password and loginResult are shared between the click handler, the
 * background login and handler, so each must be written before the next stage reads it.
 */
package android.media.ViviTV.fragmens;

import android.content.Intent;
import android.media.ViviTV.MainApp;
import android.media.ViviTV.R;
import android.media.ViviTV.activity.HomeActivity;
import android.media.ViviTV.activity.SettingFragmentActivity;
import android.media.ViviTV.broadcast.UpdateButtonClickReceiver;
import android.media.ViviTV.databinding.SettingLoginBinding;
import android.media.ViviTV.model.persistent.RechargeCardInfo;
import android.media.ViviTV.player.LivePlayer;
import android.media.ViviTV.utils.UiUtils;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;

import unnamed.AccountChecker;
import unnamed.AccountInfo;
import unnamed.AccountCheckTask;
import unnamed.AccountService;
import unnamed.AppInfo;
import unnamed.AppLog;
import unnamed.ConfigManager;
import unnamed.ConfirmDialog;
import unnamed.ErrorMessages;
import unnamed.HintToast;
import unnamed.HttpClient;
import unnamed.HttpResponse;
import unnamed.NetworkInfo;
import unnamed.ApiUrls;
import unnamed.PrefsUtil;
import unnamed.ResUtils;
import unnamed.SessionManager;
import unnamed.SessionUtils;
import unnamed.SettingRouter;
import unnamed.SystemSettings;
import unnamed.TempStore;
import unnamed.TjList;
import unnamed.TrialResult;
import unnamed.TypeItem;

//账号认证
public class SettingAuthorizationFragment extends BaseSlaveFragment implements View.OnClickListener {

    /**
     * Progress codes for handler: MSG_PREPARE is posted by onClick before the login is queued,
     * MSG_CERTIFY when doLogin starts, and MSG_DONE once loginResult holds the server answer.
     */
    public static final int MSG_PREPARE = 0;
    public static final int MSG_CERTIFY = 1;
    public static final int MSG_DONE = 2;

    /**
     * Runs doLogin on the executor. An exception is printed and swallowed. If it is thrown before
     * MSG_DONE is posted, btnActive stays disabled, because only the MSG_DONE case enables it
     * again.
     */
    public Runnable loginRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                doLogin();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Set by doLogin on the executor thread before MSG_DONE is posted, then read on the main
     * thread by handler and statusWatcher; null until a login has finished or when the service
     * returned none.
     */
    public AccountInfo loginResult;
    /**
     * Trimmed input captured in onClick just before loginRunnable is queued; doLogin sends these
     * two to the service and MSG_DONE saves them only when the result is valid.
     */
    public String accountName;
    public String password;
    /**
     * Read from the "needToHome" intent extra. When false, btnActive shows change_account and an
     * existing account triggers the switch dialog; when true, the return button and back key may
     * open home. It is reset to false before home is launched and after an account switch.
     */
    public boolean needToHome = false;
    /**
     * Intent extra that may be null; while non-empty, refreshAccountViews shows it instead of the
     * computed status. A btnActive click empties it so the login result can show.
     */
    public String statusMsg = "";
    /**
     * Set only after the switch-account dialog is confirmed; together with
     * MainApp.restartOnAccountSwitch it makes the return button and back key send the restart
     * broadcast.
     */
    public boolean restartRequired = false;
    /**
     * Must be set through setLoginMode before onCreateView, which reads it to pick
     * setting_login_nexus; it also relabels btnActive to login and makes a successful login press
     * return at once.
     */
    public boolean loginMode = false;
    public boolean passwordVisible = false;
    /**
     * Created in initViews; clearSessionState dereferences it, so it needs the view to have been
     * built first.
     */
    public SessionManager sessionManager;
    /**
     * Only assigned when setupUpdateButton shows the update button; onDestroy hands it to
     * unregister even when it is still null.
     */
    public UpdateButtonClickReceiver updateReceiver;
    /**
     * Shared app executor that runs the login runnable, the trial-account task and the contact
     * download.
     */
    public ExecutorService executor = MainApp.taskExecutor;
    public SettingLoginBinding binding;

    /**
     * Static, so it outlives this fragment; once non-empty, loadContactWay returns without
     * fetching again.
     */
    public static String contactWay;
    /**
     * Armed by MSG_DONE so the refreshAccountViews call that follows moves focus to btnReturn
     * once, for a valid account; the initViews refresh leaves focus alone.
     */
    public boolean focusPending = false;

    /**
     * onCreateView flips both flags when MainApp.loadContactFromServer is set. The contact then
     * comes from the server download instead of ConfigManager.
     */
    public boolean contactLoadEnabled = false;
    public boolean useDefaultContact = true;

    /**
     * Handed over by the previous screen, tjList through TempStore and typeList through the
     * intent, and passed back the same way when home is relaunched.
     */
    public TjList tjList;
    public ArrayList<TypeItem> typeList;

    /**
     * Invoked at the end of every MSG_DONE, whether the login succeeded or not.
     */
    public AuthCallback callback;

    public interface AuthCallback {
        void onAuthFinished();
    }

    /**
     * Tries ResUtils first and falls back to the application context when that is empty. Returns
     * "" if the fallback throws, so status code paths always get a non-null string.
     */
    public final String safeString(@StringRes int resId) {
        String value = ResUtils.getString(this, resId);
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        try {
            return MainApp.getInstance().getString(resId);
        } catch (Exception ignored) {
            return "";
        }
    }

    public void setLoginMode(boolean loginMode) {
        this.loginMode = loginMode;
    }

    public void setCallback(AuthCallback callback) {
        this.callback = callback;
    }

    /**
     * Does nothing while binding or tvState is null, so async callbacks can call it before the
     * view exists.
     */
    public final void showStatusRes(@StringRes int resId) {
        if (binding != null && binding.tvState != null) {
            binding.tvState.setText(resId);
        }
    }

    public final void showStatusText(String text) {
        if (binding != null && binding.tvState != null) {
            binding.tvState.setText(text);
        }
    }

    /**
     * Status code 4 gets the active background and any other code the inactive one; a null result
     * leaves the current background as it is.
     */
    public static void updateStatusBackground(AccountInfo loginResult, SettingLoginBinding binding) {
        if (loginResult == null) {

            return;
        }

        if (loginResult.getStatusCode() == 4) {
            binding.tvState.setBackgroundResource(R.drawable.bg_account_state_active);
        } else {
            binding.tvState.setBackgroundResource(R.drawable.bg_account_state_active_not);
        }
    }

    /**
     * Confirming clears the global account, recharge cards, saved credentials and five session
     * entries, then empties the inputs and status. After that it relabels btnActive and hides
     * btnReturn. With MainApp.accountInfo now null, the next btnActive click goes straight to
     * login. Cancel only closes the dialog.
     */
    public final void showSwitchAccountDialog() {
        ConfirmDialog.Builder dialogBuilder = new ConfirmDialog.Builder(getActivity())
                .setTitle(R.string.title_dialog_default)
                .setMessage(getString(R.string.switch_account_tip))
                .setPositiveButton(R.string.ok)
                .setNegativeButton(R.string.cancel);
        dialogBuilder.setPositiveListener(new ConfirmDialog.Listener() {
            @Override
            public void onClick(ConfirmDialog dialog, View v) {
                MainApp.accountInfo = null;
                MainApp.setRechargeCards(null);
                MainApp.saveAccount("", "");
                clearSessionState();
                binding.etAccount.setText("");
                binding.etPassword.setText("");
                showStatusText("");
                // The default label is set first and replaced by login in login mode, the same
                // rule initViews and refreshAccountViews use when needToHome is true.
                binding.btnActive.setText(ResUtils.getString(SettingAuthorizationFragment.this, R.string.access_authentication_information));
                if (loginMode) {
                    binding.btnActive.setText(ResUtils.getString(SettingAuthorizationFragment.this, R.string.login));
                }
                binding.btnReturn.setVisibility(View.GONE);
                needToHome = false;
                // Marks that the app must restart, which the return button and back key act on
                // when restartOnAccountSwitch is on.
                restartRequired = true;
            }

        });
        ConfirmDialog dialog = dialogBuilder.create();
        dialog.show();
    }

    /**
     * OK opens the system settings screen; the empty negative listener means cancel only dismisses
     * the dialog.
     */
    public final void showSystemSettingDialog() {
        ConfirmDialog dialog = new ConfirmDialog.Builder(getActivity())
                .setMessage(ResUtils.getString(this, R.string.need_open_system_setting))
                .setPositiveButton(R.string.ok)
                .setNegativeButton(R.string.cancel)
                .setPositiveListener(new ConfirmDialog.Listener() {
                   @Override
                   public void onClick(ConfirmDialog dialog, View v) {
                       SystemSettings.openSystemSettings(getActivity(), null);
                   }

               })
               .setNegativeListener(new ConfirmDialog.Listener() {
                   @Override
                   public void onClick(ConfirmDialog dialog, View v) {
                   }

               })
               .create();
        dialog.show();
    }

    /**
     * Binds loginResult only when the app has no current session, so an existing session is kept;
     * it runs on the executor thread inside doLogin.
     */
    public final void initSession() {
        if (MainApp.getInstance().getCurrentSession() != null) {
            return;
        }
        SessionUtils.bind(loginResult, true);
    }

    // 认证进度与结果在主线程更新界面
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!isAdded() || binding == null) {
                return;
            } else {
                switch (msg.what) {
                    case MSG_PREPARE:
                        showStatusRes(R.string.prepare_certification);

                        break;

                    case MSG_CERTIFY:
                        showStatusRes(R.string.certification);

                        break;

                    case MSG_DONE:
                        // Set before refreshAccountViews so that call can move focus to btnReturn
                        // for a valid result.
                        focusPending = true;
                        binding.btnActive.setEnabled(true);
                        //账号认证结束,请查看状态信息
                        showStatusText(getLoginStatusMessage(loginResult));
                        refreshAccountViews(loginResult);

                        // On success the order is: notify the app, publish the account globally,
                        // replace recharge cards only when the result carries a list, save the
                        // credentials, then save the agent code when agent-code mode is on.
                        if (loginResult != null && loginResult.isValid()) {
                            // 账号认证成功
                            MainApp.getInstance().onAccountVerified();

                            MainApp.accountInfo = loginResult;
                            List<RechargeCardInfo> rechargeCardInfos = MainApp.accountInfo.getRechargeCards();
                            if (null != rechargeCardInfos) {
                                MainApp.setRechargeCards(rechargeCardInfos);
                            }
                            MainApp.saveAccount(accountName, password);

                            if (MainApp.agentCodeMode) {
                                String agentCode = binding.etAgentCode.getText().toString().trim();
                                MainApp.saveAgentCode(agentCode);
                            }

                            // Both branches reuse the return button handler, which acts on
                            // MainApp.accountInfo just set above and on needToHome.
                            if (loginMode) {
                                onClick(binding.btnReturn);
                            }

                            if (MainApp.returnAfterLogin) {
                                showStatusText(safeString(R.string.login_success));
                                onClick(binding.btnReturn);
                            }
                        }

                        if (callback != null) {
                            callback.onAuthFinished();
                        }

                        break;
                }
            }
        }
    };

    /**
     * Recolors the status background from loginResult each time the watched text changes.
     */
    public TextWatcher statusWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            updateStatusBackground(loginResult, binding);
        }

        @Override
        public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count) {
        }
    };

    // 账号输入框获取焦点
    @Override
    public void requestDefaultFocus() {
        // Puts focus on the account field when the view exists; otherwise nothing happens.
        if (binding != null && binding.etAccount != null) {
            binding.etAccount.requestFocus();
        }
    }

    // Update buttons, accounts and Authentication status
    public final void refreshAccountViews(@Nullable AccountInfo mAccountInfo) {

        // With a null account only the button label, the status text and the button visibility
        // below are updated, and the status and expiry views keep their old text.
        if (mAccountInfo != null) {
            binding.tvAccountStatus.setText(mAccountInfo.getStatusName());

            if (mAccountInfo.isPermanent()) {
                binding.tvExpireDate.setText(R.string.no_expiration_date);
            } else {
                binding.tvExpireDate.setText(mAccountInfo.getExpireDate());
            }

            if (mAccountInfo.isValid() && focusPending) {
                focusPending = false;
                binding.btnReturn.requestFocus();
            }

            // btnReturn is shown for status code 4, but the check further down hides it again when
            // the account is not valid, so it stays visible only for a valid code-4 account.
            if (mAccountInfo.getStatusCode() == 4) {
                binding.btnReturn.setVisibility(View.VISIBLE);
            } else {
                binding.btnReturn.setVisibility(View.GONE);
            }
        }

        if (MainApp.padLayoutEnabled) {
            updateStatusBackground(mAccountInfo, binding);
        }

        String verifyText = ResUtils.getString(this, R.string.access_authentication_information);
        if (loginMode) verifyText = ResUtils.getString(this, R.string.login);
        // change_account when the screen was opened without needToHome, else the verify text, or
        // login in login mode.
        String text = !needToHome ? ResUtils.getString(this, R.string.change_account) : verifyText;

        binding.btnActive.setText(text);
        // The computed status appears only when an account name is saved; with a null account that
        // text comes from getCertFailMessage.
        if (!TextUtils.isEmpty(MainApp.getSavedAccount())) {
            showStatusText(getLoginStatusMessage(mAccountInfo));
        }

        // Written last, so a non-empty statusMsg from the intent wins over the computed status.
        if (null != statusMsg && !statusMsg.isEmpty()) {
            showStatusText(statusMsg);
        }

        if (mAccountInfo == null || !mAccountInfo.isValid()) {
            binding.btnActive.setVisibility(View.VISIBLE);
            binding.btnReturn.setVisibility(View.GONE);
        }
        // An IP access state of 0 raises a long toast on every refresh; the return button refuses
        // to open home in the same state.
        if(mAccountInfo!=null && mAccountInfo.getIpAccessState()==0){
            String hint= getString(R.string.limitChineseLandIPAccess);
            HintToast.make(getActivity(), hint, Toast.LENGTH_LONG).show();
        }
    }


    // Change TextView to android.gravity = "left" (TextView)
    public final void setLeftGravity(TextView tv) {
        if (tv == null) {
            return;
        }
        tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }

    // Set margins and width on child views
    public final void adjustLinearParams(View child, int width) {

        if (child == null) {
            return;
        }

        LinearLayout.LayoutParams lp = (child.getLayoutParams() instanceof LinearLayout.LayoutParams)
                ? (LinearLayout.LayoutParams) child.getLayoutParams()
                : null;

        if (lp != null) {
            lp.leftMargin = 0;
            if (child.getId() == R.id.tv_state) {
                width = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                lp.topMargin = getResources().getDimensionPixelSize(R.dimen.dimen_6dp_sw_320_dp);
            }

            lp.width = width;
            child.setLayoutParams(lp);

        }
    }

    //配置软件更新按钮
    public final void setupUpdateButton() {
        if (MainApp.updateButtonEnabled && getActivity() instanceof SettingFragmentActivity) {
            binding.btnUpdate.setOnClickListener(this);
            updateReceiver = new UpdateButtonClickReceiver(getActivity());
            UpdateButtonClickReceiver.register(getActivity(), updateReceiver);
            binding.layoutUpdate.setVerticalGravity(Gravity.CENTER);
            // 调整布局
            RelativeLayout.LayoutParams lp = (binding.layoutUpdate.getLayoutParams() instanceof RelativeLayout.LayoutParams)
                    ? (RelativeLayout.LayoutParams) binding.layoutUpdate.getLayoutParams()
                    : null;
            if (lp != null) {
                // 距离右边
                lp.rightMargin = getResources().getDimensionPixelOffset(R.dimen.dimen_8dp_sw_320_dp);
                // 距离底部的高度
                lp.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.dimen_4dp_sw_320_dp);
                binding.layoutUpdate.setLayoutParams(lp);
            }
            binding.btnUpdate.setVisibility(View.VISIBLE);
        } else {
            binding.btnUpdate.setVisibility(View.GONE);
        }
    }

    //平板布局调整
    public final void applyTabletLayout() {
        if (MainApp.padLayoutEnabled && getActivity() instanceof SettingFragmentActivity) {
            if (MainApp.hideLeaseVersionRow) {
                // GONE here replaces the INVISIBLE that initViews sets earlier, because initViews
                // calls this method afterwards.
                binding.rowLeaseVersion.setVisibility(View.GONE);
            }

            int valueWidth = getResources().getDimensionPixelSize(R.dimen.dimen_186dp_sw_320_dp);
            binding.sidePanel.setVisibility(View.GONE);

            ViewGroup.LayoutParams layoutParamsWidth = binding.layoutContent.getLayoutParams();
            layoutParamsWidth.width = getResources().getDimensionPixelSize(R.dimen.dimen_20dp_sw_320_dp) + valueWidth;

            if (layoutParamsWidth instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) layoutParamsWidth).addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            }

            binding.layoutContent.setLayoutParams(layoutParamsWidth);

            // 按钮区布局调整
            LinearLayout.LayoutParams lp = (binding.layoutButtons.getLayoutParams() instanceof LinearLayout.LayoutParams)
                    ? (LinearLayout.LayoutParams) binding.layoutButtons.getLayoutParams()
                    : null;
            if (lp != null) {
                lp.gravity = Gravity.LEFT;
                lp.topMargin = getResources().getDimensionPixelSize(R.dimen.dimen_9dp_sw_320_dp);
                binding.layoutButtons.setLayoutParams(lp);

            }

            // 各个布局调整
            LinearLayout[] blockArray = {binding.rowAccount, binding.rowPassword, binding.rowHotelId, binding.rowCurrentStatus,
                    binding.rowVipAddress, binding.rowContactWay, binding.rowSerialNumber, binding.rowLeaseVersion};
            for (LinearLayout block : blockArray) {


                ViewGroup.LayoutParams p = block.getLayoutParams();
                // 调整宽高
                p.height = ViewGroup.LayoutParams.WRAP_CONTENT;

                if (p instanceof LinearLayout.LayoutParams) {
                    ((LinearLayout.LayoutParams) p).topMargin = getResources().getDimensionPixelSize(R.dimen.dimen_6dp_sw_320_dp);
                }
                block.setLayoutParams(p);
                // rl_current_status_wrapper 保持原方向，其余改为纵向
                if (block.getId() != R.id.rl_current_status_wrapper) {
                    block.setOrientation(LinearLayout.VERTICAL);
                }
                if (block.getChildCount() > 0) {
                    // The first child is treated as the row label and the second as its value;
                    // setLeftGravity ignores a non-TextView first child through the null it
                    // receives.
                    TextView gravityTv = block.getChildAt(0) instanceof TextView ? (TextView) block.getChildAt(0) : null;
                    setLeftGravity(gravityTv);
                }
                if (block.getChildCount() >= 2) {
                    adjustLinearParams(block.getChildAt(1), valueWidth);
                }
            }

        }
    }

    //加载合作伙伴联系方式
    public final void loadContactWay() {

        if (!contactLoadEnabled || !TextUtils.isEmpty(contactWay)) {
            return;
        }
        new AsyncTask<Void, Integer, String>() {
            @Override
            public String doInBackground(Void... params) {
                String url = String.format(Locale.CHINA, "%sfiles/contact_way.txt", ApiUrls.getBaseUrl());
                HttpResponse response = HttpClient.request(url, false);
                if (response == null) {
                    return null;
                }
                String data = response.getBody("");
                if (response.getCode() == 200) {
                    return !data.isEmpty() ? data : "";
                }
                return "";
            }

            @Override
            public void onPostExecute(String result) {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                contactWay = result;
                binding.tvContactWay.setText(result);
            }
        }.executeOnExecutor(executor);

    }

    /**
     * Dispatches every click this fragment listens to by view id; loginMode and returnAfterLogin
     * also call it directly with btnReturn.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.btn_active) {
            // Cleared so the intent message no longer overrides the status this login will
            // produce.
            statusMsg = "";

            // Without needToHome, an existing account that is restricted, or any account while
            // restartOnAccountSwitch is on, opens the switch dialog instead of logging in.
            if (!needToHome) {
                if (MainApp.accountInfo != null && MainApp.accountInfo.isRestricted()) {
                    showSwitchAccountDialog();
                    return;
                }
            }

            if (!needToHome) {
                if (MainApp.accountInfo != null && MainApp.restartOnAccountSwitch) {
                    showSwitchAccountDialog();
                    return;
                }
            }

            accountName = binding.etAccount.getText().toString().trim();
            password = binding.etPassword.getText().toString().trim();
            String hotelCode = binding.etHotelId.getText().toString().trim();


            // In agent-code mode an empty account field requests a trial account with the agent
            // code; on success the trial task fills the fields and clicks btnActive again, which
            // then takes the normal path.
            if (MainApp.agentCodeMode && accountName.isEmpty()) {
                // 未输入账号时用代理商码获取试用账号
                String code = binding.etAgentCode.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    HintToast.make(getActivity(), "请输入代理商码", Toast.LENGTH_SHORT).show();
                    return;
                }
                //试用
                startTrialAccount(code);
                return;
            }

            if (MainApp.hotelIdRequired) {
                // 检查酒店code
                if (TextUtils.isEmpty(hotelCode)) {
                    HintToast.make(getActivity(), getString(R.string.hint_hotel_id), Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            // Compares the stored hotel id with the new one. Stored "A" and entered "B" sets
            // hotel_id_changed to "1", while an empty stored id sets nothing. The new code is
            // saved before the account and password checks, so it is kept even if those checks
            // stop the login.
            String hotelId = PrefsUtil.getString(getActivity(), "hotelId");

            if (!TextUtils.isEmpty(hotelId) && !hotelId.equals(hotelCode)) {
                PrefsUtil.putString(getActivity(), "hotel_id_changed", "1");
            }

            PrefsUtil.putString(getActivity(), "hotelId", hotelCode);
            MainApp.hotelId = hotelCode;

            if (accountName.isEmpty()) {
                String hint= ResUtils.getString(this, R.string.user_accountNameHint);
                HintToast.make(getActivity(), hint, Toast.LENGTH_LONG).show();
                return;
            }

            if (password.isEmpty()) {
                String hint=ResUtils.getString(this, R.string.user_accountPasswordHint);
                HintToast.make(getActivity(), hint, Toast.LENGTH_LONG).show();
                return;
            }

            // The prepare message is posted before the login is queued and the button is disabled,
            // so it cannot start a second login until MSG_DONE enables it again.
            handler.sendEmptyMessage(MSG_PREPARE);
            executor.execute(loginRunnable);
            binding.btnActive.setEnabled(false);
        } else if (id == R.id.btn_return) {
            // Works only when needToHome is set and a valid account exists. IP state 0 shows a
            // toast and stays. A restricted account or clearSessionOnReturn clears the session,
            // logs an event, keeps the screen on and stays. Any other account opens home and then
            // falls through to the restart-or-finish block below.
            if (needToHome && MainApp.accountInfo != null) {
                if (MainApp.accountInfo.isValid()) {
                    if (MainApp.accountInfo.getIpAccessState() == 0) {
                        String hint=getString(R.string.limitChineseLandIPAccess);
                        HintToast.make(getActivity(), hint, Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        if (MainApp.accountInfo.isRestricted() || MainApp.clearSessionOnReturn) {
                            clearSessionState();

                            AppLog.event("K8");
                            UiUtils.setKeepScreenOn(true);
                            return;
                        } else {
                            Intent homeIntent = createHomeIntent();
                            // Home gets the list data back: tjList through TempStore and typeList
                            // as an intent extra.
                            if (tjList != null) {
                                TempStore.getInstance().put("tjlist", tjList);
                                homeIntent.putExtra("typelist", typeList);
                            }
                            needToHome = false;
                            MainApp.forceRefresh = true;
                            startActivity(homeIntent);
                            getActivity().finish();
                            getActivity().overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                        }
                    }
                }
            }
            // The restart broadcast needs both the flag and a confirmed account switch. Otherwise
            // the activity finishes only when needToHome is false, so a needToHome screen without
            // a valid account stays open.
            if (MainApp.restartOnAccountSwitch && restartRequired) {
                Intent intent = new Intent("cn.dolit.ott.RESTART_APP");
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            } else {
                if (!needToHome) {
                    getActivity().finish();
                }
            }
        } else if (id == R.id.btn_trial) {
            // A trial request without an agent code.
            startTrialAccount("");
        } else if (id == R.id.tv_contact_way) {
        } else if (id == R.id.btn_system_setting) {
            showSystemSettingDialog();
        } else if (id == binding.btnUpdate.getId()) {
            SettingRouter.open(getActivity(), true);
        } else if (id == R.id.ib_check_pwd) {
            passwordVisible = !passwordVisible;
            if (passwordVisible) {
                binding.ibCheckPwd.setImageResource(R.drawable.icon_check_pwd_eye_open);
                binding.etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                binding.ibCheckPwd.setImageResource(R.drawable.icon_check_pwd_eye_close);
                binding.etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // Moves the cursor back to the end, since swapping the transformation method resets
            // the selection.
            binding.etPassword.setSelection(binding.etPassword.getText().length());
        }


    }

    /**
     * Clears session entries 1, 5, 2, 3 and 4 in that order; it needs sessionManager, which
     * initViews creates.
     */
    public final void clearSessionState() {
        sessionManager.clear(1);
        sessionManager.clear(5);
        sessionManager.clear(2);
        sessionManager.clear(3);
        sessionManager.clear(4);
    }

    /**
     * The trial button stays disabled while the request runs. A null result shows the failure text
     * with "-1000" appended. Any code other than 0 or -8 shows the server message followed by the
     * code, such as message plus "5". Codes 0 and -8 fill the account and password and click
     * btnActive to log in normally.
     */
    public final void startTrialAccount(final String proxyCode) {
        new AsyncTask<Void, Integer, TrialResult>() {
            @Override
            public void onPreExecute() {
                showStatusRes(R.string.getting_trial_account);
                binding.btnTrial.setEnabled(false);
            }

            @Override
            public TrialResult doInBackground(Void... params) {
                return AccountService.getTrialAccount(getActivity(), proxyCode);
            }

            @Override
            public void onPostExecute(TrialResult data) {
                binding.btnTrial.setEnabled(true);
                if (data == null) {
                    String errMsg = ResUtils.getString(SettingAuthorizationFragment.this, R.string.get_trial_account_failed);
                    showStatusText(errMsg + "-1000");
                    return;
                }
                if (data.getCode() != 0 && data.getCode() != -8) {
                    showStatusText(data.getMessage() + data.getCode());
                    return;
                }
                binding.etAccount.setText(data.getAccount());
                binding.etPassword.setText(data.getPassword());
                binding.btnActive.performClick();
            }


        }.executeOnExecutor(executor);
    }

    // Check local Ip address, mac address and SDK_INT (version)
    public final String buildDeviceInfo() {
        try {
            StringBuilder sb = new StringBuilder();
            String addr = NetworkInfo.isIpv6Preferred() ? NetworkInfo.getIpv6Address(false) : NetworkInfo.getIpv4Address(false);
            if (!TextUtils.isEmpty(addr)) {
                sb.append(String.format(Locale.CHINA, "IP: %s ", addr));
            }

            String mac = NetworkInfo.getWifiMac();
            String ethMac = NetworkInfo.getEthernetMac();
            if (!TextUtils.isEmpty(mac) || !TextUtils.isEmpty(ethMac)) {
                sb.append(String.format(Locale.CHINA, "MAC: %s %s ", mac, ethMac));
            }

            sb.append(String.format(Locale.CHINA, "SDK: %d ", Build.VERSION.SDK_INT));
            return sb.toString();
        } catch (Exception ignored) {
            return "";
        }
    }

    /**
     * With error code 0 the generic failure text is used. Otherwise errorDetail is formatted with
     * the activity, or with the application instance when the fragment has no activity.
     */
    public final String getCertFailMessage() {
        String defaultMsg = safeString(R.string.certification_fail);
        if (AccountService.getErrorCode() == 0) {
            return defaultMsg;
        } else {
            return ErrorMessages.format(AccountService.errorDetail, getActivity() != null ? getActivity() : MainApp.getInstance());
        }
    }

    // Check status message
    public final String getLoginStatusMessage(@Nullable AccountInfo mAccountInfo) {
        if (mAccountInfo == null) {
            return getCertFailMessage();
        }

        String text = safeString(R.string.loginValid_unknownError);

        switch (mAccountInfo.getStatusCode()) {
            case -1:
            case -2:
                text = safeString(R.string.loginValid_localError);
                break;
            case -3:
            case 2:
                text = safeString(R.string.loginValid_serverError);
                break;
            case 0:
                text = safeString(R.string.loginValid_userNameNoExist);
                break;
            case 6:
                text = safeString(R.string.loginValid_serverOperateFail);
                break;
            case 3:
                text = safeString(R.string.loginValid_expired);
                break;
            case 12:
                return String.format(Locale.CHINA, "%s(%d)", safeString(R.string.loginValid_userNameNoExist), -1020);
            case 8:
                // 未付费
                if(MainApp.showNoPayedText)
                    text = safeString(R.string.loginValid_noPayed);
                else
                    text = safeString(R.string.not_certified);
                break;
            case 10:
                text = safeString(R.string.device_login_at_same_time_exceed);
                break;
            case 1:
                text = safeString(R.string.loginValid_passwordError);
                break;
            case 7:
                text = safeString(R.string.loginValid_noUserNameOrNoPassword);
                break;
            case 11:
                text = safeString(R.string.account_forbidden);
                break;
            case 4:
                // 账号成功
                if (MainApp.showCertifiedText) {
                    return safeString(R.string.certified);
                }   else {
                    return safeString(R.string.effective);
                }
            case 5:
                // 账号被占用
                if(MainApp.sameTimeLoginLimitTip){
                    text= safeString(R.string.device_login_at_same_time_exceed);
                }else{
                    text = safeString(R.string.loginValid_userNameUsedInOtherDevice);
                }
                break;
            case 9: {
                text = safeString(R.string.loginValid_branchVersionNotMatch);
            }
            break;
            case 14: {
                // The account_using_now text is a format string filled with the configured in-use
                // count.
                text = String.format(Locale.CHINA, safeString(R.string.account_using_now), ConfigManager.get().getAccountInUseCount());
                break;
            }
            default: {
                if (!TextUtils.isEmpty(mAccountInfo.getErrorMessage())) {
                    text = mAccountInfo.getErrorMessage();
                }
            }
        }

        return text;
    }


    /**
     * LivePlayer is the target when MainApp.startWithLivePlayer is set, HomeActivity otherwise;
     * the intent is built from the application context.
     */
    @NonNull
    public final Intent createHomeIntent() {
        Class<?> clazz = MainApp.startWithLivePlayer ? LivePlayer.class : HomeActivity.class;
        return new Intent(MainApp.appContext, clazz);
    }

    /**
     * Restores the data the previous screen handed over; a stored value that is not a TjList
     * becomes null.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        typeList = (ArrayList<TypeItem>) getActivity().getIntent().getSerializableExtra("typelist");
        Object temp = TempStore.getInstance().get("tjlist");
        tjList = (temp instanceof TjList) ? (TjList) temp : null;
    }

    /**
     * The server-contact flags must be set before initViews reads useDefaultContact. The
     * needToHome and statusMsg extras are also read first, because initViews and its
     * refreshAccountViews call use them. loadContactWay runs after initViews so a default contact
     * it set can skip the download.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (MainApp.loadContactFromServer) {
            contactLoadEnabled = true;
            useDefaultContact = false;
        }
        View rootView = inflater.inflate(R.layout.setting_login, null);
        if (loginMode) {
            rootView = inflater.inflate(R.layout.setting_login_nexus, null);
        }
        binding = SettingLoginBinding.bind(rootView);
        needToHome = getActivity().getIntent().getBooleanExtra("needToHome", false);
        statusMsg = getActivity().getIntent().getStringExtra("statusMsg");
        // Initialize views
        initViews(rootView);
        loadContactWay();
        setupLongClickLogin();
        return rootView;
    }

    /**
     * Removing pending messages keeps a late MSG_DONE from touching a destroyed view; the update
     * receiver is released here too.
     */
    @Override
    public void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        UpdateButtonClickReceiver.unregister(getActivity(), updateReceiver);
        super.onDestroy();
    }

    /**
     * Builds the screen state: button label, sessionManager, listeners and saved credentials. It
     * then applies the contact, version and serial texts and the row visibility from app flags and
     * ConfigManager. It ends with refreshAccountViews on the global account, and the room label,
     * tablet layout and update button.
     */
    public final void initViews(@NonNull View rootView) {
        String verifyText = ResUtils.getString(this, R.string.access_authentication_information);
        if (loginMode) verifyText = ResUtils.getString(this, R.string.login);
        String text = !needToHome ? ResUtils.getString(this, R.string.change_account) : verifyText;
        binding.btnActive.setText(text);

        sessionManager = SessionManager.create(getActivity());
        binding.btnActive.setOnClickListener(this);
        binding.btnReturn.setOnClickListener(this);
        binding.etAccount.setText(MainApp.getSavedAccount());
        binding.etPassword.setText(MainApp.getSavedPassword());
        binding.btnTrial.setVisibility(View.GONE);
        binding.btnTrial.setOnClickListener(this);
        binding.tvContactWay.setClickable(true);
        binding.tvContactWay.setOnClickListener(this);
        if (useDefaultContact) {
            // Default mode takes the contact from ConfigManager, or "" when there is no config,
            // and stores it in the static field.
            contactWay = ConfigManager.get() != null ? ConfigManager.get().getContactWay() : "";
        }
        
        if (!TextUtils.isEmpty(contactWay)) {
            binding.tvContactWay.setText(contactWay);
        }
        binding.tvLeaseVersion.setText(MainApp.leaseVersion);
        MainApp app = (MainApp) getActivity().getApplicationContext();
        // This second setText replaces the MainApp.leaseVersion text with the value from the
        // application instance.
        binding.tvLeaseVersion.setText(app.getLeaseVersion());
        //显示盒子的序号
        binding.tvSerialNumber.setText(NetworkInfo.getSerialNumber());
        if (MainApp.hideLeaseVersionRow) {
            binding.rowLeaseVersion.setVisibility(View.INVISIBLE);
        }
        if (MainApp.agentCodeMode) {
            binding.rowAgentCode.setVisibility(View.VISIBLE);
            //如果代理商码已有 就不做改变了
            binding.etAgentCode.setEnabled(TextUtils.isEmpty(MainApp.getAgentCode()));
            binding.etAgentCode.setTextColor(getResources().getColor(MainApp.getAgentCode().isEmpty() ? R.color.white : R.color.white_99));
            binding.etAgentCode.setText(MainApp.getAgentCode());
        } else {
            binding.rowAgentCode.setVisibility(View.GONE);
        }
        refreshAccountViews(MainApp.accountInfo);
        binding.btnActive.setOnKeyListener(keyListener);
        binding.etAccount.setOnKeyListener(keyListener);
        binding.etPassword.setOnKeyListener(keyListener);
        // The contact row shows only when login mode does not hide it and the config enables the
        // extra row.
        boolean hideContactRow = (loginMode) && MainApp.hideContactInLoginMode;
        boolean extraRowEnabled = ConfigManager.get().isExtraRowEnabled();
        binding.rowContactWay.setVisibility(hideContactRow ? View.GONE : (extraRowEnabled ? View.VISIBLE : View.GONE));
        boolean vipAddressEnabled = ConfigManager.get().isVipAddressEnabled();
        binding.rowVipAddress.setVisibility(vipAddressEnabled ? View.VISIBLE : View.GONE);
        binding.etHotelId.setText(PrefsUtil.getString(getActivity(), "hotelId"));
        binding.rowHotelId.setVisibility(MainApp.hotelIdRequired ? View.VISIBLE : View.GONE);
        String version = getString(R.string.aboutus_version) + AppInfo.getVersionName(getActivity());
        binding.tvAppVersion.setText(version);
        String buildInfo = buildDeviceInfo();
        binding.tvDeviceInfo.setText(buildInfo);
        binding.btnSystemSetting.setVisibility(MainApp.systemSettingButtonEnabled ? View.VISIBLE : View.GONE);
        binding.btnSystemSetting.setOnClickListener(this);
        if (binding.ibCheckPwd != null) {
            binding.ibCheckPwd.setVisibility(MainApp.passwordToggleEnabled ? View.VISIBLE : View.GONE);
            binding.ibCheckPwd.setOnClickListener(this);
        }
        applyRoomAccountLabel();
        applyTabletLayout();
        setupUpdateButton();
    }

    // Long press login button
    public final void setupLongClickLogin() {
        if (binding.btnActive == null) return;

        binding.btnActive.setOnLongClickListener(new View.OnLongClickListener() {
            public int clickCount = 0;

            @Override
            public boolean onLongClick(View v) {
                clickCount++;

                if (clickCount >= 3) {
                    clickCount = 0; // reset

                    String username = binding.etAccount.getText().toString().trim();
                    String password = binding.etPassword.getText().toString().trim();
                    new AccountCheckTask(getActivity(), username, password).executeOnExecutor(MainApp.taskExecutor);
                }
                return true;
            }
        });
    }

    /**
     * Swaps in the room-account label and hint only for version type 3, and only when
     * keepAccountLabel is off.
     */
    public final void applyRoomAccountLabel() {
        if (MainApp.getVersionType() != 3) return;

        if (MainApp.keepAccountLabel) return;
        binding.tvAccountLabel.setText(R.string.room_account);
        binding.etAccount.setHint(R.string.hint_room_account);
    }

    /**
     * Method that runs on background thread (executor)
     */
    public final void doLogin() {
        handler.sendEmptyMessage(MSG_CERTIFY);
        AccountInfo mAccountInfo = AccountService.login(getActivity(), ApiUrls.getBaseUrl(), true, accountName, password);
        loginResult = mAccountInfo;
        initSession();

        // Update UI on main thread
        handler.sendEmptyMessage(MSG_DONE);
    }

    /**
     * Handles only the back key. When needToHome is set and the current account passes
     * AccountChecker, home is opened and the key consumed. Otherwise it may send the restart
     * broadcast and returns false, so normal back handling still runs.
     */
    public boolean handleBackKey(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (needToHome && MainApp.accountInfo != null && AccountChecker.check(MainApp.accountInfo)) {

                Intent homeIntent = createHomeIntent();
                if (tjList != null) {
                    TempStore.getInstance().put("tjlist", tjList);
                    homeIntent.putExtra("typelist", typeList);
                }
                needToHome = false;
                MainApp.forceRefresh = true;
                startActivity(homeIntent);
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                return true;
            }
            if (MainApp.restartOnAccountSwitch && restartRequired) {
                // 发送重启登录广播
                Intent intent = new Intent("cn.dolit.ott.RESTART_APP");
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            }
        }
        return false;
    }

}
