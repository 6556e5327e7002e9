/*
 * Recomputes the granted flag of an RxPermissions result on Xiaomi devices running Android M or
 * later, using both the app-ops check and the permission checker. On any other device the result
 * passes through unchanged. As a Func1 it can sit in an Rx map step after a permission request.
 */
package com.mivira.framework.utils.rx;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import androidx.core.app.AppOpsManagerCompat;
import androidx.core.content.PermissionChecker;

import com.mivira.framework.utils.Utils;
import com.tbruyelle.rxpermissions.Permission;

import rx.functions.Func1;

public class XiaomiFun1 implements Func1<Permission, Permission> {
    /**
     * 小米手机需要特殊处理
     */

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean isPermissionAllowed(Context context, String permission) {
        // A permission with no matching app-op counts as allowed, and the permission checker is
        // then not consulted.
        String op = AppOpsManagerCompat.permissionToOp(permission);
        if (op == null) {
            return true;
        }
        // noteOp records the operation for this app's uid and package, and must return
        // MODE_ALLOWED; checkSelfPermission must also report a grant, so both checks have to
        // agree.
        boolean result = AppOpsManagerCompat.noteOp(context, op, android.os.Process.myUid(), context.getPackageName()) == AppOpsManagerCompat.MODE_ALLOWED;
        return result && PermissionChecker.checkSelfPermission(context, permission) == PermissionChecker.PERMISSION_GRANTED;
    }

    @Override
    public Permission call(Permission permission) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            boolean isPermissionAllowed = isPermissionAllowed(Utils.getContext(), permission.name);
            // A new Permission is built that keeps the name and rationale flag and replaces only
            // the granted value.
            permission = new Permission(permission.name, isPermissionAllowed, permission.shouldShowRequestPermissionRationale);
        }
        return permission;
    }
}
