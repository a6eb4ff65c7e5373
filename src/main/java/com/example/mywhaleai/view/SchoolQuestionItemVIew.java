/*
 * A list item that shows a question's cover image with a status image over it. Tapping the cover
 * makes the status image visible, then passes the item's position and that status image to the
 * listener. The listener gets the view itself and can change it.
 */
package com.example.mywhaleai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.mywhaleai.R;

public class SchoolQuestionItemVIew extends RelativeLayout {

    public interface OnItemSelectedListener {

        /**
         * Receives the view made visible by the tap.
         */
        void onItemSelected(int position, ImageView statusImage);
    }

    public ImageView coverImage, statusImage;

    /**
     * Nothing in this class sets it, so it stays 0 unless the caller assigns it before the cover
     * is tapped.
     */
    public int position;

    public OnItemSelectedListener listener;

    public void setOnSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public SchoolQuestionItemVIew(Context context) {
        super(context);
        initView(context);
    }

    public SchoolQuestionItemVIew(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SchoolQuestionItemVIew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_school_question_layout, this);
        coverImage = v.findViewById(R.id.item_school_question_coverImage);
        statusImage = v.findViewById(R.id.item_school_question_statusImage);

        coverImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status image is shown on every tap, even when no listener is set.
                statusImage.setVisibility(VISIBLE);
                if (listener != null) {
                    // Uses position as it stands at the moment of the tap.
                    listener.onItemSelected(position, statusImage);
                }
            }
        });
    }

}
