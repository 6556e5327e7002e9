/*
 * Keeps a debug log in a shared text buffer and shows it in a floating overlay window, which can
 * be collapsed to its controls or expanded to fill the screen. show inflates the container view
 * when first needed and adds it to the WindowManager until an add succeeds; after that, show and
 * hide only toggle its visibility. appendLog and setLogContent write to the buffer and push it to
 * the text view only while the content area is expanded. Otherwise they set pendingUpdate, and the
 * next expand copies the whole buffer in. Whether the float is wanted is a preference that is
 * honoured only in debug mode and is cached in showLogFloat.
 */
package com.dalbetix.logfloat;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.dalbetix.FAppWrapper;
import com.dalbetix.R;
import com.dalbetix.ViewUtils;
import com.mivira.framework.utils.SharedPreferencesUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LogFloatMgrImp implements LogFloatMgr {
    private static final String TAG = "LogFloatMgrImp";
    /**
     * Application context from FAppWrapper; methods that need it fetch it again when it is null
     * and give up if it is still null.
     */
    private Context context;
    /**
     * Holds all log text since the last clear or setLogContent; it is created on first write, so
     * it is non-null whenever pendingUpdate is true.
     */
    private StringBuffer logBuffer;
    private View containerView;
    /**
     * Set once the container is in the window, so show never adds the same view twice.
     */
    private boolean added;
    /**
     * True when the buffer changed while the content area was hidden; updateLayout clears it after
     * copying the buffer into tv_log.
     */
    private boolean pendingUpdate;
    /**
     * Boxed so that null means the preference has not been read yet.
     */
    private Boolean showLogFloat;

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");

    /**
     * Returns true only if the view was added; it returns false when there is no context, when
     * overlay permission is missing on API 23+, or when no WindowManager is available.
     */
    private boolean addViewToWindow(View view) {
        if (context == null) {
            initContext();
            if (context == null) {
                return false;
            }
        }
        // isOverlaySupported is tested first, so Settings.canDrawOverlays, which needs API 23, is
        // never called on older releases.
        if (isOverlaySupported() && !canDrawOverlays()) {
            Log.d(TAG, "addParentContainerToWindow: 检查未过");
            return false;
        }

        Object service = context.getSystemService(Context.WINDOW_SERVICE);
        if (service != null && service instanceof WindowManager) {
            WindowManager mgr = (WindowManager) service;
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.format = PixelFormat.RGBA_8888;
            // Not focusable, so the overlay does not take key input from the app's own windows.
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            params.gravity = Gravity.TOP | Gravity.START;// 左上角显示
            DisplayMetrics outMetrics = new DisplayMetrics();
            mgr.getDefaultDisplay().getMetrics(outMetrics);
            Point point = ViewUtils.getFloatPosition(context);
            params.x = point.x;
            params.y = point.y;
            // API 26+ needs TYPE_APPLICATION_OVERLAY for overlay windows; older releases use
            // TYPE_PHONE.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                params.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
            mgr.addView(view, params);
            return true;
        }
        return false;
    }

    private View createContainerView() {
        if (context == null) {
            initContext();
            if (context == null) {
                return null;
            }
        }

        // Inflated without a parent, so its layout params come from WindowManager.addView, which
        // updateLayout later depends on.
        View view = LayoutInflater.from(context).inflate(R.layout.view_log_container, null);
        View vStatus = view.findViewById(R.id.v_status);
        View vClear = view.findViewById(R.id.v_clear);
        // One listener serves both controls, and onContainerClick tells them apart by view id.
        View.OnClickListener listener = v -> onContainerClick(v);
        vStatus.setOnClickListener(listener);
        vClear.setOnClickListener(listener);
        return view;
    }

    public static LogFloatMgr getInstance() {
        return Holder.INSTANCE;
    }

    private void initContext() {
        context = FAppWrapper.getInstance().getApplication();
    }

    private static final class Holder {
        private static final LogFloatMgr INSTANCE = new LogFloatMgrImp();
    }

    private LogFloatMgrImp() {
        initContext();
    }

    private void setLogText(View v) {
        ((TextView) v).setText(logBuffer.toString());
    }

    private void onContainerClick(View v) {
        int id = v.getId();
        if (id == R.id.v_status) {
            // The status control toggles: an expanded content area collapses, and any other state
            // expands.
            if (isLogVisible()) {
                collapse();
            } else {
                expand();
            }
        } else if (id == R.id.v_clear) {
            clearLog();
        }
    }

    public void clearLog() {
        setLogContent(null);
    }

    private void setClearedText(View v) {
        TextView logView = (TextView) v;
        logView.setText(logBuffer.toString());
    }

    /**
     * Hiding only sets the view to GONE; the view stays attached to the window and is reused by
     * the next show.
     */
    private void setFloatVisible(boolean visible) {
        if (visible) {
            if (containerView == null) {
                containerView = createContainerView();
            }

            // If the add fails, added stays false and the next show retries with the same view.
            if (!added && containerView != null) {
                added = addViewToWindow(containerView);
            }
        }

        if (containerView != null) {
            containerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Expanding makes the window MATCH_PARENT in both directions and shows lyt_content; collapsing
     * shrinks it to WRAP_CONTENT and hides lyt_content.
     */
    private void updateLayout(boolean expand) {
        if (context == null) {
            initContext();
            if (context == null) {
                return;
            }
        }
        if (containerView == null) {
            return;
        }

        Object service = context.getSystemService(Context.WINDOW_SERVICE);
        if (service == null || !(service instanceof WindowManager)) {
            return;
        }

        WindowManager mgr = (WindowManager) service;
        ViewGroup.LayoutParams params = containerView.getLayoutParams();
        // Params stay null until the view has been added to the window, so expand and collapse do
        // nothing before the first successful show.
        if (params == null) {
            return;
        }
        params.width = expand ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = expand ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        mgr.updateViewLayout(containerView, params);

        View lytContent = containerView.findViewById(R.id.lyt_content);
        if (lytContent == null) {
            return;
        }
        lytContent.setVisibility(expand ? View.VISIBLE : View.GONE);
        // Flushes text written while collapsed; the text is set directly here rather than posted,
        // so this runs on the caller's thread.
        if (pendingUpdate) {
            View logView = containerView.findViewById(R.id.tv_log);
            if (logView != null && logView instanceof TextView) {
                TextView logView1 = (TextView) logView;
                logView1.setText(logBuffer.toString());
                pendingUpdate = false;
            }
        }
    }

    public void expand() {
        updateLayout(true);
    }

    public void collapse() {
        updateLayout(false);
    }

    @Override
    public void show() {
        setFloatVisible(true);
    }

    @Override
    public void hide() {
        setFloatVisible(false);
    }

    @Override
    public boolean setShowLogFloat(boolean showLogFloat) {
        // Outside debug mode nothing is stored and false is returned.
        if (!FAppWrapper.getInstance().isDebugMode()) {
            return false;
        }
        SharedPreferencesUtils.getInstance().putBoolean("show_log_float", showLogFloat);
        this.showLogFloat = showLogFloat;
        return true;
    }

    @Override
    public boolean isOverlaySupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * The visibility of lyt_content is what appendLog and setLogContent use to choose between
     * updating tv_log now and deferring the update.
     */
    public boolean isLogVisible() {
        if (containerView == null) {
            return false;
        }

        View v = containerView.findViewById(R.id.lyt_content);
        if (v == null) {
            return false;
        }
        return v.getVisibility() == View.VISIBLE;
    }

    @Override
    public void appendLog(String log) {
        // StringBuffer is synchronized, so appends from several threads do not interleave within
        // one call.
        if (logBuffer == null) {
            logBuffer = new StringBuffer();
        }
        logBuffer.append(log);

        if (!isLogVisible()) {
            pendingUpdate = true;
            return;
        }

        if (containerView == null) {
            return;
        }

        View v = containerView.findViewById(R.id.tv_log);
        if (v == null || !(v instanceof TextView)) {
            return;
        }
        // Posted so the text is set on the view's UI thread; it shows the buffer as it is when the
        // runnable runs, not when it was posted.
        v.post(() -> setLogText(v));
        pendingUpdate = false;
    }

    /**
     * Replaces the whole buffer; passing null leaves the buffer empty, which is how clearLog
     * works.
     */
    public void setLogContent(String content) {
        if (logBuffer == null) {
            logBuffer = new StringBuffer();
        }
        logBuffer.setLength(0);
        if (content != null) {
            logBuffer.append(content);
        }

        if (!isLogVisible()) {
            pendingUpdate = true;
            return;
        }

        if (containerView == null) {
            return;
        }

        View v = containerView.findViewById(R.id.tv_log);
        if (v == null || !(v instanceof TextView)) {
            return;
        }
        v.post(() -> setClearedText(v));
        pendingUpdate = false;
    }

    /**
     * Pretty-prints a JSON object string, keeping its key order and writing null fields; null
     * input, or input that fails to parse, is returned unchanged.
     */
    @Override
    public String formatJson(String inputStr) {
        JSONObject json = null;
        try {
            if (inputStr != null) {
                json = JSON.parseObject(inputStr, Feature.OrderedField);
            }
        } catch (Exception e) {
            // ignore
        }
        if (json != null) {
            return JSON.toJSONString(json, SerializerFeature.PrettyFormat, SerializerFeature.WriteMapNullValue);
        }
        return inputStr;
    }

    @Override
    public boolean isShowLogFloat() {
        // Outside debug mode this is false, whatever the stored preference says.
        if (!FAppWrapper.getInstance().isDebugMode()) {
            return false;
        }
        // Read from SharedPreferences once, defaulting to false, and served from the cached field
        // after that.
        if (showLogFloat == null) {
            showLogFloat = SharedPreferencesUtils.getInstance().getBoolean("show_log_float", Boolean.FALSE);
        }

        return showLogFloat.booleanValue();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public boolean canDrawOverlays() {
        if (context == null) {
            initContext();
            if (context == null) {
                return false;
            }
        }
        return Settings.canDrawOverlays(context);
    }

    @Override
    public String formatTime(long timeStamp) {
        return dateFormat.format(new Date(timeStamp));
    }
}
