/*
 * Lets the player drag a puzzle piece inside a RelativeLayout by rewriting its leftMargin and
 * topMargin. On ACTION_DOWN it records the finger's offset from the piece's corner. Each MOVE
 * keeps that offset while clamping the piece to the screen. On UP the piece snaps to
 * correctX/correctY if it was released close enough. A snapped piece becomes immovable, moves to
 * the bottom of its parent's drawing order, and is reported through activity.onPiecePlaced.
 */
package app.api.game

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import app.util.DisplayUtil
import com.example.mywhaleai.puzzlegames.JigsawPuzzleActivity
import com.example.mywhaleai.puzzlegames.PuzzlePiece
import kotlin.math.abs
import kotlin.math.pow
import kotlin.math.sqrt

class PuzzleDragListener(val activity: JigsawPuzzleActivity) : View.OnTouchListener {
    /**
     * These hold the offset between the raw touch point and the margins at ACTION_DOWN. Each later
     * MOVE reuses them so the piece does not jump under the finger.
     */
    var dragOffsetX = 0f
    var dragOffsetY = 0f

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val rawX = event.rawX
        val rawY = event.rawY
        val screenWidth = DisplayUtil.getRealWidth(activity)
        val screenHeight = DisplayUtil.getRealHeight(activity)
        val piece = v as PuzzlePiece
        val diagonal =
            sqrt(v.getWidth().toDouble().pow(2.0) + v.getHeight().toDouble().pow(2.0))
        // The snap tolerance is a quarter of the view's diagonal. A 300×400 view has a diagonal of
        // 500, which gives a tolerance of 125 px on each axis.
        val threshold = diagonal / 4.0
        // Immovable pieces still return true, so they consume the touch and do nothing.
        if (!piece.movable) {
            return true
        }

        val params = v.getLayoutParams() as RelativeLayout.LayoutParams

        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                dragOffsetX = rawX - params.leftMargin
                dragOffsetY = rawY - params.topMargin
                piece.bringToFront()
            }

            MotionEvent.ACTION_UP -> {
                val leftDelta = piece.correctX - params.leftMargin
                val topDelta = piece.correctY - params.topMargin
                // Snapping needs both axis distances to be at most the threshold. With a threshold
                // of 125, deltas of (100, -120) snap, while (130, 0) leave the piece where it was
                // dropped.
                if (!(abs(leftDelta) > threshold) && !(abs(topDelta) > threshold)) {
                    params.leftMargin = piece.correctX
                    params.topMargin = piece.correctY
                    piece.setLayoutParams(params)
                    piece.movable = false
                    sendToBack(piece)
                    // 拼图碎片放在正确的位置上时，通知 Activity
                    activity.onPiecePlaced()

                }
            }

            MotionEvent.ACTION_MOVE -> {
                // The left margin is clamped to the range 0 to screenWidth - pieceWidth. For
                // example, with a 1080 screen, a 200 piece, rawX 1000 and offset 50, the candidate
                // 950 exceeds 880, so the margin becomes 880.
                if (rawX < dragOffsetX) {
                    params.leftMargin = 0
                } else if (screenWidth - piece.pieceWidth < rawX - dragOffsetX) {
                    params.leftMargin = screenWidth - piece.pieceWidth
                } else {
                    params.leftMargin = (rawX - dragOffsetX).toInt()
                }
                if (rawY < dragOffsetY) {
                    params.topMargin = 0
                } else if (screenHeight - piece.pieceHeight < rawY - dragOffsetY) {
                    params.topMargin = screenHeight - piece.pieceHeight
                } else {
                    params.topMargin = (rawY - dragOffsetY).toInt()
                }
                v.setLayoutParams(params)
            }

            else -> {}
        }
        // Every action returns true, so this listener keeps receiving the rest of the gesture
        // after DOWN.
        return true
    }

    /**
     * Re-adding at index 0 keeps settled pieces underneath loose ones, so they never cover a piece
     * being dragged.
     */
    fun sendToBack(view: View) {
        val parent = view.getParent() as ViewGroup
        parent.removeView(view)
        parent.addView(view, 0) // 将拼块移到父布局子视图列表的最前面（最先绘制，位于最底层）
    }
}
