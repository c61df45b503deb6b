/*
 * Static file, bitmap and intent helpers used across the app. init must run once with a context
 * before rootDir, photoDir or frameDir are read: it resolves them under the app's external files
 * folder and creates the photos and frames folders. copy moves stream bytes for unzip and both
 * download tasks. hashName produces the MD5 hex used for frame file names and request signatures,
 * and encodeString pairs with CipherUtil.decodeString.
 */
package com.bravonex.photocollagemakerpro.util;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.view.View;

import com.bravonex.photocollagemakerpro.Object.ServerConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtil {
    /** Folders under the app's data directory: the update is downloaded to updateFolder and unpacked to updateDir. */
    public static String updateDir = "/update";
    public static String updateFolder = "/download";
    public static String updateFile = "update.zip";
    /** The update archive holds the frames at its root. */
    public static String framesDir = updateDir;
    /** Absolute folders: work files (main.png, save.png), saved photos and downloaded frames. */
    public static String rootDir;
    public static String photoDir;
    public static String frameDir;

    public static void init(Context context) {
        // getExternalFilesDir(null) is null when shared storage is unavailable, and getPath then
        // throws a NullPointerException.
        rootDir = context.getExternalFilesDir(null).getPath();
        photoDir = rootDir + "/photos";
        frameDir = rootDir + "/frames";
        // mkdirs leaves folders that already exist alone, so init can run on every start.
        new File(photoDir).mkdirs();
        new File(frameDir).mkdirs();
    }

    /**
     * Writes each entry to targetDir plus the entry's name and replaces any file already there;
     * for example, an entry "stickers/star_yellow.png" lands in
     * targetDir/stickers/star_yellow.png.
     */
    public static void unzip(File zipFile, File targetDir) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipFile))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File file = new File(targetDir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Archives need not list a folder entry before its files, so each file creates its
                // own parent folder.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    // copy reads the ZipInputStream only to the end of the current entry; only out
                    // is closed here, so the loop can move on to the next entry.
                    copy(zip, out);
                }
            }
        }
    }

    /**
     * Copies in 8192-byte chunks until read returns -1 at end of stream; neither stream is flushed
     * or closed, so callers own them.
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) > 0) {
            out.write(buffer, 0, count);
        }
    }

    /**
     * Draws the view at its current laid-out size into a new ARGB bitmap; a view not yet laid out
     * has width or height 0, and createBitmap then throws IllegalArgumentException.
     */
    public static Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Work files such as main.png go to rootDir and saved photos go to photoDir; both overwrite a
     * file of the same name and return false on an IOException.
     */
    public static boolean writeImage(Context context, byte[] bytes, String name) {
        return write(new File(rootDir, name), bytes);
    }

    public static boolean saveImage(Context context, byte[] bytes, String name) {
        return write(new File(photoDir, name), bytes);
    }

    private static boolean write(File file, byte[] bytes) {
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns null when the file is missing or cannot be decoded.
     */
    public static Bitmap decodeBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Stretches to exactly width x height with filtering and does not keep the aspect ratio.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    public static void shareFile(Context context, String path) {
        // The authority is the package name plus ".fileprovider", and getUriForFile throws
        // IllegalArgumentException if the path lies outside that provider's configured roots.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, uri);
        // The read grant lets whichever app the user picks open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, "Share photo"));
    }

    /**
     * Opens the system's live-wallpaper preview for the given WallpaperService.
     */
    public static void openActivity(Context context, Class<?> wallpaperService) {
        // Naming the given service's ComponentName makes the system open that wallpaper's preview
        // directly, rather than a list.
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(context, wallpaperService));
        context.startActivity(intent);
    }

    /**
     * Returns the MD5 of the UTF-8 bytes as exactly 32 lowercase hex digits. %032x puts back the
     * leading zeros that BigInteger drops, so a digest starting with 0x0a still gives 32
     * characters. Java platforms are required to provide MD5, so the catch is not expected to run.
     */
    public static String hashName(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The frames API checks this hash of the package name, the key and the shared secret.
     */
    public static String signRequest(String packageName, String key) {
        // The three strings are joined with no separators before hashing.
        return hashName(packageName + key + ServerConfig.API_SECRET);
    }

    /**
     * Encodes UTF-8 bytes as single-line Base64 (NO_WRAP), the form CipherUtil.decodeString reads
     * back.
     */
    public static String encodeString(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
