/*
 * Lets the user pick one residential plot from a paged, searchable list and binds it to the
 * current user. Rows load on pull, on auto refresh and on search. currentSelected holds the index
 * of the one highlighted row in list, or -1 for none, and both row taps and the adapter's check
 * callback move that highlight. The confirm button posts the chosen plot's id, then copies its id,
 * name, coordinates and address into the current User and closes. While the user has no plot, the
 * back icon shows a toast and the back key offers to exit the app.
 */
package com.bm.qimilife.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.qimilife.AppManager;
import com.bm.qimilife.R;
import com.bm.qimilife.adapter.SelectedHourseAdapter;
import com.bm.qimilife.adapter.SelectedHourseAdapter.OnCheckChangedListener;
import com.bm.qimilife.bean.BaseData;
import com.bm.qimilife.bean.SelectedHourseBean;
import com.bm.qimilife.bean.Token;
import com.bm.qimilife.bean.User;
import com.bm.qimilife.http.ApiClient;
import com.bm.qimilife.utils.Tools;
import com.bm.qimilife.views.CustomDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnAutoRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SelectedHourseActivity extends BaseActivity implements OnClickListener,OnCheckChangedListener{
	private TextView tv_setting;
	private PullToRefreshListView selected_hourse_list;
	private List<SelectedHourseBean>list;
	private SelectedHourseAdapter adapter;
	/**
	 * -1 means nothing is selected; a search or a pull-down reload resets it because the indices
	 * it pointed at are cleared.
	 */
	private int currentSelected = -1;
	private EditText et_selected_house_search;
	/**
	 * Stays true after the first search, so later pages and pull-downs keep filtering by keyWords.
	 */
	private boolean isSearch = false;
	private String keyWords = "";
	private int page = 1;
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selected_hourse);
		// Registers with AppManager, which the exit dialog below asks to close the app.
		AppManager.getAppManager().addActivity(this);
		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		tv_setting = (TextView) findViewById(R.id.tv_setting);
		selected_hourse_list = (PullToRefreshListView) findViewById(R.id.selected_hourse_list);
		selected_hourse_list.setMode(Mode.BOTH);
		et_selected_house_search = (EditText) findViewById(R.id.et_selected_house_search);
	}

	@Override
	public void init() {
		((TextView) findViewById(R.id.tv_top_title)).setText("选择小区");
		tv_setting.setVisibility(View.VISIBLE);
		tv_setting.setText("确认");
		initListView();
	}

	public void initListView() {
		list = new ArrayList<SelectedHourseBean>();
		adapter = new SelectedHourseAdapter(this, list);
		selected_hourse_list.setAdapter(adapter);
		adapter.setOnCheckChangedListener(this);
		selected_hourse_list.autoRefreshing();

	}

	private <T> void getData() {
		HashMap<String, String> params = new HashMap<String, String>();
		// Without a search no plotName is sent, so the list is not filtered by name.
		if (isSearch) {
			params.put("plotName", keyWords);
		}
		params.put("pageNo", page + "");
		params.put("showLine", "8");
		ApiClient.getCustomApiClient(this, SelectedHourseBean.class).customPostMethod("/plotapi/getPlotList", params,
				new Callback<BaseData<T>>() {
					@Override
					public void failure(RetrofitError arg0) {
						selected_hourse_list.onRefreshComplete();
					}

					@Override
					public void success(BaseData baseData, Response response) {
						if (baseData.status.equals("1")) {
							if (baseData.data != null&&baseData.data.list!=null) {
								// Page 1 replaces the list and later pages append to it.
								if (page==1) {
									list.clear();
								}
								list.addAll(baseData.data.list);
								handler.post(runnable);
							} else {
								// A reply without data ends the refresh and leaves the list as it
								// was.
								selected_hourse_list.onRefreshComplete();
							}
						} else {
							showToast(baseData.msg);
							selected_hourse_list.onRefreshComplete();
						}
					}
				});
	}

	@Override
	public void addListeners() {
		((ImageView) findViewById(R.id.iv_back_operate)).setOnClickListener(this);
		selected_hourse_list.setOnRefreshListener(onRefresh);
		selected_hourse_list.setOnItemClickListener(new ListViewItemListener());
		selected_hourse_list.setAutoRefreshListener(autoRefreshListener);
		tv_setting.setOnClickListener(this);
		((ImageView) findViewById(R.id.iv_selected_house_search)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_operate:
			if (User.getCurrentUser().plotId == null) {
				showToast("请选择小区");
			} else {
				finish();
			}
			break;
		case R.id.tv_setting:
			if (currentSelected == -1) {
				showToast("请选择小区");
			} else {
				doPost(currentSelected);
			}
			break;
		case R.id.iv_selected_house_search:
			// An empty box is refused only before the first search; after that it runs a search
			// with an empty keyWords.
			if (Tools.isNull(et_selected_house_search.getText().toString().trim()) && !isSearch) {
				Animation shakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake);
				et_selected_house_search.startAnimation(shakeAnim);
				showToast("请输入搜索关键字");
			} else {
				isSearch = true;
				page = 1;
				keyWords = et_selected_house_search.getText().toString().trim();
				// Cleared because the new result list reuses indices, so the old index would point
				// at a different plot.
				currentSelected = -1;
				getData();
			}
			break;
		}
	}

	private final class ListViewItemListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The click position is one above the list index, so tapping position 3 marks
			// list.get(2); tapping the row already selected does nothing.
			if (currentSelected != position - 1) {
				if (currentSelected == -1) {
					currentSelected = position - 1;
					list.get(position - 1).selectedStatus = "1";
					adapter.notifyDataSetChanged();
				} else {
					// The old row is unmarked first, so only one row carries selectedStatus "1".
					list.get(currentSelected).selectedStatus = "0";
					currentSelected = position - 1;
					list.get(position - 1).selectedStatus = "1";
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * 下拉刷新 上拉加载更多
	 */
	private OnRefreshListener2<ListView> onRefresh = new OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			page = 1;
			// Reset with the reload because page 1 clears the list the index pointed into.
			currentSelected = -1;
			getData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			page += 1;
			getData();
		}
	};

	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			selected_hourse_list.onRefreshComplete();
			adapter.notifyDataSetChanged();
		}
	};

	private OnAutoRefreshListener autoRefreshListener = new OnAutoRefreshListener() {
		@Override
		public void onAutoRefreshing() {
			getData();
		}
	};

	@Override
	public void onCheckChanged(int position) {
		if (currentSelected != position) {
			if (currentSelected == -1) {
				currentSelected = position;
				list.get(position).selectedStatus = "1";
				adapter.notifyDataSetChanged();
			} else {
				list.get(currentSelected).selectedStatus = "0";
				currentSelected = position;
				list.get(position).selectedStatus = "1";
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * i indexes list; the success handler reads list.get(i) again when the reply arrives rather
	 * than a copy taken before the request.
	 */
	private <T> void doPost(int i) {
		mDialogHelper.startProgressDialog();
		HashMap<String, String> params = new HashMap<String,String>();
		params.put("oldToken", Token.getCurrentToken());
		params.put("plotId", list.get(i).id);
		ApiClient.getCustomApiClient(this, null)
		.customPostMethod("/plotapi/setPlotToUser", params, new Callback<BaseData<T>>() {
			@Override
			public void failure(RetrofitError arg0) {
				mDialogHelper.stopProgressDialog();
			}
			@Override
			public void success(BaseData baseData, Response response) {
				mDialogHelper.stopProgressDialog();
				if (baseData.status.equals("1")) {
					Token.setCurrentToken(baseData.Token);
					User u = User.getCurrentUser();
					u.setPlotId(list.get(i).id);
					u.setPlotName(list.get(i).plotName);
					u.setLng(list.get(i).lng);
					u.setLat(list.get(i).lat);
					u.setPlotAddress(list.get(i).plotAddress);
					// Saving the updated User is what lets onClick and onKeyUp allow leaving,
					// since both check its plotId.
					User.setCurrentUser(u);
					finish();
				} else {
					showToast(baseData.msg);
				}
			}
		});
		
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The true returned below consumes the back key in both branches, so the default back
			// handling is skipped.
			if (Tools.isNull(User.getCurrentUser().plotId)) {
				showExitUserDialog();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * 用户没有选择任何小区 用户是否选择退出
	 */
	public void showExitUserDialog() {
		final CustomDialog dialog = new CustomDialog(this, R.style.custom_dialog_style, R.layout.custom_common_dialoga_layout);
		// Touching outside or pressing back dismisses the dialog and leaves the user on this
		// screen.
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.show();
		((TextView) dialog.findViewById(R.id.tv_warn_txt)).setText("提示");
		((TextView) dialog.findViewById(R.id.tv_dialog_content)).setText("您还没有选择小区,确认退出应用吗 ？");
		((TextView) dialog.findViewById(R.id.tv_ok)).setText("确定");
		dialog.findViewById(R.id.tv_ok).setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Asks AppManager to exit the app rather than just finishing this screen.
				AppManager.getAppManager().appExit();
			}
		});
		dialog.findViewById(R.id.tv_cancel).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}
}
