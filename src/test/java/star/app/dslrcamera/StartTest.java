/*
 * Checks how the photo screen behaves on its first launch. It covers the size lists stored per
 * camera and per use, the default sizes picked from them, and the preview size matched to the
 * picture's aspect ratio. It also covers the permission flow that must finish before any of that
 * runs. The stored lists are read from the cameras only once, and a later launch leaves them as
 * they are. assertSizes turns stored JSON back into "WxH" text so whole lists compare as strings.
 */
package star.app.dslrcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import star.app.dslrcamera.activities.PictureActivity;
import star.app.dslrcamera.utilities.PictureSize;
import star.app.dslrcamera.utilities.SharedPreferencesManager;
import star.app.dslrcamera.utilities.Utils;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstLaunchSavesSizesOnceAndSizesThePreviewByThePictureRatio() {
        // Camera 0 gives a 16:9 size first; the preview sizes hold one 16:9 size after a 4:3 one.
        Launch.setSizes(0, "1280x720,640x480", "640x480,960x540,1920x1080");
        PictureActivity activity = Launch.startPictureActivity(2).get();

        // The back picture list keeps the cameras' order, so its first entry, 1280x720, is also
        // the default back size checked below.
        assertSizes("1280x720,640x480", SharedPreferencesManager.getJsonBehind(activity));
        assertSizes("320x240,640x480,800x600", SharedPreferencesManager.getJsonFront(activity));
        // No video sizes: video uses the preview sizes.
        assertSizes("640x480,960x540,1920x1080", SharedPreferencesManager.getJsonBehindVideo(activity));
        assertSizes("320x240,640x480", SharedPreferencesManager.getJsonFrontVideo(activity));
        assertEquals(1280, SharedPreferencesManager.getWidthBehind(activity));
        assertEquals(720, SharedPreferencesManager.getHeightBehind(activity));
        assertEquals(320, SharedPreferencesManager.getWidthFront(activity));
        assertEquals(240, SharedPreferencesManager.getHeightFront(activity));
        // Each default is the first entry of its list: 1280x720 for back pictures, 640x480 for
        // back video (the first preview size), and 320x240 for both front lists.
        assertEquals(640, SharedPreferencesManager.getWidthBehindVideo(activity));
        assertEquals(480, SharedPreferencesManager.getHeightBehindVideo(activity));
        assertEquals(320, SharedPreferencesManager.getWidthFrontVideo(activity));
        assertEquals(240, SharedPreferencesManager.getHeightFrontVideo(activity));

        Camera.Parameters parameters = Launch.camera(activity).getParameters();
        assertEquals(1280, parameters.getPictureSize().width);
        // The preview is picked by the picture's ratio, not by list order. 1280x720 is 16:9, so
        // 640x480 (4:3) is skipped, and 960x540 is the first 16:9 preview, ahead of 1920x1080.
        assertEquals(960, parameters.getPreviewSize().width);
        assertEquals(540, parameters.getPreviewSize().height);
        ViewGroup.LayoutParams frame = activity.findViewById(R.id.layout_view).getLayoutParams();
        // With the 16:9 picture the frame is portrait, with height width*16/9; for example, a
        // 1080-wide frame is 1920 tall.
        assertEquals(frame.width * 16 / 9, frame.height);

        // The lists are read from the cameras on the first launch only.
        Launch.setSizes(0, "800x600", "800x600");
        // A second photo screen is created after the camera sizes changed to 800x600, yet the
        // stored back list still reads 1280x720,640x480.
        Robolectric.buildActivity(PictureActivity.class).create();
        assertSizes("1280x720,640x480", SharedPreferencesManager.getJsonBehind(activity));
    }

    @Test
    public void permissionsAreRequestedAndTheCameraIsSetUpOnceGranted() {
        Launch.addCameras(2);
        PictureActivity activity = Robolectric.buildActivity(PictureActivity.class).create().start().resume().get();

        // Until the permissions are granted, resuming only requests them, so no back size list has
        // been stored at this point.
        assertArrayEquals(Launch.PERMISSIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals("", SharedPreferencesManager.getJsonBehind(activity));

        // Denied for good, the permissions are not asked for again and the screen closes.
        int[] denied = {-1, -1, -1, -1};
        PictureActivity refused = Robolectric.buildActivity(PictureActivity.class).create().get();
        // With no rationale flag set, this denial is treated as final and the screen finishes
        // instead of asking again.
        refused.onRequestPermissionsResult(1, Launch.PERMISSIONS, denied);
        assertTrue(refused.isFinishing());
        // Denied once, they are asked for again.
        for (String permission : Launch.PERMISSIONS) {
            // Setting the rationale flag for every permission makes the same denial count as a
            // first refusal, so this screen stays open.
            shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        activity.onRequestPermissionsResult(1, Launch.PERMISSIONS, denied);
        assertFalse(activity.isFinishing());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Launch.PERMISSIONS);
        // A new int array is all zeros, and zero is the platform's granted result, so every
        // permission reads as granted.
        int[] granted = new int[Launch.PERMISSIONS.length];
        activity.onRequestPermissionsResult(1, Launch.PERMISSIONS, granted);
        // Granting runs the setup that was held back: a back width is now stored, and the camera's
        // picture width matches it.
        assertEquals(320, SharedPreferencesManager.getWidthBehind(activity));
        assertEquals(320, Launch.camera(activity).getParameters().getPictureSize().width);
    }

    /**
     * Parses the stored JSON with Utils.getArr, passing null as its first argument, then joins
     * each size as WxH with commas so whole lists compare as one string.
     */
    private static void assertSizes(String expected, String json) {
        ArrayList<String> sizes = new ArrayList<>();
        for (PictureSize size : Utils.getArr(null, json)) {
            sizes.add(size.getWidth() + "x" + size.getHeight());
        }
        assertEquals(expected, String.join(",", sizes));
    }
}
