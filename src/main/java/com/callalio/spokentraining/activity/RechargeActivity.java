/*
 * Lets the user buy coins: four price rows and a first-recharge badge each start a payment through
 * OrderPayer, and the outcome comes back as a message to the handler field. The balance is fetched
 * from ApiClient in onCreate and again in every onResume; each reply updates the shared User
 * object through ResponseParser, saves it with UserDatabase and redraws the balance and badge via
 * initdata. user and userDb are loaded in onCreate before init, which reads user to set the badge
 * visibility and show the stored balance. A successful first payment clears the user's
 * first-recharge flag and calls onResume to refresh.
 */
package com.callalio.spokentraining.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.callalio.spokentraining.R;
import com.callalio.spokentraining.activity.common.TitleActivity;
import com.callalio.spokentraining.database.UserDatabase;
import com.callalio.spokentraining.exception.RequestException;
import com.callalio.spokentraining.exception.ResponseException;
import com.callalio.spokentraining.model.OrderEntity;
import com.callalio.spokentraining.model.User;
import com.callalio.spokentraining.network.ApiClient;
import com.callalio.spokentraining.network.ResponseParser;
import com.callalio.spokentraining.util.NetworkUtil;
import com.callalio.spokentraining.util.LogUtil;
import com.callalio.spokentraining.util.PayResult;
import com.callalio.spokentraining.util.OrderPayer;

import org.json.JSONException;

public class RechargeActivity extends TitleActivity implements View.OnClickListener {
	
	/**
	 * Currency suffix appended to each price label and coloured by setFont.
	 */
	private static final String UNIT = "元";

	private TextView rechargeItemPriceSix;
	private TextView rechargeItemPriceTwelve;
	private TextView rechargeItemPriceEighteen;
	private TextView rechargeItemPriceThirty;

	private ImageView isFirstRecharge;
	
	private RelativeLayout rechargeItemSix;
	private RelativeLayout rechargeItemTwelve;
	private RelativeLayout rechargeItemEighteen;
	private RelativeLayout rechargeItemThirty;

	private Spannable spannableUnit;
	TextView accountBalance;
	UserDatabase userDb;
	User user;
	/**
	 * Set true after a successful first recharge and reset to false in onCreate.
	 */
	boolean refresh=false;
	
