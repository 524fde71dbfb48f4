/*
 * Displays one banner article. init takes the title and id extras from the starting Intent, shows
 * the title and requests the article by plotBannerId. On success the response object is cast to
 * HomeBean and passed to updateView, which fills the image, heading, date and an HTML body
 * rendered in a WebView. A progress dialog covers the request and is stopped in both callbacks.
 * Nothing is requested if the activity has no Intent.
 */
package com.bm.qimilife.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.qimilife.APP;
import com.bm.qimilife.R;
import com.bm.qimilife.bean.BaseData;
import com.bm.qimilife.bean.HomeBean;
import com.bm.qimilife.http.ApiClient;
import com.bm.qimilife.http.PicassoFactory;
import com.bm.qimilife.utils.Tools;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class BannerDetailActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_back;
	private TextView tv_title;

	/**
	 * Receives the article body as a full HTML document built in updateView.
	 */
	private WebView tv_content;
	private TextView tv_content_title;

	private ImageView iv_banner;

	private TextView tv_time;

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
		iv_banner = (ImageView) findViewById(R.id.iv_banner);
		tv_title = (TextView) findViewById(R.id.tv_top_title);
		tv_content = (WebView) findViewById(R.id.tv_content);
		tv_content_title = (TextView) findViewById(R.id.tv_content_title);
		tv_time = (TextView) findViewById(R.id.tv_time);
	}

	@Override
	public void init() {
		Intent it = getIntent();
		if (null != it) {
			String title = it.getStringExtra("title");
			tv_title.setText(title);

			String id = it.getStringExtra("id");
			getData(id);

		}
	}

	@Override
	public void addListeners() {
		iv_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_operate:
			finish();
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	private <T> void getData(String id) {
		mDialogHelper.startProgressDialog();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("plotBannerId", id);
		ApiClient.getCustomApiClient(this, HomeBean.class).customPostMethod("/plotapi/getByPlotBannerId", params, new Callback<BaseData<T>>() {
			public void success(BaseData result, Response response) {
				mDialogHelper.stopProgressDialog();
				// Status "1" means the data object holds the article. Other statuses show the
				// server msg and leave the views unchanged.
				if (result.status.equals("1")) {
					HomeBean bean = (HomeBean) result.data.object;
					updateView(bean);
				} else {
					showToast(result.msg);
				}
			};

			@Override
			public void failure(RetrofitError error) {
				mDialogHelper.stopProgressDialog();
			}
		});
	}

	public void updateView(HomeBean bean) {

		// An image value starting with http is loaded as is. Any other value is treated as a
		// server-relative path, so "images/a.jpg" becomes getServerUrl() plus "images/a.jpg". The
		// same drawable shows while loading and on error, and an empty image leaves the view
		// untouched.
		if (!Tools.isNull(bean.image)) {
			if (bean.image.startsWith("http")) {
				PicassoFactory.createPicasso(this).load(bean.image).placeholder(R.drawable.no_img_default_long).error(R.drawable.no_img_default_long).into(iv_banner);
			} else {
				PicassoFactory.createPicasso(this).load(APP.getServerUrl() + bean.image).placeholder(R.drawable.no_img_default_long).error(R.drawable.no_img_default_long).into(iv_banner);
			}
		}
		tv_content_title.setText(bean.title);
		// Keeps only the first ten characters, which is the yyyy-MM-dd part when createDate starts
		// with a date in that form. createDate must be at least ten characters long.
		tv_time.setText(bean.createDate.substring(0, 10));

		// Wraps the server HTML in a full document. Its viewport meta fits the page to the device
		// width, and its CSS pads the body by 10px and caps images at the container width, so wide
		// pictures do not overflow sideways.
		String header = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0\"><meta content=\"yes\" name=\"apple-mobile-web-app-capable\"><meta content=\"black\" name=\"apple-mobile-web-app-status-bar-style\"><meta content=\"telephone=no\" name=\"format-detection\"><style type=\"text/css\">body { font-family: Arial,\"microsoft yahei\",Verdana; padding:0;\tmargin:0px 0px 0px 0px; font-size:12px; color:#000; background: #fff; overflow-x:hidden; }body,div,fieldset,form,h1,h2,h3,h4,h5,h6,html,p,span { -webkit-text-size-adjust: none}h1,h2,h3,h4,h5,h6 { font-weight:normal; }applet,dd,div,dl,dt,h1,h2,h3,h4,h5,h6,html,iframe,img,object,p,span {\tpadding: 0;\tmargin: 15px 0px 0px 0px;\tborder: none}img {padding:0; margin:0; vertical-align:top; border: none}li,ul {list-style: none outside none; padding: 0; margin: 0}input[type=text],select {-webkit-appearance:none; -moz-appearance: none; margin:0; padding:0; background:none; border:none; font-size:14px; text-indent:3px; font-family: Arial,\"microsoft yahei\",Verdana;}body { width:100%; padding:10px; box-sizing:border-box;}p { color:#666; line-height:1.6em;} img { max-width:100%; width:auto !important; height:auto !important;}</style></head><body>";
		String foot = "</body></html>";
		WebSettings settings = tv_content.getSettings();
		settings.setJavaScriptEnabled(true);
		// Loads the assembled string directly as text/html in UTF-8, matching the charset meta tag
		// in header.
		tv_content.loadDataWithBaseURL("", header + bean.content + foot, "text/html", "UTF-8", "");

	}
}
