/*
 * Tracks activities in one static stack, ordered by addActivity calls, and finishes, pops or
 * restarts screens by scanning an array snapshot of it. Taking the snapshot first means finishing
 * activities inside a loop cannot disturb the iteration. Entries leave the stack only through
 * removeActivity, finishActivity and finishAllActivities; activities finished by the other methods
 * stay listed until removeActivity is called for them. The static helpers recycleView,
 * clearViewGroup and clearView detach listeners and drawable callbacks across a view tree so it
 * can be released.
 */
package com.mivira.framework.manager;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.socks.library.KLog;

import java.util.NoSuchElementException;
import java.util.Stack;

/**
 * 首页管理，堆栈操作 页面管理类，包括页面跳转，Activity堆栈管理
 *
 */
public class ActivityPageManager
{
   /**
    * Static, so it is shared by all callers; index 0 holds the oldest activity and the last
    * element is the top.
    */
   private static final Stack<Activity> activityStack = new Stack<Activity>();

   private static ActivityPageManager instance;
   private final String tag = ActivityPageManager.class.getSimpleName();

   /**
    * 单例 页面管理类
    */
   private ActivityPageManager() {
   }

   /**
    * Returns the live stack itself, so changes made by callers act on the manager directly.
    */
   public static Stack<Activity> getActivityStack() {
      return activityStack;
   }

   public static ActivityPageManager getInstance() {
      if (instance == null) {
         synchronized (ActivityPageManager.class) {
            if (instance == null) {
               instance = new ActivityPageManager();
            }
         }
      }
      return instance;
   }

   /**
    * 清理视图
    * @param view
    */
   public static void recycleView(View view) {
      KLog.a();
      if (view == null)
         return;
      // Any exception during clearing is swallowed, leaving a partly cleared tree as it is.
      try {
         view.destroyDrawingCache();
         if (view instanceof ViewGroup) {
            clearViewGroup((ViewGroup) view);
         } else {
            clearView(view);
         }
      } catch (Throwable e) {
      }
   }

   private static void clearViewGroup(ViewGroup v) {
      // A SwipeRefreshLayout is only disabled and loses its listener; its children are neither
      // visited nor removed.
      if (v instanceof SwipeRefreshLayout) {
         v.setEnabled(false);
         ((SwipeRefreshLayout) v).setOnRefreshListener(null);
         KLog.a();
         return;
      }
      int count = v.getChildCount();
      // Each child is cleared, and nested groups are recursed into, before removeAllViews detaches
      // them from this parent.
      for (int i = 0; i < count; i++) {
         View child = v.getChildAt(i);
         clearView(child);
         if (child instanceof ViewGroup) {
            clearViewGroup((ViewGroup) child);
         }
      }
      try {
         ((ViewGroup) v).removeAllViews();
      } catch (Throwable e) {
      }
   }

   @SuppressWarnings("deprecation")
   private static void clearView(View v) {
      try {
         v.setOnClickListener(null);
         v.setOnCreateContextMenuListener(null);
         v.setOnFocusChangeListener(null);
         v.setOnKeyListener(null);
         v.setOnLongClickListener(null);
         v.setOnClickListener(null);
      } catch (Throwable e) {
         Log.e("", e.getMessage());
      }
      Drawable d = v.getBackground();
      if (d != null) {
         // Dropping the callback stops the background drawable from calling back into this view.
         d.setCallback(null);
      }
      if (v instanceof ImageView) {
         Drawable image = ((ImageView) v).getDrawable();
         // The image drawable is detached first, then both the image and the background of the
         // ImageView are cleared.
         if (image != null)
            image.setCallback(null);
         ((ImageView) v).setImageDrawable(null);
         ((ImageView) v).setBackgroundDrawable(null);
      } else if (v instanceof WebView) {
         // WebView 不做额外清理
      } else if (v instanceof ListView) {
         // Rows are removed without requesting a layout pass, then the list's drawing cache is
         // released.
         try {
            ((ListView) v).removeAllViewsInLayout();
         } catch (Throwable e) {
         }
         ((ListView) v).destroyDrawingCache();
      }
   }

   /**
    * 添加Activity到堆栈
    */
   public void addActivity(Activity activity) {
      KLog.c(tag, "app into activity: " + activity.getLocalClassName());
      // Duplicates are allowed, so adding the same activity twice leaves two entries.
      activityStack.add(activity);
   }

