package app.graphics;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A page that can be curled: a grid mesh over its rect (y grows upward) that lies flat after
 * update() and is rolled around a cylinder by curl(). Both faces are textured from the page's
 * PageTexture: side 1 (the front image) faces the viewer on a right-hand page, side 2 (the back
 * image) on a left-hand one, so a turned page shows its back.
 */
public class Page {

    /**
     * Grid size: columns and rows of cells.
     */
    public int columns;
    public int rows;

    public RectF rect = new RectF();
    public boolean leftSide;
    public PageTexture texture = new PageTexture();

    /**
     * x, y, z of each grid vertex, and its place in the page (0..1 from left, 0..1 from top).
     */
    public float[] positions;
    public float[] gridU;
    public float[] gridV;

    public FloatBuffer vertexBuffer;
    public FloatBuffer visibleTexCoords;
    public FloatBuffer hiddenTexCoords;
    public ShortBuffer indices;
    public int indexCount;

    /**
     * GL texture names for sides 1 and 2 (null until uploaded, and again after reset), and the
     * share of each power-of-two texture its image covers.
     */
    public int[] textureIds;
    public RectF[] texRects = {new RectF(), new RectF()};

    public Page(int maxCurlSplits) {
        columns = Math.max(1, maxCurlSplits * 2);
        rows = Math.max(1, maxCurlSplits);
        int count = (columns + 1) * (rows + 1);
        positions = new float[count * 3];
        gridU = new float[count];
        gridV = new float[count];
        for (int r = 0; r <= rows; r++) {
            for (int c = 0; c <= columns; c++) {
                gridU[r * (columns + 1) + c] = (float) c / columns;
                gridV[r * (columns + 1) + c] = (float) r / rows;
            }
        }
        vertexBuffer = ByteBuffer.allocateDirect(count * 3 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        visibleTexCoords = ByteBuffer.allocateDirect(count * 2 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        hiddenTexCoords = ByteBuffer.allocateDirect(count * 2 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        indexCount = columns * rows * 6;
        indices = ByteBuffer.allocateDirect(indexCount * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
        // Two triangles a cell, counter-clockwise seen from the viewer (+z) while the page is flat
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < columns; c++) {
                short bottomLeft = (short) (r * (columns + 1) + c);
                short topLeft = (short) (bottomLeft + columns + 1);
                indices.put(bottomLeft).put((short) (bottomLeft + 1)).put(topLeft);
                indices.put((short) (bottomLeft + 1)).put((short) (topLeft + 1)).put(topLeft);
            }
        }
        ((Buffer) indices).position(0);
    }

    public PageTexture getTexture() {
        return texture;
    }

    public synchronized void setLeftSide(boolean leftSide) {
        this.leftSide = leftSide;
    }

    public synchronized void setRect(RectF r) {
        rect.set(r);
    }

    /**
     * Lays the page flat over its rect. Grid row 0 is the bottom edge.
     */
    public synchronized void update() {
        for (int i = 0; i < gridU.length; i++) {
            positions[i * 3] = rect.left + rect.width() * gridU[i];
            positions[i * 3 + 1] = rect.bottom + (rect.top - rect.bottom) * gridV[i];
            positions[i * 3 + 2] = 0;
        }
    }

    /**
     * Rolls the page around a cylinder of the given radius lying on it, its axis through point and
     * across direction (a unit vector, the way the curl moves). The part ahead of the axis stays
     * flat; the part behind it wraps over the cylinder and lies face down on top beyond it.
     */
    public synchronized void curl(PointF point, PointF direction, double radius) {
        update();
        double halfRound = Math.PI * radius;
        for (int i = 0; i < gridU.length; i++) {
            float x = positions[i * 3];
            float y = positions[i * 3 + 1];
            // Distance behind the axis, and the foot of the vertex on the axis
            double behind = -((x - point.x) * direction.x + (y - point.y) * direction.y);
            if (behind <= 0) {
                continue;
            }
            double footX = x + direction.x * behind;
            double footY = y + direction.y * behind;
            double along;
            double z;
            if (behind < halfRound) {
                double angle = behind / radius;
                along = -radius * Math.sin(angle);
                z = radius * (1 - Math.cos(angle));
            } else {
                along = behind - halfRound;
                z = 2 * radius;
            }
            positions[i * 3] = (float) (footX + direction.x * along);
            positions[i * 3 + 1] = (float) (footY + direction.y * along);
            positions[i * 3 + 2] = (float) z;
        }
    }

    /**
     * Forgets the GL textures (after a new surface); the next draw uploads the images again.
     */
    public synchronized void reset() {
        textureIds = null;
    }

    public synchronized void draw(GL10 gl) {
        if (textureIds == null || texture.isDirty()) {
            loadTextures(gl);
        }
        // The viewer sees side 1 of a right-hand page, side 2 of a left-hand one; the hidden face
        // is mapped mirrored, so it reads the right way round once the page is turned.
        int visible = leftSide ? 1 : 0;
        fillBuffers(texRects[visible], texRects[1 - visible]);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glEnable(GL10.GL_CULL_FACE);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);

        gl.glCullFace(GL10.GL_BACK);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[visible]);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, visibleTexCoords);
        gl.glDrawElements(GL10.GL_TRIANGLES, indexCount, GL10.GL_UNSIGNED_SHORT, indices);

        gl.glCullFace(GL10.GL_FRONT);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[1 - visible]);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, hiddenTexCoords);
        gl.glDrawElements(GL10.GL_TRIANGLES, indexCount, GL10.GL_UNSIGNED_SHORT, indices);

        gl.glDisable(GL10.GL_TEXTURE_2D);
        gl.glDisable(GL10.GL_BLEND);
        gl.glDisable(GL10.GL_CULL_FACE);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
    }

    /**
     * Uploads both sides as power-of-two textures (index 0 side 1, index 1 side 2).
     */
    public final void loadTextures(GL10 gl) {
        if (textureIds == null) {
            textureIds = new int[2];
            gl.glGenTextures(2, textureIds, 0);
        }
        for (int i = 0; i < 2; i++) {
            Bitmap bitmap = texture.getTexture(texRects[i], i + 1);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[i]);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
            bitmap.recycle();
        }
        texture.dirty = false;
    }

    /**
     * Texture rows start at the image's top, so v runs from the top edge (0) down.
     */
    public final void fillBuffers(RectF visibleRect, RectF hiddenRect) {
        ((Buffer) vertexBuffer).position(0);
        vertexBuffer.put(positions);
        ((Buffer) vertexBuffer).position(0);
        ((Buffer) visibleTexCoords).position(0);
        ((Buffer) hiddenTexCoords).position(0);
        for (int i = 0; i < gridU.length; i++) {
            visibleTexCoords.put(gridU[i] * visibleRect.right).put((1 - gridV[i]) * visibleRect.bottom);
            hiddenTexCoords.put((1 - gridU[i]) * hiddenRect.right).put((1 - gridV[i]) * hiddenRect.bottom);
        }
        ((Buffer) visibleTexCoords).position(0);
        ((Buffer) hiddenTexCoords).position(0);
    }
}
