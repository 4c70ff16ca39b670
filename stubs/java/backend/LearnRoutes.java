package backend;

/** Backend replacement routes for the learn tab: my courses, catalogue, units, purchases, downloads. */
final class LearnRoutes {
	static void register(BackendServer server) {
	}
}
