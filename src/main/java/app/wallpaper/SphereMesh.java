/*
 * Builds a UV sphere once, in the constructor, into direct native-order buffers, and draws it with
 * glDrawElements under the caller's matrix, which draw saves and restores. Vertices form a
 * (STACKS+1) by (SLICES+1) grid, and the seam column and pole rows are duplicated so each vertex
 * keeps its own texture coordinate.
 */
package app.wallpaper;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import util.BitmapLoader;

import javax.microedition.khronos.opengles.GL10;

/**
 * A textured, lit sphere of the given radius, built from latitude/longitude bands. The texture is
 * an equirectangular map; rotationX and rotationY (degrees) turn the sphere before it is drawn.
 */
public final class SphereMesh {
    /**
     * 32 stacks and 64 slices give 33 × 65 = 2145 vertices; the highest index is 2144, well within
     * the short indices used below.
     */
    private static final int STACKS = 32;
    private static final int SLICES = 64;

    public int textureId;
    public final float radius;
    public float rotationX = 0.0f;
    public float rotationY = 0.0f;
    private final FloatBuffer vertexBuffer;
    private final FloatBuffer normalBuffer;
    private final FloatBuffer texCoordBuffer;
    private final ShortBuffer indexBuffer;
    private final int indexCount;

    public SphereMesh(int textureId, float radius) {
        this.textureId = textureId;
        this.radius = radius;
        int count = (STACKS + 1) * (SLICES + 1);
        float[] vertices = new float[count * 3];
        float[] normals = new float[count * 3];
        float[] texCoords = new float[count * 2];
        int v = 0;
        int t = 0;
        for (int i = 0; i <= STACKS; i++) {
            // phi runs from 0 at the top pole (y = +radius) to pi at the bottom.
            double phi = Math.PI * i / STACKS;
            for (int j = 0; j <= SLICES; j++) {
                // theta runs once round the y axis, so j = SLICES lands on the same position as j
                // = 0 but with u = 1.
                double theta = 2.0 * Math.PI * j / SLICES;
                // The normal is a unit vector, so the vertex is just the normal scaled by radius.
                float nx = (float) (Math.sin(phi) * Math.sin(theta));
                float ny = (float) Math.cos(phi);
                float nz = (float) (Math.sin(phi) * Math.cos(theta));
                normals[v] = nx;
                normals[v + 1] = ny;
                normals[v + 2] = nz;
                vertices[v++] = nx * radius;
                vertices[v++] = ny * radius;
                vertices[v++] = nz * radius;
                // u follows longitude and v latitude, so the top row i = 0 takes v = 0, matching
                // bitmap rows that run top down.
                texCoords[t++] = (float) j / SLICES;
                texCoords[t++] = (float) i / STACKS;
            }
        }
        // Two triangles per grid cell: 32 × 64 × 6 = 12288 indices.
        short[] indices = new short[STACKS * SLICES * 6];
        int n = 0;
        for (int i = 0; i < STACKS; i++) {
            for (int j = 0; j < SLICES; j++) {
                // Counter-clockwise seen from outside, so back-face culling hides the far side.
                short a = (short) (i * (SLICES + 1) + j);
                // b is the same column one stack further down, so the cell's corners are a, a+1, b
                // and b+1.
                short b = (short) (a + SLICES + 1);
                indices[n++] = a;
                indices[n++] = b;
                indices[n++] = (short) (a + 1);
                indices[n++] = b;
                indices[n++] = (short) (b + 1);
                indices[n++] = (short) (a + 1);
            }
        }
        this.indexCount = n;
        this.vertexBuffer = BitmapLoader.toFloatBuffer(vertices);
        this.normalBuffer = BitmapLoader.toFloatBuffer(normals);
        this.texCoordBuffer = BitmapLoader.toFloatBuffer(texCoords);
        // Two bytes per short, in native order because GL reads the indices straight from memory.
        ByteBuffer bb = ByteBuffer.allocateDirect(indices.length * 2);
        bb.order(ByteOrder.nativeOrder());
        this.indexBuffer = bb.asShortBuffer();
        // put leaves the position at the end, so the following line rewinds it for glDrawElements.
        this.indexBuffer.put(indices);
        ((Buffer) this.indexBuffer).position(0);
    }

    public final void draw(GL10 gl) {
        // The matrix becomes M·Rx·Ry, so vertices turn about Y first and then about X.
        gl.glPushMatrix();
        gl.glRotatef(this.rotationX, 1.0f, 0.0f, 0.0f);
        gl.glRotatef(this.rotationY, 0.0f, 1.0f, 0.0f);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, this.textureId);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_NORMAL_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertexBuffer);
        gl.glNormalPointer(GL10.GL_FLOAT, 0, this.normalBuffer);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.texCoordBuffer);
        // indexCount is 12288, the full index array.
        gl.glDrawElements(GL10.GL_TRIANGLES, this.indexCount, GL10.GL_UNSIGNED_SHORT, this.indexBuffer);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisable(GL10.GL_TEXTURE_2D);
        gl.glPopMatrix();
    }
}
