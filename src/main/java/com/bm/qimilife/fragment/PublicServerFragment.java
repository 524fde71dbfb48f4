/*
 * Lets the user book a site and one of its time slots. On view creation it posts the current token
 * to the site-list endpoint, stores the returned sites with their slots in listData and preselects
 * the first site and its first slot. Tapping the site or time row opens a dropdown whose rows are
 * rebuilt from listData; picking a site stores its index in onclickIndex, which decides the slots
 * the time dropdown shows, and resets the time. Submit runs checkInput, shows a progress dialog
 * and posts cdId, timeId, contact details and the for-whom value. A reply with status "1" replaces
 * the shared token.
 */
package com.bm.qimilife.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.qimilife.R;
import com.bm.qimilife.bean.BaseData;
import com.bm.qimilife.bean.CDYSBean;
import com.bm.qimilife.bean.Token;
import com.bm.qimilife.bean.User;
import com.bm.qimilife.http.ApiClient;
import com.bm.qimilife.utils.DialogHelper;
import com.bm.qimilife.utils.Tools;
import com.bm.qimilife.utils.ViewHolder;
import com.bm.qimilife.views.TabToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PublicServerFragment extends Fragment implements View.OnClickListener {
	
	
	private TextView tvPublicServerName;
	private TextView tvPublicServerTimes;
	private ImageView ivPublicServerZj;
	private ImageView ivPublicServerBr;
	private EditText evPublicServerContacts;
	private EditText evPublicServerPhones;
	private Button btnPublicServerSubmit;
	private RelativeLayout rlPublicServerAddress;
	private RelativeLayout rlWyRepairSelectedFloor;
	
	/**
	 * Sites with their slots from the last non-empty site-list reply. Row positions in both
	 * dropdowns index straight into this list, and lists and timeLists are rebuilt from it.
	 */
	private List<CDYSBean> listData =new ArrayList<CDYSBean>();
	
	private PopupWindow popupWindow;
	private PopupWindow timePopupWindow;
	private WYRepairPopupAdapter adapter;
	private TimeWYRepairPopupAdapter timeAdapter;
	private DialogHelper dialogHelper;
	
	/**
	 * For-whom value, either "为自己" (for self) or "为别人" (for others). It is sent as the "for"
	 * parameter and decides whether checkInput needs contact fields. Its start value matches the
	 * self toggle.
	 */
	private String persons="为自己";
	
	private List<String> lists=new ArrayList<String>();
	private List<String> timeLists=new ArrayList<String>();
	
	/**
	 * Ids of the chosen site and slot, set by initView and the dropdown listeners. timeId stays
	 * null while the chosen site has no slots.
	 */
	private String cdId;
	private String timeId;
	
	/**
	 * Index into listData of the chosen site. It starts at 0 to match the first site that initView
	 * preselects, and both initTimeListData and TimeItemListener read it.
	 */
	private int onclickIndex=0;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_public_server, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// findViews must run first because addListeners registers on these fields and the
		// site-list reply started by init writes to them.
		findViews(view);
		init();
		addListeners();
		super.onViewCreated(view, savedInstanceState);
	}

	public void findViews(View view){
		tvPublicServerName=(TextView)view.findViewById(R.id.tv_public_server_name);
		tvPublicServerTimes=(TextView)view.findViewById(R.id.tv_public_server_times);
		ivPublicServerZj=(ImageView)view.findViewById(R.id.iv_public_server_zj);
		ivPublicServerBr=(ImageView)view.findViewById(R.id.iv_public_server_br);
		evPublicServerContacts=(EditText)view.findViewById(R.id.ev_public_server_contacts);
		evPublicServerPhones=(EditText)view.findViewById(R.id.ev_public_server_phones);
		rlPublicServerAddress=(RelativeLayout)view.findViewById(R.id.rl_public_server_address);
		rlWyRepairSelectedFloor=(RelativeLayout)view.findViewById(R.id.rl_wy_repair_selected_floor);
		btnPublicServerSubmit=(Button)view.findViewById(R.id.btn_public_server_submit);
	}
	
	public void init(){
		dialogHelper=new DialogHelper(getActivity());
		
		getCDYSData();
	}
	
	public void addListeners(){
		rlPublicServerAddress.setOnClickListener(this);
		rlWyRepairSelectedFloor.setOnClickListener(this);
		ivPublicServerZj.setOnClickListener(this);
		ivPublicServerBr.setOnClickListener(this);
		btnPublicServerSubmit.setOnClickListener(this);
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_wy_repair_selected_floor:
			initTimePopupWindow();
			break;
		case R.id.rl_public_server_address:
			initPopupWindow();
			break;
		case R.id.iv_public_server_zj:
			persons="为自己";
			ivPublicServerZj.setImageResource(R.drawable.icon_selected_pay_way_jifen_selected);
			ivPublicServerBr.setImageResource(R.drawable.icon_selected_pay_way_jifen_default);
			break;
			
		case R.id.iv_public_server_br:
			persons="为别人";
			ivPublicServerZj.setImageResource(R.drawable.icon_selected_pay_way_jifen_default);
			ivPublicServerBr.setImageResource(R.drawable.icon_selected_pay_way_jifen_selected);
			break;
		case R.id.btn_public_server_submit:
			// The progress dialog starts only when validation passes; both callbacks in submitData
			// stop it.
			if(checkInput()){
				dialogHelper.startProgressDialog();
				submitData();
			}
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Checks site, then time, then, for others only, contact name and phone, and toasts just the
	 * first gap. The placeholders "预定场地" and "可预设时间" count as unchosen. For example, a site with
	 * no slots leaves the time text at "可预设时间", so the time toast shows and false is returned.
	 */
	public boolean checkInput(){
		boolean flag=false;
		if(!Tools.isNull(tvPublicServerName.getText().toString())&&!tvPublicServerName.getText().toString().equals("预定场地")){
			if(!Tools.isNull(tvPublicServerTimes.getText().toString())&&!tvPublicServerTimes.getText().toString().equals("可预设时间")){
				if(persons.equals("为别人")){
					if(Tools.isNull(evPublicServerContacts.getText().toString())){
						Toast.makeText(getActivity(), "请输入联系人", Toast.LENGTH_SHORT).show();
					}else if(Tools.isNull(evPublicServerPhones.getText().toString())){
						Toast.makeText(getActivity(), "请输入联系电话", Toast.LENGTH_SHORT).show();
					}else{
						flag=true;
					}
				}else{
					flag=true;
				}
			}else{
				Toast.makeText(getActivity(), "请选择预设时间", Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(getActivity(), "请选择预设场地", Toast.LENGTH_SHORT).show();
		}
		return flag;
	}
	
	public <T> void submitData() {
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("oldToken", Token.getCurrentToken());
		// Booking for oneself sends the current user's name and phone and ignores whatever is
		// typed in the contact fields.
		if(persons.equals("为自己")){
			params.put("linkName", User.getCurrentUser().userName);
			params.put("linkPhone", User.getCurrentUser().phone);
		}else{
			params.put("linkName", evPublicServerContacts.getText().toString());
			params.put("linkPhone", evPublicServerPhones.getText().toString());
		}
		params.put("site", cdId);
		params.put("timeSlot", timeId);
		params.put("for", persons);
		// The reply may come after the user has left the screen, when getActivity() is null.
		final Context context=getActivity().getApplicationContext();
		ApiClient.getCustomApiClient(getActivity(), CDYSBean.class).customPostMethod("/neighborapi/postsite", params, new Callback<BaseData<T>>() {

			@Override
			public void failure(RetrofitError arg0) {
				// Stops the dialog so a failed request doesn't leave it spinning; no message is
				// shown.
				dialogHelper.stopProgressDialog();
			}

			@SuppressWarnings("unchecked")
			@Override
			public void success(BaseData datas, Response arg1) {
				dialogHelper.stopProgressDialog();
				if(datas!=null){
					if(datas.status.equals("1")){
						Token.setCurrentToken(datas.Token);
						Toast.makeText(context, "提交成功", Toast.LENGTH_SHORT).show();
					}else{
						TabToast.makeText(context, datas.msg);
					}
				}
			}
		});
	}
	
	/**
	 * Loads the bookable sites with no progress dialog, and a failed request is dropped silently.
	 * On a reply with a status other than "1" the server's msg is toasted.
	 */
	public <T> void getCDYSData() {
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("oldToken", Token.getCurrentToken());
		final Context context=getActivity().getApplicationContext();
		ApiClient.getCustomApiClient(getActivity(), CDYSBean.class).customPostMethod("/neighborapi/sitelist", params, new Callback<BaseData<T>>() {

			@Override
			public void failure(RetrofitError arg0) {
			}

			@SuppressWarnings("unchecked")
			@Override
			public void success(BaseData datas, Response arg1) {
				if(datas!=null){
					if(datas.status.equals("1")){
						Token.setCurrentToken(datas.Token);
						if(datas.data!=null){
							// A missing or empty siteTime leaves listData and the views as they
							// were, so checkInput keeps rejecting until a site is loaded.
							if(datas.data.siteTime!=null&&datas.data.siteTime.size()>0){
								listData.clear();
								listData.addAll(datas.data.siteTime);
								initView();
							}
						}
					}else{
						TabToast.makeText(context, datas.msg);
					}
				}
			}
		});
	}
	
	/**
	 * Preselects the first site and its first slot. This needs listData to be non-empty, which the
	 * caller checks. A site without slots leaves the time unchosen.
	 */
	public void initView(){
		boolean hasTimes=listData.get(0).times!=null&&listData.get(0).times.size()>0;
		tvPublicServerName.setText(listData.get(0).site.site);
		tvPublicServerTimes.setText(hasTimes?listData.get(0).times.get(0).timeSlot:"可预设时间");
		cdId=listData.get(0).site.id;
		timeId=hasTimes?listData.get(0).times.get(0).id:null;
	}
	
	/**
	 * Builds a new popup on each tap, with lists rebuilt from listData. If no sites have loaded,
	 * the dropdown has no rows.
	 */
	public void initPopupWindow(){
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.wy_repair_popup, null);
		ListView lv_wy_repair_popup=(ListView)view.findViewById(R.id.lv_wy_repair_popup);
		lv_wy_repair_popup.setOnItemClickListener(new AddressItemListener());
		initListData();
		adapter=new WYRepairPopupAdapter(lists);
		lv_wy_repair_popup.setAdapter(adapter);
		showPopupWindow(view);
	}
	
	/**
	 * Lists the slots of the site at onclickIndex, or nothing if that site has none.
	 */
	public void initTimePopupWindow(){
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.wy_repair_popup, null);
		ListView lv_wy_repair_popup=(ListView)view.findViewById(R.id.lv_wy_repair_popup);
		lv_wy_repair_popup.setOnItemClickListener(new TimeItemListener());
		initTimeListData();
		timeAdapter=new TimeWYRepairPopupAdapter(timeLists);
		lv_wy_repair_popup.setAdapter(timeAdapter);
		timeShowPopupWindow(view);
	}
	
	private final class TimeItemListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			tvPublicServerTimes.setText(timeLists.get(position));
			// timeLists was built in order from the same site's times, so the tapped row's
			// position picks its id. For example, tapping the second row sets timeId to
			// times.get(1).id.
			timeId=listData.get(onclickIndex).times.get(position).id;
			timePopupWindow.dismiss();
		}
	}
	
	private final class AddressItemListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// lists was built from listData in the same order, so position indexes both. Switching
			// site resets the time to that site's first slot, or to unchosen when it has none, so
			// timeId stays within the chosen site.
			onclickIndex=position;
			boolean hasTimes=listData.get(position).times!=null&&listData.get(position).times.size()>0;
			tvPublicServerName.setText(lists.get(position));
			tvPublicServerTimes.setText(hasTimes?listData.get(position).times.get(0).timeSlot:"可预设时间");
			cdId=listData.get(position).site.id;
			timeId=hasTimes?listData.get(position).times.get(0).id:null;
			popupWindow.dismiss();
		}
	}
	
	public void initListData(){
		// Cleared first so that opening the dropdown again doesn't append the sites a second time.
		lists.clear();
		if(listData.size()>0){
			for(int i=0;i<listData.size();i++){
				lists.add(listData.get(i).site.site);
			}
		}
	}
	
	public void initTimeListData(){
		timeLists.clear();
		// Guards both an empty listData and a site without slots; either case leaves timeLists
		// empty.
		if(listData.size()>0&&listData.get(onclickIndex).times!=null&&listData.get(onclickIndex).times.size()>0){
			for(int i=0;i<listData.get(onclickIndex).times.size();i++){
				timeLists.add(listData.get(onclickIndex).times.get(i).timeSlot);
			}
		}
	}
	
	
	
	public void showPopupWindow(View view) {
		// The popup takes the anchor row's measured width so the dropdown lines up with it. The
		// row has been laid out by the time it can be tapped.
		popupWindow = new PopupWindow(view, rlPublicServerAddress.getMeasuredWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
		// 获取popupWindow焦点
		popupWindow.setFocusable(true);
		
		// PopupWindow closes on outside touches only when it has a background, here a fully
		// transparent one.
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);  
		popupWindow.setBackgroundDrawable(dw);  
		
		popupWindow.setTouchable(true);
		// 是否点击Dialog外消失
		popupWindow.setOutsideTouchable(true);
		
		popupWindow.showAsDropDown(rlPublicServerAddress);
	}
	
	public void timeShowPopupWindow(View view) {
		// Set up like the site popup, but sized to and anchored below the time row.
		timePopupWindow = new PopupWindow(view, rlWyRepairSelectedFloor.getMeasuredWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
		// 获取popupWindow焦点
		timePopupWindow.setFocusable(true);
		
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);  
		timePopupWindow.setBackgroundDrawable(dw);  
		
		timePopupWindow.setTouchable(true);
		// 是否点击Dialog外消失
		timePopupWindow.setOutsideTouchable(true);
		
		timePopupWindow.showAsDropDown(rlWyRepairSelectedFloor);
	}
	
	
	/**
	 * Shows one string per row. getItem returns null, so the listeners read values from lists and
	 * listData by position rather than through the adapter.
	 */
	public final class WYRepairPopupAdapter extends BaseAdapter{
		
		public  List<String> list;

        public WYRepairPopupAdapter( List<String> list){
        	this.list=list;
        }
		
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A recycled row is reused and only an empty slot is inflated. The text view is
				// looked up through ViewHolder.
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_wy_repair_popup, null);
			}
			TextView tv_wy_repair_name=(TextView)ViewHolder.get(convertView, R.id.tv_wy_repair_name);
			tv_wy_repair_name.setText(list.get(position));
			return convertView;
		}
		
	}
	
	/**
	 * Renders the slot strings exactly as WYRepairPopupAdapter renders site names.
	 */
	public final class TimeWYRepairPopupAdapter extends BaseAdapter{
		
		public  List<String> list;

        public TimeWYRepairPopupAdapter( List<String> list){
        	this.list=list;
        }
		
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_wy_repair_popup, null);
			}
			TextView tv_wy_repair_name=(TextView)ViewHolder.get(convertView, R.id.tv_wy_repair_name);
			tv_wy_repair_name.setText(list.get(position));
			return convertView;
		}
		
	}
	
	
}
