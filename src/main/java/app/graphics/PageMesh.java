/*
 * Draws one flat page as a four-vertex triangle strip in OpenGL ES 1.x, with one bitmap on the
 * front and another on the back. Callers fill the vertex and texture-coordinate buffers through
 * the setters, supply the two bitmaps, and set a Y-axis angle and an X offset. draw then
 * translates and rotates, uploads both textures, and draws the strip twice with opposite face
 * culling, so only the side facing the viewer shows.
 */
package app.graphics;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.opengl.GLUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * OpenGl mesh representing the page in 3D.
 */
public class PageMesh {

	/**
	 * Y rotation angle.
	 */
	public float angle = 0;

	/**
	 * Added along X after the rotation has been applied to the vertices; PageRenderer picks it so
	 * one page edge stays in place while turning.
	 */
	public float offset = 0;
	
	
	/**
	 * Front page coordinates.
	 */
	public FloatBuffer frontTexCoords;

	/**
	 * Back page coordinates.
	 */
	public FloatBuffer backTexCoords;

	/**
	 * Bitmaps of the pages
	 */
	public Bitmap pageBitmaps[];

	/**
	 * Vertex buffer.
	 */
	public FloatBuffer vertices;

	/**
	 * Texture IDs.
	 */
	public int textureIds[];

	/**
	 * Constructor.
	 */
	public PageMesh() {
		// 4*2*2*4 bytes leaves room for 16 floats; each setter writes 8 (four x,y pairs) from
		// position 0 and rewinds.
		vertices = ByteBuffer.allocateDirect(4 * 2 * 2 * 4)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		((Buffer) vertices).position(0);
		frontTexCoords = ByteBuffer.allocateDirect(4 * 2 * 2 * 4)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		((Buffer) frontTexCoords).position(0);
		backTexCoords = ByteBuffer.allocateDirect(4 * 2 * 2 * 4)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		((Buffer) backTexCoords).position(0);
	}

	
	public void draw(GL10 gl) {
		gl.glPushMatrix();
		// Enables needed OpenGl capabilities.
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnable(GL10.GL_BLEND);
		gl.glEnable(GL10.GL_CULL_FACE);
		// Depth writes are off, so overlap between meshes depends only on the order in which they
		// are drawn.
		gl.glDepthMask(false);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

		// Draws the triangle strip.
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertices);

		  
		// A vertex at x rotated by angle lands at x·cos(angle), and this translation then moves it
		// by offset.
		gl.glTranslatef(this.offset, 0, 0);
		gl.glRotatef(this.angle, 0, 1, 0);

		// Loads and sets up the textures.
		loadTextures(gl);
		
		// The strip is counter-clockwise seen from the front, so culling back faces shows the
		// front while it faces the viewer; past 90 degrees it is culled, and the next pass,
		// culling front faces, shows the back instead.
		gl.glCullFace(GL10.GL_BACK);
		drawFront(gl);
		
		gl.glCullFace(GL10.GL_FRONT);
		drawBack(gl);