   /**
    * 获取当前Activity栈中最后元素(也就是栈顶的Activity,最后一个入栈的Activity)
    */
   public Activity getTopActivity() {
      Activity activity = null;
      // Returns null when the stack is empty.
      if (!activityStack.isEmpty()) {
         try {
            activity = activityStack.lastElement();
         } catch (NoSuchElementException e) {
         }
      }
      return activity;
   }

   /**
    * 移除一个指定Activity
    *
    * @param activity
    */
   public void removeActivity(Activity activity) {
      if (activityStack.contains(activity)) {
         // remove drops only the first matching entry, so an activity added twice stays listed
         // once.
         if (activityStack.remove(activity)) {
            KLog.c(tag, "app remove activity: " + activity.getLocalClassName());
         }
      }
   }

   /**
    * 判断堆栈中（栈底除外）是否存在指定类的Activity
    */
   public boolean hasActivity(Class clazz) {
      if (clazz == null)
         return false;
      Activity activities[] = new Activity[activityStack.size()];
      activityStack.toArray(activities);
      int activitySize = activities.length;
      // The loop stops before index 0, so a match at the bottom does not count, and a one-entry
      // stack always gives false; the class must match exactly, so subclasses do not count either.
      for (int i = activitySize - 1; i > 0; i--) {
         Activity activity = activities[i];
         if (activity != null) {
            if (clazz.equals(activity.getClass())) {
               return true;
            }
         }
      }
      return false;
   }

