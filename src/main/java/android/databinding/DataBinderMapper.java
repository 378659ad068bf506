/*
 * Resolves data binding layouts for DataBindingUtil. getLayoutId turns a root view's tag into a
 * layout resource id, getDataBinder builds the binding class for that id, and convertBrIdToString
 * names the bindable property ids.
 */
package android.databinding;

import android.view.View;

import com.telvovan.BR;
import com.telvovan.BoundHistoryItemBinding;
import com.telvovan.DeviceInfoDetailsBinding;
import com.telvovan.R;
import com.telvovan.ScanDeviceItemBinding;

/**
 * Maps the app's three binding layouts to their binding classes, for DataBindingUtil.
 */
class DataBinderMapper {

    static final int TARGET_MIN_SDK = 15;

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // Each of the three layout ids goes to its own binding's static bind with the same
        // component. Any other id falls through to null.
        if (layoutId == R.layout.layout_device) {
            return DeviceInfoDetailsBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.layout_bounded_device_list_item) {
            return BoundHistoryItemBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.layout_around_devices_list_item_new) {
            return ScanDeviceItemBinding.bind(view, bindingComponent);
        }
        return null;
    }

    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    /**
     * A tag is the layout name plus the root suffix "_0". A null or unknown tag gives 0, which is
     * no valid resource id.
     */
    int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        switch (tag) {
            case "layout/layout_device_0":
                return R.layout.layout_device;
            case "layout/layout_bounded_device_list_item_0":
                return R.layout.layout_bounded_device_list_item;
            case "layout/layout_around_devices_list_item_new_0":
                return R.layout.layout_around_devices_list_item_new;
            default:
                return 0;
        }
    }

    /**
     * Turns BR ids back into property names; for example, BR.device gives "device". Ids outside
     * the three give null.
     */
    String convertBrIdToString(int id) {
        switch (id) {
            case BR._all:
                return "_all";
            case BR.device:
                return "device";
            case BR.viewModel:
                return "viewModel";
            default:
                return null;
        }
    }
}
