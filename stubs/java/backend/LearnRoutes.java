// Backend replacement for Spoken Training (stubs/): a small server on this machine in place of the app's own.
package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;
import java.util.Set;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Backend replacement routes for the learn tab: my courses, catalogue, units, purchases, downloads. */
final class LearnRoutes {
	static void register(BackendServer server) {
		Catalogue c = server.catalogue;
		server.route("/catalog/user_course.do", p -> userCourses(server, p));
		server.route("/catalog//all_course_min.do", p -> allCourses(server, p));
		server.route("/user/delete_course.do", p -> deleteCourse(server, p));
		server.route("/exchange/go.do", p -> exchange(server, p));
		server.route("/task/list.do", p -> unitSentences(c, p.get("cid")));
		server.route("/catalog/all_unit_task.do", p -> bookSentences(c, p.get("pid")));
		// 音频包：单元包解压到书本目录下 <单元id>/，整本书包解压到课程目录下 <书本id>/<单元id>/
		for (Catalogue.Unit u : c.units.values()) {
			server.file(unitZipPath(u), p -> zip(c, u.bookId, u.cid, ""));
		}
		for (Catalogue.Book b : c.books.values()) {
			server.file(bookZipPath(b), p -> zip(c, b.cid, -1, b.cid + "/"));
		}
	}

	static String unitZipPath(Catalogue.Unit u) {
		return "/resource/unit_" + u.cid + ".zip";
	}

	static String bookZipPath(Catalogue.Book b) {
		return "/resource/book_" + b.cid + ".zip";
	}

	static String videoName(Catalogue.Sentence s) {
		return "s" + s.id + ".wav";
	}

	private static String userCourses(BackendServer server, Map<String, String> p) {
		BackendServer.Account a = server.bySession(p);
		if (a == null) {
			return BackendServer.error("4", "您的账号已在其他设备登录");
		}
		StringBuilder courses = new StringBuilder("[");
		for (int cid : a.courses) {
			Catalogue.Book b = server.catalogue.books.get(cid);
			StringBuilder units = new StringBuilder("[");
			for (Catalogue.Unit u : b.units) {
				units.append(units.length() > 1 ? "," : "").append(BackendServer.obj("parent_id", b.cid, "cid", u.cid,
						"title_en", u.titleEn, "description", u.description, "all_video_url",
						server.baseUrl() + unitZipPath(u), "dictionary_url", server.baseUrl() + SpeechRoutes.dicPath(u.cid),
						"lm_url", server.baseUrl() + SpeechRoutes.lmPath(u.cid),
						"download_price", u.downloadPrice, "evaluating_price", u.evaluatingPrice));
			}
			courses.append(courses.length() > 1 ? "," : "").append(BackendServer.obj("cid", b.cid, "parent_id", b.grade,
					"course_id", b.cid, "title_cn", b.title, "price", b.price, "description", b.description,
					"image_url", "", "all_video_url", server.baseUrl() + bookZipPath(b), "dictionary_url", "",
					"course_version", b.version, "unit_data", new BackendServer.Raw(units + "]")));
		}
		StringBuilder bought = new StringBuilder("[");
		for (Map.Entry<Integer, Set<Integer>> e : a.boughtUnits.entrySet()) {
			for (int type : e.getValue()) {
				bought.append(bought.length() > 1 ? "," : "").append(BackendServer.obj("pid",
						server.catalogue.units.get(e.getKey()).bookId, "cid", e.getKey(), "type", type));
			}
		}
		return BackendServer.ok(new BackendServer.Raw(BackendServer.obj("course_data",
				new BackendServer.Raw(courses + "]"), "buy_unit_data", new BackendServer.Raw(bought + "]"))));
	}

	private static String allCourses(BackendServer server, Map<String, String> p) {
		BackendServer.Account a = server.bySession(p);
		StringBuilder courses = new StringBuilder("[");
		for (Catalogue.Book b : server.catalogue.books.values()) {
			StringBuilder units = new StringBuilder("[");
			for (Catalogue.Unit u : b.units) {
				units.append(units.length() > 1 ? "," : "").append(BackendServer.obj("title_en", u.titleEn,
						"description", u.description));
			}
			courses.append(courses.length() > 1 ? "," : "").append(BackendServer.obj("parent_id", b.grade, "cid", b.cid,
					"title_cn", b.title, "description", b.description, "unit_data", new BackendServer.Raw(units + "]")));
		}
		StringBuilder bought = new StringBuilder("[");
		if (a != null) {
			for (int cid : a.courses) {
				bought.append(bought.length() > 1 ? "," : "").append(BackendServer.obj("cid", cid));
			}
		}
		return BackendServer.ok(new BackendServer.Raw(BackendServer.obj("course_data",
				new BackendServer.Raw(courses + "]"), "buy_data", new BackendServer.Raw(bought + "]"))));
	}

