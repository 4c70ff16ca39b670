/*
 * Animation listener that acts when a flip finishes. While items remain, it loads the item at
 * mCurrentIndex into the text views, starts recording and queues SwapViews to rotate the container
 * back. Past the last item, it opens TestResultActivity with the title, score and ids, then
 * finishes this activity.
 */
package com.callalio.spokentraining.activity;

import android.content.Intent;
import android.view.animation.Animation;

import com.callalio.spokentraining.model.AppConfig;

final class DisplayNextView implements Animation.AnimationListener {
    final TestActivity activity;

    DisplayNextView(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // mCurrentIndex is only read here, and this listener never advances it.
        if (activity.mCurrentIndex < activity.list.size()) {
            activity.tvEnglish.setText(((AppConfig) activity.list
                    .get(activity.mCurrentIndex)).getStage());
            activity.tvChinese.setText(((AppConfig) activity.list
                    .get(activity.mCurrentIndex)).getVersion());

            // The page label is one-based, so index 0 shows "1".
            activity.tvPage.setText(activity.mCurrentIndex + 1 + "");
            activity.startRecord();
            // The text is set before the back-rotation is posted, so the new item is what turns
            // into view.
            activity.mContainer.post(new SwapViews(activity));
        } else {
            // 实战训练结束进入结果页面

            Intent intent = new Intent(activity, TestResultActivity.class);
            intent.putExtra("title", activity.unitTitle);
            // The score is aGrateSum divided by the item count and sent as text; for example, 240
            // over 3 items sends "80".
            intent.putExtra("score",
                    activity.aGrateSum / activity.list.size() + "");
            intent.putExtra("bookId", activity.bookId);
            intent.putExtra("unitId", activity.unitId);
            activity.go(intent);
            activity.finish();
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
