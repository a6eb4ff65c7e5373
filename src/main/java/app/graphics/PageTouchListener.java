package app.graphics;

/**
 * Page touch listener.
 */
public interface PageTouchListener {

    /**
     * Called when the user selects a page.
     */
    void onPageSelected(int page, boolean firstPage);

    /**
     * Called on a tap on a page; returning true lets onPageSelected follow.
     */
    boolean onPageTouched(int page, boolean forward);
}
