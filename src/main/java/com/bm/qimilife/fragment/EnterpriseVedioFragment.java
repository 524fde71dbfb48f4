/*
 * Lists company videos from the server one page at a time in a pull-to-refresh list, and hands a
 * tapped video's address to an installed app that can view it. The fragment itself handles the
 * pull gestures: pull-down reloads page 1 and pull-up advances the page. The auto refresh started
 * in initListView also loads data. getData posts type "4" with the page number, clears the shared
 * list on page 1, appends the rows, and posts a runnable that closes the refresh header and
 * redraws the list.
 */
package com.bm.qimilife.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bm.qimilife.R;
import com.bm.qimilife.adapter.EnterpriseVedioAdapter;
import com.bm.qimilife.bean.BaseData;
import com.bm.qimilife.bean.CommunityPublicBean;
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

/**
 * 企业视频列表，点击条目用外部播放器打开视频
 */
public class EnterpriseVedioFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
	private List<CommunityPublicBean> list = new ArrayList<CommunityPublicBean>();
	private EnterpriseVedioAdapter adapter;
	private PullToRefreshListView lv_vedio;
	private int page = 1;
	/**
	 * Activity captured in onCreateView and used later for the adapter, the API client and toasts.
	 */
	private Activity mActivity;
	private Handler handler = new Handler();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mActivity = getActivity();
		return inflater.inflate(R.layout.fragment_enterprisevedio, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		findViews(view);
		init();
		addListeners();
		super.onViewCreated(view, savedInstanceState);
	}

	public void findViews(View v) {
		lv_vedio = (PullToRefreshListView) v.findViewById(R.id.lv_vedio);
		lv_vedio.setMode(PullToRefreshBase.Mode.BOTH);
	}

	public void init() {
		initListView();
	}

	private void addListeners() {
		lv_vedio.setOnItemClickListener(this);
		lv_vedio.setOnRefreshListener(this);
		lv_vedio.setAutoRefreshListener(autoRefreshListener);
	}

	/**
	 * 初始化list的数据
	 */
	@SuppressLint("InflateParams")
	private void initListView() {
		adapter = new EnterpriseVedioAdapter(mActivity, list);
		lv_vedio.setAdapter(adapter);
		// The auto refresh begins right after the adapter is set and loads the first page through
		// the auto-refresh listener.
		lv_vedio.autoRefreshing();
	}

	private PullToRefreshBase.OnAutoRefreshListener autoRefreshListener = new PullToRefreshBase.OnAutoRefreshListener() {
		@Override
		public void onAutoRefreshing() {
			getData();
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions from the pull-to-refresh list count its header row, so position 1 is list
		// index 0.
		String url = list.get(position - 1).video;
		// The MIME type comes from the URL's extension: a URL ending in ".mp4" gives "mp4" and
		// then "video/mp4", and a URL with no known extension gives a null type.
		String extension = MimeTypeMap.getFileExtensionFromUrl(url);
		String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
		Intent mediaIntent = new Intent(Intent.ACTION_VIEW);
		mediaIntent.setDataAndType(Uri.parse(list.get(position - 1).video), mimeType);
		// The system chooses the external app from the URI and the MIME type set above.
		startActivity(mediaIntent);
	}

	// PullToRefresh数据集合监听
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// 刷新数据
		page = 1;
		getData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// 加载更多
		page++;
		getData();
	}

	private <T> void getData() {
		HashMap<String, String> params = new HashMap<String, String>();
		// Type "4" and eight rows per page are fixed here; the endpoint is the same one the
		// picture grid uses with type "3".
		params.put("type", "4");
		params.put("pageNo", page + "");
		params.put("showLine", "8");
		ApiClient.getCustomApiClient(mActivity, CommunityPublicBean.class).customPostMethod("/plotcompanyapi/getPlotCompanyList", params, new Callback<BaseData<T>>() {
			@Override
			public void failure(RetrofitError error) {
				// A failed pull-up asks for the same page again next time.
				if (page > 1) {
					page--;
				}
				lv_vedio.onRefreshComplete();
			}

			@Override
			public void success(BaseData data, Response response) {
				if (data != null) {
					if (data.status.equals("1")) {
						if (data.data != null && data.data.list != null && data.data.list.size() > 0) {
							// Page 1 replaces the rows and later pages append to them; a page with
							// no rows leaves the list as it was.
							if (page == 1) {
								list.clear();
							}
							list.addAll(data.data.list);
							// The adapter is notified from the posted runnable, not from the
							// callback itself.
							handler.post(runnable);
						}
					} else {
						TabToast.makeText(mActivity, data.msg);
					}
				}
				// Closes the header on every success path, including an empty page and an error
				// status.
				lv_vedio.onRefreshComplete();
			}
		});
	}

	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Closes the header again, then redraws the list with the rows just added.
			lv_vedio.onRefreshComplete();
			adapter.notifyDataSetChanged();
		}
	};

}
