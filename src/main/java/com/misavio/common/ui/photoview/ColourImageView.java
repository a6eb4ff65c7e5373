package com.misavio.common.ui.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.Stack;

/**
 * Image view of the colouring game. It shows mBitmap, a mutable copy of the picture being coloured,
 * and keeps the fill colour and the undo/redo stacks of earlier states. The fills themselves come
 * from core.graphics.app.area.fill.AreaFillHelper, which takes this view's taps.
 */
public class ColourImageView extends AppCompatImageView {

    public interface OnRedoUndoListener {
        void onUndoListener(int undoSize, int redoSize);
    }

    public Bitmap mBitmap;
    // The picture as loaded, which reset returns to
    public Bitmap mPicture;
    public int mColor = Color.RED;
    public Stack<Bitmap> undoStack = new Stack<>();
    public Stack<Bitmap> redoStack = new Stack<>();
    public OnRedoUndoListener onRedoUndoListener;

    public ColourImageView(Context context) {
        super(context);
    }

    public ColourImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRedoUndoListener(OnRedoUndoListener listener) {
        onRedoUndoListener = listener;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public int getColor() {
        return mColor;
    }

    public Bitmap getmBitmap() {
        return mBitmap;
    }

    /**
     * Shows a mutable copy of the bitmap as the colouring; earlier undo and redo states are dropped.
     */
    public void setImageBT(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        mBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        undoStack.clear();
        redoStack.clear();
        setImageBitmap(mBitmap);
        notifyRedoUndo();
    }

    /**
     * Called before a fill changes mBitmap: the state before it can be undone, and redo is lost.
     */
    public void saveForUndo() {
        undoStack.push(mBitmap.copy(Bitmap.Config.ARGB_8888, true));
        redoStack.clear();
    }

    /**
     * Shows mBitmap again after a fill changed it.
     */
    public void showFill() {
        setImageBitmap(mBitmap);
        invalidate();
        notifyRedoUndo();
    }

    public void undo() {
        if (!undoStack.isEmpty()) {
            redoStack.push(mBitmap);
            mBitmap = undoStack.pop();
            showFill();
        }
    }

    public void redo() {
        if (!redoStack.isEmpty()) {
            undoStack.push(mBitmap);
            mBitmap = redoStack.pop();
            showFill();
        }
    }

    /**
     * Back to the picture as loaded, with no fills and nothing to undo.
     */
    public void reset() {
        if (mPicture != null) {
            setImageBT(mPicture);
        } else {
            undoStack.clear();
            redoStack.clear();
            notifyRedoUndo();
        }
    }

    public void release() {
        undoStack.clear();
        redoStack.clear();
        mBitmap = null;
        mPicture = null;
    }

    public final void notifyRedoUndo() {
        if (onRedoUndoListener != null) {
            onRedoUndoListener.onUndoListener(undoStack.size(), redoStack.size());
        }
    }
}
