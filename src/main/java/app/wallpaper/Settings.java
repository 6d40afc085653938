/*
 * Holds the wallpaper's settings as mutable static fields with their default values, shared by
 * every class that reads or writes them. It also turns the four colour adjustments into a colour
 * filter. createColorFilter clamps each input, builds one matrix per non-zero adjustment and
 * chains them with postConcat. Hue is therefore applied first, then contrast, brightness and
 * saturation.
 */
package app.wallpaper;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

public abstract class Settings {
    public static String timeFont = "";
    public static String planetText = "";
    public static String earthSurface = "";
    public static String planetName = "";
    public static float planetSpeed = 0.1F;
    public static float[] sunColor = {1.0F, 1.0F, 1.0F, 1.0F};
    public static float moonSpeed = 0.5F;
    public static String bgColor = "0,0,0,0";
    public static boolean timeBlink;
    public static float cloudSpeed = 0.2F;
    public static boolean planetRotate = true;
    public static float sunPosX = -10.0F;
    public static float sunPosY = 10.0F;
    public static float sunPosZ = 2.0F;
    public static float space1PosX = -10.0F;
    public static float space1PosY = 10.0F;
    public static float space1PosZ = 2.0F;
    public static float space2PosX = -10.0F;
    public static float space2PosY = 10.0F;
    public static float space2PosZ = 2.0F;
    public static float[] space2Color = {1.0F, 0.0F, 1.0F, 1.0F};
    public static float timeSize = 0.3F;
    public static float starSpeed = 0.05F;
    public static int cloudDensity = 1;
    public static float[] timeColor = {0.3F, 0.3F, 1.0F, 1.0F};
    public static boolean lightAutoColor;
    public static boolean swipeSpeedEnabled;
    public static boolean timeAutoColor = true;
    public static boolean planetSurface;
    public static boolean moonShow = true;
    public static float timePosY = 0.0F;
    public static boolean starBlink;
    public static boolean timeShow;
    public static int planetHalo = 1;
    public static boolean timeFill = true;
    public static boolean bgFade;
    public static String bgName = "";
    public static boolean bgShow = true;
    public static boolean forceRedraw = true;
    public static int soundPosition = 0;
    public static float panSpeed;
    public static boolean planetZoom;
    public static boolean timeSecond;
    public static float planetPosX;
    public static float planetTilt = 23.0F;
    public static float planetDistance = 7.0F;
    public static boolean soundOn = false;
    public static int starCount = 1000;
    public static float planetPosY;
    public static boolean bgOwn = false;
    /**
     * 101 factors indexed by contrast 0 to 100, rising from 0 through 1 at index 50 up to 10 at
     * index 100. createColorFilter turns the chosen factor into a channel multiplier.
     */
    public static final double[] contrastLevels;
    public static boolean starShow = true;
    public static boolean soundControl = false;
    public static float[] space1Color = {0.0F, 1.0F, 1.0F, 1.0F};
    public static String soundFile = "cosmic";
    public static boolean planetHop;
    public static boolean soundLoop = true;
    static {
        double[] levels = new double[]{0, 0.01, 0.02, 0.04, 0.05, 0.06, 0.07, 0.08, 0.1, 0.11, 0.12, 0.14, 0.15, 0.16, 0.17, 0.18, 0.2, 0.21, 0.22, 0.24, 0.25, 0.27, 0.28, 0.30, 0.32, 0.34, 0.36, 0.38, 0.4, 0.42, 0.44, 0.46, 0.48, 0.50, 0.53, 0.56, 0.59, 0.62, 0.65, 0.68, 0.71, 0.74, 0.77, 0.80, 0.83, 0.86, 0.89, 0.92, 0.95, 0.98, 1, 1.06, 1.12, 1.18, 1.24, 1.30, 1.36, 1.42, 1.48, 1.54, 1.6, 1.66, 1.72, 1.78, 1.84, 1.9, 1.96, 2, 2.12, 2.25, 2.37, 2.50, 2.62, 2.75, 2.87, 3.00, 3.2, 3.4, 3.6, 3.8, 4.0, 4.3, 4.7, 4.9, 5.0, 5.5, 6.0, 6.5, 6.8, 7.0, 7.3, 7.5, 7.8, 8.0, 8.4, 8.7, 9.0, 9.4, 9.6, 9.8, 10.0};
        contrastLevels = levels;
    }

