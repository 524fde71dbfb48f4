/*
 * Detail page for one item from several list screens. The title bar comes from the "title" extra.
 * When the "publicListBean" extra is present, updateView shows the item's first image, title, date
 * and HTML content. HTML_HEADER wraps that content so the WebView lays it out at device width.
 */
package com.bm.qimilife.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.qimilife.APP;
import com.bm.qimilife.R;
import com.bm.qimilife.bean.PublicListBean;
import com.bm.qimilife.http.PicassoFactory;
import com.bm.qimilife.utils.Tools;

/**
 * 列表条目详情（公共服务、通知、刊物、政府文件、合作加盟、使用指南）：extras "title"（标题栏）和 "publicListBean"。
 */
public class WYServerPublicListDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The viewport meta fits the device width, and the style caps images at 100% width with auto
	 * height so large pictures stay inside the page. updateView closes body and html after the
	 * content.
	 */
	private static final String HTML_HEADER = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\">"
			+ "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\"><style type=\"text/css\">"
			+ "body { padding:10px; margin:0; font-size:14px; color:#666; line-height:1.6em; }"
			+ " img { max-width:100%; height:auto; }</style></head><body>";

	private ImageView iv_back;
	private TextView tv_title;
	private ImageView iv_banner;
	private TextView tv_content_title;
	private TextView tv_time;
	private WebView wv_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_banner_detail);
		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		iv_back = (ImageView) findViewById(R.id.iv_back_operate);
		tv_title = (TextView) findViewById(R.id.tv_top_title);
		iv_banner = (ImageView) findViewById(R.id.iv_banner);
		tv_content_title = (TextView) findViewById(R.id.tv_content_title);
		tv_time = (TextView) findViewById(R.id.tv_time);
		wv_content = (WebView) findViewById(R.id.tv_content);
	}

	@Override
	public void init() {
		tv_title.setText(getIntent().getStringExtra("title"));
		PublicListBean bean = (PublicListBean) getIntent().getSerializableExtra("publicListBean");
		// A missing bean leaves only the title bar filled.
		if (bean != null) {
			updateView(bean);
		}
	}

	@Override
	public void addListeners() {
		iv_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_back_operate) {
			finish();
		}
	}

	private void updateView(PublicListBean bean) {
		// image may hold several comma-separated paths, and only the first is loaded:
		// "p/1.jpg,p/2.jpg" gives "p/1.jpg". Paths starting with http are used as they are; all
		// others get the server URL in front.
		if (!Tools.isNull(bean.image)) {
			// 只显示第一张图
			String image = bean.image.split(",")[0];
			PicassoFactory.createPicasso(this).load(image.startsWith("http") ? image : APP.getServerUrl() + image)
					.placeholder(R.drawable.no_img_default_long).error(R.drawable.no_img_default_long).into(iv_banner);
		}
		tv_content_title.setText(bean.title);
		tv_time.setText(bean.createDate);
		wv_content.getSettings().setJavaScriptEnabled(true);
		wv_content.loadDataWithBaseURL("", HTML_HEADER + bean.content + "</body></html>", "text/html", "UTF-8", "");
	}
}
