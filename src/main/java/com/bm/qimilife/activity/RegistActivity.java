/*
 * Registers a new account from a name, a phone number and an SMS code. The agreement checkbox
 * controls both the look and the clickability of the register button. The code button requests a
 * code for a valid number and starts a 60-second countdown that blocks further requests until it
 * ends. A successful registration stores the returned token and opens SetPswActivity with the
 * number as the "phone" extra.
 */
package com.bm.qimilife.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.qimilife.R;
import com.bm.qimilife.bean.BaseData;
import com.bm.qimilife.bean.Token;
import com.bm.qimilife.http.ApiClient;
import com.bm.qimilife.http.HttpConnectionUtil;
import com.bm.qimilife.utils.Tools;

import java.util.HashMap;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class RegistActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_title,tv_agreement;
    private Button btn_get_code, btn_regist;
    private EditText et_phone, et_input_code,et_name;
    private CheckBox cb_agree;
    /**
     * Mirrors cb_agree. onClick checks it again, so the register action does nothing while the box
     * is unchecked.
     */
    private boolean isAgree = false;

    /**
     * Set to false from a code request until DownTimer finishes; while it is false, presses on the
     * code button are ignored.
     */
    private boolean canGetAuth = true;
    private DownTimer downTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        findViews();
        init();
        addListeners();
    }

    @Override
    public void findViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back_operate);
        tv_title = (TextView) findViewById(R.id.tv_top_title);
        tv_agreement = (TextView) findViewById(R.id.tv_agreement);
        et_name = (EditText) findViewById(R.id.et_name);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_input_code = (EditText) findViewById(R.id.et_input_code);
        btn_get_code = (Button) findViewById(R.id.btn_get_code);
        btn_regist = (Button) findViewById(R.id.btn_regist);
        cb_agree = (CheckBox) findViewById(R.id.cb_agree);
    }

    @Override
    public void init() {
        tv_title.setText("注册");
        tv_agreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Reads the checkbox's initial state from the layout so the button starts out matching it.
        // The listener below keeps the two in step afterwards.
        isAgree = cb_agree.isChecked();
        if (isAgree)
            btn_regist.setBackgroundResource(R.drawable.login_button);
        else btn_regist.setBackgroundResource(R.drawable.unclickable);
        btn_regist.setClickable(isAgree);

        // A one-minute countdown that ticks every second; only the code button starts it.
        downTimer = new DownTimer(60000, 1000);
        cb_agree.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked)
                    btn_regist.setBackgroundResource(R.drawable.login_button);
                else btn_regist.setBackgroundResource(R.drawable.unclickable);
                btn_regist.setClickable(isChecked);
                isAgree = isChecked;
            }
        });
    }

    @Override
    public void addListeners() {
        iv_back.setOnClickListener(this);
        btn_get_code.setOnClickListener(this);
        btn_regist.setOnClickListener(this);
        tv_agreement.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent it = new Intent();
        switch (v.getId()) {
            case R.id.btn_get_code:
                // Network is checked first, then the lock, then the phone number. An empty or
                // invalid number shakes the field and leaves the lock open, so the user can retry
                // at once.
                if (!HttpConnectionUtil.CheckInternetConn(RegistActivity.this)) {
                    showToast("请检查网络");
                } else {
                    if (canGetAuth) {
                        Animation shakeAnim = AnimationUtils.loadAnimation(RegistActivity.this, R.anim.shake);
                        String phone = et_phone.getText().toString().trim();
                        if (phone != null && phone.length() > 0) {
                            if (Tools.isValidedMobile(phone)) {
                                // The countdown and the lock begin before the request returns and
                                // are not reset if it fails, so another request is possible only
                                // after the minute passes.
                                btn_get_code.setText("剩余59秒");
                                downTimer.start();
                                canGetAuth = false;
                                getCode(phone);
                            } else {
                                showToast("请输入正确的手机号");
                                et_phone.startAnimation(shakeAnim);
                            }
                        } else {
                            showToast("手机号不能为空");
                            et_phone.startAnimation(shakeAnim);
                        }
                    }
                }
                break;
            case R.id.btn_regist:
                // Checks run in order: name, phone present, phone format, code present. The first
                // failure shows a message, shakes its field and stops. Registering does not
                // require that a code was requested on this screen.
                if (!isAgree) break;
                Animation shakeAnim = AnimationUtils.loadAnimation(RegistActivity.this, R.anim.shake);
                String phone = et_phone.getText().toString().trim();
                String code = et_input_code.getText().toString().trim();
                String name = et_name.getText().toString().trim();
                if (Tools.isNull(name)) {
                    showToast("姓名不能为空");
                    et_name.startAnimation(shakeAnim);
                } else if (phone != null && phone.length() > 0) {
                    if (Tools.isValidedMobile(phone)) {
                        if (Tools.isNull(code)) {
                            showToast("验证码不能为空");
                            et_input_code.startAnimation(shakeAnim);
                        } else {
                            doRegist(name,phone, code);
                        }
                    } else {
                        showToast("请输入正确的手机号");
                        et_phone.startAnimation(shakeAnim);
                    }
                } else {
                    showToast("手机号不能为空");
                    et_phone.startAnimation(shakeAnim);
                }
                break;
            case R.id.tv_agreement:
                it.setClass(RegistActivity.this, ServiceItemActivity.class);
                startActivity(it);
                break;
            case R.id.iv_back_operate:
                finish();
                break;
        }
    }

    /**
     * Posts the phone number to request a verification code. Only a toast reports the outcome, and
     * a network failure just closes the progress dialog.
     */
    private <T> void getCode(String phone) {
        mDialogHelper.startProgressDialog();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        ApiClient.getCustomApiClient(this, null).customPostMethod("/loginapi/sendCode", params, new retrofit.Callback<BaseData<T>>() {
            @Override
            public void failure(RetrofitError error) {
                mDialogHelper.stopProgressDialog();
            }

            @Override
            public void success(BaseData baseData, Response response) {
                mDialogHelper.stopProgressDialog();
                if (baseData.status.equals("1")) {
                    showToast("验证码获取成功");
                } else
                    showToast(baseData.msg);
            }
        });
    }

    /**
     * phone is final so the callback can pass it to SetPswActivity. Status "1" stores the token
     * from the response, and this activity is not finished, so it stays underneath.
     */
    private <T> void doRegist(String name,final String phone, String code) {
        mDialogHelper.startProgressDialog();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userName",name);
        params.put("phone", phone);
        params.put("code", code);
        ApiClient.getCustomApiClient(this, null).customPostMethod("/loginapi/register", params, new retrofit.Callback<BaseData<T>>() {
            @Override
            public void failure(RetrofitError error) {
                mDialogHelper.stopProgressDialog();
            }

            @Override
            public void success(BaseData baseData, Response response) {
                mDialogHelper.stopProgressDialog();
                if (baseData.status.equals("1")) {
                    Token.setCurrentToken(baseData.Token);
                    Intent intent = new Intent();
                    intent.putExtra("phone", phone);
                    intent.setClass(RegistActivity.this, SetPswActivity.class);
                    startActivity(intent);
                } else
                    showToast(baseData.msg);
            }
        });
    }

    /**
     * Drives the code button's countdown text and reopens code requests when it ends. It writes to
     * the enclosing activity's button and to canGetAuth.
     */
    class DownTimer extends CountDownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public DownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left, reduced modulo 60. For example, 59400 ms gives 59, and 8700 ms
            // gives 8, which is padded to "08".
            String value = String.valueOf(millisUntilFinished / 1000 % 3600 % 60);
            value = twoLength(value);
            btn_get_code.setTextColor(getResources().getColor(R.color.white));
            // Full-width spaces pad the number on both sides.
            btn_get_code.setText("　　" + value + "s　　");
        }

        private String twoLength(String value) {
            // Left-pads single digits so the label always shows two digits.
            if (value.length() == 1)
                value = "0" + value;
            return value;
        }

        @Override
        public void onFinish() {
            // Re-enables code requests and changes the label to a resend prompt.
            canGetAuth = true;
            btn_get_code.setText("重新发送");
            btn_get_code.setTextColor(getResources().getColor(R.color.white));
        }
    }
}
