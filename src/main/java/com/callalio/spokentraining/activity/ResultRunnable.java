/*
 * Scores one spoken test answer and stores it. It builds an HTML diff and a score from the
 * recognized text against the expected sentence, then converts the PCM file at the fixed raw path
 * to a WAV named after the sentence's audio file. It writes score, diff and WAV path into the
 * sentence record, then posts RECORD_FINISH with the score to nextPageHandler.
 */
package com.callalio.spokentraining.activity;

import android.os.Message;

import com.callalio.spokentraining.config.StoragePaths;
import com.callalio.spokentraining.database.SentenceDbHelper;
import com.callalio.spokentraining.model.AppConfig;
import com.callalio.spokentraining.util.AudioUtil;
import com.callalio.spokentraining.util.DiffHtmlBuilder;
import com.callalio.spokentraining.util.LogUtil;
import com.callalio.spokentraining.util.ScoreCalculator;

import java.io.File;
import java.util.Map;

class ResultRunnable implements Runnable {
    final TestActivity activity;
    final String hyp;

    ResultRunnable(TestActivity activity, String text) {
        this.activity = activity;
        this.hyp = text;
    }

    @Override
    public void run() {
        int scores = -1;// 单句分数

        String resultHtml = "";
        LogUtil.error(activity.TAG, "mCurrentIndex====>" + activity.mCurrentIndex);
        AppConfig ai = (AppConfig) activity.list.get(activity.mCurrentIndex);
        String expect = ai.getStage();

        // A null or empty result, or a set no-sound flag, scores 0 and shows the whole expected
        // sentence in red.
        if (hyp == null || "".equals(hyp) || activity.mNoSound) {
            // 无语音
            scores = 0;
            resultHtml = "<font color='red'>" + expect + "</font>";

        } else {
            Map<Integer, Integer> map = ScoreCalculator.compareWords(expect, hyp, " ");
            resultHtml = DiffHtmlBuilder.buildDiffHtml(expect, map, " ");
            scores = (int) ScoreCalculator.calculateScore(map);
        }
        LogUtil.debug(activity.TAG, "实战单句评分结果：" + scores);

        // 文件名称
        String bookId = activity.bookId;
        String unitId = activity.unitId;
        String fileName = ai.getPublisher();
        // The name must contain a dot: "a1.mp3" becomes "a1_test.wav", while a name without one
        // makes lastIndexOf return -1 and substring throw.
        String recordName = fileName.substring(0, fileName.lastIndexOf("."))
                + "_test" + ".wav";

        String path = StoragePaths.siteCacheDir
                + "/resource/record/";
        File destFile = new File(path);
        if (!destFile.exists()) {
            destFile.mkdirs();
        }

        String wavName = path + recordName;
        AudioUtil.convertPcmToWav(StoragePaths.pocketSphinxDir
                + "/000000000.raw", wavName);
        SentenceDbHelper dbHelper = new SentenceDbHelper(activity);
        // The result is stored in these fields: remark holds the diff HTML, parentId the score as
        // text and teacherId the WAV path.
        ai.setRemark(resultHtml);
        ai.setParentId(scores + "");
        ai.setTeacherId(wavName);

        dbHelper.updateTestResult(ai);

        Message msg = new Message();
        msg.what = TestActivity.RECORD_FINISH;
        msg.obj = String.valueOf(scores);

        activity.nextPageHandler.sendMessage(msg);
    }
}
