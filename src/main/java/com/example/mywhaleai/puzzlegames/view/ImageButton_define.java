package com.example.mywhaleai.puzzlegames.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image button of the colouring tools; its icon is switched with setImageSrc.
 */
public class ImageButton_define extends AppCompatImageView {

    public ImageButton_define(Context context) {
        super(context);
    }

    public ImageButton_define(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setImageSrc(int resId) {
        setImageResource(resId);
    }
}
