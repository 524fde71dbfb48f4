/*
 * Reuses the product detail screen for a saved favourite. Before super.onCreate runs, the
 * "myFavoritesBean" extra is turned into a ShoppingBean and put back as "shoppingBean" for the
 * parent to read. Afterwards the title comes from the "title" extra and the price row is made
 * visible.
 */
package com.bm.qimilife.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bm.qimilife.R;
import com.bm.qimilife.bean.MyFavoritesBean;
import com.bm.qimilife.bean.ShoppingBean;
import com.google.gson.Gson;

/**
 * 收藏详情：收藏的商品（myFavoritesBean，字段与 ShoppingBean 相同）按商品详情显示，另加价格
 */
public class MyFavoritesDetailActivity extends ShoppingCenterDetailActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MyFavoritesBean bean = (MyFavoritesBean) getIntent().getSerializableExtra("myFavoritesBean");
		Gson gson = new Gson();
		// The JSON round trip copies fields with matching names; fields missing from ShoppingBean
		// are dropped.
		getIntent().putExtra("shoppingBean", gson.fromJson(gson.toJson(bean), ShoppingBean.class));
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.tv_top_title)).setText(getIntent().getStringExtra("title"));
		TextView tv_proPrice = (TextView) findViewById(R.id.tv_proPrice);
		tv_proPrice.setText("￥" + bean.price);
		tv_proPrice.setVisibility(View.VISIBLE);
	}
}
