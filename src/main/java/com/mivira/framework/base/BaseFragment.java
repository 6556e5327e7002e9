/*
 * Base fragment that folds lifecycle, hidden-state and user-visible-hint events into one
 * visible/invisible signal, picked by the mode stored in its arguments. Each change runs the
 * subclass callback and resumes or pauses the attached presenter, with onFirstLoad once on first
 * visibility. The subclass must build its view through inflateView or initTitleAndLoading before
 * onCreateView returns it; dialogs and navigation go to the host BaseActivity.
 */
package com.mivira.framework.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.dalbetix.R;
import com.dalbetix.theme.ThemeResourceUtils;
import com.dalbetix.webview.WebViewSchedulerAgent;
import com.mivira.framework.manager.ActivityPageManager;
import com.mivira.framework.widget.LoadingLayout;
import com.mivira.framework.widget.TitleLayout;
import com.trello.rxlifecycle.components.support.RxFragment;

import java.io.Serializable;

public abstract class BaseFragment<T extends BasePresenter> extends RxFragment implements BaseView {
  protected final String className = getClass().getName();
  protected T presenter;
  private LoadingLayout loadingLayout;
  private TitleLayout titleLayout;
  private View rootView;
  private boolean titleEnabled = true;
  private boolean loadingEnabled = false;
  private boolean titleHidden = false;
  /**
   * Stays -1 until onCreateView reads it from the arguments, so events before then match no mode;
   * a fragment never given a mode reads 0 there, which is DEFAULT_MODE, since getInt defaults to
   * 0.
   */
  private int mode = -1;
  public static final int DEFAULT_MODE = 0;
  public static final int HIDE_SHOW_MODE = 1;
  public static final int LIFE_CYCLE_MODE = 2;
  private static final int STATE_VISIBLE = 1;
  private static final int STATE_INVISIBLE = 0;
  /**
   * Starts at -1, neither state, so the first onVisible or onInvisible always runs; after that
   * each fires only on a real change, so two onResume calls in a row reach the presenter once.
   */
  private int state = -1;
  private boolean firstLoad = true;
  private boolean lazyLoad = true;
  private boolean cacheView = true;

  protected abstract void initArguments(Bundle arguments);

  /**
   * 第一次获取焦点
   */
  protected void onFirstLoad() {
  }

  ;

  /**
   * 不可见的回调
   */
  protected void onInvisibleCallback() {
  }

  ;

  /**
   * 可见的回调
   */
  protected void onVisibleCallback() {
  }

  ;

  /**
   * 绑定活动后的回调
   */
  protected void onAttachCallback() {
  }

  ;

  public BaseFragment() {
    // An empty Bundle up front lets putArgument and setMode write into getArguments without a null
    // check.
    setArguments(new Bundle());
  }

  private void onInvisible() {
    if (state != STATE_INVISIBLE) {
      state = STATE_INVISIBLE;
      onInvisibleCallback();
      if (presenter != null) {
        presenter.onPause();
      }
    }
  }

  private void onVisible() {
    if (state != STATE_VISIBLE) {
      state = STATE_VISIBLE;
      onVisibleCallback();
      if (firstLoad) {
        firstLoad = false;
        onFirstLoad();
      }
      if (presenter != null) {
        presenter.onResume();
      }
    }
  }

  @Override
  public void showToast(String msg) {
    if (getBaseActivity() != null)
      getBaseActivity().showToast(msg);
  }

  public void putArgument(String name, Object value) {
    // Serializable is tested first, so a value that is both is stored as Serializable; a value
    // that is neither is dropped without notice.
    if (value instanceof Serializable) {
      getArguments().putSerializable(name, (Serializable) value);
    } else if (value instanceof Parcelable) {
      getArguments().putParcelable(name, (Parcelable) value);
    }
  }

  public final View findViewById2(int id) {
    return rootView.findViewById(id);
  }

  public BaseActivity getBaseActivity() {
    // Casts the host context, so the host must be a BaseActivity; it is null while the fragment is
    // detached.
    return (BaseActivity) getContext();
  }

  public int getThemeColor(int attrId) {
    // Falls back to the application theme when detached and returns -1 when neither theme is
    // available.
    Resources.Theme theme = null;
    Activity activity = getActivity();
    if (activity != null) {
      theme = activity.getTheme();
    } else if (BaseApplication.getContext() != null) {
      theme = BaseApplication.getContext().getTheme();
    }
    if (theme != null) {
      return ThemeResourceUtils.getThemeReferenceId(theme, attrId);
    }
    return -1;
  }

