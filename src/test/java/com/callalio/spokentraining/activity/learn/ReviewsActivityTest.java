/*
 * Tests the review screen for unit 1011 of book 101 after the unit is downloaded through its unit
 * page. The launch screen is started and the looper run for two seconds before any sentence is
 * read. The first review page scores a spoken sentence through SentenceTaskActivityTest.read. The
 * second spells a word with one input per character and counts right, wrong and total answers. The
 * second test changes the first word to a phrase to show that its space takes an input of its own.
 */
package com.callalio.spokentraining.activity.learn;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.callalio.spokentraining.R;
import com.callalio.spokentraining.activity.other.LaunchActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

public class ReviewsActivityTest extends LearnTest {

	@Test
	public void reviewsSentencesAndSpellsWords() throws Exception {
		logIn(0, 101);
		start(LaunchActivity.class);// 启动页复制声学模型
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		download(unitPage(), 0);// 单元的单词随单元下载
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));// 对错提示音
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReviewsActivity.class);
		intent.putExtra("bookId", "101").putExtra("unitId", "1011");
		// The activity is built directly with the book and unit extras; setup takes it through
		// create, start and resume.
		ReviewsActivity reviews = Robolectric.buildActivity(ReviewsActivity.class, intent).setup().get();
		assertEquals(2, reviews.fragments.size());
		ReviewsTypeFragment sentences = (ReviewsTypeFragment) reviews.fragments.get(0);
		SentenceFragment first = (SentenceFragment) sentences.fragments.get(0);
		// read records a synthesized reading of the first sentence; an exact reading scores 100.
		assertEquals(100, SentenceTaskActivityTest.read(first, "good morning teacher"));

		reviews.viewPager.setCurrentItem(1);
		ReviewsTypeFragment words = (ReviewsTypeFragment) reviews.fragments.get(1);
		// The word page's fragments appear only after switching to it, so the test waits for the
		// list to exist.
		waitFor(() -> words.fragments != null);
		WordFragment word = (WordFragment) words.fragments.get(0);
		TextView submit = (TextView) word.getView().findViewById(R.id.word_submit_button);
		assertEquals("提交", submit.getText().toString());
		// One letter per input, so hallo fills five inputs as h, a, l, l, o; the single wrong
		// letter makes the answer count as wrong.
		for (int i = 0; i < word.inputs.size(); i++) {
			word.inputs.get(i).setText("hallo".substring(i, i + 1));
		}
		submit.performClick();
		assertEquals("1", ((TextView) word.getView().findViewById(R.id.word_wrong_count)).getText().toString());
		// After a graded answer, the same button clears the page for another try instead of
		// submitting.
		submit.performClick();// 重做
		for (int i = 0; i < word.inputs.size(); i++) {
			word.inputs.get(i).setText("hello".substring(i, i + 1));
		}
		submit.performClick();
		assertEquals("1", ((TextView) word.getView().findViewById(R.id.word_right_count)).getText().toString());
		// One wrong and one right attempt make a total of 2, so the redo counts as a separate
		// answer.
		assertEquals("2", ((TextView) word.getView().findViewById(R.id.word_total_count)).getText().toString());
	}

	@Test
	public void spellsAPhraseWithItsSpace() throws Exception {
		logIn(0, 101);
		// Changing the server's sentence 4 before the download means the device receives the
		// phrase.
		server.catalogue.units.get(1011).sentences.get(4).english = "hello mike";// 单元的第一个词汇是词组
		start(LaunchActivity.class);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		download(unitPage(), 0);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReviewsActivity.class);
		intent.putExtra("bookId", "101").putExtra("unitId", "1011");
		ReviewsActivity reviews = Robolectric.buildActivity(ReviewsActivity.class, intent).setup().get();
		reviews.viewPager.setCurrentItem(1);
		ReviewsTypeFragment words = (ReviewsTypeFragment) reviews.fragments.get(1);
		waitFor(() -> words.fragments != null);
		WordFragment word = (WordFragment) words.fragments.get(0);
		// hello mike is 5 + 1 + 4 = 10 characters, so ten inputs show the space gets an input too.
		assertEquals(10, word.inputs.size());
		for (int i = 0; i < word.inputs.size(); i++) {
			word.inputs.get(i).setText("hello mike".substring(i, i + 1));
		}
		word.getView().findViewById(R.id.word_submit_button).performClick();
		assertEquals("1", ((TextView) word.getView().findViewById(R.id.word_right_count)).getText().toString());
	}
}
