/*
 * Shows a paged list of news items for the current user's plot in a pull-to-refresh list,
 * requested with a fixed part label, and opens a detail screen for a tapped row. onViewCreated
 * binds the list, builds the adapter over listData, starts an auto refresh and then attaches the
 * listeners, and every refresh path ends in getData. The pageNo field is the shared cursor:
 * pull-down resets it to 1, pull-up advances it, and a failed request steps it back. A page 1
 * response replaces listData while later pages append to it, and each callback ends the refresh
 * indicator.
 */
package com.bm.qimilife.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bm.qimilife.R;
import com.bm.qimilife.activity.WYServerPublicListDetailActivity;
import com.bm.qimilife.adapter.HouseNoticeAdapger;
import com.bm.qimilife.bean.BaseData;
import com.bm.qimilife.bean.PublicListBean;
import com.bm.qimilife.bean.User;
import com.bm.qimilife.http.ApiClient;
import com.bm.qimilife.views.TabToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class GovemmentFileFragment extends Fragment implements AdapterView.OnItemClickListener {
    public boolean firstLoader = true;
    private PullToRefreshListView lv_house_notice;
    private HouseNoticeAdapger adapter;
    /**
     * Page cursor sent with each request; it starts at 1 and only the refresh callbacks and the
     * failure handler change it.
     */
    private int pageNo = 1;
    /**
     * Backing list shared with the adapter; it is created in initListView, so getData's callbacks
     * depend on onViewCreated having run first.
     */
    private List<PublicListBean> listData;

    private PullToRefreshBase.OnAutoRefreshListener autoRefreshListener = new PullToRefreshBase.OnAutoRefreshListener() {
        @Override
        public void onAutoRefreshing() {
            getData();
        }
    };
    /**
     * Pull-down reloads from page 1; pull-up asks for the next page, so after two pull-ups pageNo
     * is 3, and a failure there brings it back to 2.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> onRefresh = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            pageNo = 1;
            getData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            if (adapter != null) {
                pageNo++;
            }
            getData();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_house_notice, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        findViews(view);
        init();
        addListeners();
        super.onViewCreated(view, savedInstanceState);
    }

    public void findViews(View view) {
        lv_house_notice = (PullToRefreshListView) view.findViewById(R.id.lv_house_notice);
        // BOTH enables the pull-down and the pull-up gestures, which reach the two methods of
        // onRefresh.
        lv_house_notice.setMode(PullToRefreshBase.Mode.BOTH);
    }

    public void init() {
        initListView();
        lv_house_notice.autoRefreshing();
    }

    public void addListeners() {
        lv_house_notice.setOnItemClickListener(this);
        lv_house_notice.setOnRefreshListener(onRefresh);
        lv_house_notice.setAutoRefreshListener(autoRefreshListener);
    }

    /**
     * Posts the current user's plotId, the section label, the current pageNo and a fixed showLine
     * of 8; the callbacks then update listData and the list from the result.
     */
    public <T> void getData() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("plotId", User.getCurrentUser().plotId);
        params.put("part", "政府文件");
        params.put("pageNo", pageNo + "");
        params.put("showLine", "8");

        ApiClient.getCustomApiClient(getActivity(), PublicListBean.class).customPostMethod("/newsinfoapi/getNewsList", params, new Callback<BaseData<T>>() {

            @Override
            public void failure(RetrofitError error) {
                // A failed pull-up asks for the same page again next time.
                if (pageNo > 1) {
                    pageNo--;
                }
                lv_house_notice.onRefreshComplete();
            }

            @SuppressWarnings("unchecked")
            @Override
            public void success(BaseData baseData, Response response) {
                if (baseData != null) {
                    // Only status "1" touches the rows; any other status shows the server's msg,
                    // and a missing or empty list leaves the shown rows as they were.
                    if (baseData.status.equals("1")) {
                        if (baseData.data != null) {
                            if (baseData.data.list != null && baseData.data.list.size() > 0) {
                                // Page 1 replaces the rows so that a pull-down does not show them
                                // twice; any later page is appended after them.
                                if (pageNo == 1) {
                                    listData.clear();
                                    listData.addAll(baseData.data.list);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    listData.addAll(baseData.data.list);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    } else {
                        TabToast.makeText(getActivity(), baseData.msg);
                    }
                }
                // Runs for every success response, including a null body, so the refresh indicator
                // stops.
                lv_house_notice.onRefreshComplete();
            }
        });
    }

    public void initListView() {
        listData = new ArrayList<PublicListBean>();
        // The adapter reads listData directly, which is why each change to the list is followed by
        // notifyDataSetChanged.
        adapter = new HouseNoticeAdapger(getActivity(), listData, 3);
        lv_house_notice.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	Intent intent = new Intent(getActivity(), WYServerPublicListDetailActivity.class);
        intent.putExtra("title", "政府文件");
        // Row positions run one ahead of listData indexes, so position 1 opens listData.get(0).
        intent.putExtra("publicListBean", listData.get(position - 1));
        getActivity().startActivity(intent);
    }
}
