/*
 * Shows a drag-to-match exercise: setData reads the grid sizes and starts a background load of
 * question and option pictures, and the finished load lays out the question grid with the option
 * grid to its right, then redraws. The user drags an option picture onto a question cell. A drop
 * whose option type is not "0", matches the cell's type and has not already been matched snaps the
 * option into that cell. Any other drop on a cell vibrates and returns the option. questionBitmaps
 * pairs with questionRects by index, and optionBitmaps, optionRects and options share their
 * indices.
 */
package com.example.mywhaleai.school.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.example.mywhaleai.R;
import app.glide.GlideApp;
import com.example.mywhaleai.school.bean.DetailTypeSixBean;
import app.util.DisplayUtil;
import app.util.UiUtil;

import java.util.ArrayList;
import java.util.List;

public class SchoolQuestionNineVIew extends View {

    public Context context;

    /**
     * Question cell size in pixels; pictures are also loaded at this size, and bitmapRect is built
     * from it.
     */
    public int cellWidth;
    public int cellHeight;

    public int spacing;
    public int columns = 1;//列
    public int rows = 1;//行

    public int optionWidth;
    public int optionHeight;
    public int optionColumns = 1;//列
    public int optionRows = 1;//行

    public Paint paint;

    public ArrayList<Bitmap> questionBitmaps;//题目图片
    public ArrayList<Bitmap> optionBitmaps;//所有小图片
    public ArrayList<RectF> questionRects;
    public ArrayList<RectF> optionRects;
    /**
     * Source rectangle used for every drawBitmap, taking the top-left cellWidth by cellHeight
     * region of each picture.
     */
    public Rect bitmapRect;
    public List<DetailTypeSixBean.QuestionBean> questions;
    public List<DetailTypeSixBean.OptionBean> options;

    /**
     * Number of hidden questions, set only when a load finishes; it is the count of correct drops
     * needed to win.
     */
    public int blankCount = 0;

    /**
     * Index of the option grabbed on ACTION_DOWN; it is meaningful only while dragging is true.
     */
    public int selectedIndex;
    /**
     * Options already placed correctly, so the same option cannot count twice toward blankCount.
     */
    public List<Integer> matchedIndices;
    public boolean dragging = false;
    public float touchX = 0;
    public float touchY = 0;
    /**
     * Top-left corner of the grabbed option before the drag, used to send it back after a wrong or
     * missed drop.
     */
    public float originLeft = 0;
    public float originTop = 0;

    /**
     * Moves no farther than this from the last applied point are ignored; because touchX and
     * touchY stay put, small moves add up until they pass it.
     */
    public int touchSlop;

    public OnSelectedListener listener;
    /** The latest load; an earlier one still running when setData is called again is dropped. */
    public LoadBitmapsTask loadTask;

    public interface OnSelectedListener {
        void onSelected(boolean isRight);
    }

