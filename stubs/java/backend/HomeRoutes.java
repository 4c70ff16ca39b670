// Backend replacement for Spoken Training (stubs/): a small server on this machine in place of the app's own.
package backend;

import java.util.ArrayList;
import java.util.List;

/** Backend replacement routes for the home tab: banners, grid, grade and category lists, textbook detail, collect, scan. */
final class HomeRoutes {
	static void register(BackendServer server) {
		Catalogue c = server.catalogue;
		// 首页九宫格推荐（全部教材）与banner
		server.route("/catalog/recommend.do", p -> courses(c, null));
		// 年级（pid 1-9）、分类（pid 10-21）与扫码得到的 pid
		server.route("/catalog/all_course.do", p -> {
			try {
				return courses(c, Integer.valueOf(p.get("pid")));
			} catch (NumberFormatException e) {
				return BackendServer.error("40001", "参数错误");
			}
		});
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
		List<String> banners = new ArrayList<>();
		for (Catalogue.Banner b : pid == null ? c.banners : new ArrayList<Catalogue.Banner>()) {
			banners.add(BackendServer.obj("image_url", b.imageUrl, "type", b.type, "url", b.url));
		}
		return BackendServer.ok(new BackendServer.Raw(BackendServer.obj("course_data", new BackendServer.Raw("[" + String.join(",", items) + "]"),
				"banner_data", new BackendServer.Raw("[" + String.join(",", banners) + "]"))));
	}
}
