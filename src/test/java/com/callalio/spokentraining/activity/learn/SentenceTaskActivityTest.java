/*
 * Tests spoken sentence practice end to end, feeding Robolectric's AudioRecord speech made by
 * espeak-ng and converted by sox. downloadedUnit logs in, lets the launch screen finish its
 * startup work, writes the unit's sentences to the local sentence table, and fetches the unit's
 * dictionary and language model from the test backend. microphone queues one reading per new
 * recording, and read records on a page and returns its score. The tests cover scoring, kept
 * recordings, the per-user average, the unit reward, tab and resume behaviour, and scoring text
 * with typographic punctuation.
 */
package com.callalio.spokentraining.activity.learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.callalio.spokentraining.AppTest;
import com.callalio.spokentraining.MyApplication;
import com.callalio.spokentraining.R;
import com.callalio.spokentraining.activity.other.LaunchActivity;
import com.callalio.spokentraining.database.SentenceDbHelper;
import com.callalio.spokentraining.model.AppConfig;
import com.callalio.spokentraining.model.User;
import com.callalio.spokentraining.util.DiffHtmlBuilder;
import com.callalio.spokentraining.util.FileUtil;
import com.callalio.spokentraining.util.PrefsHelper;
import com.callalio.spokentraining.util.ScoreCalculator;

