/*
 * Binds one scanned-device list row to a ScanDevice, setting the imgChoose image's visibility, the
 * row's background color, a content text and a signal strength text. setDevice stores the device,
 * sets dirty bit 1 and requests a rebind, while invalidateAll sets bit 2. executeBindings clears
 * the mask and, when either bit is set, derives every view value from the device's choose flag,
 * type, name or MAC address, and signal strength. No observers are registered, so a change made
 * inside an already set ScanDevice appears only after setDevice or invalidateAll is called again.
 */
package com.telvovan;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.DynamicUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.Converters;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvovan.data.model.bound.ScanDevice;

public class ScanDeviceItemBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    /**
     * No views are mapped by id alone; only the root and three tagged views are bound.
     */
    private static final SparseIntArray sViewsWithIds = null;
    public final ImageView imgChoose;
    private ScanDevice mDevice;
    private final RelativeLayout mboundView0;
    /**
     * Bit 1 means the device was replaced and bit 2 means a full invalidation; executeBindings
     * also sets bits 4 and 8 on its local copy to choose between the MAC address and the name.
     */
    private long mDirtyFlags;
    public final TextView tvContent;
    public final TextView tvRssi;

    public ScanDeviceItemBinding(DataBindingComponent bindingComponent, View root) {
        // Zero observer slots, so nothing is watched for changes.
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1;
        // Four slots: the root at 0, and imgChoose, tvContent and tvRssi at 1 to 3, found by their
        // layout tags.
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.imgChoose = (ImageView) bindings[1];
        this.imgChoose.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.tvContent = (TextView) bindings[2];
        this.tvContent.setTag(null);
        this.tvRssi = (TextView) bindings[3];
        this.tvRssi.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigning 2 alone forces a full refresh, since executeBindings acts on either bit 1
            // or bit 2.
            this.mDirtyFlags = 2;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            boolean z;
            if (this.mDirtyFlags != 0) {
                z = true;
            } else {
                z = false;
            }
            return z;
        }
    }

    /**
     * Only variable id 1 is accepted, and it is routed to setDevice.
     */
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
            case 1:
                setDevice((ScanDevice) variable);
                return true;
            default:
                return false;
        }
    }

    public void setDevice(ScanDevice Device) {
        this.mDevice = Device;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    public ScanDevice getDevice() {
        return this.mDevice;
    }

    /**
     * Never reports a change, which matches the zero observer slots passed to the constructor.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        ScanDevice scanDevice = this.mDevice;
        // Defaults used for a null device are type 0 and not chosen, so the row shows the normal
        // color, a hidden image and null texts.
        boolean isHeadDevice = false;
        String deviceSignalStrength = null;
        int deviceType = 0;
        String deviceMac = null;
        String content = null;
        int chooseVisibility = 0;
        int chooseColor = 0;
        boolean deviceChoose = false;
        String deviceName = null;
        // Mask 3 covers bits 1 and 2; a newly set device or a full invalidation recomputes every
        // value.
        if ((3 & dirtyFlags) != 0) {
            if (scanDevice != null) {
                deviceSignalStrength = scanDevice.getSignalStrength();
                deviceType = scanDevice.getType();
                deviceChoose = scanDevice.isChoose();
            }
            if ((3 & dirtyFlags) != 0) {
                if (deviceChoose) {
                    dirtyFlags = dirtyFlags | 32 | 128;
                } else {
                    dirtyFlags = dirtyFlags | 16 | 64;
                }
            }
            // Type 1 devices show their name, all others their MAC address
            if (deviceType == 1) {
                isHeadDevice = true;
            } else {
                isHeadDevice = false;
            }
            // INVISIBLE keeps the image's space in the layout rather than removing it.
            if (deviceChoose) {
                chooseVisibility = View.VISIBLE;
            } else {
                chooseVisibility = View.INVISIBLE;
            }
            if (deviceChoose) {
                // The color is read from the root's resources on each pass: the pressed color when
                // the device is chosen, the normal color otherwise.
                chooseColor = DynamicUtil.getColorFromResource(getRoot(), R.color.item_press_color);
            } else {
                chooseColor = DynamicUtil.getColorFromResource(getRoot(), R.color.item_norml_color);
            }
            // Bit 8 requests the name and bit 4 the MAC address, so only one of them is fetched.
            // For example, type 1 sets bit 8, so getName is read and getMac is skipped.
            if ((3 & dirtyFlags) != 0) {
                if (isHeadDevice) {
                    dirtyFlags |= 8;
                } else {
                    dirtyFlags |= 4;
                }
            }
        }
        // The null check covers a missing device: its type defaults to 0 and bit 4 is set, but
        // nothing is read, so content stays null.
        if ((4 & dirtyFlags) != 0 && scanDevice != null) {
            deviceMac = scanDevice.getMac();
        }
        if ((8 & dirtyFlags) != 0 && scanDevice != null) {
            deviceName = scanDevice.getName();
        }
        if ((3 & dirtyFlags) != 0) {
            if (isHeadDevice) {
                content = deviceName;
            } else {
                content = deviceMac;
            }
        }
        if ((3 & dirtyFlags) != 0) {
            this.imgChoose.setVisibility(chooseVisibility);
            // The row's background is replaced with a plain color drawable built from chooseColor.
            ViewBindingAdapter.setBackground(this.mboundView0, Converters.convertColorToDrawable(chooseColor));
            TextViewBindingAdapter.setText(this.tvContent, content);
            // The signal strength is shown as the string the device supplies, or null when there
            // is no device.
            TextViewBindingAdapter.setText(this.tvRssi, deviceSignalStrength);
        }
    }

    public static ScanDeviceItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ScanDeviceItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ScanDeviceItemBinding) DataBindingUtil.inflate(inflater, R.layout.layout_around_devices_list_item_new, root, attachToRoot, bindingComponent);
    }

    public static ScanDeviceItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ScanDeviceItemBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates without a parent and passes the result through the tag check in bind.
        return bind(inflater.inflate(R.layout.layout_around_devices_list_item_new, null, false), bindingComponent);
    }

    public static ScanDeviceItemBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ScanDeviceItemBinding bind(View view, DataBindingComponent bindingComponent) {
        // Accepts only a view whose tag marks it as this list item's root; any other view,
        // including one with no tag, throws.
        if ("layout/layout_around_devices_list_item_new_0".equals(view.getTag())) {
            return new ScanDeviceItemBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
