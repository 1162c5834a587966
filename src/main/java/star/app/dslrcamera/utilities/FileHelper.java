package star.app.dslrcamera.utilities;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

public class FileHelper {

    /**
     * Writes the bitmap as a JPEG file at the path.
     */
    public static void saveBitmap(Bitmap bitmap, String path) {
        // The stream closes even when writing fails. An IOException is only logged, so callers get
        // no signal.
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
