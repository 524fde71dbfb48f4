/*
 * Shows the page at the "url" extra under the "title" extra. init enables JavaScript and sets a
 * plain WebViewClient before loading, so followed links open inside this WebView.
 */
package com.bm.qimilife.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.qimilife.R;

/**
 * 网页：extras "title"（标题栏）和 "url"，页内链接仍在本页打开。
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_back;
	private TextView tv_title;
	private WebView wv_web;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		iv_back = (ImageView) findViewById(R.id.iv_back_operate);
		tv_title = (TextView) findViewById(R.id.tv_top_title);
		wv_web = (WebView) findViewById(R.id.wv_web);
	}

	@Override
	public void init() {
		tv_title.setText(getIntent().getStringExtra("title"));
		wv_web.getSettings().setJavaScriptEnabled(true);
		// Without a WebViewClient, link navigation would be handed to another app; the default
		// client keeps it in this view.
		wv_web.setWebViewClient(new WebViewClient());
		wv_web.loadUrl(getIntent().getStringExtra("url"));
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
}
