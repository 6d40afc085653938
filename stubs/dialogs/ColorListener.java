// Stand-in for the colour picker library's dialog callback (library not identified, not served
// here): told the colour chosen in the dialog.
package dialogs;

public interface ColorListener {
    void onColorSelected(int color);
}
