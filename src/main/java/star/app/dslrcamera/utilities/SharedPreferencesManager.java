/*
 * Wraps one private preferences file, camera_settings, with a getter and a setter for each key.
 * Each key string is the method name without get or set. SettingActivity writes the chosen picture
 * widths and heights, and VideoRecordActivity reads the video flag and video sizes. The JSON lists
 * are parsed back through Utils.getArr. A size's width and height are separate keys written by
 * separate apply calls, so a caller must set both to record one choice.
 */
package star.app.dslrcamera.utilities;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The camera choices that outlive a screen: each camera's size lists as JSON, the chosen picture
 * and video sizes (0 while unset) and which camera is in use (the back one until set otherwise).
 */
public class SharedPreferencesManager {

    /**
     * Fetched anew on every call. Android hands back one shared instance per file name within a
     * process, so a value written with apply is visible to the next read here.
     */
    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("camera_settings", Context.MODE_PRIVATE);
    }

    public static String getJsonBehind(Context context) {
        // Holds the JSON array of width and height objects that Utils builds from a camera's
        // sizes, to be read back with Utils.getArr.
        return preferences(context).getString("JsonBehind", "");
    }

    public static void setJsonBehind(Context context, String value) {
        preferences(context).edit().putString("JsonBehind", value).apply();
    }

    public static String getJsonFront(Context context) {
        return preferences(context).getString("JsonFront", "");
    }

    public static void setJsonFront(Context context, String value) {
        preferences(context).edit().putString("JsonFront", value).apply();
    }

    /**
     * The video lists have the same layout as the picture lists.
     */
    public static String getJsonBehindVideo(Context context) {
        return preferences(context).getString("JsonBehindVideo", "");
    }

    public static void setJsonBehindVideo(Context context, String value) {
        preferences(context).edit().putString("JsonBehindVideo", value).apply();
    }

    public static String getJsonFrontVideo(Context context) {
        return preferences(context).getString("JsonFrontVideo", "");
    }

    public static void setJsonFrontVideo(Context context, String value) {
        preferences(context).edit().putString("JsonFrontVideo", value).apply();
    }

    /**
     * With the default 0, SettingActivity's markSaved checks a back row only if that size has a 0
     * dimension.
     */
    public static int getWidthBehind(Context context) {
        return preferences(context).getInt("WidthBehind", 0);
    }

    /**
     * Paired with setHeightBehind as separate edits, so a read between the two calls sees the new
     * width with the old height.
     */
    public static void setWidthBehind(Context context, int value) {
        preferences(context).edit().putInt("WidthBehind", value).apply();
    }

    public static int getHeightBehind(Context context) {
        return preferences(context).getInt("HeightBehind", 0);
    }

    public static void setHeightBehind(Context context, int value) {
        preferences(context).edit().putInt("HeightBehind", value).apply();
    }

    public static int getWidthFront(Context context) {
        return preferences(context).getInt("WidthFront", 0);
    }

    public static void setWidthFront(Context context, int value) {
        preferences(context).edit().putInt("WidthFront", value).apply();
    }

    public static int getHeightFront(Context context) {
        return preferences(context).getInt("HeightFront", 0);
    }

    public static void setHeightFront(Context context, int value) {
        preferences(context).edit().putInt("HeightFront", value).apply();
    }

    /**
     * VideoRecordActivity passes this to setVideoSize unchanged for camera 0, including the
     * default 0.
     */
    public static int getWidthBehindVideo(Context context) {
        return preferences(context).getInt("WidthBehindVideo", 0);
    }

    public static void setWidthBehindVideo(Context context, int value) {
        preferences(context).edit().putInt("WidthBehindVideo", value).apply();
    }

    public static int getHeightBehindVideo(Context context) {
        return preferences(context).getInt("HeightBehindVideo", 0);
    }

    public static void setHeightBehindVideo(Context context, int value) {
        preferences(context).edit().putInt("HeightBehindVideo", value).apply();
    }

    /**
     * VideoRecordActivity uses this one when the video flag picks camera 1.
     */
    public static int getWidthFrontVideo(Context context) {
        return preferences(context).getInt("WidthFrontVideo", 0);
    }

    public static void setWidthFrontVideo(Context context, int value) {
        preferences(context).edit().putInt("WidthFrontVideo", value).apply();
    }

    public static int getHeightFrontVideo(Context context) {
        return preferences(context).getInt("HeightFrontVideo", 0);
    }

    public static void setHeightFrontVideo(Context context, int value) {
        preferences(context).edit().putInt("HeightFrontVideo", value).apply();
    }

    /**
     * True selects the back camera. The default of true makes the back camera the one used until
     * something stores false.
     */
    public static boolean getBehind(Context context) {
        return preferences(context).getBoolean("Behind", true);
    }

    public static void setBehind(Context context, boolean value) {
        preferences(context).edit().putBoolean("Behind", value).apply();
    }

    /**
     * VideoRecordActivity maps true to camera id 0 and false to camera id 1.
     */
    public static boolean getBehindVideo(Context context) {
        return preferences(context).getBoolean("BehindVideo", true);
    }

    public static void setBehindVideo(Context context, boolean value) {
        preferences(context).edit().putBoolean("BehindVideo", value).apply();
    }
}
