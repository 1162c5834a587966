package star.app.dslrcamera.utilities;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class Permission {

    /**
     * Returns how many of the permissions are not granted, so 0 means all are.
     */
    public static int checkPermission(String[] permissions, Activity activity) {
        // Counts every permission rather than stopping at the first denial. An empty array returns
        // 0.
        int denied = 0;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied++;
            }
        }
        return denied;
    }
}
