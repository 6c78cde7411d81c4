// Stand-in for the P2P streaming SDK's engine, which no registry serves: no peers are joined, so
// the stream URL is handed back unchanged and there is no player to unhook.
package com.p2pengine.sdk;

public class P2pEngine {
    private static final P2pEngine INSTANCE = new P2pEngine();

    public static P2pEngine getInstance() {
        return INSTANCE;
    }

    /**
     * The SDK returns a local proxy URL instead.
     */
    public String parseStreamUrl(String url) {
        return url;
    }

    public void removePlayerInteractor() {
    }
}
