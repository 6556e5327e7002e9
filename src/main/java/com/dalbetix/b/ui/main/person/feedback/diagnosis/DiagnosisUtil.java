/*
 * Runs a network diagnosis and fills one NetworkDiagnosisModel report with phone and app details,
 * network and Wi-Fi data, the public IP, LAN pings of known devices, DNS, ping and traceroute
 * results for the MQTT and HTTP servers, and a LAN host scan. start() first reads the Wi-Fi state
 * and sizes the progress steps, then launches each check; several complete later on background
 * schedulers or listener callbacks and write into the shared report. Each completed check calls
 * advanceProgress, which reports a running percentage and fires onFinish once the expected number
 * of checks has completed. Read getReport after onFinish.
 */
package com.dalbetix.b.ui.main.person.feedback.diagnosis;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.b.ui.main.person.feedback.FeedbackSourceRepository;
import com.dalbetix.data.device.MSDeviceCommonRepository;
import com.dalbetix.data.user.AccountRepository;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.feedback.NetworkDiagnosisModel;
import com.dalbetix.model.protocol.system.Firmware;
import com.dalbetix.utils.StringUtil;
import com.mivira.framework.base.BaseApplication;
import com.mivira.framework.base.rx.SchedulersCompat;
import com.mivira.framework.base.rx.SimpleSubscriber;
import com.mivira.framework.utils.NetworkUtils;
import com.socks.library.KLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import rx.Observable;

public class DiagnosisUtil {
    /**
     * Tags passed to onServerPinged to choose whether a ping summary goes to report.setMqtt or
     * report.setServer.
     */
    private final int mqttType = 1, serverType = 2;
    private final Context context;
    private String serverHost, mqttHost;
    private final boolean networkAvailable;
    /**
     * Starts at 10; computeProgressStep lowers it by one when Wi-Fi is off and by one when there
     * are no devices, and onFinish fires after totalSteps - 1 advances.
     */
    private int totalSteps = 10;
    private int progress = 0, stepSize = 0;
    private int completedSteps = 0;
    private boolean wifiConnected = false;
    private final ConnectivityManager connectivityManager;
    private final NetworkDiagnosisModel report = new NetworkDiagnosisModel();
    /**
     * Set by advanceProgress on the call that reaches the expected count.
     */
    private boolean finished = false;
    private OnProgressChangeListener progressListener;

    /**
     * Reads the hosts from AccountRepository once; the network availability flag is captured here
     * and not refreshed later.
     */
    public DiagnosisUtil() {
        context = BaseApplication.getContext();
        serverHost = String.valueOf(AccountRepository.getInstance().getMqttPort());
        mqttHost = AccountRepository.getInstance().getMqttHost();
        networkAvailable = NetworkUtils.isNetworkAvailable();
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        String serverHostOverride = AccountRepository.getInstance().getRemoteDomain();
        // A non-empty remote domain replaces serverHost.
        if (!TextUtils.isEmpty(serverHostOverride)) {
            serverHost = serverHostOverride;
        }
        String mqttHostOverride = AccountRepository.getInstance().getMqttHost();

        if (!TextUtils.isEmpty(mqttHostOverride)) {
            mqttHost = mqttHostOverride;
        }
        serverHost = stripScheme(serverHost);
        mqttHost = stripScheme(mqttHost);
    }

    private void fillSystemInfo() {
        String appDeviceType = Build.MANUFACTURER + " " + Build.MODEL;
        report.setAppDeviceType(appDeviceType);

        String appSystemVersion = "Android " + Build.VERSION.RELEASE;
        report.setSystemVersion(appSystemVersion);

        // Stored as the string "true" or "false".
        report.setVpn(hasVpn().toString());

        advanceProgress();
    }

    /**
     * The Wi-Fi block depends on checkWifiConnected having run first; the public IP lookup then
     * advances progress exactly once, on success or on failure.
     */
    private void fillNetworkInfo() {

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            report.setNetworkType(networkInfo.getTypeName());
        } else {
            report.setNetworkType("No Network");
        }

