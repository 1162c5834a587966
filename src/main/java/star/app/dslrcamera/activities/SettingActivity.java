/*
 * Builds one checked list from the two JSON picture-size lists stored by SharedPreferencesManager,
 * with all back-camera rows first and then all front-camera rows. A tap turns the row position
 * back into a camera and a size by comparing it with the back list's length. It then stores that
 * width and height as the camera's choice. markSaved then sets every row's check from the stored
 * values. Both lists are read once in onCreate, so row positions only stay valid while they match
 * the order arrBehind then arrFront.
 */
package star.app.dslrcamera.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import star.app.dslrcamera.R;
import star.app.dslrcamera.utilities.PictureSize;
import star.app.dslrcamera.utilities.SharedPreferencesManager;
import star.app.dslrcamera.utilities.Utils;

/**
 * Lists the back camera's picture sizes, then the front camera's, with the saved one of each
 * marked. A tap saves that size for its camera.
 */
public class SettingActivity extends AppCompatActivity {

    /**
     * Parsed once at creation. The position arithmetic in the click handler and in markSaved
     * depends on this list's size.
     */
    private ArrayList<PictureSize> arrBehind;
    private ArrayList<PictureSize> arrFront;
    private ListView lvSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // A stored string that is not a JSON size array gives an empty list, because getArr logs
        // the error and returns what it parsed. Such a camera then adds no rows.
        arrBehind = Utils.getArr(this, SharedPreferencesManager.getJsonBehind(this));
        arrFront = Utils.getArr(this, SharedPreferencesManager.getJsonFront(this));
        ArrayList<String> rows = new ArrayList<>();
        for (PictureSize size : arrBehind) {
            rows.add(getString(R.string.size_behind, size.getWidth(), size.getHeight()));
        }
        for (PictureSize size : arrFront) {
            rows.add(getString(R.string.size_front, size.getWidth(), size.getHeight()));
        }
        lvSize = findViewById(R.id.lv_size);
        lvSize.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_checked, rows));
        lvSize.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows 0 to arrBehind.size()-1 are back sizes. For example, with 3 back and 2
                // front sizes, position 4 maps to arrFront index 4 - 3 = 1.
                if (position < arrBehind.size()) {
                    PictureSize size = arrBehind.get(position);
                    SharedPreferencesManager.setWidthBehind(SettingActivity.this, size.getWidth());
                    SharedPreferencesManager.setHeightBehind(SettingActivity.this, size.getHeight());
                } else {
                    PictureSize size = arrFront.get(position - arrBehind.size());
                    SharedPreferencesManager.setWidthFront(SettingActivity.this, size.getWidth());
                    SharedPreferencesManager.setHeightFront(SettingActivity.this, size.getHeight());
                }
                // Runs after each save so the checks follow the new choice at once.
                markSaved();
            }
        });
        // Must come after setAdapter, so the rows exist when their check states are set.
        markSaved();
    }

    /**
     * Sets each row's check to whether its size equals both the stored width and the stored height
     * for its camera. While a camera's values are still the default 0, none of its rows match
     * unless a listed size has a 0 dimension.
     */
    private void markSaved() {
        for (int i = 0; i < arrBehind.size(); i++) {
            lvSize.setItemChecked(i, arrBehind.get(i).getWidth() == SharedPreferencesManager.getWidthBehind(this)
                    && arrBehind.get(i).getHeight() == SharedPreferencesManager.getHeightBehind(this));
        }
        for (int i = 0; i < arrFront.size(); i++) {
            // Front rows sit after all back rows, so their list position is offset by
            // arrBehind.size().
            lvSize.setItemChecked(arrBehind.size() + i, arrFront.get(i).getWidth() == SharedPreferencesManager.getWidthFront(this)
                    && arrFront.get(i).getHeight() == SharedPreferencesManager.getHeightFront(this));
        }
    }
}
