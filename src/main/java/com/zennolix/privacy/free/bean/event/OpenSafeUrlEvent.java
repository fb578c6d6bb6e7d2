package com.zennolix.privacy.free.bean.event;

/**
 * Asks the safe browser to open a url (e.g. a tapped bookmark).
 */
public class OpenSafeUrlEvent {
    private String url;

    public OpenSafeUrlEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
