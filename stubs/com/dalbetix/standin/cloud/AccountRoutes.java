package com.dalbetix.standin.cloud;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the cloud's account endpoints, a part of the {@link CloudStandIn}: e-mail
 * codes for sign-up, change of e-mail, change of password and deletion
 * (/emailVerify/v1/unifyVerify), the forgotten password (/v1/Auth), the profile, and two-factor
 * sign-in (/user/v1/mfa, TOTP of RFC 6238 with recovery codes).
 *
 * A code "sent by e-mail" is kept per address; {@link #lastCode} reads the mailbox.
 */
public class AccountRoutes {

    private static final String SIGN_IN = "/v1/Auth/signIn";
    /** A code or a two-factor check stays good this long. */
    private static final long VALID_MS = 5 * 60 * 1000;

    /** A code sent for a service (signUp, userDelete, changeEmail, changePassword, forgetPassword). */
    private static final class Ticket {
        String serviceType;
        String email;
        JSONObject data;
        CloudStandIn.Account account;
        String code;
        long sentAt = System.currentTimeMillis();
    }

    /** What the routes keep of an account beside CloudStandIn.Account: two-factor, avatar, birthday. */
    private static final class Extra {
        String secret;
        boolean enabled;
        long verifiedAt;
        List<String> recoveryCodes = new ArrayList<>();
        String avatar = "";
        String birthday = "";
    }

    private final CloudStandIn cloud;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Ticket> tickets = new ConcurrentHashMap<>();
    private final Map<String, Ticket> serviceTickets = new ConcurrentHashMap<>();
    private final Map<String, String> mailbox = new ConcurrentHashMap<>();
    private final Map<CloudStandIn.Account, Extra> extras = new ConcurrentHashMap<>();

    AccountRoutes(CloudStandIn cloud) {
        this.cloud = cloud;
        CloudStandIn.Route signIn = cloud.route(SIGN_IN);
        CloudStandIn.Route baseInfo = cloud.route("/user/v1/baseInfo");
        cloud.on(SIGN_IN, call -> signIn(signIn, call))
                .on("/user/v1/baseInfo", call -> baseInfo(baseInfo, call))
                .on("/user/v1/baseInfo/update", this::updateProfile)
                .on("/emailVerify/v1/unifyVerify/getVerificationCode", this::sendCode)
                .on("/emailVerify/v1/unifyVerify/checkCode", this::checkServiceCode)
                .on("/v1/Auth/forgetPassword", this::forgetPassword)
                .on("/v1/Auth/checkCode", this::checkResetCode)
                .on("/v1/Auth/resetPassword", this::resetPassword)
                .on("/v1/member/changePassword", this::changePassword)
                .on("/user/v1/auth/emailReset", this::changeEmail)
                .on("/user/v1/auth/confirmServiceTicket", this::confirmServiceTicket)
                .on("/user/v1/mfa/secret", this::mfaSecret)
                .on("/user/v1/mfa/verify", this::mfaVerify)
                .on("/user/v1/mfa/switch", this::mfaSwitch)
                .on("/user/v1/mfa/recoveryCodes", call -> recoveryCodes(call, false))
                .on("/user/v1/mfa/recoveryCodes/reset", call -> recoveryCodes(call, true));
    }

    /** The last code mailed to the address, or null. */
    public String lastCode(String email) {
        return mailbox.get(email);
    }

    /** The secret an authenticator app of the account holds, or null. */
    public String secretOf(String email) {
        Extra state = extras.get(cloud.account(email));
        return state == null ? null : state.secret;
    }

    /** Two-factor turned on for the account, as after its set-up; answers the secret. */
    public String turnOnMfa(String email) {
        Extra state = extraOf(cloud.account(email));
        state.secret = newSecret();
        state.enabled = true;
        return state.secret;
    }

    /** The account's avatar url, as after an upload. */
    public void setAvatar(String email, String url) {
        extraOf(cloud.account(email)).avatar = url;
    }

    public boolean mfaEnabled(String email) {
        CloudStandIn.Account account = cloud.account(email);
        return account != null && extras.containsKey(account) && extras.get(account).enabled;
    }

    private Extra extraOf(CloudStandIn.Account account) {
        return extras.computeIfAbsent(account, a -> new Extra());
    }

    /** The password is checked first; with two-factor on, a good code (or recovery code) must come with it. */
    private Object signIn(CloudStandIn.Route passwordCheck, CloudStandIn.Call call) throws CloudStandIn.CloudError {
        CloudStandIn.Account account = cloud.account(String.valueOf(call.json().getString("email")));
        String tokenBefore = account == null ? null : account.token;
        Object answer = passwordCheck.answer(call);
        Extra state = extras.get(account);
        if (state != null && state.enabled) {
            String code = call.json().getString("mfaCode");
            if (code == null || !acceptMfaCode(state, code)) {
                account.token = tokenBefore;
                throw new CloudStandIn.CloudError(code == null ? 1033 : 1007, null);
            }
        }
        return answer;
    }

    private Object baseInfo(CloudStandIn.Route info, CloudStandIn.Call call) throws CloudStandIn.CloudError {
        JSONObject answer = (JSONObject) info.answer(call);
        Extra state = extraOf(call.requireAccount());
        return answer.fluentPut("avatar", state.avatar).fluentPut("birthday", state.birthday)
                .fluentPut("mfaSwitch", state.enabled ? 1 : 0);
    }

    private Object updateProfile(CloudStandIn.Call call) throws CloudStandIn.CloudError {
        CloudStandIn.Account account = call.requireAccount();
        JSONObject params = call.json();
        Extra state = extraOf(account);
        if (params.containsKey("nickname")) {
            account.nickname = params.getString("nickname");
        }
        if (params.containsKey("avatar")) {
            state.avatar = params.getString("avatar");
        }
        if (params.containsKey("birthday")) {
            state.birthday = params.getString("birthday");
        }
        return null;
    }

    /** {serviceType, <serviceType>: data}; data holds "email" and the Base64 "password" where they are needed. */
    private Object sendCode(CloudStandIn.Call call) throws CloudStandIn.CloudError {
        JSONObject params = call.json();
        Ticket ticket = new Ticket();
        ticket.serviceType = params.getString("serviceType");
        ticket.data = params.getJSONObject(String.valueOf(ticket.serviceType));
        if (ticket.data == null) {
            ticket.data = new JSONObject();
        }
        if ("signUp".equals(ticket.serviceType)) {
            ticket.email = ticket.data.getString("email");
            if (ticket.email == null || !ticket.email.contains("@")) {
                throw new CloudStandIn.CloudError(1003, null);
            }
            if (cloud.account(ticket.email) != null) {
                throw new CloudStandIn.CloudError(1005, null);
            }
        } else {
            ticket.account = call.requireAccount();
            ticket.email = ticket.account.email;
            if (ticket.data.containsKey("password") && !passwordMatches(ticket.account, decode(ticket.data.getString("password")))) {
                throw new CloudStandIn.CloudError(1004, null);
            }
            if ("changeEmail".equals(ticket.serviceType)) {
                ticket.email = ticket.data.getString("email");
                if (ticket.email == null || cloud.account(ticket.email) != null) {
                    throw new CloudStandIn.CloudError(1005, null);
                }
            }
        }
        return new JSONObject().fluentPut("ticket", mail(ticket));
    }

    /** {serviceType, ticket, verifyCode}: the answer's serviceTicket vouches for the code. A good sign-up code makes the account. */
    private Object checkServiceCode(CloudStandIn.Call call) throws CloudStandIn.CloudError {
        JSONObject params = call.json();
        Ticket ticket = openTicket(params.getString("ticket"), 1012);
        if (!ticket.code.equals(params.getString("verifyCode"))) {
            throw new CloudStandIn.CloudError(1035, null);
        }
        tickets.values().remove(ticket);
        if ("signUp".equals(ticket.serviceType)) {
            cloud.addAccount(ticket.email, decode(ticket.data.getString("password")));
        }
        String serviceTicket = newId();
        serviceTickets.put(serviceTicket, ticket);
        return new JSONObject().fluentPut("serviceTicket", serviceTicket);
    }

    private Object forgetPassword(CloudStandIn.Call call) throws CloudStandIn.CloudError {
        CloudStandIn.Account account = cloud.account(String.valueOf(call.json().getString("email")));
        if (account == null) {
            throw new CloudStandIn.CloudError(1002, null);
        }
        Ticket ticket = new Ticket();
        ticket.serviceType = "forgetPassword";
        ticket.account = account;
        ticket.email = account.email;
        return new JSONObject().fluentPut("ticket", mail(ticket));
    }

    /** {vertifyCode, ticket} of a forgotten password: a wrong code is 1007. */
    private Object checkResetCode(CloudStandIn.Call call) throws CloudStandIn.CloudError {
        JSONObject params = call.json();
        Ticket ticket = openTicket(params.getString("ticket"), 1008);
        if (!ticket.code.equals(params.getString("vertifyCode"))) {
            throw new CloudStandIn.CloudError(1007, null);
        }
        tickets.values().remove(ticket);
        String resetTicket = newId();
        serviceTickets.put(resetTicket, ticket);
        return new JSONObject().fluentPut("resetPasswordTicket", resetTicket);
    }

    private Object resetPassword(CloudStandIn.Call call) throws CloudStandIn.CloudError {
        Ticket ticket = useServiceTicket(call.json().getString("serviceTicket"), "forgetPassword");
        setPassword(ticket.account, call.json());
        return null;
    }

    /** The signed-in account's new password; the answer is a sign-in of the account. */
    private Object changePassword(CloudStandIn.Call call) throws CloudStandIn.CloudError {
        CloudStandIn.Account account = call.requireAccount();
        setPassword(account, call.json());
        return cloud.signInAnswer(account);
    }

    /** The account moves to the verified new e-mail; the old one no longer signs in. */
    private Object changeEmail(CloudStandIn.Call call) throws CloudStandIn.CloudError {
        Ticket ticket = useServiceTicket(call.json().getString("serviceTicket"), "changeEmail");
        CloudStandIn.Account old = ticket.account;
        CloudStandIn.Account moved = cloud.addAccount(ticket.email, old.password);
        moved.passwordMd5 = old.passwordMd5;
        moved.nickname = old.nickname;
        moved.devices.addAll(old.devices);
        moved.terms.addAll(old.terms);
        moved.agreed.addAll(old.agreed);
        cloud.removeAccount(old.email);
        old.token = null;
        return new JSONObject();
    }

    /** A verified deletion: the account is gone. */
    private Object confirmServiceTicket(CloudStandIn.Call call) throws CloudStandIn.CloudError {
        Ticket ticket = useServiceTicket(call.json().getString("serviceTicket"), "userDelete");
        cloud.removeAccount(ticket.account.email);
        ticket.account.token = null;
        return null;
    }

    /** Ten random bytes in base32, a two-factor secret. */
    private String newSecret() {
        byte[] key = new byte[10];
        random.nextBytes(key);
        return base32(key);
    }

    /** A new secret while two-factor is off. */
    private Object mfaSecret(CloudStandIn.Call call) throws CloudStandIn.CloudError {
        CloudStandIn.Account account = call.requireAccount();
        Extra state = extraOf(account);
        if (!state.enabled) {
            state.secret = newSecret();
        }
        return new JSONObject().fluentPut("secret", state.secret)
                .fluentPut("otpauth", "otpauth://totp/" + account.email + "?secret=" + state.secret);
    }

    private Object mfaVerify(CloudStandIn.Call call) throws CloudStandIn.CloudError {
        Extra state = extraOf(call.requireAccount());
        if (state.secret == null || !acceptMfaCode(state, call.json().getString("mfaCode"))) {
            throw new CloudStandIn.CloudError(1007, null);
        }
        return new JSONObject().fluentPut("mfaLockExpire", 0);
    }

    /** {action: enable|disable}; both need a recent code check (1033 asks for one). Enabling answers fresh recovery codes. */
    private Object mfaSwitch(CloudStandIn.Call call) throws CloudStandIn.CloudError {
        Extra state = requireRecentCheck(call);
        if ("enable".equals(call.json().getString("action"))) {
            if (state.secret == null) {
                throw new CloudStandIn.CloudError(1001, null);
            }
            state.enabled = true;
            return newRecoveryCodes(state);
        }
        state.enabled = false;
        state.secret = null;
        state.recoveryCodes.clear();
        return new JSONObject();
    }

    private Object recoveryCodes(CloudStandIn.Call call, boolean reset) throws CloudStandIn.CloudError {
        Extra state = requireRecentCheck(call);
        if (reset || state.recoveryCodes.isEmpty()) {
            return newRecoveryCodes(state);
        }
        return new JSONObject().fluentPut("rcodes", new JSONArray(new ArrayList<>(state.recoveryCodes)));
    }

    /** A code that comes with the request counts as the check. */
    private Extra requireRecentCheck(CloudStandIn.Call call) throws CloudStandIn.CloudError {
        Extra state = extraOf(call.requireAccount());
        String code = call.json().getString("mfaCode");
        if (code != null && state.secret != null && acceptMfaCode(state, code)) {
            return state;
        }
        if (code != null) {
            throw new CloudStandIn.CloudError(1007, null);
        }
        if (System.currentTimeMillis() - state.verifiedAt > VALID_MS) {
            throw new CloudStandIn.CloudError(1033, null);
        }
        return state;
    }

    private JSONObject newRecoveryCodes(Extra state) {
        state.recoveryCodes.clear();
        for (int i = 0; i < 10; i++) {
            state.recoveryCodes.add(String.format("%08d", random.nextInt(100000000)));
        }
        return new JSONObject().fluentPut("rcodes", new JSONArray(new ArrayList<>(state.recoveryCodes)));
    }

    /** The code of this or the next/previous 30 s step, or an unused recovery code. */
    private boolean acceptMfaCode(Extra state, String code) {
        boolean ok = state.recoveryCodes.remove(code);
        long now = System.currentTimeMillis();
        for (int step = -1; step <= 1 && !ok && state.secret != null; step++) {
            ok = totp(state.secret, now + step * 30000L).equals(code);
        }
        if (ok) {
            state.verifiedAt = now;
        }
        return ok;
    }

    /** The 6-digit code an authenticator app shows for the base32 secret at that time (RFC 6238, HMAC-SHA1). */
    public static String totp(String secret, long timeMillis) {
        try {
            byte[] counter = new byte[8];
            long step = timeMillis / 30000L;
            for (int i = 7; i >= 0; i--, step >>= 8) {
                counter[i] = (byte) step;
            }
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(unbase32(secret), "HmacSHA1"));
            byte[] hash = mac.doFinal(counter);
            int offset = hash[hash.length - 1] & 0xf;
            int binary = ((hash[offset] & 0x7f) << 24) | ((hash[offset + 1] & 0xff) << 16)
                    | ((hash[offset + 2] & 0xff) << 8) | (hash[offset + 3] & 0xff);
            return String.format("%06d", binary % 1000000);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static final String BASE32 = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";

    private static String base32(byte[] data) {
        StringBuilder out = new StringBuilder();
        int buffer = 0;
        int bits = 0;
        for (byte b : data) {
            buffer = (buffer << 8) | (b & 0xff);
            bits += 8;
            while (bits >= 5) {
                out.append(BASE32.charAt((buffer >> (bits - 5)) & 31));
                bits -= 5;
            }
        }
        if (bits > 0) {
            out.append(BASE32.charAt((buffer << (5 - bits)) & 31));
        }
        return out.toString();
    }

    private static byte[] unbase32(String text) {
        byte[] out = new byte[text.length() * 5 / 8];
        int buffer = 0;
        int bits = 0;
        int n = 0;
        for (char c : text.toCharArray()) {
            buffer = (buffer << 5) | BASE32.indexOf(c);
            bits += 5;
            if (bits >= 8) {
                out[n++] = (byte) (buffer >> (bits - 8));
                bits -= 8;
            }
        }
        return out;
    }

    private String mail(Ticket ticket) {
        ticket.code = String.format("%06d", random.nextInt(1000000));
        mailbox.put(ticket.email, ticket.code);
        String id = newId();
        tickets.put(id, ticket);
        return id;
    }

    private Ticket openTicket(String id, int expiredStatus) throws CloudStandIn.CloudError {
        Ticket ticket = id == null ? null : tickets.get(id);
        if (ticket == null || System.currentTimeMillis() - ticket.sentAt > VALID_MS) {
            throw new CloudStandIn.CloudError(expiredStatus, null);
        }
        return ticket;
    }

    private Ticket useServiceTicket(String id, String serviceType) throws CloudStandIn.CloudError {
        Ticket ticket = id == null ? null : serviceTickets.get(id);
        if (ticket == null || !serviceType.equals(ticket.serviceType)) {
            throw new CloudStandIn.CloudError(1012, null);
        }
        serviceTickets.remove(id);
        return ticket;
    }

    private static void setPassword(CloudStandIn.Account account, JSONObject params) throws CloudStandIn.CloudError {
        String password = params.getString("newPassword");
        if (password == null || password.isEmpty()) {
            throw new CloudStandIn.CloudError(1006, null);
        }
        if (params.getIntValue("encryption") == 1) {
            account.passwordMd5 = password;
        } else {
            account.password = password;
            account.passwordMd5 = null;
        }
    }

    private static boolean passwordMatches(CloudStandIn.Account account, String password) {
        return account.passwordMd5 != null ? account.passwordMd5.equals(CloudStandIn.md5Hex(password))
                : password.equals(account.password);
    }

    private static String decode(String base64) {
        return base64 == null ? "" : new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
