/*
 * Shows an order-confirmation screen for one product and submits it as an order. init reads the
 * product bean and the chosen colour, size, quantity, total and property id from the launching
 * Intent, fills the summary views, then requests the user's shipping addresses to preselect a
 * consignee. Tapping the address row opens ChooseAddressActivity, and its result replaces the
 * selected address in onActivityResult. The pay button posts to "/orderapi/saveOrder" only once an
 * address is held in bean. On a status "1" reply the token is refreshed and PayWayActivity opens
 * with the server's order number.
 */
package com.bm.qimilife.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.qimilife.APP;
import com.bm.qimilife.R;
import com.bm.qimilife.bean.BaseData;
import com.bm.qimilife.bean.ChooseAddressBean;
import com.bm.qimilife.bean.OderDetailBean;
import com.bm.qimilife.bean.ShoppingBean;
import com.bm.qimilife.bean.Token;
import com.bm.qimilife.http.ApiClient;
import com.bm.qimilife.http.PicassoFactory;
import com.bm.qimilife.utils.DialogHelper;
import com.bm.qimilife.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class OrderTrueActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Product image, loaded from the bean's cover path in init.
     */
    private ImageView iv_order_pic;
    /**
     * Address row; tapping it opens the address picker.
     */
    private LinearLayout ll_order_true;
    /**
     * Addresses from the last getListByUser reply; cleared and refilled on each successful reply.
     */
    private List<ChooseAddressBean> list = new ArrayList<ChooseAddressBean>();
    /**
     * Selected shipping address; null until the address reply or the picker supplies one, and the
     * pay button refuses to submit while it is null.
     */
    private ChooseAddressBean bean = null;
    /**
     * Product passed by the caller under "shoppingBean"; forwarded to PayWayActivity after a
     * successful order.
     */
    private ShoppingBean shoppingBean;
    private String color;
    private String size;
    private String num;
    /**
     * Total as passed in, shown as-is but posted without the "￥" sign, so "￥128.00" is sent as
     * "128.00".
     */
    private String maxPrice;
    /**
     * Read from the Intent extra "id" and posted as "propertyId".
     */
    private String propertyId;
    private DialogHelper dialogHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are found before init uses iv_order_pic, and ll_order_true must exist before
        // addListeners registers on it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_true);
        findViews();
        init();
        addListeners();
    }

    @Override
    public void findViews() {
        iv_order_pic = (ImageView) findViewById(R.id.iv_order_pic);
        ll_order_true = (LinearLayout) findViewById(R.id.ll_order_true);
    }

    @Override
    public void init() {
        ((TextView) findViewById(R.id.tv_top_title)).setText("确认订单");
        ((TextView) findViewById(R.id.order_true_name)).setText("姓名：");
        ((TextView) findViewById(R.id.order_true_phone)).setText("手机号码：");
        ((TextView) findViewById(R.id.order_true_address)).setText("地址：");

        // Extras that are absent come back null; the text views then show nothing for them.
        Intent intent = getIntent();
        shoppingBean = (ShoppingBean) intent.getSerializableExtra("shoppingBean");
        color = intent.getStringExtra("color");
        size = intent.getStringExtra("size");
        num = intent.getStringExtra("num");
        maxPrice = intent.getStringExtra("maxPrice");
        propertyId = intent.getStringExtra("id");

        // Without a product bean the summary stays empty, but the address request below still
        // runs.
        if (shoppingBean != null) {
            if (!Tools.isNull(shoppingBean.cover)) {
                // Covers starting with "http" load unchanged; any other cover is treated as a
                // server-relative path, so "/img/a.jpg" becomes APP.getServerUrl() followed by
                // "/img/a.jpg".
                if (shoppingBean.cover.startsWith("http")) {
                    PicassoFactory.createPicasso(this)
                            .load(shoppingBean.cover)
                            .placeholder(R.drawable.no_img_default_long)
                            .error(R.drawable.no_img_default_long)
                            .into(iv_order_pic);
                } else {
                    PicassoFactory.createPicasso(this)
                            .load(APP.getServerUrl()
                                    + shoppingBean.cover)
                            .placeholder(R.drawable.no_img_default_long)
                            .error(R.drawable.no_img_default_long)
                            .into(iv_order_pic);
                }
            }

            ((TextView) findViewById(R.id.tv_order_name)).setText(shoppingBean.title);
            ((TextView) findViewById(R.id.tv_order_colors)).setText(color);
            ((TextView) findViewById(R.id.tv_order_sizes)).setText(size);
            ((TextView) findViewById(R.id.tv_order_product_nums)).setText("X " + num);
            ((TextView) findViewById(R.id.iv_order_prices)).setText("￥" + shoppingBean.price);
            ((TextView) findViewById(R.id.order_true_price)).setText(maxPrice);
            ((TextView) findViewById(R.id.tv_order_true_yunfei_price)).setText("￥" + shoppingBean.shippingPrice);

        }


        // Created before any click can reach onClick, which uses it to show progress.
        dialogHelper = new DialogHelper(this);

        // 获取收货人信息
        getAddressList();
    }

    /**
     * Posts the current token; on a status "1" reply it stores the returned token, replaces list
     * with the returned addresses and shows the last one whose status is non-empty.
     */
    private <T> void getAddressList() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("oldToken", Token.getCurrentToken());

        ApiClient.getCustomApiClient(this, ChooseAddressBean.class).customPostMethod(
                "/shippingapi/getListByUser", params, new retrofit.Callback<BaseData<T>>() {

                    // Network failure is ignored: labels keep their bare prefixes and bean keeps
                    // its previous value.
                    @Override
                    public void failure(RetrofitError arg0) {
                    }

                    @SuppressWarnings("unchecked")
                    @Override
                    public void success(BaseData baseData, Response arg1) {
                        if (baseData != null) {
                            if (baseData.status.equals("1")) {
                                // Each successful reply carries a new token that later requests
                                // must send as "oldToken".
                                Token.setCurrentToken(baseData.Token);

                                list.clear();
                                // An empty or missing address list shows a toast and leaves bean
                                // unchanged.
                                if (baseData.data != null && baseData.data.list.size() > 0) {
                                    list.addAll(baseData.data.list);
                                    // 循环判断，得到被选中的人
                                    for (int i = 0; i < list.size(); i++) {
                                        if (list.get(i).status.length() > 0) {
                                            bean = list.get(i);
                                        }
                                        if (bean != null) {
                                            ((TextView) findViewById(R.id.order_true_name)).setText("姓名：" + bean.consignee);
                                            ((TextView) findViewById(R.id.order_true_phone)).setText("手机号码：" + bean.phone);
                                            ((TextView) findViewById(R.id.order_true_address)).setText("地址：" + bean.address);
                                        }
                                    }

                                } else {
                                    showToast("暂无收货地址");
                                }
                            } else {
                                // Any status other than "1" shows the server's message and changes
                                // nothing.
                                showToast(baseData.msg);
                            }
                        }
                    }
                });

    }

    @Override
    public void addListeners() {
        ((ImageView) findViewById(R.id.iv_back_operate)).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_order_true_pay)).setOnClickListener(this);
        ll_order_true.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id for the three views registered in addListeners.
        switch (v.getId()) {
            case R.id.ll_order_true:
                Intent it = new Intent(this, ChooseAddressActivity.class);
                // The reply arrives in onActivityResult, which does not check this request code.
                startActivityForResult(it, 10086);
                break;
            case R.id.btn_order_true_pay:
                // 提交订单
                if (bean != null) {
                    // The dialog opened here is closed in both the failure and success callbacks
                    // of postSubmitOrder.
                    dialogHelper.startProgressDialog();
                    dialogHelper.setDialogMessage("正在提交订单,请稍后..");
                    postSubmitOrder();
                } else {
                    showToast("请选择收货地址");
                }
                break;
            case R.id.iv_back_operate:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent it) {
        super.onActivityResult(requestCode, resultCode, it);
        // A cancelled picker may return no Intent or no "address" extra; the previous selection
        // then stays.
        if (it != null) {
            ChooseAddressBean choosebean = (ChooseAddressBean) it
                    .getSerializableExtra("address");
            if (choosebean != null) {
                bean = choosebean;
                ((TextView) findViewById(R.id.order_true_name)).setText(
                        "姓名：" + bean.consignee);
                ((TextView) findViewById(R.id.order_true_phone)).setText(
                        "手机号码：" + bean.phone);
                ((TextView) findViewById(R.id.order_true_address)).setText(
                        "地址：" + bean.address);
            }
        }
    }

    /**
     * 提交订单
     */
    public <T> void postSubmitOrder() {
        // Reads fields of bean, shoppingBean and maxPrice; onClick checks only bean before
        // calling.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("oldToken", Token.getCurrentToken());
        params.put("freight", shoppingBean.shippingPrice);
        // The cover path is sent under both "cover" and "image".
        params.put("cover", shoppingBean.cover);
        params.put("consignee", bean.consignee);
        params.put("address", bean.address);
        params.put("phone", bean.phone);
        params.put("money", maxPrice.replaceAll("￥", ""));
        params.put("productId", shoppingBean.id);
        params.put("image", shoppingBean.cover);
        params.put("title", shoppingBean.title);
        params.put("quantity", num);
        params.put("color", color);
        params.put("size", size);
        params.put("productPrice", shoppingBean.price);
        // 产品属性id
        params.put("propertyId", propertyId);
        ApiClient.getCustomApiClient(this, OderDetailBean.class).customPostMethod(
                "/orderapi/saveOrder", params, new retrofit.Callback<BaseData<T>>() {

                    @Override
                    public void failure(RetrofitError arg0) {
                        // Failure only closes the dialog, so the user can tap pay again.
                        dialogHelper.stopProgressDialog();
                    }

                    @SuppressWarnings("unchecked")
                    @Override
                    public void success(BaseData baseData, Response arg1) {
                        dialogHelper.stopProgressDialog();
                        if (baseData != null) {
                            // PayWayActivity is started on top; this screen stays on the back
                            // stack.
                            if (baseData.status.equals("1")) {
                                showToast("订单提交成功");
                                Token.setCurrentToken(baseData.Token);
                                Intent intent = new Intent(OrderTrueActivity.this, PayWayActivity.class);
                                intent.putExtra("maxPrice", maxPrice);
                                intent.putExtra("shoppingBean", shoppingBean);
                                // The order number comes from the save reply and is what the
                                // payment screen receives.
                                intent.putExtra("orderNo", baseData.orderNo);
                                startActivity(intent);
                            } else {
                                showToast(baseData.msg);
                            }
                        }
                    }
                });
    }
}
