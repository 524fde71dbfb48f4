/*
 * Collects owner, building and room details for a parking-fee payment screen. init prefills name
 * and phone from the current user and, only when a user is signed in, adds two date wheels set to
 * today. Tapping the building or room row sets witch and opens a drop-down list filled with fixed
 * entries; the item click writes the chosen entry into the matching label, using the same flag to
 * know which row opened the popup. The next button opens SelectedPayWayActivity without passing
 * any of these values.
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
import com.bm.qimilife.utils.ViewHolder;
import com.bm.qimilife.views.wheel.ScreenInfo;
import com.bm.qimilife.views.wheel.WheelMain;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ParkingCostActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    private ImageView iv_back;
    private TextView tv_title;
    private Button btn_next;
    /**
     * Building and room rows; the popup is anchored under whichever one was tapped.
     */
    private RelativeLayout rl_ldh, rl_fjh;
    private EditText et_name, et_phone;
    private RelativeLayout rl_from, rl_to;
    /**
     * Start and end date wheels, each owning its own inflated timepicker view.
     */
    private WheelMain wheelFrom, wheelTo;
    /**
     * Only the latest popup is kept; onItemClick dismisses it.
     */
    private PopupWindow popupWindow;
    private WYRepairPopupAdapter adapter;
    /**
     * Backing list shared by every popup adapter; cleared and refilled each time a popup opens.
     */
    private List<String> lists = new ArrayList<String>();
    /**
     * true when the building row opened the popup, false for the room row; read by showPopupWindow
     * and onItemClick.
     */
    private boolean witch;
    private TextView tv_ldh, tv_fjh;
    private TextView tv_date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parking_cost);
        findViews();
        init();
        addListeners();
    }

    @Override
    public void findViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back_operate);
        tv_title = (TextView) findViewById(R.id.tv_top_title);
        tv_ldh = (TextView) findViewById(R.id.tv_ldh);
        tv_fjh = (TextView) findViewById(R.id.tv_fjh);
        rl_ldh = (RelativeLayout) findViewById(R.id.rl_ldh);
        rl_fjh = (RelativeLayout) findViewById(R.id.rl_fjh);
        btn_next = (Button) findViewById(R.id.btn_next);
        et_name = (EditText) findViewById(R.id.et_name);
        et_phone = (EditText) findViewById(R.id.et_phone);
        rl_from = (RelativeLayout) findViewById(R.id.rl_from);
        rl_to = (RelativeLayout) findViewById(R.id.rl_to);
        tv_date = (TextView) findViewById(R.id.tv_date);
    }

    @Override
    public void init() {
        tv_title.setText("停车费缴费-选择业主");
        // With no signed-in user the fields stay empty and no date wheels or period label are set.
        if (User.getCurrentUser() != null) {
            et_name.setText(User.getCurrentUser().getUserName());
            et_phone.setText(User.getCurrentUser().getPhone());
            // 选择起始日期
            LayoutInflater inflater = LayoutInflater.from(this);
            View timepickerviewFrom = inflater.inflate(R.layout.timepicker,
                    null);
            // Inflated twice so each wheel has separate views.
            View timepickerviewTo = inflater.inflate(R.layout.timepicker, null);
            // 时间
            ScreenInfo screenInfo = new ScreenInfo(this);
            wheelFrom = new WheelMain(timepickerviewFrom);
            wheelFrom.screenheight = screenInfo.getHeight();
            wheelTo = new WheelMain(timepickerviewTo);
            wheelTo.screenheight = screenInfo.getHeight();
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, so in March this is 2; it goes unchanged to
            // initDateTimePicker.
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DATE);
            wheelFrom.initDateTimePicker(year, month, day);
            wheelTo.initDateTimePicker(year, month, day);

            rl_from.addView(timepickerviewFrom);
            rl_to.addView(timepickerviewTo);
            // Adds one for display, so a zero-based month of 2 is shown as 3.
            tv_date.setText("续费期间：" + year + "年" + (month + 1) + "月物业费");
        }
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
            case R.id.rl_ldh:
                // Flag is set before opening so the popup anchor and the later item click refer to
                // the same row.
                witch = true;
                initPopupWindow(witch);
                break;
            case R.id.rl_fjh:
                witch = false;
                initPopupWindow(witch);
                break;
            case R.id.btn_next:
                // No name, phone, building, room or dates are put in this Intent.
                Intent it = new Intent();
                it.setClass(this, SelectedPayWayActivity.class);
                startActivity(it);
                break;
            case R.id.iv_back_operate:
                finish();
                break;

        }
    }

    /**
     * Builds a new popup and adapter on every tap, both over the shared lists.
     */
    public void initPopupWindow(boolean isBuilding) {
        View view = LayoutInflater.from(this).inflate(
                R.layout.wy_repair_popup, null);
        ListView lv_wy_repair_popup = (ListView) view
                .findViewById(R.id.lv_wy_repair_popup);
        lv_wy_repair_popup.setOnItemClickListener(this);

        // Clearing first keeps entries from piling up across repeated taps.
        lists.clear();
        debugMode(isBuilding);
        adapter = new WYRepairPopupAdapter(lists);
        lv_wy_repair_popup.setAdapter(adapter);
        showPopupWindow(view);
    }

    /**
     * Fills lists with seven fixed entries: building labels when isBuilding is true, room numbers
     * otherwise.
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

    public void showPopupWindow(View view) {
        // Both popups take the building row's measured width; the row has been laid out by the
        // time a click arrives, so the width is set.
        popupWindow = new PopupWindow(view, rl_ldh.getMeasuredWidth(),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        // A background drawable together with outside-touchable lets a touch outside the popup
        // close it.
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // Anchors under the row recorded in witch.
        if (witch) {
            popupWindow.showAsDropDown(rl_ldh);
        } else {
            popupWindow.showAsDropDown(rl_fjh);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // position indexes lists directly because the adapter's getItem returns null.
        if (witch) {
            tv_ldh.setText(lists.get(position));
        } else {
            tv_fjh.setText(lists.get(position));
        }
        popupWindow.dismiss();
    }

    /**
     * Shows each string in a one-text row; it keeps the list object it is given, so changes to
     * lists show up in it.
     */
    public final class WYRepairPopupAdapter extends BaseAdapter {
        public List<String> list;

        public WYRepairPopupAdapter(List<String> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return this.list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null; item text is read from list instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Row id is just the position.
            return position;
        }

        @SuppressWarnings("unchecked")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the ListView supplies one, inflating only otherwise.
            if (convertView == null) {
                convertView = LayoutInflater.from(ParkingCostActivity.this)
                        .inflate(R.layout.item_wy_repair_popup, null);
            }
            // Looks up the row's text view through ViewHolder each time it is bound.
            TextView tv_wy_repair_name = (TextView) ViewHolder.get(convertView,
                    R.id.tv_wy_repair_name);
            tv_wy_repair_name.setText(list.get(position));
            return convertView;
        }
    }
}
