/*
 * Base class for app tests under Robolectric. Before each test it starts a fresh BackendServer on
 * the port in the spokentraining.api property, gives the app an empty external storage directory
 * and clears the listed singletons. It also points ApiClient at an HTTP client that keeps strong
 * references to response handlers; after each test the server stops. Helpers start activities,
 * follow the ones they launch, type, click, read toasts and run the main looper until a condition
 * holds.
 */
package com.callalio.spokentraining;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import backend.BackendServer;

import com.callalio.spokentraining.database.CourseDbHelper;
import com.callalio.spokentraining.database.HomeDetailDbHelper;
import com.callalio.spokentraining.database.ListenDatabase;
import com.callalio.spokentraining.database.TmDbHelper;
import com.callalio.spokentraining.database.UnitDatabase;
import com.callalio.spokentraining.network.ApiClient;
import com.callalio.spokentraining.util.ImageCache;
import com.callalio.spokentraining.util.OrderPayer;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Test support: the backend replacement per test, the host's permissions, waiting for answers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected BackendServer server;
	private final List<ResponseHandlerInterface> handlers = new ArrayList<>();

	@Before
	public void startBackend() throws Exception {
		server = new BackendServer();
		// URI.getPort returns -1 when the property has no explicit port, so the property must
		// include one.
		server.start(URI.create(System.getProperty("spokentraining.api")).getPort());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// 同一设备的存储卡路径不变（StoragePaths 的常量只算一次），每个测试从空的存储卡开始
		File sdcard = new File(System.getProperty("java.io.tmpdir"), "spokentraining-sdcard-" + ProcessHandle.current().pid());
		delete(sdcard);
		sdcard.mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(sdcard.toPath());
		// 每个测试是一次新的应用进程：清空应用里的单例
		for (Class<?> type : new Class<?>[] { ImageCache.class, OrderPayer.class, TmDbHelper.class, ListenDatabase.class,
				UnitDatabase.class, CourseDbHelper.class, HomeDetailDbHelper.class }) {
			// Each listed class must declare a static field named instance, or getDeclaredField
			// throws NoSuchFieldException and the test fails before it starts.
			Field instance = type.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		// android-async-http 1.4.4 只弱引用回调：测试隔一会儿才在主线程处理回答，这期间由测试留住回调，免得回收后回答丢失
		AsyncHttpClient keepingHandlers = new AsyncHttpClient() {
			@Override
			protected RequestHandle sendRequest(DefaultHttpClient http, HttpContext httpContext, HttpUriRequest request,
					String contentType, ResponseHandlerInterface handler, Context context) {
				// handlers belongs to this test object, so the references last only as long as the
				// object JUnit creates for this one test.
				handlers.add(handler);
				return super.sendRequest(http, httpContext, request, contentType, handler, context);
			}
		};
		// A 10000 ms request timeout stays under the 15 s limit in waitFor.
		keepingHandlers.setTimeout(10000);
		Field client = ApiClient.class.getDeclaredField("httpClient");
		client.setAccessible(true);
		client.set(null, keepingHandlers);
	}

	/**
	 * Children are removed before their directory, since File.delete fails on a non-empty
	 * directory; a missing path just returns false.
	 */
	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	@After
	public void stopBackend() {
		server.stop();
	}

	/** Runs the main looper until the condition holds (HTTP answers arrive on other threads). */
	protected static void waitFor(BooleanSupplier condition) {
		// Polls every 20 ms for up to 15 seconds, running queued main-thread work before each
		// check, and throws AssertionError "timed out" when time runs out.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("timed out");
	}

	protected static <T extends Activity> T start(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	/** Builds the activity that the given one started last, as the host would. */
	protected static Activity follow(Activity from) {
		// getNextStartedActivity removes the intent from the queue, unlike the peek in
		// nextStarted, so each started activity can be followed only once.
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) {
			throw new AssertionError("no activity started by " + from.getClass().getSimpleName());
		}
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next);
			return controller.setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	protected static Class<?> nextStarted(Activity from) {
		// Peeks without consuming, so a later follow still sees the same intent; returns null when
		// nothing was started.
		Intent next = shadowOf(from).peekNextStartedActivity();
		try {
			return next == null ? null : Class.forName(next.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	protected static void type(Activity activity, int id, String text) {
		TextView field = activity.findViewById(id);
		field.requestFocus();
		field.setText(text);
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
	}

	protected static String lastToast() {
		// Returns the text of the most recent toast, or null if none has been shown.
		return ShadowToast.getTextOfLatestToast();
	}
}