		// Restores OpenGl capabilities.
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glDisable(GL10.GL_BLEND);
		gl.glDisable(GL10.GL_CULL_FACE);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glPopMatrix();
	}

	public final void drawBack(GL10 gl) {
		// Draws the back.
		if (textureIds != null)
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[1]);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, backTexCoords);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	}

	public final void drawFront(GL10 gl) {

		// Draws the front.
		if (textureIds != null)
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[0]);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, frontTexCoords);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	}

	/**
	 * Stays true until setPageBitmaps receives a non-null array; PageRenderer checks it each frame
	 * to load the covers.
	 */
	public boolean isMissingCover() {
		return pageBitmaps == null;
	}
	/**
	 * Loads textures.
	 */
	public final void loadTextures(GL10 gl) {
		// Texture names are generated once and reused; index 0 holds the front bitmap and index 1
		// the back.
		if (textureIds == null) {
			textureIds = new int[2];
			gl.glGenTextures(2, textureIds, 0);
		}
		// Setups bitmap scaling.
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
		// Loadss bitmap in textures.
		for (int i = 0; i < 2; i++) {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[i]);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
					GL10.GL_NEAREST);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
					GL10.GL_NEAREST);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S,
					GL10.GL_CLAMP_TO_EDGE);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T,
					GL10.GL_CLAMP_TO_EDGE);
			
				// Bitmaps are uploaded again on every draw; with fewer than two, the textures keep
				// whatever data they last received.
				if (pageBitmaps != null && pageBitmaps.length >= 2) {
					GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, pageBitmaps[i], 0);
				}
		}
	}

	/**
	 * Sets the back texture coordinates.
	 */
	public void setBackTexCoords(RectF rect) {
		float x1 = rect.left;
		float y1 = rect.top;
		float x2 = rect.right;
		float y2 = rect.bottom;
		// x is written right before left, the reverse of the front, which mirrors the image so it
		// reads correctly when the page is seen from behind.
		backTexCoords.put(x2);
		backTexCoords.put(y2);
		backTexCoords.put(x1);
		backTexCoords.put(y2);
		backTexCoords.put(x2);
		backTexCoords.put(y1);
		backTexCoords.put(x1);
		backTexCoords.put(y1);
		((Buffer) backTexCoords).position(0);
	}
	/**
	 * Expects [left, top, right, bottom] in texture space, the same order as the RectF fields.
	 */
	public void setBackTexCoords(float []back) {
		float x1 = back[0];
		float y1 = back[1];
		float x2 = back[2];
		float y2 = back[3];
		backTexCoords.put(x2);
		backTexCoords.put(y2);
		backTexCoords.put(x1);
		backTexCoords.put(y2);
		backTexCoords.put(x2);
		backTexCoords.put(y1);
		backTexCoords.put(x1);
		backTexCoords.put(y1);
		((Buffer) backTexCoords).position(0);
	}
	
	

	public void setPageBitmaps(Bitmap[] bitmaps) {
		if(bitmaps != null) {
		this.pageBitmaps = new Bitmap[2];
		// A null array is ignored and the previous bitmaps are kept; the array itself is stored,
		// so later changes to its elements appear on the next draw.
		this.pageBitmaps = bitmaps;
		}
	}
	/**
	 * Sets the front texture coordinates.
	 */
	public void setFrontTexCoords(RectF rect) {
		float x1 = rect.left;
		float y1 = rect.top;
		float x2 = rect.right;
		float y2 = rect.bottom;
		frontTexCoords.put(x1);
		frontTexCoords.put(y2);
		frontTexCoords.put(x2);
		frontTexCoords.put(y2);
		frontTexCoords.put(x1);
		frontTexCoords.put(y1);
		frontTexCoords.put(x2);
		frontTexCoords.put(y1);
		((Buffer) frontTexCoords).position(0);
	}
    public void setFrontTexCoords(float[]front) {
    	float x1 = front[0];
		float y1 = front[1];
		float x2 = front[2];
		float y2 = front[3];
		frontTexCoords.put(x1);
		frontTexCoords.put(y2);
		frontTexCoords.put(x2);
		frontTexCoords.put(y2);
		frontTexCoords.put(x1);
		frontTexCoords.put(y1);
		frontTexCoords.put(x2);
		frontTexCoords.put(y1);
		((Buffer) frontTexCoords).position(0);
	}

	/**
	 * Sets the vertices.
	 */
	public void setVertices(RectF rect) {
		// Bottom-left, bottom-right, top-left, top-right form the strip; both texture-coordinate
		// setters follow the same corner order.
		vertices.put(rect.left);
		vertices.put(rect.bottom);
		vertices.put(rect.right);
		vertices.put(rect.bottom);
		vertices.put(rect.left);
		vertices.put(rect.top);
		vertices.put(rect.right);
		vertices.put(rect.top);
		((Buffer) vertices).position(0);
	}
	// Sets the angle unless it is NaN and returns the current angle.
	public float clampAngle(float angle) {
		// NaN arrives from PageRenderer's acos when the touch x lies outside plus or minus the
		// page width; the mesh then keeps its previous angle.
		if(Float.isNaN(angle)) 
		return this.angle;
		if(angle < -180f) {
			this.angle = -180f;
		}else if(angle > 0f) {
			this.angle = 0f;
		}
		this.angle = angle;
		return this.angle;
	}
	public void setOffset(float offset) {
		   this.offset = offset;
	}


}
