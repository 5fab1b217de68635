/*
 * Requests runtime permissions for one activity and reports a single Boolean. requestPermissions
 * answers true at once when every permission is already granted. Otherwise it attaches one
 * headless PermissionFragment, stores the callback in it and asks through that fragment, so the
 * answer lands in the fragment's onRequestPermissionsResult. release clears the callback, removes
 * the fragment while the activity is still alive, and drops the activity reference.
 */
package com.pelbelia.common.utils;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.pelbelia.common.interfaces.CommonCallback;

/**
 * 申请权限，全部授予时回调 true，否则回调 false
 */
public class ProcessResultUtil {

    private static final String TAG = "ProcessResultUtil";
    private static final int REQUEST_CODE = 2001;

    private FragmentActivity mActivity;
    private PermissionFragment mFragment;

    public ProcessResultUtil(FragmentActivity activity) {
        mActivity = activity;
    }

    public void requestPermissions(String[] permissions, CommonCallback<Boolean> callback) {
        // An empty array leaves allGranted true, so the callback gets true and no request is made.
        boolean allGranted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                break;
            }
        }
        if (allGranted) {
            if (callback != null) {
                callback.callback(true);
            }
            return;
        }
        // The fragment is created once and reused; each call replaces mCallback, so if a second
        // request starts before the first returns, only the latest callback hears the result.
        if (mFragment == null) {
            mFragment = new PermissionFragment();
            mActivity.getSupportFragmentManager().beginTransaction().add(mFragment, TAG).commitNow();
        }
        mFragment.mCallback = callback;
        // The fragment's requestPermissions delivers to that fragment's
        // onRequestPermissionsResult, not the activity's.
        mFragment.requestPermissions(permissions, REQUEST_CODE);
    }

    public void release() {
        if (mFragment != null) {
            mFragment.mCallback = null;
            // Removal is skipped for a finishing or destroyed activity.
            if (mFragment.isAdded() && !mActivity.isFinishing() && !mActivity.isDestroyed()) {
                mActivity.getSupportFragmentManager().beginTransaction().remove(mFragment).commitAllowingStateLoss();
            }
            mFragment = null;
        }
        mActivity = null;
    }

    /**
     * 不显示界面的 Fragment，只用来接收权限申请结果
     */
    public static class PermissionFragment extends Fragment {

        private CommonCallback<Boolean> mCallback;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            // Android returns empty results when a request is interrupted, and an empty result
            // counts as denied.
            boolean allGranted = grantResults.length > 0;
            for (int result : grantResults) {
                // A single denial decides the result, e.g. [granted, denied] gives false.
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }
            // requestCode is not checked, so any permission result that reaches this fragment goes
            // to the stored callback.
            if (mCallback != null) {
                mCallback.callback(allGranted);
            }
        }
    }
}
