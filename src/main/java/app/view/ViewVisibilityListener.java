/*
 * Callback contract that passes a view together with a visibility flag.
 */
package app.view;

import android.view.View;

public interface ViewVisibilityListener {
  void onVisibilityChanged(View view, boolean visible);
}
