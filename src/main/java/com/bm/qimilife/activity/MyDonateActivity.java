/*
 * Shows the signed-in user's donation records in a pull-to-refresh list. onCreate wires views,
 * title and adapter, then addListeners starts an auto-refresh whose listener calls getData, and a
 * pull-down calls getData again. getData posts the current token, reads back a replacement token
 * and refills the shared list that the adapter displays. Pull-up is disabled and does nothing, so
 * the screen holds one server response at a time rather than pages.
 */
package com.bm.qimilife.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.qimilife.R;
import com.bm.qimilife.adapter.MyDonateAdapter;
import com.bm.qimilife.bean.BaseData;
import com.bm.qimilife.bean.MyDonateBean;
import com.bm.qimilife.bean.Token;
import com.bm.qimilife.http.ApiClient;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 我的捐赠
 *
 */
public class MyDonateActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {

    private TextView tv_title;
    private ImageView iv_back;
    private PullToRefreshListView lv_mydonate;
    private MyDonateAdapter adapter;
    /**
     * Created once and handed to the adapter, so getData must change this same instance with
     * clear/addAll and never reassign it, or the adapter would keep showing the old list.
     */
    private List<MyDonateBean> list = new ArrayList<MyDonateBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mydonate);
        findViews();
        init();
        addListeners();
    }

    /**
     * 1.获得控件
     */
    @Override
    public void findViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back_operate);
        tv_title = (TextView) findViewById(R.id.tv_top_title);
        lv_mydonate = (PullToRefreshListView) findViewById(R.id.lv_mydonate);
        // Only pull-down is enabled. Data is loaded through the auto-refresh listener and reloaded
        // by onPullDownToRefresh.
        lv_mydonate.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    /**
     * 2.初始化组件
     */
    @Override
    public void init() {
        tv_title.setText("我的捐赠");
        initListView();
    }

    /**
     * 3.绑定监听器
     */
    @Override
    public void addListeners() {
        iv_back.setOnClickListener(this);
        lv_mydonate.setOnRefreshListener(this);
        lv_mydonate.setAutoRefreshListener(autoRefreshListener);
        // Called last, after both listeners are set, so the auto-refresh reaches
        // autoRefreshListener and loads the first data.
        lv_mydonate.autoRefreshing();
    }

    /**
     * 初始化列表
     */
    @SuppressLint("InflateParams")
    private void initListView() {
        adapter = new MyDonateAdapter(this, list);
        lv_mydonate.setAdapter(adapter);
    }

    private PullToRefreshBase.OnAutoRefreshListener autoRefreshListener = new PullToRefreshBase.OnAutoRefreshListener() {

        @Override
        public void onAutoRefreshing() {
            getData();
        }
    };

    /**
     * Both outcomes end the refresh spinner. A reply with status "1" saves the returned token for
     * later calls. If its list is null or empty, the rows already shown stay as they are.
     */
    private <T> void getData() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("oldToken", Token.getCurrentToken());
        // Sends a fixed type of "1" to the shared message endpoint.
        params.put("type", "1");
        ApiClient.getCustomApiClient(this, MyDonateBean.class).customPostMethod("/messagesendapi/getMyMessage", params, new retrofit.Callback<BaseData<T>>() {

            @Override
            public void failure(RetrofitError error) {
                lv_mydonate.onRefreshComplete();
            }

            @Override
            public void success(BaseData baseData, Response response) {
                lv_mydonate.onRefreshComplete();
                if (baseData != null) {
                    if (baseData.status.equals("1")) {
                        Token.setCurrentToken(baseData.Token);
                        if (baseData.data.list != null && baseData.data.list.size() > 0) {
                            list.clear();
                            list.addAll(baseData.data.list);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // Any status other than "1" shows the server's msg. A null reply is
                        // ignored apart from ending the refresh.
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

    /**
     * 下拉
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        getData();
    }

    /**
     * 上拉
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

}
