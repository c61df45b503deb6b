/*
 * Wallpaper service whose engine redraws on each surface change and each time it becomes visible.
 * It rereads the stored path on every draw, so a newly saved photo shows up on the next redraw.
 * The photo is stretched over the full surface, on black.
 */
package com.bravonex.photocollagemakerpro.liveWall;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * Draws the photo stored by FinishActivity ("PATH_WALL" / "PATH") over the wallpaper's surface.
 */
public class LiveWallpaper extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new PhotoEngine();
    }

    class PhotoEngine extends Engine {

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            draw(holder);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (visible) {
                draw(getSurfaceHolder());
            }
        }

        void draw(SurfaceHolder holder) {
            String path = getSharedPreferences("PATH_WALL", MODE_PRIVATE).getString("PATH", "");
            // decodeFile returns null when the path can't be decoded, and then only the black fill
            // is drawn.
            Bitmap photo = BitmapFactory.decodeFile(path);
            Canvas canvas = holder.lockCanvas();
            // lockCanvas returns null when the surface isn't ready, and then nothing is drawn.
            if (canvas == null) {
                return;
            }
            canvas.drawColor(Color.BLACK);
            if (photo != null) {
                // A null source rect and a surface-sized destination stretch the whole bitmap,
                // without keeping its aspect ratio.
                canvas.drawBitmap(photo, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
            }
            holder.unlockCanvasAndPost(canvas);
        }
    }
}
