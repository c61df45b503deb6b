/*
 * Turns the text typed in the edit box into a transparent PNG of red text at size 96 and hands the
 * bytes to FileUtil.writeImage. The bitmap is sized to the measured text, so each run makes an
 * image exactly as large as its text.
 */
package com.bravonex.photocollagemakerpro;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.bravonex.photocollagemakerpro.util.FileUtil;

import java.io.ByteArrayOutputStream;

/**
 * Renders the typed text into rootDir/save.png, which the editor adds like a sticker.
 */
public class TextEditActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_edit);
    }

    public void OnClickDone(View view) {
        String text = ((EditText) findViewById(R.id.editText)).getText().toString();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(96);
        paint.setColor(Color.RED);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Measured width rounded up, but at least 1 because createBitmap rejects a zero width, so
        // empty text still yields a 1-px-wide image.
        int width = Math.max(1, (int) Math.ceil(paint.measureText(text)));
        // Height spans the negative ascent to the descent; e.g. ascent -89.1 and descent 23.4 give
        // ceil(112.5) = 113 px.
        Bitmap bitmap = Bitmap.createBitmap(width, (int) Math.ceil(metrics.descent - metrics.ascent), Bitmap.Config.ARGB_8888);
        // Putting the baseline at -ascent places the tallest glyphs at the top edge.
        new Canvas(bitmap).drawText(text, 0, -metrics.ascent, paint);
        ByteArrayOutputStream bs = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bs);
        // RESULT_OK is set only when the write reports success; the screen closes either way, so a
        // failed write returns the default cancel.
        if (FileUtil.writeImage(this, bs.toByteArray(), "save.png")) {
            setResult(RESULT_OK);
        }
        finish();
    }
}
