/*
 * Adds BLE devices through a process-wide singleton: it scans for advertising devices, connects to
 * each chosen one, reads its device record and abilities, and exchanges an encryption key. It then
 * sends the home Wi-Fi settings and polls until each device has joined or a time limit passes.
 * startScan hands found devices to BleDialogManager. startJoin, startReconnect and
 * clearScanStateAndRetry all run startPreStep, which chains connectDevice, getAllStep,
 * showDeviceDialog and fetchKeyStep for each device and records every step's outcome on that
 * device's BleDeviceModel. startJoinFlow then ticks once a second and, depending on the tick
 * count, sends Wi-Fi, reads traces and queries join results for each device. All of this shares
 * mutable fields on the singleton, which clearState and shutdown reset between flows.
 */
package com.dalbetix.b.ui.addDevice.ble;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalbetix.LocationManager;
import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.b.R;
import com.dalbetix.b.SimpleAwesomeSubscriber;
import com.dalbetix.b.data.CommonInstallRepository;
import com.dalbetix.b.model.DeviceType;
import com.dalbetix.b.ui.addDevice.MSSelectDeviceTypeActivity;
import com.dalbetix.b.utils.DeviceUtil;
import com.dalbetix.b.utils.addDevice.AddDeviceUtils;
import com.dalbetix.ble.BleRepository;
import com.dalbetix.ble.BleScanResult;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.data.device.MSDeviceCommonRepository;
import com.dalbetix.httpLan.Ble;
import com.dalbetix.localEncrypt.AddDeviceEncryptManager;
import com.dalbetix.localEncrypt.LocalEncryptUtils;
import com.dalbetix.model.local.LScanInfo;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.config.Trace;
import com.dalbetix.model.protocol.encrypt.EncryptSuit;
import com.dalbetix.throwable.BleThrowable;
import com.mivira.framework.base.BaseApplication;
import com.mivira.framework.base.rx.SchedulersCompat;
import com.mivira.framework.manager.ActivityPageManager;
import com.mivira.framework.reaper.rxwifi.RxWifi;
import com.mivira.framework.utils.ResUtils;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * API 18 is the Android level that added BLE GATT; openDeviceTypeSelect repeats the same check at
 * runtime through JELLY_BEAN_MR2.
 */
@RequiresApi(api = 18)
public class BleAddDeviceRepository extends CommonInstallRepository {
  /**
   * Exposed by getTypeDevices and emptied by clearState; nothing else here writes to it.
   */
  private final List<BleTypeDeviceModel> typeDevices = new ArrayList<>();
  /**
   * Created lazily by getInstance; every caller in this class goes through getInstance, so all
   * flows share one set of fields.
   */
  private static BleAddDeviceRepository instance;
  /**
   * The device group being added. Its device list is the working list for every step, and
   * getScannedDevices may replace that list with only the devices seen in the last scan.
   */
  private BleTypeDeviceModel bleTypeDevice;
  /**
   * Holds the startJoin pre-step run; unsubscribePreStep cancels it at the start of every
   * startPreStep, in stopBleWork and in clearState.
   */
  Subscription connectSubscription;
  /** 重新开始时保留的未入网设备 uuid 集合，不为空时只有该集合里的设备才能弹对话框 */
  private List<String> filterUuids;
  /**
   * True from startScan until stopScan; startScan's callback stops the scan again when a result
   * arrives while this is false.
   */
  private boolean scanning = false;
  /**
   * Home Wi-Fi list stored by prepareJoin; getScanInfos returns a new empty list while this is
   * null.
   */
  private List<LScanInfo> scanInfos;
  private boolean startOver = false;
  private OnScanBleListener scanListener;
  /**
   * Backs isConfiguring; only setConnecting sets it to true, and clearState resets it.
   */
  private boolean connecting;
  /** Whether the join screen shows its error line. */
  public boolean showError;

  /**
   * Private so that getInstance is the only way to obtain the shared instance.
   */
  private BleAddDeviceRepository() {}

  /**
   * Counts devices that ended the pre-step without success (not scanned, or failed). startPreStep
   * replaces it with a new counter on every run, and onPreStepError compares it with the number of
   * devices that needed installing.
   */
  AtomicInteger stepCounter;
  /**
   * Full device list from setBleDevices. startReconnect builds its scan targets from it, and
   * getScannedDevices filters it down.
   */
  private List<BleDeviceModel> bleDevices;
  /**
   * Lets only the first device that reaches retryPreStep in a run call prepareJoin; startJoin
   * resets it to false.
   */
  boolean preStepRunning;
  /**
   * Maps each scanned BLE uuid to its BluetoothDevice, filled by cacheScanResult. connectDevice
   * cannot connect a device that has no entry here.
   */
  private final Map<String, BluetoothDevice> scannedDevices = new HashMap<>();
  public boolean traceReported = false;
  /**
   * Upper limit on startJoinFlow polling; once it passes, every unfinished device is marked as
   * failed to join.
   */
  private static final long JOIN_TIMEOUT = 120_000L;
  /**
   * Pause before each fetchOriginDevice retry; retryAfterDelay stops retrying once 30 s have
   * passed since the call.
   */
  private static final long RETRY_INTERVAL = 500L;
  /**
   * Per-attempt limit for single BLE requests (device record, abilities, suite, key config, Wi-Fi
   * settings).
   */
  private static final long STEP_TIMEOUT = 15_000L;
  private static final long STAGE_TIMEOUT = 5_000L;
  private static final long POLL_INTERVAL = 1_000L;
  /**
   * RxJava's timeout counts from the previous emission, so the scan fails only after 10 s pass
   * with no new result.
   */
  private static final long SCAN_TIMEOUT = 10_000L;
  /**
   * Used as the retry count, so retry(2) allows up to three attempts; at 15 s each, that is about
   * 45 s in the worst case.
   */
  private static final int REQUIRED_PING = 2;
  /**
   * Join results are queried on ticks that are multiples of 3, and only after JOIN_CHECK_MIN_TICK.
   */
  private static final long JOIN_POLL_INTERVAL = 3L;
  Subscription joinSubscription;
  private static final long JOIN_CHECK_MIN_TICK = 10L;
  /**
   * Traces are read on ticks 5, 10, 15 and so on. interval emits tick n about n+1 seconds after
   * the start, so the first read comes at about 6 s.
   */
  private static final long TRACE_MIN_TICK = 5L;
  /**
   * Trace reads for one device stop 50 s after its first attempt, and the device is then marked
   * trace-done.
   */
  private static final long TRACE_RETRY_EXPIRY = 50_000L;
  /**
   * Time of the first trace attempt for each uuid; startJoinFlow clears it so each poll run starts
   * its own 50 s window.
   */
  Map<String, Long> lastRetryTimes = new HashMap<>();

  /**
   * Only action 1 (a join query returned) is rewritten: it becomes 0 once every device has
   * finished joining, and stays 1 otherwise. Every other code passes through unchanged.
   */
  private Observable checkJoinLoop(List<BleDeviceModel> devices, BleAction stepResult) {
    if (stepResult.getAction() == 1)
      return isAllJoinFinished(devices)
          ? Observable.just(new BleAction(0))
          : Observable.just(new BleAction(1));
    return Observable.just(stepResult);
  }

