/*
 * Checks PictureActivity's top-bar and pro-panel controls against the parameters recorded by
 * Robolectric's camera. The areas covered are camera switching with its stored flag, the flash
 * cycle, the HDR scene toggle, and the scene, white balance, colour, focus and brightness panels.
 * Tap-to-focus areas and the icon rotation that follows the device's orientation are checked too.
 * Each test starts a fresh screen through Launch with one or two cameras. Each check reads the
 * camera the screen holds at that moment, because switching replaces it. Icons are compared by the
 * resource id their drawable was created from.
 */
package star.app.dslrcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import star.app.dslrcamera.activities.PictureActivity;
import star.app.dslrcamera.utilities.SharedPreferencesManager;

@RunWith(RobolectricTestRunner.class)
public class ControlsTest {

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Works only for drawables created from a resource, and it compares ids, not pixels.
     */
    private static int icon(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Goes through the screen's current camera field, so it follows a camera switch.
     */
    private static Camera.Parameters parameters(Activity activity) {
        return Launch.camera(activity).getParameters();
    }

    @Test
    public void switchingCamerasOpensTheOtherAndTheBackOneIsTheNextDefault() {
        // The controller is kept so that the test can drive the screen to destroy at the end.
        ActivityController<PictureActivity> controller = Launch.startPictureActivity(2);
        PictureActivity activity = controller.get();
        Camera back = Launch.camera(activity);

        click(activity, R.id.layout_change_camera);
        // A switch releases the old Camera object and opens a new one that is already previewing.
        assertTrue(shadowOf(back).isReleased());
        assertTrue(shadowOf(Launch.camera(activity)).isPreviewing());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertFalse(SharedPreferencesManager.getBehind(activity));
        // The pro button is hidden for the front camera and shown again for the back one.
        assertEquals(View.GONE, activity.findViewById(R.id.layout_pro).getVisibility());

        // Lets anything the switch posted to the main looper run before the next click.
        shadowOf(Looper.getMainLooper()).idle();
        click(activity, R.id.layout_change_camera);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertTrue(SharedPreferencesManager.getBehind(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_pro).getVisibility());

        shadowOf(Looper.getMainLooper()).idle();
        click(activity, R.id.layout_change_camera);
        // The third switch leaves the front camera active, yet after destroy the stored flag is
        // true again, so the next launch starts on the back camera.
        controller.pause().stop().destroy();
        assertTrue(SharedPreferencesManager.getBehind(activity));
    }

    @Test
    public void withOneCameraNothingSwitches() {
        PictureActivity activity = Launch.startPictureActivity(1).get();
        Camera camera = Launch.camera(activity);
        // With a single camera, the switch icon is dimmed to alpha 60 out of 255.
        assertEquals(60, ((ImageView) activity.findViewById(R.id.img_camera_change)).getImageAlpha());

        click(activity, R.id.layout_change_camera);
        // The same Camera object remains, so nothing was released or reopened.
        assertEquals(camera, Launch.camera(activity));
        assertTrue(SharedPreferencesManager.getBehind(activity));
    }

    @Test
    public void flashCyclesOffOnAutoWithItsIcon() {
        PictureActivity activity = Launch.startPictureActivity(2).get();
        // Starting from auto, each click moves one step, so three clicks visit off, on and auto in
        // that order and end where they began.
        String[] modes = {"off", "on", "auto"};
        int[] icons = {R.drawable.ic_flash_off, R.drawable.ic_flash_on, R.drawable.ic_flash_auto};
        // Robolectric's camera starts in auto.
        for (int i = 0; i < 3; i++) {
            click(activity, R.id.layout_flash);
            assertEquals(modes[i], parameters(activity).getFlashMode());
            assertEquals(icons[i], icon(activity, R.id.img_flash));
        }
    }

    @Test
    public void hdrOffRestoresTheSceneModeFromBefore() {
        PictureActivity activity = Launch.startPictureActivity(2).get();
        // HDR on sets the scene mode to hdr. HDR off puts back the mode in effect before, which is
        // portrait here.
        click(activity, R.id.layout_hdr);
        assertEquals("hdr", parameters(activity).getSceneMode());
        assertEquals(R.drawable.ic_hdr_on, icon(activity, R.id.toggle_hdr));

        click(activity, R.id.layout_hdr);
        assertEquals("portrait", parameters(activity).getSceneMode());
        assertEquals(R.drawable.ic_hdr_off, icon(activity, R.id.toggle_hdr));
    }

    @Test
    public void panelsSetTheCameraAndClosingProResetsIt() {
        PictureActivity activity = Launch.startPictureActivity(2).get();
        // Opening pro shows its background and close button, and it switches the toggle to its on
        // icon.
        click(activity, R.id.layout_pro);
        assertTrue(activity.findViewById(R.id.bg_pro).isShown());
        assertTrue(activity.findViewById(R.id.bt_close_pro).isShown());
        assertEquals(R.drawable.ic_pro_on, icon(activity, R.id.toggle_pro));

        // The scene button opens its panel, switches its icon to the selected variant and colours
        // its label #fffc00.
        click(activity, R.id.bt_scn);
        assertTrue(activity.findViewById(R.id.bg_scn).isShown());
        assertEquals(R.drawable.ic_scene_slt, icon(activity, R.id.iv_scn));
        assertEquals(Color.parseColor("#fffc00"), ((TextView) activity.findViewById(R.id.tv_scn)).getCurrentTextColor());
        // A scene choice sets the parameter and switches that choice's icon to its _slt variant.
        click(activity, R.id.bt_scn_night_portrait);
        assertEquals("night-portrait", parameters(activity).getSceneMode());
        assertEquals(R.drawable.scn_night_portrait_slt, icon(activity, R.id.bt_scn_night_portrait));

        // Opening white balance closes the scene panel and returns the scene button to its plain
        // icon.
        click(activity, R.id.bt_wb);
        assertFalse(activity.findViewById(R.id.bg_scn).isShown());
        assertEquals(R.drawable.ic_scene, icon(activity, R.id.iv_scn));
        click(activity, R.id.bt_wb_cloudy_daylight);
        assertEquals("cloudy-daylight", parameters(activity).getWhiteBalance());
        assertEquals(R.drawable.wb_cloudy_daylight_slt, icon(activity, R.id.bt_wb_cloudy_daylight));

        click(activity, R.id.bt_color);
        click(activity, R.id.bt_sepia);
        assertEquals("sepia", parameters(activity).getColorEffect());
        // Picking a colour effect leaves the flash mode as it was.
        assertEquals("auto", parameters(activity).getFlashMode());
        assertEquals(R.drawable.ic_marking, icon(activity, R.id.bt_sepia));
        // The chosen effect shows ic_marking, while the none button shows trans_countdown.
        assertEquals(R.drawable.trans_countdown, icon(activity, R.id.bt_none));

        click(activity, R.id.bt_focus);
        click(activity, R.id.bt_focus_continuous);
        assertEquals("continuous-picture", parameters(activity).getFocusMode());
        assertEquals(R.drawable.focus_continuous_slt, icon(activity, R.id.bt_focus_continuous));
        // A second tap on the focus button closes its panel.
        click(activity, R.id.bt_focus);
        assertFalse(activity.findViewById(R.id.bg_focus).isShown());

        click(activity, R.id.bt_brightness);
        SeekBar seekBar = activity.findViewById(R.id.sb_brightness);
        // The bar starts at 6 of a 0 to 12 range. Setting it to 2 gives compensation -4, four
        // steps below the start.
        assertEquals(12, seekBar.getMax());
        assertEquals(6, seekBar.getProgress());
        seekBar.setProgress(2);
        // The value is applied when tracking stops, so the test calls that listener method
        // directly after setProgress.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertEquals(-4, parameters(activity).getExposureCompensation());

        // Closing pro hides the panel and resets the camera: scene, white balance and focus go to
        // auto, the colour effect to none and exposure to 0.
        click(activity, R.id.bt_close_pro);
        assertFalse(activity.findViewById(R.id.bg_pro).isShown());
        assertFalse(activity.findViewById(R.id.bt_close_pro).isShown());
        Camera.Parameters parameters = parameters(activity);
        assertEquals("auto", parameters.getSceneMode());
        assertEquals("auto", parameters.getWhiteBalance());
        assertEquals("none", parameters.getColorEffect());
        assertEquals(0, parameters.getExposureCompensation());
        assertEquals("auto", parameters.getFocusMode());

        // Opening and then closing pro leaves it closed, with the off icon.
        click(activity, R.id.layout_pro);
        click(activity, R.id.layout_pro);
        assertFalse(activity.findViewById(R.id.bg_pro).isShown());
        assertEquals(R.drawable.ic_pro_off, icon(activity, R.id.toggle_pro));
    }

    @Test
    public void aTouchFocusesOnTheAreaAroundIt() {
        PictureActivity activity = Launch.startPictureActivity(2).get();
        View frame = activity.findViewById(R.id.layout_view);
        // A touch at (160, 100) in the preview frame. The focus area reaches 100 px to each side
        // of it, clipped at the top edge.
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 160, 100, 0));

