package com.telvovan.view.activity.base;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.databinding.ViewDataBinding;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import com.telvovan.viewmodel.ViewModel;

/**
 * Base of the app's plain screens. It holds the screen's view model and data binding (for the
 * screens that use them) and asks for runtime permissions.
 */
public class BaseActivity<VM extends ViewModel, B extends ViewDataBinding> extends Activity {

    private VM mViewModel;
    private B mBinding;
    private final SparseArray<Runnable[]> mPermissionActions = new SparseArray<>();

    public VM getViewModel() {
        return mViewModel;
    }

    public void setViewModel(VM viewModel) {
        mViewModel = viewModel;
    }

    public B getBinding() {
        return mBinding;
    }

    public void setBinding(B binding) {
        mBinding = binding;
    }

    /**
     * Runs granted at once when the permission is held; otherwise asks for it and runs granted or
     * denied with the answer.
     */
    public void requestPermission(int requestCode, String permission, Runnable granted, Runnable denied) {
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            granted.run();
            return;
        }
        mPermissionActions.put(requestCode, new Runnable[]{granted, denied});
        ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Runnable[] actions = mPermissionActions.get(requestCode);
        if (actions == null) {
            return;
        }
        mPermissionActions.remove(requestCode);
        boolean isGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        Runnable action = isGranted ? actions[0] : actions[1];
        if (action != null) {
            action.run();
        }
    }
}
