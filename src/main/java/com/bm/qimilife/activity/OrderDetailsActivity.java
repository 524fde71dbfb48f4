/*
 * Shows one order passed in by intent and offers the actions its state allows. The orderType extra
 * ("1", "2" or "3") sets the button labels and maps each button to a numbered confirm-dialog
 * action. Payment runs on one of two paths. Alipay signs the order locally, pays on a worker
 * thread and posts the result to mHandler as message 1. WeChat posts message 2 to mHandler, which
 * asks the server for prepay data and then hands a PayReq to the WeChat app. Delete and
 * confirm-receipt actions post to the server and close the screen on status "1". Both back paths
 * return RESULT_OK.
 */
package com.bm.qimilife.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bm.qimilife.APP;
import com.bm.qimilife.R;
import com.bm.qimilife.bean.BaseData;
import com.bm.qimilife.bean.OrderBean;
import com.bm.qimilife.bean.Token;
import com.bm.qimilife.bean.WXpayBean;
import com.bm.qimilife.http.ApiClient;
import com.bm.qimilife.http.PicassoFactory;
import com.bm.qimilife.utils.NetworkUtils;
import com.bm.qimilife.utils.ThreadPoolManager;
import com.bm.qimilife.utils.Tools;
import com.bm.qimilife.utils.alipay.PayResult;
import com.bm.qimilife.utils.alipay.PayUtils;
import com.bm.qimilife.views.CustomDialog;
import com.bm.qimilife.views.TabToast;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/***
 * 订单详情
 */
