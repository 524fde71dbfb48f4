/*
 * Shows one community item passed as the serializable extra "communityPublicBean". init loads its
 * picture from the server URL joined to the bean's relative image path, then fills the title and
 * date. It renders the escaped summary above the raw HTML content in a WebView. Only the back
 * button gets a listener, so any click simply finishes the screen.
 */
package com.bm.qimilife.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.qimilife.APP;
import com.bm.qimilife.R;
import com.bm.qimilife.bean.CommunityPublicBean;
import com.bm.qimilife.http.PicassoFactory;

/**
 * 物业服务企业条目详情：extra "communityPublicBean"（图片、标题、日期、简介和 HTML 内容）
 */
public class CommunityPublicDetailsActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_banner;
	private TextView tv_content_title, tv_time;
	private WebView tv_content;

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
		iv_banner = (ImageView) findViewById(R.id.iv_banner);
		tv_content_title = (TextView) findViewById(R.id.tv_content_title);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_content = (WebView) findViewById(R.id.tv_content);
	}

	@Override
	public void init() {
		((TextView) findViewById(R.id.tv_top_title)).setText("详情");
		// The extra is required; init reads its fields without a null check.
		CommunityPublicBean bean = (CommunityPublicBean) getIntent().getSerializableExtra("communityPublicBean");
		PicassoFactory.createPicasso(this).load(APP.getServerUrl() + bean.image).placeholder(R.drawable.no_img_default_long)
				.error(R.drawable.no_img_default_long).into(iv_banner);
		tv_content_title.setText(bean.plotName);
		tv_time.setText(bean.createDate);
		// The summary is HTML-escaped and wrapped in a paragraph, while content is inserted
		// unchanged, so content may carry its own markup. A null summary adds nothing before the
		// content.
		String info = bean.info == null ? "" : "<p>" + TextUtils.htmlEncode(bean.info) + "</p>";
		tv_content.loadDataWithBaseURL("", "<html><head><meta charset=\"UTF-8\"></head><body>" + info
				+ bean.content + "</body></html>", "text/html", "UTF-8", "");
	}

	@Override
	public void addListeners() {
		findViewById(R.id.iv_back_operate).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The back button is the only view registered with this listener, so no id check is
		// needed.
		finish();
	}
}
