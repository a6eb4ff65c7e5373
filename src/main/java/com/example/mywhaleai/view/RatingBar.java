package com.example.mywhaleai.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The star rating of the learning result screen.
 */
public class RatingBar extends android.widget.RatingBar {

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
