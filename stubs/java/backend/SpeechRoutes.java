// Backend replacement for Spoken Training (stubs/): a small server on this machine in place of the app's own.
package backend;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Backend replacement routes for the speaking practice: each unit's pronouncing dictionary and language
 * model (written from the unit's sentences and Debian's cmudict), and the score rewards (/emigrated/add.do).
 * The unit's download puts the two files at FileUtil.getDicPath/getLmPath: the unit archive holds them as
 * "<cid>/<cid>.dic" and "<cid>/<cid>.lm" (dictionary(unit), languageModel(unit)); the unit JSON's
 * dictionary_url/lm_url point at the routes here (dicPath(cid), lmPath(cid)).
 */
final class SpeechRoutes {
	static final String CMUDICT = "/usr/share/pocketsphinx/model/en-us/cmudict-en-us.dict";
	/** Probability mass kept for word pairs the unit's sentences don't have. */
	private static final double UNSEEN = 0.001;
	/** Coins for five full marks in a unit (type 3), for scoring every sentence of a unit (type 1) and for a test of 80 points or more (type 2). */
	private static final Map<String, Integer> REWARDS = Map.of("3", 5, "1", 2, "2", 3);
	private static Map<String, List<String>> cmudict;

	static void register(BackendServer server) {
		server.route("/speech/dic.do", p -> unitFile(server, p, true));
		server.route("/speech/lm.do", p -> unitFile(server, p, false));
		Set<String> rewarded = new HashSet<>();
		server.route("/emigrated/add.do", p -> {
			BackendServer.Account a = server.bySession(p);
			if (a == null) {
				return BackendServer.error("30001", "请重新登录");
			}
			Integer coins = REWARDS.get(p.get("type"));
			if (coins == null) {
				return BackendServer.error("40001", "参数错误");
			}
			// each reward once per account, unit and kind
			if ("2".equals(p.get("type")) && Integer.parseInt(p.get("score")) < 80 || !rewarded.add(a.id + "/" + p.get("cid") + "/" + p.get("type"))) {
				coins = 0;
			}
			a.gold += coins;
			return BackendServer.ok(new BackendServer.Raw(BackendServer.obj("gold", coins)));
		});
	}

	static String dicPath(int cid) {
		return "/speech/dic.do?cid=" + cid;
	}

	static String lmPath(int cid) {
		return "/speech/lm.do?cid=" + cid;
	}

	private static String unitFile(BackendServer server, Map<String, String> p, boolean dic) {
		Catalogue.Unit u;
		try {
			u = server.catalogue.units.get(Integer.parseInt(p.get("cid")));
		} catch (NumberFormatException e) {
			u = null;
		}
		if (u == null) {
			return BackendServer.error("40004", "单元不存在");
		}
		return dic ? dictionary(u) : languageModel(u);
	}

	private static List<String[]> sentences(Catalogue.Unit u) {
		List<String[]> out = new ArrayList<>();
		for (Catalogue.Sentence s : u.sentences) {
			out.add(s.english.toLowerCase().replaceAll("[^a-z' ]", " ").trim().split("\\s+"));
		}
		return out;
	}

	/** The unit's words with their cmudict pronunciations (alternatives as word(2) ...). */
	static synchronized String dictionary(Catalogue.Unit u) {
		if (cmudict == null) {
			cmudict = new HashMap<>();
			try {
				for (String line : Files.readAllLines(Paths.get(CMUDICT), StandardCharsets.UTF_8)) {
					int sp = line.indexOf(' ');
					if (sp > 0) {
						String word = line.substring(0, sp).replaceAll("\\(\\d+\\)$", "");
						cmudict.computeIfAbsent(word, w -> new ArrayList<>()).add(line);
					}
				}
			} catch (IOException e) {
				throw new IllegalStateException("no pronouncing dictionary at " + CMUDICT, e);
			}
		}
		StringBuilder sb = new StringBuilder();
		Set<String> words = new TreeSet<>();
		for (String[] s : sentences(u)) {
			words.addAll(List.of(s));
		}
		for (String w : words) {
			for (String line : cmudict.getOrDefault(w, List.of())) {
				sb.append(line).append('\n');
			}
		}
		return sb.toString();
	}

	/** An ARPA bigram model of the unit's sentences; unseen pairs back off to the unigrams. */
	static String languageModel(Catalogue.Unit u) {
		Map<String, Integer> uni = new LinkedHashMap<>();
		Map<String, Map<String, Integer>> bi = new LinkedHashMap<>();
		int total = 0;
		for (String[] s : sentences(u)) {
			String prev = "<s>";
			uni.merge(prev, 1, Integer::sum);
			List<String> tokens = new ArrayList<>(List.of(s));
			tokens.add("</s>");
			for (String w : tokens) {
				uni.merge(w, 1, Integer::sum);
				bi.computeIfAbsent(prev, k -> new LinkedHashMap<>()).merge(w, 1, Integer::sum);
				total++;
				prev = w;
			}
		}
		int bigrams = 0;
		for (Map<String, Integer> m : bi.values()) {
			bigrams += m.size();
		}
		StringBuilder sb = new StringBuilder("\\data\\\nngram 1=" + uni.size() + "\nngram 2=" + bigrams + "\n\n\\1-grams:\n");
		for (Map.Entry<String, Integer> e : uni.entrySet()) {
			String w = e.getKey();
			double prob = w.equals("<s>") ? -99 : Math.log10((double) e.getValue() / total);
			sb.append(String.format(Locale.ROOT, "%.4f %s", prob, w));
			Map<String, Integer> next = bi.get(w);
			if (next != null) {
				double seen = 0;
				for (String n : next.keySet()) {
					seen += (double) uni.get(n) / total;
				}
				sb.append(String.format(Locale.ROOT, " %.4f", Math.log10(UNSEEN / Math.max(1 - seen, UNSEEN))));
			}
			sb.append('\n');
		}
		sb.append("\n\\2-grams:\n");
		for (Map.Entry<String, Map<String, Integer>> e : bi.entrySet()) {
			int count = uni.get(e.getKey());
			for (Map.Entry<String, Integer> n : e.getValue().entrySet()) {
				double prob = (1 - UNSEEN) * n.getValue() / count;
				sb.append(String.format(Locale.ROOT, "%.4f %s %s\n", Math.log10(prob), e.getKey(), n.getKey()));
			}
		}
		return sb.append("\n\\end\\\n").toString();
	}
}
