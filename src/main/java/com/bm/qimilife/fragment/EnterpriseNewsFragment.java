/*
 * Loads company pictures from the server one page at a time into a pull-to-refresh grid, and opens
 * a detail screen for a tapped cell. Pull-down resets the page counter to 1 and pull-up advances
 * it. Both of these, and the auto refresh started when the adapter is attached, run getData.
 * getData posts the counter with a fixed type and page size, then replaces the shared list on page
 * 1 or appends to it on later pages, and notifies the adapter through a posted runnable. The
 * tapped row's bean is passed to the detail activity as an extra.
 */
package com.bm.qimilife.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.bm.qimilife.R;
import com.bm.qimilife.activity.EnterpriseNewsDetailsActivity;
import com.bm.qimilife.adapter.EnterpriseNewsAdapter;
import com.bm.qimilife.bean.BaseData;
import com.bm.qimilife.bean.CommunityPublicBean;
import com.bm.qimilife.http.ApiClient;
import com.bm.qimilife.views.TabToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 *
 *开发商图片
 *
 * 
 */
public class EnterpriseNewsFragment extends Fragment {
	/**
	 * Single list shared by the adapter, the network callback and the click listener; it is
	 * created once with the fragment.
	 */
	private List<CommunityPublicBean> list = new ArrayList<CommunityPublicBean>();
	private EnterpriseNewsAdapter adapter;
	private PullToRefreshGridView gv_enterprisenews;
	/**
	 * 1-based page number sent as pageNo; it moves with the pull gestures and steps back after a
	 * failed request.
	 */
	private int page = 1;
	private Handler handler = new Handler();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_enterprisenews, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		findViews(view);
		init();
		addListeners();
		super.onViewCreated(view, savedInstanceState);
	}

	public void findViews(View v) {
		gv_enterprisenews = (PullToRefreshGridView) v.findViewById(R.id.gv_enterprisenews);
		gv_enterprisenews.setMode(PullToRefreshBase.Mode.BOTH);
	}

	public void init() {
		initListView();
	}

	private void addListeners() {
		gv_enterprisenews.setOnRefreshListener(onRefresh);
		gv_enterprisenews.setOnItemClickListener(new PicGridViewItemListener());
		gv_enterprisenews.setAutoRefreshListener(autoRefreshListener);
	}

	public void initListView() {
		adapter = new EnterpriseNewsAdapter(getActivity(), list);
		gv_enterprisenews.setAdapter(adapter);
		// Loading starts as soon as the adapter is attached.
		gv_enterprisenews.autoRefreshing();
	}

	private PullToRefreshBase.OnRefreshListener2<GridView> onRefresh = new PullToRefreshBase.OnRefreshListener2<GridView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
			page = 1;
			getData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
			page++;
			getData();
		}
	};

	private PullToRefreshBase.OnAutoRefreshListener autoRefreshListener = new PullToRefreshBase.OnAutoRefreshListener() {
		@Override
		public void onAutoRefreshing() {
			getData();
		}
	};

	/**
	 * Ends the refresh animation and redraws the grid after the success callback has changed the
	 * list.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			gv_enterprisenews.onRefreshComplete();
			adapter.notifyDataSetChanged();
		}
	};

	private <T> void getData() {
		HashMap<String, String> params = new HashMap<String, String>();
		// Type "3" and eight items per page are fixed for this screen.
		params.put("type", "3");
		params.put("pageNo", page + "");
		params.put("showLine", "8");
		ApiClient.getCustomApiClient(getActivity(), CommunityPublicBean.class).customPostMethod("/plotcompanyapi/getPlotCompanyList", params, new Callback<BaseData<T>>() {
			@Override
			public void failure(RetrofitError error) {
				// A failed pull-up asks for the same page again next time.
				if (page > 1) {
					page--;
				}
				gv_enterprisenews.onRefreshComplete();
			}

			@Override
			public void success(BaseData data, Response response) {
				if (data != null) {
					if (data.status.equals("1")) {
						// A missing or empty page leaves the list untouched, so the rows already
						// loaded stay visible.
						if (data.data != null && data.data.list != null && data.data.list.size() > 0) {
							// Page 1 replaces all rows, for example after a pull-down; a later
							// page, such as 2 after one pull-up, is appended to the rows already
							// shown.
							if (page == 1) {
								list.clear();
							}
							list.addAll(data.data.list);
							handler.post(runnable);
						}
					} else {
						// A status other than "1" shows the server's message and leaves the list
						// unchanged.
						TabToast.makeText(getActivity(), data.msg);
					}
				}
				// Runs on every success path, so the refresh header closes even when no rows
				// arrive.
				gv_enterprisenews.onRefreshComplete();
			}
		});
	}

	private final class PicGridViewItemListener implements android.widget.AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(getActivity(), EnterpriseNewsDetailsActivity.class);
			// The grid position is used as the list index directly, with no header offset.
			intent.putExtra("selected_pic_view", list.get(position));
			getActivity().startActivity(intent);
		}
	}
}
