// Stands in for an outside image-blur library: a small working replacement
// written for this app from its callers (downscale, then a 3-pass box blur).
package lib.image.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

public class BlurBuilder {
    private int radius = 10, sampling = 1;
    private Bitmap source;

    public static BlurBuilder with(Context context) {
        return new BlurBuilder();
    }

    public BlurBuilder radius(int radius) {
        this.radius = Math.max(1, radius);
        return this;
    }

    public BlurBuilder sampling(int sampling) {
        this.sampling = Math.max(1, sampling);
        return this;
    }

    public BlurBuilder load(Bitmap bitmap) {
        source = bitmap;
        return this;
    }

    public void into(ImageView view) {
        int w = Math.max(1, source.getWidth() / sampling), h = Math.max(1, source.getHeight() / sampling);
        Bitmap out = Bitmap.createScaledBitmap(source, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] p = new int[w * h], q = new int[w * h];
        out.getPixels(p, 0, w, 0, 0, w, h);
        for (int i = 0; i < 3; i++) {
            pass(p, q, w, h, radius); // rows of p -> columns of q
            pass(q, p, h, w, radius); // rows of q -> back into p
        }
        out.setPixels(p, 0, w, 0, 0, w, h);
        view.setImageBitmap(out);
    }

    // Box-blurs each row of src (w x h), writing the result transposed into dst (h x w).
    private static void pass(int[] src, int[] dst, int w, int h, int r) {
        int n = 2 * r + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int[] sum = new int[4];
            for (int i = -r; i <= r; i++) add(sum, src[row + clamp(i, w)], 1);
            for (int x = 0; x < w; x++) {
                int c = 0;
                for (int k = 0; k < 4; k++) c |= (sum[k] / n) << (8 * k);
                dst[x * h + y] = c;
                add(sum, src[row + clamp(x + r + 1, w)], 1);
                add(sum, src[row + clamp(x - r, w)], -1);
            }
        }
    }

    private static void add(int[] sum, int color, int sign) {
        for (int k = 0; k < 4; k++) sum[k] += sign * ((color >>> (8 * k)) & 255);
    }

    private static int clamp(int i, int n) {
        return Math.max(0, Math.min(n - 1, i));
    }
}