  protected void openWebView(String title, String uri) {
    WebViewSchedulerAgent.getInstance().getWebViewSchedulerI().openLink(getActivity(), uri, title);
  }

  @Override
  public Dialog createLoadingDialog(boolean cancelable) {
    return showLoadingDialog(getString(R.string.loading), false);
  }

  protected View inflateView(int resource) {
    View view = LayoutInflater.from(getContext()).inflate(resource, null, false);
    return initTitleAndLoading(view);
  }

  protected View initTitleAndLoading(View view) {
    // The loading layout wraps the content first and the title wrapper wraps that result, so
    // rootView ends as the last wrapper returned; setLoadingEnabled and setTitleEnabled only
    // matter if called before this.
    rootView = view;
    if (loadingEnabled) {
      rootView = LoadingLayout.wrapView(getActivity(), rootView);
      loadingLayout = (LoadingLayout) rootView;
    }
    if (titleEnabled) {
      titleLayout = new TitleLayout(getActivity());
      rootView = TitleLayout.wrapInCoordinator(getActivity(), titleLayout, rootView, titleHidden);
    }
    return rootView;
  }

  @Override
  public void dismissProgressDialog() {
    getBaseActivity().dismissProgressDialog();
  }

  @Override
  public Dialog showProgressDialog(String text) {
    return getBaseActivity().showProgressDialog(text);
  }

  @Override
  public Dialog createDialog(int type, boolean cancelable) {
    return getBaseActivity().createDialog(type, cancelable);
  }

  protected void setLoadingEnabled(boolean loadingEnabled) {
    this.loadingEnabled = loadingEnabled;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (presenter != null)
      presenter.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    onAttachCallback();
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    initArguments(getArguments());
    // Read here, after initArguments, so a mode given through setMode before the fragment is shown
    // takes effect.
    mode = getArguments().getInt("mode");
    // rootView must already be built, for instance in initArguments via inflateView; otherwise the
    // fragment gets no view.
    if (rootView == null)
      return null;
    rootView.setClickable(true);

    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    ActivityPageManager.recycleView(rootView);
    if(presenter != null)
      presenter.unsubscribe();
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    switch (mode) {
      case HIDE_SHOW_MODE:
        if (!hidden) {
          onVisible();
        } else if (isResumed()) {
          onInvisible();
        }
        break;
      default:
        break;
    }
  }

  @Override
  public final void onPause() {
    super.onPause();
    switch (mode) {
      case DEFAULT_MODE:
        onInvisible();
        break;
      case LIFE_CYCLE_MODE:
        onInvisible();
        break;
      case HIDE_SHOW_MODE:
        if (!isHidden()) {
          onInvisible();
        }
        break;
    }
  }

  @Override
  public final void onResume() {
    super.onResume();
    // DEFAULT_MODE follows the pager's user-visible hint, LIFE_CYCLE_MODE follows resume alone,
    // and HIDE_SHOW_MODE skips hidden fragments, which onHiddenChanged reports instead.
    switch (mode) {
      case DEFAULT_MODE:
        if (getUserVisibleHint()) {
          onVisible();
        }
        break;
      case LIFE_CYCLE_MODE:
        onVisible();
        break;
      case HIDE_SHOW_MODE:
        if (!isHidden()) {
          onVisible();
        }
        break;
    }
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Lets the visible tab report visibility as soon as its view exists; the onResume that follows
    // is absorbed by the state check.
    if (mode == DEFAULT_MODE && getUserVisibleHint()) {
      onVisible();
    }
  }

  protected void setTitleEnabled(boolean titleEnabled) {
    this.titleEnabled = titleEnabled;
  }

  protected void attachPresenter(T presenter) {
    this.presenter = presenter;
    this.presenter.attachView(getContext(), this);
  }

  public void setMode(int mode) {
    // The int is boxed to an Integer, which is Serializable, so it goes in via putSerializable and
    // getInt still reads it back.
    putArgument("mode", mode);
  }

  public Dialog showLoadingDialog(String msg, boolean cancelable) {
    return getBaseActivity().showLoadingDialog(msg, cancelable);
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    // The context check skips hints that arrive before attach; in a pager switch from tab 0 to 1,
    // tab 0 gets false and pauses its presenter, then tab 1 gets true and, the first time, runs
    // onFirstLoad.
    if (mode == 0 && getContext() != null) {
      if (isVisibleToUser && mode == DEFAULT_MODE) {
        onVisible();
      } else if (!isVisibleToUser && mode == DEFAULT_MODE) {
        onInvisible();
      }
    }
  }

  public void openActivity(Class clazz) {
    getBaseActivity().openActivity(clazz);

  }


}
