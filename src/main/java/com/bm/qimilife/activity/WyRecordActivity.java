/*
 * Shows five record sections for the current user and marks sections 3, 4 and 5 with a circle when
 * local Record rows of that type exist for the user's phone. onCreate runs findViews before init
 * and addListeners, because both use the views it looks up. init reads the matching rows from the
 * FinalDb store once and shows the circles. Tapping section 3, 4 or 5 deletes that type's rows,
 * hides its circle and opens its screen. Sections 1 and 2 only open their screens.
 */
package com.bm.qimilife.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.qimilife.APP;
import com.bm.qimilife.R;
import com.bm.qimilife.bean.Record;
import com.bm.qimilife.bean.User;

import java.util.List;

import net.tsz.afinal.FinalDb;

public class WyRecordActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_back;
	private TextView tv_title,main_circle_3,main_circle_4,main_circle_5;
	private RelativeLayout rl_position_1,rl_position_2,rl_position_3,rl_position_4,rl_position_5;
	/**
	 * Local store taken from APP.getDataDb() in init; onClick reuses it for deletions, so init
	 * must have run before any click.
	 */
	private FinalDb db;  
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wyrecord);
		
		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		iv_back = (ImageView) findViewById(R.id.iv_back_operate);
		tv_title = (TextView) findViewById(R.id.tv_top_title);
		
		rl_position_1 = (RelativeLayout) findViewById(R.id.rl_position_1);
		rl_position_2 = (RelativeLayout) findViewById(R.id.rl_position_2);
		rl_position_3 = (RelativeLayout) findViewById(R.id.rl_position_3);
		rl_position_4 = (RelativeLayout) findViewById(R.id.rl_position_4);
		rl_position_5 = (RelativeLayout) findViewById(R.id.rl_position_5);
		
		main_circle_3 = (TextView)findViewById(R.id.main_circle_3);
		main_circle_4 = (TextView)findViewById(R.id.main_circle_4);
		main_circle_5 = (TextView)findViewById(R.id.main_circle_5);
	}

	@Override
	public void init() {
		tv_title.setText("物业记录");
		db = APP.getDataDb();
		
		
		// Only rows whose phone equals the current user's phone are loaded. A row with type "4"
		// shows main_circle_4, and several rows of one type just set the same circle visible
		// again.
		List<Record> list = db.findAllByWhere(Record.class, "phone='"+ User.getCurrentUser().phone+ "'");
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				// type must hold a decimal integer string for Integer.valueOf. Values other than
				// 3, 4 and 5, including 1 and 2, fall to default and change nothing.
				switch (Integer.valueOf(list.get(i).type)) {
				case 3:
					main_circle_3.setVisibility(View.VISIBLE);
					break;
				case 4:
					main_circle_4.setVisibility(View.VISIBLE);
					break;
				case 5:
					main_circle_5.setVisibility(View.VISIBLE);

					break;

				default:
					break;
				}
			}
		}
	}

	@Override
	public void addListeners() {
		iv_back.setOnClickListener(this);
		rl_position_1.setOnClickListener(this);
		rl_position_2.setOnClickListener(this);
		rl_position_3.setOnClickListener(this);
		rl_position_4.setOnClickListener(this);
		rl_position_5.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One Intent is shared by all branches and only gets a target class in the branches that
		// navigate. The back branch just finishes.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.iv_back_operate:
			finish();
			break;
		// Sections 1 and 2 have no circle, so they open their screens without any database work.
		case R.id.rl_position_1:
			  intent.setClass(WyRecordActivity.this, MyDonateActivity.class);
			  startActivity(intent);
			
			break;
		case R.id.rl_position_2:
			intent.setClass(WyRecordActivity.this, PayRecordActivity.class);
			startActivity(intent);
			
			break;
		case R.id.rl_position_3:
			// The type-3 rows are deleted so the circle stays hidden the next time init runs. The
			// view is hidden here too, because init runs only from onCreate and does not run again
			// when the user comes back to this screen.
			db.deleteByWhere(Record.class, "phone= '"+User.getCurrentUser().phone+"' AND type = '3'");
			main_circle_3.setVisibility(View.GONE);
			intent.setClass(WyRecordActivity.this, RepairRemmberActivity.class);
			startActivity(intent);
			
			break;
		case R.id.rl_position_4:
			// Same pattern as section 3, for type 4.
			db.deleteByWhere(Record.class, "phone= '"+User.getCurrentUser().phone+"' AND type = '4'");
			main_circle_4.setVisibility(View.GONE);
			intent.setClass(WyRecordActivity.this, ComplainRecordActivity.class);
			startActivity(intent);
			
			break;
		case R.id.rl_position_5:
			// Same pattern as section 3, for type 5.
			db.deleteByWhere(Record.class, "phone= '"+User.getCurrentUser().phone+"' AND type = '5'");
			main_circle_5.setVisibility(View.GONE);
			intent.setClass(WyRecordActivity.this, AppointmentInfoActivity.class);
			startActivity(intent);
			
			break;
		default:
			break;
		}
	}
}