  /**
   * A null or empty list counts as finished; the loop stops at the first device whose join is
   * still unfinished.
   */
  private boolean isAllJoinFinished(List<BleDeviceModel> devices) {
    if (devices == null || devices.size() <= 0) {
      return true;
    }
    boolean all = true;
    for (BleDeviceModel item : devices) {
      if (item.isJoinNotFinish()) {
        all = false;
        break;
      }
    }
    return all;
  }

  /**
   * Only the first caller in a run starts prepareJoin (the home Wi-Fi list scan); later callers
   * get BleAction(-1). Errors are turned into a null value after the Wi-Fi step is marked failed,
   * so the caller's chain continues. The flag stays set until startJoin resets it.
   */
  private Observable retryPreStep(BleDeviceModel toNextDevice, BleAction stateReconnect) {
    if (!preStepRunning) {
      preStepRunning = true;
      return prepareJoin(toNextDevice)
          .doOnNext((Action1<Void>) (Void result) -> markWifiStepOk(toNextDevice, result))
          .onErrorReturn(
              (Func1<Throwable, Void>)
                  (Throwable throwable) ->
                      markWifiStepFail(toNextDevice, throwable));
    }
    return Observable.just(new BleAction(-1));
  }

  /**
   * Double-checked creation: the inner null check stops a second thread that was waiting on the
   * lock from creating another instance.
   */
  public static BleAddDeviceRepository getInstance() {
    if (instance == null) {
      synchronized (BleAddDeviceRepository.class) {
        if (instance == null) {
          instance = new BleAddDeviceRepository();
        }
      }
    }
    return instance;
  }

  /**
   * Needs the inherited scanInfo (the chosen home network). Without it, both the set-Wi-Fi step
   * and the join step are marked failed and the stream errors. The password is encrypted for this
   * device. Each attempt times out after 15 s and up to three attempts run. Success marks Wi-Fi as
   * set and resets the join state so that polling waits for the join.
   */
  private Observable<Void> sendWifiConfig(BleDeviceModel toNextDevice) {
    if (scanInfo == null) {
      toNextDevice.setSetWifiXFail();
      toNextDevice.setJoinWifiFail();
      return Observable.error(new Throwable("Wi-Fi info is empty"));
    }
    String password = encryptPassword(toNextDevice.getOriginDevice());
    return Ble.getInstance()
        .setForwardRule(
                toNextDevice.getUuid(),
                scanInfo.getEncodedSsid(),
                password,
                scanInfo.getChannel(),
                scanInfo.getEncryption(),
                scanInfo.getCipher(),
                scanInfo.getBssid())
        .subscribeOn(SchedulersCompat.jobExecutorScheduler())
        .timeout(STEP_TIMEOUT, TimeUnit.MILLISECONDS)
        .retry(REQUIRED_PING)
        .doOnNext((Action1<Void>) (Void result) -> markWifiSet(toNextDevice, result))
        .doOnError((Action1<Throwable>) (Throwable error) -> markWifiFail(toNextDevice, error));
  }

  /**
   * Fills only the fields that are still empty, taking them from the fetched OriginDevice; the MAC
   * is copied only when both the system and hardware parts are present.
   */
  private void fillDeviceInfo(BleDeviceModel bleDeviceModel) {
    if (bleDeviceModel == null) {
      return;
    }
    OriginDevice originDevice = bleDeviceModel.getOriginDevice();
    if (originDevice != null) {
      if (TextUtils.isEmpty(bleDeviceModel.getDeviceType())) {
        bleDeviceModel.setDeviceType(originDevice.getDeviceType());
      }
      if (TextUtils.isEmpty(bleDeviceModel.getSubType())) {
        bleDeviceModel.setSubType(originDevice.getSubType());
      }
      if (TextUtils.isEmpty(bleDeviceModel.getMac())
          && originDevice.getSystem() != null
          && originDevice.getSystem().getHardware() != null) {
        bleDeviceModel.setMac(originDevice.getSystem().getHardware().getMacAddress());
      }
    }
  }

  private static BleAction failActionOf(Object preStepResult) {
    return new BleAction(-1);
  }

  private void unsubscribePreStep() {
    if (connectSubscription != null && !connectSubscription.isUnsubscribed()) {
      connectSubscription.unsubscribe();
    }
  }

  /**
   * Handles any pre-step failure. When isFirstRun is set, a BleThrowable with code 18 fails
   * set-Wi-Fi and join on every unjoined device and ends the whole stream with code 19; other
   * errors mark only this device. The failure is then counted. Example: three devices need
   * installing; after two failures the counter is 2 and BleAction(1) keeps the merge going, and
   * the third failure makes it 3, which matches the total and gives error 20.
   */
  private Observable onPreStepError(
      BleDeviceModel toNextDevice, boolean isFirstRun, int allNeedInstallCount, Throwable t) {
    KLog.b("ble preStep 失败：" + toNextDevice.getUuid() + ",cause:" + t);
    if (isFirstRun) {
      if (t instanceof BleThrowable) {
        if (18 == ((BleThrowable) t).code) {
          if (hasBleDevices()) {
            for (BleDeviceModel bleDeviceModel : bleTypeDevice.getBleDeviceList()) {
              if (!bleDeviceModel.isJoinSuccess()) {
                bleDeviceModel.setSetWifiXFail();
                bleDeviceModel.setJoinWifiFail();
              }
            }
          }

          return Observable.error(new BleThrowable(19));
        } else {
          if (!toNextDevice.isJoinSuccess()) {
            toNextDevice.setJoinWifiFail();
          }
          if (!toNextDevice.isSetWifiStepSuccess()) {
            toNextDevice.setSetWifiXFail();
          }
        }
      } else {
        toNextDevice.setJoinWifiFail();
        if (!toNextDevice.isSetWifiStepSuccess()) {
          toNextDevice.setSetWifiXFail();
        }
      }
    }
    stepCounter.incrementAndGet();
    KLog.b("ble preStep 失败：" + stepCounter.get() + "total=" + allNeedInstallCount);

    if (allNeedInstallCount == stepCounter.get()) {
      return Observable.error(new BleThrowable(20));
    }
    return Observable.just(new BleAction(1));
  }

  private static void markConnected(BleDeviceModel toNextDevice, BleAction action) {
    toNextDevice.setConnected(true);
  }