    public static ColorMatrixColorFilter createColorFilter(int brightness, int contrast, int hue, int saturation) {
        ColorMatrix cm = new ColorMatrix();

        // Hue is clamped to -180..180 degrees and converted to radians. At 0 the matrix would be
        // the identity, so that step is skipped.
        hue = (int)Math.min(180, Math.max(-180, hue));
        float hueRad = hue / 180f * (float) Math.PI;
        if (hueRad != 0) {
            float cosVal = (float)Math.cos(hueRad);
            float sinVal = (float)Math.sin(hueRad);
            float lumR = 0.213f;
            float lumG = 0.715f;
            float lumB = 0.072f;
            // Rotates colours about the grey axis using luminance weights 0.213, 0.715 and 0.072.
            // With cos 1 and sin 0, each row reduces to the identity row.
            float[] mat = new float[]
                    {
                        lumR+cosVal*(1-lumR)+sinVal*(-lumR), lumG+cosVal*(-lumG)+sinVal*(-lumG), lumB+cosVal*(-lumB)+sinVal*(1-lumB), 0, 0,
                                lumR+cosVal*(-lumR)+sinVal*(0.143f), lumG+cosVal*(1-lumG)+sinVal*(0.140f), lumB+cosVal*(-lumB)+sinVal*(-0.283f), 0, 0,
                                lumR+cosVal*(-lumR)+sinVal*(-(1-lumR)), lumG+cosVal*(-lumG)+sinVal*(lumG), lumB+cosVal*(1-lumB)+sinVal*(lumB), 0, 0,
                        0f, 0f, 0f, 1f, 0f,
                        0f, 0f, 0f, 0f, 1f
        };
            cm.postConcat(new ColorMatrix(mat));
        }

        // Clamping to -100..100 keeps the contrastLevels lookup within its 101 entries.
        contrast = (int)Math.min(100, Math.max(-100, contrast));
        if (contrast != 0)
        {
            float cValue;
            if (contrast < 0) {
                // Negative contrast scales linearly: -50 gives cValue 63.5, and -100 gives 0,
                // which flattens every channel to 63.5.
                cValue = (contrast / 100f) * 127 + 127;
            }
            else {
                float mul = contrast % 1;
                double[] contrastLevels = Settings.contrastLevels;
                if (mul == 0)
                {cValue = (float)contrastLevels[contrast];}
                else
                {cValue = (float)contrastLevels[contrast] * (1 - mul) + (float)contrastLevels[contrast + 1] * mul;}
                // Contrast 50 reads factor 1 and gives cValue 254; contrast 100 reads factor 10
                // and gives 1397.
                cValue = (cValue * 127) + 127;
            }

            // The multiplier and offset scale each channel around 63.5. cValue 254 gives
            // multiplier 2 and offset -63.5, and cValue 63.5 gives 0.5 and 31.75; both leave 63.5
            // unchanged.
            float rgbMul = cValue / 127;
            float rgbAdd = (127 - cValue) * 0.5f;
            float[] mat = new float[]
                    {
                        rgbMul, 0, 0, 0, rgbAdd,
                                0, rgbMul, 0, 0, rgbAdd,
                                0, 0, rgbMul, 0, rgbAdd,
                                0, 0, 0, 1, 0,
                                0, 0, 0, 0, 1};
            cm.postConcat(new ColorMatrix(mat));
        }

        brightness = (int)Math.min(100, Math.max(-100, brightness));
        if (brightness != 0)
        {
            // Adds brightness directly to each colour channel, so +50 lifts red, green and blue by
            // 50 on the 0 to 255 scale.
            float[] mat = new float[]
                    {
                        1, 0, 0, 0, brightness,
                                0, 1, 0, 0, brightness,
                                0, 0, 1, 0, brightness,
                                0, 0, 0, 1, 0,
                                0, 0, 0, 0, 1 };
            cm.postConcat(new ColorMatrix(mat));
        }

        saturation = (int)Math.min(100, Math.max(-100, saturation));
        if (saturation != 0)
        {
            float sChange = saturation;
            // Positive saturation is tripled before scaling: 100 gives factor 4, 50 gives 2.5, and
            // -100 gives 0.
            if (sChange > 0){
                sChange *= 3;}
            sChange = 1 + sChange / 100f;

            float lumR = 0.3086f;
            float lumG = 0.6094f;
            float lumB = 0.0820f;

            // Blends each channel with a luminance-weighted grey by 1 - sChange. At factor 0 every
            // row becomes 0.3086, 0.6094, 0.0820, which is pure greyscale.
            float cmul = 1 - sChange;
            lumR *= cmul;
            lumG *= cmul;
            lumB *= cmul;

            float[] mat = new float[]
                    {
                        lumR+sChange, lumG+0, lumB+0, 0, 0,
                                lumR+0, lumG+sChange, lumB+0, 0, 0,
                                lumR+0, lumG+0, lumB+sChange, 0, 0,
                                0, 0, 0, 1, 0,
                                0, 0, 0, 0, 1 };
            cm.postConcat(new ColorMatrix(mat));
        }
        // When all four inputs are zero, no matrix is concatenated and the filter wraps an
        // identity matrix.
        return new ColorMatrixColorFilter(cm);
    }
}
