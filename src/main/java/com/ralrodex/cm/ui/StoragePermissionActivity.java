/*
 * Abstract base for activities that need read access to external storage, built on
 * EasyPermissions. Subclasses call requestStoragePermission. Results arrive in
 * onRequestPermissionsResult and are forwarded to EasyPermissions, which calls
 * onPermissionsGranted or onPermissionsDenied. A grant does nothing here, so subclasses override
 * it. A permanent denial opens a settings dialog, whose cancel button shows a toast.
 */
package com.ralrodex.cm.ui;

import android.Manifest;
import android.content.DialogInterface;

import com.ralrodex.cm.R;
import com.teltaza.base.ui.activity.BaseActivity;
import com.teltaza.base.utils.ToastUtils;

import java.util.List;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * <pre>
 *     desc   : 读取存储权限申请
 * </pre>
 */
public abstract class StoragePermissionActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * The request code sent with requestStoragePermission, and the one EasyPermissions passes back
     * to the two callbacks.
     */
    public static final int REQUEST_CODE_STORAGE_READ   = 123;
    /**
     * Passed to the dialog built in onPermissionsDenied, and kept distinct from the storage request code.
     */
    public static final int REQUEST_CODE_SETTINGS       = 125;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The base activity sees the result first; forwarding lets EasyPermissions split the
        // results and call this class's callbacks.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * 存储读取权限请求成功
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    /**
     * 存储读取权限请求失败
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial opens the settings dialog. An ordinary denial does nothing, so a
        // later request can still show the system prompt.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this, getString(R.string.rationale_ask_again))
                    .setPositiveButton(getString(R.string.permission_sure))
                    .setNegativeButton(getString(R.string.permission_cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ToastUtils.show(getString(R.string.permission_denied));
                                }
                            }).setRequestCode(REQUEST_CODE_SETTINGS).build().show();
        }
    }

    /**
     * request Storage Permission
     */
    protected void requestStoragePermission() {
        // EasyPermissions shows the rationale string when it decides one is needed, then requests
        // only READ_EXTERNAL_STORAGE.
        EasyPermissions.requestPermissions(this, getString(R.string.rationale_ask), REQUEST_CODE_STORAGE_READ,
                new String[] {Manifest.permission.READ_EXTERNAL_STORAGE});
    }

}
