/*
 * Handles the unit-data response for UnitActivity. On success it parses the sentences for the
 * unit's book, sets each one's parent id to "-1" and replaces the stored rows for that book and
 * unit. Only after that does it start the unit audio download. Parse errors and transport failures
 * all end in activity.onDownloadFailed, so the audio download never starts after a bad response.
 */
package com.callalio.spokentraining.activity.learn;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.callalio.spokentraining.exception.ResponseException;
import com.callalio.spokentraining.model.AppConfig;
import com.callalio.spokentraining.model.ProgressStats;
import com.callalio.spokentraining.network.ResponseParser;
import com.callalio.spokentraining.util.LogUtil;

import org.json.JSONException;

import java.util.ArrayList;

/**
 * 单元数据请求的回调：保存句子后下载单元音频
 */
public class UnitDownloadCallback extends AsyncHttpResponseHandler {

	private UnitActivity activity;
	private ProgressStats unit;

	public UnitDownloadCallback(UnitActivity activity, ProgressStats unit) {
		this.activity = activity;
		this.unit = unit;
	}

	@Override
	public void onSuccess(String content) {
		try {
			String bookId = "" + unit.getParentId();
			String unitId = "" + unit.getCid();
			ArrayList<AppConfig> sentences = ResponseParser.parseUnits(bookId, content);
			for (AppConfig sentence : sentences) {
				sentence.setParentId("-1");
			}
			LogUtil.debug(activity.TAG, "Task size: " + sentences.size());
			// Rows are replaced only after parsing has succeeded, so a malformed body leaves the
			// existing sentences in place.
			activity.getSentenceDatabase().deleteUnit(bookId, unitId);
			activity.getSentenceDatabase().saveSentences(sentences);
			activity.startUnitVideoDownload(unit);
		} catch (JSONException e) {
			e.printStackTrace();
			activity.onDownloadFailed();
		} catch (ResponseException e) {
			e.printStackTrace();
			activity.onDownloadFailed();
		}
	}

	@Override
	public void onFailure(Throwable error, String content) {
		LogUtil.error(activity.TAG, error != null ? error.toString() : "");
		activity.onDownloadFailed();
	}
}
