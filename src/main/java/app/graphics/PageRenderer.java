/*
 * Renders the album on a GLSurfaceView: two cover meshes plus either a list of Page objects or a
 * list of PageMesh objects, chosen per frame by the album view. onSurfaceChanged sets a frustum
 * from the aspect ratio and calls updateLayout, which splits it into left and right page rects,
 * sizes both covers to the right page and reports the page size in pixels to the listener. Touch
 * points are mapped into the frustum and turned into cover angles with a matching X offset.
 * onDrawFrame loads cover bitmaps until both exist, then picks a drawing order from the album
 * view's flip flags; synchronized methods share the renderer's lock with onDrawFrame.
 */
package app.graphics;

import static java.lang.Math.PI;
import static java.lang.Math.acos;
import static java.lang.Math.cos;

import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.util.Log;

import com.example.mywhaleai.view.AlbumView;

import java.util.Vector;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class PageRenderer implements GLSurfaceView.Renderer {

    /**
     * Surface size in pixels, set in onSurfaceChanged and used to convert between pixels and
     * frustum units.
     */
    public int viewHeight;
    public int viewWidth;
    public AlbumView albumView;
    /**
     * The two covers, drawn above or below the page list depending on the flip state.
     */
    public PageMesh firstMesh, lastMesh;

    /**
     * Event listener.
     */
    public interface Listener {
        void onSizeChanged(int width, int height);
        void onSurfaceReady();
        void onFrameStart();
    }
   
    /**
     *  Opengl view dimensions.
     */
    public RectF frustum = new RectF();
 
    /**
     * Components of the view for the left and right pages.
     */
    public RectF leftRect;
    public RectF rightRect;
    /**
     * The right page rect widened by 0.035 to the right, 0.015 above and 0.100 below; both covers
     * take their vertices from it.
     */
    public RectF pageBounds;
 
    /**
     * Renderer listener.
     */
    public Listener listener;

    /**
     * Colour each frame is cleared with (red, green, blue, alpha).
     */
    public float[] clearColor = {0, 0, 0, 0};
  
    /**
     * Page margins.
     */
    public RectF margins = new RectF();
  
    /**
     * Page meshes.
     */
    public Vector<PageMesh> meshes;

    /**
     * Pages.
     */
    public Vector<Page> pages;
    
    /**
     * Constructor.
     */
    public PageRenderer(Listener listener, AlbumView albumView) {
        this.listener = listener;
        pages = new Vector<Page>();
        meshes = new Vector<PageMesh>();
        leftRect = new RectF();
        rightRect = new RectF();
        pageBounds = new RectF();
        this.albumView = albumView;
        firstMesh = new PageMesh();
        lastMesh = new PageMesh();
    }
  
    /**
     * Adds a page.
     */
    synchronized public void addPage(Page page) {
        // Removing first keeps each page in the list at most once, so adding it again moves it to
        // the end, where it is drawn last.
        removePage(page);
        pages.add(page);
    }
  
    /**
     * Adds a mesh.
     */
    synchronized public void addMesh(PageMesh mesh) {
        meshes.add(mesh);
    }
  
    public final void drawFirstMesh(GL10 gl) {
    	firstMesh.draw(gl);
    }
    
    public final void drawPages(GL10 gl) {
    	// usesViews picks which list is drawn; the other list is kept but skipped for this frame.
    	if(albumView.usesViews()) {
    		for (int i = 0; i < pages.size(); i++) {
    			pages.get(i).draw(gl);
    		}
    	}else {
    		 for (int i = 0; i < meshes.size(); i++) {
    			 meshes.get(i).draw(gl);
    		 }
    	 }
    }
    public final void drawLastMesh(GL10 gl) {
    	lastMesh.draw(gl);
    }
    
    /**
     * @param side 1 for the left page, 2 for the right page
     * @return the corresponding recat.
     */
    public RectF getPageRect(int side) {
        switch (side) {
        case 1:
            return leftRect;
        case 2:
            return rightRect;
        default:
            return null;
        }
    }
 
    /**
     * Sets the number of pages.
     */
    public void setPageCount(int nb) {
    }
 
    /**
     * Removes a page.
     */
    synchronized public void removePage(Page page) {
        while (pages.remove(page));
    }
  
    /**
     * Removes a mesh.
     */
    synchronized public void removeMesh(PageMesh mesh) {
        while (meshes.remove(mesh));
    }
  
  
    /**
     * Sets the angle and offset of the first mesh.
     */
    public void setFirstAngle(float angle) {
    	// Offset = left·(1 − cos angle) keeps the edge at x = left fixed: rotation moves it to
    	// left·cos, and the offset brings it back to left. For angle −90, a = 1 and the offset
    	// equals left; with zero margins left is 0 and the offset stays 0.
    	double a = 1-cos(PI*angle/180.0);
        firstMesh.clampAngle(angle);
        firstMesh.setOffset((float)(pageBounds.left*a));
    }

    public void setLastAngle(float angle) {
    	double a = 1-cos(PI*angle/180.0);
    	lastMesh.clampAngle(angle);
    	lastMesh.setOffset((float)(pageBounds.left*a));
    }
   
    public void updateFirstAngle(PointF p) {
    	 // Angle from the horizontal position relative to the page width.
    	 double radians = acos(p.x / pageBounds.width());
    	 float angle = (float) ((radians * 180.0) / PI);
    	 // Negated so the angle runs from 0 at p.x = width down to −180 at p.x = −width; p.x =
    	 // width/2 gives acos(0.5) = 60 degrees, stored as −60.
    	 angle = firstMesh.clampAngle(0-angle);
    	 double a = 1-cos(PI*angle/180.0);
    	 // Uses the returned, stored angle, so a NaN from acos applies the old offset again.
    	 firstMesh.setOffset((float)(pageBounds.left*a));
    }
    public void updateLastAngle(PointF p) {
   	     // Angle from the horizontal position relative to the page width.
   	     double radians = acos(p.x / pageBounds.width());
   	     float angle = (float) ((radians * 180.0) / PI);
   	     // Same angle mapping and offset rule as updateFirstAngle, applied to the last cover.
   	     angle = lastMesh.clampAngle(0-angle);
   	     double a = 1-cos(PI*angle/180.0);
   	     lastMesh.setOffset((float)(pageBounds.left*a));
   }
    
    /**
     * Sets page margins.
     */
    synchronized public void setMargins(float left, float top, float right, float bottom) {
            margins.left = left;
            margins.top = top;
            margins.right = right;
            margins.bottom = bottom;
            // Margins are fractions of the frustum width and height; the page rects and cover
            // vertices are recomputed at once.
            updateLayout();
    }
  
    /**
     * Converts screen coordinates to page coordinates.
     */
    public void toPageCoords(PointF p) {
        RectF frustum = this.frustum;
        // Maps pixel x from 0..viewWidth to left..right; with ratio 2, x = viewWidth/2 gives 0.
        p.x = frustum.left + frustum.width() * p.x / viewWidth;
        // RectF.height() is bottom − top = −2 here, so y = 1 − 2·py/viewHeight: pixel row 0 maps
        // to 1 and row viewHeight to −1, flipping the y axis.
        p.y = frustum.top - (-frustum.height()) * p.y / viewHeight;
    }
    
    @Override
    synchronized public void onDrawFrame(GL10 gl) {
        listener.onFrameStart();
        // Initializes view.
        gl.glClearColor(clearColor[0], clearColor[1], clearColor[2], clearColor[3]);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        gl.glLoadIdentity();
        // Moves the scene 6 units into the screen, between the 0.1 and 10 clip planes.
        gl.glTranslatef(0f, 0f, -6f);
        // Draws the meshes.
        if(firstMesh.isMissingCover() || lastMesh.isMissingCover()) {
        	// While either cover lacks bitmaps, this frame only loads bitmaps and texture rects
        	// from the album view and draws nothing after the clear.
        	Log.i("PageRenderer","first.isNotHaveCover():"+firstMesh.isMissingCover()+"---------last.isNotHaveCover():"+lastMesh.isMissingCover());
        	this.firstMesh.setPageBitmaps(this.albumView.getFrontCoverBitmap());
            this.firstMesh.setBackTexCoords(this.albumView.getFirstBackRect());
            this.firstMesh.setFrontTexCoords(this.albumView.getFirstFrontRect());
            this.lastMesh.setPageBitmaps(this.albumView.getBackCoverBitmap());
            this.lastMesh.setFrontTexCoords(this.albumView.getLastFrontRect());
            this.lastMesh.setBackTexCoords(this.albumView.getLastBackRect());
        }else if(albumView.flippingFirst || !albumView.firstFlipped) {
					// Depth testing is off, so whatever is drawn last covers the rest; these
					// branches only choose that order. The first cover is drawn above the pages
					// when flipBackward is false and below them otherwise.
					if(!albumView.flipBackward) {
						Log.i("PageRenderer", "第一页在右边");
						drawLastMesh(gl);
					    drawPages(gl);
						drawFirstMesh(gl);
					}else {
						Log.i("PageRenderer", "第一页在左边");
						drawLastMesh(gl);
						drawFirstMesh(gl);
					    drawPages(gl);
					}
		}else{
			// First cover done and last one untouched: both covers go under the pages.
			if(!albumView.flippingSecond && !albumView.secondFlipped) {
				    drawFirstMesh(gl);
				    drawLastMesh(gl);
			        drawPages(gl);
			        Log.i("PageRenderer","第一页翻完了,最后一页没翻");
			 }else {
		 			// While or after the last cover turns, it is drawn on top unless flipBackward
		 			// is set.
		 			if(!albumView.flipBackward) {
		 				Log.i("PageRenderer", "最后一页在左边");
		 			    drawFirstMesh(gl);
		 			    drawPages(gl);
		 			    drawLastMesh(gl);  
		 		    }else{
		 			 	Log.i("PageRenderer", "最后一页在右边");
		 			 	drawFirstMesh(gl);
		 			 	drawLastMesh(gl);
		 			    drawPages(gl);
		 		    }
			}
		}
    }
  
    /**
     * Called when the view has changed size.
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int w, int h) {
        gl.glViewport(0, 0, w, h);
        viewWidth = w;
        viewHeight = h;
        // A 1000×500 surface gives ratio 2, so the frustum spans −2..2 across and 1..−1 down.
        float ratio = (float) w / h;
        // Matrices.
        frustum.top = 1;
        frustum.bottom = -1;
        frustum.left = -ratio;
        frustum.right = ratio;
        // updateLayout needs the frustum set above; it returns early while its width or height is
        // zero.
        updateLayout();
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        // 20-degree vertical field of view, near plane 0.1, far plane 10.
        GLU.gluPerspective(gl, 20, ratio, 0.1f, 10f);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
    }
 
    /**
     * Called by the system librairie when the surface has been created.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        gl.glClearColor(0, 0, 0, 1);
        gl.glShadeModel(GL10.GL_SMOOTH);
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
        gl.glHint(GL10.GL_LINE_SMOOTH_HINT, GL10.GL_NICEST);
        gl.glHint(GL10.GL_POLYGON_SMOOTH_HINT, GL10.GL_NICEST);
        gl.glEnable(GL10.GL_LINE_SMOOTH);
        // Depth testing stays off, so overlap is decided only by draw order in onDrawFrame.
        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glDisable(GL10.GL_CULL_FACE);
        this.listener.onSurfaceReady();
    }
 
    /**
     * Update page layout.
     */
    public final void updateLayout() {
        // Before the first onSurfaceChanged the frustum is empty, so margins set earlier take
        // effect only once the surface size is known.
        if ((frustum.width() == 0) || (frustum.height() == 0)) return;
        // Sets pages bound.
        rightRect.set(frustum);
        rightRect.left += frustum.width() * margins.left;
        rightRect.right -= frustum.width() * margins.right;
        // frustum.height() is negative, so adding it times margins.top lowers the top edge and
        // subtracting it times margins.bottom raises the bottom edge.
        rightRect.top += frustum.height() * margins.top;
        rightRect.bottom -= frustum.height() * margins.bottom;
        // Splits into left and right pages.
        leftRect.set(rightRect);
        // The left page ends at the midpoint and the right page starts there, so the two share an
        // edge.
        leftRect.right = (leftRect.right + leftRect.left)/2;
        rightRect.left = leftRect.right;
        // Sets the mesh bounds.
        pageBounds.set(rightRect);
        pageBounds.right += 0.035f;
        pageBounds.top += 0.015f;
        pageBounds.bottom -= 0.100f;
        // Both covers share these vertices; only their angle and offset make them differ on
        // screen.
        firstMesh.setVertices(pageBounds);
        lastMesh.setVertices(pageBounds);
        // Tell the listener.
        int viewPageWidth = (int)(rightRect.width() * viewWidth / frustum.width());
        int viewPageHeight = (int)(rightRect.height() * viewHeight / frustum.height());
        // Called on every layout, including each margin change.
        this.listener.onSizeChanged(viewPageWidth, viewPageHeight);
    }

    /*
     * The names AlbumView calls these by: meshes go in with addPage/removePage(PageMesh), curl
     * pages with addView/removeView(Page).
     */
    public void addPage(PageMesh mesh) { addMesh(mesh); }

    public void removePage(PageMesh mesh) { removeMesh(mesh); }

    public void addView(Page page) { addPage(page); }

    public void removeView(Page page) { removePage(page); }

    /**
     * These aliases forward to the methods above, so both names share the same behaviour and
     * locking.
     */
    public void setFrontAngle(float angle) { setFirstAngle(angle); }

    public void setBackAngle(float angle) { setLastAngle(angle); }

    public void dragFront(PointF p) { updateFirstAngle(p); }

    public void dragBack(PointF p) { updateLastAngle(p); }

    public void mapToPage(PointF p) { toPageCoords(p); }
}
