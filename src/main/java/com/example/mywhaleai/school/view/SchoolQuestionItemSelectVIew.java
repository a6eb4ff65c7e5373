/*
 * Drag-and-drop matching board: a top row of question pictures and a bottom row of numbered hollow
 * slots, one of each per question. loadData resets all lists and starts LoadImagesTask, which
 * fetches the pictures off the main thread and, back on the main thread, fills bitmaps and lays
 * out itemRects and slotRects; onDraw paints nothing until then. onTouchEvent moves the touched
 * picture's Rect, and on release snaps it into a slot, checks the slot number against answers and
 * reports to OnSelectedListener. The same index in bitmaps, itemRects, questions and answers
 * refers to the same question.
 */
package com.example.mywhaleai.school.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.util.DisplayUtil;
import app.util.UiUtil;

import com.bumptech.glide.Glide;

import com.example.mywhaleai.R;
import com.example.mywhaleai.school.bean.SchoolData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SchoolQuestionItemSelectVIew extends View {

  /**
   * True only between a DOWN that lands on a picture and the next UP.
   */
  public boolean dragging = false;
  /**
   * Finger anchor; MOVE resets it after each applied step, so every step moves the picture by the
   * change since the last one.
   */
  public int downX = 0, downY = 0;
  /**
   * Top-left of the picture at DOWN, where a wrong or missed drop sends it back.
   */
  public int originLeft = 0, originTop = 0;
  /**
   * A step must exceed this many pixels on either axis before the picture moves; smaller changes
   * keep adding up against the unchanged anchor.
   */
  public int touchSlop;
  /**
   * Used as the source rectangle for every bitmap in onDraw, so only that part of each bitmap is
   * scaled into its destination Rect.
   */
  public Rect itemBounds;       // item资源图片边界
  public Paint paint;           // 画笔

  public ArrayList<Bitmap> bitmaps;       // item的图片资源List ,只做显示用的
  public ArrayList<Bitmap> slotBitmaps;   // slot框的图片资源List
  public ArrayList<Rect>   itemRects;     // item每次移动后的区域，被拖拽移动，每次在bitmaps中，选择图片进行拖拽
  public ArrayList<Rect>   slotRects;     // 坑位的Rect，固定位置，拖拽无法改变
  /**
   * Keyed by slot number, so dropping the right picture into the same slot twice does not count
   * twice; the board is complete when its size equals answers.size().
   */
  public HashMap<Integer, Integer> answeredMap;   // 已经回答完成的问题

  public Context context;
  public int itemWidth;    // item的宽度
  public int itemHeight;   // item 的高度
  public int dragIndex;    // 拖拽的item索引
  public int itemGap;      // item间距

  public List<SchoolData.DataBeanX.QuestionBeanX.DataBean.QuestionBean>  questions;  // 所有问题的集合
  /**
   * Each entry must parse as an int and is the 1-based slot number for the picture at the same
   * index.
   */
  public List<String> answers;                       // 每个item对应的正确坑位
  public OnSelectedListener listener;
  /** The latest load; an earlier one still running when loadData is called again is dropped. */
  public LoadImagesTask loadTask;


  public SchoolQuestionItemSelectVIew(Context context) {
    super(context);
    initView(context);
  }

  public SchoolQuestionItemSelectVIew(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  public SchoolQuestionItemSelectVIew(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
  }

  public final void initView(Context context) {
    this.context = context;
    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setStyle(Paint.Style.FILL_AND_STROKE);
    paint.setTextAlign(Paint.Align.CENTER);
    paint.setTextSize(100);
    paint.setStrokeWidth(DisplayUtil.dpToPx(context, 2));
    paint.setColor(Color.WHITE);

    // default Width and Height
    itemWidth = context.getResources().getDimensionPixelSize(R.dimen.school_distance_92);
    itemHeight = context.getResources().getDimensionPixelSize(R.dimen.school_distance_92);
    itemGap = DisplayUtil.dpToPx(context, 15);
    touchSlop = DisplayUtil.dpToPx(context, 4);

    // 初始化容器
    bitmaps = new ArrayList<Bitmap>();
    slotBitmaps = new ArrayList<Bitmap>();
    itemRects = new ArrayList<Rect>();
    slotRects = new ArrayList<Rect>();
    answeredMap = new HashMap<Integer, Integer>();
    itemBounds = new Rect(0, 0, itemWidth, itemHeight);
  }

  /** bitmap清理工作不应该由使用者去做 **/
  public void loadData(String guid,
                       List<SchoolData.DataBeanX.QuestionBeanX.DataBean.QuestionBean> questions,
                       List<String> answers) {
    // The background task reads this field when it runs, not a copy taken here.
    this.questions = questions;

    //加载新数据之前，清理旧数据
    bitmaps.clear();
    slotBitmaps.clear();

    // Rects are rebuilt by the new task; until it finishes the lists are empty, so onDraw paints
    // nothing and touches hit nothing.
    itemRects.clear();
    slotRects.clear();

    answeredMap.clear();
    this.answers = answers;

    /**
     * onDraw中不能进行异步操作,在子线程中又不允许更新UI,
     * 因此只能把子线程的bitmap返回给主线程中进行绘制
     */
    loadTask = new LoadImagesTask();
    // loadTask is assigned before execute so onPostExecute can drop any older task that finishes
    // later.
    loadTask.execute();
  }

  /**
   * Drawable转Bitmap
   */
  public final Bitmap drawableToBitmap(Drawable drawable) {
    // The bitmap takes the drawable's intrinsic size; ARGB_8888 keeps transparency for non-opaque
    // drawables, while opaque ones use the smaller RGB_565.
    int width = drawable.getIntrinsicWidth();
    int height = drawable.getIntrinsicHeight();
    Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Config.ARGB_8888 : Config.RGB_565;
    System.out.println("Drawable\u8f6cBitmap");
    Bitmap bitmap = Bitmap.createBitmap(width, height, config);
    Canvas bitmapCanvas = new Canvas(bitmap);
    drawable.setBounds(0, 0, width, height);
    drawable.draw(bitmapCanvas);
    return bitmap;
  }


  /** 画自己 */
  @Override public void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    // 图片加载完成后才绘制
    if (bitmaps.size() > 0 && itemRects.size() > 0) {

      Paint.FontMetrics fontMetrics = paint.getFontMetrics();
      // 计算文字垂直居中的偏移
      float fontHeight = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
      // Slots and their 1-based labels are drawn first so pictures dragged over them paint on top.
      for (int index = 0; index < slotBitmaps.size(); index++) {
        canvas.drawBitmap(slotBitmaps.get(index), itemBounds, slotRects.get(index), paint);
        canvas.drawText("" + (index + 1),
          slotRects.get(index).centerX(),
          slotRects.get(index).centerY() + fontHeight, paint);
      }
      for (int index = 0; index < bitmaps.size(); index++) {
        canvas.drawBitmap(bitmaps.get(index), itemBounds, itemRects.get(index), paint);
      }
    }
  }

  @Override public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // 重写onMeasure方法，设置View的宽高
    // 获取View父容器传过来的原始数据
    int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
    // 获取View的padding
    int paddingLeft = getPaddingLeft();
    int paddingRight = getPaddingRight();
    int paddingTop = getPaddingTop();
    int paddingBottom = getPaddingBottom();
    // 测量View的实际宽高(算上padding)
    int width = 0, height = itemHeight * 2 + itemGap;
    if(questions != null && questions.size() > 1) {
      width = itemWidth * questions.size() + itemGap * (questions.size() - 1);
    } else {
      width = height;
    }
    int realHeight = height + paddingTop + paddingBottom;
    int realWidth = width + paddingLeft + paddingRight;
    // 通过resolveSize(int, int)获取View的宽高
    setMeasuredDimension(resolveSize(realWidth, widthMeasureSpec), resolveSize(realHeight, heightMeasureSpec));
  }

  @Override public void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
  }

  @Override public boolean onTouchEvent(MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        downX = (int) event.getX();
        downY = (int) event.getY();
        // originLeft and originTop are overwritten for every Rect checked, so after the loop they
        // hold the hit picture's corner, or the last picture's when nothing is hit, in which case
        // no drag starts.
        for (int index = 0; index < itemRects.size(); index++) {
          Rect rect = itemRects.get(index);
          originTop = rect.top;
          originLeft = rect.left;
          if (rect.contains(downX, downY)) {
            dragging = true;
            dragIndex = index;
            break;
          }
        }
        break;
      case MotionEvent.ACTION_MOVE:
        int moveX = (int) (event.getX() - downX);
        int moveY = (int) (event.getY() - downY);
        // The threshold is measured from the last anchor, so slow moves still add up.
        if (dragging && (Math.abs(moveX) > touchSlop || Math.abs(moveY) > touchSlop)) {
          Rect rect = itemRects.get(dragIndex);
          rect.left += (moveX);
          rect.right += (moveX);
          rect.top += (moveY);
          rect.bottom += (moveY);
          invalidate();
          downX = (int) event.getX();
          downY = (int) event.getY();
        }
        break;
      case MotionEvent.ACTION_UP:
        if (dragging) {
          downX = (int) event.getX();
          downY = (int) event.getY();
          boolean isHandle = false;
          for (int index = 0; index < slotRects.size(); index++) {
            Rect rect = slotRects.get(index);
            // Every slot containing the release point is checked; the picture snaps to that slot's
            // bounds.
            if (rect.contains(downX, downY)) {
              // 切换状态
              boolean currentAnswerClue = false;
              Rect rectItem = itemRects.get(dragIndex);
              rectItem.set(rect);

              invalidate();
              if (listener != null) {
                // Correct when the dragged picture's answer equals this slot's 1-based number. A
                // wrong one vibrates and returns the picture to its start at once; without a
                // listener no check is made and the picture stays in the slot.
                if(Integer.parseInt(answers.get(dragIndex)) == index+1) {
                  answeredMap.put(index + 1, Integer.parseInt(answers.get(dragIndex)));
                  currentAnswerClue = answers.size() == answeredMap.size() ? true : false;
                } else {
                  UiUtil.vibrate();
                  rectItem.offsetTo(originLeft, originTop); // 立即回到原点
                }
                // Called on every drop into a slot: true only when this drop is right and every
                // answer has been placed, false otherwise.
                listener.onAnswerChecked(currentAnswerClue);
              }
              isHandle = true; // 落在坑位中
            }
          }
          // Released outside every slot: the picture returns to its start.
          if(!isHandle) {
            // 回到原位置
            itemRects.get(dragIndex).offsetTo(originLeft, originTop);
            invalidate();
          }
        }
        dragging = false;
        break;
    }
    // Consuming every event, including a DOWN that misses, keeps MOVE and UP coming to this view.
    return true;
  }

  /** 设置监听,在回答正确或者错误的时候调用 */
  public void setOnSelectedListener (OnSelectedListener listener) {
    this.listener = listener;
  }

  public class LoadImagesTask extends AsyncTask<Void, Void, ArrayList<Bitmap>> {
    // This load's own pictures; the main thread takes them over in onPostExecute.
    public ArrayList<Bitmap> loadedBitmaps = new ArrayList<Bitmap>();
    public ArrayList<Bitmap> loadedSlotBitmaps = new ArrayList<Bitmap>();

    /**
     * Runs on a worker thread, where Glide's blocking get is allowed; each cover is requested at
     * itemWidth by itemHeight.
     */
    @Override public ArrayList<Bitmap> doInBackground(Void... voids) {
      //空心图片
      Drawable drawable = getContext().getResources().getDrawable(R.drawable.question_item_bg);
      Bitmap bitmapPlaceHolder = drawableToBitmap(drawable);

      //加载题目封面图片
      for (int index = 0; index < questions.size(); index++) {
        // A cover that fails to load shows the hollow placeholder, and the loads after it still run.
        Bitmap bitmapItem = bitmapPlaceHolder;
        try {
          bitmapItem = Glide.with(context)
            .asBitmap()
            .load(questions.get(index).getUrl())
            .submit(itemWidth, itemHeight)
            .get();
        } catch (Exception e) {
          e.printStackTrace();
        }
        // Both lists grow together, and every slot shares one placeholder bitmap.
        loadedBitmaps.add(bitmapItem);
        loadedSlotBitmaps.add(bitmapPlaceHolder);
      }

      return loadedBitmaps;
    }

    @Override public void onPostExecute(ArrayList<Bitmap> bitmapResult) {
      super.onPostExecute(bitmapResult);
      // Only the task last stored in loadTask may fill the lists, so a slow earlier load cannot
      // mix its pictures into a newer board.
      if (this != loadTask) {
        return; // loadData has started a newer load
      }
      // The bitmaps and slotBitmaps fields that onDraw reads.
      bitmaps.addAll(bitmapResult);
      slotBitmaps.addAll(loadedSlotBitmaps);
      //加载完成之后，重新布局
      int halfWidth = DisplayUtil.getScreenWidth(context) / 2;
      int unitWidth = (itemWidth+itemGap) * bitmapResult.size()/2;

      // Pictures sit in the top row at y 0 and slots in the bottom row starting at itemHeight +
      // itemGap, both stepping itemWidth + itemGap to the right: with width 100, height 100 and
      // gap 30, index 2 starts at x 260 and its slot at y 130.
      for (int index = 0; index < bitmapResult.size(); index++) {
        int leftBottom = 0 + (itemWidth+itemGap) * index  + 0;

        //上面一排，item图片Rect集合
        itemRects.add(new Rect(leftBottom, 0 , leftBottom + itemWidth, itemHeight + 0));

        int leftTop = 0 + (itemWidth+itemGap) * index + 0;

        //下面一排，坑位Rect集合
        slotRects.add(new Rect(leftTop, (itemHeight + itemGap), leftTop + itemWidth, (itemHeight + itemGap) + itemHeight));
      }

      // 重绘
      invalidate();
    }
  }

  /**
   * isAllAnswerClue is true once every picture has been dropped into its right slot.
   */
  public interface OnSelectedListener {
    void onAnswerChecked(boolean isAllAnswerClue);
  }
}
