/*
 * Image view that darkens its image while it is pressed. Each constructor calls initTint, which
 * makes the view clickable and sets a tint list. The list uses color_B0000000 for the pressed
 * state and translucent for the other entry, blended with SRC_ATOP.
 */
package com.misavio.common.ui;

import androidx.core.view.TintableBackgroundView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.misavio.common.R;

public class TintImageView extends AppCompatImageView implements TintableBackgroundView {

    public TintImageView(Context context) {
        super(context);
        initTint(context);
    }

    @SuppressLint("RestrictedApi")
    public final void initTint(Context context) {
        // Only clickable views enter the pressed state on touch, and the tint list depends on that
        // state.
        this.setClickable(true);
        int[] colors = {ContextCompat.getColor(context, R.color.color_B0000000), ContextCompat.getColor(context, R.color.translucent)};
        // A ColorStateList uses the first entry that matches, so the pressed entry takes
        // precedence.
        int[][] states = {{android.R.attr.state_pressed}, {android.R.attr.state_empty}};
        this.setSupportImageTintList(new ColorStateList(states, colors));
        // SRC_ATOP applies the tint only where the image has opaque pixels, so transparent areas
        // stay clear.
        this.setSupportImageTintMode(PorterDuff.Mode.SRC_ATOP);
    }

    public TintImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTint(context);
    }

    public TintImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTint(context);
    }

}
