// Backend replacement for Spoken Training (stubs/): a small server on this machine in place of the app's own.
package backend;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/** Backend replacement routes for the mine tab: profile edits, password, phone, avatar, recharge, cards, invitations, share reward, lottery. */
public final class MineRoutes {
	/** Coins an order of each price (yuan) buys; the first recharge of 1 yuan gives 100. */
	static final Map<String, Integer> PRICE_GOLD = Map.of("1", 100, "6", 100, "12", 200, "18", 300, "30", 600);
	static final int INVITE_GOLD = 10, SHARE_GOLD = 5, LOTTERY_COST = 20;
	/** Lottery result codes (as the app's wheel reads them) and their prizes. */
	static final int[] LOTTERY_RESULTS = { -1, 4, 5, 6 }, LOTTERY_PRIZES = { 0, 50, 20, 10 };

	/** A recharge card: password, coins, used. */
	public static final class Card {
		final String password;
		final int gold;
		boolean used;

		public Card(String password, int gold) {
			this.password = password;
			this.gold = gold;
		}
	}

	/** What the server keeps per account for this part. */
	static final class State {
		int sustainedLogin;
		LocalDate lastLogin, shareRewardDay, appleDrawDay, shareDrawDay;
		long rewardTime;
		int rewardNumber;
		boolean recharged;
		String inviteCode, invitedBy;
		int inviteCount;
	}

	private final BackendServer server;
	public final Map<String, Card> cards;
	/** Orders: number -> account id; paid orders are removed. */
	final Map<String, String> orders = new HashMap<>();
	final Map<String, State> states = new HashMap<>();
	/** Uploaded avatars: account id -> image bytes. */
	public final Map<String, byte[]> avatars = new HashMap<>();
	private final Random random = new Random();
	private int nextOrder = 1, nextCode = 1, nextAvatar = 1;

	private MineRoutes(BackendServer server) {
		this.server = server;
		this.cards = server.catalogue.cards;
	}

	static MineRoutes register(BackendServer server) {
		MineRoutes m = new MineRoutes(server);
		server.route("/user/get.do", m.withUser(m::userGet));
		server.route("/user/avatar.do", m.withUser(m::avatar));
		server.route("/user/update_nick_name.do", m.withUser((a, p) -> m.update(a, p, "nick_name")));
		server.route("/user/update_school.do", m.withUser((a, p) -> m.update(a, p, "school")));
		server.route("/user/update_grade.do", m.withUser((a, p) -> m.update(a, p, "grade")));
		server.route("/user/update_password.do", m.withUser(m::password));
		server.route("/user/bind_phone.do", m.withUser(m::bindPhone));
		server.route("/exchange/balance.do", m.withUser((a, p) -> ok(m.balance(a))));
		server.route("/exchange/card.do", m.withUser(m::card));
		server.route("/orders/gen_order_number.do", m.withUser(m::newOrder));
		server.route("/orders/notify.do", m::notifyPaid);
		server.route("/invite/info.do", m.withUser(m::inviteInfo));
		server.route("/invite/code.do", m.withUser(m::inviteCode));
		server.route("/invite/submit.do", m.withUser(m::inviteSubmit));
		server.route("/activity/ertongjie.do", m.withUser(m::shareReward));
		server.route("/activity/zp.do", m.withUser(m::lottery));
		return m;
	}

	private java.util.function.Function<Map<String, String>, String> withUser(
			java.util.function.BiFunction<BackendServer.Account, Map<String, String>, String> handler) {
		return p -> {
			BackendServer.Account a = server.bySession(p);
			return a == null ? error("30001", "请重新登录") : handler.apply(a, p);
		};
	}

	private static String ok(Object data) {
		return BackendServer.ok(data);
	}

	private static String error(String code, String message) {
		return BackendServer.error(code, message);
	}

	State state(BackendServer.Account a) {
		return states.computeIfAbsent(a.id, k -> new State());
	}

	/** Counts today's visit as made, so the next profile request grants no daily login reward. */
	public void visitedToday(BackendServer.Account a) {
		state(a).lastLogin = LocalDate.now();
	}

	private BackendServer.Raw balance(BackendServer.Account a) {
		return new BackendServer.Raw(BackendServer.obj("total_gold", a.gold, "is_first_recharge", state(a).recharged ? 1 : 0));
	}

	/** User info; the first visit of a day counts the login streak and grants the daily login reward. */
	private String userGet(BackendServer.Account a, Map<String, String> p) {
		State s = state(a);
		LocalDate today = LocalDate.now();
		if (!today.equals(s.lastLogin)) {
			s.sustainedLogin = today.minusDays(1).equals(s.lastLogin) ? s.sustainedLogin + 1 : 1;
			s.lastLogin = today;
			s.rewardNumber = Math.min(s.sustainedLogin, 5);
			s.rewardTime = System.currentTimeMillis();
			a.gold += s.rewardNumber;
		}
		return ok(new BackendServer.Raw(BackendServer.obj("id", a.id, "nick_name", a.nickName, "phone", a.phone,
				"school", a.school, "grade", a.grade, "avatar", a.avatar, "total_gold", a.gold,
				"is_first_recharge", s.recharged ? 1 : 0, "total_sustained_login", s.sustainedLogin,
				"sustained_login_get_gold_time", String.valueOf(s.rewardTime),
				"sustained_login_get_gold_number", String.valueOf(s.rewardNumber))));
	}

