/*
 * Handles the whole-book data response. The sentences parsed for this book are given parentId -1,
 * the book's stored rows are deleted, the new rows are saved, and the media download starts. Parse
 * errors, ResponseException and request failures all call onDownloadFailed. Progress is dismissed
 * in every outcome.
 */
package com.callalio.spokentraining.activity.learn;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.callalio.spokentraining.exception.ResponseException;
import com.callalio.spokentraining.model.AppConfig;
import com.callalio.spokentraining.network.ResponseParser;
import com.callalio.spokentraining.util.LogUtil;

import org.json.JSONException;

import java.util.ArrayList;

/**
 * 整本书数据请求的回调：保存句子后下载音频
 */
public class CourseDownloadCallback extends AsyncHttpResponseHandler {

	private UnitActivity activity;

	public CourseDownloadCallback(UnitActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String content) {
		activity.dismissProgress();
		try {
			String bookId = "" + activity.parentId;
			ArrayList<AppConfig> sentences = ResponseParser.parseBookUnits(bookId, content);
			for (AppConfig sentence : sentences) {
				sentence.setParentId("-1");
			}
			LogUtil.debug(activity.TAG, "Task size: " + sentences.size());
			// Deleting before saving replaces the book's stored sentences, so repeating the
			// download does not add duplicates.
			activity.getSentenceDatabase().deleteBook(bookId);
			activity.getSentenceDatabase().saveSentences(sentences);
			activity.startVideoDownload();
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
		activity.dismissProgress();
		activity.onDownloadFailed();
	}
}
