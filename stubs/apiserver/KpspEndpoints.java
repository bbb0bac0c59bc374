package apiserver;

/** API server stand-in: endpoint group (placeholder, filled by its own helper). */
class KpspEndpoints {
    static void register(ApiServer s) {
    }
}
