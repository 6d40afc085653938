/*
 * Callback object whose behaviour is chosen by an integer kind and whose untyped holder field is
 * cast to a different type for each use. As a color listener it commits the picked color to a
 * settings preference and usually unchecks a switch preference on the same fragment. With kind 9
 * it owns a map that copyValuesFrom fills, turning primitive arrays into boxed arrays. With a
 * RenderThread as holder, release and tryAcquire use this object's monitor to let one thread at a
 * time occupy that RenderThread's activeThread slot. Callers must pair the holder type with the
 * methods they call, because each method casts holder without checking it.
 */
package app.wallpaper;


import android.content.SharedPreferences;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.preference.SwitchPreference;

import dialogs.ColorListener;
import picker.ColorPickerListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public final class ColorCallbackHolder implements ColorListener, ColorPickerListener {

    /**
     * Fixed at construction; picks the branch in onColorSelected and decides whether the
     * constructor creates a map.
     */
    public final int kind;

    /**
     * Its type depends on the caller: a SettingsPreferenceListener for onColorSelected, a HashMap
     * for copyValuesFrom, a RenderThread for release and tryAcquire.
     */
    public Object holder;

    /**
     * Only kind 9 gets a fresh empty map; any other kind leaves holder null until it is assigned.
     */
    public ColorCallbackHolder(int kind) {
        this.kind = kind;
        switch (kind) {
            case 9:
                holder = new HashMap<String, Object>();
                break;
            default:
        }
    }

    public ColorCallbackHolder(int kind, Object holder) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public void onColorSelected(final int newColor) {

        SharedPreferences.Editor e;

        switch (kind) {
            case 0: {
                final Prefs fragment = ((SettingsPreferenceListener) holder).fragment;
                e = fragment.getSettingsEditor();
                e.putInt("p2_time_mcolor", newColor);
                e.commit();
                ((SwitchPreference) fragment.findPreference("p2_time_acolor")).setChecked(false);
                break;
            }
            case 1: {
                final Prefs fragment = ((SettingsPreferenceListener) holder).fragment;
                e = fragment.getSettingsEditor();
                e.putInt("p2_light_space1_color", newColor);
                e.commit();
                ((SwitchPreference) fragment.findPreference("p2_light_auto_color")).setChecked(false);
                break;
            }
            // The sun color has no automatic switch to turn off.
            case 3: {
                final Prefs fragment = ((SettingsPreferenceListener) holder).fragment;
                e = fragment.getSettingsEditor();
                e.putInt("p2_light_sun_color", newColor);
                e.commit();
                break;
            }
            // Every kind except 0, 1 and 3 writes the second space light color.
            default: {
                final Prefs fragment = ((SettingsPreferenceListener) holder).fragment;
                e = fragment.getSettingsEditor();
                e.putInt("p2_light_space2_color", newColor);
                e.commit();
                ((SwitchPreference) fragment.findPreference("p2_light_auto_color")).setChecked(false);
            }
        }
    }

    // Copies every entry into the held map, boxing primitive arrays.
    public void copyValuesFrom(HashMap<String, Object> source) {

        // Existing keys in the held map are overwritten. Boxed scalars, strings and their object
        // arrays are stored as the same reference. A primitive array is replaced by a new boxed
        // array of the same length, so int[]{1, 2} becomes Integer[]{1, 2}.
        Object v;

        // holder must be the HashMap created for kind 9.
        for (Map.Entry<String, Object> pair : source.entrySet()) {
            v = pair.getValue();
            String key = pair.getKey();
            if (v == null) ((HashMap<String, Object>) holder).put(key, null);
            else {
                Boolean[] oo;
                Class<?> varClass = v.getClass();
                // Classes are compared exactly, so types such as Short, Character, char[] or
                // short[] fall through to the exception.
                if (varClass == Boolean.class || varClass == Byte.class || varClass == Integer.class || varClass == Long.class || varClass == Float.class || varClass == Double.class || varClass == String.class || varClass == Boolean[].class || varClass == Byte[].class || varClass == Integer[].class || varClass == Long[].class || varClass == Float[].class || varClass == Double[].class || varClass == String[].class)
                    ((HashMap<String, Object>) holder).put(key, v);
                else if (varClass == boolean[].class) {
                    boolean[] vv = (boolean[]) v;
                    oo = new Boolean[vv.length];
                    for (int i = 0; i < vv.length; i++) {
                        oo[i] = vv[i];
                    }
                    ((HashMap<String, Object>) holder).put(key, oo);
                } else if (varClass == byte[].class) {
                    byte[] vv = (byte[]) v;
                    Byte[] oo2 = new Byte[vv.length];
                    for (int i2 = 0; i2 < vv.length; i2++) {
                        oo2[i2] = vv[i2];
                    }
                    ((HashMap<String, Object>) holder).put(key, oo2);
                } else if (varClass == int[].class) {
                    int[] vv2 = (int[]) v;
                    Integer[] oo3 = new Integer[vv2.length];
                    for (int i3 = 0; i3 < vv2.length; i3++) {
                        oo3[i3] = vv2[i3];
                    }
                    ((HashMap<String, Object>) holder).put(key, oo3);
                } else if (varClass == long[].class) {
                    long[] vv3 = (long[]) v;
                    Long[] oo4 = new Long[vv3.length];
                    for (int i4 = 0; i4 < vv3.length; i4++) {
                        oo4[i4] = vv3[i4];
                    }
                    ((HashMap<String, Object>) holder).put(key, oo4);
                } else if (varClass == float[].class) {
                    float[] vv4 = (float[]) v;
                    Float[] oo5 = new Float[vv4.length];
                    for (int i5 = 0; i5 < vv4.length; i5++) {
                        oo5[i5] = vv4[i5];
                    }
                    ((HashMap<String, Object>) holder).put(key, oo5);
                } else if (varClass == double[].class) {
                    double[] vv5 = (double[]) v;
                    Double[] oo6 = new Double[vv5.length];
                    for (int i6 = 0; i6 < vv5.length; i6++) {
                        oo6[i6] = vv5[i6];
                    }
                    ((HashMap<String, Object>) holder).put(key, oo6);
                } else {
                    // Entries handled before the bad one stay in the map, so a failure can leave
                    // it partly filled.
                    throw new IllegalArgumentException("Key " + key + " has invalid type " + varClass);
                }
            }
        }
    }

    /**
     * Marks t as finished and frees the slot only if t holds it, then wakes every thread waiting
     * on this object's monitor.
     */
    synchronized public void release(RenderThread t) {
        t.finished = true;
        final RenderThread r = (RenderThread) holder;
        if(r.activeThread == t) r.activeThread = null;
        this.notifyAll();
    }

    /**
     * The check and the claim happen under the same monitor as release, so two callers cannot both
     * win. The call is re-entrant: if A holds the slot, tryAcquire(B) returns false and
     * tryAcquire(A) returns true; after release(A), tryAcquire(B) returns true.
     */
    public synchronized boolean tryAcquire(RenderThread t) {
        final RenderThread r = (RenderThread) holder;
        if(r.activeThread == t || r.activeThread == null){
            r.activeThread = t;
            this.notifyAll();
            return true;
        }
        return false;
    }
}
