/*
 * Records an evaluated reading for SentenceFragment. It stores the score, updates the high and
 * average scores and writes the sentence to the database. A score of 100 adds to the unit's
 * full-score tally once per sentence. Two rewards may then be requested through fragment.callback,
 * each only if its stored flag is still unset: one when the tally is exactly 5, and one when every
 * base sentence of the unit has a score.
 */
package com.callalio.spokentraining.activity.learn;

import android.view.View;

import com.callalio.spokentraining.exception.RequestException;
import com.callalio.spokentraining.network.ApiClient;
import com.callalio.spokentraining.util.LogUtil;
import com.callalio.spokentraining.util.PrefsHelper;

/**
 * 跟读评估：保存得分，满分或全部完成时申请奖励
 */
class SubmitClickListener implements View.OnClickListener {
	final SentenceFragment fragment;

	SubmitClickListener(SentenceFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		//保存本次得分
		fragment.sentence.setGrate(String.valueOf(fragment.score));
		//计算最高分
		fragment.updateHighScore();
		//计算平均分
		fragment.updateAverageScore();
		//更新到数据库
		fragment.sentenceDb.updateTaskResult(fragment.sentence);

		//只有满分才加入得宝
		if (fragment.score == 100) {
			// The per-sentence flag stops a repeated 100 on the same sentence from counting twice.
			// For example, a tally of 4 becomes 5 only on a new sentence.
			boolean done = fragment.prefs.getBoolean(fragment.sentence.getId(), false);
			if (!done) {
				LogUtil.debug(fragment.TAG, "score [ " + fragment.score + " ]");
				fragment.prefs.putInt(fragment.unitId + "kky", fragment.prefs.getInt(fragment.unitId + "kky") + 1);
				fragment.prefs.putBoolean(fragment.sentence.getId(), true);
			}
		}

		int count = fragment.prefs.getInt(fragment.unitId + "kky");
		LogUtil.debug(fragment.TAG, "count [ " + count + " ]");
		// The test is equality, so a sixth full score does not meet this check.
		if (count == 5) {
			boolean rewarded = PrefsHelper.getInstance(fragment.getActivity()).getBoolean(fragment.unitId + "callalio.com", false);
			if (!rewarded) {
				// RewardCallback reads mode to choose the reward type and which flag to set.
				fragment.mode = 1;
				LogUtil.debug(fragment.TAG, "申请获得奖励");
				try {
					ApiClient.submitScore(fragment.bookId, fragment.unitId, "0", "3", fragment.callback);
				} catch (RequestException e) {
					LogUtil.debug(fragment.TAG, e.getErrorMessage());
				}
			}
		}

		// This runs even when the tally check above already sent a request, so both requests can
		// go out from one click.
		if (fragment.sentenceDb.countBaseSentences(fragment.bookId, fragment.unitId) == fragment.sentenceDb.countScored(fragment.bookId, fragment.unitId)) {
			boolean rewarded = PrefsHelper.getInstance(fragment.getActivity()).getBoolean(fragment.unitId, false);
			if (!rewarded) {
				fragment.mode = 2;
				LogUtil.debug(fragment.TAG, "申请获得奖励");
				try {
					ApiClient.submitScore(fragment.bookId, fragment.unitId, "0", "1", fragment.callback);
				} catch (RequestException e) {
					LogUtil.debug(fragment.TAG, e.getErrorMessage());
				}
			}
		}
	}
}
