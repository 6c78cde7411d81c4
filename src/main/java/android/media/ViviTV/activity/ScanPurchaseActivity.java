/*
 * Runs a payment screen for a VIP package or a movie: it reads the purchase from the launching
 * intent, asks the server for an order, and shows a QR code to scan. When MainApp.pixPayEnabled is
 * set, a PIX code image is loaded with a 20-minute refresh countdown, and the user confirms
 * payment by hand through the check button, the back-key dialog or a PaymentCodeDialog. Otherwise
 * the WeChat or Alipay radio button that gains focus picks the channel, and its order is polled
 * every 2 s until the server reports it paid. The fields order, payInfo, payDataJson and
 * rawResponse are shared state: the async tasks write them and the helper methods read them. A
 * confirmed purchase is returned to the caller with VodPlayFragment.RESULT_CODE_PURCHASE.
 */
package android.media.ViviTV.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.ViviTV.MainApp;
import android.media.ViviTV.R;
import android.media.ViviTV.databinding.ActivityScanPurchaseBinding;
import android.media.ViviTV.fragmens.VodPlayFragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.ApiUrls;
import unnamed.ConfirmDialog;
import unnamed.HttpClient;
import unnamed.HttpRequest;
import unnamed.HttpResponse;
import unnamed.ImageLoader;
import unnamed.LoadingHelper;
import unnamed.MediaTypes;
import unnamed.NumberUtil;
import unnamed.PayChannel;
import unnamed.PaymentCodeDialog;
import unnamed.PaymentDetail;
import unnamed.PaymentOrder;
import unnamed.PrefsUtil;
import unnamed.PurchaseInfo;
import unnamed.QrCodeGenerator;
import unnamed.RequestBody;
import unnamed.ResponseCallback;
import unnamed.HintToast;
import unnamed.TimeUtil;

/**
 * Focus changes on the two radio buttons switch the channel and request a new order. Clicks drive
 * refresh and check. The key listener passes every key on unhandled.
 */
public class ScanPurchaseActivity extends BaseActivity implements View.OnFocusChangeListener, View.OnClickListener, View.OnKeyListener {
    // lifetime of a loaded PIX payment code
    public static final long REFRESH_WINDOW_MS = 20 * 60 * 1000L;
    // a PIX order can still be paid within this time after its creation
    public static final long PIX_PAY_WINDOW_MS = 30 * 60 * 1000L;
    /**
     * Log tag for the expiry and create-time diagnostics written during a PIX check.
     */
    public static final String PIX_PAY_TAG = "PixPayTime";
    private ActivityScanPurchaseBinding binding;
    /**
     * Used only by queryPixOrders to enqueue its JSON request.
     */
    private final ApiClient apiClient = new ApiClient();
    private String userId;
    private String loginSessionId;
    private String moviePrice;
    private PurchaseInfo purchaseInfo;
    /**
     * The current PIX order, set only when loadPixPayCode succeeds. Refresh, check and cancel all
     * need its code and show an error or do nothing while it is null or has no code.
     */
    private PaymentOrder order;
    /**
     * Holds a PayChannel id. It starts at 0, initView sets WECHAT, focus changes switch it, and
     * loadPixPayCode forces PIXPAY.
     */
    private int payChannel = 0;
    /**
     * Resource id of the radio button that last gained focus.
     */
    private int checkedRadioId;
    /**
     * Sent as "vippackid" or "cardId". It comes from the "purchaseID" extra and is forced to "0"
     * for a movie purchase.
     */
    private String vipPackageId = "";
    private CountDownTimer refreshTimer;
    private CountDownTimer deadlineTimer;
    /**
     * Epoch time at which the PIX image finished loading; the 20-minute refresh window is measured
     * from here.
     */
    private long refreshStartTime;
    private PaymentCodeDialog payDialog;
    /**
     * Data part of the last check response, as JSON text; filled by storePayResponse.
     */
    private String payDataJson;
    /**
     * Whole raw text of the last check response; getPayErrorMessage and getPayResultStatus read
     * its "msg" field.
     */
    private String rawResponse;
    /**
     * payDataJson parsed into PaymentDetail. It is null when the parse fails, so every reader
     * falls back to the JSON text.
     */
    private PaymentDetail payInfo;
    /**
     * Either "VipPackage" or "Movie" from the intent; it may become null, and requestPayOrder then
     * falls back to the VIP default.
     */
    private String payType = "VipPackage";
    private String movieId = "";
    /**
     * Absolute epoch deadline the pay dialog counts down to. Ticks read it rather than a remaining
     * duration, so the display does not drift.
     */
    private long deadlineMillis;
    // The order whose status is polled; an older order's polling ends at its next turn.
    private long pollingOrderId;
    /**
     * Becomes "success" once polling sees order status "2"; finishWithResult returns it under
     * "result" and it stays null otherwise.
     */
    private String resultValue;
    /**
     * True while a refresh timer exists. It stops startRefreshCountdown from creating a second
     * timer until stopRefreshCountdown clears it.
     */
    private boolean refreshing = false;


