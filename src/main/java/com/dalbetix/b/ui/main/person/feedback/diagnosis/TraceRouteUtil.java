/*
 * Runs a trace route by launching the system ping once per TTL, parsing each output for the
 * answering address and passing each hop to a TraceRouteListener. startTraceRoute resets hasError
 * and runs runPing inside an Observable chain; reportResult, hooked to doOnUnsubscribe, reads the
 * hasError and errorMessage that runPing set and calls onFailure or onComplete. setListener must
 * be called first, because listener is used without a null check.
 */
package com.dalbetix.b.ui.main.person.feedback.diagnosis;

import com.dalbetix.b.SimpleAwesomeSubscriber;
import com.mivira.framework.base.rx.SchedulersCompat;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;

public class TraceRouteUtil {
    /**
     * Shared by runPing and reportResult; startTraceRoute resets only this flag, so errorMessage
     * keeps its last value until another failure overwrites it.
     */
    private boolean hasError = false;
    private String errorMessage = "";
    public interface TraceRouteListener {
        void onHopResult(TraceRouteModel traceRouteModel);
        void onComplete();
        void onFailure(String msg);
    }

    private TraceRouteListener listener;

    private void runPing(TraceRouteModel model) {
        Process process = null;
        BufferedReader reader = null;
        String line = "";
        StringBuilder stringBuilder = new StringBuilder();
        int networkFailCount = 0;
        try {
            // r1 takes the IPv4 address after a capitalised "From", the hop that answered an
            // expired TTL; r2 takes whatever lies between "from " and ": icmp_seq=1 ttl=", the
            // echo reply from the target.
            Pattern r1 = Pattern.compile("(?<=From )(?:[0-9]{1,3}\\.){3}[0-9]{1,3}");
            Pattern r2 = Pattern.compile("(?<=from ).*(?=: icmp_seq=1 ttl=)");
            long startTime;
            boolean shouldStop = false;
            // The model's TTL starts at 1 and rises by one after each intermediate or unanswered
            // hop, so at most 29 pings run.
            while (!shouldStop && model.getTtl() < 30) {
                // Sends one echo with a one-second deadline, using the current TTL as the packet's
                // time-to-live.
                String[] cmd = {
                        "ping", "-c", "1", "-w", "1", "-t",
                        String.format(Locale.getDefault(), "%d", model.getTtl()),
                        model.getHost()
                };
                startTime = System.currentTimeMillis();
                process = Runtime.getRuntime().exec(cmd);
                reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

                line = "";
                stringBuilder.setLength(0);

                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                line = stringBuilder.toString();
                // The delay spans process launch to the end of its output, not just the network
                // round trip.
                long delay = System.currentTimeMillis() - startTime;
                reader.close();

                process.waitFor();
                Matcher m1 = r1.matcher(line);
                Matcher m2 = r2.matcher(line);

                // The intermediate "From" reply is tried first; e.g. TTL 1 answered by a router
                // reports hop 1 with that router's IP and moves on to TTL 2.
                if (m1.find()) {
                    String fromIp = m1.group();
                    TraceRouteModel resultModel = new TraceRouteModel(model.getTtl(), fromIp, delay);
                    model.setTtl(model.getTtl() + 1);
                    listener.onHopResult(resultModel);
                    networkFailCount = 0;
                } else if (m2.find()) {
                    String fromIp = m2.group();
                    TraceRouteModel resultModel = new TraceRouteModel(model.getTtl(), fromIp, delay);
                    listener.onHopResult(resultModel);
                    // Reaching the target reports its hop at the current TTL and ends the loop
                    // without advancing the TTL.
                    shouldStop = true;
                } else if (line.length() == 0) {
                    hasError = true;
                    errorMessage = "network error";
                    shouldStop = true;
                } else {
                    TraceRouteModel resultModel = new TraceRouteModel(model.getTtl(), "no replay", delay);
                    listener.onHopResult(resultModel);
                    model.setTtl(model.getTtl() + 1);
                    // Five hops in a row with no recognised reply end the trace; an intermediate
                    // reply resets the count to 0.
                    if (++networkFailCount >= 5) {
                        shouldStop = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, e.g. when ping cannot be launched, is recorded for reportResult; the
            // finally block closes the reader and destroys the process either way.
            hasError = true;
            errorMessage = e.getMessage();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
                if (process != null) {
                    process.destroy();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private void reportResult(String host) {
        if(hasError){
            listener.onFailure("trace route " + host + " fail with exception:" + errorMessage);
        }else{
            listener.onComplete();
        }
    }

    public void setListener(TraceRouteListener listener){
        this.listener = listener;
    }

    public void startTraceRoute(String host) {
        hasError = false;
        TraceRouteModel model = new TraceRouteModel(1, host);
        Observable.just(1)
                .map(toPing -> {
                    runPing(model);
                    // The returned null carries no data; the outcome reaches the listener only
                    // through reportResult.
                    return null;
                })
                .doOnUnsubscribe(() -> reportResult(host))
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .subscribe(new SimpleAwesomeSubscriber<Object>());
    }
}
