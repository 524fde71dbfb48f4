/*
 * Shows a detail page whose header and the opening words of its paragraph come from the "name"
 * extra. The rest of the paragraph and the image are fixed, so they are the same for every name. A
 * button opens TrafficActivity.
 */
package com.bm.qimilife.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.qimilife.R;

/**
 * 外卖详细
 *
 */
public class WaiMaiDetailActivity extends BaseActivity implements View.OnClickListener{
	private ImageView iv_back,iv_waimai;
	private TextView tv_title,tv_content;
	private Button btn_go;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_waimaidetail);
		findViews();
		init();
		addListeners();
	}
	
	@Override
	public void findViews() {
		iv_back=(ImageView) findViewById(R.id.iv_back_operate);
		iv_waimai=(ImageView) findViewById(R.id.iv_waimai);
		tv_title=(TextView) findViewById(R.id.tv_top_title);
		tv_content=(TextView) findViewById(R.id.tv_content);
		btn_go=(Button)findViewById(R.id.btn_go);
	}
	
	@Override
	public void init() {
		Intent it=getIntent();
		if (it!=null) {
			// This screen reads "name", not "title". If the extra is absent the header is empty,
			// and string concatenation puts the text null at the start of the paragraph.
			String title=it.getStringExtra("name");
			tv_title.setText(title);
			// The eight leading spaces indent the first line like a paragraph.
			tv_content.setText("        "+title+"源远流长，历史悠久，起源于夏商周、晋、宋中原黄河流域汉族食文化，在民间具有浓厚的历史文化基础，尤以品种繁多风味独特和经济实惠著称，是中华饮食文化百花园中的一朵奇葩，早已享誉海内外。人们将福建省三明市沙县誉为“小吃城”、“美食城”。20世纪90年代，沙县为解决农民和城镇下岗职工就业增收难题，把小吃制作的传统工艺优势转化为产业优势，不仅破解了“三农”难题，并以此带动沙县各项事业的发展，成效显著，得到中央、省、市领导及专家的肯定与支持。");
			// The picture is set as the view's background, not as its image source.
			iv_waimai.setBackgroundResource(R.drawable.waimai_shaxian);
		}
	}
	
	@Override
	public void addListeners() {
		iv_back.setOnClickListener(this);
		btn_go.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent it;
		switch (v.getId()) {
		case R.id.btn_go:
			it=new Intent();
			// No extras are passed, so TrafficActivity opens the same way for every name.
			it.setClass(WaiMaiDetailActivity.this, TrafficActivity.class);
			startActivity(it);
			break;
		case R.id.iv_back_operate:
			finish();
			break;
		}
	}
}
