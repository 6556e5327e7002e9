/*
 * Reports and requests the POST_NOTIFICATIONS permission for one activity. Status checks combine
 * the system answer with a stored never-requested flag to produce three codes. Subscribing to the
 * request observable clears that flag, which later lets a missing rationale be read as a permanent
 * denial. The confirmation dialog starts the request and hands each result to the caller's
 * listener.
 */
package com.dalbetix;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.mivira.framework.utils.SharedPreferencesUtils;
import com.mivira.framework.utils.rx.XiaomiFun1;
import com.tbruyelle.rxpermissions.Permission;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class NotificationPermissionManager {
	/**
	 * Codes returned by checkPermissionStatus; the public boolean checks compare against them.
	 */
	private final int grantedStatus = 1;
	private final int rationaleStatus = 2;
	private final int deniedStatus = 3;
	private final RxAppCompatActivity activity;

	public NotificationPermissionManager(RxAppCompatActivity activity) {
		this.activity = activity;
	}

	/**
	 * 检查当前 Activity 的通知权限状态。
	 * @return 返回 1 (已授权), 2 (需要说明), 或 3 (已拒绝不再询问)。
	 */
	@RequiresApi(Build.VERSION_CODES.TIRAMISU)
	private int checkPermissionStatus(String permission) {
		boolean isXiaomi = "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
		// On Xiaomi devices a positive answer from XiaomiFun1.isPermissionAllowed counts as
		// granted before the standard check runs.
		if (isXiaomi && XiaomiFun1.isPermissionAllowed(activity, permission)) {
			return grantedStatus;
		}
		if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
			return grantedStatus;
		}
		// The system offers no rationale both before the first request and after a permanent
		// denial; the stored flag, true until a request is subscribed, tells them apart, so the
		// first case reports rationale and the second denied.
		if (!activity.shouldShowRequestPermissionRationale(permission)) {
			boolean hasNeverRequested = SharedPreferencesUtils.getInstance().getBoolean("neverRequestNotificationPermission", true);
			return hasNeverRequested ? rationaleStatus : deniedStatus;
		}
		return rationaleStatus;
	}

	private static void clearNeverRequestFlag() {
		SharedPreferencesUtils.getInstance().putBoolean("neverRequestNotificationPermission", false);
	}

	private void onRequestConfirmed(final Action1<Permission> listener, DialogInterface dialog, int which) {
		createPermissionObservable().subscribe(listener);
	}

	/**
	 * 检查通知权限是否已授予。
	 * 使用 @RequiresApi 标注，要求调用者必须在 API 33+ 的代码路径中调用。
	 */
	@RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
	public boolean isPermissionGranted() {
		return checkPermissionStatus(Manifest.permission.POST_NOTIFICATIONS) == grantedStatus;
	}

	/**
	 * 检查是否应向用户展示权限请求的说明。
	 * 使用 @RequiresApi 标注，要求调用者必须在 API 33+ 的代码路径中调用。
	 */
	@RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
	public boolean shouldShowRationale() {
		return checkPermissionStatus(Manifest.permission.POST_NOTIFICATIONS) == rationaleStatus;
	}

	/**
	 * 检查是否已发起过通知权限请求（请求结束后会清除“从未请求”标记）。
	 * 此方法只读取本地标记，所以无需 @RequiresApi 标注。
	 */
	public boolean canRequestPermission() {
		// The flag defaults to true, so this returns false until a request observable has been
		// subscribed once.
		return !SharedPreferencesUtils.getInstance().getBoolean("neverRequestNotificationPermission", true);
	}


	@RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
	public Observable<Permission> createPermissionObservable() {
		// A missing or destroyed activity gets one not-granted result without asking the system.
		if (this.activity == null || this.activity.isDestroyed()) {
			return Observable.just(new Permission(Manifest.permission.POST_NOTIFICATIONS, false));
		}
		// doOnSubscribe clears the flag at subscription time, before the user answers; the DESTROY
		// binding ends the stream with the activity, and results pass through XiaomiFun1 and
		// arrive on the main thread.
		return new RxPermissions(this.activity)
				.requestEach(Manifest.permission.POST_NOTIFICATIONS)
				.map(new XiaomiFun1())
				.compose(this.activity.bindUntilEvent(ActivityEvent.DESTROY))
				.doOnSubscribe(NotificationPermissionManager::clearNeverRequestFlag)
				.observeOn(AndroidSchedulers.mainThread());
	}

	@RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
	public void showPermissionDialog(final Action1<Permission> listener) {
		// Neither back nor an outside touch closes this dialog; its positive button subscribes to
		// a fresh request and feeds each result to listener.
		final Dialog dialog = new AlertDialogWrapper(activity)
				.setTitle(R.string.MS_PERMISSION_NOTIFICATION_1)
				.setMessage(String.format(activity.getString(R.string.MS_PERMISSION_NOTIFICATION_2), FAppWrapper.getInstance().getChannel()))
				.setPositiveButton(R.string.sureUp, (dlg, wi) -> onRequestConfirmed(listener, dlg, wi))
				.show();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
	}
}
