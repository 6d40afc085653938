package app.wallpaper;

/** One corner of an OBJ face: zero-based indices into the vertex, texture and normal lists. */
public final class FaceIndex {
    /**
     * Plain holder with no range checks; values are kept as they are set.
     */
    public long vertex;
    public int texCoord;
    public int normal;
}
