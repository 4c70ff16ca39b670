/*
 * Top-up screen that shows the user's coin balance and a first-recharge badge from a locally
 * stored User. It offers four fixed price rows plus the badge, and starts payment through the
 * shared OrderPayer. The balance is requested from the server in onCreate and on every resume
 * through a callback bound to this activity. refreshGold redraws the balance and badge from the
 * user field. Each tap first checks network availability, then builds an OrderEntity with fixed
 * values for the tapped row.
 */
package com.callalio.spokentraining.activity.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callalio.spokentraining.R;
import com.callalio.spokentraining.database.UserDatabase;
import com.callalio.spokentraining.activity.common.TitleActivity;
import com.callalio.spokentraining.network.ApiClient;
import com.callalio.spokentraining.util.LogUtil;
import com.callalio.spokentraining.util.NetworkUtil;
import com.callalio.spokentraining.util.OrderPayer;
import com.callalio.spokentraining.model.OrderEntity;
import com.callalio.spokentraining.model.User;
import com.callalio.spokentraining.exception.NetWorkException;

/**
 * 账户充值界面
 * */
public class RechargeActivity extends TitleActivity implements View.OnClickListener {
	TextView goldView;

	UserDatabase userService;
	User user;

	private Spannable yuanSuffix;

	private ImageView firstRechargeBadge;

	private RelativeLayout option6Row, option12Row,
			option18Row, option30Row;

	private TextView price6View, price12View,
			price18View, price30View;

	boolean busy = false;

	/**
	 * Declared above payManager so it is already set when the field initializer below hands it to
	 * OrderPayer.getInstance; swapping the two declarations would pass null.
	 */
	private Handler handler = new RechargeHandler(this);

	OrderPayer payManager = OrderPayer.getInstance(handler, this);

	/**
	 * Static reference to the last created instance, set at the end of onCreate and not cleared in
	 * this class.
	 */
	public static RechargeActivity instance;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle("充值", R.drawable.icon_back_white, 0, new RechargeTitleAction(this), 0, 0,
				null);
		setContent(R.layout.activity_recharge);

		userService = new UserDatabase(this);
		// Loaded from the database before initViews, which reads it immediately for the badge and
		// balance.
		user = userService.getUserInfo();
		busy = false;
		initViews();
		loadUserInfo();
		instance = this;
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		price6View = (TextView) this.findViewById(R.id.tv_six);
		// Ids are bound by position, not by name: tv_thirty carries the 12 label and tv_sixty the
		// 30 label, and onClick likewise maps thirty_money_row to 12 and sixty_money_row to 30.
		price12View = (TextView) this.findViewById(R.id.tv_thirty);
		price18View = (TextView) this.findViewById(R.id.tv_eighteen);
		price30View = (TextView) this.findViewById(R.id.tv_sixty);

		option6Row = (RelativeLayout) this.findViewById(R.id.six_money_row);
		option12Row = (RelativeLayout) this.findViewById(R.id.thirty_money_row);
		option18Row = (RelativeLayout) this
				.findViewById(R.id.eighteen_money_row);
		option30Row = (RelativeLayout) this.findViewById(R.id.sixty_money_row);

		goldView = (TextView) this.findViewById(R.id.tv_money);
		firstRechargeBadge = (ImageView) this
				.findViewById(R.id.iv_first_recharge);
		firstRechargeBadge.setOnClickListener(this);
		LogUtil.debug(TAG, "[ " + user.isFirstRecharge() + " ]");
		if (user.isFirstRecharge()) {
			firstRechargeBadge.setVisibility(View.VISIBLE);
		} else {
			firstRechargeBadge.setVisibility(View.GONE);
		}
		goldView.setText("" + user.getGoldNumber());

		// 设置单位：元
		yuanSuffix = new SpannableString("元");
		// A single styled instance is appended to all four price labels.
		applyColorSpan(yuanSuffix, "元");

		setPriceText(price6View, "6", yuanSuffix);
		setPriceText(price12View, "12", yuanSuffix);
		setPriceText(price18View, "18", yuanSuffix);
		setPriceText(price30View, "30", yuanSuffix);

		// 设置点击事件等
		option6Row.setOnClickListener(this);
		option12Row.setOnClickListener(this);
		option18Row.setOnClickListener(this);
		option30Row.setOnClickListener(this);
		RelativeLayout exchangeRow = (RelativeLayout) this
				.findViewById(R.id.exchange_money_row);
		exchangeRow.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-requests the balance on each return to the screen; on first start this follows the
		// request already made in onCreate.
		loadUserInfo();
	}

	/**
	 * 刷新界面（重新显示一些特定的组件，例如金额等）。
	 */
	final void refreshGold() {
		// Draws from the user field rather than from an argument, so a caller must update that
		// object first.
		goldView.setText("" + user.getGoldNumber());
		if (user.isFirstRecharge()) {
			firstRechargeBadge.setVisibility(View.VISIBLE);
		} else {
			firstRechargeBadge.setVisibility(View.GONE);
		}
	}

	/**
	 * 加载用户信息
	 */
	final void loadUserInfo() {
		try {
			ApiClient.getBalance(new RechargeUserCallback(this));
		} catch (NetWorkException e) {
			e.printStackTrace();
			showToast(e.getErrorMessage());
		}
	}

	/**
	 * 设置字样样式
	 */
	private void applyColorSpan(Spannable spannable, String searchText) {
		// Colours characters 0 through the length of searchText, which for "元" is the single
		// character; INCLUSIVE_INCLUSIVE lets the span extend over text inserted at either edge.
		spannable
				.setSpan(new ForegroundColorSpan(Color.rgb(114, 114, 108)), 0,
						searchText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
	}

	/**
	 * 设置文本和单位
	 *
	 * @param view
	 *            目标组件
	 * @param txt
	 *            文本
	 * @param suffix
	 *            单位
	 */
	private void setPriceText(TextView view, String txt, Spannable suffix) {
		// A null view or text leaves the view unchanged; a null suffix shows the text alone.
		if (view == null || txt == null) {
			return;
		}
		view.setText(txt);
		if (suffix != null) {
			view.append(suffix);
		}
	}

	@Override
	public void onClick(View view) {

		int id = view.getId();

		// The check runs before the switch, so when offline even the exchange row, which only
		// navigates, shows the network error instead.
		if (!NetworkUtil.isNetworkAvailable(this)) {
			showToast(new NetWorkException().getErrorMessage());
		} else {
			OrderEntity order;
			switch (id) {
			case R.id.iv_first_recharge:
				// The badge sends its own fixed order, separate from the four price rows.
				order = new OrderEntity("100", "1");
				payManager.pay(order);
				break;
			case R.id.six_money_row:
				order = new OrderEntity("100", "6");
				payManager.pay(order);
				break;
			case R.id.thirty_money_row:
				order = new OrderEntity("200", "12");
				payManager.pay(order);
				break;
			case R.id.eighteen_money_row:
				order = new OrderEntity("300", "18");
				payManager.pay(order);
				break;
			case R.id.sixty_money_row:
				order = new OrderEntity("600", "30");
				payManager.pay(order);
				break;
			case R.id.exchange_money_row:
				go(ChangingActivity.class);
				break;
			default:
				break;
			}
		}
	}
}