  /**
   * Connects one device from the scan cache. A device that was not scanned is counted as failed
   * (and, on a first run, marked disconnected and failed) and yields BleAction(4) with no
   * connection attempt. An already connected device skips connect. After a 1 s delay, the chain
   * reads the device record and abilities, runs the encrypt-suite dialog check and binds the key.
   * Success marks the pre-step as done and emits 1. Any error goes to onPreStepError.
   */
  private Observable connectDevice(boolean isFirstRun, int allNeedInstallCount, BleDeviceModel model) {
    String bleUuid = model.getUuid();
    BluetoothDevice bluetoothDevice = scannedDevices.get(bleUuid);
    if (bluetoothDevice == null) {
      if (isFirstRun) {
        model.setConnected(false);
        model.setJoinWifiFail();
        model.setSetWifiXFail();
      }
      stepCounter.incrementAndGet();
      KLog.b("ble 未扫描到：" + model.getUuid());
      return Observable.just(new BleAction(4));
    }
    Observable connObs =
        isBleConnectable(bluetoothDevice)
            ? Observable.just(new BleAction(1))
                .doOnNext((Action1<BleAction>) (BleAction b) -> markConnected(model, b))
            : BleRepository.getInstance()
                .connect(bleUuid, bluetoothDevice, BaseApplication.getContext())
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .doOnNext((Action1<Void>) (Void c) -> markConnectedSuccess(model, c))
                .doOnError((Action1<Throwable>) (Throwable e) -> markDisconnected(model, e))
                .map(BleAddDeviceRepository::toSuccessAction);
    Observable pipeline =
        connObs
            .delay(1000L, TimeUnit.MILLISECONDS)
            .flatMap((Func1<BleAction, Observable>) (BleAction step) -> getAllStep(model, step))
            .flatMap((Func1<Void, Observable>) (Void v) -> showDeviceDialog(model, v))
            .doOnNext((Action1<Void>) (Void v) -> markGetAllSuccess(model, v))
            .flatMap((Func1<Void, Observable>) (Void v) -> fetchKeyStep(bleUuid, model, v))
            .doOnNext((Action1<Void>) (Void v) -> markPreStepOk(model, v))
            .map((Func1<Void, BleAction>) BleAddDeviceRepository::toSuccessActionVoid);
    // When isFirstRun is not set, each success continues into retryPreStep, and its result is
    // replaced by BleAction(-1).
    return (!isFirstRun
            ? pipeline.flatMap((Func1<BleAction, Observable>) (BleAction b) -> retryPreStep(model, b))
                .map((Func1<Object, BleAction>) BleAddDeviceRepository::failActionOf)
            : pipeline)
        .onErrorResumeNext(
            (Func1<Throwable, Observable>)
                (Throwable t) ->
                    onPreStepError(model, isFirstRun, allNeedInstallCount, t));
  }

  private static void markConnectedSuccess(BleDeviceModel toNextDevice, Void b) {
    toNextDevice.setConnected(true);
  }

  private static void markDisconnected(BleDeviceModel toNextDevice, Throwable e) {
    toNextDevice.setConnected(false);
  }

  private static BleAction toSuccessAction(Void c) {
    return new BleAction(1);
  }

  /**
   * Starts a new pre-step run: it creates a new failure counter, clears traceReported and cancels
   * the previous run. Every unjoined device is counted and has its status reset. An empty group
   * errors with code 19. Devices are merged with flatMap, so they proceed in parallel. Example:
   * with three devices, one of them joined, the count is 2; a first run connects two devices, and
   * any other run lets all three through the filter.
   */
  private Observable<BleAction> startPreStep(boolean isFirstRun) {
    KLog.b("ble preStep 开始连接");
    int allNeedInstallCount = 0;
    stepCounter = new AtomicInteger(0);
    traceReported = false;
    unsubscribePreStep();
    if (bleTypeDevice == null
        || bleTypeDevice.getBleDeviceList() == null
        || bleTypeDevice.getBleDeviceList().size() <= 0) {
      return Observable.error(new BleThrowable(19));
    } else {
      List<BleDeviceModel> bleDeviceList = bleTypeDevice.getBleDeviceList();
      for (BleDeviceModel bleDevice : bleDeviceList) {
        if (bleDevice != null && !bleDevice.isJoinSuccess()) {
          allNeedInstallCount++;
          bleDevice.resetAllStatus();
        }
      }
      final int finalCount = allNeedInstallCount;
      return Observable.from(bleDeviceList)
          .filter((Func1<BleDeviceModel, Boolean>) bleDeviceModel -> isUnjoinedDevice(isFirstRun, bleDeviceModel))
          .flatMap((Func1<BleDeviceModel, Observable<BleAction>>) (toNextDevice) -> connectDevice(isFirstRun, finalCount, toNextDevice));
    }
  }

  private Observable fetchAbilitiesStep(BleDeviceModel model, Void v) {
    return fetchAbilities(model);
  }

  private static void markGetAllFail(BleDeviceModel toNextDevice, Throwable e) {
    toNextDevice.setGetAllFail();
  }

  /**
   * Reads the device record, then its abilities; an error from either marks getAll as failed and
   * is passed on.
   */
  private Observable getAllStep(BleDeviceModel model, BleAction bleAction) {
    return fetchOriginDevice(model)
        .flatMap(
            (Func1<Void, Observable<Void>>)
                (v) -> fetchAbilitiesStep(model, v))
        .doOnError((Action1<Throwable>) (t) -> markGetAllFail(model, t));
  }

  /**
   * Asks the cloud for the full device, using the uuid from the device record. Any device returned
   * marks the join as successful, and the result is BleAction(1) whether or not one was returned.
   * Request errors become -1, so the polling keeps going.
   */
  private Observable<BleAction> queryJoinResult(BleDeviceModel needSetNet) {
    if (needSetNet == null || needSetNet.getOriginDevice() == null) {
      return Observable.just(new BleAction(-1));
    }
    String uuid = needSetNet.getOriginDevice().getUuid();
    return MSDeviceCommonRepository.getInstance()
        .fetchFullDeviceByUuid(uuid)
        .subscribeOn(SchedulersCompat.jobExecutorScheduler())
        .flatMap(
            (Func1<OriginDevice, Observable<BleAction>>)
                (OriginDevice originDevice) -> markJoinSuccess(needSetNet, originDevice))
        .onErrorReturn(
            (Func1<Throwable, BleAction>)
                (Throwable throwable) -> unsuccessActionOnError(throwable));
  }

  /**
   * Without a top activity or a device record, emits one null so that the connect chain goes on to
   * key binding.
   */
  private static Observable showDeviceDialog(BleDeviceModel toNextDevice, Void aVoid) {
    Activity top = ActivityPageManager.getInstance().getTopActivity();
    OriginDevice originDevice = toNextDevice.getOriginDevice();
    return (top == null || originDevice == null)
        ? Observable.just(null)
        : DeviceUtil.checkEncryptSuite(top, originDevice);
  }

  private static Observable markJoinSuccess(
      BleDeviceModel needSetNet, OriginDevice originDevice) {
    if (originDevice != null) {
      needSetNet.setJoinWifiSuccess();
      KLog.b("ble 入网成功：" + originDevice.getUuid());
    }
    return Observable.just(new BleAction(1));
  }

  private static BleAction unsuccessActionOnError(Throwable throwable) {
    return new BleAction(-1);
  }

  /**
   * Collects the uuids of devices in the group that have not joined; an empty or missing group
   * gives an empty list.
   */
  private List<String> getUnjoinedUuids() {
    List<String> uuids = new ArrayList<>();
    if (hasBleDevices()) {
      for (BleDeviceModel item : bleTypeDevice.getBleDeviceList()) {
        if (!item.isJoinSuccess()) {
          uuids.add(item.getUuid());
        }
      }
    }
    return uuids;
  }

