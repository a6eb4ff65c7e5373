/*
 * Title bar that inflates its close and share icons from a layout into itself. By default, a tap
 * on the close icon makes the host Activity go back and then plays a click sound; if the context
 * is not an Activity, the tap does nothing. Callers can replace the close or share click listener
 * and can show or hide either icon.
 */
package com.example.mywhaleai.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.mywhaleai.R;

import app.media.AudioPlayer;

public class TopLayout extends RelativeLayout {
    public ImageView cancelImageView;
    public OnClickListener backClickListener;
    public ImageView shareImageView;
    public OnClickListener shareClickListener;

    public TopLayout(Context context) {
        super(context);
        init(context);
    }

    public TopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TopLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    public final void init(final Context context) {
        // Passing this as the root attaches the inflated children directly to this layout, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_top_layout, this);
        cancelImageView = findViewById(R.id.iv_close);
        shareImageView = findViewById(R.id.share_img);
        cancelImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Contexts that are not an Activity, such as a wrapped context, get no action on
                // click.
                if (context instanceof Activity) {
                    ((Activity) context).onBackPressed();
                    AudioPlayer.getInstance(context).playRawResource(R.raw.video_click_sound, null);
                }
            }
        });
    }

    public void setCancelImageVisible(boolean isVisible) {
        if (cancelImageView != null) {
            if (isVisible) {
                cancelImageView.setVisibility(VISIBLE);
            } else {
                // GONE frees the icon's space in the layout, unlike INVISIBLE.
                cancelImageView.setVisibility(GONE);
            }
        }
    }


    public void setOnBackClickListener(OnClickListener listener) {
        this.backClickListener = listener;
        // Replaces the default listener from init, so back navigation and the click sound happen
        // only if the new listener does them.
        cancelImageView.setOnClickListener(listener);
    }

    public void setOnShareClickListener(OnClickListener listener) {
        this.shareClickListener = listener;
        // The share icon has no click action until a listener is set here.
        shareImageView.setOnClickListener(listener);
    }



    public void setShareImageVisible(boolean isVisible) {
        if (shareImageView != null) {
            if (isVisible) {
                shareImageView.setVisibility(VISIBLE);
            } else {
                shareImageView.setVisibility(GONE);
            }
        }
    }


}
