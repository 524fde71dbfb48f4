/*
 * Shows a paged list of entries of the type passed in the intent, titled by the intent's title
 * extra, and opens a detail screen for a tapped row. pageNo is shared by the refresh listeners and
 * the request callback. A pull-down resets it to 1 and replaces the rows; a pull-up advances it
 * and appends the next page of 8. The auto refresh started in init goes through the same getData
 * path.
 */
package com.bm.qimilife.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.qimilife.R;
import com.bm.qimilife.adapter.CommunityPublicdapger;
import com.bm.qimilife.bean.BaseData;
import com.bm.qimilife.bean.CommunityPublicBean;
import com.bm.qimilife.bean.User;
import com.bm.qimilife.http.ApiClient;
import com.bm.qimilife.views.TabToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 社区 周边
 * 
 * 
 */
public class CommunityPublicActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private PullToRefreshListView lv_communtiy_public;
	private List<CommunityPublicBean> listData;
	private CommunityPublicdapger adapter;
	/**
	 * The one-based page that getData requests. It is reset on pull-down and advanced on pull-up
	 * before the request is sent.
	 */
	private int pageNo = 1;
	/**
	 * Read from the intent in init. getData calls type.equals, so the extra must be present before
	 * any load.
	 */
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community_public);
		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		lv_communtiy_public = (PullToRefreshListView) this
				.findViewById(R.id.lv_communtiy_public);
		lv_communtiy_public.setMode(PullToRefreshBase.Mode.BOTH);
	}

	@Override
	public void init() {
		((TextView) this.findViewById(R.id.tv_top_title)).setText(getIntent()
				.getStringExtra("title"));
		type = getIntent().getStringExtra("type");
		initListView();

		lv_communtiy_public.autoRefreshing();
	}

	@Override
	public void addListeners() {
		lv_communtiy_public.setOnItemClickListener(this);
		lv_communtiy_public.setOnRefreshListener(onRefresh);
		lv_communtiy_public.setAutoRefreshListener(autoRefreshListener);

		this.findViewById(R.id.iv_back_operate).setOnClickListener(this);

	}

	public void initListView() {
		listData = new ArrayList<CommunityPublicBean>();
		adapter = new CommunityPublicdapger(CommunityPublicActivity.this,
				listData);
		lv_communtiy_public.setAdapter(adapter);
	}

	public <T> void getData() {
		HashMap<String, String> params = new HashMap<String, String>();
		// Only type "1" also sends the current user's plotId; other types send type and paging
		// alone.
		if (type.equals("1")) {
			params.put("plotId", User.getCurrentUser().plotId);
		}
		params.put("type", type);
		params.put("pageNo", pageNo + "");
		// The page size is fixed at 8, so page 3 covers the server's rows 17 to 24.
		params.put("showLine", "8");
		ApiClient.getCustomApiClient(this, CommunityPublicBean.class)
				.customPostMethod("/plotcompanyapi/getPlotCompanyList", params,
						new retrofit.Callback<BaseData<T>>() {

							@Override
							public void failure(RetrofitError arg0) {
								lv_communtiy_public.onRefreshComplete();
							}

							@Override
							public void success(BaseData baseData, Response arg1) {
								if (baseData != null) {
									if (baseData.status.equals("1")) {
										// A missing or empty list changes nothing, so an empty
										// later page leaves the rows already shown in place.
										if (baseData.data != null
												&& baseData.data.list != null
												&& baseData.data.list.size() > 0) {
											// Page 1 replaces the rows, while later pages append.
											// For example, 16 rows plus a full page 3 gives 24.
											if (pageNo == 1) {
												listData.clear();
												listData.addAll(baseData.data.list);
												adapter.notifyDataSetChanged();
											} else {
												listData.addAll(baseData.data.list);
												adapter.notifyDataSetChanged();
											}

										}
									} else {
										// The server's message is shown, and the existing rows are
										// kept.
										TabToast.makeText(
												CommunityPublicActivity.this,
												baseData.msg);
									}
								}
								// Reached after every success reply, including a null body, so the
								// indicator always stops here; failure stops it separately.
								lv_communtiy_public.onRefreshComplete();
							}
						});
	}

	private PullToRefreshBase.OnAutoRefreshListener autoRefreshListener = new PullToRefreshBase.OnAutoRefreshListener() {
		@Override
		public void onAutoRefreshing() {
			getData();
		}
	};

	private PullToRefreshBase.OnRefreshListener2<ListView> onRefresh = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			pageNo = 1;
			getData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// pageNo advances only when the adapter exists, and it always does once init has run.
			if (adapter != null) {
				pageNo++;
			}
			getData();

		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_operate:
			this.finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(CommunityPublicActivity.this,
				CommunityPublicDetailsActivity.class);
		// The pull-to-refresh list's positions are offset by one, so position 1 opens listData's
		// first entry.
		intent.putExtra("communityPublicBean", listData.get(position - 1));
		startActivity(intent);
	}

}
