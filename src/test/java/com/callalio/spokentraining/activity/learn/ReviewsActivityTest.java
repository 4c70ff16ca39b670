package com.callalio.spokentraining.activity.learn;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.callalio.spokentraining.AppTest;
import com.callalio.spokentraining.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

public class ReviewsActivityTest extends AppTest {

	@Test
	public void reviewsSentencesAndSpellsWords() throws Exception {
		SentenceTaskActivityTest.downloadedUnit(server, 1012, new String[] { "red", "红色" });
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));// 对错提示音
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReviewsActivity.class);
		intent.putExtra("bookId", "101").putExtra("unitId", "1012");
		ReviewsActivity reviews = Robolectric.buildActivity(ReviewsActivity.class, intent).setup().get();
		assertEquals(2, reviews.fragments.size());
		ReviewsTypeFragment sentences = (ReviewsTypeFragment) reviews.fragments.get(0);
		SentenceFragment first = (SentenceFragment) sentences.fragments.get(0);
		assertEquals(100, SentenceTaskActivityTest.read(first, "i see red"));

		reviews.viewPager.setCurrentItem(1);
		ReviewsTypeFragment words = (ReviewsTypeFragment) reviews.fragments.get(1);
		waitFor(() -> words.fragments != null);
		WordFragment word = (WordFragment) words.fragments.get(0);
		TextView submit = (TextView) word.getView().findViewById(R.id.word_submit_button);
		assertEquals("提交", submit.getText().toString());
		for (int i = 0; i < word.inputs.size(); i++) {
			word.inputs.get(i).setText("rad".substring(i, i + 1));
		}
		submit.performClick();
		assertEquals("1", ((TextView) word.getView().findViewById(R.id.word_wrong_count)).getText().toString());
		submit.performClick();// 重做
		for (int i = 0; i < word.inputs.size(); i++) {
			word.inputs.get(i).setText("red".substring(i, i + 1));
		}
		submit.performClick();
		assertEquals("1", ((TextView) word.getView().findViewById(R.id.word_right_count)).getText().toString());
		assertEquals("2", ((TextView) word.getView().findViewById(R.id.word_total_count)).getText().toString());
	}
}