    public SchoolQuestionNineVIew(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SchoolQuestionNineVIew(Context context) {
        super(context);
        initView(context);
    }

    public SchoolQuestionNineVIew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Sets up the white, centered, 100px paint used for option numbers, and converts the cell
     * sizes from dimension resources to pixels.
     */
    public final void initView(Context context) {
        this.context = context;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(100);//单位为像素
        paint.setStrokeWidth(DisplayUtil.dpToPx(context, 2));
        paint.setColor(Color.WHITE);

        cellWidth = context.getResources().getDimensionPixelSize(R.dimen.d100);
        cellHeight = context.getResources().getDimensionPixelSize(R.dimen.d100);
        optionWidth = context.getResources().getDimensionPixelSize(R.dimen.d74);
        optionHeight = context.getResources().getDimensionPixelSize(R.dimen.d74);
        spacing = DisplayUtil.dpToPx(context, 1);

        touchSlop = DisplayUtil.dpToPx(context, 4);

        questionBitmaps = new ArrayList<>();
        optionBitmaps = new ArrayList<>();
        questionRects = new ArrayList<>();
        optionRects = new ArrayList<>();
        matchedIndices = new ArrayList<>();
        bitmapRect = new Rect(0, 0, cellWidth, cellHeight);
        blankCount = 0;
    }

    /**
     * Integer.parseInt throws on non-numeric grid fields. The lists are cleared here but filled
     * only in onPostExecute, so until then onDraw draws nothing and touches find no option to
     * drag.
     */
    public void setData(DetailTypeSixBean doodleBean) {
        rows = Integer.parseInt(doodleBean.getRow());
        columns = Integer.parseInt(doodleBean.getColumn());
        optionRows = Integer.parseInt(doodleBean.getOptions_row());
        optionColumns = Integer.parseInt(doodleBean.getOptions_column());
        questions = doodleBean.getQuestion();
        options = doodleBean.getOptions();

        questionBitmaps.clear();
        optionBitmaps.clear();
        questionRects.clear();
        optionRects.clear();
        matchedIndices.clear();
        blankCount = 0;
        loadTask = new LoadBitmapsTask();
        loadTask.execute();
    }

    public class LoadBitmapsTask extends AsyncTask<Void, Void, ArrayList<Bitmap>> {
        // This load's own pictures and blanks; the main thread takes them over in onPostExecute.
        public ArrayList<Bitmap> loadedQuestions = new ArrayList<>();
        public ArrayList<Bitmap> loadedOptions = new ArrayList<>();
        public int loadedBlanks = 0;

        @Override
        public ArrayList<Bitmap> doInBackground(Void... voids) {
            // A hidden question gets a null placeholder so questionBitmaps index i stays
            // aligned with questionRects index i; blankCount counts these slots for the win
            // check. A picture that fails to load shows the hollow placeholder, and the loads
            // after it still run.
            Bitmap placeholder = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.question_item_bg), cellWidth, cellHeight, true);
            for (DetailTypeSixBean.QuestionBean question : questions) {
                if (question.isShow()) {
                    Bitmap questionBitmap = placeholder;
                    try {
                        // get() blocks this background thread until Glide finishes, so the
                        // pictures load one after another in list order.
                        questionBitmap = GlideApp.with(context).asBitmap().load(question.getImg_url()).submit(cellWidth, cellHeight).get();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    loadedQuestions.add(questionBitmap);
                } else {
                    loadedBlanks++;
                    loadedQuestions.add(null);
                }
            }
            for (DetailTypeSixBean.OptionBean option : options) {
                Bitmap optionBitmap = placeholder;
                try {
                    // Options load at the question cell size, so bitmapRect covers them too, and
                    // they are then drawn scaled into the smaller option rectangles.
                    optionBitmap = GlideApp.with(context).asBitmap().load(option.getImg_url()).submit(cellWidth, cellHeight).get();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                loadedOptions.add(optionBitmap);
            }
            // Only the question list is returned; options and the blank count reach onPostExecute
            // through the task's fields.
            return loadedQuestions;
        }

        @Override
        public void onPostExecute(ArrayList<Bitmap> doodleBitmaps) {
            super.onPostExecute(doodleBitmaps);
            if (this != loadTask) {
                return; // setData has started a newer load
            }
            // Runs on the main thread, so the view's lists change only where onDraw and
            // onTouchEvent also run.
            questionBitmaps.addAll(doodleBitmaps);
            optionBitmaps.addAll(loadedOptions);
            blankCount = loadedBlanks;
            //题目区域与选项区域之间的间隔
            int leftSpacing = DisplayUtil.dpToPx(context, 100);
            //使两块区域水平居中的左侧缩进宽度
            int contentPaddingWith = (DisplayUtil.getScreenWidth(context) - ((cellWidth + spacing) * (columns + optionColumns)) - leftSpacing) / 2;
            // Question cells are laid out row-major from y = 0, so cell (i, j) has index i*columns
            // + j. For example, on a 1080px screen with cellWidth 100, spacing 1, leftSpacing 100,
            // three columns and two option columns, contentPaddingWith = (1080 - 101*5 - 100)/2 =
            // 237.
            for (int i = 0; i < rows; i++) {
                for (int j = 0; j < columns; j++) {
                    questionRects.add(new RectF(
                            contentPaddingWith + ((cellWidth + spacing) * j),
                            ((cellHeight + spacing) * i),
                            contentPaddingWith + ((cellWidth + spacing) * j) + cellWidth,
                            ((cellHeight + spacing) * i) + cellHeight));
                }
            }

            // The option grid starts three option widths beyond leftSpacing, whatever the column
            // counts. With optionWidth 74 and the numbers above, x = 100 + 75*3 + 237 = 562, and
            // each later column adds 75.
            for (int i = 0; i < optionRows; i++) {
                for (int j = 0; j < optionColumns; j++) {
                    optionRects.add(new RectF(
                            leftSpacing + ((optionWidth + spacing) * 3) + contentPaddingWith + ((optionWidth + spacing) * j),
                            ((optionHeight + spacing) * i),
                            leftSpacing + ((optionWidth + spacing) * 3) + contentPaddingWith + ((optionWidth + spacing) * j) + optionWidth,
                            ((optionHeight + spacing) * i) + optionHeight));
                }
            }
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            // originLeft and originTop are overwritten for each rectangle tested, so after the
            // break they hold the hit option's corner. If nothing is hit, dragging stays false.
            case MotionEvent.ACTION_DOWN:
                touchX = event.getX();
                touchY = event.getY();
                for (int i = 0; i < optionRects.size(); i++) {
                    RectF rectF = (RectF) optionRects.get(i);
                    originTop = rectF.top;
                    originLeft = rectF.left;
                    if (rectF.contains(touchX, touchY)) {
                        dragging = true;
                        selectedIndex = i;
                        break;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - touchX;
                float dy = event.getY() - touchY;
                // Each accepted move shifts the option by the distance from the last applied
                // point, keeping it under the finger.
                if (dragging && (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) {
                    RectF selectedRect = (RectF) optionRects.get(selectedIndex);
                    selectedRect.left += dx;
                    selectedRect.right += dx;
                    selectedRect.top += dy;
                    selectedRect.bottom += dy;
                    invalidate();
                    touchX = event.getX();
                    touchY = event.getY();
                }
                break;
            // The drop target is chosen by the finger position, not by where the option rectangle
            // overlaps.
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    touchX = event.getX();
                    touchY = event.getY();
                    boolean matched = false;
                    for (int i = 0; i < questionRects.size(); i++) {
                        RectF rectF = (RectF) questionRects.get(i);
                        if (rectF.contains(touchX, touchY)) {
                            RectF selectedRect = (RectF) optionRects.get(selectedIndex);
                            matched = true;
                            if (listener != null) {
                                boolean isRight = false;
                                // A matched option keeps a snapped position, so dragging it again
                                // starts from that cell. Its third condition then fails, and
                                // offsetTo sends it back to that same cell.
                                if (!options.get(selectedIndex).getType().equals("0") &&
                                        options.get(selectedIndex).getType().equals(questions.get(i).getType())
                                        && !matchedIndices.contains(selectedIndex)) {
                                    matchedIndices.add(selectedIndex);
                                    // set copies the question cell's bounds, so the snapped option
                                    // grows from option size to cell size.
                                    selectedRect.set(rectF);
                                    invalidate();
                                    //如果全部加入列表，则答对
                                    if (matchedIndices.size() == blankCount) {
                                        isRight = true;
                                    }
                                } else {
                                    //纠错震动
                                    UiUtil.vibrate();
                                    //退回拖动前的位置
                                    selectedRect.offsetTo(originLeft, originTop);
                                    invalidate();
                                }
                                // Called for every drop on a cell, wrong ones included; drops
                                // outside all cells give no callback.
                                listener.onSelected(isRight);
                            }
                            break;
                        }
                    }
                    // A drop outside every question cell returns the option to its start position.
                    if (!matched) {
                        RectF selectedRect = (RectF) optionRects.get(selectedIndex);
                        selectedRect.offsetTo(originLeft, originTop);
                        invalidate();
                    }
                }
                dragging = false;
                break;
        }
        // Consuming every event keeps ACTION_MOVE and ACTION_UP coming to this view after
        // ACTION_DOWN.
        return true;
    }

    /**
     * Only delegates; the layout in onPostExecute uses the screen width, not this view's size.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (questionBitmaps.size() > 0 && questionRects.size() > 0) {
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            float top = fontMetrics.top;
            float bottom = fontMetrics.bottom;

            // This offset moves the baseline so the text is vertically centered on centerY. With
            // top -100 and bottom 20, it is 60 - 20 = 40, so the glyph box spans centerY - 60 to
            // centerY + 60.
            float baseLineY = (bottom - top) / 2 - bottom;
            // Options are drawn before questions, so a dragged option passes under shown question
            // pictures. An option snapped into a blank cell stays visible because nothing is drawn
            // there.
            for (int i = 0; i < optionBitmaps.size(); i++) {
                canvas.drawBitmap(optionBitmaps.get(i), bitmapRect, optionRects.get(i), paint);
                // Labels are 1-based: option index 0 shows "1".
                String text = String.valueOf(i + 1);
                canvas.drawText(text, optionRects.get(i).centerX(), optionRects.get(i).centerY() + baseLineY, paint);
            }
            for (int i = 0; i < questionBitmaps.size(); i++) {
                // Hidden questions hold null, leaving their cells empty for a dropped option.
                if (questionBitmaps.get(i) != null) {
                    canvas.drawBitmap(questionBitmaps.get(i), bitmapRect, questionRects.get(i), paint);
                }
            }
        }
    }

    /**
     * Without a listener, a drop on a cell is neither checked nor returned, so the option stays
     * where it was dropped.
     */
    public void setOnSelectedListener(OnSelectedListener listener) {
        this.listener = listener;
    }
}
