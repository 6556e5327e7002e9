/*
 * Application base that keeps a static reference to itself for getContext, runs shared setup only
 * in the main process, and leaves app-specific setup to initComponents, which runs in every
 * process. Helpers read the app version and the current process name, and the stored night flag
 * decides the default AppCompat night mode.
 */
package com.mivira.framework.base;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDexApplication;

import com.mivira.framework.utils.Foreground;
import com.mivira.framework.utils.IMMLeaks;
import com.mivira.framework.utils.On2FAVerifyBack;
import com.mivira.framework.utils.SharedPreferencesUtils;
import com.mivira.framework.utils.Utils;
import com.socks.library.KLog;

import java.util.HashMap;

public abstract class BaseApplication extends MultiDexApplication {
  private static BaseApplication instance;

  public static String getVersionName() {
    // Stays null if the package manager cannot find this package.
    String versionName = null;
    try {
      versionName = BaseApplication.getContext().getPackageManager()
              .getPackageInfo(BaseApplication.getContext().getPackageName(), 0).versionName;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return versionName;
  }
  /**
   * 返回当前的应用的上下文对象
   */
  public static Context getContext() {
    return instance;
  }



  /**
   * 内部方法，获取当前进程的名字
   *
   * @param context 上下文对象
   * @return 进程名称
   */
  public static final String getProcessName(final Context context) {
    // Finds the running-process entry whose pid matches this process; if none is found yet, it
    // sleeps 100 ms and asks again with no retry limit. An empty string is returned only when the
    // ActivityManager or its process list is null at the first check.
    ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    if (manager != null && manager.getRunningAppProcesses() != null) {
      String processName = null;
      while (true) {
        for (ActivityManager.RunningAppProcessInfo processInfo : manager
                .getRunningAppProcesses()) {
          if (processInfo.pid == android.os.Process.myPid()) {
            processName = processInfo.processName;
            break;
          }
        }
        if (!TextUtils.isEmpty(processName)) {
          return processName;
        }
        try {
          Thread.sleep(100);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }

    }
    return "";
  }

  /**
   * 是否是主进程
   */
  public static boolean isMainProcess(Context context) {
    // The main process is the one whose name equals the package name.
    return context.getPackageName().equals(getProcessName(context));
  }

  public static boolean isNightMode(){
    return SharedPreferencesUtils.getInstance().getBoolean("night", Boolean.FALSE);
  }

  @Override
  public void onCreate() {
    super.onCreate();
    KLog.init(true);
    // Set before isMainProcess and initComponents run, so getContext is non-null from here on.
    instance = this;

    if (isMainProcess(this)) {
      Foreground.register(this);
      Utils.init(instance);
      IMMLeaks.install(this);

      AppCompatDelegate.setDefaultNightMode(isNightMode()
              ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
    }

    initComponents();

  }

  @Override
  public void onTerminate() {
    // From here on getContext returns null.
    instance = null;
    super.onTerminate();
  }

  /**
   * 初始化 App 组件
   */
  protected abstract boolean initComponents();

  public abstract void setNightMode(boolean nightMode);

  public abstract void verify2FA(
          On2FAVerifyBack onVerifyBack, final String url, int requestType, HashMap map, HashMap params2FA);

}
