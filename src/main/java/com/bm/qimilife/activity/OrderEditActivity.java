/*
 * Shows one product passed in the intent as a ShoppingBean, loads its variants from the server,
 * and lets the user pick a color, a size and a quantity before continuing to OrderTrueActivity.
 * The getData callback fills product_params and then builds the color and size chips. Those chips
 * are built from lists with duplicate colors and sizes removed, and each chip's position matches
 * an entry in those lists. The inner click listeners write selectedColor and selectedSize, which
 * the pay button checks against product_params. The running total lives only in the total text
 * view and is parsed back from it on each quantity change.
 */
package com.bm.qimilife.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.qimilife.APP;
import com.bm.qimilife.R;
import com.bm.qimilife.bean.BaseData;
import com.bm.qimilife.bean.OderDetailBean;
import com.bm.qimilife.bean.ShoppingBean;
import com.bm.qimilife.bean.Token;
import com.bm.qimilife.http.ApiClient;
import com.bm.qimilife.http.PicassoFactory;
import com.bm.qimilife.utils.DialogHelper;
import com.bm.qimilife.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class OrderEditActivity extends BaseActivity implements OnClickListener {

	private ImageView iv_order_edit_pic;
	private LinearLayout ll_order_edit_colors;
	private LinearLayout ll_order_edit_sizes;
	private TextView tv_order_edit_nums;
	private TextView tv_order_edit_max_price;
	private ShoppingBean shoppingBean;
	private DialogHelper dialogHelper;
	private String selectedColor;
	private String selectedSize;
	/**
	 * Variant list from the server response, each entry with color, size and id; it stays null
	 * until getData succeeds.
	 */
	private List<OderDetailBean> product_params;
	/**
	 * One variant per distinct color, in first-seen order; the color chip at position i shows
	 * entry i.
	 */
	private List<OderDetailBean> new_order_detail = new ArrayList<OderDetailBean>();
	/**
	 * Positions, stored as strings, of variants whose color repeats an earlier variant's color.
	 */
	private List<String> index = new ArrayList<String>();
	/**
	 * One variant per distinct size, in first-seen order; the size chip at position i shows entry
	 * i.
	 */
	private List<OderDetailBean> new_order_details = new ArrayList<OderDetailBean>();
	/**
	 * Positions, stored as strings, of variants whose size repeats an earlier variant's size.
	 */
	private List<String> indexs = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_edit);
		// Views must be looked up first, because init writes to them and addListeners attaches to
		// them.
		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		iv_order_edit_pic = (ImageView) findViewById(R.id.iv_order_edit_pic);
		ll_order_edit_colors = (LinearLayout) findViewById(R.id.ll_order_edit_colors);
		ll_order_edit_sizes = (LinearLayout) findViewById(R.id.ll_order_edit_sizes);
		tv_order_edit_nums = (TextView) findViewById(R.id.tv_order_edit_nums);
		tv_order_edit_max_price = (TextView) findViewById(R.id.tv_order_edit_max_price);
	}

	@Override
	public void init() {
		((TextView) findViewById(R.id.tv_top_title)).setText("编辑订单");

		// When the extra is missing, nothing is loaded and no option chips are built.
		shoppingBean = (ShoppingBean) getIntent().getSerializableExtra(
				"shoppingBean");
		dialogHelper = new DialogHelper(this);

		if (shoppingBean != null) {

			PicassoFactory
					.createPicasso(this)
					.load(APP.getServerUrl() + shoppingBean.cover)
					.placeholder(R.drawable.no_img_default_long)
					.error(R.drawable.no_img_default_long)
					.into(iv_order_edit_pic);
			((TextView) findViewById(R.id.tv_order_edit_title))
					.setText(shoppingBean.title);
			((TextView) findViewById(R.id.tv_order_edit_price))
					.setText("￥" + shoppingBean.price);
			((TextView) findViewById(R.id.tv_order_edit_yunfei))
					.setText("运费:￥" + shoppingBean.shippingPrice);
			// The starting total is for one unit plus shipping; for example, price "10" and
			// shipping "5" give "￥15.0", because the sum is a double.
			tv_order_edit_max_price.setText("￥"
					+ (Double.parseDouble(shoppingBean.price) + Double
							.parseDouble(shoppingBean.shippingPrice)));

			// Both getData callbacks close this dialog again.
			dialogHelper.startProgressDialog();
			getData();
		}
	}

	/**
	 * Posts the product id and the current token. On status "1" it stores the variant list, builds
	 * both chip rows and saves the returned token. On any other status it shows the server
	 * message. A null body only closes the dialog.
	 */
	public <T> void getData() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", shoppingBean.id);
		params.put("oldToken", Token.getCurrentToken());
		ApiClient.getCustomApiClient(this, OderDetailBean.class)
				.customPostMethod("/productapi/getProductDetail", params,
						new Callback<BaseData<T>>() {

							@Override
							public void failure(RetrofitError error) {
								dialogHelper.stopProgressDialog();
							}

							@SuppressWarnings("unchecked")
							@Override
							public void success(BaseData baseData,
									Response response) {

								dialogHelper.stopProgressDialog();
								if (baseData != null) {
									if (baseData.status.equals("1")) {
										product_params = baseData.data.list;
										initColorView();
										initSizeView();
										// Stores the returned token so that the next request sends
										// it.
										Token.setCurrentToken(baseData.Token);
									} else {
										showToast(baseData.msg);
									}
								}
							}
						});
	}

	@Override
	public void addListeners() {
		((ImageView) findViewById(R.id.iv_back_operate))
				.setOnClickListener(this);
		((Button) findViewById(R.id.btn_order_edit_pay))
				.setOnClickListener(this);
		((ImageView) findViewById(R.id.iv_order_edit_jian))
				.setOnClickListener(this);
		((ImageView) findViewById(R.id.iv_order_edit_add))
				.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_order_edit_jian:
			// The count is read back from the text view, so the displayed text is the only record
			// of the quantity.
			int currentNum = Integer.parseInt(tv_order_edit_nums.getText()
					.toString());
			// The quantity never drops below 1; at 1 the tap changes neither the count nor the
			// total.
			if (currentNum > 1) {
				currentNum -= 1;
				tv_order_edit_nums.setText(currentNum + "");
				countMaxPrice(0);
			}
			break;

		case R.id.iv_order_edit_add:
			int currentNums = Integer.parseInt(tv_order_edit_nums.getText()
					.toString());
			currentNums += 1;
			tv_order_edit_nums.setText(currentNums + "");
			countMaxPrice(1);
			break;

		case R.id.btn_order_edit_pay:
			// The pay step continues only when the chosen color and size belong to one variant.
			if (checkProductSelected()) {
				Intent intent = new Intent(this, OrderTrueActivity.class);
				intent.putExtra("shoppingBean", shoppingBean);
				intent.putExtra("color", selectedColor);
				intent.putExtra("size", selectedSize);
				// Quantity and total are passed as displayed strings, and the total keeps its "￥"
				// prefix.
				intent.putExtra("num", tv_order_edit_nums.getText().toString());
				intent.putExtra("maxPrice", tv_order_edit_max_price.getText()
						.toString());
				// The variant id is looked up by color and size, after checkProductSelected has
				// confirmed that the pair exists.
				intent.putExtra("id", getProductParams());
				startActivity(intent);
			} else {
				showToast("您选择的颜色对应的尺码暂没有库存");
			}
			break;

		case R.id.iv_back_operate:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Returns the id of the variant whose color and size are the selected ones. Returns "" when
	 * no size is chosen.
	 */
	public String getProductParams() {
		// If several variants share the chosen color and size, the id of the last one in the list
		// is returned.
		String variantId = "";
		if (!Tools.isNull(selectedSize)) {
			for (int i = 0; i < product_params.size(); i++) {
				if (product_params.get(i).size.equals(selectedSize)
						&& product_params.get(i).color.equals(selectedColor)) {
					variantId = product_params.get(i).id;
				}
			}
		}
		return variantId;
	}

	/**
	 * A direction of 0 removes one unit price from the displayed total. Any other value adds one.
	 * Shipping stays counted once. For example, with price 10 and shipping 5, the total goes 15 →
	 * 25 → 15.
	 */
	public void countMaxPrice(int direction) {
		// The total is parsed from the label after removing "￥", so the label must keep the
		// "￥<number>" form written elsewhere in this class.
		double prodcutPrices = Double.parseDouble(shoppingBean.price);
		double maxPrices = Double.parseDouble(tv_order_edit_max_price.getText()
				.toString().replaceAll("￥", ""));
		if (direction == 0) {
			tv_order_edit_max_price.setText("￥" + (maxPrices - prodcutPrices));
		} else {
			tv_order_edit_max_price.setText("￥" + (maxPrices + prodcutPrices));
		}
	}

	/**
	 * Returns true only when a color and a size are both chosen and some variant has both. For
	 * example, with variants (red, S) and (blue, M), choosing red and M gives false. A missing
	 * color or size shows its own prompt.
	 */
	public boolean checkProductSelected() {
		boolean is_selected = false;
		if (Tools.isNull(selectedColor)) {
			showToast("请选择颜色");
		} else {
			if (!Tools.isNull(selectedSize)) {
				// Collects every size offered for the chosen color, then looks for the chosen size
				// among them.
				List<String> size_list = new ArrayList<String>();
				for (int i = 0; i < product_params.size(); i++) {
					String colors = product_params.get(i).color;
					if (colors.equals(selectedColor)) {
						size_list.add(product_params.get(i).size);
					}
				}
				for (int j = 0; j < size_list.size(); j++) {
					if (size_list.get(j).equals(selectedSize)) {
						is_selected = true;
					}
				}
			} else {
				showToast("请选择尺码");
			}
		}
		return is_selected;
	}

	public void initColorView() {

		// The deduplicated list must be built first, since chip positions index into it.
		getNewColorList();

		List<View> listViews = new ArrayList<View>();

		for (int i = 0; i < new_order_detail.size(); i++) {
			LinearLayout linearLayout = new LinearLayout(this);
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(8, 0, 8, 0);
			linearLayout.setLayoutParams(layoutParams);
			linearLayout.setGravity(Gravity.CENTER);

			TextView textView = new TextView(this);
			textView.setTextSize(14);
			textView.setTextColor(getResources().getColor(R.color.black_1));
			textView.setBackgroundResource(R.drawable.product_detail_edittext_bg);
			textView.setText(new_order_detail.get(i).color);
			textView.setPadding(20, 15, 20, 15);
			textView.setGravity(Gravity.CENTER);
			linearLayout.addView(textView);

			// The same listViews list goes to every listener and keeps growing in this loop, so by
			// the time of a click it holds every color chip.
			listViews.add(textView);
			// Position i is both the chip's index in listViews and its entry in new_order_detail.
			linearLayout.setOnClickListener(new ColorClickListener(i,
					listViews));
			ll_order_edit_colors.addView(linearLayout);
		}
	}

	/**
	 * Fills new_order_detail from product_params, keeping the first variant of each color. A
	 * single variant is used as is. index gets the position j of each later variant with a color
	 * already seen.
	 */
	public void getNewColorList() {
		new_order_detail.clear();
		index.clear();
		// A single variant is kept directly, without the duplicate scan.
		if (product_params.size() != 1) {
			for (int i = 0; i < product_params.size(); i++) {
				String currentColor = product_params.get(i).color;
				// Worked example: colors red, blue, red, red. For i=0 this adds 2 and 3, and for
				// i=2 it adds 3 again, so index becomes [2, 3, 3]. Positions 0 and 1 remain,
				// giving red and blue.
				for (int j = i + 1; j < product_params.size(); j++) {
					if (currentColor.equals(product_params.get(j).color)) {
						index.add(j + "");
					}
				}
			}
			// When no color repeats, every variant is kept in its original order.
			if (index.size() > 0) {
				for (int i = 0; i < product_params.size(); i++) {
					if (!index.contains(i + "")) {
						new_order_detail.add(product_params.get(i));
					}
				}
			} else {
				new_order_detail.addAll(product_params);
			}
		} else {
			new_order_detail.add(product_params.get(0));
		}
	}

	/**
	 * Same procedure as getNewColorList, but it keeps the first variant of each size and fills
	 * new_order_details and indexs.
	 */
	public void getNewSizeList() {
		new_order_details.clear();
		indexs.clear();
		if (product_params.size() != 1) {
			for (int i = 0; i < product_params.size(); i++) {
				String currentSize = product_params.get(i).size;
				// Worked example: sizes S, M, S. This adds 2, so the kept variants are positions 0
				// and 1, giving S and M.
				for (int j = i + 1; j < product_params.size(); j++) {
					if (currentSize.equals(product_params.get(j).size)) {
						indexs.add(j + "");
					}
				}
			}
			if (indexs.size() > 0) {
				for (int i = 0; i < product_params.size(); i++) {
					if (!indexs.contains(i + "")) {
						new_order_details.add(product_params.get(i));
					}
				}
			} else {
				new_order_details.addAll(product_params);
			}
		} else {
			new_order_details.add(product_params.get(0));
		}
	}

	/**
	 * Builds the size chips from the deduplicated size list in the same way as initColorView, with
	 * wider horizontal padding.
	 */
	public void initSizeView() {

		getNewSizeList();

		List<View> listSizeViews = new ArrayList<View>();

		for (int i = 0; i < new_order_details.size(); i++) {
			LinearLayout linearLayout = new LinearLayout(this);
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(8, 0, 8, 0);
			linearLayout.setLayoutParams(layoutParams);
			linearLayout.setGravity(Gravity.CENTER);

			TextView textView = new TextView(this);
			textView.setTextSize(14);
			textView.setTextColor(getResources().getColor(R.color.black_1));
			textView.setBackgroundResource(R.drawable.product_detail_edittext_bg);
			textView.setText(new_order_details.get(i).size);
			textView.setPadding(25, 15, 25, 15);
			textView.setGravity(Gravity.CENTER);
			linearLayout.addView(textView);

			listSizeViews.add(textView);
			linearLayout.setOnClickListener(new SizeClickListener(i,
					listSizeViews));
			ll_order_edit_sizes.addView(linearLayout);
		}
	}

	/**
	 * Handles a tap on one color chip: it highlights that chip, resets every other color chip and
	 * records its color. The chosen size is left unchanged.
	 */
	private final class ColorClickListener implements OnClickListener {
		private int i;
		private List<View> listViews;

		public ColorClickListener(int i, List<View> listViews) {
			this.i = i;
			this.listViews = listViews;
		}

		@Override
		public void onClick(View v) {
			for (int j = 0; j < listViews.size(); j++) {
				if (i == j) {
					listViews.get(j).setBackgroundResource(
							R.drawable.product_detail_edittext_bg_selected);
					// Reading the color from new_order_detail depends on that list having the same
					// order as the chips.
					selectedColor = new_order_detail.get(j).color;
				} else {
					listViews.get(j).setBackgroundResource(
							R.drawable.product_detail_edittext_bg);
				}
			}
		}
	}

	/**
	 * Handles a tap on one size chip: it highlights that chip, resets every other size chip and
	 * records its size. The chosen color is left unchanged.
	 */
	private final class SizeClickListener implements OnClickListener {
		private int i;
		private List<View> listViews;

		public SizeClickListener(int i, List<View> listViews) {
			this.i = i;
			this.listViews = listViews;
		}

		@Override
		public void onClick(View v) {
			for (int j = 0; j < listViews.size(); j++) {
				if (i == j) {
					listViews.get(j).setBackgroundResource(
							R.drawable.product_detail_edittext_bg_selected);
					selectedSize = new_order_details.get(j).size;
				} else {
					listViews.get(j).setBackgroundResource(
							R.drawable.product_detail_edittext_bg);
				}
			}
		}
	}

}
