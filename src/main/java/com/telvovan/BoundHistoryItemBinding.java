/*
 * Binds one row of the bounded-device list layout to a BoundedDevice.Data. The constructor maps
 * the six views; setDevice stores the device and marks it dirty; executeBindings then reads
 * bluetooth, type and created_at to pick an icon, format a date and set two texts. A long bitmask
 * records what must be rebound and is read and cleared under this object's lock, so a flag set by
 * a setter during a binding pass is not lost. The static inflate and bind methods build instances
 * from layout_bounded_device_list_item.
 */
package com.telvovan;

import android.view.View;

public class BoundHistoryItemBinding extends android.databinding.ViewDataBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the two views found by id to their slots 4 and 5 in the bindings array; slots 0 to 3
     * are found through layout tags.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.id_layout_button, 4);
        sViewsWithIds.put(R.id.id_bound, 5);
    }
    // views
    public final android.widget.RelativeLayout LinearLayout1;
    public final android.widget.TextView idBound;
    public final android.widget.ImageView idDeviceTypeIcon;
    public final android.widget.TextView idLastBound;
    public final android.widget.LinearLayout idLayoutButton;
    public final android.widget.TextView idXlh;
    // variables
    private com.telvovan.data.model.BoundedDevice.Data mDevice;

    /**
     * Starts with every bit set so the binding counts as pending even before invalidateAll runs.
     */
    private long mDirtyFlags = -1;

    public BoundHistoryItemBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.LinearLayout1 = ((android.widget.RelativeLayout) bindings[0]);
        this.idBound = ((android.widget.TextView) bindings[5]);
        this.idDeviceTypeIcon = ((android.widget.ImageView) bindings[1]);
        // Tags used to locate bound views are cleared once they have been mapped.
        this.idDeviceTypeIcon.setTag(null);
        this.idLastBound = ((android.widget.TextView) bindings[3]);
        this.idLastBound.setTag(null);
        this.idLayoutButton = ((android.widget.LinearLayout) bindings[4]);
        this.idXlh = ((android.widget.TextView) bindings[2]);
        this.idXlh.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 means rebind everything; bit 0x1 means the device changed. Most checks
                // below test 0x3, so either bit triggers them.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, Object variable)  {
        switch (variableId) {
            case BR.device :
                // Any other variable id returns false, telling the caller it is not used by this
                // layout.
                setDevice((com.telvovan.data.model.BoundedDevice.Data) variable);
                return true;
        }
        return false;
    }

    public void setDevice(com.telvovan.data.model.BoundedDevice.Data device) {
        this.mDevice = device;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.device);
        // Only schedules the rebind; the views change when executeBindings runs.
        super.requestRebind();
    }
    public com.telvovan.data.model.BoundedDevice.Data getDevice() {
        return mDevice;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copied and cleared together so flags set after this point trigger another pass
            // instead of being wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.telvovan.data.model.BoundedDevice.Data device = mDevice;
        boolean deviceTypeEquals1 = false;
        java.lang.String deviceBluetooth = null;
        int deviceType = 0;
        java.lang.String stringDateBySecondCalculationUtilsCalculationUtilsMINUS_YEAR_MONTH_DAY = null;
        boolean deviceTypeEquals2 = false;
        android.graphics.drawable.Drawable deviceTypeEquals2Drawable = null;
        java.lang.String tools0DeviceBluetooth = null;
        android.graphics.drawable.Drawable deviceTypeIconDrawable = null;
        long deviceCreated_at = 0;

        if ((dirtyFlags & 0x3L) != 0) {


                // read CalculationUtils.MINUS_YEAR_MONTH_DAY
                stringDateBySecondCalculationUtilsCalculationUtilsMINUS_YEAR_MONTH_DAY = com.telvovan.support.utils.CalculationUtils.MINUS_YEAR_MONTH_DAY;
                // read CalculationUtils.YEAR_MONTH_DAY_HOUR_MIN_SEC
                java.lang.String CalculationUtilsYEAR_MONTH_DAY_HOUR_MIN_SEC = com.telvovan.support.utils.CalculationUtils.YEAR_MONTH_DAY_HOUR_MIN_SEC;


                // With a null device the defaults stay: type 0 gives the hand icon, and created_at
                // 0 is formatted as "0".
                if (device != null) {
                    // read device.bluetooth
                    deviceBluetooth = device.getBluetooth();
                    // read device.type
                    deviceType = device.getType();
                    // read device.created_at
                    deviceCreated_at = device.getCreated_at();
                }


                // read Tools.subBluetoothHalfAddress(device.bluetooth)
                tools0DeviceBluetooth = com.telvovan.support.utils.Tools.subBluetoothHalfAddress(deviceBluetooth);


                // read (device.type) == ((1))
                deviceTypeEquals1 = (deviceType) == ((1));
                // read String.valueOf(device.created_at)
                java.lang.String deviceCreated_atToString = java.lang.String.valueOf(deviceCreated_at);
            // Bit 0x8 marks type 1. Bit 0x4 sends other types to the second check below.
            if((dirtyFlags & 0x3L) != 0) {
                if(deviceTypeEquals1) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }


                // read CalculationUtils.getStringDateBySecond(CalculationUtils.getSecondByDate(String.valueOf(device.created_at), CalculationUtils.YEAR_MONTH_DAY_HOUR_MIN_SEC), CalculationUtils.MINUS_YEAR_MONTH_DAY)
                stringDateBySecondCalculationUtilsCalculationUtilsMINUS_YEAR_MONTH_DAY = com.telvovan.support.utils.CalculationUtils.getStringDateBySecond(com.telvovan.support.utils.CalculationUtils.getSecondByDate(deviceCreated_atToString, CalculationUtilsYEAR_MONTH_DAY_HOUR_MIN_SEC), stringDateBySecondCalculationUtilsCalculationUtilsMINUS_YEAR_MONTH_DAY);
        }

        if ((dirtyFlags & 0x4L) != 0) {


                // read (device.type) == (2)
                deviceTypeEquals2 = (deviceType) == (2);
            if((dirtyFlags & 0x4L) != 0) {
                // Bits 0x20 and 0x10 record type 2 and any other type; only the local drawable
                // choice below uses the result.
                if(deviceTypeEquals2) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }

                // Example: type 2 gives img_bp_icon; type 3 or 0 gives img_hand_icon.
                if (deviceTypeEquals2) {
                    deviceTypeEquals2Drawable = getDrawableFromResource(getRoot(), R.drawable.img_bp_icon);
                } else {
                    deviceTypeEquals2Drawable = getDrawableFromResource(getRoot(), R.drawable.img_hand_icon);
                }
        }

        // Type 1 overrides the second choice with img_bounded_device, so the icon follows type 1,
        // then 2, then the rest.
        if ((dirtyFlags & 0x3L) != 0) {
            if (deviceTypeEquals1) {
                deviceTypeIconDrawable = getDrawableFromResource(getRoot(), R.drawable.img_bounded_device);
            } else {
                deviceTypeIconDrawable = deviceTypeEquals2Drawable;
            }
        }

        if ((dirtyFlags & 0x3L) != 0) {

            // All three views are set together whenever the device changed or everything was
            // invalidated.
            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.idDeviceTypeIcon, deviceTypeIconDrawable);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.idLastBound, stringDateBySecondCalculationUtilsCalculationUtilsMINUS_YEAR_MONTH_DAY);
            // Shows the result of Tools.subBluetoothHalfAddress on the device's bluetooth value.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.idXlh, tools0DeviceBluetooth);
        }
    }
    public static BoundHistoryItemBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static BoundHistoryItemBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<BoundHistoryItemBinding>inflate(inflater, com.telvovan.R.layout.layout_bounded_device_list_item, root, attachToRoot, bindingComponent);
    }
    public static BoundHistoryItemBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static BoundHistoryItemBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and no attach, then checks and binds the root.
        return bind(inflater.inflate(com.telvovan.R.layout.layout_bounded_device_list_item, null, false), bindingComponent);
    }
    public static BoundHistoryItemBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static BoundHistoryItemBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // The root's tag must name this layout; any other view makes bind throw a RuntimeException
        // showing the tag found.
        if (!"layout/layout_bounded_device_list_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new BoundHistoryItemBinding(bindingComponent, view);
    }
}
