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
     * Receives an x coordinate and whether the touch was long.
     */
    boolean onTouch2(int x, boolean longTouch);
}
