/*
 * Shows a page label above a horizontal progress image and slides it as the current page changes.
 * The constructor inflates the layout and measures the label and the image once to fix the track
 * length (startOffset). setPageNum must run before setCurrentIndex, because it derives pairCount
 * and the per-step distance from that length. setCurrentIndex picks a label (cover, title page, a
 * page number or back cover) and an x position on the UI thread. The context passed in must be an
 * Activity, since that is where the work is posted.
 */
package com.example.mywhaleai.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.mywhaleai.R;

public class AlbumProgressBar extends LinearLayout {

    public View rootView;
    public TextView textView;
    public ImageView imageView;
    public float textWidth, startOffset, step;
    public Context context;
    public LayoutInflater inflater;
    //指对数量
    public int pairCount, pageNum, currentIndex;

    public AlbumProgressBar(Context context) {
        this(context, null);
    }

    public AlbumProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public AlbumProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        inflater = LayoutInflater.from(context);
        initViews();
    }

    /**
     * Measures with UNSPECIFIED specs, so the widths are the views' natural sizes at construction,
     * before any label text is set by setCurrentIndex.
     */
    public final void initViews() {
        rootView = inflater.inflate(R.layout.view_album_progress, this, true);
        textView = rootView.findViewById(R.id.tv_page_number);
        imageView = rootView.findViewById(R.id.iv_progress_bg);

        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        textView.measure(w, h);
        textWidth = textView.getMeasuredWidth();
        w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        imageView.measure(w, h);
        int imageViewWidth = imageView.getMeasuredWidth();
        // The label's centre can travel to the image's right end, so the usable track is the image
        // width less half the label width.
        startOffset= imageViewWidth - textWidth/2f;
    }

    /**
     * The cast means a non-Activity context throws ClassCastException. Indexes 0 and 1 both show
     * the cover label but sit at different x positions.
     */
    public void setCurrentIndex(final int index) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                currentIndex = index;
                if (index == 0)
                {
                    // With index 0 this is textWidth/2 - step, so the label starts slightly left
                    // of where index 1 (x = 0) puts it.
                    textView.setX((index-1)*step + textWidth/2f);
                    textView.setText("封面");
                }
                else {
                    if (index == 1) {
                        textView.setText("封面");
                    } else if (index == 2) {
                        textView.setText("扉页");
                    } else if (index == pairCount || index == pairCount + 1) {
                        textView.setText("封底");
                    } else {
                        // Each index past the title page stands for a pair of pages. With pageNum
                        // 10, index 3 shows "1/10" and index 4 shows "3/10"; index 5 (pairCount)
                        // shows the back cover.
                        textView.setText((index - 2) * 2 - 1 + "/" + pageNum);
                    }
                    // The last index would reach past the track, so the label is pinned flush
                    // inside its end instead of at pairCount * step.
                    if (index == pairCount + 1) {
                        //最后一个不延伸到底
                        textView.setX(startOffset - textWidth);
                    } else {
                        textView.setX((currentIndex - 1) * step);
                    }
                }
            }
        });
    }

    /**
     * Integer division drops an odd last page. With pageNum 10, pairCount is 5 and the track is
     * cut into 7 steps, covering the cover, title page and back-cover slots. Called before
     * initViews has run, step would be 0.
     */
    public void setPageNum(int pageNum) {
        pairCount = pageNum / 2;
        this.pageNum = pageNum;
        step = startOffset / (pairCount + 2);
    }
}
