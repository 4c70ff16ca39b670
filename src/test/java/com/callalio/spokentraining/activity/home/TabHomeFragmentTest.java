/*
 * Exercises the home tab of the tab host against the test backend and holds helpers the other home
 * tests share. logIn registers account 7 on the server and sets the same uid and session key as
 * the app's user. networkOff clears Robolectric's active network and returns a runnable that
 * restores it. home picks the host's first fragment. The tests check where grid items, category
 * buttons and banner pages lead, that a start without network fills the grid from what an earlier
 * start saved, and that a scanned QR code opens the textbook the server finds.
 */
package com.callalio.spokentraining.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.GridView;

import com.callalio.spokentraining.AppTest;
import com.callalio.spokentraining.MyApplication;
import com.callalio.spokentraining.R;
import com.callalio.spokentraining.activity.other.TabHostActivity;
import com.callalio.spokentraining.model.SpeechDialogue;
import com.callalio.spokentraining.model.User;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zxing.activity.CaptureActivity;

import backend.BackendServer;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class TabHomeFragmentTest extends AppTest {

	/** A logged-in user known to the server. */
	static BackendServer.Account logIn(BackendServer server) {
		BackendServer.Account account = new BackendServer.Account();
		account.id = "7";
		account.phone = "13800000001";
		account.sessionKey = "key7";
		// The server keeps accounts by phone number, while the client user carries only the uid
		// and session key; both sides use 7 and key7 so they describe the same person.
		server.accounts.put(account.phone, account);
		User user = new User();
		user.setUid("7");
		user.setSessionKey("key7");
		MyApplication.setUser(user);
		return account;
	}

	/** Turns the network off; the returned runnable turns it back on. */
	static Runnable networkOff() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network info is saved before clearing it, so the runnable restores that same
		// object; running it twice just sets it again.
		NetworkInfo on = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		return () -> shadowOf(cm).setActiveNetworkInfo(on);
	}

	static TabHomeFragment home(TabHostActivity host) {
		// Index 0 is the home tab's fragment; the learn tests take index 1 for the course tab.
		return (TabHomeFragment) host.getSupportFragmentManager().getFragments().get(0);
	}

	@Test
	public void homeShowsBannerAndGridAndOpensWhatTheyPointTo() {
		logIn(server);
		TabHostActivity host = start(TabHostActivity.class);
		TabHomeFragment home = home(host);
		// The grid's three textbooks and the banner list both load asynchronously, so both must be
		// present before any click.
		waitFor(() -> home.gridAdapter.getCount() == 3 && home.banners != null);
		GridView grid = (GridView) host.findViewById(R.id.gv_home_list);
		grid.performItemClick(null, 1, 1);
		Intent detail = shadowOf(host).getNextStartedActivity();
		assertEquals(HomeDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("外研版三年级上册", ((SpeechDialogue) detail.getSerializableExtra("list")).getSubtitle());
		click(host, R.id.btn_cmd_13);
		Intent list = shadowOf(host).getNextStartedActivity();
		assertEquals(CommListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals(13, list.getIntExtra("index_of_click_items", 0));
		click(host, R.id.btn_enter_23);
		assertEquals(BaseListActivity.class, nextStarted(host));
		// nextStarted leaves the list launch queued; taking it off here lets the banner clicks
		// below be read as the next launches.
		shadowOf(host).getNextStartedActivity();
		// The indicator's first child holds the banner pages: page 0 opens category 15 the way a
		// category button would, and page 1 opens a web address with ACTION_VIEW.
		ViewGroup banner = (ViewGroup) ((ViewGroup) host.findViewById(R.id.nii_banner_indicator)).getChildAt(0);
		banner.getChildAt(0).performClick();
		assertEquals(15, shadowOf(host).getNextStartedActivity().getIntExtra("index_of_click_items", 0));
		banner.getChildAt(1).performClick();
		Intent web = shadowOf(host).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.callalio.com/", web.getDataString());
	}

	@Test
	public void withoutNetworkTheGridComesFromTheLastSavedCopy() {
		logIn(server);
		TabHomeFragment first = home(start(TabHostActivity.class));
		waitFor(() -> first.gridAdapter.getCount() == 3);
		// Waiting until the local listen table holds all three rows makes sure the copy is saved
		// before the network is cut; otherwise the second start would have nothing to fall back
		// on.
		waitFor(() -> first.listenDatabase.getListens().size() == 3);
		// The returned runnable is dropped, so the network stays off for the rest of this test.
		networkOff();
		TabHomeFragment home = home(start(TabHostActivity.class));
		waitFor(() -> home.gridAdapter.getCount() == 3);
		assertEquals("人教版三年级上册", ((SpeechDialogue) home.gridAdapter.getList().get(0)).getSubtitle());
		assertEquals("101", ((SpeechDialogue) home.gridAdapter.getList().get(0)).getAudio());
		// The title is compared with the first run's value rather than a literal and must be
		// non-null, so the saved copy is shown to keep titles as well as subtitle and audio id.
		String title = ((SpeechDialogue) first.gridAdapter.getList().get(0)).getTitle();
		assertNotNull(title);
		assertEquals(title, ((SpeechDialogue) home.gridAdapter.getList().get(0)).getTitle());
		assertEquals("无法连接到服务器，请检查网络！", lastToast());
	}

	@Test
	public void scannedCodeOpensTheTextbookTheServerFinds() throws Exception {
		logIn(server);
		TabHostActivity host = start(TabHostActivity.class);
		// This button starts the scanner for a result; the request is peeked and kept so its
		// result can be delivered back to the host later.
		home(host).getView().findViewById(R.id.title_left_btn).performClick();
		Intent scan = shadowOf(host).peekNextStartedActivityForResult().intent;
		CaptureActivity capture = (CaptureActivity) follow(host);
		// 相机是设备：替身把一张二维码画面交给预览回调
		SurfaceView preview = (SurfaceView) capture.findViewById(R.id.sv_capture_preview);
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(preview.getHolder());
		}
		// The camera field is private, so reflection reads it to learn the preview size the
		// scanner decodes at.
		Field field = CaptureActivity.class.getDeclaredField("camera");
		field.setAccessible(true);
		Camera camera = (Camera) field.get(capture);
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The code is drawn at the full preview size so that each frame pixel maps to one matrix
		// cell; it encodes the text 13, which the app then looks up on the server.
		BitMatrix code = new QRCodeWriter().encode("13", BarcodeFormat.QR_CODE, size.width, size.height);
		// A YUV 4:2:0 preview frame is width*height luminance bytes followed by half as many
		// chroma bytes; for a 640x480 preview that is 307200 + 153600 = 460800 bytes. Only the
		// luminance plane is written, and the chroma bytes stay zero.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				// Dark modules become luminance 0 and light ones 255, so the decoder sees full
				// contrast.
				frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
			}
		}
		shadowOf(camera).invokePreviewCallback(frame);
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		// Passes the capture's result intent to the host as the answer to the request kept above,
		// so the host's result handler runs as it would after returning from the scanner.
		shadowOf(host).receiveResult(scan, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
		// The lookup goes to the server, so the detail launch appears only after waiting.
		waitFor(() -> nextStarted(host) == HomeDetailActivity.class);
		assertEquals("外研版三年级上册", ((SpeechDialogue) shadowOf(host).getNextStartedActivity().getSerializableExtra("list")).getSubtitle());
	}
}
