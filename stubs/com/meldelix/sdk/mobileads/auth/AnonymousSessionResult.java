// Stand-in for the vendor mobile-ads SDK (ad engine service; not rebuilt): no ad is ever filled.
package com.meldelix.sdk.mobileads.auth;

public class AnonymousSessionResult {
    public static class Session {
        private final String zid;
        private final int snid;

        public Session(String zid, int snid) {
            this.zid = zid;
            this.snid = snid;
        }

        public String getZid() {
            return zid;
        }

        public int getSnid() {
            return snid;
        }
    }

    private final Session session;

    public AnonymousSessionResult(Session session) {
        this.session = session;
    }

    public Session getSession() {
        return session;
    }
}
