/*
 * Gives the mine tests a user known to both the backend and the app. logIn registers an account on
 * the server under its phone and mirrors it as the current user and in the user database.
 * clickInDialog acts on the dialog shown last.
 */
package com.callalio.spokentraining.activity.mine;

import android.app.Dialog;
import android.view.View;

import com.callalio.spokentraining.AppTest;
import com.callalio.spokentraining.MyApplication;
import com.callalio.spokentraining.database.UserDatabase;
import com.callalio.spokentraining.model.User;
import com.callalio.spokentraining.util.PasswordEncoder;

import backend.BackendServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A logged-in user whose account the backend keeps. */
public abstract class MineTest extends AppTest {

	protected BackendServer.Account logIn(String id, String phone, int gold) {
		BackendServer.Account account = new BackendServer.Account();
		account.id = id;
		account.phone = phone;
		account.nickName = "小红";
		// Every account's password is secret1, salted and encoded the way the app sends it.
		account.password = PasswordEncoder.encode("SALT_PREFIX" + "secret1" + "SALT_SUFFIX");
		// The key is built from the id, so each user gets a different session key.
		account.sessionKey = "key" + id;
		account.gold = gold;
		server.accounts.put(phone, account);
		User user = new User();
		user.setUid(id);
		user.setSessionKey(account.sessionKey);
		user.setUserName(phone);
		user.setNickName(account.nickName);
		MyApplication.setUser(user);
		// Saving to the database as well lets screens that read the stored user see the same
		// account.
		new UserDatabase(RuntimeEnvironment.getApplication()).saveUserInfo(user);
		return account;
	}

	/** Clicks a view of the dialog shown last. */
	protected static void clickInDialog(int id) {
		// If no dialog was shown, or it lacks the view, this fails with a NullPointerException.
		Dialog dialog = ShadowDialog.getLatestDialog();
		View view = dialog.findViewById(id);
		view.performClick();
	}
}
