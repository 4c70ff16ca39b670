package backend;

/** Backend replacement routes for the home tab: banners, grid, grade and category lists, textbook detail, collect, scan. */
final class HomeRoutes {
	static void register(BackendServer server) {
	}
}
