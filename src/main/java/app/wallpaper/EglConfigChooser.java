/*
 * Picks the EGL configuration for a GLSurfaceView that comes closest to the requested colour sizes
 * while meeting the depth minimum. chooseConfig queries EGL twice, first for the match count and
 * then for the configurations themselves. It then scores each candidate with attribute values read
 * through getConfigAttrib.
 */
package app.wallpaper;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public class EglConfigChooser implements GLSurfaceView.EGLConfigChooser
{
    /**
     * One-element buffer that every getConfigAttrib call reuses to receive the queried value.
     */
    public final int[] value;
    public final int alphaSize;
    public final int depthSize;
    public final int[] attribs;
    public int blueSize;
    public int greenSize;
    public int redSize;

    public EglConfigChooser(
            int red, int green, int blue, int alpha, int depth)
    {
        // Six key/value pairs plus the EGL_NONE terminator make 13 entries; the stencil size is
        // requested as 0.
        int[] spec = new int[13];
        spec[0] = EGL10.EGL_RED_SIZE;
        spec[1] = red;
        spec[2] = EGL10.EGL_GREEN_SIZE;
        spec[3] = green;
        spec[4] = EGL10.EGL_BLUE_SIZE;
        spec[5] = blue;
        spec[6] = EGL10.EGL_ALPHA_SIZE;
        spec[7] = alpha;
        spec[8] = EGL10.EGL_DEPTH_SIZE;
        spec[9] = depth;
        spec[10] = EGL10.EGL_STENCIL_SIZE;
        spec[11] = 0;
        spec[12] = EGL10.EGL_NONE;
        attribs = spec;
        value = new int[1];
        redSize  = red;
        greenSize = green;
        blueSize = blue;
        alphaSize = alpha;
        depthSize = depth;
    }

    /**
     * Returns 0 when the query fails, so a failed read scores the same as a zero-bit attribute.
     */
    public final int getConfigAttrib(EGL10 egl10, EGLDisplay eGLDisplay, EGLConfig eGLConfig, int attribute)
    {
        int[] result = value;
        if (egl10.eglGetConfigAttrib(eGLDisplay, eGLConfig, attribute, result))
        {
            return result[0];
        }
        return 0;
    }

    @Override
    public EGLConfig chooseConfig(EGL10 egl10, EGLDisplay eGLDisplay)
    {
        int[] count = new int[1];
        int[] spec = attribs;
        // With a null output array, this call only fills count with the number of matching
        // configurations.
        egl10.eglChooseConfig(eGLDisplay, spec, null, 0, count);
        int numConfigs = count[0];
        if (numConfigs > 0)
        {
            EGLConfig[] configs = new EGLConfig[numConfigs];
            egl10.eglChooseConfig(eGLDisplay, spec, configs, numConfigs, count);
            EGLConfig configmin = null;
            int min = 1000;
            for (int j = 0; j < numConfigs; j++)
            {
                EGLConfig config = configs[j];
                int depth = getConfigAttrib(egl10, eGLDisplay, config, EGL10.EGL_DEPTH_SIZE);
                int stencil = getConfigAttrib(egl10, eGLDisplay, config, EGL10.EGL_STENCIL_SIZE);
                if (depth >= depthSize && stencil >= 0)
                {
                    int red = getConfigAttrib(egl10, eGLDisplay, config, EGL10.EGL_RED_SIZE);
                    int green = getConfigAttrib(egl10, eGLDisplay, config, EGL10.EGL_GREEN_SIZE);
                    int blue = getConfigAttrib(egl10, eGLDisplay, config, EGL10.EGL_BLUE_SIZE);
                    int alpha = getConfigAttrib(egl10, eGLDisplay, config, EGL10.EGL_ALPHA_SIZE);
                    // Sum of absolute differences from the requested sizes. Asking for 8,8,8,0
                    // scores a 5,6,5,0 config as 3+2+3+0 = 8. The strict comparison below keeps
                    // the earliest config on a tie.
                    int curDelta = (Math.abs(red - redSize) + Math.abs(green - greenSize) + Math.abs(blue - blueSize) + Math.abs(alpha - alphaSize));
                    if (curDelta < min)
                    {
                        min = curDelta;
                        configmin = config;
                    }
                }
            }
            if (configmin != null)
            {
                return configmin;
            }
            throw new IllegalArgumentException("No config chosen");
        }
        // Thrown when EGL reports no configuration matching the attribute list at all.
        throw new IllegalArgumentException("No configs match configSpec");
    }
}