	private static String deleteCourse(BackendServer server, Map<String, String> p) {
		BackendServer.Account a = server.bySession(p);
		if (a == null) {
			return BackendServer.error("30001", "请重新登录");
		}
		a.courses.remove(Integer.valueOf(p.get("cid")));
		return BackendServer.ok("");
	}

	/** type 为空：收藏教材；2 购买单元下载，3 购买单元测评，扣除金币，不足则拒绝。 */
	private static String exchange(BackendServer server, Map<String, String> p) {
		BackendServer.Account a = server.bySession(p);
		if (a == null) {
			return BackendServer.error("30001", "请重新登录");
		}
		int cid = Integer.parseInt(p.get("cid"));
		String type = p.get("type");
		if (type == null || type.isEmpty()) {
			if (!server.catalogue.books.containsKey(cid)) {
				return BackendServer.error("40001", "教材不存在");
			}
			if (!a.courses.add(cid)) {
				return BackendServer.error("90001", "您已添加过该课程");
			}
			return BackendServer.ok("");
		}
		Catalogue.Unit u = server.catalogue.units.get(cid);
		if (u == null) {
			return BackendServer.error("40001", "单元不存在");
		}
		int kind = Integer.parseInt(type);
		int price = kind == 3 ? u.evaluatingPrice : u.downloadPrice;
		Set<Integer> kinds = a.boughtUnits.computeIfAbsent(cid, k -> new java.util.LinkedHashSet<>());
		if (kinds.contains(kind)) {
			return BackendServer.ok("");
		}
		if (a.gold < price) {
			return BackendServer.error("40002", "金币不足");
		}
		a.gold -= price;
		kinds.add(kind);
		return BackendServer.ok("");
	}

	private static String sentencesJson(Catalogue.Unit u) {
		StringBuilder sb = new StringBuilder("[");
		for (Catalogue.Sentence s : u.sentences) {
			sb.append(sb.length() > 1 ? "," : "").append(BackendServer.obj("cid", u.cid, "id", s.id,
					"english", s.english, "chinese", s.chinese, "mould_type", s.mouldType,
					"video_url", "/resource/audio/" + videoName(s)));
		}
		return sb.append(']').toString();
	}

	private static String unitSentences(Catalogue c, String cid) {
		Catalogue.Unit u = cid == null ? null : c.units.get(Integer.valueOf(cid));
		if (u == null) {
			return BackendServer.error("40001", "单元不存在");
		}
		return BackendServer.ok(new BackendServer.Raw(sentencesJson(u)));
	}

	private static String bookSentences(Catalogue c, String pid) {
		Catalogue.Book b = pid == null ? null : c.books.get(Integer.valueOf(pid));
		if (b == null) {
			return BackendServer.error("40001", "教材不存在");
		}
		StringBuilder sb = new StringBuilder("[");
		for (Catalogue.Unit u : b.units) {
			sb.append(sb.length() > 1 ? "," : "").append(sentencesJson(u));
		}
		return BackendServer.ok(new BackendServer.Raw(sb + "]"));
	}

	/** 打包一本书（unitId < 0 时全部单元）或一个单元的音频，条目名为 prefix + 单元id/音频名。 */
	private static byte[] zip(Catalogue c, int bookId, int unitId, String prefix) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			for (Catalogue.Unit u : c.books.get(bookId).units) {
				if (unitId >= 0 && u.cid != unitId) {
					continue;
				}
				for (Catalogue.Sentence s : u.sentences) {
					zip.putNextEntry(new ZipEntry(prefix + u.cid + "/" + videoName(s)));
					zip.write(wav(s.english.length()));
					zip.closeEntry();
				}
				// 单元的识别词典和语言模型
				zip.putNextEntry(new ZipEntry(prefix + u.cid + "/" + u.cid + ".dic"));
				zip.write(SpeechRoutes.dictionary(u).getBytes(StandardCharsets.UTF_8));
				zip.closeEntry();
				zip.putNextEntry(new ZipEntry(prefix + u.cid + "/" + u.cid + ".lm"));
				zip.write(SpeechRoutes.languageModel(u).getBytes(StandardCharsets.UTF_8));
				zip.closeEntry();
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return out.toByteArray();
	}

	/** 一段短的 8kHz 16 位单声道 WAV（正弦音），长度随句子变化。 */
	private static byte[] wav(int length) {
		int samples = 800 + length * 80;
		ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
		b.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
				.putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
				.put("data".getBytes()).putInt(samples * 2);
		for (int i = 0; i < samples; i++) {
			b.putShort((short) (Math.sin(i * 2 * Math.PI * 440 / 8000) * 8000));
		}
		return b.array();
	}
}
