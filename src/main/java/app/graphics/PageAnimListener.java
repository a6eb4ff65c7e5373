package app.graphics;

/**
 * Page animation listener.
 */
public interface PageAnimListener {

    /**
     * Called when the flipping is done.
     */
    public void onFlipEnd();
}