	private String avatar(BackendServer.Account a, Map<String, String> p) {
		String image = p.get("image_file");
		if (image == null || image.isEmpty()) {
			return error("40001", "请选择头像图片");
		}
		byte[] picture = image.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
		avatars.put(a.id, picture);
		// Each upload is served at a URL of its own
		String path = "/avatar/" + a.id + "-" + nextAvatar++ + ".jpg";
		server.file(path, q -> picture);
		a.avatar = server.baseUrl() + path;
		return ok(new BackendServer.Raw(BackendServer.obj("avatar", a.avatar)));
	}

	private String update(BackendServer.Account a, Map<String, String> p, String field) {
		String value = p.get(field);
		if (value == null || value.trim().isEmpty()) {
			return error("40002", "内容不能为空");
		}
		switch (field) {
		case "nick_name": a.nickName = value; break;
		case "school": a.school = value; break;
		default: a.grade = value; break;
		}
		return ok("");
	}

	private String password(BackendServer.Account a, Map<String, String> p) {
		if (a.password == null || !a.password.equals(p.get("old_password"))) {
			return error("10003", "原密码错误");
		}
		a.password = p.get("new_password");
		return ok("");
	}

	private String bindPhone(BackendServer.Account a, Map<String, String> p) {
		String phone = p.get("phone");
		String code = p.get("verification_code");
		if (code == null || !code.equals(server.sentCodes.get(phone))) {
			return error("20002", "验证码错误");
		}
		if (server.accounts.containsKey(phone) && server.accounts.get(phone) != a) {
			return error("20003", "该手机号已绑定其他账号");
		}
		server.accounts.values().remove(a);
		a.phone = phone;
		server.accounts.put(phone, a);
		server.sentCodes.remove(phone);
		return ok("");
	}

	private String card(BackendServer.Account a, Map<String, String> p) {
		Card card = cards.get(p.get("card_number"));
		if (card == null || !card.password.equals(p.get("card_password"))) {
			return error("50001", "卡号或密码错误");
		}
		if (card.used) {
			return error("50002", "该卡已使用");
		}
		card.used = true;
		a.gold += card.gold;
		return ok(balance(a));
	}

	private String newOrder(BackendServer.Account a, Map<String, String> p) {
		String number = String.format("%s%06d", LocalDate.now().toString().replace("-", ""), nextOrder++);
		orders.put(number, a.id);
		return ok(new BackendServer.Raw(BackendServer.obj("order_number", number)));
	}

	/** Asynchronous notice of the payment service: a paid order adds the coins its price buys. */
	private String notifyPaid(Map<String, String> p) {
		String accountId = orders.get(p.get("out_trade_no"));
		Integer gold = PRICE_GOLD.get(p.get("total_fee"));
		if (accountId == null || gold == null || !"TRADE_SUCCESS".equals(p.get("trade_status"))) {
			return "fail";
		}
		orders.remove(p.get("out_trade_no"));
		for (BackendServer.Account a : server.accounts.values()) {
			if (a.id.equals(accountId)) {
				a.gold += gold;
				state(a).recharged = true;
			}
		}
		return "success";
	}

	private String inviteInfo(BackendServer.Account a, Map<String, String> p) {
		State s = state(a);
		return ok(new BackendServer.Raw(BackendServer.obj("invite_count", s.inviteCount, "invite_code",
				s.inviteCode == null ? "" : s.inviteCode)));
	}

	private String inviteCode(BackendServer.Account a, Map<String, String> p) {
		State s = state(a);
		if (s.inviteCode == null) {
			s.inviteCode = String.format("YQ%04d", nextCode++);
		}
		return ok(new BackendServer.Raw(BackendServer.obj("invite_code", s.inviteCode)));
	}

	/** The invitee names the inviter by invite code; both get the reward once. */
	private String inviteSubmit(BackendServer.Account a, Map<String, String> p) {
		State s = state(a);
		if (s.invitedBy != null) {
			return error("60001", "已提交过邀请人信息");
		}
		String code = p.get("invite_code");
		for (BackendServer.Account inviter : server.accounts.values()) {
			State is = state(inviter);
			if (is.inviteCode != null && is.inviteCode.equals(code)) {
				if (inviter == a) {
					return error("60002", "不能填写自己的邀请码");
				}
				s.invitedBy = inviter.id;
				is.inviteCount++;
				inviter.gold += INVITE_GOLD;
				a.gold += INVITE_GOLD;
				return ok("");
			}
		}
		return error("60003", "邀请码不存在");
	}

	/** Share reward: once a day. */
	private String shareReward(BackendServer.Account a, Map<String, String> p) {
		State s = state(a);
		if (LocalDate.now().equals(s.shareRewardDay)) {
			return error("70001", "今天已领取过分享奖励");
		}
		s.shareRewardDay = LocalDate.now();
		a.gold += SHARE_GOLD;
		return ok(SHARE_GOLD);
	}

	/** Lottery: one apple draw (costs coins) and one share draw a day; the prize is added here. */
	private String lottery(BackendServer.Account a, Map<String, String> p) {
		State s = state(a);
		LocalDate today = LocalDate.now();
		boolean apple = "1".equals(p.get("type"));
		if (today.equals(apple ? s.appleDrawDay : s.shareDrawDay)) {
			return error("80001", "今天的抽奖次数已用完");
		}
		if (apple) {
			if (a.gold < LOTTERY_COST) {
				return error("80002", "苹果币不足");
			}
			a.gold -= LOTTERY_COST;
			s.appleDrawDay = today;
		} else {
			s.shareDrawDay = today;
		}
		int i = random.nextInt(LOTTERY_RESULTS.length);
		a.gold += LOTTERY_PRIZES[i];
		return ok(new BackendServer.Raw(BackendServer.obj("result", LOTTERY_RESULTS[i])));
	}
}
