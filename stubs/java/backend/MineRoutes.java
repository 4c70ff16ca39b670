package backend;

/** Backend replacement routes for the mine tab: profile edits, password, phone, avatar, recharge, cards, invitations, share reward, lottery. */
final class MineRoutes {
	static void register(BackendServer server) {
	}
}
