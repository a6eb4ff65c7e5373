package app.graphics;

/**
 * Receives the new page number whenever the current page changes.
 */
public interface PageIndexListener {

    /**
     * Called when the current page number changed.
     */
    public void onPageChanged(int page);
}
