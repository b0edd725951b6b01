package com.evtetec.nextdisneystar_goo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.Comparator;

import org.json.simple.JSONObject;

/**
 * Static helpers shared by the screens, the caches and the uploader.
 */
public class Code {

    private Code() {
    }

    /** The whole stream as UTF-8 text; null for a null stream or a failed read. */
    public static String readInputAsString(InputStream in) {
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    /** The value as text, numbers too; def for a null object, a missing key or a null value. */
    public static String getJSONAsString(JSONObject obj, String key, String def) {
        Object value = (obj == null) ? null : obj.get(key);
        return (value == null) ? def : value.toString();
    }

    /** True for true or "true", else false. */
    public static boolean getJSONAsBoolean(JSONObject obj, String key) {
        Object value = (obj == null) ? null : obj.get(key);
        return Boolean.TRUE.equals(value) || "true".equals(value);
    }

    /** The text trimmed; "" for null. */
    public static String cleanupString(String s) {
        return (s == null) ? "" : s.trim();
    }

    public static int getTimeStampSeconds() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    /** Seconds since the file last changed. */
    public static int getFileExistSeconds(File f) {
        return (int) ((System.currentTimeMillis() - f.lastModified()) / 1000);
    }

    /** The folder's files, the latest modified first; null where there is no such folder. */
    public static File[] getFileListOrderedModifiedBiggestFirst(String folder) {
        File[] files = (folder == null) ? null : new File(folder).listFiles();
        if (files != null) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    return Long.compare(b.lastModified(), a.lastModified());
                }
            });
        }
        return files;
    }

    /** Shows a spinning indicator behind the image view until removeLoadingIcon. */
    public static void addLoadingIcon(ImageView view, Activity activity) {
        Drawable loading = new ProgressBar(activity).getIndeterminateDrawable();
        view.setTag(loading);
        view.setBackgroundDrawable(loading);
        if (loading instanceof Animatable) {
            ((Animatable) loading).start();
        }
    }

    public static void removeLoadingIcon(ImageView view) {
        Object loading = view.getTag();
        if (loading instanceof Drawable && view.getBackground() == loading) {
            if (loading instanceof Animatable) {
                ((Animatable) loading).stop();
            }
            view.setBackgroundDrawable(null);
            view.setTag(null);
        }
    }

    /** What the activity's window shows now; null while it has no size. */
    public static Bitmap getActivityScreenshotDefault(Activity activity) {
        View root = activity.getWindow().getDecorView().getRootView();
        if (root.getWidth() <= 0 || root.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static Bitmap bundleGetExtraBitmap(Bundle bundle, String key) {
        Object value = bundle.getParcelable(key);
        return (value instanceof Bitmap) ? (Bitmap) value : null;
    }

    /** Each channel moved toward white: a factor of 0.9 keeps 90% of its distance to white. */
    public static int getLighterColorARGB(int color, float factor) {
        return Color.argb(Color.alpha(color),
                255 - (int) ((255 - Color.red(color)) * factor),
                255 - (int) ((255 - Color.green(color)) * factor),
                255 - (int) ((255 - Color.blue(color)) * factor));
    }

    /** Each channel moved toward black: a factor of 0.9 keeps 90% of its value. */
    public static int getDarkerColorARGB(int color, float factor) {
        return Color.argb(Color.alpha(color),
                (int) (Color.red(color) * factor),
                (int) (Color.green(color) * factor),
                (int) (Color.blue(color) * factor));
    }

    /** Scaled to cover w x h, then cropped about its centre to exactly w x h. */
    public static Bitmap getCroppedFitOutsideCenter(Bitmap bitmap, int w, int h) {
        float scale = Math.max((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
        int scaledW = Math.max(w, Math.round(bitmap.getWidth() * scale));
        int scaledH = Math.max(h, Math.round(bitmap.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, scaledW, scaledH, true);
        return Bitmap.createBitmap(scaled, (scaledW - w) / 2, (scaledH - h) / 2, w, h);
    }

    /** Scaled to fit inside w x h, its aspect kept. */
    public static Bitmap getCroppedFitInside(Bitmap bitmap, int w, int h) {
        float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /**
     * The UGC server's headers: the app's package and version, the user's token as a Bearer
     * Authorization when there is one, and for a request to hosts[i] the value hashes[i].
     */
    public static void setServerConnectionHeaders(HttpURLConnection connection, String[] hosts, String[] hashes,
                                                  String packageName, String version, String accessToken) {
        connection.setRequestProperty("X-App-Package", packageName);
        connection.setRequestProperty("X-App-Version", version);
        if (accessToken != null && accessToken.length() > 0) {
            connection.setRequestProperty("Authorization", "Bearer " + accessToken);
        }
        String host = connection.getURL().getHost();
        for (int i = 0; i < Math.min(hosts.length, hashes.length); i++) {
            if (hosts[i].equalsIgnoreCase(host)) {
                connection.setRequestProperty("X-App-Hash", hashes[i]);
            }
        }
    }
}
