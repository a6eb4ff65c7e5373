/*
 * Draws a matching exercise: a row of question pictures on top and a row of answer pictures below
 * it, which the user links by dragging a line from a tile in one row to a tile in the other.
 * setData stores the two lists, clears all state and starts a BitmapLoadTask. When that task
 * finishes, it fills the bitmap and rectangle lists that onDraw and onTouchEvent read. On release
 * over a tile of the other row, the pair is kept only if the answer's index names that question,
 * and its endpoints go into topLinks and bottomLinks. Once as many links are kept as there are
 * answers, the OnSelectedListener is told.
 */
package com.example.mywhaleai.school.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bumptech.glide.Glide;

import com.example.mywhaleai.R;
import com.example.mywhaleai.school.bean.DetailTypeSevenBean;
import app.util.DisplayUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class SchoolQuestionLineVIew extends View {



    public Context context;
    public Paint paint;
    public int itemWidth;
    public int itemHeight;
    public ArrayList<Bitmap> questionBitmaps;
    public ArrayList<Bitmap> answerBitmaps;
    public ArrayList<Rect> questionRects;
    public ArrayList<Rect> answerRects;
    public List<DetailTypeSevenBean.QuestionBean> questions;
    public List<DetailTypeSevenBean.QuestionBean> answers;



    /**
     * Kept links as endpoint pairs: topLinks maps the x of a question tile's bottom centre to its
     * y, and bottomLinks does the same for the answer tile's top centre. Both maps are filled in
     * the same step, so their insertion orders line up and onDraw pairs the i-th entry of each.
     */
    public LinkedHashMap<Integer, Integer> topLinks = new LinkedHashMap<>();
    public LinkedHashMap<Integer, Integer> bottomLinks = new LinkedHashMap<>();

    // 是否有题目被选中
    public boolean has_select = false;
    // 是否可以说明连接的点是对的
    public int itemX = 0;
    /**
     * itemX and itemY hold the answer-side endpoint of the link being made, and itemX_ and itemY_
     * hold the question-side one. tmp_itemX and tmp_itemY are where the current drag began.
     */
    public int itemY = 0;
    public int itemX_ = 0;
    public int itemY_ = 0;
    public int tmp_itemX = 0;
    public int tmp_itemY = 0;
    /**
     * yes marks that the finger was lifted over a tile of the other row. dis_yes marks a drag that
     * began on a question and finish_yes one that began on an answer, so ACTION_UP searches only
     * the opposite row.
     */
    public boolean yes = false;
    public boolean dis_yes = false;
    public boolean finish_yes = false;

    // 当前点
    public int curX = 0;
    public int curY = 0;



    /**
     * Gap in pixels between neighbouring tiles and between the two rows. itemRect is the source
     * area drawBitmap takes from each picture before stretching it into the tile's rectangle.
     */
    public int spacing;
    public Rect itemRect;

    public OnSelectedListener listener;
    /** The latest load; an earlier one still running when setData is called again is dropped. */
    public BitmapLoadTask loadTask;


    public SchoolQuestionLineVIew(Context context) {
        super(context);
        initView(context);
    }

    public SchoolQuestionLineVIew(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SchoolQuestionLineVIew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    /**
     * Shared by all three constructors. Width and height read the same dimension, so tiles are
     * square.
     */
    public final void initView(Context context) {
        this.context = context;


        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(100);
        paint.setStrokeWidth(DisplayUtil.dpToPx(context, 2.0f));
        paint.setColor(Color.WHITE);

        itemWidth = context.getResources().getDimensionPixelSize(R.dimen.dime110);
        itemHeight = context.getResources().getDimensionPixelSize(R.dimen.dime110);
        spacing = DisplayUtil.dpToPx(context, 30.0f);

        questionBitmaps = new ArrayList<>();
        answerBitmaps = new ArrayList<>();
        questionRects = new ArrayList<>();
        answerRects = new ArrayList<>();
        itemRect = new Rect(0, 0, itemWidth, itemHeight);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (questionBitmaps.size() > 0 && questionRects.size() > 0) {
            for (int i = 0; i < questionBitmaps.size(); i++) {
                canvas.drawBitmap(questionBitmaps.get(i), itemRect, questionRects.get(i), paint);
                // A row with fewer answers than questions draws only the answers it has.
                if (i < answerRects.size()) {
                    canvas.drawBitmap(answerBitmaps.get(i), itemRect, answerRects.get(i), paint);
                }
            }
        }

        // 绘制连线
        Paint linePaint = new Paint(Paint.DITHER_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setAntiAlias(true);
        linePaint.setColor(Color.BLACK);
        linePaint.setStrokeWidth(4f);
        // 连接时的线
        if (has_select) {
            // While a drag is live, a rubber-band line runs from the start tile's endpoint to the
            // finger. After a rejected drop, curX and curY equal the start, so the line shrinks to
            // a point.
            canvas.drawLine(tmp_itemX, tmp_itemY, curX, curY, linePaint);
        }
        // 已经连接的线
        if (topLinks.size() > 0 && bottomLinks.size() > 0) {
            // Keys are copied to arrays so both maps can be walked by the same position i.
            Object[] topLinksKeys = topLinks.keySet().toArray();
            Object[] bottomLinksKeys = bottomLinks.keySet().toArray();
            for (int i = 0; i < topLinks.size(); i++) {
                Integer topX = (Integer) topLinksKeys[i];
                Integer topY = topLinks.get(topX);
                Integer bottomX = (Integer) bottomLinksKeys[i];
                Integer bottomY = bottomLinks.get(bottomX);
                canvas.drawLine(topX, topY, bottomX, bottomY, linePaint);
            }
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
    }

    public int topIndex;
    public int bottomIndex;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                has_select = false;
                dis_yes = false;
                finish_yes = false;

                curX = (int) event.getX();
                curY = (int) event.getY();

                // Question tiles are tested first, and a hit fixes the line's start at that tile's
                // bottom centre; a tile with left 330, top 0 and width 110 gives (385, 110).
                for (int j = 0; j < questionRects.size(); j++) {
                    Rect rect = questionRects.get(j);
                    int y = rect.top;
                    int x = rect.left;

                    if (rect.contains(curX, curY)) {
                        has_select = true;
                        dis_yes = true;
                        topIndex = j;

                        // 连线端点
                        itemX_ = x + itemWidth / 2;
                        itemY_ = y + itemWidth;
                        // 起始点
                        tmp_itemX = x + itemWidth / 2;
                        tmp_itemY = y + itemWidth;
                        break;
                    }
                }

                if (!has_select) {
                    // Answers are tested only when no question was hit, and their start point is
                    // the tile's top centre.
                    for (int j = 0; j < answerRects.size(); j++) {
                        Rect rect = answerRects.get(j);
                        int y = rect.top;
                        int x = rect.left;

                        if (rect.contains(curX, curY)) {
                            has_select = true;
                            finish_yes = true;
                            bottomIndex = j;
                            // 连线端点
                            itemX = x + itemWidth / 2;
                            itemY = y;
                            // 起始点
                            tmp_itemX = x + itemWidth / 2;
                            tmp_itemY = y;
                            break;
                        }
                    }
                }

                // A start point already stored as a link endpoint ends the gesture. Returning
                // false from ACTION_DOWN means this view gets none of the gesture's later events,
                // so a linked tile cannot start a new line. The x key and the y value are checked
                // separately, the y against all values.
                if (topLinks.containsKey(tmp_itemX) && topLinks.containsValue(tmp_itemY) ||
                        bottomLinks.containsKey(tmp_itemX) && bottomLinks.containsValue(tmp_itemY)) {
                    has_select = false;
                    return false;
                }

                return true;
            // Only the finger position is tracked here, and the view redraws only when the drag
            // started on a tile.
            case MotionEvent.ACTION_MOVE:
                curX = (int) event.getX();
                curY = (int) event.getY();
                if (has_select) {
                    postInvalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                yes = false;
                if (has_select) {
                    curX = (int) event.getX();
                    curY = (int) event.getY();

                    // A drag that began on an answer looks for a question under the finger and
                    // snaps the end to that tile's bottom centre.
                    if (!dis_yes) {
                        for (int j = 0; j < questionRects.size(); j++) {
                            Rect rect = questionRects.get(j);
                            int y = rect.top;
                            int x = rect.left;

                            if (rect.contains(curX, curY)) {
                                // 连线端点
                                itemX_ = x + itemWidth / 2;
                                itemY_ = y + itemWidth;
                                // 终点
                                curX = x + itemWidth / 2;
                                curY = y + itemWidth;
                                yes = true;
                                topIndex = j;
                            }
                        }
                    }

                    // A drag that began on a question looks for an answer tile and ends at its top
                    // centre.
                    if (!finish_yes) {
                        for (int j = 0; j < answerRects.size(); j++) {
                            Rect rect = answerRects.get(j);
                            int y = rect.top;
                            int x = rect.left;

                            if (rect.contains(curX, curY)) {
                                // 连线端点
                                itemX = x + itemWidth / 2;
                                itemY = y;
                                // 终点
                                curX = x + itemWidth / 2;
                                curY = y;
                                yes = true;
                                bottomIndex = j;
                            }
                        }
                    }

                }

                boolean finish = false;
                if (yes) {
                    // An answer's index is the 1-based position of its matching question: with
                    // topIndex 0, only an answer whose getIndex() parses to 1 is accepted. A
                    // non-numeric index throws NumberFormatException here.
                    if ((topIndex + 1) == Integer.parseInt(answers.get(bottomIndex).getIndex())) {
                        topLinks.put(itemX_, itemY_);
                        bottomLinks.put(itemX, itemY);
                        // Completion is counted against the number of answers; with three answers,
                        // the third kept link sets finish.
                        if (topLinks.size() == answers.size()) {
                            finish = true;
                        }
                    } else {
                        // A wrong pair, or a drop off any tile, sets the line's end back to its
                        // start, so no stray line stays drawn.
                        curX = tmp_itemX;
                        curY = tmp_itemY;
                    }
                } else {
                    curX = tmp_itemX;
                    curY = tmp_itemY;
                }

                postInvalidate();

                if (finish) {
                    // The listener is optional and hears only a finished exercise, always with
                    // true.
                    if(null != listener)  listener.onSelected(finish);
                }
                break;

        }
        // ACTION_MOVE, ACTION_UP and any other action report the event as consumed, so the gesture
        // keeps coming here.
        return true;
    }


    /**
     * Replaces both lists and at once clears the bitmaps, rectangles and kept links, so no tile
     * can be hit until the new load finishes. The new task becomes loadTask, which makes any older
     * task drop its result.
     */
    public void setData(DetailTypeSevenBean detailTypeSevenBean) {
        questions = detailTypeSevenBean.getQuestion();
        answers = detailTypeSevenBean.getAnswer();

        questionBitmaps.clear();
        answerBitmaps.clear();
        questionRects.clear();
        answerRects.clear();
        topLinks.clear();
        bottomLinks.clear();

        loadTask = new BitmapLoadTask();
        loadTask.execute();
    }

    public class BitmapLoadTask extends AsyncTask<Void, Void, ArrayList<Bitmap>> {
        // This load's own pictures; the main thread takes them over in onPostExecute.
        public ArrayList<Bitmap> loadedQuestions = new ArrayList<>();
        public ArrayList<Bitmap> loadedAnswers = new ArrayList<>();

        /**
         * Runs off the main thread because each Glide submit(...).get() blocks until its picture
         * is ready. Question pictures are returned, and answer pictures are left in loadedAnswers,
         * both in list order.
         */
        @Override
        public ArrayList<Bitmap> doInBackground(Void... voids) {
            // A picture that fails to load shows the hollow placeholder, so each list still has
            // one entry per tile and the loads after it still run.
            Bitmap placeholder = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.question_item_bg), itemWidth, itemHeight, true);
            for (DetailTypeSevenBean.QuestionBean questionBean : questions) {
                Bitmap questionBitmap = placeholder;
                try {
                    questionBitmap = Glide.with(context).asBitmap()
                            .load(questionBean.getUrl())
                            .submit(itemWidth, itemHeight).get();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                loadedQuestions.add(questionBitmap);
            }
            for (DetailTypeSevenBean.QuestionBean answerBean : answers) {
                Bitmap answerBitmap = placeholder;
                try {
                    answerBitmap = Glide.with(context).asBitmap()
                            .load(answerBean.getUrl())
                            .submit(itemWidth, itemHeight).get();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                loadedAnswers.add(answerBitmap);
            }
            return loadedQuestions;
        }

        @Override
        public void onPostExecute(ArrayList<Bitmap> result) {
            super.onPostExecute(result);
            if (this != loadTask) {
                return; // setData has started a newer load
            }
            questionBitmaps.addAll(result);
            answerBitmaps.addAll(loadedAnswers);
            // The row starts half of n times (spacing + itemWidth) left of the screen centre. With
            // a 1080 px screen, 3 tiles of 110 and spacing 30, left = 540 - 210 = 330, so the
            // tiles start at 330, 470 and 610. Each answer sits under its question, itemHeight +
            // spacing lower.
            int left = DisplayUtil.getScreenWidth(context) / 2 - (spacing + itemWidth) * result.size() / 2;
            // Rectangles are made for only as many tiles as there are questions. Answers beyond
            // that count get no rectangle and are neither drawn nor hit.
            for (int i = 0; i < result.size(); i++) {
                questionRects.add(new Rect(left + (itemWidth + spacing) * i, 0,
                        left + (itemWidth + spacing) * i + itemWidth, 0 + itemHeight));
                if (i < answerBitmaps.size()) {
                    answerRects.add(new Rect(left + (itemWidth + spacing) * i, itemHeight + spacing,
                            left + (itemWidth + spacing) * i + itemWidth, itemHeight + spacing + itemHeight));
                }
            }
            // onPostExecute runs on the main thread, so invalidate can be called directly.
            invalidate();
        }
    }

    /**
     * Replaces any earlier listener; null turns the completion callback off.
     */
    public void setOnSelectedListener(OnSelectedListener listener){
        this.listener = listener;
    }
    public interface OnSelectedListener{
        void onSelected(boolean finish);
    }
}
