/*
 * Renders an OpenGL ES page-flip scene for an AlbumView from two fixed meshes, frontPage and
 * backPage, plus the pages now curling, which are held either as PageMesh objects in curlPages or
 * as Page objects in pageViews depending on view.usesViews(). onSurfaceChanged turns the surface
 * size into world-space pageBounds. updateLayout then splits those bounds into left and right page
 * rectangles, sizes both fixed meshes and reports the page size in pixels to the listener. The
 * drag and angle methods turn a touch position or an angle into a horizontal offset on one fixed
 * mesh. The list mutators and onDrawFrame are synchronized on the renderer, so a list change waits
 * for any frame in progress.
 */
package app.curl;

import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.util.Log;

import app.graphics.Page;
import app.graphics.PageMesh;

import com.example.mywhaleai.view.AlbumView;

import java.util.Vector;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class CurlRenderer implements GLSurfaceView.Renderer {

    public AlbumView view;
    public PageListener listener;   // 绘制和尺寸变化的监听器接口
    public int viewWidth; // view width in pixels
    public int viewHeight; // view height in pixels
    // 页边距比例
    public RectF margins;
    public PageMesh frontPage; // 前页面
    public PageMesh backPage; // 后页面
    public RectF pageBounds;  // 在世界坐标中的显示页面边界
    public Vector<PageMesh> curlPages; // 以网格绘制的翻页页面
    /**
     * Left and right halves of the margin-reduced pageBounds, recomputed by updateLayout.
     */
    public RectF leftRect;
    public RectF rightRect;
    /**
     * The right page slightly enlarged; it is the vertex rectangle for both fixed meshes and the
     * width used by the drag math.
     */
    public RectF curlRect;
    public Vector<Page> pageViews;   // 以页面视图绘制的翻页页面

    // 页面监听器interface
    public interface PageListener {
        // 每帧绘制开始时调用
        public void onFrameStart();

        // Surface创建后调用
        public void onSurfaceReady();

        // 布局更新后回调页面的像素尺寸
        public void onSizeChanged(int width, int height);
    }

    // 用于构造的方法
    public CurlRenderer(PageListener pageListener, AlbumView curlView) {
        margins = new RectF();
        pageBounds = new RectF();
        listener = pageListener;
        pageViews = new Vector<Page>();
        curlPages = new Vector<PageMesh>();
        leftRect = new RectF();
        rightRect = new RectF();
        curlRect = new RectF();
        view = curlView;
        // set first and last page to be uniquely used for the effect
        frontPage = new PageMesh();
        backPage = new PageMesh();
    }

    // 1 返回左页区域，2 返回右页区域
    public RectF getPageRect(int i) {
        // Any value other than 1 or 2 yields null, so callers must check the result.
        if (i == 1) {
            return leftRect;
        } else if (i == 2) {
            return rightRect;
        }
        return null;
    }

    // remove curl pages' meshes
    public synchronized void removePage(PageMesh page) {
        // Vector.remove(Object) drops only the first match, so looping removes every duplicate
        // entry of the mesh.
        while (curlPages.remove(page)) {}
    }

    // add curl pages' meshes
    public synchronized void addPage(PageMesh page) {
        curlPages.add(page);
    }

    // 增加页面视图
    public synchronized void addView(Page pageView) {
        // Removing first keeps at most one entry per view, so each view is drawn once per frame.
        removeView(pageView);
        pageViews.add(pageView);
    }

    // 删除页面视图
    public synchronized void removeView(Page pageView) {
        while (pageViews.remove(pageView));
    }

    @Override
    public synchronized void onDrawFrame(GL10 gl) {
        listener.onFrameStart();

        // 绘制背景颜色
        gl.glClearColor(0f, 0f, 0f, 0f);
        // 重置渲染缓冲区
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

        // 修改ModelView矩阵
        gl.glLoadIdentity();
        // With the 20° vertical field of view set in onSurfaceChanged, the visible half-height at
        // distance 6 is 6 × tan(10°) ≈ 1.06, just over pageBounds' ±1, so the whole page area fits
        // on screen.
        gl.glTranslatef(0, 0, -6f);

        // 如果第一页或者最后一页缺少封面，只设置封面内容
        if (frontPage.isMissingCover() || backPage.isMissingCover()) {

                Log.i("curl", "first.isNotHaveCover():" + frontPage.isMissingCover() + "---------last.isNotHaveCover():" + backPage.isMissingCover());
                // While either cover reports missing, both fixed meshes get their bitmaps and
                // texture rectangles from the view and nothing is drawn; drawing happens only in
                // frames where neither mesh reports a missing cover.
                frontPage.setPageBitmaps(view.getFrontCoverBitmap());
                frontPage.setBackTexCoords(view.getFirstBackRect());
                frontPage.setFrontTexCoords(view.getFirstFrontRect());

                backPage.setPageBitmaps(view.getBackCoverBitmap());
                backPage.setFrontTexCoords(view.getLastFrontRect());
                backPage.setBackTexCoords(view.getLastBackRect());
        } else { // 封面齐全时按翻页状态决定绘制顺序

            // Depth testing is off, so whatever is drawn last covers the rest. Each branch orders
            // front, back and curling pages so the page that should be on top is drawn last; for
            // example, after the first page has flipped and the last one flips forward, the
            // curling pages go between the covers with backPage on top.
            if (!view.flippingFirst && view.firstFlipped) { // 第一页已翻完
                if(view.flippingSecond || view.secondFlipped){ // 最后一页在翻动
                    if(!view.flipBackward){//左边

                        Log.i("curl", "最后一页在左边");
                        drawFront(gl);
                        drawPages(gl);
                        drawBack(gl);

                    }else{
                        Log.i("curl", "最后一页在右边");
                        drawFront(gl);
                        drawBack(gl);
                        drawPages(gl);

                    }

                }else{ // 最后一页没翻
                    drawFront(gl);
                    drawBack(gl);
                    drawPages(gl);
                    Log.i("curl", "第一页翻完了,最后一页没翻");



                }

            }else{
                // Until the first page finishes flipping, backPage is drawn first, beneath
                // everything; frontPage goes last when flipping forward and before the curling
                // pages when flipping backward.
                if(!view.flipBackward){
                    Log.i("curl", "第一页在右边");

                    drawBack(gl);
                    drawPages(gl);
                    drawFront(gl);


                }else{
                    Log.i("curl", "第一页在左边");
                    drawBack(gl);
                    drawFront(gl);
                    drawPages(gl);


                }

            }

        }

    }


    // 画前方页
    public final void drawFront(GL10 gl) {
        frontPage.draw(gl);
    }
    // 画后方页
    public final void drawBack(GL10 gl) {
        backPage.draw(gl);
    }
    // 画翻动中的页面
    public final void drawPages(GL10 gl) {
        // Push and pop leave the modelview matrix unchanged for the cover meshes, whatever the
        // page draws do to it.
        gl.glPushMatrix();
        // 以页面视图绘制
        if(view.usesViews()){
            int n = pageViews.size();
            for (int i = 0; i < n; i++){
                Page view = pageViews.get(i);
               view.draw(gl);
            }
        }else{ // 以网格绘制
            int n = curlPages.size();
            for (int i = 0; i < n; i++) {
                PageMesh pageMesh = curlPages.get(i);
                pageMesh.draw(gl);
            }
        }

        gl.glPopMatrix();
    }


    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {

        gl.glClearColor(0f, 0f, 0f, 1f);
        gl.glShadeModel(GL10.GL_SMOOTH);
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
        gl.glHint(GL10.GL_LINE_SMOOTH_HINT, GL10.GL_NICEST);
        gl.glHint(GL10.GL_POLYGON_SMOOTH_HINT, GL10.GL_NICEST);
        gl.glEnable(GL10.GL_LINE_SMOOTH);
        // With depth test and culling off, overlapping pages show in painting order and both sides
        // of a turned page stay visible.
        gl.glDisable(GL10.GL_DEPTH_TEST); // Disable Depth Testing
        gl.glDisable(GL10.GL_CULL_FACE); // Disable Culling
        listener.onSurfaceReady();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        gl.glViewport(0, 0, width, height);

        viewWidth = width;
        viewHeight = height;
        // For example, 1080×720 gives an aspect of 1.5, so pageBounds spans x from −1.5 to 1.5 and
        // y from 1 to −1.
        float aspect = (float) width / height;

        pageBounds.top = 1.0f;
        pageBounds.bottom = -1.0f;
        pageBounds.left = -aspect;
        pageBounds.right = aspect;
        // updateLayout uses only the sizes and the listener, not GL, so it can run before the
        // projection is set up.
        updateLayout();

        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        GLU.gluPerspective(gl, 20.0f, aspect, 0.1f, 10.0f);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
    }

    /**
     * Updates layout with new margins and view size. Margins define empty space
     * around page. Left and Right Page rectangles (bounds) are then calculated
     * according to the layout.
     */
    public final void updateLayout() {
        // Before the first onSurfaceChanged, pageBounds is empty, so the method returns without
        // touching the rectangles or calling the listener.
        if (pageBounds.width() == 0f || pageBounds.height() == 0f) {
            return;
        }

        // pageBounds has top 1 and bottom −1, so height() is negative (−2). Adding height ×
        // margins.top lowers the top edge and subtracting height × margins.bottom raises the
        // bottom, so the vertical margins shrink the rectangle just as the horizontal ones do.
        rightRect.set(pageBounds);
        rightRect.left += pageBounds.width() * margins.left;
        rightRect.right -= pageBounds.width() * margins.right;
        rightRect.top += pageBounds.height() * margins.top;
        rightRect.bottom -= pageBounds.height() * margins.bottom;

        // The margin rectangle is split at its horizontal midpoint, and both halves share that
        // edge.
        leftRect.set(rightRect);
        leftRect.right = (leftRect.right + leftRect.left) / 2;
        rightRect.left = leftRect.right;

        curlRect.set(rightRect);
        // curlRect extends the right page by 0.035 to the right, 0.015 up and 0.1 down, in world
        // units.
        curlRect.right += 0.035f;
        curlRect.top += 0.015f;
        curlRect.bottom -= 0.100f;

        frontPage.setVertices(curlRect);
        backPage.setVertices(curlRect);

        // Example at 1000×500 with zero margins: pageBounds is 4 by −2 and rightRect is 2 by −2,
        // so bitmapW = 1000×2/4 = 500 and bitmapH = 500×(−2)/(−2) = 500; the negative heights
        // cancel.
        int bitmapW = (int) (viewWidth * rightRect.width() / pageBounds.width());
        int bitmapH = (int) (viewHeight * rightRect.height() / pageBounds.height());

        listener.onSizeChanged(bitmapW, bitmapH);
    }

    // 在触摸事件中拖拽后页
    public void dragBack(PointF t) {
        // Touch x as a fraction of curlRect's width is taken as the cosine of the turn angle. At
        // half the width, acos(0.5) = 60°, which is negated to −60 and passed through clampAngle;
        // x outside −width..width makes acos return NaN.
        float degree = (float)(Math.acos(t.x / curlRect.width()) * 180 / Math.PI);
        degree = backPage.clampAngle(0.0f - degree);

            // offset = curlRect.left × (1 − cos angle); at −60° this is curlRect.left × 0.5, and
            // at 0° it is 0.
            double ax = curlRect.left * (1-Math.cos(degree*Math.PI/180));

        backPage.setOffset((float)(ax));

    }

    // 设置后页拖拽的角度
    public void setBackAngle(float angle){
        // Same offset formula as dragBack, taking an angle already given in degrees.
        double ax = curlRect.left * (1-Math.cos(angle*Math.PI/180));
        backPage.clampAngle(angle);
        backPage.setOffset((float)(ax));
    }

    // 在触摸事件中拖拽前页
    public void dragFront(PointF t) {

       // Same angle and offset computation as dragBack, applied to frontPage.
       float degree = (float)(Math.acos(t.x / curlRect.width()) * 180 / Math.PI);

       degree = frontPage.clampAngle(0.0f - degree);

        double ax = curlRect.left * (1-Math.cos(degree*Math.PI/180));


        frontPage.setOffset((float)(ax));

    }

    // 设置前页拖拽的角度
    public void setFrontAngle(float angle){
        double ax = curlRect.left * (1-Math.cos(angle*Math.PI/180));
        frontPage.clampAngle(angle);
        frontPage.setOffset((float)(ax));
    }

    /**
     * Maps point in screen coordinates into the page bounds
     * @param point in screen coordinates
     */
    public void mapToPage(PointF point) {
        // x maps 0..viewWidth linearly onto pageBounds.left..right. Because pageBounds.height() is
        // negative, y becomes top + y × height / viewHeight, so screen y 0 maps to 1 and
        // viewHeight maps to −1; for example, y = viewHeight/2 gives 0.
        point.x = pageBounds.left + ((point.x * pageBounds.width()) / viewWidth);
        point.y = pageBounds.top - ( (-point.y * pageBounds.height()) / viewHeight);
    }

    // 空实现
    public void onPageChanged(int page) {

    }
}
