package android.databinding;

import android.view.View;

/**
 * Resource helpers that the app's bindings call.
 */
public class DynamicUtil {

    public static int getColorFromResource(View root, int resourceId) {
        return ViewDataBinding.getColorFromResource(root, resourceId);
    }
}
