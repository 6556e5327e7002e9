/*
 * Account screen: it shows the user's avatar, nickname, email, birthday and region from
 * AccountRepository, lets the user edit them, and opens the password, 2FA, email, delete-account
 * and logout flows. Avatar changes run picker launcher → startCrop → crop activity with request
 * code 1 → onActivityResult → uploadAvatar, which uploads the file and then sends the upload's
 * result as the new avatar. Nickname and birthday are edited in bottom-sheet dialogs that are
 * built once and reused. Views are filled at start and again on every UserInfoChangeEvent from
 * RxBus, whose subscription is held until onDestroy.
 */
package com.dalbetix.b.ui.account;

import com.dalbetix.b.R;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.view.MarginLayoutParamsCompat;

import com.aigestudio.wheelpicker.WheelPicker;
import com.aigestudio.wheelpicker.widgets.WheelDatePicker;
import com.dalbetix.AlertDialogWrapper;
import com.dalbetix.ViewUtils;
import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.b.SimpleAwesomeSubscriber;
import com.dalbetix.b.ui.account.change.ChangePwdActivity;
import com.dalbetix.b.ui.account.changeEmail.MSChangeEmailActivity;
import com.dalbetix.b.ui.account.delete.MSDeleteAccountActivity;
import com.dalbetix.b.ui.account.twofa.MS2FAStateActivity;
import com.dalbetix.b.ui.account.twofa.MSOpen2FAActivity;
import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.b.ui.main.person.PersonConstract$Presenter;
import com.dalbetix.b.ui.main.person.PersonPresenter;
import com.dalbetix.b.utils.AwsRepository;
import com.dalbetix.b.utils.DialogBottomStyleUtils;
import com.dalbetix.b.utils.GetPictureUtil;
import com.dalbetix.b.utils.glide.DisplayImage;
import com.dalbetix.b.utils.imageViewer.ImageCropActivity;
import com.dalbetix.data.aws.AwsFileWrapper;
import com.dalbetix.data.device.utils.LocalCacheUtils;
import com.dalbetix.data.device.utils.LocalFileUtils;
import com.dalbetix.data.user.AccountRepository;
import com.dalbetix.event.UserInfoChangeEvent;
import com.mivira.framework.base.rx.JobExecutor;
import com.mivira.framework.base.rx.RxBus;
import com.mivira.framework.base.rx.SchedulersCompat;
import com.mivira.framework.utils.ClickUtils;
import com.mivira.framework.utils.FileUtils;
import com.mivira.framework.utils.Utils;

import dagger.android.AndroidInjection;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * attachPresenter in initViews2 supplies the presenter that onConfirmClick calls to log out.
 */
public class MSAccountActivity extends MBaseActivity2<PersonConstract$Presenter> {
  /**
   * Created in initViews2 and handed to the picker on avatar taps; the picked URI arrives in
   * startCrop.
   */
  private ActivityResultLauncher<PickVisualMediaRequest> pickImageLauncher;
  private ImageView avatarView;
  private TextView nameView;
  /**
   * Both dialogs start null, are built on their first show and are then reused; the update
   * callbacks dismiss them only after the server call succeeds.
   */
  AlertDialog nicknameDialog;
  AlertDialog birthdayDialog;

  /**
   * Holds subscriptions that are not tied to bindToLifecycle; onDestroy unsubscribes every entry
   * still active.
   */
  private final List<Subscription> subscriptions = new ArrayList<>();

  /**
   * Limits each wheel to three visible rows and defers label alignment with post(). It then runs
   * after layout, when wheel positions and label measured widths are known; earlier, those widths
   * would still read zero.
   */
  private void setupWheelPickers(WheelDatePicker wheelDatePicker,
                                 TextView yearDescV, TextView monthDescV, TextView dayDescV){
    final WheelPicker yearPicker = wheelDatePicker.findViewById(R.id.picker_year);
    final WheelPicker monthPicker = wheelDatePicker.findViewById(R.id.picker_month);
    final WheelPicker dayPicker = wheelDatePicker.findViewById(R.id.picker_day);
    yearPicker.setVisibleItemCount(3);
    monthPicker.setVisibleItemCount(3);
    dayPicker.setVisibleItemCount(3);

    wheelDatePicker.post(() -> alignAllLabels(wheelDatePicker, yearPicker, yearDescV,
        monthPicker, monthDescV,
        dayPicker, dayDescV));
    //重新布局后再计算一遍位置
  }

