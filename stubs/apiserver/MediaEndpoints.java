package apiserver;

/** API server stand-in: endpoint group (placeholder, filled by its own helper). */
class MediaEndpoints {
    static void register(ApiServer s) {
    }
}
