package picgames;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import testsupport.TestApi;

/** Steps the picture-book and game tests share. */
final class Screens {

    private Screens() {
    }

    /** The next screen started for the app that is the given one (other intents are skipped). */
    static Intent started(Activity from, Class<?> screen) {
        Intent[] next = new Intent[1];
        TestApi.await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null && next[0].getComponent() != null
                && screen.getName().equals(next[0].getComponent().getClassName()));
        return next[0];
    }

    /** The list, laid out so that its rows exist. */
    static RecyclerView list(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 2000);
        return list;
    }

    /** Taps a row of the list. */
    static void tap(Activity activity, int listId, int position) {
        list(activity, listId).findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
