/*
 * Shows the signed-in user's payment records in a pull-to-refresh list. init attaches
 * PayRecordAdapter to the shared list and starts an automatic refresh; both the auto-refresh
 * listener and a pull-down call getMoneyRecord, which posts the current token to
 * "/payinfoapi/getPayList". On a status "1" reply that holds records, the list is replaced in
 * place and the adapter notified. The refresh indicator is ended on both success and failure.
 */
package com.bm.qimilife.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.qimilife.R;
import com.bm.qimilife.adapter.PayRecordAdapter;
import com.bm.qimilife.bean.BaseData;
import com.bm.qimilife.bean.MyDonateBean;
import com.bm.qimilife.bean.PayRecordBean;
import com.bm.qimilife.bean.Token;
import com.bm.qimilife.http.ApiClient;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class PayRecordActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {

    private ImageView iv_back;
    private TextView tv_title;
    private PullToRefreshListView lv_payrecord;
    private PayRecordAdapter adapter;
    /**
     * Same object the adapter holds, so it is cleared and refilled rather than reassigned.
     */
    private List<PayRecordBean> list = new ArrayList<PayRecordBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payrecord);
        findViews();
        init();
        addListeners();
    }

    @Override
    public void findViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back_operate);
        tv_title = (TextView) findViewById(R.id.tv_top_title);
        lv_payrecord = (PullToRefreshListView) findViewById(R.id.lv_payrecord);
        // Only pulling from the top is enabled, in line with the empty onPullUpToRefresh.
        lv_payrecord.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    @Override
    public void init() {
        tv_title.setText("缴费记录");
        initListView();
        lv_payrecord.autoRefreshing();
    }

    @Override
    public void addListeners() {
        iv_back.setOnClickListener(this);
        lv_payrecord.setOnRefreshListener(this);
        lv_payrecord.setAutoRefreshListener(autoRefreshListener);
    }

    // 自动刷新
    private PullToRefreshBase.OnAutoRefreshListener autoRefreshListener = new PullToRefreshBase.OnAutoRefreshListener() {

        // Loads the same data as a manual pull-down.
        @Override
        public void onAutoRefreshing() {
            getMoneyRecord();
        }
    };

    @SuppressLint("InflateParams")
    private void initListView() {
        adapter = new PayRecordAdapter(this, list);
        lv_payrecord.setAdapter(adapter);
    }

    /**
     * Sends only the current token; the reply fills list with PayRecordBean entries.
     */
    public <T> void getMoneyRecord() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("oldToken", Token.getCurrentToken());

        ApiClient.getCustomApiClient(this, PayRecordBean.class).customPostMethod(
                "/payinfoapi/getPayList", params, new retrofit.Callback<BaseData<T>>() {
                    @Override
                    public void failure(RetrofitError arg0) {
                        // Failure only ends the indicator; rows already shown remain.
                        lv_payrecord.onRefreshComplete();

                    }

                    @SuppressWarnings("unchecked")
                    @Override
                    public void success(BaseData baseData, Response arg1) {
                        lv_payrecord.onRefreshComplete();

                        if (baseData != null) {
                            if (baseData.status.equals("1")) {
                                // The returned token replaces the stored one for later requests.
                                Token.setCurrentToken(baseData.Token);
                                // An empty or missing list skips the update, so earlier records
                                // stay on screen.
                                if (baseData.data != null && baseData.data.list != null && baseData.data.list.size() > 0) {
                                    list.clear();
                                    list.addAll(baseData.data.list);
                                    adapter.notifyDataSetChanged();
                                }

                            } else {
                                // Any status other than "1" shows the server's message.
                                showToast(baseData.msg);
                            }
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_operate:
                finish();
                break;

        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down refresh reloads the whole list.
        getMoneyRecord();
    }

    /**
     * Never fires in PULL_FROM_START mode, so nothing is done here.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }
}
