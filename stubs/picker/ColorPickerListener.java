// Stand-in for the colour picker library's callback (library not identified, not served here):
// told the colour the user chose.
package picker;

public interface ColorPickerListener {
    void onColorSelected(int color);
}
