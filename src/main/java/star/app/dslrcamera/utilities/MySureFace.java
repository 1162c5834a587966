package star.app.dslrcamera.utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * The surface that shows the camera preview.
 */
public class MySureFace extends SurfaceView {

    /**
     * The two-argument constructor lets layouts inflate this view from XML.
     */
    public MySureFace(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
