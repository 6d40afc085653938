/*
 * Implements GL10, GL11 and their extension interfaces with one dynamic proxy that logs each
 * invoked method name and thread, numbers ids for glGenTextures and glGenBuffers from a shared
 * counter, and returns zero, false or null otherwise. Tests drive code through gl, then read calls
 * or count(name).
 */
package testutil;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL10Ext;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

/** Test-only GL10/GL11 stand-in: records the names of the methods called, hands out ascending ids. */
public final class FakeGL {
    /**
     * The handler and count() both lock on this list, so recording from a GL thread and counting
     * from the test thread don't interleave.
     */
    public final List<String> calls = new ArrayList<>();
    /** The thread of the latest call. */
    public volatile Thread lastThread;
    public int nextId = 1;
    public final GL11 gl;

    public FakeGL() {
        gl = (GL11) Proxy.newProxyInstance(FakeGL.class.getClassLoader(),
                new Class<?>[]{GL10.class, GL11.class, GL10Ext.class, GL11Ext.class},
                (proxy, method, args) -> {
                    String name = method.getName();
                    synchronized (calls) {
                        calls.add(name);
                        lastThread = Thread.currentThread();
                    }
                    // Example: glGenTextures(2, arr, 3) with nextId 5 writes arr[3]=5 and
                    // arr[4]=6, leaving nextId at 7. The IntBuffer form puts by absolute index and
                    // leaves the buffer position unchanged.
                    if ((name.equals("glGenTextures") || name.equals("glGenBuffers")) && args != null) {
                        int n = (Integer) args[0];
                        if (args[1] instanceof int[]) {
                            int[] ids = (int[]) args[1];
                            int off = (Integer) args[2];
                            for (int i = 0; i < n; i++) ids[off + i] = nextId++;
                        } else if (args[1] instanceof IntBuffer) {
                            IntBuffer ids = (IntBuffer) args[1];
                            for (int i = 0; i < n; i++) ids.put(ids.position() + i, nextId++);
                        }
                    }
                    // Object methods are recorded in calls too. Without these answers, toString
                    // would give null and equals would be false even for the same proxy.
                    if (name.equals("toString")) return "FakeGL";
                    if (name.equals("hashCode")) return System.identityHashCode(proxy);
                    if (name.equals("equals")) return proxy == args[0];
                    Class<?> r = method.getReturnType();
                    if (r == int.class) return 0;
                    if (r == boolean.class) return false;
                    if (r == float.class) return 0f;
                    return null;
                });
    }

    /** How often a GL method was called. */
    public int count(String name) {
        synchronized (calls) {
            int n = 0;
            for (String c : calls) if (c.equals(name)) n++;
            return n;
        }
    }
}