public class OrderDetailsActivity extends BaseActivity implements
        View.OnClickListener {
    private ImageView iv_order_pic;
    private TextView btn_order_cancel_order;
    private TextView btn_order_payment;
    private TextView tv_order_details_pay_nums;
    private TextView tv_order_details_finish_time;
    /**
     * Read once in init from the intent. Every later action (display, payment, delete, confirm)
     * reads its fields.
     */
    private OrderBean orderDetail;
    /**
     * The value "1", "2" or "3" selects the button labels in init and the action codes in onClick.
     */
    private String orderType;

    /**
     * Written by zfbPay on the UI thread before the pay thread starts, and read by payRunnable on
     * that thread.
     */
    private String payInfo;

    /**
     * This runs off the UI thread because PayTask.pay blocks until Alipay returns. The raw result
     * string goes back to the main thread as message what=1.
     */
    Runnable payRunnable = new Runnable() {
        @Override
        public void run() {
            // 构造PayTask 对象
            PayTask alipay = new PayTask(OrderDetailsActivity.this);
            // 调用支付接口，获取支付结果
            String result = alipay.pay(payInfo);
            Message msg = new Message();
            msg.what = 1;
            msg.obj = result;
            mHandler.sendMessage(msg);
        }
    };

    /**
     * Created with the activity, so it runs on the main thread. what=1 carries the Alipay result
     * string, and what=2 carries the WeChat request bundle built in wXPay.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // resultStatus 为“9000”代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        TabToast.makeText(OrderDetailsActivity.this,
                                "支付成功");
                        // The screen closes only on success. The pending and failed outcomes leave
                        // it open so the order can be paid again.
                        finish();
                    } else {
                        // “8000”代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            TabToast.makeText(OrderDetailsActivity.this,
                                    "支付结果确认中");

                        } else {
                            // 其他值判断为支付失败
                            TabToast.makeText(OrderDetailsActivity.this,
                                    "支付失败");

                        }
                    }
                    break;
                case 2:
                    // The bundle holds ip, orderNo, money and body as packed by wXPay.
                    Bundle data = msg.getData();
                    getWXTradeInfo(data);
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        findViews();
        init();
        addListeners();
    }

    @Override
    public void findViews() {
        iv_order_pic = (ImageView) findViewById(R.id.iv_order_pic);
        btn_order_cancel_order = (TextView) findViewById(R.id.btn_order_cancel_order);
        btn_order_payment = (TextView) findViewById(R.id.btn_order_payment);
        tv_order_details_pay_nums = (TextView) findViewById(R.id.tv_order_details_pay_nums);
        tv_order_details_finish_time = (TextView) findViewById(R.id.tv_order_details_finish_time);

    }

    @Override
    public void init() {
        ((TextView) findViewById(R.id.tv_top_title)).setText("订单详情");
        orderDetail = (OrderBean) getIntent().getSerializableExtra(
                "orderDetail");
        orderType = getIntent().getStringExtra("orderType");
        // The intent must carry orderType, because it is compared directly without a null check.
        // Type "1" hides the payment number and completion time but keeps the layout's button
        // texts.
        if (orderType.equals("1")) {
            tv_order_details_pay_nums.setVisibility(View.GONE);
            tv_order_details_finish_time.setVisibility(View.GONE);
        } else if (orderType.equals("2")) {
            btn_order_cancel_order.setText("申请退货");
            // INVISIBLE keeps the button's space in the row so the payment button stays in place.
            // An invisible view also receives no clicks.
            btn_order_cancel_order.setVisibility(View.INVISIBLE);
            btn_order_payment.setText("确认收货");
        } else if (orderType.equals("3")) {
            btn_order_cancel_order.setText("申请退货");
            btn_order_cancel_order.setVisibility(View.INVISIBLE);
            btn_order_payment.setText("删除订单");
        }
        // initData needs the view fields from findViews and the orderDetail read above.
        initData();
    }

    @Override
    public void addListeners() {
        ((ImageView) findViewById(R.id.iv_back_operate))
                .setOnClickListener(this);
        btn_order_payment.setOnClickListener(this);
        btn_order_cancel_order.setOnClickListener(this);
    }

    public void initData() {
        if (orderDetail != null) {
            if (!Tools.isNull(orderDetail.cover)) {
                // An absolute cover URL is loaded as is. A relative one such as "/upload/a.jpg" is
                // prefixed with APP.getServerUrl(). A null or empty cover loads nothing and leaves
                // the layout's image.
                if (orderDetail.cover.startsWith("http")) {
                    PicassoFactory.createPicasso(this)
                            .load(orderDetail.cover)
                            .placeholder(R.drawable.no_img_default_long)
                            .error(R.drawable.no_img_default_long)
                            .into(iv_order_pic);
                } else {
                    PicassoFactory.createPicasso(this)
                            .load(APP.getServerUrl() + orderDetail.cover)
                            .placeholder(R.drawable.no_img_default_long)
                            .error(R.drawable.no_img_default_long)
                            .into(iv_order_pic);
                }
            }

            ((TextView) findViewById(R.id.tv_order_details_money)).setText("订单金额(含运费): ￥ "
                    + orderDetail.money);
            ((TextView) findViewById(R.id.tv_order_details_yunfei)).setText("运费: ￥"
                    + orderDetail.freight);
            ((TextView) findViewById(R.id.tv_order_details_name)).setText("姓名： "
                    + orderDetail.consignee);
            ((TextView) findViewById(R.id.tv_order_details_phone)).setText("手机号码： "
                    + orderDetail.phone);
            ((TextView) findViewById(R.id.tv_order_details_address)).setText("地址： "
                    + orderDetail.address);
            ((TextView) findViewById(R.id.tv_order_name)).setText(orderDetail.title);
            ((TextView) findViewById(R.id.tv_order_colors)).setText(orderDetail.color);
            ((TextView) findViewById(R.id.tv_order_sizes)).setText(orderDetail.size);
            ((TextView) findViewById(R.id.tv_order_product_nums)).setText("X "
                    + orderDetail.quantity);
            ((TextView) findViewById(R.id.iv_order_prices)).setText("￥"
                    + orderDetail.productPrice);

            ((TextView) findViewById(R.id.tv_order_details_nums)).setText("订单号："
                    + orderDetail.orderNo);
            // These two fields are filled for every type, even when init has hidden them for type
            // "1".
            tv_order_details_pay_nums.setText("支付订单号："
                    + orderDetail.payNo);
            tv_order_details_finish_time.setText("成交时间："
                    + orderDetail.finishDate);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_order_cancel_order:
                // Dialog codes: "1" and "5" delete the order, "2" and "3" request a return, and
                // "4" confirms receipt. Type "1" uses this button for delete, while types "2" and
                // "3" map it to a return.
                if (orderType.equals("1")) {
                    showDialog("确定删除订单？", "1");
                } else if (orderType.equals("2")) {
                    showDialog("申请退货？", "2");
                } else if (orderType.equals("3")) {
                    showDialog("申请退货？", "3");
                }

                break;

            case R.id.btn_order_payment:
                if (orderType.equals("1")) {
                    showDialogPay();
                } else if (orderType.equals("2")) {
                    showDialog("确认收货？", "4");
                } else if (orderType.equals("3")) {
                    showDialog("确定删除订单？", "5");
                }

                break;

            case R.id.iv_back_operate:
                // Returning RESULT_OK lets the calling screen know it may need to refresh. The
                // back key does the same in onKeyUp.
                setResult(RESULT_OK);
                finish();
                break;

            default:
                break;
        }
    }

    public void showDialogPay() {
        final CustomDialog dialog = new CustomDialog(this,
                R.style.custom_dialog_style, R.layout.custom_notice_dialog);
        // The generic two-button dialog is reused: tv_cancel is relabeled as Alipay and tv_ture as
        // WeChat, and either choice dismisses it.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
        ((TextView) dialog.findViewById(R.id.tv_warn_txt)).setText("请选择支付方式");

        ((TextView) dialog.findViewById(R.id.tv_cancel)).setText("支付宝");
        ((TextView) dialog.findViewById(R.id.tv_ture)).setText("微信支付");
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(
                new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        zfbPay();
                        dialog.dismiss();

                    }
                });
        dialog.findViewById(R.id.tv_ture).setOnClickListener(
                new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // WeChat is checked for installation before any server request, so no
                        // prepay order is created when the app cannot be opened.
                        IWXAPI wxApi = WXAPIFactory.createWXAPI(
                                OrderDetailsActivity.this,
                                "YOUR_WECHAT_APP_ID");
                        wxApi.registerApp("YOUR_WECHAT_APP_ID");
                        boolean isPaySupported = wxApi.isWXAppInstalled();
                        if (isPaySupported) {
                            wXPay();
                        } else {
                            Toast.makeText(OrderDetailsActivity.this, "您还未安装微信,请先安装微信客户端",
                                    Toast.LENGTH_LONG).show();
                        }

                        dialog.dismiss();
                    }
                });

    }

    private void wXPay() {
        // The IP is read on the UI thread and captured as final. The pooled task only packs a
        // bundle and posts what=2, so getWXTradeInfo itself runs on the main thread.
        final String ipAddress = new NetworkUtils(this).getIPV4();
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                Bundle data = new Bundle();
                data.putString("ip", ipAddress);
                data.putString("orderNo", orderDetail.orderNo);
                data.putString("money", "0.01");
                data.putString("body", orderDetail.title);
                msg.setData(data);
                msg.what = 2;
                mHandler.sendMessage(msg);

            }
        });
    }

    public void zfbPay() {
        // 订单
        String orderInfo = PayUtils.createOrderByOrderInfo(orderDetail);

        // 对订单做签名
        String sign = PayUtils.sign(orderInfo);

        // 完整的符合支付宝参数规范的订单信息
        payInfo = PayUtils.getPayInfo(orderInfo, sign);

        // Each tap starts a new thread. The result comes back only through mHandler.
        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }

    public <T> void getWXTradeInfo(final Bundle datas) {
        // The progress dialog is stopped in both success and failure, so every request path must
        // end in one of those callbacks.
        mDialogHelper.startProgressDialog();
        mDialogHelper.setDialogMessage("正在请求微信支付,请稍后..");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ip", datas.getString("ip"));
        params.put("orderNo", datas.getString("orderNo"));
        params.put("money", "0.01");
        params.put("body", datas.getString("body"));
        params.put("source", "APP");

        ApiClient
                .getCustomApiClient(OrderDetailsActivity.this, WXpayBean.class)
                .customPostMethod("/payapi/weixin/unifyAPI", params,
                        new Callback<BaseData<T>>() {

                            @Override
                            public void success(BaseData baseData, Response arg1) {
                                mDialogHelper.stopProgressDialog();
                                if (baseData != null) {
                                    // Status "1" means success. The reply's Token replaces the
                                    // stored one before the payment UI opens.
                                    if (baseData.status.equals("1")) {
                                        Token.setCurrentToken(baseData.Token);
                                        // The client was built for WXpayBean.class, so data.object
                                        // is expected to hold that type.
                                        startWXPayUI((WXpayBean) baseData.data.object);
                                    } else {
                                        TabToast.makeText(
                                                OrderDetailsActivity.this,
                                                baseData.msg);
                                    }
                                }
                            }

                            @Override
                            public void failure(RetrofitError arg0) {
                                // A failure only closes the progress dialog and shows no message.
                                mDialogHelper.stopProgressDialog();
                            }

                        });
    }

    protected void startWXPayUI(WXpayBean weixinInfo) {
        // The appid comes from the server's reply, and the API is registered with it before
        // sendReq.
        IWXAPI wxApi = WXAPIFactory.createWXAPI(OrderDetailsActivity.this, weixinInfo.appid);
        wxApi.registerApp(weixinInfo.appid);
        PayReq req = new PayReq();
        req.appId =weixinInfo.appid; // 微信开放平台审核通过的应用APPID
        req.partnerId = weixinInfo.mch_id;// 微信支付分配的商户号
        req.prepayId = weixinInfo.prepay_id;// 预支付订单号，app服务器调用“统一下单”接口获取
        req.nonceStr = weixinInfo.noncestr; // 随机字符串，不长于32位
        req.timeStamp = weixinInfo.timestamp;// 时间戳
        // A fixed value that the WeChat app-pay request takes, unlike the other fields, which come
        // from the server.
        req.packageValue = "Sign=WXPay";
        req.sign = weixinInfo.sign;// 服务器签的名
        wxApi.sendReq(req);

    }

    public void showDialog(String title, final String type) {
        final CustomDialog dialog = new CustomDialog(this,
                R.style.custom_dialog_style,
                R.layout.custom_common_dialoga_notice_layout);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
        ((TextView) dialog.findViewById(R.id.tv_warn_txt)).setText(title);

        dialog.findViewById(R.id.tv_ok).setOnClickListener(
                new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The codes come from onClick: "1" and "5" both call the delete API, "2"
                        // and "3" only show a toast, and "4" confirms receipt. The dialog closes
                        // whatever the code.
                        if (type.equals("1") || type.equals("5")) {
                            postCancelOrder();
                        }

                        if (type.equals("2") || type.equals("3")) {
                            TabToast.makeText(OrderDetailsActivity.this,
                                    "申请退货");
                        }

                        if (type.equals("4")) {
                            postSubmitOrder();
                        }

                        dialog.dismiss();
                    }
                });

        dialog.findViewById(R.id.tv_cancel).setOnClickListener(
                new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
    }

    public <T> void postCancelOrder() {
        mDialogHelper.startProgressDialog();
        HashMap<String, String> params = new HashMap<String, String>();
        // The current token goes out as oldToken, and a successful reply's Token becomes the new
        // current token.
        params.put("oldToken", Token.getCurrentToken());
        params.put("ids", orderDetail.id);

        ApiClient
                .getCustomApiClient(OrderDetailsActivity.this, OrderBean.class)
                .customPostMethod("/orderapi/deleteOrder", params,
                        new Callback<BaseData<T>>() {

                            @Override
                            public void success(BaseData baseData, Response arg1) {
                                mDialogHelper.stopProgressDialog();

                                if (baseData != null) {
                                    if (baseData.status.equals("1")) {
                                        Token.setCurrentToken(baseData.Token);
                                        // finish here sets no result, so the caller gets
                                        // RESULT_CANCELED, unlike the back paths that return
                                        // RESULT_OK.
                                        finish();
                                    } else {
                                        TabToast.makeText(
                                                OrderDetailsActivity.this,
                                                baseData.msg);
                                    }
                                }
                            }

                            @Override
                            public void failure(RetrofitError arg0) {
                                mDialogHelper.stopProgressDialog();
                            }

                        });
    }

    public <T> void postSubmitOrder() {
        mDialogHelper.startProgressDialog();
        HashMap<String, String> params = new HashMap<String, String>();
        // This request sends no token and leaves the stored token unchanged on success.
        params.put("ids", orderDetail.id);
        ApiClient
                .getCustomApiClient(OrderDetailsActivity.this, OrderBean.class)
                .customPostMethod("/orderapi/okProduct", params,
                        new Callback<BaseData<T>>() {

                            @Override
                            public void success(BaseData baseData, Response arg1) {
                                mDialogHelper.stopProgressDialog();

                                if (baseData != null) {
                                    if (baseData.status.equals("1")) {
                                        // As with delete, closing here returns no result to the
                                        // caller.
                                        finish();
                                    } else {
                                        TabToast.makeText(
                                                OrderDetailsActivity.this,
                                                baseData.msg);
                                    }
                                }
                            }

                            @Override
                            public void failure(RetrofitError arg0) {
                                mDialogHelper.stopProgressDialog();
                            }

                        });
    }

    /**
     * 捕获返回键
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key is handled on key-up and consumed, so the caller receives RESULT_OK just as
        // with the back icon.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK);
            finish();
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }

    }
}
