/*
 * Stand-in for the app's back end: the in-memory state of BackendServer (users, tokens, SMS codes,
 * devices with their parameters, pinned parameters, feedback, account cancellations, uploaded
 * files, map-licence activation records) and the work each endpoint does on it. Seeded below with
 * one user who has one device; only registered phones can sign in. The property texts
 * (properties.json) and the app-setting records (app-setting.json) are data files beside it.
 */
package stand.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import static stand.backend.BackendServer.ApiError;
import static stand.backend.BackendServer.obj;

final class Store {

    static final List<String> CANCEL_REASONS = List.of(
            "I no longer use the device", "I have another account", "Privacy concerns", "Other");

    /** The parameters every device reports: code, name, unit (codes are the device's data keys). */
    private static final String[][] PARAMS = {
            {"d_06", "Speed", "km/h"}, {"d_07", "Trip", "km"}, {"d_08", "Mileage", "km"},
            {"d_09", "Voltage", "V"}, {"d_0A", "Current", "A"}, {"d_0B", "Temperature", "℃"},
            {"d_0C", "Power", "W"}, {"d_0D", "Range", "km"}};

    private static final Map<String, String> PROPERTIES = read("properties.json", Map.class);
    private static final JsonObject APP_SETTINGS = read("app-setting.json", JsonObject.class);

