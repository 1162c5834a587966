/*
 * Drives the settings round trip on Robolectric. The photo screen opens the settings screen with a
 * "picture" origin. A back size is picked in the list. On returning, the photo screen's camera,
 * preview and frame take that size. The accelerometer listener count is checked along the way: the
 * photo screen drops its listener when stopped and has exactly one again after resuming.
 */
package star.app.dslrcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;

import star.app.dslrcamera.activities.PictureActivity;
import star.app.dslrcamera.activities.SettingActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void aChosenBackSizeIsTheCamerasPictureSizeBackOnThePhotoScreen() {
        Launch.setSizes(0, "640x480,1280x720", "320x240,640x480,1280x720");
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Adds an accelerometer so that the photo screen has a sensor to register against, which
        // the listener checks below depend on.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ActivityController<PictureActivity> picture = Launch.startPictureActivity(2);
        picture.get().findViewById(R.id.layout_setting).performClick();
        Intent intent = shadowOf(picture.get()).getNextStartedActivity();
        assertEquals("picture", intent.getStringExtra("what_from"));
        // Stopping the photo screen must leave no sensor listener registered, and the resume step
        // later expects exactly one again.
        picture.pause().stop();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());

        ActivityController<SettingActivity> setting = Robolectric.buildActivity(SettingActivity.class, intent).setup();
        ListView list = setting.get().findViewById(R.id.lv_size);
        // The back list fills rows 0 and 1 and the front rows start at 2, so row 1 is the second
        // back size, 1280x720.
        assertEquals("Back 1280 x 720", list.getItemAtPosition(1));
        assertEquals("Front 320 x 240", list.getItemAtPosition(2));
        // At first the first back row and the first front row are checked, one per camera group.
        assertTrue(list.isItemChecked(0));
        assertTrue(list.isItemChecked(2));
        shadowOf(list).performItemClick(1);
        // Clicking row 1 moves the back check from row 0 to row 1 while the front check on row 2
        // stays, so each camera group behaves as its own single choice.
        assertTrue(list.isItemChecked(1) && !list.isItemChecked(0) && list.isItemChecked(2));
        setting.pause().stop().destroy();

        // After restart and resume, the camera checked below must carry the 1280x720 size chosen
        // in the settings list, not the earlier default of 640x480.
        picture.restart().resume();
        Camera.Parameters parameters = Launch.camera(picture.get()).getParameters();
        assertEquals(1280, parameters.getPictureSize().width);
        assertEquals(720, parameters.getPictureSize().height);
        assertEquals(1280, parameters.getPreviewSize().width);
        assertTrue(shadowOf(Launch.camera(picture.get())).isPreviewing());
        assertEquals(1, shadowOf(sensors).getListeners().size());
        int width = picture.get().findViewById(R.id.layout_view).getLayoutParams().width;
        // For a 16:9 picture the frame height is width*16/9, so a 720-wide frame is 1280 tall.
        assertEquals(width * 16 / 9, picture.get().findViewById(R.id.layout_view).getLayoutParams().height);
    }
}
