// Backend replacement for Spoken Training (stubs/): a small server on this machine in place of the app's own.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The backend replacement's catalogue: a few textbooks by grade, their units and each unit's
 * sentences, and its recharge cards. Kept as data here; the route files turn it into the JSON the
 * app's parser reads.
 */
public class Catalogue {
	public static class Book {
		public int cid, grade, category, price;
		public String title, description, version;
		public final List<Unit> units = new ArrayList<>();
	}

	public static class Unit {
		public int cid, bookId, downloadPrice, evaluatingPrice;
		public String titleEn, description;
		public final List<Sentence> sentences = new ArrayList<>();
	}

	public static class Sentence {
		public int id, unitId, mouldType;
		public String english, chinese;
	}

	/** A home page banner: type 0 opens the screen numbered by url, else url is a web page. */
	public static class Banner {
		public String imageUrl, url;
		public int type;
	}

	public final List<Banner> banners = new ArrayList<>();
	public final Map<Integer, Book> books = new LinkedHashMap<>();
	public final Map<Integer, Unit> units = new LinkedHashMap<>();
	/** Recharge cards: 15-digit number -> 8-digit password and coins (as the app's card exchange checks them). */
	public final Map<String, MineRoutes.Card> cards = new LinkedHashMap<>();
	private int nextSentence = 1;

	public Catalogue() {
		Book b = book(101, 1, "人教版三年级上册", "PEP Grade 3 (I)", 10);
		unit(b, 1011, "Unit 1 Hello", 0, 5, new String[][] { { "good morning teacher", "老师早上好" },
				{ "how are you", "你好吗" }, { "nice to meet you", "很高兴见到你" },
				{ "hello my name is mike", "你好，我叫迈克", "1" }, { "hello", "你好", "2" }, { "teacher", "老师", "2" },
				{ "name", "名字", "2" } });
		unit(b, 1012, "Unit 2 Colours", 2, 5, new String[][] { { "i see red", "我看见红色" },
				{ "show me green", "给我看绿色" } });
		b.category = 10;
		b = book(102, 1, "外研版三年级上册", "FLTRP Grade 3 (I)", 10);
		unit(b, 1021, "Module 1 Hello", 0, 5, new String[][] { { "hello i am sam", "你好，我是萨姆" },
				{ "good bye", "再见" } });
		b.category = 13;
		b = book(201, 2, "人教版四年级上册", "PEP Grade 4 (I)", 20);
		unit(b, 2011, "Unit 1 My classroom", 3, 8, new String[][] { { "what is in the classroom", "教室里有什么" },
				{ "let us clean the classroom", "我们打扫教室吧" } });
		b.category = 10;
		banner(0, "15");
		banner(1, "http://www.callalio.com/");
		cards.put("100000000000001", new MineRoutes.Card("20150101", 50));
		cards.put("100000000000002", new MineRoutes.Card("20150102", 100));
		cards.put("100000000000003", new MineRoutes.Card("20150103", 200));
	}

	private void banner(int type, String url) {
		Banner banner = new Banner();
		banner.imageUrl = "";
		banner.type = type;
		banner.url = url;
		banners.add(banner);
	}

	private Book book(int cid, int grade, String title, String version, int price) {
		Book b = new Book();
		b.cid = cid;
		b.grade = grade;
		b.title = title;
		b.version = version;
		b.price = price;
		b.description = title + "同步口语练习";
		books.put(cid, b);
		return b;
	}

	private void unit(Book book, int cid, String title, int downloadPrice, int evaluatingPrice, String[][] lines) {
		Unit u = new Unit();
		u.cid = cid;
		u.bookId = book.cid;
		u.titleEn = title;
		u.description = book.title + " " + title;
		u.downloadPrice = downloadPrice;
		u.evaluatingPrice = evaluatingPrice;
		for (String[] line : lines) {
			Sentence s = new Sentence();
			s.id = nextSentence++;
			s.unitId = cid;
			s.english = line[0];
			s.chinese = line[1];
			// 类型：0 跟读句子，1 听力课文，2 单词（第三项）
			s.mouldType = line.length > 2 ? Integer.parseInt(line[2]) : 0;
			u.sentences.add(s);
		}
		book.units.add(u);
		units.put(cid, u);
	}
}