        // 60..260 of a 320 px width and 0..200 of a 426 px height, mapped to -1000..1000
        Rect area = parameters(activity).getFocusAreas().get(0).rect;
        // x: 60*2000/320 = 375, so -1000+375 = -625, and 260 gives 625. y: 0 gives -1000, and
        // 200*2000/426 = 938 in whole-number division, so -1000+938 = -62.
        assertEquals(new Rect(-625, -1000, 625, -62), area);
        // Metering uses the same rectangle as focus.
        assertEquals(area, parameters(activity).getMeteringAreas().get(0).rect);
        assertTrue(shadowOf(Launch.camera(activity)).hasRequestedAutoFocus());
    }

    @Test
    public void turningTheDeviceTurnsTheTopBarIcons() {
        PictureActivity activity = Launch.startPictureActivity(2).get();
        // Reads the screen's private orientation listener so the test can feed it angles directly.
        OrientationEventListener listener = ReflectionHelpers.getField(activity, "orientationEventListener");
        // Pairs of device angle and expected icon rotation: 10 and 340 give 0, 60 and 150 give
        // 270, and 260 gives 90.
        int[][] angles = {{10, 0}, {60, 270}, {150, 270}, {260, 90}, {340, 0}};
        for (int[] angle : angles) {
            listener.onOrientationChanged(angle[0]);
            // Lets 400 ms of main-looper time pass so the rotation has settled before the check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            assertEquals(angle[1], activity.findViewById(R.id.img_setting).getRotation(), 0);
            assertEquals(angle[1], activity.findViewById(R.id.img_flash).getRotation(), 0);
        }
    }
}