    /**
     * The session and user ids must be read from preferences before initData, because initData may
     * send the first order request, which uses them.
     */
    private void initView() {
        this.loginSessionId = PrefsUtil.getString(this, "loginSessionId");
        this.userId = PrefsUtil.getString(this,"userId");
        binding.tvRefresh.setOnClickListener(this);
        binding.tvRefresh.setOnKeyListener(this);
        binding.tvCheck.setOnClickListener(this);
        binding.tvCheck.setOnKeyListener(this);
        binding.rbWxScan.setOnFocusChangeListener(this);
        binding.rbAliScan.setOnFocusChangeListener(this);
        // Making the WeChat button focusable lets D-pad focus land on it; that focus gain also
        // triggers a WeChat order request through onFocusChange.
        binding.rbWxScan.setFocusable(true);
        binding.rbWxScan.setFocusableInTouchMode(true);
        payChannel = PayChannel.WECHAT.id;
        // Shows the loading animation in ivLoading; setLoadingOnUi later toggles its visibility.
        ImageLoader.with(MainApp.getAppContext()).placeholder(R.drawable.ic_loading_v2).into(binding.ivLoading);
        initData();
    }

    private void initData() {
        // Reads the extras in one place; a missing extra gives null.
        vipPackageId = getIntent().getStringExtra("purchaseID");
        movieId = getIntent().getStringExtra("movieId");
        payType = getIntent().getStringExtra("payType");
        moviePrice = getIntent().getStringExtra("moviePrice");
        purchaseInfo = (PurchaseInfo) getIntent().getSerializableExtra("purchaseInfo");
        // In customer-service-only mode no order is requested; only the price and a contact prompt
        // are shown.
        if (MainApp.customerServiceOnly) {
            showCustomerService();
        } else {
            // A VIP purchase sends movieid "0"; purchaseInfo must be present here because its name
            // is read without a null check.
            if ("VipPackage".equals(payType)) {
                movieId = "0";
                binding.tvPrice.setText(moviePrice);
                binding.tvVipName.setText(purchaseInfo.getName());
            } else {
                // Any payType other than "VipPackage" or "Movie", null included, returns here
                // without requesting an order.
                if (!"Movie".equals(payType)) {
                    return;
                }
                // A movie purchase sends vippackid "0" so that the server sees which target is
                // meant.
                vipPackageId = "0";
            }
            requestPayOrder("");
        }
    }


