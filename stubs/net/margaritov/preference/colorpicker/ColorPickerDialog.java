// Stands in for an outside colour-picker dialog library: a small working replacement
// written for this app from its callers (preview swatch, ARGB sliders, OK button).
package net.margaritov.preference.colorpicker;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class ColorPickerDialog extends Dialog {
    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    private static final int[] TINTS = {0xFF808080, 0xFFFF0000, 0xFF00FF00, 0xFF0000FF};
    private final SeekBar[] bars = new SeekBar[4]; // alpha, red, green, blue
    private final View preview;
    private OnColorChangedListener listener;

    /**
     * This stub builds a preview swatch, four 0–255 ARGB sliders and an OK button. The library's
     * dialog instead shows a colour panel with hue and alpha bars, and confirms when the
     * new-colour panel is tapped.
     */
    public ColorPickerDialog(Context context, int initialColor) {
        super(context);
        setTitle("Pick a colour");
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        preview = new View(context);
        root.addView(preview, new LinearLayout.LayoutParams(-1, 3 * pad));
        SeekBar.OnSeekBarChangeListener update = new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar bar, int value, boolean fromUser) {
                preview.setBackgroundColor(color());
            }

            public void onStartTrackingTouch(SeekBar bar) {}

            public void onStopTrackingTouch(SeekBar bar) {}
        };
        for (int i = 0; i < 4; i++) {
            bars[i] = new SeekBar(context);
            bars[i].setMax(255);
            bars[i].setProgress((initialColor >>> (24 - 8 * i)) & 255);
            bars[i].setProgressTintList(ColorStateList.valueOf(TINTS[i]));
            bars[i].setOnSeekBarChangeListener(update);
            root.addView(bars[i]);
        }
        Button ok = new Button(context);
        ok.setText("OK");
        ok.setOnClickListener(v -> {
            if (listener != null) listener.onColorChanged(color());
            dismiss();
        });
        root.addView(ok);
        setContentView(root);
        setAlphaSliderVisible(false);
    }

    /** Shows or hides the alpha slider; while hidden the colour is opaque. */
    public void setAlphaSliderVisible(boolean showAlpha) {
        bars[0].setVisibility(showAlpha ? View.VISIBLE : View.GONE);
        preview.setBackgroundColor(color());
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    private int color() {
        int c = bars[0].getVisibility() == View.VISIBLE ? bars[0].getProgress() : 255;
        for (int i = 1; i < 4; i++) c = (c << 8) | bars[i].getProgress();
        return c;
    }
}
