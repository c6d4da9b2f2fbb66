/*
 * One step to run when a banner link is followed: a kind (open, close or hidden_execute) and the
 * URL it acts on. Ads compares the kind with these constants and ignores any other string.
 */
package ru.alsatia.reception.kit.ads;

class Action {
    public static final String OPEN = "open";
    public static final String CLOSE = "close";
    public static final String HIDDEN_EXECUTE = "hidden_execute";

    final String action;
    final String url;

    public Action(String action, String url) {
        this.action = action;
        this.url = url;
    }
}
