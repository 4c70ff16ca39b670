/*
 * Redeems a card for class hours. The trimmed card number and password must be non-empty, the card
 * number exactly 15 characters and the password exactly 8. Only then is ApiClient.exchangeCard
 * called with a ChangingCallback and a progress dialog shown. At construction the activity also
 * builds a ChangingHandler, passes it to OrderPayer.getInstance, and loads the stored user from
 * UserDatabase when its views are set up.
 */
package com.callalio.spokentraining.activity.mine;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.callalio.spokentraining.R;
import com.callalio.spokentraining.activity.common.TitleActivity;
import com.callalio.spokentraining.network.ApiClient;
import com.callalio.spokentraining.database.UserDatabase;
import com.callalio.spokentraining.model.User;
import com.callalio.spokentraining.exception.NetWorkException;
import com.callalio.spokentraining.util.OrderPayer;

/**
 * @类名: ChangingActivity
 * @功能描述:兑换课时
 */
public class ChangingActivity extends TitleActivity implements View.OnClickListener {

    User user;
    UserDatabase userStore;

    private Handler handler = new ChangingHandler(this);
    /**
     * Field initializers run in the order written, so handler is already built when it is passed
     * here.
     */
    OrderPayer smsTimer = OrderPayer.getInstance(handler, ChangingActivity.this);
    private EditText cardEdit;
    private EditText passwordEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopTitle("", R.drawable.navigation_back_icon, 0,
                new ChangingNavListener(this), 0, 0, null);
        // The layout is set by id on the activity, so initViews can use the activity's own
        // findViewById.
        setContent(R.layout.activity_mine_changing);
        initViews();
    }

    /**
     * <p>初始化控件</p>
     */
    private void initViews() {
        userStore = new UserDatabase(this);
        user = userStore.getUserInfo();
        cardEdit = (EditText) findViewById(R.id.et_card_number);
        passwordEdit = (EditText) findViewById(R.id.et_card_password);
        ((Button) findViewById(R.id.btn_exchange_confirm)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_exchange_confirm:
                submitCard();
                break;
            default:
                break;

        }
    }

    /**
     * <p>提交充值卡信息</p>
     */
    private void submitCard() {
        String cardNumber = getText(cardEdit);
        String password = getText(passwordEdit);
        if (TextUtils.isEmpty(cardNumber)) {
            showToast("卡号不能为空");
        } else if (TextUtils.isEmpty(password)) {
            showToast("密码不能为空");
        } else if (checkLength(cardNumber, 15, "卡号为15位数字")
                && checkLength(password, 8, "密码为8位数字")) {
            try {
                ApiClient.exchangeCard(cardNumber, password, new ChangingCallback(this));
                // Progress opens only after the request call returns normally; on an immediate
                // exception no dialog was opened.
                showProgress("");
            } catch (NetWorkException e) {
                e.printStackTrace();
                showToast(e.getErrorMessage());
            }
        }
    }

    /**
     * <p>长度校验</p>
     *
     * @param number 待校验的字符串
     * @param i      要求的长度
     * @param tip    提示信息
     * @return
     */
    private boolean checkLength(String number, int i, String tip) {
        boolean result = true;
        if (number.length() != i) {
            showToast(tip);
            result = false;
        }
        return result;
    }

    /**
     * <p>获得EditText中的数据</p>
     *
     * @param et
     * @return
     */
    private String getText(EditText et) {
        // Returns null only for a null EditText; submitCard then sees it as empty through
        // TextUtils.isEmpty.
        String string = null;
        if (et == null) return string;
        string = et.getText().toString().trim();
        return string;
    }
}
