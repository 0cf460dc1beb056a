/*
 * Stand-in server paths of the core area (see StubServer): log-in against the stored users, the
 * app-version check against the stored versions with the download of the stored update file, and
 * the user refresh a home screen asks for.
 * Versions are rows of "versions" {deviceType, verNumb, isNust, content, file}; "file" names a file
 * under /stub-data/update/ on the class path, served by GET at the URL the check answers.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStream;

/**
 * Registers three JSON paths and one raw GET path on the given StubServer. Log-in looks the code
 * up first as userName and then as phone, compares the password as a plain string, and answers
 * with roleId, needPerfectInfo and AccountApi.userView of the matching row. The version check
 * keeps the highest verNumb among the rows of the sent deviceType, using compare, which counts
 * missing or non-numeric parts as 0. It reports an update only when that version is higher than
 * the sent verNumb, or when no verNumb was sent. The download path takes the verNumb from the
 * query, finds its row while holding a lock on the server, and answers 404 when there is no such
 * row or resource.
 */
class CoreApi {
    /** Path of the update download (GET ...?verNumb=x). */
    static final String DOWNLOAD = "appVersion/download";

    static void register(final StubServer s) {
        s.api("login/validate", in -> {
            String code = StubServer.str(in, "userCode");
            String password = StubServer.str(in, "password");
            JsonObject user = code == null ? null : s.find("users", "userName", code);
            if (user == null && code != null) {
                user = s.find("users", "phone", code);
            }
            if (user == null) {
                return StubServer.fail("用户不存在");
            }
            if (password == null || !password.equals(StubServer.str(user, "password"))) {
                return StubServer.fail("用户名或密码错误");
            }
            JsonObject out = StubServer.ok("登录成功");
            out.addProperty("roleId", StubServer.num(user, "roleId", 0));
            out.addProperty("needPerfectInfo", StubServer.num(user, "needPerfectInfo", 0));
            out.add("userDto", AccountApi.userView(user));
            return out;
        });

        s.api("user/getUserMessgeById", in -> {
            JsonObject user = s.find("users", "userId", StubServer.num(in, "userId", -1));
            if (user == null) {
                return StubServer.fail("用户不存在");
            }
            JsonObject out = StubServer.ok("查询成功");
            out.add("userDto", AccountApi.userView(user));
            return out;
        });

        s.api("appVersion/queryVersion", in -> {
            int deviceType = StubServer.num(in, "deviceType", 1);
            String have = StubServer.str(in, "verNumb");
            JsonObject newest = null;
            for (JsonElement e : s.table("versions")) {
                JsonObject v = e.getAsJsonObject();
                if (StubServer.num(v, "deviceType", 1) == deviceType
                        && (newest == null || compare(StubServer.str(v, "verNumb"), StubServer.str(newest, "verNumb")) > 0)) {
                    newest = v;
                }
            }
            JsonObject out = StubServer.ok("查询成功");
            boolean newer = newest != null && (have == null || compare(StubServer.str(newest, "verNumb"), have) > 0);
            out.addProperty("updateFlag", newer ? 1 : 0);
            if (newer) {
                JsonObject app = new JsonObject();
                app.addProperty("verNumb", StubServer.str(newest, "verNumb"));
                app.addProperty("isNust", StubServer.str(newest, "isNust"));
                app.addProperty("content", StubServer.str(newest, "content"));
                app.addProperty("url", "http://download.example" + StubServer.CONTEXT + DOWNLOAD
                        + "?verNumb=" + StubServer.str(newest, "verNumb"));
                out.add("appVersion", app);
            }
            return out;
        });

        s.raw(DOWNLOAD, (ex, body) -> {
            String query = ex.getRequestURI().getQuery();
            String ver = query != null && query.startsWith("verNumb=") ? query.substring("verNumb=".length()) : null;
            JsonObject version = null;
            synchronized (s) {
                version = ver == null ? null : s.find("versions", "verNumb", ver);
            }
            InputStream file = version == null ? null
                    : CoreApi.class.getResourceAsStream("/stub-data/update/" + StubServer.str(version, "file"));
            if (file == null) {
                StubServer.send(ex, 404, "text/plain", ("no update file for " + ver).getBytes("UTF-8"));
                return;
            }
            byte[] data;
            try {
                data = StubServer.readAll(file);
            } finally {
                file.close();
            }
            StubServer.send(ex, 200, "application/vnd.android.package-archive", data);
        });
    }

    /** Compares dotted version numbers part by part as numbers ("1.10.0" > "1.9.2"). */
    static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0;
            int q = i < y.length ? parse(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private static int parse(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