  /**
   * Retry handler for fetchOriginDevice. Each error waits 500 ms and then resubscribes, until 30 s
   * have passed since the call. Example: attempt one times out at 15 s, attempt two starts at 15.5
   * s and times out at 30.5 s, which is past 30 s, so a TimeoutException ends the stream.
   */
  private static Observable retryAfterDelay(long startTime, Throwable c) {
    if (System.currentTimeMillis() - startTime > 30000L) {
      return Observable.error(new TimeoutException());
    }
    return Observable.timer(RETRY_INTERVAL, TimeUnit.MILLISECONDS)
        .map(BleAddDeviceRepository::toNullObject);
  }

  private static Object toNullObject(Long tick) {
    return null;
  }

  private static Observable retryOnError(long startTime, Observable obs) {
    return obs.flatMap((Func1<Throwable, Observable>) (Throwable e) -> retryAfterDelay(startTime, e));
  }

  /**
   * targets maps each uuid to whether it has been seen. The one-element array lets the create
   * callback store the scan subscription so that doOnUnsubscribe can cancel it. An empty or null
   * target map fails at once.
   */
  private Observable<Void> scanAndMatch(Map<String, Boolean> targets, boolean matchAll) {
    if (targets == null || targets.size() <= 0) {
      return Observable.error(null);
    }
    Subscription[] subscription = new Subscription[1];
    return Observable.create(
            (Subscriber<? super Void> subscriber) ->
                startScanWith(subscription, matchAll, targets, subscriber))
        .doOnUnsubscribe(() -> unsubscribeScan(subscription))
        .map(BleAddDeviceRepository::ignoreResult);
  }

  private static Void ignoreResult(Object o) {
    return null;
  }

  private void applyScanInfos(List<LScanInfo> result) {
    this.scanInfos = result;
  }

  /**
   * Every result is cached in scannedDevices before subscribers see it, so connectDevice can find
   * devices seen in any scan.
   */
  private Observable<BleScanResult> scanBle() {
    return BleRepository.getInstance()
        .startScan()
        .compose(SchedulersCompat.jobExecutorTransformerOf())
        .doOnNext((Action1<BleScanResult>) (BleScanResult result) -> cacheScanResult(result));
  }

  /**
   * Runs for every scan error, but only a TimeoutException can still lead to success. With
   * succeedOnAny set, at least one target must have been seen; otherwise getScannedDevices must
   * find a device, and it narrows the group list as a side effect. The scan is always stopped.
   * Example: targets {A:true, B:false} at timeout completes normally; {A:false} gives error 18.
   */
  private void onScanTimeout(
          boolean succeedOnAny,
          Map targets,
          Subscriber subscriber,
          Throwable cause) {
    boolean timeout = cause instanceof TimeoutException;
    boolean allEmpty = true;
    if (timeout) {
      KLog.b("retry 扫描10s超时");
      if (succeedOnAny) {
        Collection<Boolean> values = targets.values();
        for (Boolean entry : values) {
          if (entry) {
            allEmpty = false;
            break;
          }
        }
        if (allEmpty == false) {
          subscriber.onNext(null);
          subscriber.onCompleted();
        }
      } else if (getScannedDevices().size() > 0) {
        subscriber.onNext(null);
        subscriber.onCompleted();
        allEmpty = false;
      }
    }
    BleRepository.getInstance().stopScan();
    if (allEmpty) {
      KLog.b("全部未扫描到");
      // With succeedOnAny set, every unjoined device is marked failed at every step before the
      // error.
      if (succeedOnAny && hasBleDevices()) {
        for (BleDeviceModel item : bleTypeDevice.getBleDeviceList()) {
          if (!item.isJoinSuccess()) {
            item.setConnected(false);
            item.setGetAllFail();
            item.setSetKeyFail();
            item.setSetWifiXFail();
            item.setJoinWifiFail();
          }
        }
      }
      subscriber.onError(new BleThrowable(18));
    }
  }

  private Observable<Trace> getTraceStep(BleDeviceModel bleDeviceModel) {
    return Observable.just(bleDeviceModel)
        .flatMap(
            (Func1<BleDeviceModel, Observable<Trace>>)
                (BleDeviceModel model) -> requestTrace(model));
  }

  /**
   * Each result flips its target to true. The scan emits and completes only once no target is
   * false. Example: with targets A and B, seeing A leaves B false; seeing B then completes the
   * scan and cancels it. When succeedOnAny is not set, getScannedDevices narrows the group to the
   * devices seen.
   */
  private void startScanWith(
          Subscription[] subscription,
          boolean succeedOnAny,
          Map targets,
          Subscriber subscriber) {
    subscription[0] =
        scanBle()
            .timeout(SCAN_TIMEOUT, TimeUnit.MILLISECONDS)
            .doOnError(
                (Action1<Throwable>)
                    (Throwable t) ->
                        onScanTimeout(succeedOnAny, targets, subscriber, t))
            .subscribe(
                new AwesomeSubscriber<BleScanResult>() {
                  @Override
                  public void onFailure(int code, String message) {}

                  @Override
                  public void onSuccess(BleScanResult bleScanResult) {
                    if (bleScanResult == null || TextUtils.isEmpty(bleScanResult.getUuid())) {
                      return;
                    }
                    String bleUuid = bleScanResult.getUuid();
                    if (targets.containsKey(bleUuid)) {
                      targets.put(bleUuid, Boolean.TRUE);
                    }
                    boolean allFound = true;
                    Collection<Boolean> values = targets.values();
                    for (Boolean entry : values) {
                      if (entry != null && !entry) {
                        allFound = false;
                        break;
                      }
                    }
                    if (allFound) {
                      if (!succeedOnAny) {
                        getScannedDevices();
                      }
                      subscriber.onNext(null);
                      subscriber.onCompleted();
                      unsubscribe();
                    }
                  }
                });
  }

  private static void unsubscribeScan(Subscription[] subscription) {
    if (subscription[0] != null && !subscription[0].isUnsubscribed()) {
      subscription[0].unsubscribe();
    }
  }

  /**
   * Works at most once per startPreStep run, which clears traceReported; it copies the trace to
   * every device in the group.
   */
  private void reportTrace(Trace trace) {
    if (traceReported) {
      return;
    }
    traceReported = true;
    if (bleTypeDevice == null
        || bleTypeDevice.getBleDeviceList() == null
        || bleTypeDevice.getBleDeviceList().size() <= 0) return;
    for (BleDeviceModel device : bleTypeDevice.getBleDeviceList()) {
      device.setTrace(trace);
    }
  }

  /**
   * Keeps the bleDevices entries whose uuid is in the scan cache. The group's device list is
   * replaced only when at least one was found, so an empty result leaves the group as it was.
   */
  final List<BleDeviceModel> getScannedDevices() {
    List<BleDeviceModel> devices = new ArrayList<>();
    if (bleDevices != null && bleDevices.size() > 0) {
      for (BleDeviceModel item : bleDevices) {
        if (scannedDevices.containsKey(item.getUuid())) {
          devices.add(item);
        }
      }
      if (devices.size() > 0) {
        bleTypeDevice.setBleDeviceList(devices);
      }
    }
    return devices;
  }