   /**
    * 退出应用程序
    *
    * @param context
    *           应用程序上下文
    */
   public void exitApp(Context context) {
      try {
         finishAllActivities();
         if (context != null) {
            ActivityManager activityMgr = (ActivityManager) context
                     .getSystemService(Context.ACTIVITY_SERVICE);
            activityMgr.restartPackage(context.getPackageName());
         }
         // System.exit normally does not return, so killProcess runs only as a fallback.
         System.exit(0);
         android.os.Process.killProcess(android.os.Process.myPid());
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * 结束指定的Activity
    */
   public void finishActivity(Activity activity) {
      if (activity != null) {
         // The entry is removed before finish, so a later removeActivity for it finds nothing to
         // do.
         activityStack.remove(activity);
         activity.finish();
      }
   }

   /**
    * 结束指定类名的Activity
    */
   public void finishActivityOfClass(Class<?> cls) {
      Activity activities[] = new Activity[activityStack.size()];
      activityStack.toArray(activities);
      int activitySize = activities.length;
      // Scanning from the bottom means only the oldest activity of exactly cls is finished and
      // removed.
      for (int i = 0; i < activitySize; i++) {
         Activity activity = activities[i];
         if (activity != null) {
            if (activity.getClass().equals(cls)) {
               finishActivity(activity);
               return;
            }
         }
      }
   }

   /**
    * 结束所有Activity
    */
   public void finishAllActivities() {
      Activity activities[] = new Activity[activityStack.size()];
      activityStack.toArray(activities);
      int activitySize = activities.length;
      for (int i = 0; i < activitySize; i++) {
         Activity activity = activities[i];
         if (activity != null) {
            activity.finish();
         }
      }
      // The stack is cleared here directly because finish only requests destruction and does not
      // remove entries.
      activityStack.clear();
   }

   /**
    * 结束 Activity &gt; 指定class 的全部界面
    *
    * @param cls
    */
   public void finishActivitiesAbove(Class<?> cls) {
      if (cls == null)
         return;
      Activity activities[] = new Activity[activityStack.size()];
      activityStack.toArray(activities);
      int activitySize = activities.length;
      // Walks down from the top and finishes each activity until one of class cls is found, and
      // never finishes index 0. E.g. with [A, B, C, D] and cls B, D and C are finished and the
      // loop stops at B.
      for (int i = activitySize - 1; i > 0; i--) {
         Activity activity = activities[i];
         if (activity != null) {
            if (cls.equals(activity.getClass())) {
               return;
            }
            activity.finish();
         }
      }
   }

   /**
    * logout。（finish其他activity返回到Class主界面）
    *
    * @param cls
    *           启动目标界面
    */
   public void logoutToActivity(Class<?> cls) {
      try {
         Activity activities[] = new Activity[activityStack.size()];
         activityStack.toArray(activities);
         int activitySize = activities.length;
         // Finishes every activity except the top; the top then starts cls with extra
         // from=tokenInvalid and finishes itself. With an empty stack the index activitySize - 1
         // is -1, and the resulting exception is swallowed by the catch.
         for (int i = 0; i < activitySize - 1; i++) {
            Activity activity = activities[i];
            if (activity != null) {
               activity.finish();
            }
         }
         Activity activity = activities[activitySize - 1];
         if (activity != null) {
            Intent intent = new Intent(activity, cls);
            intent.putExtra("from", "tokenInvalid");
            activity.startActivity(intent);
            activity.finish();
         }
      } catch (Exception e) {

      }
   }

   /**
    * 调回指定的Activity
    * （pop操作，即弹出堆栈顶部的activity）
    *
    * @param cls
    *           这个activity将会返回在堆栈的顶部
    */
   public void popToActivity(Class<? extends Activity> cls) {
      if (cls == null)
         return;
      Activity activities[] = new Activity[activityStack.size()];
      activityStack.toArray(activities);
      int activitySize = activities.length;
      int last = activitySize - 1;
      Activity temp = null;
      // Finishes activities from the top down until one of class cls is found, which is left
      // running. E.g. with [A, B, C] and cls A, C and B are finished; with a class not in the
      // stack, all three are finished and C then starts it.
      for (int i = last; i >= 0; i--) {
         Activity activity = activities[i];
         if (activity != null) {
            if (cls.equals(activity.getClass())) {
               temp = activity;
               break;
            } else {
               activity.finish();
            }
         }
      }
      Activity top = activities[last];
      // 栈中没有目标界面时，从原栈顶界面启动它
      if (temp == null && top != null) {
         Intent intent = new Intent(top, cls);
         top.startActivity(intent);
      }
   }

   /**
    * 从一个Activity启动另外一个Activity startActivity(这个Class) 通过intent 携带数据
    */
   public void startActivity(Class<? extends Activity> cls) {
      // 0x00 becomes the EXTRA_DATA value of the launched intent.
      startActivityWithData(cls, 0x00);
   }

   /**
    * 启动activity(除去已存在的栈界面)
    *
    * @param cls
    * @param data
    */
   public void startActivityWithData(Class<? extends Activity> cls, int data) {
      if (cls == null)
         return;
      Activity activities[] = new Activity[activityStack.size()];
      activityStack.toArray(activities);
      int activitySize = activities.length;
      int last = activitySize - 1;
      Activity temp = null;
      // Finishes activities from the top down until one of class cls is found, then starts a new
      // cls from it with EXTRA_DATA, without finishing the match. If nothing matches, all are
      // finished and the original top launches cls. E.g. with [A, B, C] and cls B, C is finished
      // and B starts another B.
      for (int i = last; i >= 0; i--) {
         Activity activity = activities[i];
         if (activity != null && cls.equals(activity.getClass())) {
            temp = activity;
            break;
         }
         activity.finish();
      }
      if (temp == null) {
         temp = activities[last];
      }
      if (temp != null) {
         Intent intent = new Intent(temp, cls);
         intent.putExtra("EXTRA_DATA", data);
         temp.startActivity(intent);
      }
   }

   /**
    * 清除并启动Activity(pop操作，即弹出堆栈顶部的activity)
    *
    * @param clearCls
    *           将要被清除的activity
    * @param startCls
    *           最终入栈的activity，也就是重启动的activity
    */
   public void clearAndStartActivity(Class<? extends Activity> clearCls,
                                     Class<? extends Activity> startCls) {
      try {
         Activity activities[] = new Activity[activityStack.size()];
         activityStack.toArray(activities);
         int activitySize = activities.length;
         // From the top down, finishes activities until one of class clearCls is found. That
         // activity starts a new clearCls with EXTRA_DATA 0, then starts startCls, and the method
         // returns. If clearCls is absent, every activity is finished and nothing is started.
         for (int i = activitySize - 1; i >= 0; i--) {
            Activity activity = activities[i];
            if (activity != null) {
               if (clearCls.equals(activity.getClass())) {
                  Intent intent = new Intent(activity, clearCls);
                  intent.putExtra("EXTRA_DATA", 0);
                  activity.startActivity(intent);
                  Intent revIntent = new Intent(activity, startCls);
                  activity.startActivity(revIntent);
                  return;
               } else {
                  activity.finish();
               }

            }
         }
      } catch (Exception e) {
      }
   }
}
