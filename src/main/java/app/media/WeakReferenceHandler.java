package app.media;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Handler holding weak references to a context and a target instance; it stops handling
 * messages once the context is gone or its activity is finishing.
 */
public abstract class WeakReferenceHandler<T> extends Handler {

    public final WeakReference<Context> contextRef;
    public final WeakReference<T> targetRef;

    public WeakReferenceHandler(Context context, T target) {
        contextRef = new WeakReference<Context>(context);
        targetRef = new WeakReference<T>(target);
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Once the context is collected, references are cleared and pending messages dropped, so
        // later messages do nothing.
        Context context = contextRef.get();
        if (context != null) {
            // A finishing activity is treated like a lost context, so onMessage is never called
            // for it.
            if (context instanceof Activity && ((Activity) context).isFinishing())
            {
                clearReferences();
                return;
            }

            // If only the target is gone, this message is dropped but the references are kept.
            T target = targetRef.get();
            if (target != null) {
                // handle message here
                onMessage(msg, target);
            }

        } else {
            clearReferences();
        }
    }

    /**
     * subclass should implement this method to handle message
     * @param msg the msg received by this handler
     * @param target the target referenced by this handler
     */
    public abstract void onMessage(Message msg, T target) ;

    public void clearReferences() {
        // A null token removes every pending callback and message of this handler.
        removeCallbacksAndMessages(null);
        contextRef.clear();
        targetRef.clear();
    }
}
