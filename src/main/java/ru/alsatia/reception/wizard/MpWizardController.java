/*
 * Relays page navigation requests to a PageNextListener and keeps the page count and current
 * position, which pages read, for example to step back one page.
 */
package ru.alsatia.reception.wizard;

public class MpWizardController {

    public interface PageNextListener {
        void moveToNextPageFrom(int currentPage);
        void moveToPage(int nextPageIndex);
    }

    private PageNextListener listener;
    private int countPages;
    private int currentPagePosition;

    public MpWizardController(PageNextListener listener) {
        this.listener = listener;
    }

    public void pageNextFrom(int currentPage) {
        listener.moveToNextPageFrom(currentPage);
    }

    /**
     * The index is passed on unchecked, so range handling is up to the listener.
     */
    public void moveToPage(int pageIndex) {
        listener.moveToPage(pageIndex);
    }

    public void setPages(int countPages) { this.countPages = countPages; }
    public int getCountPages() { return countPages; }

    public int getCurrentPagePosition() { return currentPagePosition; }
    public void setCurrentPagePosition(int pos) { currentPagePosition = pos; }
}
