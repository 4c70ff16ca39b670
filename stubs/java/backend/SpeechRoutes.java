package backend;

/** Backend replacement routes for the speaking practice: unit dictionaries and language models, scores. */
final class SpeechRoutes {
	static void register(BackendServer server) {
	}
}
