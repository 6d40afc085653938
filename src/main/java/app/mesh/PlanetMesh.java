package app.mesh;

import java.nio.CharBuffer;
import java.nio.FloatBuffer;

/**
 * Saturn's ring mesh. The renderer fills the shared, de-indexed buffers from gfx/ring.obj, uploads
 * indexBuffer to the element buffer indexBufferId and draws them with textureId bound.
 */
public final class PlanetMesh {
    /**
     * Static, so every instance shares these buffers and indexBufferId; refilling them changes
     * what all instances draw.
     */
    public static FloatBuffer vertexBuffer;
    public static FloatBuffer texCoordBuffer;
    public static FloatBuffer normalBuffer;
    public static CharBuffer indexBuffer;
    public static int indexBufferId;

    /** The mesh's number as the renderer names it (11 is the ring). */
    public final int meshId;
    /**
     * Per instance, unlike the shared buffers.
     */
    public int textureId;

    public PlanetMesh(int meshId) {
        this.meshId = meshId;
    }
}
