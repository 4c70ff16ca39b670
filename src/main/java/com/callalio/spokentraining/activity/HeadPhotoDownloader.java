/*
 * Downloads an image over HTTP on whichever thread runs it, decodes it into the fragment's bitmap
 * field, saves it through the fragment's image cache into the fragment's directory, then posts the
 * bitmap to a Handler so the thread owning that Handler can display it. It reads and writes
 * TabMineFragment fields directly, so it shares state with that fragment across threads.
 */
package com.callalio.spokentraining.activity;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

class HeadPhotoDownloader implements Runnable {

	final String url;
	final Handler handler;
	final TabMineFragment fragment;

	HeadPhotoDownloader(TabMineFragment fragment, String url, Handler handler) {
		this.fragment = fragment;
		this.url = url;
		this.handler = handler;
	}

	@Override
	public void run() {
		HttpClient client;
		HttpGet get;
		HttpResponse response;
		HttpParams httpParameters;
		// Both values are milliseconds: a connect or read that stalls for ten seconds throws and
		// lands in the catch below.
		int timeoutConnection = 10000;
		int timeoutSocket = 10000;

		client = new DefaultHttpClient();
		get = new HttpGet(url);
		httpParameters = client.getParams();
		HttpConnectionParams
				.setConnectionTimeout(httpParameters, timeoutConnection);
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

		try {
			response = client.execute(get);

			// Any status other than 200 does nothing, so no message is sent and the caller keeps
			// its current image.
			if (response.getStatusLine().getStatusCode() == 200) {
				InputStream fis = response.getEntity().getContent();
				byte[] buf = new byte[1024];
				ByteArrayOutputStream bao = new ByteArrayOutputStream();
				int hasRead = -1;
				while ((hasRead = fis.read(buf)) != -1) {
					bao.write(buf, 0, hasRead);
					bao.flush();
				}
				byte[] imageData = bao.toByteArray();
				// decodeByteArray returns null for bytes it cannot decode; the fragment's handler
				// ignores a null bitmap.
				fragment.bitmap = BitmapFactory.decodeByteArray(imageData, 0,
						imageData.length);

				Message msg = handler.obtainMessage();
				msg.obj = fragment.bitmap;
				// The image is saved before the message is sent.
				fragment.bitmapUtil.saveHeadPhoto(fragment.bitmap,
						fragment.dir);
				handler.sendMessage(msg);
				fis.close();
				bao.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, including failures, so the client's connections are released.
			client.getConnectionManager().shutdown();
		}
	}
}