    @SuppressWarnings("unchecked")
    private static <T> T read(String name, Class<?> type) {
        try (Reader in = new InputStreamReader(Store.class.getResourceAsStream(name), StandardCharsets.UTF_8)) {
            return (T) new Gson().fromJson(in, type);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static final class User {
        final String id;
        final String phone;
        final String registerTime;
        String avatar;
        final List<String> deviceCodes = new ArrayList<>();
        final Map<String, Integer> pinned = new HashMap<>();
        String cancelReason;
        long deleteAt;

        User(String id, String phone, String registerTime) {
            this.id = id;
            this.phone = phone;
            this.registerTime = registerTime;
        }
    }

    static final class Device {
        final String id;
        final String deviceCode;
        String productId;
        String wifiSsid;
        String bleSsid;
        String owner;
        final Map<String, String> values = new HashMap<>();

        Device(String id, String deviceCode) {
            this.id = id;
            this.deviceCode = deviceCode;
        }
    }

    record Code(String value, String purpose, long expiresAt) {
    }

    record Blob(String name, String type, byte[] bytes) {
    }

    private final BackendServer server;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, Device> devices = new LinkedHashMap<>();
    final Map<String, Blob> files = new HashMap<>();
    private final List<Map<String, Object>> feedback = new ArrayList<>();
    private final List<Map<String, Object>> activations = new ArrayList<>();
    private int nextId = 1;

    Store(BackendServer server) {
        this.server = server;
        files.put("device.png", new Blob("device.png", "image/png", picture()));
        for (String type : APP_SETTINGS.keySet()) {
            String apk = apkName(type);
            files.put(apk, new Blob(apk, BackendServer.contentType(apk), apk(latestVersion(type))));
        }
        // Seed: one user with one device reporting every parameter.
        User user = new User(String.valueOf(nextId++), "13800138000", "2024-03-01");
        users.put(user.id, user);
        Device device = bind(user, "252346", "BT-P1");
        device.bleSsid = "SmartBT-252346";
        String[] seedValues = {"23.5", "12.8", "1536.2", "48.6", "5.2", "25", "260", "42"};
        for (int i = 0; i < PARAMS.length; i++) device.values.put(PARAMS[i][0], seedValues[i]);
    }

    // ── Sign-in ────────────────────────────────────────────────────────────

    String lastCode(String phone) {
        Code code = codes.get(phone);
        return code == null ? null : code.value;
    }

    private Object issue(String phone, String purpose) {
        Code code = new Code(server.newCode(), purpose, System.currentTimeMillis() + BackendServer.CODE_LIFETIME_MS);
        codes.put(phone, code);
        // The code is only printed to standard output and never sent as an SMS, so a client has to
        // read it from the console or from lastCode.
        System.out.println("[backend] " + purpose + " SMS code for " + phone + ": " + code.value);
        return null;
    }

    /** Accepts only the last code issued to the phone for this purpose, once, within its lifetime. */
    private void check(String phone, String purpose, String value) {
        Code code = codes.get(phone);
        if (code == null || !code.purpose.equals(purpose) || !code.value.equals(value)
                || System.currentTimeMillis() > code.expiresAt) {
            throw new ApiError(BackendServer.WRONG_CODE, "the verification code is wrong or has expired");
        }
        codes.remove(phone);
    }

    /** Sends a code to a registered phone; any other number gets NOT_REGISTERED. */
    Object sendLoginCode(String phone) {
        if (phone == null || !phone.matches("\\d{11}")) {
            throw new ApiError(BackendServer.BAD_REQUEST, "enter an 11-digit phone number");
        }
        if (userByPhone(phone) == null) {
            throw new ApiError(BackendServer.NOT_REGISTERED, "this phone number is not registered");
        }
        return issue(phone, "sign-in");
    }

    /** Signs in with the code sent to the phone. */
    Object phoneLogin(String phone, String code) {
        if (phone == null || code == null) throw new ApiError(BackendServer.BAD_REQUEST, "phone and code are required");
        check(phone, "sign-in", code);
        User user = userByPhone(phone);
        String token = server.newToken();
        tokens.put(token, user.id);
        return userInfo(user, token);
    }

    private User userByPhone(String phone) {
        return users.values().stream().filter(u -> u.phone.equals(phone)).findFirst().orElse(null);
    }

    /** The user a token belongs to; an account whose cooling-off period has ended is deleted here. */
    User signedIn(String token) {
        User user = token == null ? null : users.get(tokens.get(token));
        if (user != null && user.deleteAt > 0 && System.currentTimeMillis() >= user.deleteAt) {
            users.remove(user.id);
            tokens.values().removeIf(user.id::equals);
            for (String code : user.deviceCodes) devices.get(code).owner = null;
            return null;
        }
        return user;
    }

    Object userInfo(User user, String token) {
        return obj("id", user.id, "phone", user.phone, "avatar", user.avatar, "token", token);
    }

    // ── Personal centre ────────────────────────────────────────────────────

    Object personalCenter(User user) {
        return obj("avatar", user.avatar, "phone", user.phone, "registerTime", user.registerTime,
                "devices", devices(user));
    }

    Object updateAvatar(User user, String avatar) {
        if (avatar == null || avatar.isBlank()) throw new ApiError(BackendServer.BAD_REQUEST, "avatar is required");
        user.avatar = avatar;
        return avatar;
    }

    Object feedback(User user, String content) {
        if (content == null || content.isBlank()) throw new ApiError(BackendServer.BAD_REQUEST, "feedback is empty");
        feedback.add(obj("userId", user.id, "content", content, "time", System.currentTimeMillis()));
        return null;
    }

    Object sendCancelCode(User user) {
        return issue(user.phone, "cancellation");
    }

    /** Records the application; the account is deleted once the cooling-off period ends. */
    Object applyCancel(User user, String reason, String code) {
        if (reason == null || reason.isBlank()) throw new ApiError(BackendServer.BAD_REQUEST, "give a reason");
        if (user.deleteAt > 0) {
            throw new ApiError(BackendServer.ALREADY_APPLIED, "cancellation was already applied for");
        }
        check(user.phone, "cancellation", code);
        user.cancelReason = reason;
        user.deleteAt = System.currentTimeMillis() + BackendServer.COOLING_OFF_MS;
        return "Your application was received. The account and its data will be deleted on "
                + BackendServer.date(user.deleteAt) + ".";
    }

    // ── Common ─────────────────────────────────────────────────────────────

    Object property(String key) {
        String value = PROPERTIES.get(key);
        if (value == null) throw new ApiError(BackendServer.NOT_FOUND, "no property " + key);
        return obj("propertyKey", key, "propertyValue", value);
    }

    Object upload(Blob part) {
        if (part.bytes.length == 0) throw new ApiError(BackendServer.BAD_REQUEST, "the file is empty");
        String id = String.valueOf(nextId++);
        String name = id + "-" + part.name.replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(name, new Blob(name, part.type, part.bytes));
        return obj("id", id, "url", server.filesUrl() + name);
    }

    /** The app-setting record of the platform, with the URL of its APK on this server. */
    Object appSetting(String type) {
        if (!APP_SETTINGS.has(type)) throw new ApiError(BackendServer.NOT_FOUND, "no settings for " + type);
        JsonObject setting = APP_SETTINGS.getAsJsonObject(type);
        return obj("latestVersion", latestVersion(type), "url", server.filesUrl() + apkName(type),
                "forceUpdate", setting.get("forceUpdate").getAsInt());
    }

    private static String latestVersion(String type) {
        return APP_SETTINGS.getAsJsonObject(type).get("latestVersion").getAsString();
    }

    private static String apkName(String type) {
        return "app-" + latestVersion(type) + ".apk";
    }

    // ── Devices ────────────────────────────────────────────────────────────

    List<Object> devices(User user) {
        List<Object> list = new ArrayList<>();
        for (String code : user.deviceCodes) {
            Device d = devices.get(code);
            list.add(obj("id", d.id, "deviceModel", d.productId.replaceFirst("^BT-", ""), "productNo", d.productId,
                    "picture", server.baseUrl() + "files/device.png", "deviceCode", d.deviceCode,
                    "wifiSsid", d.wifiSsid, "bleSsid", d.bleSsid));
        }
        return list;
    }

    /** Binds the device to the user (a new code is registered), or updates the user's own device. */
    Object bind(User user, String deviceNo, String wifiSsid, String bleSsid, String productId) {
        Device device = devices.get(deviceNo);
        if (device != null && device.owner != null && !device.owner.equals(user.id)) {
            throw new ApiError(BackendServer.DEVICE_TAKEN, "the device is bound to another account");
        }
        device = bind(user, deviceNo, productId);
        if (wifiSsid != null && !wifiSsid.isEmpty()) device.wifiSsid = wifiSsid;
        if (bleSsid != null && !bleSsid.isEmpty()) device.bleSsid = bleSsid;
        return devices(user).get(user.deviceCodes.indexOf(deviceNo));
    }

    private Device bind(User user, String deviceNo, String productId) {
        Device device = devices.computeIfAbsent(deviceNo, code -> new Device(String.valueOf(nextId++), code));
        if (productId != null && !productId.isEmpty()) device.productId = productId;
        if (device.productId == null) device.productId = "BT-" + deviceNo;
        device.owner = user.id;
        if (!user.deviceCodes.contains(deviceNo)) user.deviceCodes.add(deviceNo);
        return device;
    }

    Object unbind(User user, String deviceNo) {
        if (!user.deviceCodes.remove(deviceNo)) {
            throw new ApiError(BackendServer.NOT_FOUND, "no device " + deviceNo + " in this account");
        }
        devices.get(deviceNo).owner = null;
        return null;
    }

    /** The device's parameters in their order; the user's pinned ones carry top and topSort. */
    Object params(User user, String deviceId) {
        Device device = user.deviceCodes.stream().map(devices::get)
                .filter(d -> d.id.equals(deviceId) || d.deviceCode.equals(deviceId)).findFirst()
                .orElseThrow(() -> new ApiError(BackendServer.NOT_FOUND, "no device " + deviceId + " in this account"));
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < PARAMS.length; i++) {
            String code = PARAMS[i][0];
            String value = device.values.getOrDefault(code, "0");
            Integer topSort = user.pinned.get(code);
            list.add(obj("code", code, "name", PARAMS[i][1], "value", value, "valueShow", value,
                    "unit", PARAMS[i][2], "sort", i, "top", topSort != null,
                    "topSort", topSort != null ? topSort : i, "isOnline", true));
        }
        return list;
    }

    /** Replaces the user's pinned parameters with the {code, topSort} list sent. */
    Object setTop(User user, JsonElement body) {
        Map<String, Integer> pinned = new HashMap<>();
        for (JsonElement item : list(body)) {
            JsonElement code = item.isJsonObject() ? item.getAsJsonObject().get("code") : null;
            JsonElement topSort = item.isJsonObject() ? item.getAsJsonObject().get("topSort") : null;
            if (code == null || code.isJsonNull() || !isParam(code.getAsString())) {
                throw new ApiError(BackendServer.BAD_REQUEST, "unknown parameter in " + item);
            }
            pinned.put(code.getAsString(), topSort == null || topSort.isJsonNull() ? pinned.size() : topSort.getAsInt());
        }
        user.pinned.clear();
        user.pinned.putAll(pinned);
        return null;
    }

    private static List<JsonElement> list(JsonElement body) {
        // HomeTopParamRequest wraps its list under one field; a bare array is taken as well.
        if (body.isJsonArray()) return toList(body.getAsJsonArray());
        for (Map.Entry<String, JsonElement> e : body.getAsJsonObject().entrySet()) {
            if (e.getValue().isJsonArray()) return toList(e.getValue().getAsJsonArray());
        }
        throw new ApiError(BackendServer.BAD_REQUEST, "a list of parameters is required");
    }

    private static List<JsonElement> toList(JsonArray array) {
        List<JsonElement> list = new ArrayList<>();
        array.forEach(list::add);
        return list;
    }

    private static boolean isParam(String code) {
        for (String[] param : PARAMS) if (param[0].equals(code)) return true;
        return false;
    }

    Object activateAmap(User user, String equipmentCode, String lastRemark) {
        if (equipmentCode == null || equipmentCode.isBlank()) {
            throw new ApiError(BackendServer.BAD_REQUEST, "equipmentCode is required");
        }
        Map<String, Object> record = obj("equipmentCode", equipmentCode, "lastRemark", lastRemark,
                "userId", user.id, "time", System.currentTimeMillis());
        activations.add(record);
        return record;
    }

    // ── Generated files ────────────────────────────────────────────────────

    private static byte[] picture() {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 96, 96);
        g.setColor(new Color(0x3f7ffc));
        g.fillRoundRect(16, 16, 64, 64, 16, 16);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** A zip laid out like an APK, big enough (about 256 KB) for a downloader to show progress. */
    private static byte[] apk(String version) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(("<manifest package=\"com.norronor.app\" android:versionName=\"" + version + "\"/>")
                    .getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("assets/payload.bin"));
            byte[] payload = new byte[256 * 1024];
            new Random(version.hashCode()).nextBytes(payload);
            zip.write(payload);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