  /**
   * Results without a uuid or a BluetoothDevice are skipped; a later result for the same uuid
   * replaces the earlier entry.
   */
  private void cacheScanResult(BleScanResult result) {
    if (result != null) {
      String bleUuid = result.getUuid();
      if (!TextUtils.isEmpty(bleUuid) && result.getBluetoothDevice() != null) {
        scannedDevices.put(bleUuid, result.getBluetoothDevice());
        KLog.b(
            "扫描到蓝牙：" + bleUuid + " mac=" + result.getBluetoothDevice().getAddress());
      }
    }
  }

  /**
   * Supplied to the key exchange as its way of reading a config string from the device over BLE;
   * each try allows 15 s, with up to three tries.
   */
  private static Observable requestSuiteKey(String uuid, String suite) {
    return Ble.getInstance()
        .fetchStringConfig(uuid, suite)
        .subscribeOn(SchedulersCompat.jobExecutorScheduler())
        .timeout(STEP_TIMEOUT, TimeUnit.MILLISECONDS)
        .retry(REQUIRED_PING);
  }

  /**
   * Stores the suite on the device record. Only a suite that LocalEncryptUtils supports triggers
   * the key exchange; otherwise the result is false.
   */
  private static Observable fetchEncryptKey(OriginDevice o, String uuid, EncryptSuit ret) {
    if (o != null) {
      o.setEncryptSuit(ret);
    }
    if (LocalEncryptUtils.isSupportedSuit(ret)) {
      return AddDeviceEncryptManager.getInstance().exchangeKey(uuid, (String suite) -> requestSuiteKey(uuid, suite));
    }
    return Observable.just(false);
  }

  /**
   * Stores the abilities map on the device record. Only a device that lists the
   * "Appliance.Encrypt.Suite" ability gets its suite and a key exchange. A null map, which
   * fetchAbilities produces on failure, skips both and yields true.
   */
  private static Observable onAbilitiesLoaded(BleDeviceModel toNextDevice, String b, Map map) {
    OriginDevice device = toNextDevice.getOriginDevice();
    if (device != null) {
      device.setAbilities(map);
    }
    if (map != null && map.containsKey("Appliance.Encrypt.Suite")) {
      return Ble.getInstance()
          .fetchEncryptSuit(b)
          .subscribeOn(SchedulersCompat.jobExecutorScheduler())
          .timeout(STEP_TIMEOUT, TimeUnit.MILLISECONDS)
          .retry(REQUIRED_PING)
          .flatMap(
              (Func1<EncryptSuit, Observable<Boolean>>)
                  (ret) -> fetchEncryptKey(device, b, ret));
    }
    return Observable.just(true);
  }

  private static Map emptyAbilities(Throwable t) {
    return null;
  }

  /**
   * The trace's data field is set to a JSON copy of the trace itself. A password error copies the
   * trace to every device once and fails with code 18; code 0 marks the trace as read. Any other
   * trace emits null, so a later tick tries again.
   */
  private Observable handleTrace(BleDeviceModel toNextDevice, Trace trace) {
    if (trace == null) {
      return Observable.just(null);
    }
    trace.setData(JSON.parseObject(JSON.toJSONString(trace)));
    toNextDevice.setTrace(trace);
    if (trace.isPasswordError()) {
      reportTrace(trace);
      return Observable.error(new BleThrowable(18, ""));
    } else if (trace.getCode() == 0) {
      toNextDevice.setGetTraceSuccess();
      return Observable.just(null);
    }
    return Observable.just(null);
  }

  /**
   * Polling handles only devices whose pre-step succeeded or is still loading, and that have not
   * joined yet.
   */
  private static Boolean isPreStepDone(BleDeviceModel bleDeviceModel) {
    return (bleDeviceModel.isPreStepSuccess() || bleDeviceModel.isPreStepLoading())
        && !bleDeviceModel.isJoinSuccess();
  }

  private static Trace nullTraceOnError(Throwable t) {
    return null;
  }

  /**
   * A failed or timed-out read (5 s) becomes a null trace, which emits null, so only a
   * password-error trace can fail this stream.
   */
  private Observable requestTrace(BleDeviceModel toNextDevice) {
    if (toNextDevice == null
        || toNextDevice.getOriginDevice() == null
        || TextUtils.isEmpty(toNextDevice.getUuid())) {
      return Observable.just(null);
    }
    return Ble.getInstance()
        .fetchTrace(toNextDevice.getUuid())
        .subscribeOn(SchedulersCompat.jobExecutorScheduler())
        .timeout(STAGE_TIMEOUT, TimeUnit.MILLISECONDS)
        .onErrorReturn((Func1<Throwable, Trace>) (throwable) -> nullTraceOnError(throwable))
        .flatMap(
            (Func1<Trace, Observable<Void>>)
                (trace) -> handleTrace(toNextDevice, trace));
  }

  private static Void toAbilitiesResult(Boolean aBoolean) {
    return null;
  }

  private Observable setWifiStep(BleDeviceModel model, BleAction b) {
    return runPreStep(model);
  }

  private Observable runInitialConnect(Void v) {
    return startPreStep(true);
  }

  private Observable sendWifiStep(BleDeviceModel model, Void v) {
    return sendWifiConfig(model);
  }

  private Observable runReconnect(Void v) {
    return startPreStep(false);
  }

  private static void markTimeZoneSuccess(BleDeviceModel model, Void c) {
    model.getSetTimeZoneStep().setStepSuccess();
  }

  private static BleAction successAction(Void a) {
    return new BleAction(1);
  }

  private static void markTimeZoneFail(BleDeviceModel model, Throwable e) {
    model.getSetTimeZoneStep().setStepFail();
  }

  private static Void ignoreSetWifiError(Throwable t) {
    return null;
  }

  private static Void ignoreTimeZoneError(Throwable t) {
    return null;
  }

  private Observable traceStep(BleDeviceModel model, BleAction b) {
    return getTraceStep(model);
  }

  private static BleAction traceErrorAction(Trace t) {
    return new BleAction(-1);
  }

  /**
   * Resetting the join state makes isJoinNotFinish true, which keeps the join polling running for
   * this device.
   */
  private static void markWifiSet(BleDeviceModel model, Void result) {
    model.setSetWifiXSuccess();
    model.resetJoinWifi();
  }

  private Observable joinStep(BleDeviceModel needSetNet, BleAction b) {
    return queryJoinResult(needSetNet);
  }

  private static void markWifiFail(BleDeviceModel model, Throwable error) {
    model.setSetWifiXFail();
    model.setJoinWifiFail();
  }

  /**
   * Runs whenever the join query returned (action 1), which is also the result when the cloud
   * returned no device.
   */
  private void uploadLocationStep(BleDeviceModel needSetNet, BleAction stepResult) {
    if (stepResult.getAction() == 1) {
      needSetNet.getOriginDevice();
      uploadLocation(needSetNet.getUuid());
    }
  }

  /**
   * Empties the scan cache, then stops scanning, cancels the pre-step run and disconnects every
   * device.
   */
  private void clearScanState() {
    scannedDevices.clear();
    stopBleWork();
  }

