/*
 * Follows a tap on the video button from the photo screen into the recording screen and through
 * one record and stop cycle. The back-video flag is first set to false, so the test shows that the
 * tap both turns it true and launches the recording screen. The recorder is then read from the
 * screen's mediaRecorder field. The test checks that it records from camera 0, with the screen's
 * own camera object, at the saved back video size, into a VID_ file under the app's folder.
 */
package star.app.dslrcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import star.app.dslrcamera.activities.PictureActivity;
import star.app.dslrcamera.activities.VideoRecordActivity;
import star.app.dslrcamera.utilities.SharedPreferencesManager;

@RunWith(RobolectricTestRunner.class)
public class VideoRecordActivityTest {

    @Test
    public void videoRecordsFromTheBackCameraAtItsSavedVideoSize() {
        PictureActivity picture = Launch.startPictureActivity(2).get();
        // Starting from false shows that the video button itself sets the flag to true.
        SharedPreferencesManager.setBehindVideo(picture, false);
        // switchVideo's empty background step runs at once, as a quick device would run it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        picture.findViewById(R.id.img_video).performClick();
        // Idling the main looper delivers the task's result, and that result starts the recording
        // screen, so the next started activity can be read only after this step.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(picture).getNextStartedActivity();
        assertEquals(VideoRecordActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(SharedPreferencesManager.getBehindVideo(picture));

        VideoRecordActivity video = Robolectric.buildActivity(VideoRecordActivity.class, intent).setup().get();
        Button record = video.findViewById(R.id.bt_record);
        record.performClick();
        // The recorder is read by reflection from the screen's field named mediaRecorder, since
        // the test has no other handle on it.
        MediaRecorder recorder = ReflectionHelpers.getField(video, "mediaRecorder");
        ShadowMediaRecorder shadow = shadowOf(recorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadow.getState());
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        // The recorder must use the same camera object the screen holds, not a separately opened
        // one.
        assertEquals(Launch.camera(video), shadow.getCamera());
        assertEquals(SharedPreferencesManager.getWidthBehindVideo(video), shadow.getVideoWidth());
        assertEquals(SharedPreferencesManager.getHeightBehindVideo(video), shadow.getVideoHeight());
        assertTrue(shadow.getOutputPath().startsWith(Environment.getExternalStorageDirectory() + "/Camera Galaxy/VID_"));
        // The button text flips between Record and Stop, showing what the next click will do.
        assertEquals("Stop", record.getText().toString());

        record.performClick();
        // After the second click the recorder only has to leave the recording state; the test does
        // not fix which state it ends in.
        assertNotEquals(ShadowMediaRecorder.STATE_RECORDING, shadow.getState());
        assertEquals("Record", record.getText().toString());
    }
}
