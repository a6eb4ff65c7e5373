/*
 * Configure the picker with the setters, then give it its items with setAllDataList before
 * choosing one with setCurrentData, because setCurrentData only looks in the current list. The
 * onDraw and onTouchEvent methods share selectedIndex and dragOffset. A move adds the finger's
 * travel to dragOffset, turns each whole item height of it into a one-item step of selectedIndex,
 * and leaves the remainder as a visual shift. A release snaps that shift back to zero and parses
 * the selected text for the listener.
 */
package com.example.mywhaleai.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel picker used by CalendarView: shows the selected item between two lines with two
 * neighbours above and below; dragging moves the selection one item per item height, and on
 * release the listener gets the selected item's number (the item text without its unit).
 */
public class SpinnerView extends View {
    /**
     * Each entry must become a whole number once the unit is removed, or the parse on release
     * throws.
     */
    private final List<String> dataList = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String unit = "";
    /**
     * When the list is not empty this stays within 0 to size minus 1, and it is 0 for an empty
     * list.
     */
    private int selectedIndex;
    private int textColor, selectedTextColor, selectLineColor;
    /**
     * When elseSize is zero or less, the neighbour rows use textSize as well.
     */
    private int textSize = 40, elseSize;
    /**
     * After each move, dragOffset is the drag in pixels not yet turned into steps, kept smaller
     * than one item height.
     */
    private float lastY, dragOffset;
    private OnDataSelectedListener listener;

    public SpinnerView(Context context) {
        super(context);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setAllDataList(List<String> list) {
        dataList.clear();
        dataList.addAll(list);
        // This keeps the old position when it still fits. For an empty list, min gives -1 and max
        // lifts it to 0.
        selectedIndex = Math.max(0, Math.min(selectedIndex, dataList.size() - 1));
        invalidate();
    }

    public void setUnit(String unit) { this.unit = unit; }

    /**
     * Text that is not in the list is ignored.
     */
    public void setCurrentData(String data) {
        int index = dataList.indexOf(data);
        if (index >= 0) {
            selectedIndex = index;
            invalidate();
        }
    }

    public void setOnDataSelectedListener(OnDataSelectedListener listener) { this.listener = listener; }

    public void setTextColor(int color) { textColor = color; }

    public void setTextSize(int size) { textSize = size; }

    public void setElseSize(int size) { elseSize = size; }

    public void setSelectedTextColor(int color) { selectedTextColor = color; }

    public void setSelectLineColor(int color) { selectLineColor = color; }

    private float itemHeight() {
        // A row is twice the text size, so 40 gives 80. The floor of 1 keeps the step loop in
        // onTouchEvent finite when textSize is 0.
        return Math.max(textSize * 2f, 1f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The requested size is four text sizes wide and five rows high, so a textSize of 40 asks
        // for 160 by 400 before the parent's limits apply.
        setMeasuredDimension(resolveSize(textSize * 4, widthMeasureSpec), resolveSize((int) (itemHeight() * 5), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float h = itemHeight();
        paint.setColor(selectLineColor);
        // The two lines bound the centre row, one half row above centre and one half row below it.
        canvas.drawLine(0, centerY - h / 2, getWidth(), centerY - h / 2, paint);
        canvas.drawLine(0, centerY + h / 2, getWidth(), centerY + h / 2, paint);
        // This draws the selected row and up to two rows on each side, and skips positions past
        // either end of the list.
        for (int i = -2; i <= 2; i++) {
            int index = selectedIndex + i;
            if (index < 0 || index >= dataList.size()) continue;
            paint.setColor(i == 0 ? selectedTextColor : textColor);
            paint.setTextSize(i == 0 || elseSize <= 0 ? textSize : elseSize);
            // Adding a third of the text size moves the baseline down so the glyphs sit roughly
            // centred on the row. dragOffset shifts every row with the finger.
            canvas.drawText(dataList.get(index), getWidth() / 2f, centerY + i * h + dragOffset + paint.getTextSize() / 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                // Take a height of 80 and a downward drag of 170. The first step makes the index
                // one smaller and the offset 90, the next makes it 10, and the loop then stops. So
                // dragging down moves toward earlier items.
                while (Math.abs(dragOffset) >= itemHeight()) {
                    int step = dragOffset > 0 ? -1 : 1;
                    // At either end the leftover drag is dropped, so the wheel cannot be pulled
                    // past the first or last item.
                    if (selectedIndex + step < 0 || selectedIndex + step >= dataList.size()) {
                        dragOffset = 0;
                        break;
                    }
                    selectedIndex += step;
                    dragOffset += step * itemHeight();
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The release clears the partial shift, so the selected row redraws exactly
                // between the lines.
                dragOffset = 0;
                invalidate();
                if (listener != null && !dataList.isEmpty()) {
                    listener.onDataSelected(Integer.parseInt(dataList.get(selectedIndex).replace(unit, "").trim()));
                }
                return true;
        }
        // Other actions fall through to the normal View handling.
        return super.onTouchEvent(event);
    }

    public interface OnDataSelectedListener {
        void onDataSelected(int value);
    }
}
