/*
 * Adapter for the bound-device history list; each row binds a BoundedDevice.Data through data
 * binding and has a button that starts rebinding that device. A click stores the row position in
 * mClickPosition, then either shows the stop-measure dialog with this adapter as listener, if
 * Tools4Bound reports a device measuring, or calls onStopped directly. onStopped launches
 * BluetoothBoundActivity_ with type, mac and name extras and finishes the host activity.
 */
package com.telvovan.view.activity.bound;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telvovan.AppContext;
import com.telvovan.BoundHistoryItemBinding;
import com.telvovan.R;
import com.telvovan.data.model.BoundedDevice;
import com.telvovan.device.support.Tools4Bound;

import java.util.ArrayList;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class BluetoothBoundedHistoryAdapter extends BaseAdapter implements IStopMeasureListener {

    /**
     * Host activity injected by AndroidAnnotations; used to show the dialog, start the bind screen
     * and finish.
     */
    @RootContext
    Activity mActivity;

    private ArrayList<BoundedDevice.Data> mDevices = new ArrayList<>();

    public void addAll(ArrayList<BoundedDevice.Data> devices) {
        // Appends and keeps duplicates; no change notification is sent, so calls made after
        // setAdapter need one.
        mDevices.addAll(devices);
    }

    @Override
    public int getCount() {
        return mDevices.size();
    }

    @Override
    public BoundedDevice.Data getItem(int position) {
        return mDevices.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // The position doubles as the id, so ids are only stable while the list is unchanged.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        BoundHistoryItemBinding binding;
        // View-holder pattern: the binding is stored in the tag at inflation and reused when a row
        // is recycled.
        if(convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            binding = DataBindingUtil.inflate(layoutInflater, R.layout.layout_bounded_device_list_item, parent, false);
            convertView = binding.getRoot();
            convertView.setTag(binding);
        } else {
            binding = (BoundHistoryItemBinding) convertView.getTag();
        }

        BoundedDevice.Data device = getItem(position);
        binding.setDevice(device);

        // The listener is replaced on every bind so a recycled row refers to its current position,
        // not the one it was created for.
        binding.idLayoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStopMeasureClick(position,v);
            }
        });

        return convertView;
    }

    /**
     * Carries the clicked position from the click to onStopped, because the dialog callback takes
     * no arguments.
     */
    private int mClickPosition = 0;
    final void onStopMeasureClick(int position, View v) {
        mClickPosition = position;

        // With a device measuring, the launch waits for the dialog to call onStopped; otherwise it
        // happens at once.
        if(Tools4Bound.haveDeviceMeasuring()) {
            Tools4Bound.showStopMeasureDialog(mActivity, true, this);
        } else {
            onStopped();
        }
    }

    @Override
    public void onStopped() {
        BoundedDevice.Data device;
        device = getItem(mClickPosition);

        // Types 1, 2 and 3 send the same extras apart from type; only type 2 also sets
        // AppContext.isHomeBloodPressureBound; any other type starts nothing.
        switch (device.getType()) {
            case 1: {

                BluetoothBoundActivity_
                        .intent(mActivity)
                        .extra("type", 1)
                        .extra("mac", device.getBluetooth())
                        .extra("name", device.getName())
                        .start();
                break;
            }

            case 2: {
                AppContext.isHomeBloodPressureBound = true;

                BluetoothBoundActivity_
                        .intent(mActivity)
                        .extra("type", 2)
                        .extra("mac", device.getBluetooth())
                        .extra("name", device.getName())
                        .start();
                break;
            }

            case 3: {

                BluetoothBoundActivity_
                        .intent(mActivity)
                        .extra("type", 3)
                        .extra("mac", device.getBluetooth())
                        .extra("name", device.getName())
                        .start();
                break;
            }

        }

        // Runs for every type, including unmatched ones, so the history screen closes even when no
        // bind screen was started.
        mActivity.finish();
    }

}