	/**
	 * Bound to the looper of the thread that creates the activity; what 1 carries the raw payment
	 * result string, what 2 a check result shown as a toast, and other codes are ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

		    //支付完成后支付宝所给的结果
			case 1:
				PayResult payResult = new PayResult((String) msg.obj);

				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				String resultStatus = payResult.resultStatus;

				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(RechargeActivity.this, "支付成功",
							Toast.LENGTH_SHORT).show();
					//如果支付成功并且用户是首次充值，改变user字段的首次充值布尔值
					if(user.isFirstRecharge()){
						user.setFirstRecharge(false);
						userDb.saveUserInfo(user);
						refresh=true;
						onResume();
						
					}
				
				} else {

					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(RechargeActivity.this, "支付结果确认中",
								Toast.LENGTH_SHORT).show();

					} else {
						// 判断resultStatus 为非"9000"则代表可能支付失败
						// "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
						LogUtil.debug(TAG, "[ " + resultStatus + " ]");
						Toast.makeText(RechargeActivity.this, "支付失败",
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			// 检查结果
			case 2:
				// msg.obj is concatenated as is, so a null object shows as "null".
				Toast.makeText(RechargeActivity.this, "检查结果为：" + msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Field initializers run in source order, so handler is already assigned when it is passed
	 * here; placing this line above handler would pass null.
	 */
	OrderPayer payUtil = OrderPayer.getInstance(handler,this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle("充值", R.drawable.top_back, 0, new OnClickListener() {
			public void onClick(View v) {
				LogUtil.debug(TAG, "返回");
				finish();
			}
		}, 0, 0, null);
		setContent(R.layout.layout_recharge);
		// user must be loaded before init, which dereferences it for the badge and the balance
		// text.
		userDb = new UserDatabase(this);
		user = userDb.getUserInfo();
		refresh=false;
		
		init();
		// RequestException is raised by the call itself, not by the asynchronous reply, so it is
		// caught here and shown as a toast.
		try {
			//用AsyncHttpClient重新请求，然后把金币信息 更新到本地数据库√
			ApiClient.getBalance(new AsyncHttpResponseHandler() {
				
				public void onSuccess(String content) {
					//更新金币信息
					try {
						// updateGoldInfo changes fields of the same user object, so saving it and
						// reading getGoldNumber afterwards see the new balance; a JSONException
						// only prints the stack trace and leaves the label as it was.
						ResponseParser.updateGoldInfo(content,user);
						userDb.saveUserInfo(user);
						//刷新界面
						final String accountNumber=user.getGoldNumber()+"";
						accountBalance.setText(accountNumber);
					    initdata();
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (ResponseException e) {
						e.printStackTrace();
						showToast(e.getErrorMessage());
					}
				};
				
				// Failures are only logged; the balance loaded from the database stays on screen.
				public void onFailure(Throwable error) {
					LogUtil.debug(TAG, error.getMessage());
				};
			});
		} catch (RequestException e) {
			e.printStackTrace();
			showToast(e.getErrorMessage());
		}
		
	}

	//初始化
	private void init() {
		rechargeItemPriceSix = (TextView) this.findViewById(R.id.recharge_item_price_six);
		rechargeItemPriceTwelve = (TextView) this.findViewById(R.id.recharge_item_price_twelve);
		rechargeItemPriceEighteen = (TextView) this.findViewById(R.id.recharge_item_price_eighteen);
		rechargeItemPriceThirty = (TextView) this.findViewById(R.id.recharge_item_price_thirty);

		rechargeItemSix = (RelativeLayout) this.findViewById(R.id.recharge_item_six);
		rechargeItemTwelve = (RelativeLayout) this.findViewById(R.id.recharge_item_twelve);
		rechargeItemEighteen = (RelativeLayout) this.findViewById(R.id.recharge_item_eighteen);
		rechargeItemThirty = (RelativeLayout) this.findViewById(R.id.recharge_item_thirty);
		
		accountBalance=(TextView)this.findViewById(R.id.recharge_account_balance);
		isFirstRecharge=(ImageView)this.findViewById(R.id.first_recharge);
		isFirstRecharge.setOnClickListener(this);

		LogUtil.debug(TAG, "[ "+user.isFirstRecharge()+" ]");
		//判断是否显示首次充值标签

		if(user.isFirstRecharge()==true){
			isFirstRecharge.setVisibility(View.VISIBLE);
		}else{
			isFirstRecharge.setVisibility(View.GONE);
		}

		accountBalance.setText(user.getGoldNumber()+"");

		// One span object is appended to all four labels; for example setText with "6" produces
		// "6元" with only the unit coloured.
		spannableUnit = new SpannableString(UNIT);
		setFont(spannableUnit, UNIT);
		setText(rechargeItemPriceSix, "6", spannableUnit);
		setText(rechargeItemPriceTwelve ,"12", spannableUnit);
		setText(rechargeItemPriceEighteen, "18", spannableUnit);
		setText(rechargeItemPriceThirty, "30", spannableUnit);

		rechargeItemSix.setOnClickListener(this);
		rechargeItemTwelve.setOnClickListener(this);
		rechargeItemEighteen.setOnClickListener(this);
		rechargeItemThirty.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		// Also runs right after onCreate, so a fresh start issues two balance requests; the
		// handler calls this directly after a first recharge to refresh the screen.
		super.onResume();
		//更新界面
		try {
			ApiClient.getBalance(new AsyncHttpResponseHandler() {
				
				public void onSuccess(String content) {
					//更新金币信息
					try {
						ResponseParser.updateGoldInfo(content,user);
						userDb.saveUserInfo(user);
						//刷新界面
						final String accountNumber=user.getGoldNumber()+"";
						accountBalance.setText(accountNumber);
					    initdata();
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (ResponseException e) {
						e.printStackTrace();
						showToast(e.getErrorMessage());
					}
				};
				
				public void onFailure(Throwable error) {
					LogUtil.debug(TAG, error.getMessage());
				};
			});
		} catch (RequestException e) {
			e.printStackTrace();
			showToast(e.getErrorMessage());
		}
	}

	//刷新账户信息
	final void initdata()
	{
		// Both the balance text and the badge come from the in-memory user, so callers must update
		// user before calling this.
		final String accountNumber=user.getGoldNumber()+"";
		accountBalance.setText(accountNumber);
		if(user.isFirstRecharge()==true){
			isFirstRecharge.setVisibility(View.VISIBLE);
		}else{
			isFirstRecharge.setVisibility(View.GONE);
		}
	}
	
	//刷新账户余额
	private void getUserAccountBalance() {
		try {
			ApiClient.getBalance(new AsyncHttpResponseHandler() {
				
				public void onSuccess(String content) {
					//更新金币信息
					try {
						ResponseParser.updateGoldInfo(content,user);
						userDb.saveUserInfo(user);
						//刷新界面
						final String accountNumber=user.getGoldNumber()+"";
						accountBalance.setText(accountNumber);
					    initdata();
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (ResponseException e) {
						e.printStackTrace();
						showToast(e.getErrorMessage());
					}
				};
				
				public void onFailure(Throwable error) {
					LogUtil.debug(TAG, error.getMessage());
				};
			});
		} catch (RequestException e) {
			e.printStackTrace();
			showToast(e.getErrorMessage());
		}
	}

	private void setFont(Spannable ss, String text) {
		// Colours the whole text from index 0 to its length; the inclusive flags extend the span
		// to characters inserted at either edge.
		ss.setSpan(new ForegroundColorSpan(Color.rgb(0x72, 0x72, 0x6C)), 
				0, 
				text.length(), 
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
	}

	//设置文本
	private void setText(TextView textView, String text, Spannable ss) {
		// Does nothing for a null view or text; a null span leaves only the number.
		if (textView != null && text != null) {
			textView.setText(text);
			if (ss != null) {
				textView.append(ss);
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		//判断是否有网络
		if(!NetworkUtil.isNetworkAvailable(this)){
			showToast(new RequestException().getErrorMessage());
		}
		else
		{
			// The second OrderEntity argument matches the price shown on the row; an id with no
			// case leaves orderEntity null and pay is not called.
			OrderEntity orderEntity = null;
			switch (id) {
			case R.id.recharge_item_six:
				orderEntity = new OrderEntity("100", "6");
				payUtil.pay(orderEntity);
				break;
			case R.id.recharge_item_twelve:
				orderEntity = new OrderEntity("200", "12");
				payUtil.pay(orderEntity);
				break;
			case R.id.recharge_item_eighteen:
				orderEntity = new OrderEntity("300", "18");
				payUtil.pay(orderEntity);
				break;
			case R.id.recharge_item_thirty:
				orderEntity = new OrderEntity("600", "30");
				payUtil.pay(orderEntity);
				break;
			//首次充值
			case R.id.first_recharge:
				// The badge pays a price of 1 with the same first argument as the 6 row.
				orderEntity = new OrderEntity("100", "1");
				payUtil.pay(orderEntity);
				break;
			}
		}
	}

}
