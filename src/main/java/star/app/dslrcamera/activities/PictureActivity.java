/*
 * Runs a still-photo screen on the legacy android.hardware.Camera API. It opens the rear or front
 * camera chosen in SharedPreferencesManager, sizes the preview to the saved picture size's aspect
 * ratio, and offers flash, HDR, scene, white balance, colour, exposure and focus controls whose
 * choices are kept in string fields. The camera field is the shared state: setUpCameraWithView
 * opens it, releaseCamera frees it, and the SurfaceHolder callbacks start or stop its preview, so
 * removing or re-adding the preview view drives release and restart. A shutter press sends JPEG
 * data to pictureCallback, which saves a file and sets isPictureSaved; a polling Runnable waits
 * for that flag before opening ImageEditingActivity.
 */
package star.app.dslrcamera.activities;

import android.Manifest;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import star.app.dslrcamera.R;
import star.app.dslrcamera.utilities.FileHelper;
import star.app.dslrcamera.utilities.MySureFace;
import star.app.dslrcamera.utilities.Permission;
import star.app.dslrcamera.utilities.PictureSize;
import star.app.dslrcamera.utilities.PreferencesUtils;
import star.app.dslrcamera.utilities.SharedPreferencesManager;
import star.app.dslrcamera.utilities.Utils;

/**
 * Setup must run in this order: initDevice, loading the four size lists, initViews,
 * setUpCameraWithView, then registering the surface callback. onCreate and
 * onRequestPermissionsResult both repeat that sequence, and a change to one copy should be made to
 * the other.
 */
public class PictureActivity extends AppCompatActivity implements View.OnClickListener, SurfaceHolder.Callback {

    private RelativeLayout layoutCameraClick;
    public static final String TAG = "PictureActivity";
    /**
     * Both bitmaps are static, so they outlive this activity instance and can be read from outside
     * the class. realImage holds the last rotated, and for the front camera mirrored, capture.
     * Bitmapthumb holds the decoded file at imagePath, or null when no photo path is stored.
     */
    public static Bitmap realImage, Bitmapthumb;
    /**
     * 0 when SharedPreferencesManager.getBehind is true and 1 otherwise. setUpCameraWithView opens
     * this id, the flash button works only when it is 0, and pictureCallback mirrors the photo
     * when it is 1.
     */
    private int cameraId;
    /**
     * The angle that rotationAnimation last turned the toolbar icons to: 0, 90 or 270. It starts
     * at 90, so the first reading near 270 degrees causes no animation.
     */
    private int rotationFlag = 90;
    /**
     * Set by getAngleDisplayCamera from the display rotation and cameraId. Both the preview
     * display orientation and the rotation applied to every saved JPEG use it, so both follow the
     * rotation at the time the camera was set up.
     */
    private int angleOrientation;

    private MySureFace cameraView;
    private Context mContext;
    private String imagePath;

    /**
     * Parameters fetched fresh on each touch-to-focus event. That event writes only the focus and
     * metering areas back.
     */
    private Camera.Parameters para;
    private RelativeLayout btClosePro, bgPro;
    /**
     * WB, color, focus and scn hold the UI key of the option highlighted in each panel. They are
     * not always the camera's mode string: for example "cloudy daylight" stands for the mode
     * "cloudy-daylight". The close-pro button resets all four.
     */
    private String WB = "auto";
    private List<Camera.Size> arrPreviewSize;
    private List<Camera.Size> arrPictureSize;
    /**
     * Size lists parsed from JSON stored in SharedPreferencesManager. initViews uses element 0 of
     * each as the default size, so each list must hold at least one entry before initViews runs.
     */
    private ArrayList<PictureSize> arrBehind = new ArrayList<>();
    private ArrayList<PictureSize> arrBehindVideo = new ArrayList<>();
    private ArrayList<PictureSize> arrFront = new ArrayList<>();
    private ArrayList<PictureSize> arrFrontVideo = new ArrayList<>();

    private RelativeLayout layoutCamera;

    /**
     * Progress of the exposure seek bar, not an exposure value. The bar runs from 0 to twice the
     * maximum compensation, so setting this to the maximum puts the thumb at its midpoint, which
     * is 0 EV.
     */
    private int brightness = 0;
    /**
     * True while surfaceChanged has a preview running. A later surface change first stops that
     * preview and then restarts it on the new holder.
     */
    private boolean camCondition = false;
    private String color = "none";
    private String focus = "auto";

    private ImageView imgCameraSwitch;
    private Camera camera;