  private void alignLabel(WheelDatePicker wheelDatePicker, WheelPicker picker, TextView textView) {
    final Rect rect = ViewUtils.getDescendantRect(wheelDatePicker, picker);
    // Centres the label under its wheel in the picker's coordinates: with rect.left 100, width 200
    // and a 40px-wide label, offsetX is 100 + 100 - 20 = 180.
    final int offsetX = ((int) (rect.left + rect.width() / 2f - textView.getMeasuredWidth() / 2f));
    final ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
    // Only margin-capable layout params can carry the start margin; with any other kind the label
    // stays where the layout put it.
    if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
      MarginLayoutParamsCompat.setMarginStart(((ViewGroup.MarginLayoutParams) layoutParams), offsetX);
      textView.setLayoutParams(layoutParams);
    }
  }

  public static Intent createIntent(Context context) {
    final Intent intent = new Intent(context, MSAccountActivity.class);
    return intent;
  }

  /**
   * Must run after initViews, because avatarView is null until then. Every listener routes to the
   * single onClick dispatcher.
   */
  private void bindClickListeners() {
    avatarView.setOnClickListener(this::onClick);
    findViewById(R.id.fl_change_password_container).setOnClickListener(this::onClick);
    findViewById(R.id.fl_enable_two_step).setOnClickListener(this::onClick);
    findViewById(R.id.fl_name).setOnClickListener(this::onClick);
    findViewById(R.id.fl_birthday_container).setOnClickListener(this::onClick);
    findViewById(R.id.fl_logout).setOnClickListener(this::onClick);
    findViewById(R.id.fl_change_email).setOnClickListener(this::onClick);
    findViewById(R.id.fl_delete_account).setOnClickListener(this::onClick);
  }

  private void initViews() {
    avatarView = findViewById(R.id.iv_account_head);
    nameView = findViewById(R.id.tv_name);
    // Hides the alert-email label, the region label and arrow, and the fl_122 view, whatever the
    // layout declares.
    findViewById(R.id.tv_alert_email).setVisibility(View.GONE);
    findViewById(R.id.tv_region_label).setVisibility(View.GONE);
    findViewById(R.id.iv_region_arrow).setVisibility(View.GONE);
    findViewById(R.id.fl_122).setVisibility(View.GONE);
  }

  private void alignAllLabels(WheelDatePicker wheelDatePicker,
                              WheelPicker yearPicker, TextView yearDescV,
                              WheelPicker monthPicker, TextView monthDescV,
                              WheelPicker dayPicker, TextView dayDescV) {
    alignLabel(wheelDatePicker, yearPicker, yearDescV);
    alignLabel(wheelDatePicker, monthPicker, monthDescV);
    alignLabel(wheelDatePicker, dayPicker, dayDescV);
  }

  /**
   * The event's contents are ignored; every field is re-read from AccountRepository.
   */
  private void onUserInfoChanged(UserInfoChangeEvent userInfoChangeEvent) {
    refreshUserInfo();
  }

  private void onBackClicked(View view) {
    finish();
  }

  /**
   * A null uri means the picker returned nothing, and no crop starts. requireNonNull throws if the
   * uri cannot be resolved to a file. Request code 1 is the one onActivityResult waits for, and
   * the crop output goes to a fresh cache path.
   */
  private void startCrop(Uri uri) {
    if (uri != null) {
      final GetPictureUtil pictureUtil = GetPictureUtil.getInstance();
      final String imagePath = pictureUtil.createImageCachePath(this);
      final File imgFile = LocalFileUtils.getFileFromUri(uri, this);
      final Intent cropIntent = ImageCropActivity.createIntent(
          this,
          Objects.requireNonNull(imgFile).getPath(),
          imagePath,
          1
      );
      startActivityForResult(cropIntent, 1);
    }
  }

  private static void onBirthdaySelected(WheelDatePicker picker, Date date) {
  }

  /**
   * Reads the three wheel values, builds a date from them and sends it in the format's yyyy-MM-dd
   * form together with the device time-zone id.
   */
  private void submitBirthday(WheelDatePicker wheelDatePicker, SimpleDateFormat format, View v) {
    final int year = wheelDatePicker.getCurrentYear();
    final int month = wheelDatePicker.getCurrentMonth();
    final int day = wheelDatePicker.getCurrentDay();

    final Calendar calendar = Calendar.getInstance();
    // clear() resets every field, including time of day, so only the three values set below reach
    // the formatter.
    calendar.clear();
    calendar.set(Calendar.YEAR, year);
    //注意月份从0开始，存在bug爆炸风险
    calendar.set(Calendar.MONTH, month);
    calendar.set(Calendar.DAY_OF_MONTH, day);

    // For example, year 2000, month 1 and day 15 set on the Calendar format as 2000-02-15.
    final String birthday = format.format(calendar.getTime());
    final AccountRepository accountRepository = AccountRepository.getInstance();
    // The request is subscribed on JobExecutor, since the first subscribeOn above the source wins.
    // The second subscribeOn runs doOnSubscribe on the main thread so the progress dialog can be
    // shown, and unsubscribeOn does the same for dismissing it. Results are observed on the main
    // thread for the toast and dismiss.
    accountRepository.updateBirthday(birthday, TimeZone.getDefault().getID())
        .subscribeOn(Schedulers.from(JobExecutor.INSTANCE))
        .doOnSubscribe(this::showDefaultProgressDialog)
        .subscribeOn(AndroidSchedulers.mainThread())
        .doOnUnsubscribe(this::dismissProgressDialog)
        .unsubscribeOn(AndroidSchedulers.mainThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new AwesomeSubscriber<Void>() {
          @Override
          public void onFailure(int status, String msg) {
            // On failure the dialog stays open with its selection, so the user can retry.
            showToast(msg);
          }

          @Override
          public void onSuccess(Void aVoid) {
            // Success only closes the dialog; this callback does not update any of the text views.
            if (birthdayDialog != null) {
              birthdayDialog.dismiss();
            }
          }
        });
  }

  /**
   * Positive button of the logout confirmation; the dialog and button index passed in are not
   * used.
   */
  private void onConfirmClick(DialogInterface dialog, int which) {
    presenter.logout();
  }

  private void submitNickname(EditText editText, View v) {
    // trim() also drops trailing whitespace, which the text watcher leaves, because the watcher
    // removes only leading characters.
    final String nickname = editText.getText().toString().trim();
    final AccountRepository accountRepository = AccountRepository.getInstance();
    // Same thread layout as submitBirthday: the request runs on JobExecutor, and the progress
    // dialog is shown and dismissed on the main thread.
    accountRepository.updateNickname(nickname, TimeZone.getDefault().getID())
        .subscribeOn(Schedulers.from(JobExecutor.INSTANCE))
        .doOnSubscribe(this::showDefaultProgressDialog)
        .subscribeOn(AndroidSchedulers.mainThread())
        .doOnUnsubscribe(this::dismissProgressDialog)
        .unsubscribeOn(AndroidSchedulers.mainThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new AwesomeSubscriber<Void>() {
          @Override
          public void onFailure(int status, String msg) {
            showToast(msg);
          }

          @Override
          public void onSuccess(Void aVoid) {
            if (nicknameDialog != null) {
              nicknameDialog.dismiss();
            }
          }
        });
  }

  /**
   * Second step of the avatar chain: sends the value emitted by the upload as the new avatar, with
   * the device time-zone id.
   */
  private static Observable updateAvatarUrl(String s) {
    return AccountRepository.getInstance().uploadAvatar(s, TimeZone.getDefault().getID());
  }

  /**
   * This subscription is not bound to the lifecycle, so it goes into subscriptions for onDestroy
   * to release.
   */
  private void subscribeUserInfoChanges() {
    Subscription subscription = RxBus.getInstance().toObservable(UserInfoChangeEvent.class)
        .subscribe(this::onUserInfoChanged);
    subscriptions.add(subscription);
  }

  private void refreshUserInfo() {
    final AccountRepository accountRepository = AccountRepository.getInstance();
    final String avatar = accountRepository.getAvatar();
    // An empty or null avatar URL falls back to the bundled default image instead of calling the
    // loader.
    if (!TextUtils.isEmpty(avatar)) {
      DisplayImage.loadImage(this, avatarView, avatar, true);
    } else {
      avatarView.setImageResource(R.drawable.ic_default_avatar);
    }
    // The same nickname fills both the header name and the nickname row.
    nameView.setText(accountRepository.getNickname());
    ((TextView) findViewById(R.id.tv_email)).setText(accountRepository.getEmail());
    ((TextView) findViewById(R.id.tv_nickname)).setText(accountRepository.getNickname());
    ((TextView) findViewById(R.id.tv_birthday)).setText(accountRepository.getBirthday());
    ((TextView) findViewById(R.id.tv_region)).setText(accountRepository.getRegion());
  }

  private void uploadAvatar(String imagePath) {
    // An empty path means there is nothing to upload, so no progress dialog appears.
    if (TextUtils.isEmpty(imagePath)) {
      return;
    }
    final File imageFile = new File(imagePath);
    final AwsFileWrapper wrapper = new AwsFileWrapper<>();
    wrapper.setFile(imageFile);
    wrapper.setName("jpg");
    final AwsRepository awsRepository = AwsRepository.getInstance();
    // observeOn(JobExecutor) moves the flatMap, and with it the avatar update call, off the main
    // thread. bindToLifecycle ends the chain together with the activity. onSuccess does nothing,
    // so this chain never redraws avatarView itself.
    awsRepository.uploadSingle(imagePath)
        .observeOn(Schedulers.from(JobExecutor.INSTANCE))
        .flatMap(MSAccountActivity::updateAvatarUrl)
        .doOnSubscribe(this::showDefaultProgressDialog)
        .subscribeOn(AndroidSchedulers.mainThread())
        .doOnUnsubscribe(this::dismissProgressDialog)
        .unsubscribeOn(AndroidSchedulers.mainThread())
        .compose(bindToLifecycle())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new AwesomeSubscriber<Void>() {
          @Override
          public void onFailure(int status, String msg) {
            showToast(msg);
          }

          @Override
          public void onSuccess(Void aVoid) {

          }
        });
  }

  /**
   * Sends the device time-zone id with a user-info fetch on the job executor. The result goes to
   * SimpleAwesomeSubscriber and is not used here, and the call stops with the activity's
   * lifecycle.
   */
  private void updateTimeZone() {
    final AccountRepository accountRepository = AccountRepository.getInstance();
    accountRepository.fetchUserInfo(
        TimeZone.getDefault().getID())
        .compose(SchedulersCompat.jobExecutorTransformerOf())
        .compose(bindToLifecycle())
        .subscribe(new SimpleAwesomeSubscriber<>());
  }

  /**
   * Order matters: the layout must be set before views are looked up, and views must be found
   * before listeners and the first refresh. The presenter is attached before the logout row can be
   * tapped.
   */
  @Override
  protected void initViews2(Bundle savedInstanceState) {
    setTitleBarVisible(true);
    setContentView(R.layout.ac_account);
    getTitleLayout().setTitle(getString(R.string.txt_account));
    getTitleLayout().setLeftIconResource(R.drawable.ic_arrow_back_orange_24dp, this::onBackClicked);
    attachPresenter(new PersonPresenter());
    initViews();
    bindClickListeners();
    refreshUserInfo();
    subscribeUserInfoChanges();
    updateTimeZone();
    // The picker's result URI goes straight to startCrop.
    pickImageLauncher = GetPictureUtil.getInstance().createSinglePickerLauncher(this, this::startCrop);
  }

  /**
   * Builds the birthday sheet on first use. On every call it selects the stored birthday, or the
   * date 15 years ago, and shows the sheet.
   */
  public void showBirthdayDialog() {
    final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    final WheelDatePicker wheelDatePicker;
    // Later calls find the picker again inside the cached dialog; the confirm listener keeps the
    // format and picker captured on the first build.
    if (birthdayDialog == null) {
      //inflate bottom dialog
      final View rootView = LayoutInflater.from(this).inflate(R.layout.dialog_birthday_bottom_sheet, null);
      wheelDatePicker = rootView.findViewById(R.id.date_picker);
      final Button confirmButton = rootView.findViewById(R.id.btn_confirm);
      // Cyclic wheels wrap from the last value back to the first.
      wheelDatePicker.setCyclic(true);
      confirmButton.setOnClickListener(v -> submitBirthday(wheelDatePicker, format, v));
      birthdayDialog = new AlertDialog.Builder(this)
          .setView(rootView)
          .create();
      DialogBottomStyleUtils dialogBottomStyleUtils = DialogBottomStyleUtils.getInstance();
      dialogBottomStyleUtils.styleAsBottomSheet(this, birthdayDialog, getStubView(),true);
      //Callback when selected date changing
      wheelDatePicker.setOnDateSelectedListener(MSAccountActivity::onBirthdaySelected);
      //Range controller
      final Calendar cal = Calendar.getInstance();//使用默认时区和语言环境获得一个日历。
      cal.setTimeInMillis(System.currentTimeMillis());
      // The upper limit is today minus 15 years, so no later date can be picked.
      cal.add(Calendar.YEAR, -15);
      long maxTime = cal.getTimeInMillis();
      long minTime = 0L;//setMinTime要设为long

      // The fixed start date is parsed in the default time zone; if parsing failed, minTime would
      // stay 0, the Unix epoch.
      try {
        Date minDate = format.parse("1900-01-01");
        minTime = minDate.getTime();
      } catch (ParseException e) {
        //catch exception
      }
      wheelDatePicker.setMaxTime(maxTime);
      wheelDatePicker.setMinTime(minTime);

      wheelDatePicker.setVisibleItemCount(3);
      //find views
      TextView tv_year_desc = rootView.findViewById(R.id.picker_year_desc);
      TextView tv_month_desc = rootView.findViewById(R.id.picker_month_desc);
      TextView tv_day_desc = rootView.findViewById(R.id.picker_day_desc);
      setupWheelPickers(wheelDatePicker,tv_year_desc,tv_month_desc,tv_day_desc);
    } else {
      wheelDatePicker = birthdayDialog.findViewById(R.id.date_picker);
    }
    //refresh data
    Date destDate = null;
    // A stored birthday not in yyyy-MM-dd form only logs the exception and leaves destDate null,
    // so the fallback below applies.
    try {
      destDate = format.parse(AccountRepository.getInstance().getBirthday());
    } catch (ParseException e) {
      e.printStackTrace();
    }
    Calendar calendar = Calendar.getInstance();
    if (destDate != null) {
      calendar.setTime(destDate);
    } else {
      Calendar cal = Calendar.getInstance();
      cal.setTimeInMillis(System.currentTimeMillis());
      cal.add(Calendar.YEAR, -15);
      calendar.setTimeInMillis(cal.getTimeInMillis());
    }
    // A stored 1990-05-20 yields year 1990, month 4 (Calendar months count from 0) and day 20
    // before the wheels are set.
    int year = calendar.get(Calendar.YEAR);
    int month = calendar.get(Calendar.MONTH);
    int day = calendar.get(Calendar.DAY_OF_MONTH);
    wheelDatePicker.setSelectedYear(year);
    wheelDatePicker.setSelectedMonth(month);
    wheelDatePicker.setSelectedDay(day);

    // Styling happened once at build time; each call only shows the sheet again.
    DialogBottomStyleUtils.getInstance().showBottomSheet(this,birthdayDialog,getStubView());
  }

  /**
   * Asks before logging out: only the positive button calls onConfirmClick, and cancel has no
   * listener, so it just closes the dialog.
   */
  public void showConfirmDialog() {
    final AlertDialog alertDialog = new AlertDialogWrapper(this)
        .setTitle(R.string.mi_logout)
        .setMessage(R.string.mi_confirm_logout)
        .setPositiveButton(R.string.ms_confirm, this::onConfirmClick)
        .setNegativeButton(R.string.ms_cancel, null).show();
    // getButton returns the button only once the dialog has been shown, so the colour is set after
    // show().
    final Button button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
    button.setTextColor(ContextCompat.getColor(this, R.color.color_737373));
    alertDialog.show();
  }

  public void showNicknameDialog() {
    //initView
    final EditText name;
    // The sheet and its watcher are built once; later calls reuse the EditText inside the cached
    // dialog.
    if (nicknameDialog == null) {
      View nameRootView = LayoutInflater.from(this).inflate(R.layout.dialog_name_bottom_sheet, null);
      name = nameRootView.findViewById(R.id.et_name);
      final Button confirmButton = nameRootView.findViewById(R.id.btn_confirm);
      name.addTextChangedListener(new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
          // Caps input at 32 chars, then strips leading chars at or below ' ', which covers spaces
          // and control chars. The loop reads the current length, since the cap may have shortened
          // the text.
          final int length = editable.length();
          int index = 32;
          if (length > index) {
            editable.delete(index, length);
          }
          //delete beginning spaces
          index = 0;
          //char <= 32 is space
          for (int i = index; i < editable.length() && editable.charAt(i) <= ' '; i++) {
            index++;
          }
          // Each delete re-enters afterTextChanged, and the next pass finds nothing to cut, so it
          // stops. For "  abc", index reaches 2 and the text becomes "abc".
          if (index > 0) {
            editable.delete(0, index);
          }
          final int newLength = editable.length();
          // Enabled only while text remains, so an all-blank entry cannot be submitted.
          confirmButton.setEnabled(newLength > 0);
        }
      });
      confirmButton.setOnClickListener(v -> submitNickname(name, v));
      // Starts disabled; the setText below fires the watcher, which enables the button when the
      // saved nickname is non-empty.
      confirmButton.setEnabled(false);

      nicknameDialog = new AlertDialog.Builder(MSAccountActivity.this).setView(nameRootView).create();
      DialogBottomStyleUtils dialogBottomStyleUtils = DialogBottomStyleUtils.getInstance();
      dialogBottomStyleUtils.styleAsBottomSheet(this, nicknameDialog, getStubView(),true);
    } else {
      name = nicknameDialog.findViewById(R.id.et_name);
    }
    final AccountRepository accountRepository = AccountRepository.getInstance();
    // Refills the field with the saved nickname on every opening, discarding unsent edits from an
    // earlier one.
    name.setText(accountRepository.getNickname());
    DialogBottomStyleUtils.getInstance().showBottomSheet(this,nicknameDialog,getStubView());
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Request code 1 is the crop started in startCrop. The image cache is cleared on any result,
    // including a cancel.
    if (requestCode == 1) {
      LocalCacheUtils.clearImageCache(MSAccountActivity.this);
      if (resultCode == Activity.RESULT_OK) {
        // The crop screen returns its output under output_file_path; a path with no file shows the
        // operation-failed toast and skips the upload.
        final String file = data.getStringExtra("output_file_path");
        if (!FileUtils.pathExists(file)){
          showToast(Utils.getContext().getString(R.string.tip_operate_fail, 10005));
          return;
        }
        uploadAvatar(file);
      }
    } else {
      // All other request codes are left to the base class.
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  public void onClick(View v) {
    // Taps that ClickUtils rejects are dropped before any dispatch, so a rapid double tap cannot
    // open two screens or dialogs.
    if (!ClickUtils.isNotFastClick()) {
      return;
    }
    final int vId = v.getId();
    if (vId == R.id.iv_account_head) {
      GetPictureUtil.getInstance().launchSinglePicker(this, pickImageLauncher);
    } else if (vId == R.id.fl_change_password_container) {
      openActivity(ChangePwdActivity.class);
    } else if (vId == R.id.fl_enable_two_step) {
      // The 2FA row opens the state screen when MFA is on and the setup screen when it is off.
      if (AccountRepository.getInstance().isMfaOpen()) {
        openActivity(MS2FAStateActivity.class);//Turn off 2fa
      } else {
        openActivity(MSOpen2FAActivity.class);//Turn on 2fa
      }
    } else if (vId == R.id.fl_name) {
      showNicknameDialog();
    } else if (vId == R.id.fl_birthday_container) {
      showBirthdayDialog();
    } else if (vId == R.id.fl_logout) {
      showConfirmDialog();
    } else if (vId == R.id.fl_change_email) {
      openActivity(MSChangeEmailActivity.class);
    } else if (vId == R.id.fl_delete_account) {
      openActivity(MSDeleteAccountActivity.class);
    }
  }

  @Override
  protected void onPreCreate() {
    // Performs Dagger injection for this activity through AndroidInjection.
    AndroidInjection.inject(this);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Unsubscribes each still-active subscription, so later RxBus events no longer call
    // refreshUserInfo on this activity's views.
    if (subscriptions != null) {
      for (Subscription s : subscriptions) {
        if (s != null && !s.isUnsubscribed()) {
          s.unsubscribe();
        }
      }
    }
  }
}
