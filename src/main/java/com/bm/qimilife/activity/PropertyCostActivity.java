/*
 * Collects the owner's details, building, room and a renewal period for paying the property fee,
 * then opens SelectedPayWayActivity. init fills the name and phone from the current user and adds
 * two wheel date pickers to rl_from and rl_to. Building and room are picked from one popup list
 * that debugMode fills with fixed entries. The witch flag tells showPopupWindow and onItemClick
 * which field the popup serves. Next only checks that the end date falls after the start date
 * before moving on.
 */
package com.bm.qimilife.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.qimilife.R;
import com.bm.qimilife.bean.User;
import com.bm.qimilife.utils.DateTimeUtils;
import com.bm.qimilife.utils.ViewHolder;
import com.bm.qimilife.views.wheel.ScreenInfo;
import com.bm.qimilife.views.wheel.WheelMain;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 物业缴费
 */
public class PropertyCostActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	
	private ImageView iv_back;//返回按钮
	private TextView tv_title;//标题
	private TextView tv_ldh,tv_fjh,tv_date;//搜索栏控件
	private RelativeLayout rl_ldh,rl_fjh,rl_from,rl_to;//搜索关键词控件
	private Button btn_next;//提交按钮
	private PopupWindow popupWindow;//弹出框
	private WYRepairPopupAdapter adapter;//弹出框适配器
	/**
	 * Shared by the adapter and onItemClick; it is cleared and refilled each time the popup opens.
	 */
	private List<String> lists = new ArrayList<String>();//存储楼栋号和房间号
	/**
	 * true means the building row opened the popup, false the room row; it is read again when an
	 * item is picked.
	 */
	private boolean witch;//便于区分点击的是楼栋还是房间号
	private EditText et_name,et_phone;
	private WheelMain wheelFrom,wheelTo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_property_cost);
		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		iv_back = (ImageView) findViewById(R.id.iv_back_operate);//返回按钮
		tv_title = (TextView) findViewById(R.id.tv_top_title);//标题
		tv_ldh = (TextView) findViewById(R.id.tv_ldh);//搜索栏楼栋
		tv_fjh = (TextView) findViewById(R.id.tv_fjh);//搜索栏房间号
		rl_ldh = (RelativeLayout) findViewById(R.id.rl_ldh);//楼栋号
		rl_fjh = (RelativeLayout) findViewById(R.id.rl_fjh);//房间号
		btn_next = (Button) findViewById(R.id.btn_next);//提交按钮
		et_name=(EditText) findViewById(R.id.et_name);
		et_phone=(EditText) findViewById(R.id.et_phone);
		rl_from = (RelativeLayout)findViewById(R.id.rl_from);
		rl_to= (RelativeLayout)findViewById(R.id.rl_to);
		tv_date=(TextView) findViewById(R.id.tv_date);
	}

	@Override
	public void init() {
		tv_title.setText("物业缴费-选择业主");
		if(User.getCurrentUser()!=null){
			et_name.setText(User.getCurrentUser().getUserName());
			et_phone.setText(User.getCurrentUser().getPhone());
		}
		// The date pickers are built with or without a user, so Next always has them.
		LayoutInflater inflater = LayoutInflater.from(this); 
		// Inflated twice because each picker needs its own view tree to go into its own container.
		View timepickerviewFrom = inflater.inflate(R.layout.timepicker,
				null);
		View timepickerviewTo= inflater.inflate(R.layout.timepicker,
				null);
		ScreenInfo screenInfo = new ScreenInfo(this);
		wheelFrom= new WheelMain(timepickerviewFrom);
		wheelFrom.screenheight = screenInfo.getHeight();
		wheelTo=new WheelMain(timepickerviewTo);
		wheelTo.screenheight= screenInfo.getHeight();
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, which is why the label adds 1; in March, for example,
		// month is 2 and the text reads 3月.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		wheelFrom.initDateTimePicker(year, month, day); 
		wheelTo.initDateTimePicker(year, month, day); 
		rl_from.addView(timepickerviewFrom);
		rl_to.addView(timepickerviewTo); 
		tv_date.setText("续费期间："+year+"年"+(month+1)+"月物业费");
	}

	@Override
	public void addListeners() {
		iv_back.setOnClickListener(this);
		rl_ldh.setOnClickListener(this);
		rl_fjh.setOnClickListener(this);
		btn_next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 楼栋号搜索
		case R.id.rl_ldh:
			witch = true;
			initPopupWindow(witch);
			break;
		// 房间号搜索
		case R.id.rl_fjh:
			witch = false;
			initPopupWindow(witch);
			break;
		// 下一步，选择支付方式
		case R.id.btn_next:
			String startTime = wheelFrom.getTime();
			String endTime = wheelTo.getTime();
			// End time minus start time in milliseconds, which must be strictly positive. Both
			// pickers start at today, so pressing Next without changing them gives 0 and shows the
			// toast.
			long milliSecond = DateTimeUtils.dateToLongs(endTime)
					- DateTimeUtils.dateToLongs(startTime);
			if (milliSecond > 0) {
				Intent it = new Intent();
				it.setClass(this, SelectedPayWayActivity.class);
				// No extras are passed; the next screen gets none of the entered data.
				startActivity(it);
			} else {
				showToast("介绍时间必须大于开始时间");
			}
			break;
		// 返回
		case R.id.iv_back_operate:
			finish();
			break;
		}
	}
	/**
	 * 弹出框
	 */
	public void initPopupWindow(boolean isBuilding) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.wy_repair_popup, null);
		ListView lv_wy_repair_popup = (ListView) view
				.findViewById(R.id.lv_wy_repair_popup);
		lv_wy_repair_popup.setOnItemClickListener(this);
		// Cleared before refilling so entries do not pile up across openings.
		lists.clear();
		debugMode(isBuilding);
		// A new adapter is built each time over the same list instance.
		adapter = new WYRepairPopupAdapter(lists);
		lv_wy_repair_popup.setAdapter(adapter);
		showPopupWindow(view);
	}

	/**
	 * 测试数据
	 */
	public void debugMode(boolean isBuilding) {
		if (isBuilding) {
			lists.add("一号楼");
			lists.add("二号楼");
			lists.add("三号楼");
			lists.add("四号楼");
			lists.add("五号楼");
			lists.add("六号楼");
			lists.add("七号楼");
		} else {
			lists.add("101");
			lists.add("202");
			lists.add("303");
			lists.add("404");
			lists.add("505");
			lists.add("606");
			lists.add("707");
		}
	}
	
	public void showPopupWindow(View view){
		// Both popups take the building row's measured width and size their height to the content.
		popupWindow= new PopupWindow(view, rl_ldh.getMeasuredWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		// The background drawable is set so that, together with outside-touchable, a tap outside
		// closes the popup.
		popupWindow.setBackgroundDrawable(dw); 
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		// Drops the popup below whichever row opened it.
		if(witch){
			popupWindow.showAsDropDown(rl_ldh);
		}else {
			popupWindow.showAsDropDown(rl_fjh);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes lists, which still holds the entries the popup is showing.
		if(witch){
			tv_ldh.setText(lists.get(position));//选择楼栋号
		}else{
			tv_fjh.setText(lists.get(position));//选择房间号
		}
		popupWindow.dismiss();
	}

	/**
	 * 弹出框适配器
	 */
	public final class WYRepairPopupAdapter extends BaseAdapter {
		public List<String> list;

		public WYRepairPopupAdapter(List<String> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// getView reads rows straight from list, so getItem is not needed for display.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are inflated only when no recycled view is offered; ViewHolder.get finds the
			// text view in either case.
			if (convertView == null) {
				convertView = LayoutInflater.from(PropertyCostActivity.this).inflate(R.layout.item_wy_repair_popup, null);
			}
			TextView tv_wy_repair_name = ViewHolder.get(convertView, R.id.tv_wy_repair_name);
			tv_wy_repair_name.setText(list.get(position));
			return convertView;
		}
	}

	
}
