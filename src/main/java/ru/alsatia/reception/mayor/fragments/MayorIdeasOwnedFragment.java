package ru.alsatia.reception.mayor.fragments;

/**
 * Own ideas list of the older generation: sending or saving an idea marks its lists for refresh.
 */
public class MayorIdeasOwnedFragment {

    public static boolean needToRefreshSent;
    public static boolean needToRefreshDrafts;
}
