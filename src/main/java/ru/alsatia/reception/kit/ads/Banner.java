/*
 * Holds one parsed promo: id and body may be null, expireSeconds sets the next fetch time, and
 * links maps anchors to ordered actions.
 */
package ru.alsatia.reception.kit.ads;

import java.util.Map;

class Banner {
    final String id;
    final String body;
    final long expireSeconds;
    final Map<String, Action[]> links;

    public Banner(String id, String body, long expireSeconds, Map<String, Action[]> links) {
        this.id = id;
        this.body = body;
        this.expireSeconds = expireSeconds;
        this.links = links;
    }

    /**
     * Gives null for an anchor with no entry, which doAction treats as unhandled.
     */
    public Action[] getActions(String anchor) {
        return links.get(anchor);
    }
}
