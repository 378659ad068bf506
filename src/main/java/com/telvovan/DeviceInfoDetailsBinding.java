/*
 * Binds the device detail screen layout to a DeviceInfoViewModel and copies four values of the
 * Device held in the view model's deviceObs field into four text views: name, address, last update
 * time and form version. Pending changes are kept in a bit mask, with bit 1 for a new view model,
 * bit 2 for a change to deviceObs and bit 4 for a full invalidation. Setters and observer
 * callbacks set bits and request a rebind. The data binding framework later calls executeBindings,
 * which clears the mask and refreshes all four texts when any of the three bits was set. The
 * static inflate and bind methods create instances from the layout.
 */
package com.telvovan;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telvovan.data.model.Device;
import com.telvovan.viewmodel.bound.DeviceInfoViewModel;

public class DeviceInfoDetailsBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to binding slots 5 to 21 for views that carry an id but no bound expression;
     * it is filled in the static block at the end of the class.
     */
    private static final SparseIntArray sViewsWithIds;
    public final Button btnBack;
    public final RelativeLayout cancelBindingDeviceContent;
    public final LinearLayout cancelBindingDeviceListLayout;
    public final RelativeLayout cancelBindingDevicebar;
    public final Button cancelButton;
    public final LinearLayout cancelButtonLayout;
    public final LinearLayout deviceAddrLayout;
    public final TextView deviceAddrTv;
    public final LinearLayout deviceFormVersionLayout;
    public final TextView deviceFormVersionTv;
    public final LinearLayout deviceImageLayout;
    public final TextView deviceLastUpdateTv;
    public final LinearLayout deviceNameLayout;
    public final TextView deviceNameTv;
    public final ImageView deviceTypeImage;
    public final LinearLayout deviceUpdateTimeLayout;
    public final LinearLayout idDeviceSetWarrning;
    public final RelativeLayout idHeadBandAlarmSetting;
    public final TextView idWarrningScope;
    public final ImageView iv6;
    public final ScrollView layoutDeviceInfo;
    /**
     * Current view model, watched through observer slot 0; it may be null, in which case every
     * text is set to null.
     */
    private DeviceInfoViewModel mViewModel;
    private final RelativeLayout mboundView0;
    /**
     * Pending-change bits: 1 means the view model was replaced, 2 means deviceObs changed and 4
     * means a full invalidation. The constructor starts it at -1 before invalidateAll overwrites
     * it with 4.
     */
    private long mDirtyFlags;

    public DeviceInfoDetailsBinding(DataBindingComponent bindingComponent, View root) {
        // The 2 reserves two observer slots: slot 0 for the view model itself and slot 1 for its
        // deviceObs field.
        super(bindingComponent, root, 2);
        this.mDirtyFlags = -1;
        // Slot 0 is the root, slots 1 to 4 are the four text views found through their layout
        // tags, and slots 5 to 21 come from sViewsWithIds, which gives 22 in total.
        Object[] bindings = mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds);
        this.btnBack = (Button) bindings[6];
        this.cancelBindingDeviceContent = (RelativeLayout) bindings[8];
        this.cancelBindingDeviceListLayout = (LinearLayout) bindings[11];
        this.cancelBindingDevicebar = (RelativeLayout) bindings[5];
        this.cancelButton = (Button) bindings[21];
        this.cancelButtonLayout = (LinearLayout) bindings[20];
        this.deviceAddrLayout = (LinearLayout) bindings[13];
        this.deviceAddrTv = (TextView) bindings[2];
        // Clears the binding tag that mapBindings used to locate this view; the same is done for
        // the other three bound text views.
        this.deviceAddrTv.setTag(null);
        this.deviceFormVersionLayout = (LinearLayout) bindings[15];
        this.deviceFormVersionTv = (TextView) bindings[4];
        this.deviceFormVersionTv.setTag(null);
        this.deviceImageLayout = (LinearLayout) bindings[9];
        this.deviceLastUpdateTv = (TextView) bindings[3];
        this.deviceLastUpdateTv.setTag(null);
        this.deviceNameLayout = (LinearLayout) bindings[12];
        this.deviceNameTv = (TextView) bindings[1];
        this.deviceNameTv.setTag(null);
        this.deviceTypeImage = (ImageView) bindings[10];
        this.deviceUpdateTimeLayout = (LinearLayout) bindings[14];
        this.idDeviceSetWarrning = (LinearLayout) bindings[16];
        this.idHeadBandAlarmSetting = (RelativeLayout) bindings[18];
        this.idWarrningScope = (TextView) bindings[17];
        this.iv6 = (ImageView) bindings[19];
        this.layoutDeviceInfo = (ScrollView) bindings[7];
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Tags the root with this binding so the binding can be looked up from the view later.
        setRootTag(root);
        // Marks everything dirty so that the first executeBindings fills all four texts.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, because bit 4 alone is enough: executeBindings treats any
            // of bits 1, 2 and 4 as a full refresh.
            this.mDirtyFlags = 4;
        }
        requestRebind();
    }

    /**
     * Reports true while any dirty bit is still waiting for executeBindings.
     */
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
     * Variable id 2 is the only one this binding accepts; any other id returns false so the caller
     * can tell that the variable did not apply.
     */
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
            case 2:
                setViewModel((DeviceInfoViewModel) variable);
                return true;
            default:
                return false;
        }
    }

    public void setViewModel(DeviceInfoViewModel ViewModel) {
        // Moves the observer in slot 0 to the new view model so that its change notifications
        // reach onChangeViewModel, and the previous one stops being watched.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    public DeviceInfoViewModel getViewModel() {
        return this.mViewModel;
    }

    /**
     * Routes observer callbacks by slot, with 0 going to the view model and 1 to deviceObs; a true
     * return makes the framework schedule a rebind.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModel((DeviceInfoViewModel) object, fieldId);
            case 1:
                return onChangeDeviceObsVie((ObservableField) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeViewModel(DeviceInfoViewModel ViewModel, int fieldId) {
        switch (fieldId) {
            // Only field id 0 marks the view model dirty; notifications for any other property id
            // return false, so no rebind follows.
            case 0:
                synchronized (this) {
                    this.mDirtyFlags |= 1;
                }
                return true;
            default:
                return false;
        }
    }

    private boolean onChangeDeviceObsVie(ObservableField<Device> deviceObs, int fieldId) {
        switch (fieldId) {
            // A field id 0 notification on deviceObs, such as one sent when a new Device is stored
            // in it, sets bit 2; other ids are ignored.
            case 0:
                synchronized (this) {
                    this.mDirtyFlags |= 2;
                }
                return true;
            default:
                return false;
        }
    }

    protected void executeBindings() {
        String formVersion;
        String deviceName;
        String lastUpdateTime;
        String deviceAddr;
        long dirtyFlags;
        // The mask is read and cleared under the lock, so a change that arrives during the refresh
        // sets fresh bits and causes another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        DeviceInfoViewModel viewModel = this.mViewModel;
        // Mask 7 covers bits 1, 2 and 4. For example, after only a deviceObs change the mask is 2,
        // and 7 & 2 gives 2, so the device is read again.
        if ((7 & dirtyFlags) != 0) {
            ObservableField<Device> deviceOb = null;
            Device ds = null;
            if (viewModel != null) {
                deviceOb = viewModel.deviceObs;
            }
            // Re-registers slot 1 on every pass so the observer follows whichever deviceObs the
            // current view model holds; a null field drops the observer.
            updateRegistration(1, deviceOb);
            if (deviceOb != null) {
                ds = (Device) deviceOb.get();
            }
            // A missing view model, field or Device leaves all four strings null, and those nulls
            // are what the views receive.
            if (ds != null) {
                formVersion = ds.getFormVersion();
                deviceName = ds.getDeviceName();
                lastUpdateTime = ds.getLastUpdateTime();
                deviceAddr = ds.getDeviceAddr();
            } else {
                formVersion = null;
                deviceName = null;
                lastUpdateTime = null;
                deviceAddr = null;
            }
        } else {
            // These nulls are never written, because the same mask check guards the setText calls
            // below.
            formVersion = null;
            deviceName = null;
            lastUpdateTime = null;
            deviceAddr = null;
        }
        // All four texts are written together, so a change to any one source refreshes every
        // field.
        if ((7 & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.deviceAddrTv, deviceAddr);
            TextViewBindingAdapter.setText(this.deviceFormVersionTv, formVersion);
            TextViewBindingAdapter.setText(this.deviceLastUpdateTv, lastUpdateTime);
            TextViewBindingAdapter.setText(this.deviceNameTv, deviceName);
        }
    }

    /**
     * Uses the default binding component; attachToRoot decides whether the inflated layout is
     * added to root.
     */
    public static DeviceInfoDetailsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static DeviceInfoDetailsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (DeviceInfoDetailsBinding) DataBindingUtil.inflate(inflater, R.layout.layout_device, root, attachToRoot, bindingComponent);
    }

    public static DeviceInfoDetailsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates with no parent, then checks the root tag through bind.
     */
    public static DeviceInfoDetailsBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.layout_device, null, false), bindingComponent);
    }

    public static DeviceInfoDetailsBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static DeviceInfoDetailsBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a view whose tag marks it as this layout's root is accepted; any other view,
        // including one with no tag, throws.
        if ("layout/layout_device_0".equals(view.getTag())) {
            return new DeviceInfoDetailsBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    static {
        // Indices start at 5 because slots 0 to 4 belong to the root and the four tagged text
        // views.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cancel_binding_devicebar, 5);
        sViewsWithIds.put(R.id.btn_back, 6);
        sViewsWithIds.put(R.id.layout_device_info, 7);
        sViewsWithIds.put(R.id.cancel_binding_device_content, 8);
        sViewsWithIds.put(R.id.device_image_layout, 9);
        sViewsWithIds.put(R.id.device_type_image, 10);
        sViewsWithIds.put(R.id.cancel_binding_device_list_layout, 11);
        sViewsWithIds.put(R.id.device_name_layout, 12);
        sViewsWithIds.put(R.id.device_addr_layout, 13);
        sViewsWithIds.put(R.id.device_update_time_layout, 14);
        sViewsWithIds.put(R.id.device_form_version_layout, 15);
        sViewsWithIds.put(R.id.id_device_set_warrning, 16);
        sViewsWithIds.put(R.id.id_warrning_scope, 17);
        sViewsWithIds.put(R.id.id_head_band_alarm_setting, 18);
        sViewsWithIds.put(R.id.iv_6, 19);
        sViewsWithIds.put(R.id.cancel_button_layout, 20);
        sViewsWithIds.put(R.id.cancel_button, 21);
    }
}
