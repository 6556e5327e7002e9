/*
 * Reads window and screen geometry for layout code. It covers navigation bar presence and height,
 * status bar height, screen sizes with and without system insets, and view rectangles in parent or
 * window coordinates. Several methods branch on API level. Newer releases use WindowMetrics and
 * WindowInsets, while older ones use Display sizes or framework resources looked up by name. The
 * only shared state is a static status bar height that getStatusBarHeight fills once and falls
 * back to, and getFloatPosition builds on it.
 */
package com.dalbetix;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Insets;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@SuppressWarnings("DuplicatedCode")
public class ViewUtils {

    // 缓存首次成功获取的状态栏高度，获取失败时作为回退值
    private static int cachedStatusBarHeight = 0;

    /**
     * boolean 是否显示虚拟按键
     */
    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public static boolean hasNavigationBar(Context context) {

        // On API 30+ this asks whether navigation bar insets are currently visible; older releases
        // read the framework bool config_showNavigationBar, which describes the device setup
        // rather than the current state.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return context
                    .getSystemService(WindowManager.class)
                    .getCurrentWindowMetrics()
                    .getWindowInsets()
                    .isVisible(WindowInsets.Type.navigationBars());
        } else {
            // 用于获取 boolean 类型的资源（如开关、标志），存储在 res/values/*.xml 文件
            Resources res = context.getResources();
            //导航栏资源Id
            int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
            // An identifier of 0 means the resource was not found, which reports no navigation
            // bar.
            return resourceId > 0 && res.getBoolean(resourceId);
        }
    }

    public static boolean isNavigationBarHidden() {
        return !hasNavigationBar(com.mivira.framework.base.BaseApplication.getContext());
    }

    @SuppressWarnings("deprecation")
    public static boolean isWindowNavigationBarShown(
Context context,Window window) {
        // Below API 21 this reports false without inspecting the window.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        return  isNavigationBarShown(context,window);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static boolean isNavigationBarShown(@NonNull Context context,@NonNull Window window) {
        // Only above API 30 is the inset query used; API 30 itself falls through to the size
        // comparison below.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            return window.getWindowManager().getCurrentWindowMetrics().getWindowInsets().isVisible(WindowInsets.Type.navigationBars());
        }
        boolean show;
        Display display = window.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getRealSize(point);
        View decorView = window.getDecorView();
        int conf = context.getResources().getConfiguration().orientation;
        // Landscape compares the real display width with the content view width, and portrait
        // compares the visible frame bottom with the real height; a real height of 2400 and a
        // frame bottom of 2274 reports a shown bar. Both read laid-out sizes.
        if (Configuration.ORIENTATION_LANDSCAPE == conf) {
            View contentView = decorView.findViewById(android.R.id.content);
            show = point.x != contentView.getWidth();
        } else {
            Rect rect = new Rect();
            decorView.getWindowVisibleDisplayFrame(rect);
            //noinspection SuspiciousNameCombination
            show = rect.bottom != point.y;
        }
        return show;
    }

    /**
     * 获取"可用屏幕尺寸"
     */
    public static Point getScreenSizeWithoutInsets(Context context){
        // Navigation bar and display cutout insets are subtracted from the window bounds on every
        // side; bounds of 1080 x 2400 with a 126 px bottom bar and an 80 px top cutout give 1080 x
        // 2194. Status bar insets are not subtracted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics metrics = context
                    .getSystemService(WindowManager.class)
                    .getCurrentWindowMetrics();

            Insets insets = metrics.getWindowInsets()
                .getInsets(
                        WindowInsets.Type.navigationBars() |
                                WindowInsets.Type.displayCutout()
                );

            int insetsWidth = insets.right + insets.left;
            int insetsHeight = insets.top + insets.bottom;

            Rect bounds = metrics.getBounds();

            return new Point(
                    bounds.width() - insetsWidth,
                    bounds.height() - insetsHeight
            );
        }
        else{
            // Older releases return Display.getSize, the app's display area.
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            return point;
        }
    }

    /**
     * 计算 child 相对于 parent 的位置矩形：
     * 从 child 开始逐级向上累加各层的偏移，直到 parent 或 DecorView，遇到 ViewPager 时跳过其所在层。
     */
    public static Rect getDescendantRect(View parent, View child) {

        // A child equal to parent returns its own hit rect, which is in that view's parent's
        // coordinates.
        if (child == null || parent == null) {
            throw new IllegalArgumentException("parent" + " and " + "child can not be null .");
        }

        Context context = child.getContext();
        View decorView = null;
        // decorView stays null when the child's context is not an Activity, so the walk then ends
        // at parent or at a null ancestor.
        if (context instanceof Activity) {
            decorView = ((Activity) context).getWindow().getDecorView();
        }
        Rect out = new Rect();
        Rect start = new Rect();
        if (child == parent) {
            child.getHitRect(out);
            return out;
        }

        View tempChild = child;
        // Sums the left and top of each hit rect while climbing; a child at (10, 20) inside a
        // layout at (0, 100) inside parent yields (10, 120).
        while (tempChild != decorView && tempChild != parent) {
            tempChild.getHitRect(start);

            if(!tempChild.getClass().equals("NoSaveStateFrameLayout"))
            {
                out.left += start.left;
                out.top += start.top;
            }

            tempChild = (View) tempChild.getParent();
            // When the next ancestor sits directly in a ViewPager, that ancestor is skipped and
            // the walk resumes from the ViewPager, so the page's own offset is not added.
            if (tempChild != null && tempChild.getParent() != null) {
                if (tempChild.getParent() instanceof ViewPager) {
                    tempChild = (View) tempChild.getParent();
                }
            }
        }
        // Right and bottom add the child's measured size to the summed origin.
        out.right = out.left + child.getMeasuredWidth();
        out.bottom = out.top + child.getMeasuredHeight();
        return out;
    }



    /**
     * 获取view在window上的绝对位置rect
     */
    public static Rect getViewRectInWindow(View view) {
        // Null returns an empty Rect.
        if (view == null) {
            return new Rect();
        }

        int[] screenPos = new int[2];
        view.getLocationInWindow(screenPos);

        Rect absRectF = new Rect();
        view.getHitRect(absRectF);

        // The hit rect supplies the size and offsetTo moves its origin to the window position, so
        // a view at (50, 300) that is 200 px wide spans 50 to 250.
        absRectF.offsetTo(screenPos[0], screenPos[1]);

        return absRectF;
    }

    /**
     * 获取导航栏高度
     */
    public static int getNavigationBarHeight(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Insets insets = context
                    .getSystemService(WindowManager.class)
                    .getCurrentWindowMetrics()
                    .getWindowInsets()
                    .getInsets(WindowInsets.Type.navigationBars());

            // Only top and bottom insets are summed, so a navigation bar on the left or right side
            // gives 0 here.
            return insets.top + insets.bottom;
        }
        Resources res = context.getResources();
        // Before API 30 the framework dimen navigation_bar_height is returned whether or not the
        // bar is shown; 0 when the resource is absent.
        int navigationHeight = res.getIdentifier("navigation_bar_height", "dimen", "android");
        if (navigationHeight > 0) {
            return res.getDimensionPixelSize(navigationHeight);
        }
        return 0;
    }



    /**
     * 获取"真实"的屏幕尺寸
     * 作用：确保“绝对屏幕尺寸”,包含导航栏、状态栏等系统界面元素
     */
    public static Point getRealScreenSize(Context context)
    {
        // Only above API 30 are window bounds used; API 30 and below read the display.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            Rect bounds = context
                    .getSystemService(WindowManager.class)
                    .getCurrentWindowMetrics()
                    .getBounds();

            return new Point(
                    bounds.width(),
                    bounds.height()
            );
        }
       else {
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point realPoint = new Point();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                display.getRealSize(realPoint);   //API level 17+
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // API 14 to 16 call getRawWidth and getRawHeight through reflection; a caught
                // failure leaves the point at (0, 0), as does an API level below 14.
                try {
                    Method mGetRawW = Display.class.getMethod("getRawWidth");
                    Method mGetRawH = Display.class.getMethod("getRawHeight");
                    realPoint.x = (Integer) mGetRawW.invoke(display);
                    realPoint.y = (Integer) mGetRawH.invoke(display);
                } catch (IllegalAccessException e) {
                    //ignore
                } catch (InvocationTargetException e) {
                    //ignore
                } catch (NoSuchMethodException e) {
                    //ignore
                }
            }
            return realPoint;
        }
    }

    /**
     * Where the floating log window first appears: the top left corner, just below the status
     * bar.
     */
    public static Point getFloatPosition(Context context) {
        // Relies on getStatusBarHeight, so the offset can be the cached value or 0.
        return new Point(0, getStatusBarHeight(context));
    }

    /**
     * 获取状态栏高度
     * 特点：
     * 1. 两种方式双重保障，确保能获取到高度
     * 2. 只缓存获取成功的高度，避免缓存0值
     * 3. 如果所有方式都获取0值，返回首次成功获取的缓存值（如果有）
     *
     * @return 状态栏高度（像素），如果获取失败返回首次成功的值或0
     */
    public static int getStatusBarHeight(Context context) {

        int statusBarHeight = 0;

        // 方式1:  API30(R) 及以上使用WindowInsets
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Insets statusBars = context
                    .getSystemService(WindowManager.class)
                    .getCurrentWindowMetrics()
                    .getWindowInsets()
                    .getInsets(WindowInsets.Type.statusBars());
            // Top and bottom are summed; when the status bar is not visible the insets are 0 and
            // the resource lookup below runs.
            statusBarHeight = statusBars.top + statusBars.bottom;
        }

        // 方式2:  使用系统资源
        if(statusBarHeight<=0)
        {
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight =  context.getResources().getDimensionPixelSize(resourceId);
            }
        }


        // 更新缓存逻辑：只在成功获取有效值且尚无缓存时更新缓存
        if (statusBarHeight > 0) {
            // The cache keeps the first positive value and is never replaced, so a later height of
            // 80 after 63 is returned directly while the cache stays 63.
            if( cachedStatusBarHeight == 0)
            {
                cachedStatusBarHeight = statusBarHeight;
            }
        }

        // 如果当前获取值为0，但之前有成功获取值，返回缓存值
        if (statusBarHeight <= 0) {
            // Reached only when both lookups gave 0; returns 0 if no earlier call succeeded.
            return cachedStatusBarHeight;
        }

        // 能获取到有效值则直接返回
        return statusBarHeight;
    }


    //判断是否为华为设备
    public static boolean isHuaweiDevice() {
        String  device_manufacturer =Build.MANUFACTURER;
        // equalsIgnoreCase makes the match case-insensitive, so any casing of HUAWEI or HONOR
        // returns true.
        return "Huawei".equalsIgnoreCase(device_manufacturer)||"HUAWEI".equalsIgnoreCase(device_manufacturer)||"HONOR".equalsIgnoreCase(device_manufacturer);
    }

}
