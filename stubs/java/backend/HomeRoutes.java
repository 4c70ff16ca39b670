package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Backend replacement routes for the home tab: banners, grid, grade and category lists, textbook detail, collect, scan. */
final class HomeRoutes {
	static void register(BackendServer server) {
		Catalogue c = server.catalogue;
		server.route("/activity/ertongjie.do", p -> {
			List<String> items = new ArrayList<>();
			for (Catalogue.Banner b : c.banners) {
				items.add(BackendServer.obj("image_url", b.imageUrl, "type", b.type, "url", b.url));
			}
			return BackendServer.ok(new BackendServer.Raw("[" + String.join(",", items) + "]"));
		});
		// 首页九宫格推荐：全部教材
		server.route("/catalog/recommend.do", p -> courses(c, null));
		// 年级（pid 1-9）、分类（pid 10-21）与扫码得到的 pid
		server.route("/catalog/all_course.do", p -> {
			try {
				return courses(c, Integer.valueOf(p.get("pid")));
			} catch (NumberFormatException e) {
				return BackendServer.error("40001", "参数错误");
			}
		});
		// 收藏教材（type 为空）到用户的课程
		server.route("/exchange/go.do", p -> {
			BackendServer.Account a = server.bySession(p);
			if (a == null) {
				return BackendServer.error("30001", "请重新登录");
			}
			Catalogue.Book book = c.books.get(parse(p.get("cid")));
			if (book == null) {
				return BackendServer.error("40002", "课程不存在");
			}
			if (!a.courses.add(book.cid)) {
				return BackendServer.error("90001", "您已添加过该课程");
			}
			return BackendServer.ok("");
		});
	}

	private static int parse(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** course_data of the books under pid (all books when pid is null), each with its units. */
	private static String courses(Catalogue c, Integer pid) {
		List<String> items = new ArrayList<>();
		for (Catalogue.Book b : c.books.values()) {
			if (pid != null && b.grade != pid && b.category != pid) {
				continue;
			}
			List<String> units = new ArrayList<>();
			for (Catalogue.Unit u : b.units) {
				units.add(BackendServer.obj("cid", u.cid, "title_en", u.titleEn, "description", u.description, "image_url", ""));
			}
			items.add(BackendServer.obj("cid", b.cid, "parent_id", pid != null ? pid : b.grade, "title_cn", b.title,
					"description", b.description, "image_url", "", "unit_data", new BackendServer.Raw("[" + String.join(",", units) + "]")));
		}
		return BackendServer.ok(new BackendServer.Raw(BackendServer.obj("course_data", new BackendServer.Raw("[" + String.join(",", items) + "]"))));
	}
}
