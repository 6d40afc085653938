// Stand-in for the colour picker library's dialog (library not identified, not served here):
// three bars for red, green and blue over a preview; OK hands the colour to the listener, a
// dialogs.ColorListener or a picker.ColorPickerListener.
package dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import picker.ColorPickerListener;

public final class ColorPickerDialog extends AlertDialog implements SeekBar.OnSeekBarChangeListener {

    private final View preview;
    private final SeekBar[] bars = new SeekBar[3];

    public ColorPickerDialog(Context context, int color, final Object listener) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        preview = new View(context);
        layout.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 96));
        for (int i = 0; i < 3; i++) {
            bars[i] = new SeekBar(context);
            bars[i].setMax(255);
            layout.addView(bars[i]);
        }
        setView(layout);
        setColor(color);
        for (SeekBar bar : bars) bar.setOnSeekBarChangeListener(this);
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (d, which) -> {
            int chosen = getColor();
            if (listener instanceof ColorListener) ((ColorListener) listener).onColorSelected(chosen);
            else if (listener instanceof ColorPickerListener) ((ColorPickerListener) listener).onColorSelected(chosen);
        });
    }

    /** Puts the bars and the preview on an opaque colour. */
    public void setColor(int color) {
        bars[0].setProgress(Color.red(color));
        bars[1].setProgress(Color.green(color));
        bars[2].setProgress(Color.blue(color));
        preview.setBackgroundColor(getColor());
    }

    public int getColor() {
        return Color.rgb(bars[0].getProgress(), bars[1].getProgress(), bars[2].getProgress());
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        preview.setBackgroundColor(getColor());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