    private OrientationEventListener orientationEventListener;
    private boolean isBrightness = false, isColor = false, isWB = false, isSCN = false, isFocus = false;
    /**
     * isPictureSaved is the handshake between pictureCallback, which sets it after the file is
     * written, and the shutter Runnable, which polls it. The shutter press clears it first so that
     * an older capture cannot satisfy the poll.
     */
    private boolean isHdrOn, isPictureSaved;
    /**
     * The scene mode read just before HDR is turned on. Turning HDR off writes it back through
     * hdrCamera.
     */
    private String sceneModeBeforeHdr;
    private InterstitialAd interstitialAd;
    private Camera.AutoFocusCallback mAutoFocusTakePictureCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {

        }
    };
    /**
     * Parameters snapshot taken in setUpCameraWithView. The close-pro button reads the maximum
     * exposure compensation from it to reset the brightness seek bar.
     */
    private Camera.Parameters cameraParams;
    /**
     * Assigned only after initViews has run. refresh and changeCamera attach the preview to it, so
     * it is null while permissions are still pending.
     */
    private SurfaceHolder surfaceHolder;
    /**
     * All four are checked and requested together. Setup does not start until every one is
     * granted.
     */
    private String[] permission = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO
    };
    /**
     * Receives only the JPEG data, because takePicture is called with this as its sole callback.
     * It writes the image to a folder under external storage, shows a 64x64 thumbnail, stores the
     * path for the next launch, and finally sets isPictureSaved.
     */
    private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            // mkdirs creates any missing parent folders. Its result is not checked, so a failure
            // only shows up when the save runs.
            File file = new File(Environment.getExternalStorageDirectory() + "/Camera Galaxy");
            if (!file.exists()) {
                file.mkdirs();
            }

            // The millisecond timestamp gives each capture a distinct name. Two captures in the
            // same millisecond would produce the same path.
            imagePath = Environment.getExternalStorageDirectory() + "/Camera Galaxy/IMG_" + System.currentTimeMillis() + ".jpg";
            // The JPEG is decoded and then turned by angleOrientation. Example: a rear camera with
            // display rotation 0 gets 90 degrees, so a landscape sensor frame is saved upright in
            // portrait.
            realImage = Utils.rotate(BitmapFactory.decodeByteArray(data, 0, data.length), angleOrientation);
            // The front camera image is flipped left to right with a -1 horizontal scale. The
            // saved photo then matches the mirrored preview the user saw.
            if (cameraId == 1) {
                Matrix matrix = new Matrix();
                matrix.preScale(-1f, 1f);
                realImage = Bitmap.createBitmap(realImage, 0, 0, realImage.getWidth(), realImage.getHeight(), matrix, true);
            }

            FileHelper.saveBitmap(realImage, imagePath);
            // takePicture leaves the preview stopped, so refresh restarts it on the current holder
            // and the viewfinder goes live again after each shot.
            refresh();
            // Storing the path here lets initViews show this thumbnail the next time the screen
            // opens.
            PreferencesUtils.saveStringPreferences("STRING_PATH_IMAGE", imagePath, mContext);
            ((ImageView) findViewById(R.id.img_thumbnail)).setImageBitmap(ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(imagePath), 64, 64));
            Bitmapthumb = BitmapFactory.decodeFile(imagePath);
            // This is set last, after the file is written and the thumbnail decoded, so the editor
            // opened by the polling Runnable finds the saved file.
            isPictureSaved = true;
        }
    };

    private String scn = "auto";

    /**
     * Restarts the preview on surfaceHolder only while that holder has a surface. Failures from
     * stopping or starting are swallowed, so a released camera leaves the screen unchanged instead
     * of crashing.
     */
    private void refresh() {
        if (surfaceHolder.getSurface() != null) {
            try {
                camera.stopPreview();
            } catch (Exception e) {
            }
            try {
                camera.setPreviewDisplay(surfaceHolder);
                camera.startPreview();
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture);

        // Below API 23, permissions are granted at install time, so setup runs at once. On newer
        // versions, a nonzero result from Permission.checkPermission sends the request, and setup
        // waits for onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            initDevice();
            arrBehind.clear();
            arrFront.clear();
            arrBehind.addAll(Utils.getArr(this, SharedPreferencesManager.getJsonBehind(this)));
            arrFront.addAll(Utils.getArr(this, SharedPreferencesManager.getJsonFront(this)));
            arrBehindVideo.clear();
            arrFrontVideo.clear();
            arrBehindVideo.addAll(Utils.getArr(this, SharedPreferencesManager.getJsonBehindVideo(this)));
            arrFrontVideo.addAll(Utils.getArr(this, SharedPreferencesManager.getJsonFrontVideo(this)));
            initViews();
            try {
                setUpCameraWithView();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The callback is registered after setUpCameraWithView has opened the camera, so the
            // first surfaceChanged finds a camera to start the preview on.
            surfaceHolder = cameraView.getHolder();
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
        } else {

            if (Permission.checkPermission(permission, this) != 0) {
                requestPermissions(permission, 1);
            } else {
                initDevice();
                arrBehind.clear();
                arrFront.clear();
                arrBehind.addAll(Utils.getArr(this, SharedPreferencesManager.getJsonBehind(this)));
                arrFront.addAll(Utils.getArr(this, SharedPreferencesManager.getJsonFront(this)));
                arrBehindVideo.clear();
                arrFrontVideo.clear();
                arrBehindVideo.addAll(Utils.getArr(this, SharedPreferencesManager.getJsonBehindVideo(this)));
                arrFrontVideo.addAll(Utils.getArr(this, SharedPreferencesManager.getJsonFrontVideo(this)));
                initViews();
                try {
                    setUpCameraWithView();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                surfaceHolder = cameraView.getHolder();
                surfaceHolder.addCallback(this);
                surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
            }
        }
    }

    /**
     * Stores a default size from element 0 of each list whenever a saved width or height is 0. It
     * then binds the views, restores the last thumbnail, starts the orientation listener, and
     * installs touch-to-focus on the preview container.
     */
    private void initViews() {
        if (SharedPreferencesManager.getWidthBehind(this) == 0 || SharedPreferencesManager.getHeightBehind(this) == 0) {
            SharedPreferencesManager.setWidthBehind(this, arrBehind.get(0).getWidth());
            SharedPreferencesManager.setHeightBehind(this, arrBehind.get(0).getHeight());
        }
        if (SharedPreferencesManager.getWidthFront(this) == 0 || SharedPreferencesManager.getHeightFront(this) == 0) {
            SharedPreferencesManager.setWidthFront(this, arrFront.get(0).getWidth());
            SharedPreferencesManager.setHeightFront(this, arrFront.get(0).getHeight());
        }
        if (SharedPreferencesManager.getWidthBehindVideo(this) == 0 || SharedPreferencesManager.getHeightBehindVideo(this) == 0) {
            SharedPreferencesManager.setWidthBehindVideo(this, arrBehindVideo.get(0).getWidth());
            SharedPreferencesManager.setHeightBehindVideo(this, arrBehindVideo.get(0).getHeight());
        }
        if (SharedPreferencesManager.getWidthFrontVideo(this) == 0 || SharedPreferencesManager.getWidthFrontVideo(this) == 0) {
            SharedPreferencesManager.setWidthFrontVideo(this, arrFrontVideo.get(0).getWidth());
            SharedPreferencesManager.setHeightFrontVideo(this, arrFrontVideo.get(0).getHeight());
        }
        layoutView = findViewById(R.id.layout_view);
        cameraView = findViewById(R.id.camerapreview);
        layoutCamera = findViewById(R.id.layout_camera);
        bgPro = findViewById(R.id.bg_pro);
        btClosePro = findViewById(R.id.bt_close_pro);
        imgCameraSwitch = findViewById(R.id.img_camera_change);
        // With fewer than two cameras, the switch icon is dimmed. Taps still reach onClick, which
        // switches only when there are exactly two cameras.
        if (Camera.getNumberOfCameras() < 2) {
            imgCameraSwitch.setAlpha(60);
        }
        // An empty stored path means no photo was saved yet, so the launcher icon stands in as the
        // thumbnail.
        imagePath = PreferencesUtils.getStringPreference("STRING_PATH_IMAGE", this, "");
        if (imagePath.equals("")) {
            ((ImageView) findViewById(R.id.img_thumbnail)).setImageResource(R.mipmap.ic_launcher);
        } else {
            ((ImageView) findViewById(R.id.img_thumbnail)).setImageBitmap(ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(imagePath), 64, 64));
        }
        Bitmapthumb = BitmapFactory.decodeFile(imagePath);
        rotationUIListener();
        layoutView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only the first touch of a gesture sets focus. Returning false for other actions
                // lets them pass on.
                if (motionEvent.getAction() != MotionEvent.ACTION_DOWN) {
                    return false;
                }
                float x = motionEvent.getX();
                float y = motionEvent.getY();
                // A square of 100 px on each side of the touch point, kept inside the preview,
                // becomes the focus and metering area.
                Rect touchRect = new Rect(
                        (int) (x - 100),
                        (int) (y - 100),
                        (int) (x + 100),
                        (int) (y + 100));
                // Clipping to the preview keeps the edges in range. A touch at x=20 gives
                // left=-80, clipped to 0, which maps to -1000 below.
                touchRect.intersect(0, 0, cameraView.getWidth(), cameraView.getHeight());
                // map the touched area into the camera's -1000..1000 coordinate space
                final Rect targetFocusRect = new Rect(
                        touchRect.left * 2000 / cameraView.getWidth() - 1000,
                        touchRect.top * 2000 / cameraView.getHeight() - 1000,
                        touchRect.right * 2000 / cameraView.getWidth() - 1000,
                        touchRect.bottom * 2000 / cameraView.getHeight() - 1000);


                // Worked example with a 1080-px-wide preview and a touch at x=540: the left edge
                // is 440 and the right edge is 640. They map to 440*2000/1080-1000 = -186 and
                // 640*2000/1080-1000 = 185. Weight 1000 is the highest a Camera.Area accepts.
                List<Camera.Area> focusList = new ArrayList<Camera.Area>();
                Camera.Area focusArea = new Camera.Area(targetFocusRect, 1000);
                focusList.add(focusArea);

                para = camera.getParameters();
                para.setFocusAreas(focusList);
                para.setMeteringAreas(focusList);
                // An exception from setParameters or autoFocus is only logged, so the touch is
                // still consumed and the current focus mode stays in place.
                try {
                    camera.setParameters(para);
                    camera.autoFocus(mAutoFocusTakePictureCallback);
                } catch (Exception e) {
                    Log.e("zz", "focusOnTouch : " + e.getLocalizedMessage());
                }
                return true;
            }
        });
    }

    /**
     * Removing the preview view triggers surfaceDestroyed, which releases the camera while the
     * activity is paused. The orientation listener stops too. onResume brings both back.
     */
    protected void onPause() {
        // layoutCamera is null until initViews has run, for example while the permission request
        // is still open, and in that case nothing is removed.
        if (layoutCamera != null) {
            layoutCamera.removeView(cameraView);
            orientationEventListener.disable();
        }
        super.onPause();
    }

    /**
     * Reopens the camera through setUpCameraWithView. Any exception, including one thrown before
     * the views exist, is printed and leaves the preview view detached.
     */
    protected void onResume() {
        super.onResume();
        try {
            setUpCameraWithView();
            // The preview view goes back after a pause; its new surface starts the preview.
            if (cameraView.getParent() == null) {
                layoutCamera.addView(cameraView, 0);
                orientationEventListener.enable();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The preference is reset to the rear camera, so a fresh launch always opens the back camera,
     * whichever one was last used.
     */
    protected void onDestroy() {
        SharedPreferencesManager.setBehind(this, true);
        releaseCamera();
        super.onDestroy();
    }


    /**
     * Picks the camera from the preference, opens it, and picks the first preview size with the
     * same aspect ratio as the saved picture size. It then sets display orientation, picture size,
     * portrait scene and continuous-picture focus, and sizes layoutView to that ratio at full
     * screen width. The caller must ensure no camera is still open.
     */
    @SuppressLint("WrongConstant")
    private void setUpCameraWithView() throws Exception {
        // The pro controls exist only for the rear camera. For the front camera, the toggle and
        // any open pro panel are hidden.
        if (SharedPreferencesManager.getBehind(this)) {
            cameraId = 0;
            findViewById(R.id.layout_pro).setVisibility(View.VISIBLE);
        } else {
            cameraId = 1;
            findViewById(R.id.layout_pro).setVisibility(View.GONE);
            findViewById(R.id.bg_pro).setVisibility(View.GONE);
            findViewById(R.id.bt_close_pro).setVisibility(View.GONE);
        }
        camera = Camera.open(cameraId);
        cameraParams = camera.getParameters();

        //get list preview size & picture size
        arrPreviewSize = cameraParams.getSupportedPreviewSizes();
        arrPictureSize = cameraParams.getSupportedPictureSizes();

        //get max brightness
        brightness = cameraParams.getMaxExposureCompensation();

        int widthCapture, heightCapture;
        if (SharedPreferencesManager.getBehind(this)) {
            widthCapture = SharedPreferencesManager.getWidthBehind(this);
            heightCapture = SharedPreferencesManager.getHeightBehind(this);
        } else {
            widthCapture = SharedPreferencesManager.getWidthFront(this);
            heightCapture = SharedPreferencesManager.getHeightFront(this);
        }
        // Both sides are divided by their greatest common divisor to get the reduced ratio.
        // Example: 4000x3000 has a divisor of 1000, so the ratio is 4:3. A saved size of 0x0 gives
        // a divisor of 0 and throws ArithmeticException.
        int widthRatio = widthCapture / greatestCommonDivisor(widthCapture, heightCapture);
        int heightRatio = heightCapture / greatestCommonDivisor(widthCapture, heightCapture);

        int widthPreview = 0, heightPreview = 0;
        // The first supported preview size with equal cross products wins. For 4:3, 1440x1080
        // matches because 1440*3 == 1080*4. If none matches, 0x0 is passed to setPreviewSize.
        for (Camera.Size size : arrPreviewSize) {
            if (size.width * heightRatio == size.height * widthRatio) {
                widthPreview = size.width;
                heightPreview = size.height;
                break;
            }
        }

        int displayRotation;
        getAngleDisplayCamera();
        // The front camera's angle is reflected around 180. Example: display rotation 0 gives the
        // front camera 270, and 270-180 = 90. Rotation 1 gives 180, and 180-180 = 0.
        displayRotation = (cameraId == 0) ? angleOrientation : (angleOrientation > 180 ? angleOrientation - 180 : 180 - angleOrientation);
        camera.setDisplayOrientation(displayRotation);
        cameraParams.setPreviewSize(widthPreview, heightPreview);
        Log.e(TAG, widthCapture + "-" + heightCapture);
        Display display = getWindowManager().getDefaultDisplay();
        Point sizeDisplay = new Point();
        display.getSize(sizeDisplay);
        layoutView.getLayoutParams().width = sizeDisplay.x;
        // The height scales the full screen width by the ratio: 1080 px wide at 4:3 gives 1080*4/3
        // = 1440 px. The integer division happens after the multiplication, which keeps the
        // precision.
        layoutView.getLayoutParams().height = sizeDisplay.x * widthRatio / heightRatio;
        layoutView.requestLayout();

        if (SharedPreferencesManager.getBehind(this)) {
            cameraParams.setPictureSize(SharedPreferencesManager.getWidthBehind(this), SharedPreferencesManager.getHeightBehind(this));
        } else {
            cameraParams.setPictureSize(SharedPreferencesManager.getWidthFront(this), SharedPreferencesManager.getHeightFront(this));
        }
        cameraParams.setSceneMode("portrait");
        cameraParams.setFocusMode("continuous-picture");
        // An exception from setParameters is printed and dropped, so the camera keeps whatever
        // parameters it had, and the open and preview steps still go ahead.
        try {
            camera.setParameters(cameraParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1:
                // The re-check uses the permissions returned by the system. While any is still
                // missing, the request repeats, unless one is denied for good: then the screen
                // closes.
                if (Permission.checkPermission(permissions, this) != 0) {
                    for (String p : permissions) {
                        if (checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED && !shouldShowRequestPermissionRationale(p)) {
                            finish();
                            return;
                        }
                    }
                    requestPermissions(permissions, 1);
                } else {
                    // Permissions are now held, so this is the same setup sequence that onCreate
                    // runs when permission is already granted.
                    initDevice();
                    arrBehind.clear();
                    arrFront.clear();
                    arrBehind.addAll(Utils.getArr(this, SharedPreferencesManager.getJsonBehind(this)));
                    arrFront.addAll(Utils.getArr(this, SharedPreferencesManager.getJsonFront(this)));
                    arrBehindVideo.clear();
                    arrFrontVideo.clear();
                    arrBehindVideo.addAll(Utils.getArr(this, SharedPreferencesManager.getJsonBehindVideo(this)));
                    arrFrontVideo.addAll(Utils.getArr(this, SharedPreferencesManager.getJsonFrontVideo(this)));
                    initViews();
                    try {
                        setUpCameraWithView();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    surfaceHolder = cameraView.getHolder();
                    surfaceHolder.addCallback(this);
                    surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }

    }

    @SuppressLint("WrongConstant")
    @Override
    public void onClick(View view) {
        // Each panel button wraps its handler in a try block, so a camera call that throws, for
        // example after the camera was released, only prints a stack trace.
        switch (view.getId()) {
            case R.id.bt_brightness:
                try {
                    setBrightness();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            // The field reset matches closePro(0). The brightness field goes back to the seek bar
            // midpoint, which stands for the 0 EV compensation that closePro writes.
            case R.id.bt_close_pro:
                bgPro.setVisibility(View.GONE);
                btClosePro.setVisibility(View.GONE);
                focus = "auto";
                WB = "auto";
                scn = "auto";
                color = "none";
                brightness = cameraParams.getMaxExposureCompensation();
                ((ImageView) findViewById(R.id.toggle_pro)).setImageResource(R.drawable.ic_pro_off);
                try {
                    closePro(0);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case R.id.bt_color:
                try {
                    setColor();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case R.id.bt_focus:
                try {
                    setFocus();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case R.id.bt_scn:
                try {
                    setSCN();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case R.id.bt_wb:
                try {
                    setWhiteBalance();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case R.id.img_take_photo:
                isPictureSaved = false;
                // Only the JPEG callback is passed, so no shutter sound callback or raw data is
                // requested.
                camera.takePicture(null, null, null, pictureCallback);
                layoutCameraClick = findViewById(R.id.camera_click);
                layoutCameraClick.setVisibility(View.VISIBLE);
                // After one second, or later once pictureCallback has saved the photo, the
                // editor opens. The capture overlay is visible during that second. Once the
                // camera is released, no photo can come, and the editor stays closed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        layoutCameraClick.setVisibility(View.GONE);
                        if (!isPictureSaved) {
                            if (camera != null) {
                                new Handler().postDelayed(this, 100);
                            }
                            return;
                        }
                        Intent i = new Intent(PictureActivity.this, ImageEditingActivity.class);
                        startActivityForResult(i, 222);
                    }
                },1000);
                return;
            // Opens the editor directly. The result comes back under request 222, like the editor
            // opened after a capture.
            case R.id.img_thumbnail:
                startActivityForResult(new Intent(this, ImageEditingActivity.class), 222);
                return;
            case R.id.layout_change_camera:
                // The view is removed only with exactly two cameras, as only then a switch
                // happens.
                if (Camera.getNumberOfCameras() == 2) {
                    if (layoutCamera != null) {
                        layoutCamera.removeView(cameraView);
                    }
                    changeCamera();
                    return;
                }
                return;
            case R.id.img_video:
                switchVideo();
                return;
            // The flash button only works on the rear camera. After flashCamera, the icon changes
            // only for the three modes it cycles through, and any other mode leaves the icon as it
            // was.
            case R.id.layout_flash:
                if (cameraId == 0) {
                    try {
                        String flashMode = flashCamera();
                        ImageView imgFlash = findViewById(R.id.img_flash);
                        switch (flashMode) {
                            case "on":
                                imgFlash.setImageResource(R.drawable.ic_flash_on);
                                return;
                            case "auto":
                                imgFlash.setImageResource(R.drawable.ic_flash_auto);
                                return;
                            case "off":
                                imgFlash.setImageResource(R.drawable.ic_flash_off);
                                return;
                            default:
                                return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                } else {
                    return;
                }
            case R.id.layout_hdr:
                // Turning HDR on first saves the current scene mode. Turning it off passes that
                // saved mode back to hdrCamera, so the earlier scene comes back.
                if (isHdrOn) {
                    isHdrOn = false;
                    ((ImageView) findViewById(R.id.toggle_hdr)).setImageResource(R.drawable.ic_hdr_off);
                } else {
                    isHdrOn = true;
                    sceneModeBeforeHdr = camera.getParameters().getSceneMode();
                    ((ImageView) findViewById(R.id.toggle_hdr)).setImageResource(R.drawable.ic_hdr_on);
                }
                hdrCamera(sceneModeBeforeHdr, isHdrOn);
                return;
            case R.id.layout_setting:
                // The camera is released before the settings screen starts. On return, onResume
                // reopens it with any sizes changed there.
                releaseCamera();
                Intent intent = new Intent(this, SettingActivity.class);
                intent.putExtra("what_from", "picture");
                startActivity(intent);
                return;
            case R.id.layout_pro:
                // Shows or hides the pro panel and its close button together. Hiding it this way
                // keeps every camera setting, unlike the close button.
                if (bgPro.getVisibility() == View.GONE) {
                    bgPro.setVisibility(View.VISIBLE);
                    btClosePro.setVisibility(View.VISIBLE);
                    ((ImageView) findViewById(R.id.toggle_pro)).setImageResource(R.drawable.ic_pro_on);
                    return;
                } else {
                    bgPro.setVisibility(View.GONE);
                    btClosePro.setVisibility(View.GONE);
                    ((ImageView) findViewById(R.id.toggle_pro)).setImageResource(R.drawable.ic_pro_off);
                    return;
                }
            default:
                return;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2 && data != null) {
            data.getIntExtra("INT_IMAGE_RES_ID", 0);
        }
        // The caller gets RESULT_OK only when the editor returns under request 222 and
        // ShareActivity.from_home is set.
        if (requestCode == 222 && ShareActivity.from_home) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Switches between camera 0 and 1. The button stays unclickable from onPreExecute to
     * onPostExecute, which ignores repeated taps during the switch. All camera work runs in
     * onPreExecute, on the UI thread, and doInBackground does nothing.
     */
    @SuppressLint("StaticFieldLeak")
    private void changeCamera() {
        new AsyncTask<Void, Void, Void>() {
            @SuppressLint("WrongConstant")
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                findViewById(R.id.layout_change_camera).setClickable(false);
                if (cameraId == 0) {
                    cameraId = 1;
                    // The preference must change before setUpCameraWithView runs, because that
                    // method picks cameraId from getBehind and would otherwise reopen the same
                    // camera.
                    SharedPreferencesManager.setBehind(PictureActivity.this, false);
                    findViewById(R.id.layout_pro).setVisibility(View.GONE);
                    findViewById(R.id.bg_pro).setVisibility(View.GONE);
                    findViewById(R.id.bt_close_pro).setVisibility(View.GONE);
                } else {
                    cameraId = 0;
                    SharedPreferencesManager.setBehind(PictureActivity.this, true);
                    findViewById(R.id.layout_pro).setVisibility(View.VISIBLE);
                }
                // The current camera is released before setUpCameraWithView opens the other one,
                // because a camera held by this process cannot be opened again. Removing the
                // preview view may have released it already.
                releaseCamera();
                try {
                    setUpCameraWithView();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    camera.setPreviewDisplay(surfaceHolder);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                camera.startPreview();
                // The preview view goes back; its new surface shows the preview.
                layoutCamera.addView(cameraView, 0);
            }

            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }

            @Override
            protected void onPostExecute(Void unused) {
                super.onPostExecute(unused);
                findViewById(R.id.layout_change_camera).setClickable(true);
            }
        }.execute();
    }

    /**
     * Animates the toolbar icons' rotation through every integer between the two angles over 300
     * ms. Example: going from 270 to 0 passes through 269, 268 and so on, turning backwards
     * through three quarters of a circle instead of a quarter.
     */
    private void rotationAnimation(int oldAngle, int newAngle) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(oldAngle, newAngle);
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int i = (Integer) valueAnimator.getAnimatedValue();
                PictureActivity.this.findViewById(R.id.img_camera_change).setRotation(i);
                PictureActivity.this.findViewById(R.id.img_flash).setRotation(i);
                PictureActivity.this.findViewById(R.id.toggle_hdr).setRotation(i);
                PictureActivity.this.findViewById(R.id.toggle_pro).setRotation(i);
                PictureActivity.this.findViewById(R.id.img_setting).setRotation(i);
            }
        });
        valueAnimator.start();
    }

    /**
     * Maps device orientation readings to icon angles. Readings 0..30 and 330..359 give 0,
     * 230..310 give 90, and 31..94 give 270. Other readings, including -1 for an unknown
     * orientation, leave the icons as they are. Example: 270 degrees rotates the icons to 90.
     */
    private void rotationUIListener() {
        this.orientationEventListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int i) {
                if ((i < 0 || i > 30) && i < 330) {
                    if (i >= 230 && i <= 310) {
                        if (PictureActivity.this.rotationFlag != 90) {
                            PictureActivity.this.rotationAnimation(PictureActivity.this.rotationFlag, 90);
                            PictureActivity.this.rotationFlag = 90;
                        }
                    } else if (i > 30 && i < 95 && PictureActivity.this.rotationFlag != 270) {
                        PictureActivity.this.rotationAnimation(PictureActivity.this.rotationFlag, 270);
                        PictureActivity.this.rotationFlag = 270;
                    }
                } else if (PictureActivity.this.rotationFlag != 0) {
                    PictureActivity.this.rotationAnimation(PictureActivity.this.rotationFlag, 0);
                    PictureActivity.this.rotationFlag = 0;
                }
            }
        };
        this.orientationEventListener.enable();
    }

    /**
     * Cycles off to on, on to auto, and auto to off, then returns the mode read back from the
     * parameters. Any other mode is written back unchanged. A null flash mode throws from the
     * string switch, and the caller catches it.
     */
    private String flashCamera() throws Exception {
        Camera.Parameters param = camera.getParameters();
        switch (param.getFlashMode()) {
            case "off":
                param.setFlashMode("on");
                break;
            case "on":
                param.setFlashMode("auto");
                break;
            case "auto":
                param.setFlashMode("off");
                break;
        }
        camera.setParameters(param);
        return param.getFlashMode();
    }

    /**
     * Writes the scene mode on a fresh parameter set, so settings such as focus and white balance
     * stay as they are.
     */
    private void hdrCamera(String oldMode, boolean isOn) {
        Camera.Parameters parameters = camera.getParameters();
        if (isOn) {
            parameters.setSceneMode("hdr");
        } else {
            parameters.setSceneMode(oldMode);
        }
        camera.setParameters(parameters);
    }

    /**
     * Converts Display.getRotation codes 0..3 into the camera display angle. The rear and front
     * values always differ by 180 degrees. Example: code 1, landscape, gives 0 for the rear camera
     * and 180 for the front camera. A code outside 0..3 falls back to 90 or 0.
     */
    private void getAngleDisplayCamera() {
        switch (getWindowManager().getDefaultDisplay().getRotation()) {
            case 0:
                angleOrientation = cameraId == 0 ? 90 : 270;
                return;
            case 1:
                angleOrientation = cameraId == 0 ? 0 : 180;
                return;
            case 2:
                angleOrientation = cameraId == 0 ? 270 : 90;
                return;
            case 3:
                angleOrientation = cameraId == 0 ? 180 : 0;
                return;
            default:
                angleOrientation = cameraId == 0 ? 90 : 0;
                return;
        }
    }

    /**
     * Toggles the scene panel. Opening it closes the other panels and highlights this button;
     * closing it restores the plain icon. Each call then binds the option buttons again to a
     * parameter snapshot taken at that moment.
     */
    @SuppressLint("WrongConstant")
    private void setSCN() {
        LinearLayout bg_scn = findViewById(R.id.bg_scn);
        if (bg_scn.getVisibility() == View.VISIBLE) {
            bg_scn.setVisibility(View.GONE);
            textColor();
            ((ImageView) findViewById(R.id.iv_scn)).setImageResource(R.drawable.ic_scene);
            ((TextView) findViewById(R.id.tv_scn)).setTextColor(Color.parseColor("#ffffff"));
            hideView(-1);
        } else {
            bg_scn.setVisibility(View.VISIBLE);
            hideView(R.id.bg_scn);
            textColor();
            ((ImageView) findViewById(R.id.iv_scn)).setImageResource(R.drawable.ic_scene_slt);
            ((TextView) findViewById(R.id.tv_scn)).setTextColor(Color.parseColor("#fffc00"));
        }
        // Each option writes this whole snapshot back, so it also carries every other parameter as
        // it stood when the panel was toggled.
        final Camera.Parameters params = camera.getParameters();
        viewSCN();
        findViewById(R.id.bt_scn_auto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scn = "auto";
                params.setSceneMode("auto");
                camera.setParameters(params);
                viewSCN();
            }
        });
        findViewById(R.id.bt_scn_portrait).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scn = "portrait";
                params.setSceneMode("portrait");
                camera.setParameters(params);
                viewSCN();
            }
        });
        findViewById(R.id.bt_scn_landscape).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scn = "landscape";
                params.setSceneMode("landscape");
                camera.setParameters(params);
                viewSCN();
            }
        });
        findViewById(R.id.bt_scn_night).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scn = "night";
                params.setSceneMode("night");
                camera.setParameters(params);
                viewSCN();
            }
        });
        findViewById(R.id.bt_scn_night_portrait).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The UI key "night portrait" differs from the mode string "night-portrait".
                // viewSCN matches on the key.
                scn = "night portrait";
                params.setSceneMode("night-portrait");
                camera.setParameters(params);
                viewSCN();
            }
        });
        findViewById(R.id.bt_scn_beach).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scn = "beach";
                params.setSceneMode("beach");
                camera.setParameters(params);
                viewSCN();
            }
        });
        findViewById(R.id.bt_scn_snow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scn = "snow";
                params.setSceneMode("snow");
                camera.setParameters(params);
                viewSCN();
            }
        });
    }

    /**
     * Same toggle-and-bind pattern as setSCN, for white balance. It writes a parameter snapshot
     * taken when the panel was toggled, and WB keeps the UI key that viewWB highlights.
     */
    @SuppressLint("WrongConstant")
    private void setWhiteBalance() throws Exception {
        LinearLayout bg_wb = findViewById(R.id.bg_wb);
        if (bg_wb.getVisibility() == View.VISIBLE) {
            bg_wb.setVisibility(View.GONE);
            textColor();
            ((ImageView) findViewById(R.id.iv_wb)).setImageResource(R.drawable.ic_white_balance);
            ((TextView) findViewById(R.id.tv_wb)).setTextColor(Color.parseColor("#ffffff"));
            hideView(-1);
        } else {
            bg_wb.setVisibility(View.VISIBLE);
            hideView(R.id.bg_wb);
            textColor();
            ((ImageView) findViewById(R.id.iv_wb)).setImageResource(R.drawable.ic_white_balance_slt);
            ((TextView) findViewById(R.id.tv_wb)).setTextColor(Color.parseColor("#fffc00"));
        }
        viewWB();
        final Camera.Parameters params = this.camera.getParameters();
        findViewById(R.id.bt_wb_auto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WB = Camera.Parameters.WHITE_BALANCE_AUTO;
                params.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
                camera.setParameters(params);
                viewWB();
            }
        });
        findViewById(R.id.bt_wb_incandescent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WB = "incandescent";
                params.setWhiteBalance("incandescent");
                camera.setParameters(params);
                viewWB();
            }
        });
        findViewById(R.id.bt_wb_daylight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WB = "daylight";
                params.setWhiteBalance("daylight");
                camera.setParameters(params);
                viewWB();
            }
        });
        findViewById(R.id.bt_wb_cloudy_daylight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WB = "cloudy daylight";
                params.setWhiteBalance("cloudy-daylight");
                camera.setParameters(params);
                viewWB();
            }
        });
    }

    /**
     * Same toggle-and-bind pattern, for colour effects. The snapshot also sets JPEG quality to
     * 100, and that setting reaches the camera with the first effect chosen.
     */
    @SuppressLint("WrongConstant")
    private void setColor() throws Exception {
        LinearLayout bg_color = findViewById(R.id.bg_color);
        if (bg_color.getVisibility() == View.VISIBLE) {
            bg_color.setVisibility(View.GONE);
            textColor();
            ((ImageView) findViewById(R.id.iv_color)).setImageResource(R.drawable.ic_color);
            ((TextView) findViewById(R.id.tv_color)).setTextColor(Color.parseColor("#ffffff"));
            hideView(-1);
        } else {
            bg_color.setVisibility(View.VISIBLE);
            hideView(R.id.bg_color);
            textColor();
            ((ImageView) findViewById(R.id.iv_color)).setImageResource(R.drawable.ic_color_slt);
            ((TextView) findViewById(R.id.tv_color)).setTextColor(Color.parseColor("#fffc00"));
        }
        viewColor();
        final Camera.Parameters cp = camera.getParameters();
        cp.setJpegQuality(100);
        cp.setColorEffect(Camera.Parameters.SCENE_MODE_PORTRAIT);
        findViewById(R.id.bt_none).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                color = "none";
                cp.setColorEffect("none");
                camera.setParameters(cp);
                viewColor();
            }
        });
        findViewById(R.id.bt_mono).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                color = "mono";
                cp.setColorEffect("mono");
                camera.setParameters(cp);
                viewColor();
            }
        });
        findViewById(R.id.bt_negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                color = "negative";
                cp.setColorEffect("negative");
                camera.setParameters(cp);
                viewColor();
            }
        });
        findViewById(R.id.bt_sepia).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                color = "sepia";
                cp.setColorEffect("sepia");
                camera.setParameters(cp);
                viewColor();
            }
        });
        findViewById(R.id.bt_posterize).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                color = "posterize";
                cp.setColorEffect("posterize");
                camera.setParameters(cp);
                viewColor();
            }
        });
    }

    /**
     * Toggles the exposure panel and sets up its seek bar. Progress p maps to compensation p -
     * max. With a maximum of 12, the bar runs 0..24, progress 0 gives -12, 12 gives 0 and 24 gives
     * +12. The value is applied only when the user lets go of the thumb.
     */
    @SuppressLint("WrongConstant")
    private void setBrightness() throws Exception {
        RelativeLayout bg_brightness = findViewById(R.id.bg_brightness);
        if (bg_brightness.getVisibility() == View.GONE) {
            bg_brightness.setVisibility(View.VISIBLE);
            hideView(R.id.bg_brightness);
            textColor();
            ((ImageView) findViewById(R.id.iv_brightness)).setImageResource(R.drawable.ic_exposure_btn_slt);
            ((TextView) findViewById(R.id.tv_brightness)).setTextColor(Color.parseColor("#fffc00"));
        } else {
            bg_brightness.setVisibility(View.GONE);
            textColor();
            ((ImageView) findViewById(R.id.iv_brightness)).setImageResource(R.drawable.ic_exposure_btn);
            ((TextView) findViewById(R.id.tv_brightness)).setTextColor(Color.parseColor("#ffffff"));
            hideView(-1);
        }
        final Camera.Parameters params = camera.getParameters();
        final int maxBr = params.getMaxExposureCompensation();
        SeekBar sb = findViewById(R.id.sb_brightness);
        sb.setMax(maxBr * 2);
        sb.setProgress(brightness);
        // Writes back the snapshot just read, unchanged. Only the stop-tracking listener below
        // changes the exposure.
        camera.setParameters(params);
        sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The raw progress is kept, not the compensation, so the thumb returns to the same
                // place when the panel reopens.
                brightness = seekBar.getProgress();
                params.setExposureCompensation(seekBar.getProgress() - maxBr);
                camera.setParameters(params);
            }
        });
    }

    /**
     * Same toggle-and-bind pattern, for focus modes. The "continuous" key selects the camera mode
     * "continuous-picture", which is the mode setUpCameraWithView starts with.
     */
    @SuppressLint("WrongConstant")
    private void setFocus() throws Exception {
        LinearLayout bg_focus = findViewById(R.id.bg_focus);
        if (bg_focus.getVisibility() == View.VISIBLE) {
            bg_focus.setVisibility(View.GONE);
            textColor();
            ((ImageView) findViewById(R.id.iv_focus)).setImageResource(R.drawable.ic_focus);
            ((TextView) findViewById(R.id.tv_focus)).setTextColor(Color.parseColor("#ffffff"));
            hideView(-1);
        } else {
            bg_focus.setVisibility(View.VISIBLE);
            hideView(R.id.bg_focus);
            textColor();
            ((ImageView) findViewById(R.id.iv_focus)).setImageResource(R.drawable.ic_focus_slt);
            ((TextView) findViewById(R.id.tv_focus)).setTextColor(Color.parseColor("#fffc00"));
        }
        viewFocus();
        final Camera.Parameters cp = camera.getParameters();
        findViewById(R.id.bt_focus_auto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                focus = Camera.Parameters.FOCUS_MODE_AUTO;
                cp.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                camera.setParameters(cp);
                viewFocus();
            }
        });
        findViewById(R.id.bt_focus_infinity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                focus = Camera.Parameters.FOCUS_MODE_INFINITY;
                cp.setFocusMode(Camera.Parameters.FOCUS_MODE_INFINITY);
                camera.setParameters(cp);
                viewFocus();
            }
        });
        findViewById(R.id.bt_focus_macro).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                focus = Camera.Parameters.FOCUS_MODE_MACRO;
                cp.setFocusMode(Camera.Parameters.FOCUS_MODE_MACRO);
                camera.setParameters(cp);
                viewFocus();
            }
        });
        findViewById(R.id.bt_focus_continuous).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                focus = "continuous";
                cp.setFocusMode("continuous-picture");
                camera.setParameters(cp);
                viewFocus();
            }
        });
    }

    /**
     * Hides both the support and the framework action bar, printing any exception instead of
     * failing. It also seeds the four size lists the first time, and resets the camera id and HDR
     * flag. It must run before the lists are loaded from preferences.
     */
    private void initDevice() {
        try {
            getSupportActionBar().hide();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            getActionBar().hide();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only the rear-camera JSON is checked, and all four lists are written together when it is
        // empty.
        if (SharedPreferencesManager.getJsonBehind(this).equals("")) {
            SharedPreferencesManager.setJsonBehind(this, Utils.getArrPictureSizeBehind());
            SharedPreferencesManager.setJsonFront(this, Utils.getArrPictureSizeFront());
            SharedPreferencesManager.setJsonBehindVideo(this, Utils.getArrVideoSizeBehind());
            SharedPreferencesManager.setJsonFrontVideo(this, Utils.getArrVideoSizeFront());
        }
        mContext = this;
        cameraId = 0;
        isHdrOn = false;
    }

    /**
     * Stops the preview and releases the camera, then sets the field to null. The shutter poll and
     * surfaceChanged use that null to know the camera is gone. If any step throws, the exception
     * is printed and the field keeps the old camera.
     */
    private void releaseCamera() {
        try {
            if (this.camera != null) {
                this.camera.setPreviewCallback(null);
                this.camera.stopPreview();
                this.camera.lock();
                this.camera.release();
                this.camera = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases the camera and sets the video preference to the rear camera, then starts
     * VideoRecordActivity from onPostExecute. Both steps run on the UI thread, and doInBackground
     * does nothing.
     */
    private void switchVideo() {
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objArr) {
                return null;
            }

            @Override
            protected void onPreExecute() {
                releaseCamera();
                SharedPreferencesManager.setBehindVideo(PictureActivity.this, true);
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                Intent i = new Intent(PictureActivity.this, VideoRecordActivity.class);
                startActivity(i);
            }
        }.execute();
    }

    /**
     * Euclid's algorithm by recursion. Example: (4000, 3000) becomes (3000, 1000), then (1000, 0),
     * which returns 1000. If both arguments are 0 it returns 0, and the caller then divides by
     * zero.
     */
    private int greatestCommonDivisor(int i, int i2) {
        if (i2 == 0) {
            return i;
        }
        return greatestCommonDivisor(i2, i % i2);
    }

    /**
     * Hides all five option panels. An id of -1 leaves them all hidden. Any other id shows that
     * panel again and resets all five panel icons to unselected, so the caller can then highlight
     * one.
     */
    @SuppressLint("WrongConstant")
    private void hideView(int id) {
        findViewById(R.id.bg_color).setVisibility(View.GONE);
        findViewById(R.id.bg_wb).setVisibility(View.GONE);
        findViewById(R.id.bg_brightness).setVisibility(View.GONE);
        findViewById(R.id.bg_scn).setVisibility(View.GONE);
        findViewById(R.id.bg_focus).setVisibility(View.GONE);
        if (id != -1) {
            findViewById(id).setVisibility(View.VISIBLE);
            ((ImageView) findViewById(R.id.iv_scn)).setImageResource(R.drawable.ic_scene);
            ((ImageView) findViewById(R.id.iv_color)).setImageResource(R.drawable.ic_color);
            ((ImageView) findViewById(R.id.iv_wb)).setImageResource(R.drawable.ic_white_balance);
            ((ImageView) findViewById(R.id.iv_brightness)).setImageResource(R.drawable.ic_exposure_btn);
            ((ImageView) findViewById(R.id.iv_focus)).setImageResource(R.drawable.ic_focus);
        }
    }

    public void surfaceCreated(SurfaceHolder surfaceHolder2) {
    }

    /**
     * Stops a running preview before reconfiguring. It clears any colour effect, so each new
     * surface starts without a colour effect, then restarts the preview on the new holder. It does
     * nothing while the camera is released.
     */
    public void surfaceChanged(SurfaceHolder holder, int i, int i2, int i3) {
        if (camCondition) {
            camera.stopPreview();
            this.camCondition = false;
        }
        if (camera != null) {
            try {
                Camera.Parameters parameters = camera.getParameters();
                parameters.setColorEffect("none");
                camera.setParameters(parameters);
                camera.setPreviewDisplay(holder);
                camera.startPreview();
                this.camCondition = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called when the preview view is removed, in onPause or on a camera switch, so the camera is
     * freed whenever the preview surface goes away.
     */
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        releaseCamera();
        this.camCondition = false;
    }

    /**
     * Resets all scene icons, then highlights the one matching scn. viewWB, viewFocus and
     * viewColor work the same way for their own panels. A key with no case, such as the "portrait"
     * scene set by setUpCameraWithView before scn changes, or any unknown key, leaves every icon
     * plain.
     */
    private void viewSCN() {
        ((ImageView) findViewById(R.id.bt_scn_auto)).setImageResource(R.drawable.scn_auto);
        ((ImageView) findViewById(R.id.bt_scn_portrait)).setImageResource(R.drawable.scn_portrait);
        ((ImageView) findViewById(R.id.bt_scn_landscape)).setImageResource(R.drawable.scn_landscape);
        ((ImageView) findViewById(R.id.bt_scn_night)).setImageResource(R.drawable.scn_night);
        ((ImageView) findViewById(R.id.bt_scn_night_portrait)).setImageResource(R.drawable.scn_night_portrait);
        ((ImageView) findViewById(R.id.bt_scn_beach)).setImageResource(R.drawable.scn_beach);
        ((ImageView) findViewById(R.id.bt_scn_snow)).setImageResource(R.drawable.scn_snow);
        switch (scn) {
            case "auto":
                ((ImageView) findViewById(R.id.bt_scn_auto)).setImageResource(R.drawable.scn_auto_slt);
                return;
            case "landscape":
                ((ImageView) findViewById(R.id.bt_scn_landscape)).setImageResource(R.drawable.scn_landscape_slt);
                return;
            case "portrait":
                ((ImageView) findViewById(R.id.bt_scn_portrait)).setImageResource(R.drawable.scn_portrait_slt);
                return;
            case "night":
                ((ImageView) findViewById(R.id.bt_scn_night)).setImageResource(R.drawable.scn_night_slt);
                return;
            case "night portrait":
                ((ImageView) findViewById(R.id.bt_scn_night_portrait)).setImageResource(R.drawable.scn_night_portrait_slt);
                return;
            case "beach":
                ((ImageView) findViewById(R.id.bt_scn_beach)).setImageResource(R.drawable.scn_beach_slt);
                return;
            case "snow":
                ((ImageView) findViewById(R.id.bt_scn_snow)).setImageResource(R.drawable.scn_snow_slt);
                return;
            default:
                return;
        }
    }

    private void viewWB() {
        ((ImageView) findViewById(R.id.bt_wb_auto)).setImageResource(R.drawable.wb_auto);
        ((ImageView) findViewById(R.id.bt_wb_incandescent)).setImageResource(R.drawable.wb_incandescent);
        ((ImageView) findViewById(R.id.bt_wb_daylight)).setImageResource(R.drawable.wb_daylight);
        ((ImageView) findViewById(R.id.bt_wb_cloudy_daylight)).setImageResource(R.drawable.wb_cloudy_daylight);
        switch (WB) {
            case "auto":
                ((ImageView) findViewById(R.id.bt_wb_auto)).setImageResource(R.drawable.wb_auto_slt);
                return;
            case "incandescent":
                ((ImageView) findViewById(R.id.bt_wb_incandescent)).setImageResource(R.drawable.wb_incandescent_slt);
                return;
            case "daylight":
                ((ImageView) findViewById(R.id.bt_wb_daylight)).setImageResource(R.drawable.wb_daylight_slt);
                return;
            case "cloudy daylight":
                ((ImageView) findViewById(R.id.bt_wb_cloudy_daylight)).setImageResource(R.drawable.wb_cloudy_daylight_slt);
                return;
            default:
                return;
        }
    }

    private void viewFocus() {
        ((ImageView) findViewById(R.id.bt_focus_auto)).setImageResource(R.drawable.focus_auto);
        ((ImageView) findViewById(R.id.bt_focus_infinity)).setImageResource(R.drawable.focus_infinity);
        ((ImageView) findViewById(R.id.bt_focus_macro)).setImageResource(R.drawable.focus_macro);
        ((ImageView) findViewById(R.id.bt_focus_continuous)).setImageResource(R.drawable.focus_continuous);
        switch (focus) {
            case "auto":
                ((ImageView) findViewById(R.id.bt_focus_auto)).setImageResource(R.drawable.focus_auto_slt);
                return;
            case "infinity":
                ((ImageView) findViewById(R.id.bt_focus_infinity)).setImageResource(R.drawable.focus_infinity_slt);
                return;
            case "macro":
                ((ImageView) findViewById(R.id.bt_focus_macro)).setImageResource(R.drawable.focus_macro_slt);
                return;
            case "continuous":
                ((ImageView) findViewById(R.id.bt_focus_continuous)).setImageResource(R.drawable.focus_continuous_slt);
                return;
            default:
                return;
        }
    }

    private void viewColor() {
        ((ImageView) findViewById(R.id.bt_none)).setImageResource(R.drawable.trans_countdown);
        ((ImageView) findViewById(R.id.bt_mono)).setImageResource(R.drawable.trans_countdown);
        ((ImageView) findViewById(R.id.bt_negative)).setImageResource(R.drawable.trans_countdown);
        ((ImageView) findViewById(R.id.bt_sepia)).setImageResource(R.drawable.trans_countdown);
        ((ImageView) findViewById(R.id.bt_posterize)).setImageResource(R.drawable.trans_countdown);
        switch (color) {
            case "none":
                ((ImageView) findViewById(R.id.bt_none)).setImageResource(R.drawable.ic_marking);
                return;
            case "mono":
                ((ImageView) findViewById(R.id.bt_mono)).setImageResource(R.drawable.ic_marking);
                return;
            case "negative":
                ((ImageView) findViewById(R.id.bt_negative)).setImageResource(R.drawable.ic_marking);
                return;
            case "sepia":
                ((ImageView) findViewById(R.id.bt_sepia)).setImageResource(R.drawable.ic_marking);
                return;
            case "posterize":
                ((ImageView) findViewById(R.id.bt_posterize)).setImageResource(R.drawable.ic_marking);
                return;
            default:
                return;
        }
    }

    /**
     * Writes auto scene, auto white balance, no colour effect, the given exposure compensation and
     * auto focus in one setParameters call. The close button passes 0, which matches the reset
     * seek bar midpoint.
     */
    private void closePro(int brightness2) throws Exception {
        Camera.Parameters param = camera.getParameters();
        param.setSceneMode("auto");
        param.setWhiteBalance("auto");
        param.setColorEffect("none");
        param.setExposureCompensation(brightness2);
        param.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        camera.setParameters(param);
    }

    /**
     * Resets every panel label to white before the caller colours the selected label.
     */
    private void textColor() {
        ((TextView) this.findViewById(R.id.tv_scn)).setTextColor(Color.parseColor("#ffffff"));
        ((TextView) this.findViewById(R.id.tv_color)).setTextColor(Color.parseColor("#ffffff"));
        ((TextView) this.findViewById(R.id.tv_wb)).setTextColor(Color.parseColor("#ffffff"));
        ((TextView) this.findViewById(R.id.tv_brightness)).setTextColor(Color.parseColor("#ffffff"));
        ((TextView) this.findViewById(R.id.tv_focus)).setTextColor(Color.parseColor("#ffffff"));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    /**
     * The preview container. setUpCameraWithView sizes it to the picture aspect ratio, and its
     * touch listener sets the focus and metering areas.
     */
    private RelativeLayout layoutView;
}
