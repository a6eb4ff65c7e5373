/*
 * Shows pages from a PageProvider on an OpenGL surface and turns them with a curl that follows the
 * user's finger. A touch-down picks the side to curl through flipPage. Moves then drive either the
 * Page curl (updateCurl and applyCurl), the PageMesh angle, or the front and back cover angles on
 * the renderer. On release, the final angle and the horizontal fling speed pick where the turn
 * ends, and an animation finishes it: angle animations run on worker threads that post one message
 * per degree to handlers, while the Page path is stepped from onFrameStart. currentIndex,
 * curlState, animating and the cover flags are shared by all these paths, and nothing loads until
 * the renderer reports a positive size.
 */
package com.example.mywhaleai.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.example.mywhaleai.R;

import app.graphics.Page;
import app.graphics.PageRenderer;
import app.graphics.PageTexture;
import app.graphics.PageAnimListener;
import app.graphics.PageIndexListener;
import app.graphics.PageMesh;
import app.graphics.PageTouchListener;
import app.util.LogUtil;

/**
 * The view is its own touch listener and also the renderer's listener, so the size, surface and
 * frame callbacks all come back to this class.
 */
public class AlbumView extends GLSurfaceView implements View.OnTouchListener, PageRenderer.Listener {

	/** True while the current touch is dragging a page. */
	public boolean dragging;

	/** Page meshes. Left and right meshes are 'static' while curl is used to show page turning. */
	public Page leftView;
	/**
	 * Page objects are used when useViews is true. flipView is the page being curled; when a turn
	 * ends it trades places with the left or right view instead of loading a new texture.
	 */
	public Page rightView;
	public Page flipView;
	/**
	 * Meshes are used when useViews is false. curlPage is rotated by angle; when a turn ends the
	 * three meshes are swapped, not reloaded.
	 */
	public PageMesh curlPage;
	public PageMesh leftPage;
	public PageMesh rightPage;
	/** Bitmap provider. */
	public PageProvider pageProvider;
	/** Renderer. */
	public PageRenderer renderer;
	/** Page index listener. */
	public PageIndexListener indexListener;
	/** Last page flip listener. */
	public PageAnimListener animListener;
	/** Page click listener. */
	public PageTouchListener touchListener;
	/**
	 * Updated only through the wrapper that setOnFlipedPageListener installs, so the bar stays
	 * still until that listener is set.
	 */
	public AlbumProgressBar progressBar;

	/** If true, the last page may be curled. */
	public boolean allowLastPageCurl = true;

	/** Whether the first and the last page have been flipped, and whether they are being flipped. */
	public boolean firstFlipped = false;
	/**
	 * flippingFirst and flippingSecond tie one drag to one cover until that cover's animation
	 * thread clears them. firstFlipped and secondFlipped record that a cover reached -180.
	 */
	public boolean flippingFirst = false;
	public boolean secondFlipped = false;
	public boolean flippingSecond = false;

	/**
	 * Set during drags and by the angle handlers when they reach -90; animateCurl clears it after
	 * its last message is sent.
	 */
	public boolean flipBackward = false;

	/** Flag for using {@link Page} or {@link PageMesh}. */
	public boolean useViews = false;
	
	/**
	 * animating blocks new touches. The other fields drive the Page-path release animation, which
	 * lasts animDuration ms (10 s) from animStartTime.
	 */
	public boolean animating = false;
	public long animStartTime;
	public long animDuration = 10000L;
	public TouchState touch = new TouchState();
	/**
	 * dragStart and dragEnd are where the release animation starts and ends. dragVector is reused
	 * as the curl direction, which applyCurl may rewrite and normalise. animMode holds the side
	 * the animation ends on.
	 */
	public PointF dragStart = new PointF();
	public PointF dragEnd = new PointF();
	public PointF dragVector = new PointF();
	public PointF curPoint = new PointF();
	public int animMode;

	/**
	 * Set by flipPage and reset to CURL_NONE when a turn or its reversal finishes; updatePages and
	 * the handlers choose which pages to use from it.
	 */
	public int curlState = CURL_NONE;
	/** Curl states. */
	private static final int CURL_NONE       = 0;
	private static final int CURL_LEFT       = 1;
	private static final int CURL_RIGHT      = 2;

	/** Current page index. */
	public int currentIndex = 0;
	
	/**
	 * Touch-down point in page coordinates. Its y is clamped into the right page's height and its
	 * x is snapped to the edge the curl starts from.
	 */
	public PointF downPoint = new PointF();
	
	/**
	 * When false, the pressure is fixed at 0.8 and the MotionEvent value is ignored.
	 */
	public boolean enableTouchPressure = false;
	
	/**
	 * Stay at -1 until the renderer reports a size; updatePages returns early while either one is
	 * zero or less.
	 */
	public int viewHeight = -1;
	public int viewWidth = -1;

	public SizeChangedListener sizeObserver;

	/**
	 * Raw screen coordinates of the down event, used for the 10-pixel drag threshold.
	 */
	public float downX;
	public float downY;

	/**
	 * When false, left pages are never added to the renderer, so only the right side is drawn.
	 */
	public boolean renderLeftPage = true;
	public int curlMode = RENDER_MODE_TWO_PAGES;
	private static final int RENDER_MODE_SINGLE_PAGE = 1;
	private static final int RENDER_MODE_TWO_PAGES = 2;

	/**
	 * The setters keep the caller's own array, so later changes by the caller show through the
	 * getters.
	 */
	public float[] firstFrontRect = new float[4];
	public float[] firstBackRect = new float[4];
	public float[] lastFrontRect = new float[4];
	public float[] lastBackRect = new float[4];

	/** Page rectangle ids used by the renderer. */
	private static final class PageRect {
		/**
		 * Ids passed to renderer.getPageRect.
		 */
		static final int LEFT = 1;
		static final int RIGHT = 2;
	}
	
	public interface SizeChangedListener {
		
		/**
		 * Called when AlbumView size changes.
		 */
		public void onSizeChanged(int width, int height);
	}



	/**
	 * Default constructor.
	 * @param context
	 */
	public AlbumView(Context context) {
		// init creates the renderer and all six page objects that every other method reads, so
		// each constructor has to reach it.
		super(context);
		init(context);
	}