    /**
     * pixId is the code of a PIX order being replaced, or "" for a fresh one. PIX takes priority
     * over the WeChat and Alipay form flow whenever it is enabled.
     */
    private void requestPayOrder(String pixId) {
        // Reached with null only from the focus and refresh paths, because initData stops earlier
        // on a null payType.
        if (payType == null) {
            payType = "VipPackage";
            movieId = "0";
        }
        // A VIP purchase without a package id stops here with a toast, before any channel is
        // tried.
        if ("VipPackage".equals(payType) && TextUtils.isEmpty(vipPackageId)) {
            HintToast.make(this, getString(R.string.choice_packages_type), Toast.LENGTH_LONG).show();
            return;
        } else if (MainApp.pixPayEnabled) {
            loadPixPayCode(pixId);
        } else {
            // The loader stays visible after a created order until the QR loader for the channel
            // dismisses it.
            LoadingHelper.show(this);
            new AsyncTask<Void, Integer, PaymentOrder>() {
                protected PaymentOrder doInBackground(Void... params) {
                    List<Pair<String, String>> arrayList = new ArrayList();
                    arrayList.add(new Pair<>("loginsessionid", ScanPurchaseActivity.this.loginSessionId));
                    arrayList.add(new Pair<>("devicetype", "Android_Land"));
                    arrayList.add(new Pair<>("userid", ScanPurchaseActivity.this.userId));
                    arrayList.add(new Pair<>("targettype", ScanPurchaseActivity.this.payType));
                    arrayList.add(new Pair<>("movieid", ScanPurchaseActivity.this.movieId));
                    arrayList.add(new Pair<>("vippackid", ScanPurchaseActivity.this.vipPackageId));
                    try {
                        HttpResponse response = HttpClient.postForm(ApiUrls.createOrderUrl(), arrayList);
                        if (response == null) {
                            return null;
                        }
                        JSONObject data = new JSONObject(response.getBody(null));
                        // Only status "1" counts as created, and the whole JSON is mapped onto
                        // PaymentOrder. Any other status, a null response or an exception yields
                        // null.
                        if ("1".equals(data.getString("status"))) {
                            return (PaymentOrder) new Gson().fromJson(data.toString(), PaymentOrder.class);
                        }
                        return null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                // Runs on the UI thread. A null order dismisses the loader and shows the failure
                // toast.
                protected void onPostExecute(PaymentOrder result) {
                    if (result == null) {
                        LoadingHelper.dismiss();
                        HintToast.make(ScanPurchaseActivity.this, ScanPurchaseActivity.this.getString(R.string.order_build_fail_try), Toast.LENGTH_LONG).show();
                        return;
                    }
                    // payChannel is read when the task completes, not when it was started, so a
                    // focus change in between decides which QR endpoint is used.
                    if (PayChannel.ALIPAY.id == ScanPurchaseActivity.this.payChannel) {
                        ScanPurchaseActivity.this.loadAlipayQrCode(result);
                        return;
                    } else if (PayChannel.WECHAT.id == ScanPurchaseActivity.this.payChannel) {
                        ScanPurchaseActivity.this.loadWechatQrCode(result);
                        return;
                    } else {
                        return;
                    }
                }
            }.executeOnExecutor(MainApp.taskExecutor, new Void[0]);
        }
    }

    /**
     * Performs one polling step for a WeChat or Alipay order. Setting pollingOrderId first makes
     * any pending scheduled query for an earlier order end at its next turn.
     */
    public void queryData(final long orderId) {
        this.pollingOrderId = orderId;
        new AsyncTask<Void, Integer, String>() {
            private String orderStatus;

            protected String doInBackground(Void... params) {
                try {
                    List<Pair<String, String>> arrayList = new ArrayList();
                    // The user id travels as "id" here, unlike the "userid" key used by the other
                    // endpoints.
                    arrayList.add(new Pair<>("id", ScanPurchaseActivity.this.userId));
                    arrayList.add(new Pair<>("orderId", String.valueOf(orderId)));
                    HttpResponse response = HttpClient.postForm(ApiUrls.orderStatusUrl(), arrayList);
                    if (response == null) {
                        return null;
                    }
                    JSONObject body = new JSONObject(response.getBody(null));
                    // The status is kept in a task field so onPostExecute can read it alongside
                    // the returned "error" value.
                    this.orderStatus = body.getString("status");
                    return body.getString("error");
                } catch (Exception e) {
                    e.printStackTrace();
                    // An exception returns "" and a null response returns null; either one fails
                    // the "ok" test, so polling stops and that value is shown as a toast.
                    return "";
                }
            }

            protected void onPostExecute(String error) {
                // Traced: error "ok" with status "1" schedules another query in 2 s; error "ok"
                // with status "2" ends polling as a success.
                if (!"ok".equals(error)) {
                    HintToast.make(ScanPurchaseActivity.this, error, Toast.LENGTH_LONG).show();
                } else if (!"2".equals(this.orderStatus)) {
                    ScanPurchaseActivity.this.scheduleOrderQuery(orderId);
                } else {
                    // Records success for finishWithResult; the screen stays open until the user
                    // leaves it.
                    ScanPurchaseActivity.this.resultValue = "success";
                    LoadingHelper.dismiss();
                    HintToast.make(ScanPurchaseActivity.this, ScanPurchaseActivity.this.getString(R.string.success_fulrder_query), Toast.LENGTH_LONG).show();
                }
            }
        }.executeOnExecutor(MainApp.taskExecutor, new Void[0]);
    }

    private void scheduleOrderQuery(long orderId) {
        final long targetOrderId = orderId;
        // Posted on a view so the next query runs on the UI thread after a 2000 ms delay. There is
        // no retry limit; polling ends once a newer order is polled or the screen is destroyed.
        this.binding.tvPrice.postDelayed(new Runnable() {
            public void run() {
                if (targetOrderId == pollingOrderId && !isDestroyed()) {
                    ScanPurchaseActivity.this.queryData(targetOrderId);
                }
            }
        }, 2000);
    }

    /**
     * The deadline timer is cancelled first so that no further tick reaches the dialog. A dismiss
     * failure is swallowed so the field is still cleared; dismissing also fires
     * onPayDialogDismissed, which repeats the same cleanup harmlessly.
     */
    private void dismissPayDialog() {
        if (this.deadlineTimer != null) {
            this.deadlineTimer.cancel();
            this.deadlineTimer = null;
        }
        if (this.payDialog != null) {
            try {
                if (this.payDialog.isShowing()) {
                    this.payDialog.dismiss();
                }
            } catch (Throwable th) {
            }
            this.payDialog = null;
        }
    }

    /**
     * Looks in payInfo first, then "createTime", then "create_time" in the data JSON. For example,
     * data {"create_time":"x"} with no payInfo value gives "x"; when nothing is found the result
     * is null.
     */
    private String getCreateTimeString() {
        String value = null;
        if (this.payInfo != null && !TextUtils.isEmpty(this.payInfo.getCreateTime())) {
            return this.payInfo.getCreateTime();
        }
        if (!TextUtils.isEmpty(this.payDataJson)) {
            JsonObject data = jsonObjectOf(this.payDataJson);
            if (data != null) {
                value = getJsonFieldValue(data, "createTime");
                if (TextUtils.isEmpty(value)) {
                    value = getJsonFieldValue(data, "create_time");
                }
                return value;
            }
        }
        return null;
    }


    /**
     * The order id is posted and the response body is used as-is as QR content.
     */
    private void loadAlipayQrCode(final PaymentOrder paymentOrder) {
        new AsyncTask<Void, Integer, String>() {
            protected String doInBackground(Void... params) {
                List<Pair<String, String>> arrayList = new ArrayList();
                arrayList.add(new Pair<>("appid", PayChannel.ALIPAY.appId));
                arrayList.add(new Pair<>("userid", ScanPurchaseActivity.this.userId));
                arrayList.add(new Pair<>("loginsessionid", ScanPurchaseActivity.this.loginSessionId));
                arrayList.add(new Pair<>("orderid", String.valueOf(paymentOrder.getOrderId())));
                try {
                    HttpResponse response = HttpClient.postForm(ApiUrls.alipayPayUrl(), arrayList);
                    return response == null ? null : response.getBody(null);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            protected void onPostExecute(String qrContent) {
                LoadingHelper.dismiss();
                // An empty or missing body shows the placeholder image and hides the price and
                // hint, so no stale code stays on screen.
                if (TextUtils.isEmpty(qrContent)) {
                    ScanPurchaseActivity.this.binding.ivQrCode.setBackground(ScanPurchaseActivity.this.getResources().getDrawable(R.drawable.icon_generate_scan));
                    ScanPurchaseActivity.this.binding.tvPrice.setVisibility(View.GONE);
                    ScanPurchaseActivity.this.binding.tvHint.setVisibility(View.GONE);
                    HintToast.make(ScanPurchaseActivity.this, ScanPurchaseActivity.this.getString(R.string.order_build_fail_try), Toast.LENGTH_LONG).show();
                    return;
                }
                ScanPurchaseActivity.this.binding.tvHint.setVisibility(View.VISIBLE);
                binding.tvHint.setText(getString(R.string.alipay_scan));
                ScanPurchaseActivity.this.binding.tvPrice.setVisibility(View.VISIBLE);
                binding.tvPrice.setText(moviePrice);
                // Encodes the body into a 300x300 bitmap. Polling starts only after the code is
                // visible.
                BitmapDrawable bitmap = new BitmapDrawable(QrCodeGenerator.generate(qrContent, 300, 300));
                ScanPurchaseActivity.this.binding.ivQrCode.setBackground(bitmap);
                ScanPurchaseActivity.this.queryData(paymentOrder.getOrderId());
            }
        }.executeOnExecutor(MainApp.taskExecutor, new Void[0]);
    }

    /**
     * oldPixId is "" on first load and the previous code on refresh. The WeChat and Alipay buttons
     * are hidden because PIX replaces both.
     */
    private void loadPixPayCode(String oldPixId) {
        this.payChannel = PayChannel.PIXPAY.id;
        binding.rbAliScan.setVisibility(View.GONE);
        binding.rbWxScan.setVisibility(View.GONE);
        setLoadingOnUi(true);
        // A PIX code is requested only when this comparison on moviePrice holds; otherwise only
        // the failure toast is shown.
        if (NumberUtil.compare(moviePrice, 0.00d) >= 0.99) {
            new AsyncTask<Void, Integer, PaymentOrder>() {
                protected PaymentOrder doInBackground(Void... params) {
                    List<Pair<String, String>> arrayList = new ArrayList();
                    arrayList.add(new Pair<>("username", MainApp.getUserName()));
                    arrayList.add(new Pair<>("cardId", vipPackageId));
                    arrayList.add(new Pair<>("oldPixId", oldPixId));
                    // The stored tax number is sent only when one exists in preferences.
                    String depixCpf = PrefsUtil.getString(ScanPurchaseActivity.this, "depixCpf");
                    if (!TextUtils.isEmpty(depixCpf)) {
                        arrayList.add(new Pair<>("endUserTaxNumber", depixCpf));
                    }
                    try {
                        HttpResponse response = HttpClient.postForm(ApiUrls.pixPayUrl(), arrayList);
                        if (response == null) {
                            return null;
                        }
                        JSONObject body = new JSONObject(response.getBody(null));
                        // Success is judged by the status reported on HttpResponse, not by a field
                        // inside the body.
                        if (response.getStatus().equals("success")) {
                            return (PaymentOrder) new Gson().fromJson(body.toString(), PaymentOrder.class);
                        }
                        return null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                protected void onPostExecute(PaymentOrder paymentOrder) {
                    if (paymentOrder == null) {
                        ScanPurchaseActivity.this.setLoadingOnUi(false);
                        HintToast.make(ScanPurchaseActivity.this, ScanPurchaseActivity.this.getString(R.string.get_pay_code_fail), Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Stored so that refresh, check and cancel can use the order code later.
                    order = paymentOrder;
                    if (PayChannel.ALIPAY.id == payChannel) {
                        loadAlipayQrCode(order);
                    } else if (PayChannel.WECHAT.id == payChannel) {
                        loadWechatQrCode(order);
                    } else if (PayChannel.PIXPAY.id == payChannel) {
                        // Loads the server-hosted QR image. On success the window start is reset
                        // and the countdown restarted; stopping first is needed because
                        // startRefreshCountdown returns early while refreshing is true. onError
                        // leaves the spinner shown and starts no countdown.
                        Picasso.with(MainApp.getAppContext()).load(order.getQrUrl()).noFade().placeholder(R.drawable.ic_customer_service).into(binding.ivQrCode, new com.squareup.picasso.Callback() {
                            public void onSuccess() {
                                ScanPurchaseActivity.this.setLoadingOnUi(false);
                                refreshStartTime = System.currentTimeMillis();
                                ScanPurchaseActivity.this.stopRefreshCountdown();
                                ScanPurchaseActivity.this.startRefreshCountdown();
                            }

                            public void onError() {
                            }
                        });
                    }
                }
            }.executeOnExecutor(MainApp.taskExecutor, new Void[0]);
            return;
        }
        HintToast.make(this, getString(R.string.get_pay_code_fail), Toast.LENGTH_LONG).show();
    }

    /**
     * Follows the same path as loadAlipayQrCode but posts to the WeChat endpoint and shows the
     * WeChat hint.
     */
    private void loadWechatQrCode(final PaymentOrder data) {
        new AsyncTask<Void, Integer, String>() {
            protected String doInBackground(Void... params) {
                List<Pair<String, String>> arrayList = new ArrayList();
                arrayList.add(new Pair<>("appid", PayChannel.ALIPAY.appId));
                arrayList.add(new Pair<>("userid", ScanPurchaseActivity.this.userId));
                arrayList.add(new Pair<>("loginsessionid", ScanPurchaseActivity.this.loginSessionId));
                arrayList.add(new Pair<>("orderid", String.valueOf(data.getOrderId())));
                try {
                    HttpResponse response = HttpClient.postForm(ApiUrls.wechatPayUrl(), arrayList);
                    return response == null ? null : response.getBody(null);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            protected void onPostExecute(String result) {
                LoadingHelper.dismiss();
                if (TextUtils.isEmpty(result)) {
                    ScanPurchaseActivity.this.binding.ivQrCode.setBackground(ScanPurchaseActivity.this.getResources().getDrawable(R.drawable.icon_generate_scan));
                    ScanPurchaseActivity.this.binding.tvPrice.setVisibility(View.GONE);
                    ScanPurchaseActivity.this.binding.tvHint.setVisibility(View.GONE);
                    HintToast.make(ScanPurchaseActivity.this, ScanPurchaseActivity.this.getString(R.string.order_build_fail_try), Toast.LENGTH_LONG).show();
                    return;
                }
                binding.tvHint.setVisibility(View.VISIBLE);
                binding.tvHint.setText(getString(R.string.wxpay_scan));
                binding.tvPrice.setVisibility(View.VISIBLE);
                binding.tvPrice.setText(moviePrice);
                BitmapDrawable bitmap = new BitmapDrawable(QrCodeGenerator.generate(result, 300, 300));
                ScanPurchaseActivity.this.binding.ivQrCode.setBackground(bitmap);
                ScanPurchaseActivity.this.queryData(data.getOrderId());
            }
        }.executeOnExecutor(MainApp.taskExecutor, new Void[0]);
    }

    /**
     * Posts to the UI thread so it can be called from any thread.
     */
    private void setLoadingOnUi(final boolean visible) {
        runOnUiThread(new Runnable() {
            public void run() {
                ScanPurchaseActivity.this.binding.ivLoading.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Runs however the dialog closes, including back or an outside touch, so the deadline timer
     * never outlives it.
     */
    private void onPayDialogDismissed(DialogInterface dialogInterface) {
        if (this.deadlineTimer != null) {
            this.deadlineTimer.cancel();
            this.deadlineTimer = null;
        }
        this.payDialog = null;
    }

    /**
     * Runs when the 20-minute window ends and replaces the code with the customer-service image.
     * stopRefreshCountdown resets refreshing so that the next image load can start a new
     * countdown.
     */
    private void expirePayCode() {
        this.binding.tvRemaining.setText(R.string.qr_code_expired);
        Picasso.with(MainApp.getAppContext()).load(R.drawable.ic_customer_service).resize(200, 200).into(this.binding.ivQrCode);
        showQrExpiredToast();
        stopRefreshCountdown();
    }


    /**
     * checkPaymentStatus treats a negative result as an unparsed time.
     */
    private long parseTimeToMillis(String str) {
        return TimeUtil.parseMillis(str);
    }

    /**
     * setResult must run before the screen closes, or the caller never receives the extra.
     */
    private void finishWithResult() {
        Intent result = new Intent();
        result.putExtra("result", resultValue);
        setResult(VodPlayFragment.RESULT_CODE_PURCHASE, result);
        super.onBackPressed();
    }

    private void showCustomerService() {
        binding.tvPrice.setText(moviePrice);
        binding.tvHint.setText(getString(R.string.connect_customer_service));
        binding.ivQrCode.setImageResource(R.drawable.ic_customer_service);
    }

    /**
     * Posts the current code to the cancel endpoint without waiting; the response is only logged.
     * Without an order code it does nothing.
     */
    private void cancelPixPayOnServer() {
        if (order != null && !TextUtils.isEmpty(order.getCode())) {
            new AsyncTask<Void, Integer, PaymentOrder>() {
                protected PaymentOrder doInBackground(Void... params) {
                    List<Pair<String, String>> arrayList = new ArrayList();
                    arrayList.add(new Pair<>("code", order.getCode()));
                    try {
                        HttpResponse response = HttpClient.postForm(ApiUrls.pixCancelUrl(), arrayList);
                        if (response == null) {
                            return null;
                        }
                        Log.d("postPIXPayCancel", response.getBody(null));
                        return null;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                }
            }.executeOnExecutor(MainApp.taskExecutor, new Void[0]);
        }
    }

    /**
     * Starts a manual PIX check, which needs an order with a code. Success updates the user's
     * expiry; otherwise the order's 30-minute window decides whether a countdown dialog appears.
     */
    private void checkPaymentStatus() {
        if (order == null || TextUtils.isEmpty(order.getCode())) {
            Toast.makeText(this, R.string.order_not_exist, Toast.LENGTH_SHORT).show();
            return;
        }
        LoadingHelper.show(this);
        new AsyncTask<Void, Integer, HttpResponse>() {
            protected HttpResponse doInBackground(Void... params) {
                List<Pair<String, String>> form = new ArrayList();
                form.add(new Pair<>("username", MainApp.getUserName()));
                form.add(new Pair<>("cardId", vipPackageId));
                form.add(new Pair<>("code", order.getCode()));
                try {
                    HttpResponse response = HttpClient.postForm(ApiUrls.pixCheckUrl(), form);
                    if (response == null) {
                        return null;
                    }
                    return response;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            protected void onPostExecute(HttpResponse response) {
                LoadingHelper.dismiss();
                if (response == null) {
                    // A null response clears the stored snapshot so that helpers cannot read data
                    // from an earlier check.
                    storePayResponse(null);
                    HintToast.make(ScanPurchaseActivity.this, getString(R.string.order_check_fail), Toast.LENGTH_LONG).show();
                    return;
                }
                storePayResponse(response);
                try {
                    // On success the expiry comes from payInfo, or else from "expired_time" in the
                    // data JSON. If it is missing or cannot be converted by TimeUtil.toLocalYmdHm,
                    // the check reports failure instead.
                    if ("success".equals(getPayResultStatus(response))) {
                        String expiredTimeValue = null;
                        if (payInfo != null && !TextUtils.isEmpty(payInfo.getExpiredTime())) {
                            expiredTimeValue = payInfo.getExpiredTime();
                        } else if (!TextUtils.isEmpty(payDataJson)) {
                            JsonObject dataJson = jsonObjectOf(payDataJson);
                            expiredTimeValue = getJsonFieldValue(dataJson, "expired_time");
                        }
                        if (TextUtils.isEmpty(expiredTimeValue)) {
                            HintToast.make(ScanPurchaseActivity.this, getString(R.string.order_check_fail), Toast.LENGTH_LONG).show();
                            return;
                        }
                        String localExpiredTime = TimeUtil.toLocalYmdHm(expiredTimeValue);
                        if (TextUtils.isEmpty(localExpiredTime)) {
                            HintToast.make(ScanPurchaseActivity.this, getString(R.string.order_check_fail), Toast.LENGTH_LONG).show();
                            return;
                        }
                        Log.d(PIX_PAY_TAG, "expired_time raw=" + expiredTimeValue + " -> localYmdHm=" + localExpiredTime + " tz=" + TimeZone.getDefault().getID());
                        // Stores the converted expiry on the shared user info, then replaces the
                        // pay dialog with the success dialog.
                        MainApp.getUserInfo().setExpiredTime(localExpiredTime);
                        dismissPayDialog();
                        showPaySuccessDialog();
                        return;
                    }
                    // The error text is computed up front but only shown when the create time
                    // cannot be parsed.
                    String errorMsg = getPayErrorMessage();
                    String createTimeValue = getCreateTimeString();
                    long createMillis = parseTimeToMillis(createTimeValue);
                    if (createMillis < 0) {
                        HintToast.make(ScanPurchaseActivity.this, errorMsg, Toast.LENGTH_LONG).show();
                        return;
                    }
                    // For example, createMillis 1,000,000 gives deadline 2,800,000, because the
                    // window is 1,800,000 ms.
                    long deadline = createMillis + PIX_PAY_WINDOW_MS;
                    Log.d(PIX_PAY_TAG, "createTime raw=" + createTimeValue + " parsedMillis=" + createMillis + " deadlineMillis=" + deadline + " deadlineLocal=" + TimeUtil.formatDateTime(deadline) + " tz=" + TimeZone.getDefault().getID());
                    if (System.currentTimeMillis() >= deadline) {
                        HintToast.make(ScanPurchaseActivity.this, getString(R.string.pix_pay_order_window_expired), Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Still within the window, so the dialog is opened or refreshed with a
                    // countdown to the deadline.
                    HintToast.make(ScanPurchaseActivity.this, getString(R.string.pix_pay_check_still_processing), Toast.LENGTH_SHORT).show();
                    scheduleDeadline(deadline);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.executeOnExecutor(MainApp.taskExecutor, new Void[0]);
    }

    /**
     * Tries payInfo's message, then its fallback, then "message" and "error" in the data JSON,
     * then "msg" in the raw text unless it is "fail" or "error". For example, raw {"msg":"fail"}
     * with nothing else falls through to the generic check-failed text.
     */
    private String getPayErrorMessage() {
        String value;
        if (payInfo != null) {
            if (!TextUtils.isEmpty(payInfo.getMessage())) {
                return payInfo.getMessage();
            }
            if (!TextUtils.isEmpty(payInfo.getFallbackMessage())) {
                return payInfo.getFallbackMessage();
            }
        }
        if (!TextUtils.isEmpty(payDataJson)) {
            JsonObject dataJson = jsonObjectOf(payDataJson);
            value = getJsonFieldValue(dataJson, "message");
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
            value = getJsonFieldValue(dataJson, "error");
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        if (!TextUtils.isEmpty(rawResponse)) {
            JsonObject rawDataJson = jsonObjectOf(rawResponse);
            value = getJsonFieldValue(rawDataJson, "msg");
            if (!TextUtils.isEmpty(value) && !"fail".equals(value) && !"error".equals(value)) {
                return value;
            }
        }
        return getString(R.string.order_check_fail);
    }

    /**
     * The status from HttpResponse wins. Otherwise raw "msg" is returned as it stands, even
     * "fail", since callers only compare the result with "success". An empty string is returned
     * when neither exists.
     */
    private String getPayResultStatus(HttpResponse response) {
        String status = response != null ? response.getStatus() : "";
        if (!TextUtils.isEmpty(status)) {
            return status;
        }
        if (!TextUtils.isEmpty(rawResponse)) {
            JsonObject rawDataJson = jsonObjectOf(rawResponse);
            status = getJsonFieldValue(rawDataJson, "msg");
            if (status != null) {
                return status;
            }
        }
        return "";
    }

    /**
     * Builds {"listIds":[code]} for the current order and enqueues it to the order's query URL.
     * The result arrives only through the callback, and order must be non-null.
     */
    private void queryPixOrders(ResponseCallback callback) {
        JSONObject jsonobj = new JSONObject();
        try {
            ArrayList<String> list = new ArrayList<>();
            list.add(String.valueOf(order.getCode()));
            jsonobj.put("listIds", new JSONArray(list));
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        RequestBody body = RequestBody.create(MediaTypes.parse("application/json; charset=utf-8"), jsonobj.toString());
        HttpRequest request = (new HttpRequest.HttpRequestBuilder()).url(order.getQueryUrl()).body(body).build();
        apiClient.newCall(request).enqueue(callback);
    }

    private void showQrExpiredToast() {
        Toast.makeText(MainApp.getAppContext(), "二维码已失效", Toast.LENGTH_SHORT).show();
    }

    /**
     * Confirming the dialog closes the screen and hands the result back.
     */
    private void showPaySuccessDialog() {
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(this).setTitle(R.string.title_dialog_default).setMessage(getString(R.string.pay_success)).setPositiveButton(R.string.ok);
        builder.setPositiveListener(new ConfirmDialog.Listener() {
            public void onClick(ConfirmDialog dialog, View view) {
                finishWithResult();
            }
        });
        builder.create().show();
    }

    /**
     * Deadlines already reached close the dialog and show the window-expired toast. Otherwise a
     * showing dialog is reused; a missing or hidden one is replaced.
     */
    private void scheduleDeadline(long deadline) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        long remaining = deadline - System.currentTimeMillis();
        if (remaining <= 0) {
            dismissPayDialog();
            HintToast.make(this, getString(R.string.pix_pay_order_window_expired), Toast.LENGTH_LONG).show();
            return;
        }
        this.deadlineMillis = deadline;
        if (this.payDialog == null || !this.payDialog.isShowing()) {
            // Clears any hidden dialog and its timer before a new instance takes the field.
            dismissPayDialog();
            this.payDialog = new PaymentCodeDialog(this);
            this.payDialog.listener = new PaymentCodeDialog.Listener() {
                // A check from the dialog that is still pending calls back into scheduleDeadline;
                // the dialog is showing then, so only the countdown is refreshed.
                public void onCheck(PaymentCodeDialog paymentCodeDialog) {
                    checkPaymentStatus();
                }

                public void onClose(PaymentCodeDialog paymentCodeDialog) {
                    finish();
                }

            };
            this.payDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    onPayDialogDismissed(dialog);
                }
            });
            // Content and the countdown are set after show, because updateDialogCountdownInstance
            // does nothing unless the dialog is showing.
            this.payDialog.show();
            this.payDialog.setContent(getString(R.string.confirm_dialog_return), getString(R.string.pix_pay_dialog_check_payment));
            updateDialogCountdownInstance(this.payDialog, this.deadlineMillis);
            startDeadlineCountdown(remaining);
            return;
        }
        updateDialogCountdownInstance(this.payDialog, this.deadlineMillis);
        startDeadlineCountdown(remaining);
    }


    /**
     * Any earlier timer is cancelled so that only one counts down. Each 1000 ms tick redraws the
     * dialog against deadlineMillis.
     */
    private void startDeadlineCountdown(long durationMillis) {
        if (this.deadlineTimer != null) {
            this.deadlineTimer.cancel();
            this.deadlineTimer = null;
        }
        this.deadlineTimer = new CountDownTimer(durationMillis, 1000) {
            public void onTick(long millisUntilFinished) {
                updateDialogCountdownInstance(payDialog, deadlineMillis);
            }

            public void onFinish() {
                dismissPayDialog();
                HintToast.make(ScanPurchaseActivity.this, getString(R.string.pix_pay_order_window_expired), Toast.LENGTH_LONG).show();
            }
        }.start();
    }

    /**
     * Remaining time is 1,200,000 ms minus the time since refreshStartTime; a code loaded 5
     * minutes ago gets 900,000 ms.
     */
    public void startRefreshCountdown() {
        if (this.refreshing) {
            return;
        }
        this.refreshing = true;
        long remaining = REFRESH_WINDOW_MS - (System.currentTimeMillis() - this.refreshStartTime);
        // The window is already over, so the code expires at once; expirePayCode then clears
        // refreshing again.
        if (remaining <= 0) {
            expirePayCode();
            return;
        }
        this.refreshTimer = new CountDownTimer(remaining, 1000) {
            public void onFinish() {
                expirePayCode();
            }

            public void onTick(long millisUntilFinished) {
                // For example, millisUntilFinished 754,300 gives 754 s, shown as 12 minutes 34
                // seconds.
                long totalSeconds = millisUntilFinished / 1000;
                long minutes = totalSeconds / 60;
                long seconds = totalSeconds % 60;
                String formatted = String.format(getString(R.string.pay_remaining), new Object[]{Long.valueOf(minutes), Long.valueOf(seconds)});
                binding.tvRemaining.setText(formatted);
            }
        }.start();
    }

    /**
     * Resets the guard even when no timer exists, so that the next start is never blocked.
     */
    public void stopRefreshCountdown() {
        this.refreshing = false;
        if (this.refreshTimer != null) {
            this.refreshTimer.cancel();
            this.refreshTimer = null;
        }
    }


    /**
     * Keeps the raw text, the data JSON and its parsed form from one check response. Each falls
     * back to an alternative source when empty.
     */
    private void storePayResponse(HttpResponse response) {
        if (response == null) {
            this.rawResponse = null;
            this.payDataJson = null;
            this.payInfo = null;
            return;
        }
        this.rawResponse = response.getRawData();
        if (TextUtils.isEmpty(this.rawResponse)) {
            this.rawResponse = response.getRawDataAlt();
        }
        this.payDataJson = response.getBody(null);
        if (TextUtils.isEmpty(this.payDataJson)) {
            // With no body, the data JSON is taken from the "data" member of the raw text.
            this.payDataJson = extractDataObject(this.rawResponse);
        }
        // Reset before parsing so that a failed parse cannot leave the previous response's details
        // behind.
        this.payInfo = null;
        if (!TextUtils.isEmpty(this.payDataJson)) {
            try {
                this.payInfo = (PaymentDetail) new Gson().fromJson(this.payDataJson, PaymentDetail.class);
            } catch (Throwable th) {
            }
        }
    }

    /**
     * Only a showing dialog is updated, so ticks after a dismissal are harmless.
     */
    private void updateDialogCountdownInstance(PaymentCodeDialog paymentCodeDialog, long deadline) {
        if (paymentCodeDialog != null && paymentCodeDialog.isShowing()) {
            paymentCodeDialog.updateCountdown(deadline);
        }
    }

    /**
     * A "data" object is serialized back to text and a string value is returned as-is; for example
     * {"data":{"a":1}} gives {"a":1}. Anything else, or a missing "data", gives null.
     */
    private static String extractDataObject(String str) {
        JsonObject root = jsonObjectOf(str);
        if (root == null || !root.has("data")) {
            return null;
        }
        try {
            JsonElement data = root.get("data");
            if (data.isJsonObject()) {
                return data.getAsJsonObject().toString();
            }
            if (data.isJsonPrimitive() && data.getAsJsonPrimitive().isString()) {
                return data.getAsString();
            }
        } catch (Throwable th) {
        }
        return null;
    }

    /**
     * Returns null for empty input, for a top-level value that is not an object such as an array,
     * and for text that does not parse.
     */
    private static JsonObject jsonObjectOf(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        try {
            JsonElement parsed = new JsonParser().parse(str);
            if (parsed == null || !parsed.isJsonObject()) {
                return null;
            }
            return parsed.getAsJsonObject();
        } catch (Throwable th) {
            return null;
        }
    }

    /**
     * Returns null for a missing key or JSON null. Values whose getAsString throws, such as nested
     * objects, also give null, while numbers come back as text.
     */
    private static String getJsonFieldValue(JsonObject root, String key) {
        if (root == null || !root.has(key) || root.get(key).isJsonNull()) {
            return null;
        }
        try {
            return root.get(key).getAsString();
        } catch (Throwable th) {
            return null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // binding must be set before initView, which reads it for every listener and view.
        binding = ActivityScanPurchaseBinding.inflate(getLayoutInflater(), null, false);
        setContentView(binding.getRoot());
        initBaseView();
        initView();
    }

    /**
     * Refresh swaps in a placeholder, cancels the current PIX order on the server, then requests a
     * new one passing the old code as oldPixId. Refresh is ignored in customer-service-only mode.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_refresh) {
            if (!MainApp.customerServiceOnly) {
                binding.ivQrCode.setImageResource(R.drawable.ic_customer_service);
                // Without an order code there is nothing to replace, so only a failure toast is
                // shown.
                if (this.order == null || TextUtils.isEmpty(this.order.getCode())) {
                    HintToast.make(this, getString(R.string.get_pay_code_fail), Toast.LENGTH_LONG).show();
                    return;
                } else {
                    cancelPixPayOnServer();
                    requestPayOrder(order.getCode());
                }
            } else {
                return;
            }
        } else if (id == R.id.tv_check) {
            checkPaymentStatus();
        }
    }

    /**
     * Timers and the dialog are cleared before super.onDestroy so that no callback touches a
     * destroyed screen; pending polling ends through its isDestroyed check.
     */
    @Override
    public void onDestroy() {
        stopRefreshCountdown();
        dismissPayDialog();
        super.onDestroy();
    }

    /**
     * Each time a radio button gains focus, a new order for that channel is requested; losing
     * focus does nothing. The handler is ignored in customer-service-only mode.
     */
    public void onFocusChange(View v, boolean hasFocus) {
        if (!MainApp.customerServiceOnly) {
            if (v == this.binding.rbWxScan) {
                if (hasFocus) {
                    this.payChannel = PayChannel.WECHAT.id;
                    requestPayOrder("");
                    this.checkedRadioId = R.id.rb_wx_scan;
                }
            } else if (v == this.binding.rbAliScan && hasFocus) {
                this.payChannel = PayChannel.ALIPAY.id;
                requestPayOrder("");
                this.checkedRadioId = R.id.rb_ali_scan;
            }
        }
    }

    /**
     * Returning false leaves the refresh and check buttons' key handling to the default, so the
     * center key still clicks them.
     */
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Back is consumed and replaced by a dialog in which one choice runs checkPaymentStatus and
     * the other finishWithResult; all other keys take the default path.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ConfirmDialog.show(this, R.string.pay_finish, R.string.confirm_dialog_return, R.string.confirm_dialog_ok,
                    (d, w) -> checkPaymentStatus(),
                    (d, w) -> finishWithResult());
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
