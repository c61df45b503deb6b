/*
 * Two-button dialog built from dialog_rate, with both buttons sharing one click handler.
 */
package com.bravonex.photocollagemakerpro.customView;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.bravonex.photocollagemakerpro.R;

/**
 * Asks to rate the app; the clicked button's id goes to the listener.
 */
public class RateDialog extends Dialog implements View.OnClickListener {
    private PositionListener listener;

    public RateDialog(Context context, PositionListener listener) {
        super(context);
        this.listener = listener;
        setContentView(R.layout.dialog_rate);
        findViewById(R.id.rateMe).setOnClickListener(this);
        findViewById(R.id.exit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissed before the callback, so the listener runs with this dialog already closing and
        // can open another screen or dialog.
        dismiss();
        listener.onPicked(v.getId());
    }
}