        if (wifiConnected) {
            WifiManager mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo manager = mWifiManager.getConnectionInfo();
            DhcpInfo dhcpInfo = mWifiManager.getDhcpInfo();

            String ssid = manager.getSSID();
            // The placeholder SSID is blanked, and quotation marks around the name are removed.
            if ("<unknown ssid>".equalsIgnoreCase(ssid)) {
                ssid = "";
            }
            if (ssid.contains("\"")) {
                ssid = ssid.replaceAll("\"", "");
            }

            report.setSSID(ssid);
            String localIpStr = IpScanner.getLocalIp(context);
            report.setIp(localIpStr);

            // DhcpInfo holds addresses as ints; intToIp turns them into dotted form.
            String gateway = IpScanner.intToIp(dhcpInfo.gateway);
            report.setGateWay(gateway);

            String dns1 = IpScanner.intToIp(dhcpInfo.dns1);
            report.setDns(dns1);

        }
        fetchOutIpAsync().subscribe(new AwesomeSubscriber<String>() {
            @Override
            public void onFailure(int errorCode, String e) {
                KLog.b("Diagnosis e:：" + e);
                // The error text is stored as the outer IP, so the report still shows why the
                // lookup failed.
                report.setOutIp(e);
                advanceProgress();
            }

            @Override
            public void onSuccess(String o) {
                KLog.b("Diagnosis out ip=" + o);
                report.setOutIp(o);
                advanceProgress();
            }
        });
    }

    /**
     * On API 23 and up, only the active network is checked for a VPN transport; on API 21 and 22,
     * every network is scanned; older versions fall back to the system HTTP proxy properties.
     */
    private Boolean hasVpn() {
        boolean hasVpn = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network network = connectivityManager.getActiveNetwork();
            NetworkCapabilities caps = connectivityManager.getNetworkCapabilities(network);

            if (caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                hasVpn = true;
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Network[] networks = connectivityManager.getAllNetworks();
            for (Network n : networks) {
                NetworkCapabilities caps = connectivityManager.getNetworkCapabilities(n);
                if (caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                    hasVpn = true;
                    break;
                }
            }

        } else {
            hasVpn = hasSystemProxy();
        }
        return hasVpn;
    }

    /**
     * True only when http.proxyHost is non-empty and http.proxyPort is set; a missing port is read
     * as -1 and yields false.
     */
    private boolean hasSystemProxy() {
        String proxyHost = System.getProperty("http.proxyHost");
        String proxyPort = System.getProperty("http.proxyPort");
        int port = Integer.parseInt(proxyPort != null ? proxyPort : "-1");
        return !TextUtils.isEmpty(proxyHost) && port != -1;
    }

    /**
     * Writes either the resolved address or a failure message into the DTO. On failure it returns
     * an empty string, which makes the server checks fall back to the host name. The count
     * argument is not used.
     */
    private static String resolveDns(String nameStr, NetworkDiagnosisModel.ServerDTO serverDTO, Integer count) {
        String ip = "";
        try {
            ip = InetAddress.getByName(nameStr).getHostAddress();

            KLog.b("Diagnosis dns:" + nameStr + " ip=" + ip);
            serverDTO.setDns(ip);
        } catch (UnknownHostException e) {
            e.printStackTrace();
            serverDTO.setDns("dns " + nameStr + " fail " + e.getMessage());
        }
        return ip;
    }

    private String fetchOutIp(Integer integer) {
        return fetchPublicIp();
    }

    /**
     * A device qualifies for LAN pinging only when its firmware reports a non-empty inner IP and
     * at least one of its three LAN flags is set. The device is looked up again by uuid in
     * MSDeviceCommonRepository.
     */
    private static Boolean isDeviceReachable(NetworkDiagnosisModel.DeviceRelevantDTO r) {
        String uuid = r.getUuid();
        OriginDevice device = MSDeviceCommonRepository.getInstance().getDevice(uuid);

        String lanIpAddr = device != null && device.system != null && null != device.system.firmware ? device.system.firmware.innerIp : "";
        return !StringUtil.isEmptyOrNull(lanIpAddr) && (device != null && (device.isLocalDevFindTag() || device.isReqOnlineSucForLan() || device.isMacEquForLan()));
    }

    /**
     * Pings the device IP three times with a 1 second timeout each, then stores the three raw
     * outputs on the map entry with the same uuid; the null return only feeds the map step.
     */
    private String pingDevice(Map deviceMapIn, NetworkDiagnosisModel.DeviceRelevantDTO relevantDTO) {
        List<String> ips = new ArrayList<>();
        String deviceIp = relevantDTO.getIp();

        int t = 3;
        while (t-- > 0) {
            String result = pingOnce(deviceIp, 1);
            KLog.b("Diagnosis ping device =" + result);
            ips.add(result);
        }

        NetworkDiagnosisModel.DeviceRelevantDTO r = (NetworkDiagnosisModel.DeviceRelevantDTO) deviceMapIn.get(relevantDTO.getUuid());
        if (r != null) {
            r.setPing(ips);
        }

        return null;
    }

    /**
     * Runs when the device ping stream unsubscribes, so the report receives every collected
     * device, pinged or not, and one progress step is counted.
     */
    private void onDevicesPinged(Map deviceMap) {
        Collection devices = deviceMap.values();
        ArrayList<NetworkDiagnosisModel.DeviceRelevantDTO> relevantDTOArrayList = new ArrayList<>(devices);
        report.setDeviceRelevant(relevantDTOArrayList);
        advanceProgress();
    }

    /**
     * Each retry pings once with a 5 second timeout; the count argument is ignored.
     */
    private String pingHostForTrace(String hostName, Integer count) {
        return pingOnce(hostName, 5);
    }

    /**
     * Empty output or 100% packet loss means ICMP gave nothing usable. In that case a TCP connect
     * to port 443 is timed and recorded instead.
     */
    private void handlePingResult(String url, List pingList, String it) {
        if (TextUtils.isEmpty(it) || it.contains("100% packet loss")) {
            KLog.b(url + " Diagnosis ping fail use TCP " + it);
            String tcpResult = tcpPingFallback(url);
            KLog.b("Diagnosis " + tcpResult);
            pingList.add(tcpResult);
        } else {
            pingList.add(it);
        }
    }

    /**
     * Called once the three ping attempts end; the same DTO later also receives the traceroute
     * list.
     */
    private void onServerPinged(NetworkDiagnosisModel.ServerDTO serverDTO, List pingList, int type) {
        serverDTO.setPing(pingList);
        if (type == mqttType) {
            report.setMqtt(serverDTO);
        } else if (type == serverType) {
            report.setServer(serverDTO);
        }
        advanceProgress();
    }

    private void onInnerIpsScanned(List list) {
        KLog.b("Diagnosis 内网ip扫描完成");
        report.setInnerIPArray(list);
        advanceProgress();
    }

    /**
     * Runs the system ping command for a single packet and joins the stdout lines without
     * separators; a timeout of zero or less is raised to 1 second. On an IO or interrupt error,
     * the exception message becomes the result, and a started process is destroyed either way.
     */
    private String pingOnce(String ip, int timeS) {
        String res = "";
        if (timeS <= 0) {
            timeS = 1;
        }
        String comm = "ping -c 1 -W " + timeS + " " + ip;
        Runtime r = Runtime.getRuntime();
        Process p = null;
        try {
            p = r.exec(comm);
            String str = "";
            StringBuilder sb = new StringBuilder();
            InputStream input = p.getInputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(input));
            while ((str = in.readLine()) != null) {
                sb.append(str);
            }
            res = sb.toString();
            p.waitFor();
            KLog.b(ip + "Diagnosis ping=" + res);
        } catch (IOException | InterruptedException e) {
            KLog.b("Diagnosis ping e=" + e);
            e.printStackTrace();
            res = e.getMessage();
        } finally {
            if (p != null) {
                p.destroy();
            }
            r.gc();
        }

        return res;
    }

    /**
     * No scheduler is applied, so filtering and pinging run on the calling thread. doOnUnsubscribe
     * makes onDevicesPinged run after the last device is handled. With a null or empty map nothing
     * runs and no step is counted.
     */
    private void pingDevices(Map<String, NetworkDiagnosisModel.DeviceRelevantDTO> deviceMapIn) {
        if (deviceMapIn != null && deviceMapIn.size() > 0) {
            Observable.from(deviceMapIn.values())
                    .filter(r -> isDeviceReachable(r))
                    .map(r -> pingDevice(deviceMapIn, r))
                    .doOnUnsubscribe(() -> onDevicesPinged(deviceMapIn))
                    .subscribe(new SimpleSubscriber());
        }
    }

    /**
     * just(1).repeat(3) emits three times, so the host is pinged three times in sequence on the
     * job executor, and each output goes through handlePingResult into pingList.
     */
    private Observable<String> pingWithRetries(String url, List pingList) {
        return Observable.just(1).repeat(3)
                .map(i -> pingHostForTrace(url, i))
                .doOnNext(it -> handlePingResult(url, pingList, it))
                .compose(SchedulersCompat.jobExecutorTransformerOf());
    }

    /**
     * The summary is written when the ping stream unsubscribes, after success or failure; a stream
     * error is first added to the list as text.
     */
    private void pingServer(String url, NetworkDiagnosisModel.ServerDTO serverDTO, int type) {
        List<String> pingList = new ArrayList<>();
        pingWithRetries(url, pingList).doOnUnsubscribe(() -> onServerPinged(serverDTO, pingList, type)).subscribe(new AwesomeSubscriber<String>() {
            @Override
            public void onSuccess(String o) {

            }

            @Override
            public void onFailure(int errorCode, String e) {
                pingList.add(e);
            }
        });
    }

    /**
     * Removes every occurrence of each prefix, not just a leading one.
     */
    private String stripScheme(String str) {
        if (str.contains("http://")) {
            str = str.replaceAll("http://", "");
        }
        if (str.contains("https://")) {
            str = str.replaceAll("https://", "");
        }
        return str;
    }

    /**
     * Example: with Wi-Fi off and devices present, totalSteps becomes 9 and stepSize is 100 / 9 =
     * 11 by integer division; with Wi-Fi on and devices present it stays 10 with stepSize 10. Must
     * run after checkWifiConnected.
     */
    private void computeProgressStep() {
        progress = 0;
        completedSteps = 0;
        if (!wifiConnected) {
            totalSteps--;
        }
        List<OriginDevice> originDevices = FeedbackSourceRepository.getInstance().getDevices();
        if (null == originDevices || originDevices.size() <= 0) {
            totalSteps--;
        }
        stepSize = 100 / totalSteps;
    }

    private void scanInnerIps() {
        IpScanner scanner = new IpScanner();
        scanner.setScanListener(devices -> onInnerIpsScanned(devices));
        scanner.scan(context);
    }

    /**
     * With Wi-Fi and devices, start produces nine advances (system, app, devices, outer IP, two
     * per server and the LAN scan), so onFinish fires at totalSteps - 1 = 9 with progress 90. Each
     * missing Wi-Fi or device condition removes one advance and one step, which keeps the match.
     * finished is cleared on every call and set only on the call that reaches the count.
     */
    private void advanceProgress() {
        completedSteps++;
        progress += stepSize;
        finished = false;
        if (progressListener != null) {
            progressListener.onProgress(progress);
        }
        if (completedSteps == (totalSteps - 1)) {
            finished = true;
            if (progressListener != null) {
                progressListener.onFinish();
            }
        }
    }

    /**
     * Success and failure both store the hops collected so far on the DTO, write it as the server
     * entry and count one progress step; a failure message is appended as a last hop.
     */
    private void traceRouteHttp(String ip, NetworkDiagnosisModel.ServerDTO serverDTO) {
        List<String> traceList = new ArrayList<>();
        TraceRouteUtil traceRouteUtil = new TraceRouteUtil();
        traceRouteUtil.setListener(new TraceRouteUtil.TraceRouteListener() {
            @Override
            public void onHopResult(TraceRouteModel hop) {
                KLog.b("Diagnosis HTTP:" + hop.toString());
                traceList.add(hop.toString());
            }

            @Override
            public void onComplete() {
                KLog.b("Diagnosis HTTP:FINISH");
                serverDTO.setTraceRouter(traceList);
                report.setServer(serverDTO);
                advanceProgress();
            }

            @Override
            public void onFailure(String error) {
                KLog.b("Diagnosis HTTP:FAIL=" + error);
                traceList.add(error);
                serverDTO.setTraceRouter(traceList);
                report.setServer(serverDTO);
                advanceProgress();
            }
        });
        traceRouteUtil.startTraceRoute(ip);
    }

    /**
     * Same flow as traceRouteHttp, but the result is written as the MQTT entry.
     */
    private void traceRouteMqtt(String ip, NetworkDiagnosisModel.ServerDTO serverDTO) {
        List<String> traceList = new ArrayList<>();
        TraceRouteUtil traceRouteUtil = new TraceRouteUtil();
        traceRouteUtil.setListener(new TraceRouteUtil.TraceRouteListener() {
            @Override
            public void onHopResult(TraceRouteModel hop) {
                KLog.b("Diagnosis MQTT:" + hop.toString());
                traceList.add(hop.toString());
            }

            @Override
            public void onComplete() {
                KLog.b("Diagnosis MQTT:FINISH");
                serverDTO.setTraceRouter(traceList);
                report.setMqtt(serverDTO);
                advanceProgress();
            }

            @Override
            public void onFailure(String error) {
                KLog.b("Diagnosis MQTT:FAIL=" + error);
                traceList.add(error);
                serverDTO.setTraceRouter(traceList);
                report.setMqtt(serverDTO);
                advanceProgress();
            }
        });
        traceRouteUtil.startTraceRoute(ip);
    }

    /**
     * Resolution runs on the job executor; an empty result falls back to the host name, so ping
     * and traceroute still run. If the observable errors, onFailure does nothing, and neither of
     * this check's two progress steps is counted.
     */
    private void checkServerHttp() {
        NetworkDiagnosisModel.ServerDTO serverDTO = new NetworkDiagnosisModel.ServerDTO();
        resolveDnsAsync(serverHost, serverDTO).subscribe(new AwesomeSubscriber<String>() {
            @Override
            public void onSuccess(String ip) {
                if (TextUtils.isEmpty(ip)) {
                    ip = serverHost;
                }
                pingServer(ip, serverDTO, serverType);
                traceRouteHttp(ip, serverDTO);
            }

            @Override
            public void onFailure(int errorCode, String e) {

            }
        });
    }

    /**
     * Mirrors checkServerHttp for the MQTT host and tags the ping summary with mqttType.
     */
    private void checkServerMqtt() {
        NetworkDiagnosisModel.ServerDTO serverDTO = new NetworkDiagnosisModel.ServerDTO();
        resolveDnsAsync(mqttHost, serverDTO).subscribe(new AwesomeSubscriber<String>() {
            @Override
            public void onSuccess(String ip) {
                if (TextUtils.isEmpty(ip)) {
                    ip = mqttHost;
                }
                pingServer(ip, serverDTO, mqttType);
                traceRouteMqtt(ip, serverDTO);
            }

            @Override
            public void onFailure(int errorCode, String e) {

            }
        });
    }

    /**
     * Measures the wall-clock time of a TCP connect to port 443 with a 5 second timeout. Any
     * failure, including an unresolvable host, yields the timeout text, and an opened socket is
     * closed in every case.
     */
    private String tcpPingFallback(String ip) {
        String result = "";
        long timer = System.currentTimeMillis();
        Socket connection = null;
        int port = 443;
        int timeoutSeconds = 5;
        try {
            InetAddress mipMailAddress = InetAddress.getByName(ip);
            InetSocketAddress socketAddress = new InetSocketAddress(mipMailAddress, port);
            connection = new Socket();
            connection.connect(socketAddress, timeoutSeconds * 1000);
            timer = System.currentTimeMillis() - timer;
            result = "ping fail use TCP connect to " + ip + ":" + port + " , " + timer + " ms";
        } catch (Exception e) {
            e.printStackTrace();
            result = "ping fail use TCP connect to " + ip + ":" + port + " , timeout";
        } finally {
            if (connection != null) {
                try {
                    connection.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Leaves wifiConnected false when no Wi-Fi NetworkInfo is returned.
     */
    private void checkWifiConnected() {
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiInfo != null) {
            wifiConnected = wifiInfo.isConnected();
        }
    }

    private Observable<String> resolveDnsAsync(String host, NetworkDiagnosisModel.ServerDTO serverDTO) {
        return Observable.just(1).map(i -> resolveDns(host, serverDTO, i)).compose(SchedulersCompat.jobExecutorTransformerOf());
    }

    private void fillAppInfo() {
        // App name and version are fixed literals; the account email is added only for a logged-in
        // user.
        report.setAppName("BBFBRCGoogleplay");
        report.setAppVersion("1.2.3");
        if (AccountRepository.getInstance().isLoggedIn()) {
            report.setUserAccount(AccountRepository.getInstance().getEmail());
        }
        advanceProgress();
    }

    /**
     * The inner IP is copied only when the device has system firmware data; otherwise it stays
     * unset.
     */
    private NetworkDiagnosisModel.DeviceRelevantDTO toRelevantDto(OriginDevice d) {
        NetworkDiagnosisModel.DeviceRelevantDTO relevantDTO = new NetworkDiagnosisModel.DeviceRelevantDTO();
        relevantDTO.setDeviceType(d.getDeviceType());
        relevantDTO.setFirmware(d.getFirmwareVersion());
        relevantDTO.setUuid(d.getUuid());
        if (d.system != null && d.system.firmware != null) {
            relevantDTO.setIp(d.system.firmware.innerIp);
        }
        return relevantDTO;
    }

    /**
     * Devices are keyed by uuid; null entries are skipped, and for duplicates the first one is
     * kept. Without Wi-Fi the list goes straight into the report with one progress step; with
     * Wi-Fi that step is counted in onDevicesPinged instead. A null or empty list adds nothing and
     * counts no step.
     */
    private void collectDevices() {
        List<OriginDevice> devices = FeedbackSourceRepository.getInstance().getDevices();
        Map<String, NetworkDiagnosisModel.DeviceRelevantDTO> deviceMapIn = new HashMap<>();

        if (null != devices && devices.size() > 0) {
            for (OriginDevice d : devices) {
                if (null != d) {
                    NetworkDiagnosisModel.DeviceRelevantDTO relevantDTO = toRelevantDto(d);
                    if (!deviceMapIn.containsKey(d.getUuid())) {
                        deviceMapIn.put(d.getUuid(), relevantDTO);
                    }
                }
            }
            if (!wifiConnected) {
                //没有连接wifi返回相关数据
                ArrayList<NetworkDiagnosisModel.DeviceRelevantDTO> relevantDTOArrayList = new ArrayList<NetworkDiagnosisModel.DeviceRelevantDTO>(deviceMapIn.values());
                report.setDeviceRelevant(relevantDTOArrayList);
                advanceProgress();
            }
            if (wifiConnected && devices.size() > 0) {
                pingDevices(deviceMapIn);
            }
        }
    }

    private String fetchPublicIp() {
        HttpURLConnection connection = null;
        InputStream input = null;
        BufferedReader reader = null;
        String result = "";
        try {
            URL url = new URL("https://ipinfo.io/json");
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(20 * 1000);
            int status = connection.getResponseCode();
            if (status == 200) {
                input = connection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(input, "UTF-8"));
                StringBuilder builder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line).append("\n");
                }
                input.close();
                reader.close();
                String jsonStr = builder.toString();
                int start = jsonStr.indexOf("{");
                int end = jsonStr.indexOf("}");
                String realData = jsonStr.substring(start, end + 1);
                JSONObject item = new JSONObject(realData);
                result = item.optString("ip", "");
            }
        } catch (Throwable e) {
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Wraps fetchOutIp so the blocking HTTP call runs on the job executor.
     */
    private Observable<String> fetchOutIpAsync() {
        return Observable.just(1).map(i -> fetchOutIp(i)).compose(SchedulersCompat.jobExecutorTransformerOf());
    }

    /**
     * True from the advance that reached the expected count until any later advance.
     */
    public boolean isFinished() {
        return finished;
    }

    public boolean isNetworkAvailable() {
        return networkAvailable;
    }

    public void setProgressListener(OnProgressChangeListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * Wi-Fi state and step sizing come first, because later checks read wifiConnected and
     * stepSize. Set the progress listener before calling, since the synchronous checks advance
     * progress at once.
     */
    public void start() {
        checkWifiConnected();
        computeProgressStep();

        fillSystemInfo();
        fillAppInfo();
        collectDevices();
        fillNetworkInfo();
        checkServerMqtt();
        checkServerHttp();
        if (wifiConnected) {
            scanInnerIps();
        }
    }

    public NetworkDiagnosisModel getReport() {
        return report;
    }

    /**
     * onProgress receives the running percentage after each step; onFinish is called right after
     * onProgress on the step that completes the expected count.
     */
    public interface OnProgressChangeListener {
        void onProgress(int value);

        void onFinish();
    }
}
