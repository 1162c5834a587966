/*
 * Opens one camera on resume and starts its preview on the MySureFace surface once the surface
 * reports a size. The record button toggles a MediaRecorder. The stored back-camera-video flag
 * picks the camera id, 0 when true and 1 when false, and the matching stored video width and
 * height pick the recording size. The recorder field is the recording state: non-null means
 * recording. stopRecording and a failed prepare both release it, null it and lock the camera
 * again. Files go to a Camera Galaxy folder on external storage, named by the current time in
 * milliseconds.
 */
package star.app.dslrcamera.activities;

import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.IOException;

import star.app.dslrcamera.R;
import star.app.dslrcamera.utilities.MySureFace;
import star.app.dslrcamera.utilities.SharedPreferencesManager;

/**
 * Records video from the camera that PictureActivity named with the back-camera video flag, at the
 * saved video size of that camera.
 */
public class VideoRecordActivity extends AppCompatActivity implements SurfaceHolder.Callback {

    /**
     * Fixed in onCreate. Both onResume and the size choice in startRecording read it.
     */
    private int cameraId;
    private Camera camera;
    private MediaRecorder mediaRecorder;
    private SurfaceHolder surfaceHolder;
    private Button btRecord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_record);
        // The flag defaults to true, so until it is changed, recordings use camera 0.
        cameraId = SharedPreferencesManager.getBehindVideo(this) ? 0 : 1;
        btRecord = findViewById(R.id.bt_record);
        surfaceHolder = ((MySureFace) findViewById(R.id.video_preview)).getHolder();
        surfaceHolder.addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Held only between onResume and onPause. surfaceChanged and startRecording use this
        // field, so they depend on it being open.
        camera = Camera.open(cameraId);
    }

    /**
     * Leaving the screen stops a running recording and releases the camera for PictureActivity.
     */
    @Override
    protected void onPause() {
        if (mediaRecorder != null) {
            stopRecording();
        }
        // Comes after any recording is stopped, so the camera is locked back to this activity
        // before it is released.
        camera.release();
        camera = null;
        super.onPause();
    }

    /**
     * Toggles on the recorder field: null starts a new recording, non-null stops the current one.
     */
    public void record(View view) {
        if (mediaRecorder == null) {
            startRecording();
        } else {
            stopRecording();
        }
    }

    private void startRecording() {
        File folder = new File(Environment.getExternalStorageDirectory() + "/Camera Galaxy");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // The camera is unlocked so that the recorder can use it.
        camera.unlock();
        // MediaRecorder needs this call order. The camera and both sources come before
        // setOutputFormat. The size, encoders, output file and preview surface come after it, and
        // all of them come before prepare.
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setCamera(camera);
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        if (cameraId == 0) {
            // The stored value goes through as it is, including 0 when no video size was ever
            // saved for this camera.
            mediaRecorder.setVideoSize(SharedPreferencesManager.getWidthBehindVideo(this), SharedPreferencesManager.getHeightBehindVideo(this));
        } else {
            mediaRecorder.setVideoSize(SharedPreferencesManager.getWidthFrontVideo(this), SharedPreferencesManager.getHeightFrontVideo(this));
        }
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        // The millisecond timestamp keeps names apart for recordings started in different
        // milliseconds.
        mediaRecorder.setOutputFile(folder + "/VID_" + System.currentTimeMillis() + ".mp4");
        mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
        // If prepare throws IOException, the recorder is released and nulled so the next tap tries
        // again. The camera is locked back for the preview, and the button label stays unchanged.
        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
            btRecord.setText(R.string.stop);
        } catch (IOException e) {
            e.printStackTrace();
            mediaRecorder.release();
            mediaRecorder = null;
            camera.lock();
        }
    }

    /**
     * Called only while the recorder field is non-null. Locking the camera afterwards gives it
     * back to this activity once the recorder has let it go.
     */
    private void stopRecording() {
        mediaRecorder.stop();
        mediaRecorder.release();
        mediaRecorder = null;
        camera.lock();
        btRecord.setText(R.string.record);
    }

    public void surfaceCreated(SurfaceHolder holder) {
    }

    /**
     * The preview starts here rather than in surfaceCreated, so it begins once the surface has a
     * size. It uses the camera opened in onResume.
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