import backend.BackendServer;
import backend.Catalogue;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class SentenceTaskActivityTest extends AppTest {

	/** Logs in, lets the start screen copy the acoustic model out, and puts the unit on the phone as its download does. */
	public static BackendServer.Account downloadedUnit(BackendServer server, int cid) throws Exception {
		BackendServer.Account account = new BackendServer.Account();
		account.id = "7";
		account.sessionKey = "key7";
		// Only id, session key and phone key are set; gold is left at its default until the unit
		// reward.
		server.accounts.put("13800000001", account);
		User user = new User();
		user.setUid("7");
		user.setSessionKey("key7");
		MyApplication.setUser(user);
		start(LaunchActivity.class);
		// Two seconds of looper time let the launch screen's startup work run before the unit's
		// files are written.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		Catalogue.Unit unit = server.catalogue.units.get(cid);
		String book = String.valueOf(unit.bookId);
		ArrayList<AppConfig> rows = new ArrayList<AppConfig>();
		for (Catalogue.Sentence s : unit.sentences) {
			rows.add(row(book, unit.cid, s.id, s.english, s.chinese, s.mouldType));
		}
		new SentenceDbHelper(RuntimeEnvironment.getApplication()).saveSentences(rows);
		// The backend base URL comes from the spokentraining.api system property; if it is unset,
		// the concatenation produces URLs beginning with null.
		String base = System.getProperty("spokentraining.api");
		fetch(base + "/speech/dic.do?cid=" + cid, FileUtil.getDicPath(book, "" + cid));
		fetch(base + "/speech/lm.do?cid=" + cid, FileUtil.getLmPath(book, "" + cid));
		return account;
	}

	/**
	 * Reuses AppConfig's fields for a sentence row: title holds the book, subject the unit, grade
	 * the sentence id, stage the English, version the Chinese, publisher the audio file name,
	 * level the mould type, and parentId is fixed at -1.
	 */
	private static AppConfig row(String book, int unit, int id, String english, String chinese, int mould) {
		AppConfig row = new AppConfig();
		row.setTitle(book);
		row.setSubject("" + unit);
		row.setGrade("" + id);
		row.setStage(english);
		row.setVersion(chinese);
		row.setPublisher(id + ".mp3");
		row.setParentId("-1");
		row.setLevel(mould);
		return row;
	}

	private static void fetch(String url, String path) throws Exception {
		// Parent folders are created first because Files.copy does not create them, and
		// REPLACE_EXISTING lets a second fetch overwrite.
		new File(path).getParentFile().mkdirs();
		try (InputStream in = new URL(url).openStream()) {
			Files.copy(in, new File(path).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	/** Each new recording hears the next of the given readings (spoken by espeak-ng, 16 kHz mono), then silence; null: only silence. */
	public static void microphone(String... readings) throws Exception {
		// heard holds one sample array per reading; a null reading keeps its empty array, so that
		// recording hears only silence.
		short[][] heard = new short[readings.length][];
		for (int r = 0; r < readings.length; r++) {
			heard[r] = new short[0];
			if (readings[r] != null) {
				File wav = File.createTempFile("speech", ".wav");
				File raw = File.createTempFile("speech", ".raw");
				run("espeak-ng", "-v", "en-us", "-s", "140", "-w", wav.getPath(), readings[r]);
				// sox converts to 16 kHz mono 16-bit signed raw samples and pads 0.3 s of silence
				// on each side, which at 16000 Hz is 4800 zero samples before and after the
				// speech.
				run("sox", "-D", wav.getPath(), "-r", "16000", "-c", "1", "-b", "16", "-e", "signed-integer", raw.getPath(), "pad", "0.3", "0.3");
				byte[] bytes = Files.readAllBytes(raw.toPath());
				// Two bytes per 16-bit sample, so a 32000-byte file gives 16000 samples, one
				// second of audio.
				heard[r] = new short[bytes.length / 2];
				ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(heard[r]);
			}
		}
		// An identity map gives each AudioRecord object its own source, even when objects compare
		// equal.
		java.util.Map<Object, ShadowAudioRecord.AudioRecordSource> sources = new java.util.IdentityHashMap<>();
		ShadowAudioRecord.setSourceProvider(record -> sources.computeIfAbsent(record, r -> new ShadowAudioRecord.AudioRecordSource() {
			// While computeIfAbsent builds a source, its entry is not yet in the map, so
			// sources.size() counts the earlier recordings: the first gets heard[0], and any
			// recording beyond the readings gets an empty array.
			final short[] samples = sources.size() < heard.length ? heard[sources.size()] : new short[0];
			int pos;

			@Override
			public int readInShortArray(short[] buf, int offset, int size, boolean blocking) {
				for (int i = 0; i < size; i++) {
					// Once the samples run out, zeros fill the buffer and the full size is still
					// returned, so the recorder keeps reading silence and never sees an end.
					buf[offset + i] = pos < samples.length ? samples[pos++] : 0;
				}
				return size;
			}
		}));
	}

	private static void run(String... command) throws Exception {
		// inheritIO sends the tool's output to the test log, and a non-zero exit code fails the
		// test.
		assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
	}

	/** Records on the page and waits for its score. */
	static int read(SentenceFragment page, String words) throws Exception {
		// A new provider is installed before the click, so the recording this click starts is the
		// first one it sees and hears this reading.
		microphone(words);
		page.getView().findViewById(R.id.record_layout).performClick();
		// The score text becoming visible marks the end of recognition and scoring; only then is
		// the score field read.
		waitFor(() -> page.getView().findViewById(R.id.score_text).getVisibility() == View.VISIBLE);
		return page.score;
	}

	@Test
	public void readingIsRecognisedScoredAndKept() throws Exception {
		BackendServer.Account account = downloadedUnit(server, 1012);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SentenceTaskActivity.class);
		intent.putExtra("title", "Unit 2 Colours").putExtra("bookId", "101").putExtra("unitId", "1012");
		SentenceTaskActivity task = Robolectric.buildActivity(SentenceTaskActivity.class, intent).setup().get();
		SentenceFragment first = (SentenceFragment) task.fragments.get(0);
		assertEquals("i see red", ((TextView) first.getView().findViewById(R.id.english)).getText().toString());

		assertEquals(100, read(first, "i see red"));
		assertEquals("录音结束", lastToast());
		first.getView().findViewById(R.id.submit).performClick();
		assertEquals("最高分：100分", ((TextView) first.getView().findViewById(R.id.high_score_text)).getText().toString());
		// A canonical WAV header is 44 bytes, so a longer file means audio samples were written.
		assertTrue(new File(FileUtil.buildRecordPath("101", first.sentence.getId())).length() > 44);
		first.getView().findViewById(R.id.listen).performClick();// 回放自己的录音
		assertTrue(first.playingRecord);

		int wrong = read(first, "show me green");
		// The wrong reading's exact score depends on recognition, so only an upper bound of 50 is
		// checked; the high score stays at 100.
		assertTrue("wrong reading scored " + wrong, wrong < 50);
		first.getView().findViewById(R.id.submit).performClick();
		assertEquals("最高分：100分", ((TextView) first.getView().findViewById(R.id.high_score_text)).getText().toString());
		// The stored average for user 7 is the rounded mean of submitted scores; for example, a
		// wrong score of 21 gives round(121/2f) = round(60.5) = 61.
		assertEquals(Math.round((100 + wrong) / 2f), PrefsHelper.getInstance(task).getInt("7avg"));

		task.tabGroup.getChildAt(1).performClick();
		assertEquals(1, task.viewPager.getCurrentItem());
		SentenceFragment second = (SentenceFragment) task.fragments.get(1);
		// A null reading gives a recording of pure silence, which ends in the recording-permission
		// failure toast.
		read(second, null);
		assertEquals("录音失败，请设置本软件的录音权限为允许状态！", lastToast());
		assertEquals(100, read(second, "show me green"));
		second.getView().findViewById(R.id.submit).performClick();// 单元的句子都有了得分：领取奖励
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		// The server account's gold becomes 2 once the unit reward is claimed.
		assertEquals(2, account.gold);
		assertEquals("完成单元练习奖励", ((TextView) ShadowDialog.getLatestDialog()
				.findViewById(R.id.mcourse_reward_dialog_getrewrad_text)).getText().toString());
	}

	@Test
	public void tabReturnsToItsPageAndAResumeKeepsThePage() throws Exception {
		downloadedUnit(server, 1012);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SentenceTaskActivity.class);
		intent.putExtra("title", "Unit 2 Colours").putExtra("bookId", "101").putExtra("unitId", "1012");
		ActivityController<SentenceTaskActivity> screen = Robolectric.buildActivity(SentenceTaskActivity.class, intent).setup();
		SentenceTaskActivity task = screen.get();
		task.tabGroup.getChildAt(1).performClick();
		task.viewPager.setCurrentItem(0);// 滑回第一页
		// After swiping back to page 0, clicking tab 1 again has to bring the pager back to page
		// 1.
		task.tabGroup.getChildAt(1).performClick();
		assertEquals(1, task.viewPager.getCurrentItem());
		Object fragments = task.fragments;
		// assertSame checks identity, so pause and resume must keep the same fragments list
		// object, not just an equal one.
		screen.pause().resume();
		assertEquals(1, task.viewPager.getCurrentItem());
		assertSame(fragments, task.fragments);
	}

	@Test
	public void sentencesWithLeadingQuotesOrTypographicApostrophesAreScored() {
		String text = "\u201cI don\u2019t know,\u201d said Tom.";
		Map<Integer, Integer> map = ScoreCalculator.compareWords(text, "i don't know said tom", " ");
		// The spoken form has no quotes and a plain apostrophe, yet all five words match and score
		// 100.
		assertEquals(100, (int) ScoreCalculator.calculateScore(map));
		// Each word is wrapped in the green font tag; the opening quote stays before the first
		// tag, don't is written with a plain apostrophe, and the closing quote stays with know.
		assertEquals("\u201c<font color='#32c766'>I </font><font color='#32c766'>don't </font>"
				+ "<font color='#32c766'>know,\u201d </font><font color='#32c766'>said </font><font color='#32c766'>Tom.</font>",
				DiffHtmlBuilder.buildDiffHtml(text, map, " "));
	}
}
