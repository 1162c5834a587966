/*
 * Drives PictureActivity through a photo capture under Robolectric by acting as the camera. The
 * test builds a JPEG and passes it to the JPEG callback the screen handed to the camera. The tests
 * check the saved file's path and its 20 x 40 shape, the 64 px thumbnail, and the editor started
 * under request code 222. They also check the front camera's mirrored photo and the result that
 * sends the screen back home. ShareActivity.from_home is static and shared across tests, so the
 * test that sets it restores it in a finally block.
 */
package star.app.dslrcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

import star.app.dslrcamera.activities.ImageEditingActivity;
import star.app.dslrcamera.activities.PictureActivity;
import star.app.dslrcamera.activities.ShareActivity;
import star.app.dslrcamera.utilities.PreferencesUtils;
import star.app.dslrcamera.utilities.SharedPreferencesManager;

/**
 * NATIVE graphics makes Bitmap.compress and BitmapFactory work on real pixels, which the size and
 * colour checks need.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureTest {

    /** Plays the camera: hands a 40 x 20 JPEG, red in its top-left corner, to the screen's JPEG callback. */
    private static String takePhoto(PictureActivity activity) {
        activity.findViewById(R.id.img_take_photo).performClick();
        assertTrue(activity.findViewById(R.id.camera_click).isShown());
        // The editor waits for the photo.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Even after two seconds of idle time, no activity has been started while the photo is
        // still missing.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        Canvas canvas = new Canvas(bitmap);
        // The clip confines drawColor to the 10 x 10 top-left square, so the rest of the 40 x 20
        // frame stays blue.
        canvas.clipRect(0, 0, 10, 10);
        canvas.drawColor(Color.RED);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
        Camera camera = Launch.camera(activity);
        // Reads the JPEG callback held by the screen's camera and calls it with the bytes, as the
        // device would after takePicture.
        Camera.PictureCallback callback = ReflectionHelpers.getField(camera, "mJpegCallback");
        callback.onPictureTaken(jpeg.toByteArray(), camera);
        // The screen records the saved file's path under STRING_PATH_IMAGE in the default
        // preferences.
        return PreferencesUtils.getStringPreference("STRING_PATH_IMAGE", activity, "");
    }

    @Test
    public void backCameraPhotoIsSavedTurnedAndShownInTheNextScreen() {
        // Two cameras, with the back one active because the stored camera flag defaults to true.
        PictureActivity activity = Launch.startPictureActivity(2).get();
        ImageView thumbnail = activity.findViewById(R.id.img_thumbnail);
        // Before any photo, the thumbnail comes from the launcher icon resource.
        assertEquals(R.mipmap.ic_launcher, shadowOf(thumbnail.getDrawable()).getCreatedFromResId());

        String path = takePhoto(activity);
        assertTrue(path.startsWith(Environment.getExternalStorageDirectory() + "/Camera Galaxy/IMG_"));
        Bitmap saved = BitmapFactory.decodeFile(path);
        // The back camera's 40 x 20 frame is saved turned, 20 wide and 40 high.
        assertEquals(20, saved.getWidth());
        assertEquals(40, saved.getHeight());
        assertEquals(64, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());

        // The editor is started within a further second of the photo, not at once, so the looper
        // is idled before looking.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ImageEditingActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(222, next.requestCode);
        // PictureActivity stays open underneath so that it can receive the editor's result.
        assertFalse(activity.isFinishing());

        // Builds the editor from the captured intent. It shows PictureActivity.Bitmapthumb, which
        // holds the same turned 20 x 40 image.
        ImageEditingActivity editing = Robolectric.buildActivity(ImageEditingActivity.class, next.intent).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) editing.findViewById(R.id.img_photo)).getDrawable()).getBitmap();
        assertEquals(20, shown.getWidth());
        assertEquals(40, shown.getHeight());

        // The next launch shows the photo's thumbnail.
        PictureActivity again = Robolectric.buildActivity(PictureActivity.class).setup().get();
        assertEquals(64, ((BitmapDrawable) ((ImageView) again.findViewById(R.id.img_thumbnail)).getDrawable()).getBitmap().getHeight());
    }

    @Test
    public void frontCameraPhotoIsMirrored() {
        // Stored before launch so the screen opens the front camera.
        SharedPreferencesManager.setBehind(RuntimeEnvironment.getApplication(), false);
        Bitmap saved = BitmapFactory.decodeFile(takePhoto(Launch.startPictureActivity(2).get()));
        // Turned by 270 degrees the red corner is at the bottom left; mirrored, at the bottom right.
        assertTrue(isRed(saved.getPixel(17, 37)));
        // The bottom-left pixel is not red, which shows the image was flipped and not only turned.
        assertFalse(isRed(saved.getPixel(2, 37)));
    }

    @Test
    public void aResultFromTheEditorUnderRequest222ReturnsToTheHomeScreen() {
        PictureActivity activity = Launch.startPictureActivity(2).get();
        // Reset in finally, even if the call throws, so later tests in the same process see false.
        ShareActivity.from_home = true;
        try {
            // 0 is Activity.RESULT_CANCELED. The screen is still expected to return home.
            shadowOf(activity).callOnActivityResult(222, 0, null);
        } finally {
            ShareActivity.from_home = false;
        }
        // -1 is Activity.RESULT_OK, set before the screen finishes.
        assertEquals(-1, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    private static boolean isRed(int pixel) {
        // The thresholds are loose because JPEG compression shifts pure red and blue slightly.
        return Color.red(pixel) > 200 && Color.blue(pixel) < 60;
    }
}
