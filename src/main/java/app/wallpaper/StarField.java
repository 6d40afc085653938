package app.wallpaper;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

import util.BitmapLoader;

/**
 * Points scattered at a fixed radius around the origin, coloured grey, turned about the Y axis by
 * angle.
 */
public final class StarField {
    public float angle = 0.0f;
    public final FloatBuffer vertices;
    public final IntBuffer colors;
    public final int count;
    public final float pointSize;
    public static float radius = 7.0f;

    public StarField(int i, float f) {
        this.pointSize = f;
        this.count = i;
        float[] fArr = new float[i * 3];
        for (int i2 = 0; i2 < i; i2++) {
            double random = Math.random() * 6.283185307179586d;
            double random2 = Math.random() * 6.283185307179586d;
            int i3 = i2 * 3;
            double d = radius;
            // Spherical coordinates with random2 as elevation and random as azimuth put every
            // point at distance radius.
            fArr[i3] = (float) (Math.cos(random2) * d * Math.sin(random));
            fArr[i3 + 1] = (float) (Math.sin(random2) * d);
            fArr[i3 + 2] = (float) (d * Math.cos(random2) * Math.cos(random));
        }
        // 12 bytes per point holds three 4-byte floats; native order is required for GL to read
        // the direct buffer.
        ByteBuffer allocateDirect = ByteBuffer.allocateDirect(i * 12);
        allocateDirect.order(ByteOrder.nativeOrder());
        FloatBuffer asFloatBuffer = allocateDirect.asFloatBuffer();
        this.vertices = asFloatBuffer;
        asFloatBuffer.put(fArr);
        ((Buffer) this.vertices).position(0);
        int[] iArr = new int[i * 4];
        for (int i4 = 0; i4 < i; i4++) {
            // Values from 30000 to 65534 give each star a random grey brightness; all three colour
            // channels share one value.
            int random3 = BitmapLoader.random.nextInt(35535) + 30000;
            int i5 = i4 * 4;
            iArr[i5] = random3;
            iArr[i5 + 1] = random3;
            iArr[i5 + 2] = random3;
            // Alpha is left at 0 for every star.
            iArr[i5 + 3] = 0;
        }
        // 16 bytes per point holds four 4-byte ints.
        ByteBuffer allocateDirect2 = ByteBuffer.allocateDirect(i * 16);
        allocateDirect2.order(ByteOrder.nativeOrder());
        IntBuffer asIntBuffer = allocateDirect2.asIntBuffer();
        this.colors = asIntBuffer;
        asIntBuffer.put(iArr);
        ((Buffer) this.colors).position(0);
    }

    public final void draw(GL10 gl10) {
        gl10.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl10.glEnableClientState(GL10.GL_COLOR_ARRAY);
        gl10.glPointSize(this.pointSize);
        // Both translations multiply by zero, so they move nothing.
        gl10.glTranslatef(0.0f * radius, 0.0f, 0.0f);
        gl10.glTranslatef(0.0f, 0.0f, 0.0f * radius);
        gl10.glRotatef(this.angle, 0.0f, 1.0f, 0.0f);
        gl10.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertices);
        gl10.glColorPointer(4, GL10.GL_FIXED, 0, this.colors);
        gl10.glDrawArrays(GL10.GL_POINTS, 0, this.count);
        gl10.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl10.glDisableClientState(GL10.GL_COLOR_ARRAY);
    }
}
