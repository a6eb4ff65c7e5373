/*
 * Forces each RecyclerView item to a square size and puts horizontal gaps between items, with no
 * gap on the outer edges. The spacing and size are computed once, in pixels, through AppContext,
 * so AppContext.init must have run before construction.
 */
package app.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    public int spacing;
    public int itemSize = 0;

    /**
     * With more than 3 columns, the screen width minus 100 dp is split evenly: 1080 px at density
     * 3 leaves 780, so 4 columns give 195 px each. With 3 or fewer columns, items get a fixed 200
     * dp.
     */
    public GridSpacingItemDecoration(int spacing, int columns) {
        this.spacing = DisplayUtil.dpToPx(AppContext.getContext(), spacing);
        if (columns > 3) {
            itemSize = (DisplayUtil.getScreenWidth(AppContext.getContext()) - DisplayUtil.dpToPx(AppContext.getContext(),100))/columns;
        } else {
            itemSize = DisplayUtil.dpToPx(AppContext.getContext(),200);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The layout params are overwritten on every offset pass, so the width and height from the
        // item's own layout are replaced.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = itemSize;
        params.height = itemSize;
        view.setLayoutParams(params);

        int pos = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter().getItemCount()-1;

        // Neighbouring items each give half the spacing to the gap between them, and odd spacing
        // loses a pixel to integer division: 31 gives 15 and 15. A single item matches pos 0
        // first, so it gets only a right gap.
        if (pos == 0) {
            outRect.left = 0;
            outRect.right = spacing/2;
        } else if (pos == count) {
            outRect.left = spacing/2;
            outRect.right = 0;
        } else {
            outRect.left = spacing/2;
            outRect.right = spacing/2;
        }
    }
}
