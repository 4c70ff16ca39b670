/*
 * Handles the response to a unit-sentence request for UnitActivity. On success it parses the body
 * into sentences for parentId, deletes the stored unit for parentId and cid, and saves the parsed
 * list. A transport failure only shows a fixed toast.
 */
package com.callalio.spokentraining.activity.learn;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.callalio.spokentraining.exception.ResponseException;
import com.callalio.spokentraining.model.AppConfig;
import com.callalio.spokentraining.network.ResponseParser;

import org.json.JSONException;

import java.util.ArrayList;

/**
 * 单元句子请求的回调：保存到本地数据库
 */
public class SentenceDownloadCallback extends AsyncHttpResponseHandler {

	private UnitActivity activity;
	private int parentId;
	private String cid;
	private String ewPath;

	public SentenceDownloadCallback(UnitActivity activity, int parentId, String cid, String ewPath) {
		this.activity = activity;
		this.parentId = parentId;
		this.cid = cid;
		this.ewPath = ewPath;
	}

	@Override
	public void onSuccess(String content) {
		try {
			ArrayList<AppConfig> sentences = ResponseParser.parseUnits("" + parentId, content);
			// Deletion comes after parsing, so a JSONException or ResponseException skips both
			// database calls and the old rows survive; only a ResponseException shows its message
			// to the user.
			activity.getSentenceDatabase().deleteUnit("" + parentId, cid);
			activity.getSentenceDatabase().saveSentences(sentences);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ResponseException e) {
			e.printStackTrace();
			activity.showToast(e.getErrorMessage());
		}
	}

	@Override
	public void onFailure(Throwable error, String content) {
		activity.showToast("获取课程数据失败");
	}
}