  /**
   * Decides one device's work for one tick. A loading device whose pre-step failed is marked
   * failed and gets 1. A successful device gets its time zone and Wi-Fi sent once (the setWifi
   * flag blocks a resend), with errors swallowed. Traces are read every fifth tick within 50 s,
   * and join queries run after tick 10 on every third tick. Example: at tick 15 the trace read
   * runs first and the join query follows it. A password-error trace ends the startJoinFlow
   * stream, because nothing here catches that error.
   */
  private Observable buildPreStepChain(Long tick, List<BleDeviceModel> devices, BleDeviceModel item) {
    Observable chain = Observable.just(new BleAction(-1));
    if (item.isPreStepLoading()) {
      if (item.isPreStepFail()) {
        item.setPreStepLoading(false);
        item.setSetWifiXFail();
        item.setJoinWifiFail();
        return Observable.just(new BleAction(1));
      }
      if (item.isPreStepSuccess()) {
        item.setPreStepLoading(false);
      }
    }
    if (item.isPreStepSuccess()) {
      if (!item.isSetWifi()) {
        item.setSetWifi(true);
        return chain
            .flatMap((Func1<BleAction, Observable>) (step) -> setWifiStep(item, step))
            .flatMap((Func1<Void, Observable>) (r) -> sendWifiStep(item, r))
            .onErrorReturn((Func1<Throwable, Void>) BleAddDeviceRepository::ignoreSetWifiError)
            .map((Func1<Void, BleAction>) r -> successAction(r));
      }
      if (tick >= TRACE_MIN_TICK
          && tick % TRACE_MIN_TICK == 0
          && item.isSetWifiStepSuccess()
          && item.isJoinNotFinish()
          && item.isGetTraceNotFinish()) {
        String uuid = item.getUuid();
        Long startTime = lastRetryTimes.get(uuid);
        if (startTime == null) {
          startTime = System.currentTimeMillis();
          lastRetryTimes.put(uuid, startTime);
        }
        if (System.currentTimeMillis() - startTime <= TRACE_RETRY_EXPIRY) {
          chain =
              chain
                  .flatMap((Func1<BleAction, Observable>) (step) -> traceStep(item, step))
                  .map((Func1<Trace, BleAction>) t -> traceErrorAction(t));
        } else {
          item.setGetTraceSuccess();
        }
      }
      if (tick > JOIN_CHECK_MIN_TICK
          && tick % JOIN_POLL_INTERVAL == 0
          && item.getUuid() != null
          && item.isJoinNotFinish()
          && item.isSetWifiStepSuccess()) {
        return chain
            .flatMap((Func1<BleAction, Observable>) (step) -> joinStep(item, step))
            .doOnNext((Action1<BleAction>) (stepResult) -> uploadLocationStep(item, stepResult))
            .flatMap((Func1<BleAction, Observable>) (stepResult) -> checkJoinLoop(devices, stepResult));
      }
      return chain;
    }
    return chain;
  }

  /**
   * After 120 s, marks every unfinished device as failed and emits 0; it also emits 0 once all
   * devices have finished. Otherwise it merges the chains of devices whose pre-step is done or
   * loading. Emitting 0 does not stop the interval that calls this.
   */
  private Observable pollJoinProgress(long startTime, List<BleDeviceModel> devices, Long tick) {
    if (System.currentTimeMillis() - startTime > JOIN_TIMEOUT) {
      for (int i = 0; i < devices.size(); i++) {
        BleDeviceModel item = devices.get(i);
        if (item.isJoinNotFinish()) {
          item.setJoinWifiFail();
        }
      }
      return Observable.just(new BleAction(0));
    }
    if (getInstance().isAllJoinFinished(devices)) {
      return Observable.just(new BleAction(0));
    }
    return Observable.from(devices)
        .filter((Func1<BleDeviceModel, Boolean>) item -> isPreStepDone(item))
        .flatMap((Func1<BleDeviceModel, Observable<BleAction>>) item -> buildPreStepChain(tick, devices, item));
  }

  /**
   * On a first run, joined devices are skipped; otherwise every non-null device passes.
   */
  private static Boolean isUnjoinedDevice(boolean isFirstRun, BleDeviceModel b) {
    return b != null && (!isFirstRun || !b.isJoinSuccess());
  }

  /**
   * Shown when a pre-step run fails as a whole; startOver is also cleared.
   */
  private void onJoinFinished() {
    BleDialogManager.getInstance().showAllFail();
    setStartOver(false);
  }

  /**
   * Device type, subtype and MAC are filled from the record fetched in getAllStep.
   */
  private void markGetAllSuccess(BleDeviceModel toNextDevice, Void b) {
    toNextDevice.setGetAllSuccess();
    fillDeviceInfo(toNextDevice);
  }

  private static void markSetKeyFail(BleDeviceModel toNextDevice, Throwable e) {
    toNextDevice.setSetKeyFail();
  }

  private Observable fetchKeyStep(String bleUuid, BleDeviceModel toNextDevice, Void v) {
    return fetchKey(bleUuid)
        .doOnError((Action1<Throwable>) (t) -> markSetKeyFail(toNextDevice, t));
  }

  /**
   * Resetting the Wi-Fi and join steps lets startJoinFlow treat this device as ready for a fresh
   * send.
   */
  private static void markPreStepOk(BleDeviceModel toNextDevice, Void b) {
    toNextDevice.setSetKeySuccess();
    toNextDevice.setPreStepSuccess();
    toNextDevice.resetSetWifiX();
    toNextDevice.resetJoinWifi();
    KLog.b("ble preStep 完成：" + toNextDevice.getUuid());
  }

  /**
   * Coordinates are sent as micro-degrees: a longitude of 113.5 becomes 113500000. Nothing is sent
   * without a last known location, and the result is not awaited.
   */
  private void uploadLocation(String uuid) {
    Location location =
        LocationManager.getInstance(BaseApplication.getContext()).getLastLocation();
    if (location != null) {
      DeviceRepository.getInstance()
          .setPosition(
              uuid,
              (int) (location.getLongitude() * 1e6f),
              (int) (location.getLatitude() * 1e6f))
          .compose(SchedulersCompat.jobExecutorTransformerOf())
          .subscribe(new SimpleAwesomeSubscriber<>());
    }
  }

  /**
   * Sends only the time zone. A failure marks that step as failed and is then swallowed, so the
   * Wi-Fi send still follows.
   */
  private Observable<Void> runPreStep(BleDeviceModel bleDeviceModel) {
    if (bleDeviceModel == null || TextUtils.isEmpty(bleDeviceModel.getUuid())) {
      return Observable.just(null);
    }
    return setTimeZone(true, bleDeviceModel.getUuid())
        .doOnNext((Action1<Void>) (Void c) -> markTimeZoneSuccess(bleDeviceModel, c))
        .doOnError((Action1<Throwable>) (Throwable e) -> markTimeZoneFail(bleDeviceModel, e))
        .onErrorReturn(
            (Func1<Throwable, Void>)
                (Throwable t) -> ignoreTimeZoneError(t));
  }

  private static Void ignoreDevice(OriginDevice d) {
    return null;
  }

  private static Void ignoreJoinResult(List<LScanInfo> list) {
    return null;
  }

