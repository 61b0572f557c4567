/*
 * File and unit helpers. resolvePath places script-relative names under a folder, readText and
 * extractAssets move data out of files or bundled assets, and copy moves the bytes and closes both
 * streams. The other methods convert sizes, parse numbers and check the keyboard. Everything is
 * static, and no state is kept besides the log tag.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtil {
    private static String tag = "Nxt";

    // A name relative to folder, unless it is a full path or a url
    public static String resolvePath(String name, String folder) {
        // img/a.png with folder /sdcard/App gives /sdcard/App/img/a.png. A name with any colon,
        // such as content:x, is returned unchanged, and a null name throws.
        if (name.startsWith("/") || name.contains(":")) {
            return name;
        }
        return folder + "/" + name;
    }

    // The text of a file under folder, else of the asset of that name
    public static String readText(AssetManager assets, String name, String charset, String folder) throws IOException {
        File file = new File(resolvePath(name, folder));
        // A file under folder wins. The asset lookup uses the bare name, not the resolved path.
        InputStream in = file.exists() ? new FileInputStream(file) : assets.open(name);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        // A null charset means UTF-8. An unknown charset name throws UnsupportedEncodingException,
        // which is an IOException.
        return out.toString(charset != null ? charset : "UTF-8");
    }

    // Copies the assets under from into the folder to; include and exclude filter file names ("" for none)
    public static void extractAssets(AssetManager assets, String from, String to, boolean overwrite, boolean verbose, String include, String exclude) throws IOException {
        new File(to).mkdirs();
        for (String name : assets.list(from)) {
            String path = from + "/" + name;
            File dest = new File(to, name);
            if (assets.list(path).length > 0) {
                extractAssets(assets, path, dest.getPath(), overwrite, verbose, include, exclude);
            } else if (name.contains(include) && (exclude.length() == 0 || !name.contains(exclude)) && (overwrite || !dest.exists())) {
                if (verbose) {
                    Log.d(tag, "Extracting " + path + " to " + dest);
                }
                copy(assets.open(path), new FileOutputStream(dest));
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    // The soft keyboard is taken to be up when it hides more than a quarter of the window
    public static boolean isKeyboardVisible(View view) {
        // With a root 1000 high, a frame bottom of 700 hides 300, more than 250, so the keyboard
        // counts as visible. A bottom of 800 hides 200, so it does not.
        Rect frame = new Rect();
        view.getWindowVisibleDisplayFrame(frame);
        int height = view.getRootView().getHeight();
        return height - frame.bottom > height / 4;
    }

    public static BitmapDrawable loadBitmapDrawable(Context context, String name, String folder) throws IOException {
        InputStream in = new FileInputStream(resolvePath(name, folder));
        try {
            return new BitmapDrawable(context.getResources(), in);
        } finally {
            in.close();
        }
    }

    /**
     * parseInt("12", 0) gives 12. "x" and null both throw NumberFormatException and give 0.
     */
    public static int parseInt(String text, int fallback) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public static float toPixels(float dp, Context context) {
        // "dp" matches none of convertSize's names and so falls through to its DIP default.
        return convertSize(context, dp, "dp");
    }

    // unit: px, dp or dip, sp, pt, in, mm
    public static float convertSize(Context context, float size, String unit) {
        // Any other unit, dp and dip included, falls through to DIP, and a null unit throws. 10 sp
        // at density 2 with font scale 1.5 gives 30 px.
        int type = unit.equals("px") ? TypedValue.COMPLEX_UNIT_PX
            : unit.equals("sp") ? TypedValue.COMPLEX_UNIT_SP
            : unit.equals("pt") ? TypedValue.COMPLEX_UNIT_PT
            : unit.equals("in") ? TypedValue.COMPLEX_UNIT_IN
            : unit.equals("mm") ? TypedValue.COMPLEX_UNIT_MM
            : TypedValue.COMPLEX_UNIT_DIP;
        return TypedValue.applyDimension(type, size, context.getResources().getDisplayMetrics());
    }
}