	/**
	 * Public constructor.
	 * @param context
	 * @param attrs
	 */
	public AlbumView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * defStyle is not passed on; this delegates to the two-argument constructor.
	 */
	public AlbumView(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs);
	}

	/**
	 * Shows the specified page right away.
	 * @param index
	 */
	public void setCurrentIndex(int index) {

		// With no provider or a negative index the view goes to page 0. When the last page may be
		// curled, the index may equal the page count, one past the last page. With 10 pages, a
		// request for 15 gives 10 when allowed and 9 when not.
		if (pageProvider == null || index < 0) {
			currentIndex = 0;
		}
		else {
			if (allowLastPageCurl) {
				currentIndex = Math.min(index, pageProvider.getPageCount());
			}
			else {
				currentIndex = Math.min(index, pageProvider.getPageCount()-1);
			}
		}




		// Tests the requested index, not the clamped one, so any non-zero request lays the front
		// cover fully turned at -180.
		if (index != 0) {
			renderer.setFrontAngle(-180.0f);
			firstFlipped = true;
		}

		// The listener receives the clamped index, not the one requested.
		this.updatePages();
		this.requestRender();
		if (indexListener != null) {
			indexListener.onPageChanged(currentIndex);
		}
	}
	
	/**
	 * Return current page index.
	 */
	public int getCurrentIndex() {
		return currentIndex;
	}
	
	/**
	 * Set the background color
	 * @param color
	 */
	@Override
	public void setBackgroundColor(int color) {
		// Converts 0..255 channels to 0..1 floats. For 0xFF336699 that gives red 0.2, green 0.4,
		// blue 0.6 and alpha 1.
		setClearColor(Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f, Color.alpha(color) / 255f);
		this.requestRender();
	}

	/**
	 * Colour the surface is cleared with before each frame.
	 */
	public void setClearColor(float red, float green, float blue, float alpha) {
		// A new array is built on each call; the renderer reads clearColor when it clears the
		// surface.
		renderer.clearColor = new float[]{red, green, blue, alpha};
		this.requestRender();
	}

	/**
	 * The bar follows the page index: it is told each index the index listener gets.
	 */
	public void setAlbumProgressBar(AlbumProgressBar bar) {
		progressBar = bar;
	}
	
	/**
	 * If enabled, touch pressure will affect the way pages curl.
	 * @param enableTouchPressure
	 */
	public void setEnableTouchPressure(boolean enableTouchPressure) {
		this.enableTouchPressure = enableTouchPressure;
	}

	/**
	 * Takes effect the next time pages are added to the renderer.
	 */
	public void setRenderLeftPage(boolean render) {
		renderLeftPage = render;
	}
	
	/**
	 * Set the provider from which bitmaps for pages are requested.
	 * 
	 * @param pageProvider page provider.
	 */
	public void setPageProvider(PageProvider pageProvider, boolean reverse) {
		this.pageProvider = pageProvider;
		// Setting a provider always selects the Page path. The PageMesh path is used only
		// if useViews is cleared afterwards.
		useViews = true;
		// Goes back to the first page and rebuilds the textures. The index listener is not told.
		currentIndex = 0;
		updatePages();
		requestRender();
	}

	public void setFirstFrontRect(float[] rect) {
		firstFrontRect = rect;
	}

	public void setFirstBackRect(float[] rect) {
		firstBackRect = rect;
	}

	public void setLastFrontRect(float[] rect) {
		lastFrontRect = rect;
	}

	public void setLastBackRect(float[] rect) {
		lastBackRect = rect;
	}

	public float[] getFirstFrontRect() {
		return firstFrontRect;
	}

	public float[] getFirstBackRect() {
		return firstBackRect;
	}

	public float[] getLastFrontRect() {
		return lastFrontRect;
	}

	public float[] getLastBackRect() {
		return lastBackRect;
	}
	
	/**
	 * Set size change observer
	 * @param observer
	 */
	public void setSizeChangedObserver(SizeChangedListener observer) {
		sizeObserver = observer;
	}

	/**
	 * Set page index change listener
	 * @param listener
	 */
	public void setOnFlipedPageListener(final PageIndexListener listener) {
		// Wraps the listener so the progress bar is updated before it. The given listener is
		// called with no null check, so passing null fails at the first page change. Each call
		// replaces the previous wrapper.
		indexListener = new PageIndexListener() {
			@Override
			public void onPageChanged(int page) {
				if (progressBar != null) {
					progressBar.setCurrentIndex(page);
				}
				listener.onPageChanged(page);
			}
		};
	}

	/**
	 * Consulted only when a touch is released without a drag.
	 */
	public void setOnPageClickListener(PageTouchListener listener) {
		touchListener = listener;
	}

	/**
	 * Called only when the back cover's animation ends on the left.
	 */
	public void setOnFlipedLastPageListener(PageAnimListener listener) {
		animListener = listener;
	}

	@Override
	public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		// Only forwards the size. The pages are sized by the two-argument onSizeChanged that the
		// renderer calls, not by this one. Exceptions from requestRender are swallowed.
		super.onSizeChanged(width, height, oldWidth, oldHeight);
		try {
			this.requestRender();
		}
		catch (Exception e) {
			// ignored
		}
		if (sizeObserver != null) {
			sizeObserver.onSizeChanged(width, height);
		}
	}

	/**
	 * Obtained on the first touch and then reused for every later gesture.
	 */
	public VelocityTracker velocityTracker = null;
	/**
	 * Uses page coordinates with y growing upward, so top is above bottom. Left and bottom edges
	 * are excluded and right and top edges are included: with left 0, right 1, bottom -1 and top
	 * 1, the point (0, 0) is outside and (0.5, 0) is inside.
	 */
	public boolean isInside(RectF rect, PointF point) {
		if (point.x > rect.left && point.x <= rect.right && point.y > rect.bottom && point.y <= rect.top) {
			return true;
		}
		return false;
	}


	public void animateCurl(int flipValue,boolean toLeft) {
		// Kept within -178..-2, so that either way the steps pass the angle that curlHandler ends on.
		final int startAngle = Math.max(-178, Math.min(-2, flipValue));
		// Set before the thread starts so onTouch ignores input during the turn. curlHandler
		// clears it when it reaches either end angle.
		animating = true;
		new Thread(){
			public void run() {
				int angle = startAngle;
				try {
					// Each degree waits 5 ms, so a full sweep of 178 degrees takes at least 890
					// ms.
					int delay = 5;
					if (toLeft) {
						// Going left from a start of -100 sends -101, -102 and so on down to -181.
						// The handler treats the message -179 (its own -180) as the end. Going
						// right, the messages climb to 1, and -1 ends the turn.
						do {
							angle -= 1;
							sleep(delay);
							Message msg = new Message();
							msg.obj = angle;
							// what is 1 when the motion completes a turn (left during a right
							// curl, right during a left curl). With 0 the handler only returns the
							// page and leaves the index alone.
							if (curlState == CURL_RIGHT) {
								msg.what = 1;
							}else {
								msg.what = 0;
							}
							curlHandler.sendMessage(msg);
						} while (angle >= -180);
					}else {
						do {
							angle += 1;
							sleep(delay);
							Message msg = new Message();
							msg.obj = angle;
							if (curlState == CURL_LEFT) {
								msg.what = 1;
							}else {
								msg.what = 0;
							}
							curlHandler.sendMessage(msg);
						} while (angle <= 0);
					}
					if (angle + 1 == -180) {
						((Activity)getContext()).runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
							}
						});
					}else {
						if (angle - 1 == 0) {
							((Activity)getContext()).runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
								}
							});
						}
					}
					// Cleared once the last message is queued; the handler may still be working
					// through earlier ones.
					flipBackward = false;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			};
		}.start();
	
	}

	/**
	 * Created with no Looper argument, so it runs on the thread that constructed the view. The
	 * offset is left × (1 - cos angle): 0 at 0°, left at -90° and 2 × left at -180°, which moves
	 * the rotated mesh over the left side.
	 */
	public Handler curlHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			int angle = (int)msg.obj;
			angle -= 1;
			float curlAngle = curlPage.clampAngle( angle );
			curlPage.setOffset((float) (renderer.getPageRect(PageRect.RIGHT).left * (1 - Math.cos( Math.PI * curlAngle / 180.0 ))));
			// Left end: a completed turn adds one to the index. The curl mesh stays in the
			// renderer as the new left page, and the old left mesh is removed and kept as the next
			// curl mesh.
			if (angle == -180) {
				if (msg.what == 1) {
					currentIndex++;
					if (indexListener != null) {
						indexListener.onPageChanged(currentIndex);
					}
				}
				PageMesh tempPage = curlPage;
				renderer.removePage(leftPage);
				curlPage = leftPage;
				leftPage = tempPage;
				curlState = AlbumView.CURL_NONE;
				animating = false;
			}
			// Right end, reached on the message -1: a completed backward turn lowers the index.
			// The curl mesh becomes the right page and its angle is reset to 0.
			if (angle + 2 == 0) {
				if (msg.what == 1) {
					currentIndex--;
					if (indexListener != null) {
						indexListener.onPageChanged(currentIndex);
					}
				}
				PageMesh tempPage = curlPage;
				renderer.removePage(rightPage);
				curlPage = rightPage;
				rightPage = tempPage;
				rightPage.clampAngle(0);
				curlState = AlbumView.CURL_NONE;
				animating = false;
			}
			requestRender();
		}
		
	};


	@Override
	public boolean onTouch(View view, MotionEvent me) {

		// Returning false does not consume the event, so touches during an animation or with no
		// provider are ignored.
		if (animating || pageProvider == null){
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(me);
		// mapToPage puts the touch in the same page coordinates as these rectangles, which
		// isInside relies on.
		RectF rightRect = renderer.getPageRect(PageRect.RIGHT);
		RectF leftRect = renderer.getPageRect(PageRect.LEFT);

		// Store touch point
		touch.point.set(me.getX(), me.getY());
		renderer.mapToPage(touch.point);


		
		// If touch pressure is not used, set fixed value to touch pressure. Otherwise use MotionEvent data.
		if( !enableTouchPressure ) {
			// With pressure 0.8, updateCurl gets a radius of one fifteenth of the page width
			// (width / 3 × 0.2).
			touch.pressure = 0.8f;
		} else {
			touch.pressure = me.getPressure();
		}
		
		switch( me.getAction() ) {
		// A touch left of the right page curls backward (flipPage(CURL_LEFT)) only when the index
		// is above 1. A touch on the right page curls forward only below the last page. With 10
		// pages, forward works from 0 to 8 and backward from 2 to 9.
		case MotionEvent.ACTION_DOWN: {
			downPoint.set(touch.point);
			if (downPoint.y > rightRect.top) {
				downPoint.y = rightRect.top;
			} else if (downPoint.y < rightRect.bottom) {
				downPoint.y = rightRect.bottom;
			}
			if (downPoint.x < rightRect.left && currentIndex > 1 && !animating) {
				downPoint.x = leftRect.left;
				flipPage(1);
				downX = me.getX();
				downY = me.getY();
				me.getEventTime();
			} else if (downPoint.x >= rightRect.left && currentIndex < (pageProvider.getPageCount() - 1) && !animating) {
				downPoint.x = rightRect.right;
				flipPage(2);
				downX = me.getX();
				downY = me.getY();
				me.getEventTime();
			} else if (!allowLastPageCurl && currentIndex >= pageProvider.getPageCount()) {
				return false;
			}
			downX = me.getX();
			downY = me.getY();
			LogUtil.log("downY:" + downY + "---downX:" + downX);
			// Reads two dimension resources only to log them.
			LogUtil.log("top:" + this.getContext().getResources().getDimensionPixelSize(R.dimen.dp_180) + "---bottom:" + this.getContext().getResources().getDimensionPixelSize(R.dimen.dp_179));

			}

		// ACTION_DOWN has no break, so it falls through into this case. With no movement yet the
		// 10-pixel test fails, and dragging is normally false because ACTION_UP clears it.
		case MotionEvent.ACTION_MOVE: {
			// The threshold uses raw x only, so a purely vertical drag never starts a curl. Once
			// past it, every move updates the curl.
			if( Math.abs( me.getX() - downX ) > 10 && !animating) {
				dragging = true;
				updateCurl(touch);
			}
			if( dragging ) {
			// With the front cover turned, a left curl on the first page moves the front cover,
			// while a left curl at index == count or a right curl on the last page moves the back
			// cover. With it unturned, only the front cover can move, and only from the right
			// page. The flipping flags keep a started drag on its cover.
			if (firstFlipped) {
				if (curlState == CURL_LEFT && (isDragOnFirstPage() || flippingFirst)) {
					renderer.dragFront(touch.point);
					requestRender();
					flippingFirst = true;
				}else if((curlState == CURL_LEFT && currentIndex == pageProvider.getPageCount())
							|| (curlState == CURL_RIGHT && isDragOnLastPage()) || flippingSecond){
					renderer.dragBack(touch.point);
					requestRender();
					flippingSecond = true;
				}
			}else {
				if (isInside(renderer.getPageRect(PageRect.RIGHT), touch.point) || flippingFirst) {
					renderer.dragFront(touch.point);
					flippingFirst = true;
					requestRender();
				}
			}
			// Converts x to an angle: x = width/2 gives 60°, x = 0 gives 90°, x = -width gives
			// 180°. When |x| exceeds the width, acos yields NaN, which is replaced with 178 for a
			// left curl or 3 otherwise.
			float width = renderer.getPageRect(PageRect.RIGHT).width();
			float angle = (float)(Math.acos(touch.point.x / width) * 180.0 / Math.PI );
			if (Float.isNaN(0 - angle)) {
				if (curlState == CURL_LEFT) {
					angle = 178.0f;
				}else {
					angle = 3f;
				}
			}
			// For the front cover, passing the middle (x < 0, angle past -90) sets flipBackward;
			// for the back cover the test is reversed.
			if (flippingFirst) {
				if ((0 - angle) < -90) {
					flipBackward = true;
				}else {
					flipBackward = false;
				}
			}else if (flippingSecond) {
				if ((0 - angle) > -90) {
					flipBackward = true;
				}else {
					flipBackward = false;
				}
			}
			}
			break;
		} //end case

		// A cancel is handled exactly like a release, so it also finishes or reverses the turn.
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {



			float width = renderer.getPageRect(PageRect.RIGHT).width();
			float angle = (float)(Math.acos(touch.point.x / width) * 180.0 / Math.PI );
			// Velocity is in pixels per second from raw events; ±1000 px/s counts as a fling.
			velocityTracker.computeCurrentVelocity(1000);
				if (Float.isNaN(0 - angle)) {
					if (curlState == CURL_LEFT) {
						angle = 178.0f;
					}else {
						angle = 3f;
					}
				}
				// Past the middle the cover goes on to -180 unless the finger is on the left page
				// and flinging right fast, which sends it back to 0. Before the middle it returns
				// to 0 unless the finger is on the right page and flinging left fast. A slow
				// release at x = -width/2 (angle -120) runs animateFrontAngle(-120, true) to -180.
				if (flippingFirst) {
					if ((0 - angle) < -90) {
						if (isInside(renderer.getPageRect(PageRect.LEFT), touch.point) && velocityTracker.getXVelocity() > 1000) {
							animateFrontAngle((int) (0 - angle), false);
						}else {
							animateFrontAngle((int) (0 - angle), true);
						}
					}else{
						if (isInside(renderer.getPageRect(PageRect.RIGHT), touch.point) && velocityTracker.getXVelocity() < -1000) {
							animateFrontAngle((int) (0 - angle), true);
						}else {
							animateFrontAngle((int) (0 - angle), false);
						}
					}

				}else if (flippingSecond) {
					if ((0 - angle) < -90) {
						if (isInside(renderer.getPageRect(PageRect.LEFT), touch.point) && velocityTracker.getXVelocity() > 1000) {
							animateBackAngle((int) (0 - angle), false);
						}else {
							animateBackAngle((int) (0 - angle), true);
						}
					}else{
						if (isInside(renderer.getPageRect(PageRect.RIGHT), touch.point) && velocityTracker.getXVelocity() < -1000) {
							animateBackAngle((int) (0 - angle), true);
						}else {
							animateBackAngle((int) (0 - angle), false);
						}
					}
				}
				// Runs only when ACTION_DOWN started a curl. The index and direction reported to
				// touchListener come from where the finger lifted: the left page gives the
				// previous page going backward, the right page gives the current page going
				// forward, and anywhere else gives 0 going forward.
				if (curlState == CURL_LEFT || curlState == CURL_RIGHT) {
					int index = this.currentIndex;
					boolean forward = true;
					if (currentIndex != 0 && isInside(renderer.getPageRect(PageRect.LEFT), touch.point)) {
						index = currentIndex - 1;
						forward = false;
					}else if (currentIndex != pageProvider.getPageCount()
							&& isInside(renderer.getPageRect(PageRect.RIGHT), touch.point)) {
						index = currentIndex;
						forward = true;
					}else {
						index = 0;
						forward = true;
					}

					// On a tap, flipPage runs again with the index shifted by one, so it loads
					// textures as if one page further on. The index is restored right after, so
					// currentIndex ends unchanged.
					if (!dragging) {
						if (downPoint.x < rightRect.left && currentIndex > 0 && !animating) {
							currentIndex++;
							flipPage(1);
							currentIndex--;
						}else if (downPoint.x >= rightRect.left && currentIndex < pageProvider.getPageCount() && !animating) {
							currentIndex--;
							flipPage(2);
							currentIndex++;
						}
					}
					// onPageSelected follows a true onPageTouched except on the empty left side at
					// index 0 or the empty right side at index == count.
					if (!dragging && touchListener != null && touchListener.onPageTouched(index,forward)) {
						if (currentIndex == 0 && isInside(renderer.getPageRect(PageRect.LEFT), touch.point)) {

						}else if (currentIndex == pageProvider.getPageCount() && isInside(renderer.getPageRect(PageRect.RIGHT), touch.point)) {

						}else if (touchListener != null){
							touchListener.onPageSelected(index,forward);
						}
					}else if (dragging) {
						// Page path: only the end point is set here; onFrameStart then moves the
						// curl from dragStart to dragEnd, which keeps the down point's y. On the
						// right page, a fast left fling during a right curl finishes the turn to
						// the left edge, and anything else returns to the right edge. On the left
						// page, a fast right fling during a left curl goes right, and anything
						// else goes left.
						if (useViews) {
							dragStart.set(touch.point);
							animStartTime = System.currentTimeMillis();
							velocityTracker.computeCurrentVelocity(1000);
							if (touch.point.x > rightRect.left) {
								if (curlState == CURL_RIGHT && velocityTracker.getXVelocity() < -1000) {
									dragEnd.set(downPoint);
									if (curlState == CURL_RIGHT || curlMode == RENDER_MODE_TWO_PAGES) {
										dragEnd.x = leftRect.left;
									}else {
										dragEnd.x = rightRect.left;
									}
									animMode = CURL_LEFT;
								}else{
									dragEnd.set(downPoint);
									dragEnd.x = renderer.getPageRect(PageRect.RIGHT).right;
									animMode = CURL_RIGHT;
								}
							}else{
								if (curlState == CURL_LEFT && velocityTracker.getXVelocity() > 1000) {
									dragEnd.set(downPoint);
									dragEnd.x = renderer.getPageRect(PageRect.RIGHT).right;
									animMode = CURL_RIGHT;
								}else{
									dragEnd.set(downPoint);
									if (curlState == CURL_RIGHT || curlMode == RENDER_MODE_TWO_PAGES) {
										dragEnd.x = leftRect.left;
									}else {
										dragEnd.x = rightRect.left;
									}
									animMode = CURL_LEFT;
								}
							}
							// The surface renders only on demand, so this first request starts the
							// frames. Each frame's updateCurl then reaches applyCurl, which
							// requests the next one until onFrameStart ends the animation.
							animating = true;
							requestRender();
						}else {
							// Mesh path: the same middle-and-fling rule as the covers, run through
							// animateCurl.
							if ((0 - angle) < -90) {
								if (isInside(renderer.getPageRect(PageRect.LEFT), touch.point) && velocityTracker.getXVelocity() > 1000) {
									animateCurl((int) (0 - angle), false);
								}else {
									Log.i("gxh", "" + (0 - angle));
									animateCurl((int) (0 - angle), true);
								}
							}else{
								if (isInside(renderer.getPageRect(PageRect.RIGHT), touch.point) && velocityTracker.getXVelocity() < -1000) {
									Log.i("gxh", "" + (0 - angle));
									animateCurl((int) (0 - angle), true);
								}else {
									Log.i("gxh", "" + (0 - angle));
									animateCurl((int) (0 - angle), false);
								}
							}
						}
					}
				}

				// Only dragging is reset here; the flipping flags are cleared by the animation
				// threads when they finish.
				dragging = false;
			break;
		} //end case
		}
		
		// Consuming the event keeps the later MOVE and UP events of the gesture coming to this
		// listener.
		return true;
	}

	/**
	 * True only when the front cover is turned, the view is on page 0 and the touch is on the left
	 * page.
	 */
	public boolean isDragOnFirstPage(){
		if (firstFlipped) {
			if (isInside(renderer.getPageRect(PageRect.LEFT), touch.point) && getCurrentIndex() == 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Before the back cover turns, this needs the last page (count - 1) and a touch on the right
	 * page. After it turns, any touch on the left page counts, at any index.
	 */
	public boolean isDragOnLastPage(){
		if ((getCurrentIndex() == pageProvider.getPageCount() - 1) && isInside(renderer.getPageRect(PageRect.RIGHT), touch.point) && !secondFlipped) {
			return true;
		}else if(secondFlipped && isInside(renderer.getPageRect(PageRect.LEFT), touch.point)){
			return true;
		}

		return false;
	}

	public void setAllowLastPageCurl(boolean allow) {
		allowLastPageCurl = allow;
	}

	/**
	 * Unlike animateCurl, the start is not clamped and animating is not set, so touches are still
	 * accepted while it runs.
	 */
	public void animateFrontAngle(int flipValue,boolean toLeft) {
		final int startAngle = flipValue;
		new Thread(){
			public void run() {
				int angle = startAngle;
				try {
					if (toLeft) {
						do {
							angle -= 1;
							sleep(5);
							Message msg = new Message();
							msg.obj = angle;
							if (curlState == CURL_RIGHT) {
								msg.what = 1;
							}else {
								msg.what = 0;
							}
							frontAngleHandler.sendMessage(msg);
						} while (angle >= -180);
					}else {
						do {
							angle += 1;
							sleep(5);
							Message msg = new Message();
							msg.obj = angle;
							if (curlState == CURL_LEFT) {
								msg.what = 1;
							}else {
								msg.what = 0;
							}
							frontAngleHandler.sendMessage(msg);
						} while (angle <= 0);
					}
					// With a start in -180..0, as onTouch passes, the loop leaves angle at -181
					// going left and at 1 going right, so one of these branches runs. Reaching
					// -180 marks the front cover as turned, and returning to 0 clears that mark;
					// either way the listener is posted to the UI thread.
					if (angle + 1 == -180) {
						firstFlipped = true;
						((Activity)getContext()).runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (indexListener != null) {
									indexListener.onPageChanged(currentIndex);
								}
							}
						});
					}else {
						if (angle - 1 == 0) {
							firstFlipped = false;
							((Activity)getContext()).runOnUiThread(new Runnable() {

								@Override
								public void run() {
									if (indexListener != null) {
										indexListener.onPageChanged(currentIndex);
									}
								}
							});
						}
					}
					// Releases the drag lock only after every angle has been queued.
					flippingFirst = false;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	/**
	 * At -90 during a completed turn, flipBackward is set from the curl side. Every angle,
	 * including the overshoot values -181 and 1, is passed to the renderer.
	 */
	public Handler frontAngleHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			int angle = (int)msg.obj;
			if (angle == -90 && msg.what == 1) {
				if (curlState == CURL_LEFT) {
					flipBackward = false;
				}
				else if (curlState == CURL_RIGHT) {
					flipBackward = true;
				}
			}
			renderer.setFrontAngle(angle);
			requestRender();
		}

	};

	/**
	 * Mirrors animateFrontAngle for the back cover. Reaching -180 also calls onFlipEnd before
	 * reporting the index.
	 */
	public void animateBackAngle(int flipValue,boolean toLeft) {
		final int startAngle = flipValue;
		new Thread(){
			public void run() {
				int angle = startAngle;
				try {
					if (toLeft) {
						do {
							angle -= 1;
							sleep(5);
							Message msg = new Message();
							msg.obj = angle;
							if (curlState == CURL_RIGHT) {
								msg.what = 1;
							}else {
								msg.what = 0;
							}
							backAngleHandler.sendMessage(msg);
						} while (angle >= -180);
					}else {
						do {
							angle += 1;
							sleep(5);
							Message msg = new Message();
							msg.obj = angle;
							if (curlState == CURL_LEFT) {
								msg.what = 1;
							}else {
								msg.what = 0;
							}
							backAngleHandler.sendMessage(msg);
						} while (angle <= 0);
					}
					if (angle + 1 == -180) {
						secondFlipped = true;
						((Activity)getContext()).runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (animListener != null) {
									animListener.onFlipEnd();
								}
								if (indexListener != null) {
									indexListener.onPageChanged(currentIndex);
								}
							}
						});
					}else {
						if (angle - 1 == 0) {
							secondFlipped = false;
							((Activity)getContext()).runOnUiThread(new Runnable() {

								@Override
								public void run() {
								}
							});
						}
					}
					flippingSecond = false;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	/**
	 * flipBackward is set the opposite way to the front cover at the same angle.
	 */
	public Handler backAngleHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			int angle = (int)msg.obj;
			if (angle == -90 && msg.what == 1) {
				if (curlState == CURL_LEFT) {
					flipBackward = true;
				}
				else if (curlState == CURL_RIGHT) {
					flipBackward = false;
				}
			}
			renderer.setBackAngle(angle);
			requestRender();
		}

	};

	/**
	 * Flip current page visible to user.
	 * @param direction direction to flip page
	 */
	public final void flipPage(int direction) {
		switch(direction) {
		case CURL_RIGHT:
			if (useViews) {
				renderer.removeView(leftView);
				renderer.removeView(rightView);
				renderer.removeView(flipView);
				// The old flip view becomes the right view and receives currentIndex + 1. The old
				// right view becomes the flip view and is curled.
				Page curlView = rightView;
				// The curled page keeps the texture it already holds; updatePages left
				// currentIndex there, so no reload is needed.
				rightView = flipView;
				flipView = curlView;

				// On page 0 nothing is placed on the left.
				if (currentIndex > 0 ) {
					leftView.setLeftSide(true);
					leftView.setRect(renderer.getPageRect(PageRect.LEFT));
					leftView.update();
					if (renderLeftPage) {
						renderer.addView(leftView);
					}
				}
				
				// The page after the curled one is loaded underneath it, if one exists.
				if (currentIndex < pageProvider.getPageCount() - 1) {
					PageTexture texture = rightView.getTexture();
					loadPage(texture,currentIndex + 1);
					rightView.setRect(renderer.getPageRect(PageRect.RIGHT));
					rightView.setLeftSide(false);
					rightView.update();

					renderer.addView(rightView);
				}
				
				flipView.setRect(renderer.getPageRect(PageRect.RIGHT));
				flipView.setLeftSide(false);
				flipView.update();
				renderer.addView(flipView);
				curlState = CURL_RIGHT;
			}
			else {
				renderer.removePage(leftPage);
				renderer.removePage(rightPage);
				renderer.removePage(curlPage);
				PageMesh mesh = rightPage;
				rightPage = curlPage;
				curlPage = mesh;
				
				if (currentIndex > 0) {
					// Each mesh uses the right page's vertices. The left one is shown on the left
					// only by its -180 angle and offset.
					leftPage.setVertices(renderer.getPageRect(PageRect.RIGHT));
					if (renderLeftPage) {
						renderer.addPage(leftPage);
					}
				}
				
				if (currentIndex < pageProvider.getPageCount() - 1) {
					PageTexture texture = new PageTexture();
					pageProvider.loadPage(texture, viewWidth, viewHeight, currentIndex + 1);
					
					RectF frontRect0 = new RectF();
					// Ids 1 and 2 give the front and back images with their texture rectangles,
					// used below as the front and back coordinates.
					Bitmap bitmap0 = texture.getTexture(frontRect0, 1);
					RectF frontRect1 = new RectF();
					Bitmap bitmap1 = texture.getTexture(frontRect1, 2);
					
					rightPage.setVertices(renderer.getPageRect(PageRect.RIGHT));
					rightPage.setFrontTexCoords(frontRect0);
					rightPage.setBackTexCoords(frontRect1);
					rightPage.setPageBitmaps(new Bitmap[]{bitmap0,bitmap1});
					// The new right page starts flat and unshifted under the curl.
					rightPage.clampAngle(0);
					rightPage.setOffset(0);
					
					renderer.addPage(rightPage);
				}
				
				curlPage.setVertices(renderer.getPageRect(PageRect.RIGHT));
				renderer.addPage(curlPage);
				curlState = CURL_RIGHT;
			}
			break;
		case CURL_LEFT:
			if (useViews) {
				renderer.removeView(rightView);
				renderer.removeView(leftView);
				renderer.removeView(flipView);
				// Backward: the page shown on the left becomes the curl, and the page two before
				// the current one is loaded under it as the new left page.
				Page curlView = leftView;
				leftView = flipView;
				flipView = curlView;
				
				if (currentIndex > 0) {
					PageTexture texture = leftView.getTexture();
					loadPage(texture,currentIndex - 2);
					leftView.setLeftSide(true);
					leftView.setRect(renderer.getPageRect(PageRect.LEFT));
					leftView.update();
					if (renderLeftPage) {
						renderer.addView(leftView);
					}
				}
				
				if (currentIndex < pageProvider.getPageCount()) {
					rightView.setLeftSide(false);
					rightView.setRect(renderer.getPageRect(PageRect.RIGHT));
					rightView.update();
					renderer.addView(rightView);
				}
				
				// The curled page starts on the right page rect in single-page mode, or when a
				// left curl was already set in two-page mode; otherwise it starts on the left.
				if (curlMode == RENDER_MODE_SINGLE_PAGE || (curlState == CURL_LEFT && curlMode == RENDER_MODE_TWO_PAGES)) {
					flipView.setRect(renderer.getPageRect(PageRect.RIGHT));
					flipView.setLeftSide(false);
				}else {
					flipView.setRect(renderer.getPageRect(PageRect.LEFT));
					flipView.setLeftSide(true);
				}
				flipView.update();
				renderer.addView(flipView);
				curlState = CURL_LEFT;
			}
			else {
				renderer.removePage(leftPage);
				renderer.removePage(rightPage);
				renderer.removePage(curlPage);
				PageMesh mesh = leftPage;
				leftPage = curlPage;
				curlPage = mesh;
				// Needs index above 1, so currentIndex - 2 is a valid page.
				if (currentIndex > 1) {
					PageTexture texture = new PageTexture();
					
					int left_index = currentIndex > pageProvider.getPageCount() ? currentIndex - 2 : currentIndex - 2;
					
					pageProvider.loadPage(texture, viewWidth, viewHeight, left_index);
					
					RectF frontRect0 = new RectF();
					Bitmap bitmap0 = texture.getTexture(frontRect0, 1);
					RectF frontRect1 = new RectF();
					Bitmap bitmap1 = texture.getTexture(frontRect1, 2);
					
					leftPage.setVertices(renderer.getPageRect(PageRect.RIGHT));
					leftPage.setFrontTexCoords(frontRect0);
					leftPage.setBackTexCoords(frontRect1);
					leftPage.setPageBitmaps(new Bitmap[]{bitmap0,bitmap1});
					leftPage.clampAngle(-180);
					// 1 - cos(π) is 2, so the offset is twice the right page's left edge, which
					// lays the mesh flat on the left.
					leftPage.setOffset((float) (renderer.getPageRect(PageRect.RIGHT).left * (1 - Math.cos( Math.PI * (-180) / 180.0 ))));

					if (renderLeftPage) {
						renderer.addPage(leftPage);
					}
					
				}
				
				// The right mesh keeps the texture it already holds and is only added back.
				if (currentIndex < pageProvider.getPageCount()) {
					rightView.setRect(renderer.getPageRect(PageRect.RIGHT));
					renderer.addPage(rightPage);
				}
				
				curlPage.setVertices(renderer.getPageRect(PageRect.RIGHT));
				renderer.addPage(curlPage);
				curlState = CURL_LEFT;
			}
			break;
		}
	}

	/**
	 * Update/set curl position.
	 * @param touch current touch position and pressure
	 */
	public final void updateCurl(TouchState touch) {
		if (useViews) {
			RectF rightRect = renderer.getPageRect(PageRect.RIGHT);
			// The curl radius is a third of the page width times (1 - pressure), and zero when
			// pressure is 1 or more. For width 1 with the fixed pressure, the radius is about
			// 0.067 and the curl length (radius × π) about 0.209.
			double dragCurlY = rightRect.width() / 3.0f;
			double currentRadius = dragCurlY * Math.max(1.0f - touch.pressure, 0.0f);
			curPoint.set(touch.point);
			
			if (curlState == CURL_RIGHT || (curlState == CURL_LEFT && curlMode == RENDER_MODE_TWO_PAGES)) {
				PointF a = dragVector;
				PointF b = curPoint;
				a.x = b.x - downPoint.x;
				a.y = b.y - downPoint.y;

				float leg = (float)Math.sqrt((a.x * a.x) + (a.y * a.y));
				double curlLength = currentRadius * Math.PI;
				float maxLength = rightRect.width() * 2.0f;
				// Shrink the curl when the drag gets close to the full spread width.
				if( leg > maxLength - curlLength) {
					curlLength = Math.max( (maxLength - leg),  0.0f);
					currentRadius = curlLength / Math.PI;
				}
				// For width 1 and a drag of 1, half of (1 - 0.209), about 0.395, is taken back
				// along the drag toward the down point. In single-page mode x is kept and the
				// radius is limited to the distance from the right page's left edge.
				if( leg >= curlLength ) {
					double lenL = (leg - curlLength) / 2;
					if (curlMode == RENDER_MODE_TWO_PAGES) {
						curPoint.x = (float) (b.x - (a.x * lenL / leg));
					}else {
						currentRadius = Math.max( Math.min( curPoint.x - rightRect.left, currentRadius), 0.0);
					}
					curPoint.y = (float) (b.y - (a.y * lenL / leg));
				}
				else {
					// A drag shorter than the curl length pushes the point forward by sin(√(leg /
					// length) × π) × radius, which is zero at the start and at the full length.
					double sinValue = Math.sin(Math.sqrt(leg / curlLength) * Math.PI) * currentRadius;

					curPoint.x = (float) (b.x + (a.x * sinValue / leg));
					curPoint.y = (float) (b.y + (a.y * sinValue / leg));
				}
			}else if (curlState == CURL_LEFT) {
				// Left curl in two-page mode is handled above; this branch is single-page. The
				// radius is limited by the distance to the right page's left edge, and the point
				// moves left by at most that radius.
				float leftX = renderer.getPageRect(PageRect.RIGHT).left;
				currentRadius = Math.max(Math.min(curPoint.x - leftX, currentRadius), 0.0);
				float rightX = renderer.getPageRect(PageRect.RIGHT).right;
				curPoint.x = (float) (curPoint.x - Math.min(rightX - curPoint.x, currentRadius));
				dragVector.x = curPoint.x + downPoint.x;
				dragVector.y = curPoint.y - downPoint.y;
			}
			applyCurl(curPoint, dragVector, currentRadius);
		}else {
			float width = renderer.getPageRect(PageRect.RIGHT).width();
			// Uses the same acos mapping as onTouch; the mesh moves only when the clamped angle
			// lies within 0..-180.
			float angle = (float)(Math.acos(touch.point.x / width) * 180.0 / Math.PI );
			float curAngle = curlPage.clampAngle(0 - angle);
			if (curAngle <= 0.0f && curAngle >= -180.0f) {
				curlPage.setOffset((float) (renderer.getPageRect(PageRect.RIGHT).left * (1 - Math.cos( Math.PI * curAngle / 180.0 ))));
				this.requestRender();
			}
		}
	}

	public final void loadPage(PageTexture texture,int textIndex){
		// Reused Page textures are reset before the provider fills them again; the mesh path
		// creates a new PageTexture each time instead.
		texture.init();
		pageProvider.loadPage(texture, viewWidth, viewHeight, textIndex);
	}
	
	public final void updatePages() {
		// Nothing is loaded until onSizeChanged has supplied a positive surface size. Textures
		// are requested at that size.
		if (pageProvider == null || viewWidth <= 0 || viewHeight <= 0) return;
		if (useViews) {
			renderer.removeView(leftView);
			renderer.removeView(rightView);
			renderer.removeView(flipView);
			// At rest, the right slot shows currentIndex and the left slot the page before it. In
			// a right curl, with current 4, the left slot gets 3, the curl 4 and the right slot 5.
			// In a left curl the curl takes current - 1 and the left slot current - 2. Slots out
			// of range are skipped, so page 0 shows nothing on the left.
			int right_index = currentIndex;
			int left_index = right_index - 1;
			int flip_index = -1;
			if (curlState == CURL_LEFT) {
				flip_index = left_index;
				left_index--;
			}else if(curlState == CURL_RIGHT){
				flip_index = right_index;
				right_index++;
			}
			if (right_index >= 0 && right_index < pageProvider.getPageCount()) {
				loadPage(rightView.getTexture(),right_index);
				rightView.setLeftSide(false);
				rightView.setRect(renderer.getPageRect(PageRect.RIGHT));
				rightView.update();
				renderer.addView(rightView);
			}
			if (left_index >= 0 && left_index < pageProvider.getPageCount()) {
				loadPage(leftView.getTexture(),left_index);
				leftView.setLeftSide(true);
				leftView.setRect(renderer.getPageRect(PageRect.LEFT));
				leftView.update();
				if (renderLeftPage) {
					renderer.addView(leftView);
				}
			}
			if (flip_index >= 0 && flip_index < pageProvider.getPageCount()) {
				loadPage(flipView.getTexture(),flip_index);
				if (curlState == CURL_RIGHT) {
					flipView.setLeftSide(true);
					flipView.setRect(renderer.getPageRect(PageRect.RIGHT));
				}else {
					flipView.setLeftSide(false);
					flipView.setRect(renderer.getPageRect(PageRect.LEFT));
				}
				flipView.update();
				renderer.addView(flipView);
			}
		}
		else {
			renderer.removePage(leftPage);
			renderer.removePage(rightPage);
			renderer.removePage(curlPage);
			int right_index = currentIndex;
			int left_index = right_index - 1;
			int flip_index = -1;
			if (curlState == CURL_LEFT) {
				flip_index = left_index;
				left_index--;
			}else if(curlState == CURL_RIGHT){
				flip_index = right_index;
				right_index++;
			}
			if (right_index >= 0 && right_index < pageProvider.getPageCount()) {
				PageTexture texture = new PageTexture();
				pageProvider.loadPage(texture, viewWidth, viewHeight, right_index);

				RectF frontRect0 = new RectF();
				Bitmap bitmap0 = texture.getTexture(frontRect0, 1);
				RectF frontRect1 = new RectF();
				Bitmap bitmap1 = texture.getTexture(frontRect1, 2);

				rightPage.setVertices(renderer.getPageRect(PageRect.RIGHT));
				rightPage.setFrontTexCoords(frontRect0);
				rightPage.setBackTexCoords(frontRect1);
				rightPage.setPageBitmaps(new Bitmap[]{bitmap0,bitmap1});

				renderer.addPage(rightPage);
			}
			if (left_index >= 0 && left_index < pageProvider.getPageCount()) {
				PageTexture texture = new PageTexture();
				pageProvider.loadPage(texture, viewWidth, viewHeight, left_index);

				RectF frontRect0 = new RectF();
				Bitmap bitmap0 = texture.getTexture(frontRect0, 1);
				RectF frontRect1 = new RectF();
				Bitmap bitmap1 = texture.getTexture(frontRect1, 2);

				// Like flipPage, the left mesh sits on the right rect and is laid on the left by
				// its -180 angle and 2 × left offset.
				leftPage.setVertices(renderer.getPageRect(PageRect.RIGHT));
				leftPage.setFrontTexCoords(frontRect0);
				leftPage.setBackTexCoords(frontRect1);
				leftPage.setPageBitmaps(new Bitmap[]{bitmap0,bitmap1});
				leftPage.clampAngle(-180);
				leftPage.setOffset((float) (renderer.getPageRect(PageRect.RIGHT).left * (1 - Math.cos( Math.PI * (-180) / 180.0 ))));
				if (renderLeftPage) {
					renderer.addPage(leftPage);
				}
			}
			if (flip_index >= 0 && flip_index < pageProvider.getPageCount()) {
				PageTexture texture = new PageTexture();
				pageProvider.loadPage(texture, viewWidth, viewHeight, flip_index);
				
				RectF frontRect0 = new RectF();
				Bitmap bitmap0 = texture.getTexture(frontRect0, 1);
				RectF frontRect1 = new RectF();
				Bitmap bitmap1 = texture.getTexture(frontRect1, 2);
				
				curlPage.setVertices(renderer.getPageRect(PageRect.RIGHT));
				curlPage.setFrontTexCoords(frontRect0);
				curlPage.setBackTexCoords(frontRect1);
				curlPage.setPageBitmaps(new Bitmap[]{bitmap0,bitmap1});
				
				renderer.addPage(curlPage);
			}
		}
		
	}

	@Override
	public void onSizeChanged(int width, int height) {
		// The first positive size is what lets updatePages load anything.
		viewWidth = width;
		viewHeight = height;
		updatePages();
		requestRender();
	}

	@Override
	public void onSurfaceReady() {
		// Only the three Page objects are reset here; the meshes are left as they are.
		leftView.reset();
		rightView.reset();
		flipView.reset();
	}

	/**
	 * Advances the curl animation started when a drag is released.
	 */
	@Override
	public void onFrameStart() {
		// Only the Page-path release animation is stepped here; the mesh and cover animations run
		// on their own threads.
		if (!animating) {
			return;
		}
		if (!useViews) {
			return;
		}
		long now_time = System.currentTimeMillis();
		if (now_time >= (animStartTime + animDuration)) {
			// Ending on the right: the curled page becomes the right page and the old right page
			// is removed and kept as the spare. Reversing a left curl this way lowers the index by
			// one.
			if (animMode == CURL_RIGHT) {
				Page curlPage = flipView;
				Page rightPage = rightView;
				curlPage.setRect(renderer.getPageRect(PageRect.RIGHT));
				curlPage.setLeftSide(false);
				curlPage.update();
				renderer.removeView(rightPage);
				flipView = rightPage;
				rightView = curlPage;
				if (curlState == CURL_LEFT) {
					currentIndex--;
				}
			}else if(animMode == CURL_LEFT) {
				// Ending on the left: the curled page becomes the left page, and it is removed as
				// well when left pages are not drawn. Completing a right curl raises the index by
				// one.
				Page curlPage = flipView;
				Page leftPage = leftView;
				curlPage.setRect(renderer.getPageRect(PageRect.LEFT));
				curlPage.setLeftSide(true);
				curlPage.update();
				renderer.removeView(leftPage);
				if (!renderLeftPage) {
					renderer.removeView(curlPage);
				}
				flipView = leftPage;
				leftView = curlPage;
				if (curlState == CURL_RIGHT) {
					currentIndex++;
				}
			}
			((Activity)getContext()).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (indexListener != null) {
						indexListener.onPageChanged(currentIndex);
					}
				}
			});
			// Clearing curlState and animating here lets touches through again.
			curlState = CURL_NONE;
			animating = false;
			this.requestRender();
		}else {
			// touch.point is reset to dragStart on each frame because the lines below add the
			// eased offset to it. With t as the elapsed fraction and s = 1 - t, the ease is 1 -
			// s³(3 - 2s): 0 at the start, 0.75 halfway (5 s of 10) and 1 at the end.
			touch.point.set(dragStart);
			float valueT = (float) (now_time - animStartTime);
			float valueT2 = 1.0f - valueT / animDuration;
			float valueY = (float) (1.0f - valueT2 * valueT2 * valueT2 * (3.0f - 2.0f * valueT2));
			TouchState st = touch;
			PointF whr = st.point;
			PointF dragE = dragEnd;
			PointF dragS = dragStart;
			PointF wrt = st.point;
			PointF dstart = dragStart;
			PointF dend = dragEnd;
			whr.x = (whr.x + (dragE.x - dragS.x) * valueY);
			wrt.y = (wrt.y + (dend.y - dstart.y) * valueY);
			updateCurl(st);
		}
	}
	public boolean usesViews() {
		return useViews;
	}

	/**
	 * Applies curl to screen.
	 * @param point curl position
	 * @param direction curl direction
	 * @param radius radius of curl cylinder
	 */
	public final void applyCurl(PointF point, PointF direction, double radius) {
		// Right curls, and left curls in single-page mode, are curled across the right page. A
		// point at or past its right edge gives a flat page with no curl.
		if( curlState == CURL_RIGHT || (curlState == CURL_LEFT && curlMode == RENDER_MODE_SINGLE_PAGE) ) {

			RectF rightRect = renderer.getPageRect(PageRect.RIGHT);
			if (point.x >= rightRect.right) {
				flipView.update();
				this.requestRender();
				return;
			}
			if (point.x < rightRect.left) {
				point.x = rightRect.left;
			}

			// Calc edge of the curl.
			if (direction.y != 0) {
				// Find y where the curl line meets the page edge.
				float farY = (point.x - rightRect.left) * direction.x / direction.y + point.y;

				// If the edge y is outside the page, switch to horizontal curl.
				if( direction.y < 0 && farY < rightRect.top) {
					// The direction is replaced by one toward the page corner so the curl line
					// stays on the page.
					direction.x = point.y - rightRect.top;
					direction.y = rightRect.left - point.x;
				}
				else {
					if( direction.y > 0 && farY > rightRect.bottom) {
						direction.x = rightRect.bottom - point.y;
						direction.y = point.x - rightRect.left;
					}
				}
			}

		} else if(curlState == CURL_LEFT) {
			// Despite its name, rightRect here holds the left page rectangle, and every edge test
			// is mirrored.
			RectF rightRect = renderer.getPageRect(PageRect.LEFT);
			if (point.x <= rightRect.left) {
				flipView.update();
				this.requestRender();
				return;
			}
			if (point.x > rightRect.right) {
				point.x = rightRect.right;
			}

			// Calc edge of the curl.
			if (direction.y != 0) {
				// Find y where the curl line meets the page edge.
				float farY = (point.x - rightRect.right) * direction.x / direction.y + point.y;

				// If the edge y is outside the page, switch to horizontal curl.
				if( direction.y < 0 && farY < rightRect.top) {
					direction.x = rightRect.top - point.y;
					direction.y = point.x - rightRect.right;
				}
				else {
					if( direction.y > 0 && farY > rightRect.bottom) {
						direction.x = point.y - rightRect.bottom;
						direction.y = rightRect.right - point.x;
					}
				}
			}
		}
		
		// Normalize direction vector.
		double dist = Math.sqrt((direction.x * direction.x) + (direction.y * direction.y));
		// Normalising (3, 4) gives (0.6, 0.8). A zero-length direction cannot be normalised, so
		// the page is drawn flat.
		if (dist != 0.000) {
			direction.x /= dist;
			direction.y /= dist;
			
			// Curl
			flipView.curl(point, direction, radius);
		}
		else {
			flipView.update();
		}
		
		this.requestRender();
	}

	/**
	 * Touch position and pressure.
	 */
	public class TouchState {

		/**
		 * Holds the point in page coordinates after mapToPage, and either the fixed pressure 0.8
		 * or the event's pressure.
		 */
		public PointF point = new PointF();
		public float pressure;
	}

	/**
	 * Bitmap provider.
	 */
	public interface PageProvider {

		/**
		 * Get count of pages (leaves) shown with this provider.
		 * @return amount of pages page provider provides.
		 */
		int getMiddleIndex();

		/**
		 * Every bound in the view reads the count through this method, so overriding it changes
		 * all of them; by default it equals getMiddleIndex.
		 */
		default int getPageCount() {
			return getMiddleIndex();
		}

		/**
		 * Loads the texture of the page at the given index.
		 *
		 * @param texture texture page that provider fills
		 * @param width view width
		 * @param height view height
		 * @param index index of page
		 */
		public void drawPage(PageTexture texture, int width, int height, int index);

		/**
		 * The view always loads through this method, which by default draws the page.
		 */
		default void loadPage(PageTexture texture, int width, int height, int index) {
			drawPage(texture, width, height, index);
		}
		public Bitmap[] getFrontBitmaps();
		public Bitmap[] getBackBitmaps();

		/**
		 * By default the covers use the same bitmaps as getFrontBitmaps and getBackBitmaps.
		 */
		default Bitmap[] getFrontCoverBitmap() {
			return getFrontBitmaps();
		}

		default Bitmap[] getBackCoverBitmap() {
			return getBackBitmaps();
		}
	}
	
	
	/**
	 * Returns null while no provider is set.
	 */
	public Bitmap[] getFrontCoverBitmap(){
		if (pageProvider != null) {
			return pageProvider.getFrontCoverBitmap();
		}
		return null;
	}
	
	public Bitmap[] getBackCoverBitmap(){
		if (pageProvider != null) {
			return pageProvider.getBackCoverBitmap();
		}
		return null;
	}
	
	public void init(Context context) {
		// Init.
		setZOrderOnTop(true);
		// Asks for 8 bits per colour channel and alpha, a 16-bit depth buffer and no stencil. The
		// translucent holder format lets the clear colour's alpha show what is behind the surface.
		this.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		renderer = new PageRenderer(this, this);
		setRenderer(renderer);
		// Frames are drawn only after requestRender, which is why each state change above requests
		// one.
		setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
		
		// Touches reach onTouch through this listener, not through onTouchEvent.
		this.setOnTouchListener(this);
		
		leftView = new Page(10);
		rightView = new Page(10);
		flipView = new Page(10);
		curlPage = new PageMesh();
		leftPage = new PageMesh();
		rightPage = new PageMesh();
		
		// Only leftView is marked as left side at the start; the others get their side from
		// flipPage and updatePages.
		leftView.setLeftSide(true);
		rightView.setLeftSide(false);
	}

}