  private static BleAction toSuccessActionVoid(Void v) {
    return new BleAction(1);
  }

  /**
   * Both Wi-Fi list handlers close the loading dialog, so the connecting view ends whether the
   * list scan succeeded or failed.
   */
  private static void markWifiStepOk(BleDeviceModel toNextDevice, Void b) {
    BleDialogManager.getInstance().dismissLoading();
    toNextDevice.getGetWifiStep().setStepSuccess();
  }

  private static Void markWifiStepFail(BleDeviceModel toNextDevice, Throwable e) {
    BleDialogManager.getInstance().dismissLoading();
    toNextDevice.getGetWifiStep().setStepFail();
    return null;
  }

  public void setScanInfos(List<LScanInfo> scanInfos) {
    this.scanInfos = scanInfos;
  }

  /**
   * The unjoined uuids are collected before shutdown, because shutdown's clearState empties the
   * group and clears filterUuids. Assigning them afterwards limits the next scan's dialogs to
   * those devices.
   */
  public void openDeviceTypeSelect(Activity from, DeviceType typeDevice) {
    startOver = false;
    Intent i = new Intent(from, MSSelectDeviceTypeActivity.class);
    i.putExtra("EXTRA_DEVICE_TYPE", typeDevice);
    i.putExtra("bleStartOver", true);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
      List<String> unjoinedUuids = getUnjoinedUuids();
      shutdown();
      filterUuids = unjoinedUuids;
    }
    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    from.startActivity(i);
  }

  /**
   * Each result not excluded by filterUuids opens a find dialog for a new model while scanning is
   * on. No timeout is applied; the scan runs until stopScan.
   */
  public void startScan() {
    if (scanListener != null) {
      scanListener.onScanStarted();
    }
    scanning = true;
    scanBle()
        .subscribe(
            new AwesomeSubscriber<BleScanResult>() {
              @Override
              public void onFailure(int code, String message) {
                KLog.b("蓝牙扫描失败:" + message);
              }

              @Override
              public void onSuccess(BleScanResult result) {
                if (result == null) {
                  return;
                }
                String uuid = result.getUuid();
                if (filterUuids != null
                    && filterUuids.size() > 0
                    && !filterUuids.contains(uuid)) {
                  return;
                }
                if (isScanning()) {
                  BleDeviceModel bleDeviceModel = new BleDeviceModel(uuid);
                  showDialogFor(bleDeviceModel);
                } else {
                  BleAddDeviceRepository.getInstance().stopScan();
                }
              }
            });
  }

  public void release() {
    onReleased();
  }

  /**
   * Stops scanning, cancels the pre-step run and disconnects all BLE devices, in that order.
   */
  public void stopBleWork() {
    BleRepository.getInstance().stopScan();
    unsubscribePreStep();
    BleRepository.getInstance().disconnectAll();
  }

  public void clearScanListener() {
    scanListener = null;
  }

  public void stopScan() {
    scanning = false;
    BleRepository.getInstance().stopScan();
    if (scanListener != null) {
      scanListener.onScanStopped();
    }
  }

  /**
   * Resets preStepRunning so that one prepareJoin can run, then runs a non-first pre-step. Any
   * failure of the run as a whole, such as error 19 or 20, shows the all-fail view.
   */
  public void startJoin() {
    preStepRunning = false;
    if (bleTypeDevice == null
        || bleTypeDevice.getBleDeviceList() == null
        || bleTypeDevice.getBleDeviceList().size() <= 0) return;
    connectSubscription =
        startPreStep(false)
            .compose(SchedulersCompat.jobExecutorTransformerOf())
            .subscribe(
                new AwesomeSubscriber<BleAction>() {
                  @Override
                  public void onSuccess(BleAction bleAction) {}

                  @Override
                  public void onFailure(int code, String message) {
                    onJoinFinished();
                  }
                });
  }

  /**
   * Prepares each unjoined device: the Wi-Fi send is re-armed, a failed pre-step is marked as
   * failed, and an unfinished one is set to loading so that polling waits for it. It then polls
   * once a second. With no devices, it emits a single 0.
   */
  public Observable<BleAction> startJoinFlow() {
    lastRetryTimes.clear();
    if (!hasBleDevices()) {
      return Observable.just(new BleAction(0));
    }
    final List<BleDeviceModel> devices = bleTypeDevice.getBleDeviceList();
    for (BleDeviceModel i : devices) {
      if (i.isJoinSuccess()) {
        continue;
      }
      i.setSetWifi(false);
      if (i.isPreStepFail()) {
        i.setSetWifiXFail();
        i.setJoinWifiFail();
      } else {
        if (i.isPreStepNotFinish()) {
          i.setPreStepLoading(true);
        }
        i.resetWhenSetWifi();
      }
    }
    final long startTime = System.currentTimeMillis();
    return Observable.interval(POLL_INTERVAL, TimeUnit.MILLISECONDS)
        .flatMap((Func1<Long, Observable<BleAction>>) tick -> pollJoinProgress(startTime, devices, tick));
  }

  /**
   * Cancels the reconnect run, resets the BLE layer and dialogs, clears this repository's state
   * and resets BleInitManager.
   */
  public void shutdown() {
    if (joinSubscription != null && !joinSubscription.isUnsubscribed())
      joinSubscription.unsubscribe();
    BleRepository.getInstance().reset();
    BleDialogManager.getInstance().release();
    clearState();
    BleInitManager.getInstance().resetState();
  }

  public List<BleTypeDeviceModel> getTypeDevices() {
    return typeDevices;
  }

  public BleTypeDeviceModel getBleTypeDevice() {
    return bleTypeDevice;
  }

  /**
   * The 30 s retry window starts when this method is called, not when the stream is subscribed.
   * Each attempt stores the fetched record on the model and is limited to 15 s.
   */
  public Observable<Void> fetchOriginDevice(BleDeviceModel toNextDevice) {
    long start = System.currentTimeMillis();
    String bleUuid = toNextDevice.getUuid();
    return Ble.getInstance()
        .fetchOriginDevice(bleUuid)
        .doOnNext((Action1<OriginDevice>) toNextDevice::setOriginDevice)
        .subscribeOn(SchedulersCompat.jobExecutorScheduler())
        .timeout(STEP_TIMEOUT, TimeUnit.MILLISECONDS)
        .retryWhen((Func1<Observable<? extends Throwable>, Observable<?>>) s -> retryOnError(start, s))
        .map(BleAddDeviceRepository::ignoreDevice);
  }

  /**
   * Fails with code 18 when the device record is missing. The phone's current SSID is the target,
   * unless it is empty or Android's "<unknown ssid>" placeholder, in which case a name built from
   * the device record is used. The whole Wi-Fi list scan is limited to 30 s, and its result is
   * stored as scanInfos.
   */
  public Observable<Void> prepareJoin(BleDeviceModel toNextDevice) {
    if (toNextDevice == null || toNextDevice.getOriginDevice() == null) {
      return Observable.error(
          new BleThrowable(18));
    }
    OriginDevice originDevice = toNextDevice.getOriginDevice();
    WifiInfo wifiInfo =
        RxWifi.getWifiInfo(BaseApplication.getContext());
    String currentSsid = wifiInfo.getSSID();
    String currentBssid = wifiInfo.getBSSID();
    String targetSsid =
        TextUtils.isEmpty(currentSsid) || "<unknown ssid>".equals(currentSsid)
            ? AddDeviceUtils.buildDeviceName(originDevice)
            : currentSsid;
    String bleUuid = toNextDevice.getUuid();
    return scanWifiList(true, bleUuid, targetSsid, currentBssid)
        .timeout(30000L, TimeUnit.MILLISECONDS)
        .doOnNext((Action1<List<LScanInfo>>) result -> applyScanInfos(result))
        .map(BleAddDeviceRepository::ignoreJoinResult);
  }

  /**
   * A missing or unset appearance id, or one that ResUtils cannot resolve, falls back to the
   * unknown-device drawable.
   */
  public int getAppearanceResId(BleTypeDeviceModel item) {
    return item == null
            || TextUtils.isEmpty(item.getAppearanceId())
            || item.isAppearanceIdNull()
            || item.isAppearanceIdNull()
        ? R.drawable.ic_android_device_unknown_main
        : ResUtils.getDrawableId(
            BaseApplication.getContext(),
            item.getAppearanceId(),
            R.drawable.ic_android_device_unknown_main);
  }

  /**
   * A failed or timed-out ability read becomes a null map, which skips encryption and still
   * succeeds.
   */
  public Observable<Void> fetchAbilities(BleDeviceModel toNextDevice) {
    String bleUuid = toNextDevice.getUuid();
    return Ble.getInstance()
        .fetchDeviceList(bleUuid)
        .subscribeOn(SchedulersCompat.jobExecutorScheduler())
        .timeout(STEP_TIMEOUT, TimeUnit.MILLISECONDS)
        .onErrorReturn(
            (Func1<Throwable, Map<String, JSONObject>>) (c) -> emptyAbilities(c))
        .flatMap(
            (Func1<Map, Observable<Boolean>>)
                (map) -> onAbilitiesLoaded(toNextDevice, bleUuid, map))
        .map(BleAddDeviceRepository::toAbilitiesResult);
  }

  public List<LScanInfo> getScanInfos() {
    return scanInfos == null ? new ArrayList<>() : this.scanInfos;
  }

  public boolean isBleReady(Context context) {
    return BleRepository.getInstance().initAdapter(context);
  }

  public boolean isBleConnectable(BluetoothDevice device) {
    return BleRepository.getInstance().isDeviceConnected(device);
  }

  public boolean hasBleDevices() {
    return bleTypeDevice != null
        && bleTypeDevice.getBleDeviceList() != null
        && bleTypeDevice.getBleDeviceList().size() > 0;
  }

  public boolean isStartOver() {
    return startOver;
  }

  public boolean isScanning() {
    return scanning;
  }

  public boolean isBleBusy() {
    return BleRepository.getInstance().isBusy();
  }

  public boolean isDialogShowing() {
    return BleDialogManager.getInstance().isShowing();
  }

  /**
   * Cancels the pre-step run before dropping the group, so that no running chain keeps updating
   * models that were cleared; the inherited scanInfo is also reset.
   */
  public void clearState() {
    unsubscribePreStep();
    typeDevices.clear();
    bleTypeDevice = null;
    scanInfos = null;
    filterUuids = null;
    startOver = false;
    scanning = false;
    scannedDevices.clear();
    scanInfo = null;
    bleDevices = null;
    connecting = false;
    release();
  }

  /**
   * Only devices that failed to join become scan targets, and they are reset. The scan cache is
   * cleared and BLE work stops. Once any target is seen, or at the scan timeout if at least one
   * was seen, a first-run pre-step starts. If no device failed, the empty target map makes the
   * stream fail. The caller subscribes.
   */
  public Observable<BleAction> clearScanStateAndRetry() {
    Map targets = new HashMap();
    if (hasBleDevices()) {
      for (BleDeviceModel item : bleTypeDevice.getBleDeviceList()) {
        if (item.isJoinFail()) {
          targets.put(item.getUuid(), Boolean.FALSE);
          item.resetAllStatus();
        }
      }
    }
    clearScanState();
    return scanAndMatch(targets, true)
        .flatMap((Func1<Void, Observable<BleAction>>) (Void v) -> runInitialConnect(v));
  }

  /**
   * Every device in bleDevices becomes a target. The scan succeeds early only when all are seen;
   * otherwise, at the timeout, it goes on with those that were scanned. The run is kept in
   * joinSubscription so that shutdown can cancel it, and failure shows the all-fail view.
   */
  public void startReconnect() {
    BleDialogManager.getInstance().showScanningView(true);
    clearScanState();
    Map targets = new HashMap();
    if (bleDevices != null && bleDevices.size() > 0) {
      for (BleDeviceModel device : bleDevices) {
        targets.put(device.getUuid(), Boolean.FALSE);
      }
    }
    joinSubscription =
        scanAndMatch(targets, false)
            .flatMap((Func1<Void, Observable<BleAction>>) (Void v) -> runReconnect(v))
            .compose(SchedulersCompat.jobExecutorTransformerOf())
            .subscribe(
                new AwesomeSubscriber<BleAction>() {
                  @Override
                  public void onSuccess(BleAction bleAction) {}

                  @Override
                  public void onFailure(int code, String message) {
                    onJoinFinished();
                  }
                });
  }

  public void setBleTypeDevice(BleTypeDeviceModel bleTypeDevice) {
    this.bleTypeDevice = bleTypeDevice;
  }

  public void setStartOver(boolean startOver) {
    this.startOver = startOver;
  }

  public boolean isBluetoothEnabled() {
    return BleRepository.getInstance().isBluetoothEnabled();
  }

  /** Set while the chosen devices are being connected; the BLE checks stay off meanwhile. */
  public void setConnecting(boolean connecting) {
    this.connecting = connecting;
  }

  public boolean isConfiguring() {
    return connecting;
  }

  /**
   * Nothing to start: each connect step ends by its own time-out (the GATT link after three 10 s
   * waits, getAll and the key within 30 s, STEP_TIMEOUT on the abilities and suite, 30 s on the
   * home Wi-Fi list), and every end leaves the connecting view: all devices failed through
   * onJoinFinished to the failure view, the Wi-Fi list step through dismissLoading to the join
   * screen.
   */
  public void startConnectTimer() {
  }

  /**
   * Key binding is the inherited bindAccount, called with true.
   */
  public Observable<Void> fetchKey(String bleUuid) {
    return bindAccount(true, bleUuid);
  }

  public void setScanListener(OnScanBleListener scanListener) {
    this.scanListener = scanListener;
  }

  public void showDialogFor(BleDeviceModel bleDeviceModel) {
    BleDialogManager.getInstance().showFindView(bleDeviceModel);
  }

  public void setBleDevices(List<BleDeviceModel> bleDevices) {
    this.bleDevices = bleDevices;
  }

  /** Release hook; does nothing here. */
  public void onReleased() {}

  /**
   * Notified by startScan before scanning begins and by stopScan after it ends.
   */
  interface OnScanBleListener {
    void onScanStarted();

    void onScanStopped();
  }
}
