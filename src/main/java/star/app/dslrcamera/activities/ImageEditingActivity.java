/*
 * Shows the static bitmap PictureActivity.Bitmapthumb in the img_photo view, so PictureActivity
 * must set that field before this screen starts. The launching intent is not read, and a null
 * field leaves the view empty.
 */
package star.app.dslrcamera.activities;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import star.app.dslrcamera.R;

/**
 * Shows the photo that PictureActivity left in Bitmapthumb.
 */
public class ImageEditingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_editing);
        ((ImageView) findViewById(R.id.img_photo)).setImageBitmap(PictureActivity.Bitmapthumb);
    }
}
