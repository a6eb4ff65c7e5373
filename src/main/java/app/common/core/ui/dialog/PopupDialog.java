package app.common.core.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Dialog that shows the given content view without a title on a transparent window.
 * cancelOnTouchOutside: a touch outside closes it; cancelOnBack: the back key closes it.
 * Bottom dialogs span the screen width; centred ones are at least half as wide as the screen.
 */
public class PopupDialog extends Dialog {

    public PopupDialog(Context context, View contentView, boolean cancelOnTouchOutside, boolean cancelOnBack) {
        this(context, contentView, cancelOnTouchOutside, cancelOnBack, Gravity.CENTER);
    }

    public PopupDialog(Context context, View contentView, boolean cancelOnTouchOutside, boolean cancelOnBack, int gravity) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        contentView.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels / 2);
        setContentView(contentView);
        setCanceledOnTouchOutside(cancelOnTouchOutside);
        setCancelable(cancelOnBack);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(gravity);
        window.setLayout(gravity == Gravity.BOTTOM ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
