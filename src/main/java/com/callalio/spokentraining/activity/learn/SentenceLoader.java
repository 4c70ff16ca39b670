/*
 * Reads the sentences for the fragment's book, unit and type from a new SentenceDbHelper on
 * whatever thread calls run. It then posts to the UI thread to store the list on the
 * PracticeWordFragment, hand it to the adapter and bind the adapter to the list view.
 */
package com.callalio.spokentraining.activity.learn;

import android.app.Activity;

import com.callalio.spokentraining.database.SentenceDbHelper;
import com.callalio.spokentraining.model.AppConfig;

import java.util.ArrayList;

/**
 * 读取本单元的句子，再在界面线程中显示
 */
class SentenceLoader implements Runnable {
	final PracticeWordFragment fragment;

	SentenceLoader(PracticeWordFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		Activity activity = fragment.getActivity();
		final ArrayList<AppConfig> list = new SentenceDbHelper(activity)
				.getSentencesByMould(fragment.bookId, fragment.unitId, fragment.type);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				fragment.sentences = list;
				fragment.practiceAdapter.setList(list);
				fragment.sentenceList.setAdapter(fragment.practiceAdapter);
			}
		});
	}
}
