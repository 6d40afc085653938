package app.wallpaper;

import java.nio.FloatBuffer;

import util.BitmapLoader;

import javax.microedition.khronos.opengles.GL10;

/**
 * A textured square facing the viewer. Its half-side is size, stretched by xScale and yScale;
 * textureId may be replaced by a caller.
 */
public final class QuadMesh {
    public int textureId;
    private final FloatBuffer vertexBuffer;
    private final FloatBuffer texCoordBuffer;

    public QuadMesh(int textureId, float size, float xScale, float yScale) {
        this.textureId = textureId;
        float x = size * xScale;
        float y = size * yScale;
        // The corners are in strip order: bottom-left, bottom-right, top-left, top-right, which
        // gives triangles (0,1,2) and (1,2,3). Example: size 1, xScale 2 and yScale 1 span x from
        // -2 to 2 and y from -1 to 1.
        this.vertexBuffer = BitmapLoader.toFloatBuffer(new float[]{-x, -y, 0.0f, x, -y, 0.0f, -x, y, 0.0f, x, y, 0.0f});
        // Bitmap rows run top down, so the top edge takes v = 0.
        this.texCoordBuffer = BitmapLoader.toFloatBuffer(new float[]{0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f});
    }

    public final void draw(GL10 gl) {
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, this.textureId);
        // No normal array is enabled, so this one normal, facing +z, lights all four corners.
        gl.glNormal3f(0.0f, 0.0f, 1.0f);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertexBuffer);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.texCoordBuffer);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        // Turns off what draw turned on, in reverse order; the texture binding stays.
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisable(GL10.GL_TEXTURE_2D);
    }
}
