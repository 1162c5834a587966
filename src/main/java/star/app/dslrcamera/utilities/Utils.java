/*
 * Turns a camera's supported picture or video sizes into JSON strings, parses such strings back
 * into PictureSize lists, and rotates bitmaps. The four public size getters differ only in the
 * camera id, 0 or 1, and in whether video sizes are wanted. Each call opens and releases the
 * camera itself, so it cannot run while another part of the app holds that camera open.
 */
package star.app.dslrcamera.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Utils {

    public static String getArrPictureSizeBehind() {
        return getArrSize(0, false);
    }

    public static String getArrPictureSizeFront() {
        return getArrSize(1, false);
    }

    public static String getArrVideoSizeBehind() {
        return getArrSize(0, true);
    }

    public static String getArrVideoSizeFront() {
        return getArrSize(1, true);
    }

    /**
     * Opens the camera, reads its supported picture or video sizes as a JSON array of
     * {"width", "height"} objects, and releases it.
     */
    private static String getArrSize(int cameraId, boolean video) {
        // Camera.open throws a RuntimeException if the camera is already in use or the id does not
        // exist.
        Camera camera = Camera.open(cameraId);
        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Size> sizes = video ? parameters.getSupportedVideoSizes() : parameters.getSupportedPictureSizes();
        // No video sizes means that video uses the preview sizes.
        if (video && sizes == null) {
            sizes = parameters.getSupportedPreviewSizes();
        }
        // Released before the JSON is built. The sizes are read only from their plain int fields.
        camera.release();
        JSONArray array = new JSONArray();
        try {
            // For example, sizes 640x480 and 320x240 give
            // [{"width":640,"height":480},{"width":320,"height":240}], keeping the camera's order.
            for (Camera.Size size : sizes) {
                array.put(new JSONObject().put("width", size.width).put("height", size.height));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array.toString();
    }

    /**
     * Parses a JSON size list back into sizes, in order.
     */
    public static ArrayList<PictureSize> getArr(Context context, String json) {
        // Parsing stops at the first malformed array or entry. The sizes parsed before it are
        // returned, so the result may be partial or empty but is never null.
        ArrayList<PictureSize> sizes = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject size = array.getJSONObject(i);
                sizes.add(new PictureSize(size.getInt("width"), size.getInt("height")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sizes;
    }

    /**
     * createBitmap sizes the result to the rotated bounds, so a quarter turn swaps the dimensions.
     * For example, 40 x 20 becomes 20 x 40. The filter flag smooths angles that are not multiples
     * of 90.
     */
    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
