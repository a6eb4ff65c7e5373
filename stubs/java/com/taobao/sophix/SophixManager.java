package com.taobao.sophix;

/**
 * Stand-in for Alibaba Sophix (hot-patch service): there is no patch server here, so a query
 * finds no new patch and loads nothing.
 */
public class SophixManager {
    private static final SophixManager INSTANCE = new SophixManager();

    public static SophixManager getInstance() {
        return INSTANCE;
    }

    public void queryAndLoadNewPatch() {
    }
}
