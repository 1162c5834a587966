package star.app.dslrcamera;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import star.app.dslrcamera.activities.PictureActivity;

/**
 * Starts the app in Robolectric, its host here, and prints what the photo screen shows. Run it with
 * {@code mvn -q test -Dtest=Launch}. The tests start the screen the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    /**
     * PictureActivity is started with all four granted. Tests that need the screen running rely on
     * that.
     */
    static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};

    /** The device's part: the cameras, with ids 0 (back) and 1 (front). */
    static void addCameras(int count) {
        // Ids count up from 0, so a count of 1 gives only the back camera.
        for (int id = 0; id < count; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
            ShadowCamera.addCameraInfo(id, info);
        }
    }

    /** The device's part: the picture and preview sizes that a camera supports. */
    static void setSizes(int cameraId, String pictureSizes, String previewSizes) {
        Camera camera = Camera.open(cameraId);
        Camera.Parameters parameters = camera.getParameters();
        // Values use the parameters' list form, width x height pairs joined by commas.
        parameters.set("picture-size-values", pictureSizes);
        parameters.set("preview-size-values", previewSizes);
        camera.setParameters(parameters);
        camera.release();
    }

    /** The launcher's start of PictureActivity on a device with the cameras and the four permissions granted. */
    static ActivityController<PictureActivity> startPictureActivity(int cameras) {
        addCameras(cameras);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // Runs create, start, resume and visible in the order the system would.
        ActivityController<PictureActivity> controller = Robolectric.buildActivity(PictureActivity.class).create().start().resume().visible();
        SurfaceView preview = controller.get().findViewById(R.id.camerapreview);
        // The listener only covers later attach and detach. The current surface is announced just
        // below.
        surfaceFollowsWindow(preview);
        surfaceChanged(preview);
        return controller;
    }

    /** What the device does with the preview's surface: it comes with the view into the window and goes with it. */
    static void surfaceFollowsWindow(SurfaceView view) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Tells every callback registered on the preview's holder, as the system would.
                for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
                    callback.surfaceCreated(view.getHolder());
                }
                surfaceChanged(view);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
                    callback.surfaceDestroyed(view.getHolder());
                }
            }
        });
    }

    /** What the system does once the preview's surface has its size. */
    static void surfaceChanged(SurfaceView view) {
        // Uses the view's current size, which stays 0 x 0 until it has been laid out.
        shadowOf(view).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
    }

    /** The camera that the screen holds. */
    static Camera camera(Object activity) {
        // Reads the private field named camera, so renaming that field breaks these tests.
        return ReflectionHelpers.getField(activity, "camera");
    }

    @Test
    public void run() {
        PictureActivity activity = startPictureActivity(2).get();
        Camera.Parameters parameters = camera(activity).getParameters();
        Camera.Size picture = parameters.getPictureSize();
        Camera.Size preview = parameters.getPreviewSize();
        View frame = activity.findViewById(R.id.layout_view);
        System.out.println("Picture size: " + picture.width + " x " + picture.height);
        System.out.println("Preview size: " + preview.width + " x " + preview.height);
        System.out.println("Preview frame: " + frame.getWidth() + " x " + frame.getHeight());
        System.out.println("Scene mode: " + parameters.getSceneMode() + ", focus mode: " + parameters.getFocusMode());
        System.out.println("Controls shown:");
        printShown((ViewGroup) activity.findViewById(R.id.layout_camera));
    }

    private static void printShown(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Only shown, clickable views with an id are printed, but the walk still descends into
            // every group.
            if (child.isShown() && child.isClickable() && child.getId() != View.NO_ID) {
                System.out.println("  " + child.getResources().getResourceEntryName(child.getId()));
            }
            if (child instanceof ViewGroup) {
                printShown((ViewGroup) child);
            }
        }
    }
}
