/*
 * Builds a fixed cloud of point stars on a sphere of the shared radius and draws it with OpenGL ES
 * 1.0 client arrays. The constructor fills direct native-order buffers with positions and grey
 * colours once. draw binds those buffers, turns the field by angle about the Y axis and renders
 * count points.
 */
package app.wallpaper;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

import util.BitmapLoader;

public final class StarField {
    public float angle = 0.0f;
    public final FloatBuffer vertices;
    public final IntBuffer colors;
    public final int count;
    public final float pointSize;
    /**
     * This field is static, so every StarField shares it. It is read only when positions are
     * built, so a later change affects only fields constructed afterwards.
     */
    public static float radius = 7.0f;

    public StarField(int count, float pointSize) {
        this.pointSize = pointSize;
        this.count = count;
        float[] positions = new float[count * 3];
        for (int k = 0; k < count; k++) {
            double azimuth = Math.random() * 6.283185307179586d;
            double elevation = Math.random() * 6.283185307179586d;
            int offset = k * 3;
            double r = radius;
            // Spherical coordinates with a random elevation and azimuth put every point at
            // distance radius.
            positions[offset] = (float) (Math.cos(elevation) * r * Math.sin(azimuth));
            positions[offset + 1] = (float) (Math.sin(elevation) * r);
            positions[offset + 2] = (float) (r * Math.cos(elevation) * Math.cos(azimuth));
        }
        // Three floats of 4 bytes each per star.
        ByteBuffer vertexBytes = ByteBuffer.allocateDirect(count * 12);
        vertexBytes.order(ByteOrder.nativeOrder());
        FloatBuffer vertexBuffer = vertexBytes.asFloatBuffer();
        this.vertices = vertexBuffer;
        vertexBuffer.put(positions);
        ((Buffer) this.vertices).position(0);
        int[] grey = new int[count * 4];
        for (int k = 0; k < count; k++) {
            // Grey levels are in GL_FIXED 16.16 form, where 65536 is 1.0. The range 30000 to 65534
            // gives a brightness from about 0.46 to just under 1.
            int level = BitmapLoader.random.nextInt(35535) + 30000;
            int offset = k * 4;
            grey[offset] = level;
            grey[offset + 1] = level;
            grey[offset + 2] = level;
            grey[offset + 3] = 0;
        }
        // Four ints of 4 bytes each per star, matching the four-component colour pointer in draw.
        ByteBuffer colorBytes = ByteBuffer.allocateDirect(count * 16);
        colorBytes.order(ByteOrder.nativeOrder());
        IntBuffer colorBuffer = colorBytes.asIntBuffer();
        this.colors = colorBuffer;
        colorBuffer.put(grey);
        ((Buffer) this.colors).position(0);
    }

    public final void draw(GL10 gl) {
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
        gl.glPointSize(this.pointSize);
        gl.glTranslatef(0.0f * radius, 0.0f, 0.0f);
        gl.glTranslatef(0.0f, 0.0f, 0.0f * radius);
        gl.glRotatef(this.angle, 0.0f, 1.0f, 0.0f);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertices);
        gl.glColorPointer(4, GL10.GL_FIXED, 0, this.colors);
        gl.glDrawArrays(GL10.GL_POINTS, 0, this.count);
        // Client states are switched off again so that later draw calls do not read these arrays.
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
    }
}
