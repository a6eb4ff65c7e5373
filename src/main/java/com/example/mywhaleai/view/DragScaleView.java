/*
 * A RelativeLayout that reports drawing and touch phases to standard output and does nothing else
 * with them. No child is moved or scaled. onTouchEvent consumes every event it is given.
 */
package com.example.mywhaleai.view;

import androidx.core.view.MotionEventCompat;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class DragScaleView extends RelativeLayout {
    public DragScaleView(Context context) {
        super(context);
    }

    public DragScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragScaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        System.out.println("onDraw: "+ canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x=event.getX();
        float y=event.getY();
        switch (MotionEventCompat.getActionMasked(event)){
            case MotionEvent.ACTION_DOWN:
                System.out.println("按下");
                break;
            case MotionEvent.ACTION_MOVE:
                System.out.println("移动");
                x=MotionEventCompat.getX(event,MotionEventCompat.getActionIndex(event));
                x=event.getX();
                y=event.getY();
                break;

            // A secondary finger lifting while others stay down; ACTION_POINTER_DOWN and
            // ACTION_CANCEL are not logged.
            case MotionEvent.ACTION_POINTER_UP:
                System.out.println("未知");
                break;
            case MotionEvent.ACTION_UP:
                System.out.println("弹起");
        }
        return true;
    }
}
