/*
 * Stand-in server paths of the account area (see StubServer): areas, schools and the dictionary
 * for sign-up; phone check and SMS codes; sign-up, forgotten and changed passwords, phone change,
 * school change and profile completion. All read and change the shared state (users, areas, schools,
 * grades, classes ...).
 * SMS: sendPhoneValidCode makes a random 6-digit code per phone, keeps it in the state object
 * "smsCodes" {phone: code} and prints it on the server log; phoneValidCode marks the phone in
 * "smsVerified" for the sign-up that follows. A code is used up by the request it completes.
 * Seed (account.json): students stu21..stu29 (password abc123) for the account tests; stu25 has no
 * name or phone and needPerfectInfo 1; stu27 has no school changes left ("changeSchoolCount" 0);
 * stu29 has no name or phone.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Map;

class AccountApi {
    /** School changes a student may make when the user row sets no "changeSchoolCount". */
    static final int DEFAULT_SCHOOL_CHANGES = 3;
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(final StubServer s) {
        s.api("login/getDictionaryValue", in -> {
            JsonObject out = StubServer.ok("查询成功");
            out.add("gradeList", s.table("grades").deepCopy());
            out.add("stuseqList", s.table("stages").deepCopy());
            out.add("subjectList", s.table("subjects").deepCopy());
            return out;
        });

        s.api("login/getCityData", in -> {
            String parent = StubServer.str(in, "orgId");
            JsonArray list = new JsonArray();
            for (JsonElement e : s.table("areas")) {
                JsonObject area = e.getAsJsonObject();
                String areaParent = StubServer.str(area, "parentId");
                boolean top = areaParent == null || areaParent.isEmpty() || "0".equals(areaParent);
                if (parent == null || parent.isEmpty() ? top : parent.equals(areaParent)) {
                    JsonObject row = new JsonObject();
                    row.add("orgId", area.get("orgId"));
                    row.add("orgName", area.get("orgName"));
                    list.add(row);
                }
            }
            JsonObject out = StubServer.ok("查询成功");
            out.add("cityData", list);
            return out;
        });

        s.api("login/getSchoolByOrgId", in -> {
            String orgId = StubServer.str(in, "orgId");
            if (orgId == null || orgId.isEmpty()) {
                return StubServer.fail("请先选择地区");
            }
            JsonArray list = new JsonArray();
            for (JsonElement e : s.table("schools")) {
                JsonObject school = e.getAsJsonObject();
                if (orgId.equals(StubServer.str(school, "orgId"))) {
                    JsonObject row = new JsonObject();
                    row.add("schoolId", school.get("schoolId"));
                    row.add("schoolName", school.get("schoolName"));
                    list.add(row);
                }
            }
            JsonObject out = StubServer.ok("查询成功");
            out.add("schoolList", list);
            return out;
        });

        // "S" means the number is already registered.
        s.api("login/checkPhone", in -> {
            String phone = StubServer.str(in, "phone");
            return s.find("users", "phone", phone) != null
                    ? StubServer.ok("该手机号已注册") : StubServer.fail("该手机号未注册");
        });

        s.api("message/sendPhoneValidCode", in -> {
            String phone = StubServer.str(in, "phone");
            if (phone == null || !phone.matches("1\\d{10}")) {
                return StubServer.fail("手机号格式不正确");
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            obj(s, "smsCodes").addProperty(phone, code);
            System.out.println("[stub] SMS to " + phone + ": 验证码 " + code);
            return StubServer.ok("验证码已发送");
        });

        s.api("message/phoneValidCode", in -> {
            String phone = StubServer.str(in, "phone");
            if (!codeMatches(s, phone, StubServer.str(in, "code"))) {
                return StubServer.fail("验证码错误");
            }
            obj(s, "smsCodes").remove(phone);
            obj(s, "smsVerified").addProperty(phone, true);
            return StubServer.ok("验证成功");
        });

        s.api("login/register", in -> {
            String phone = StubServer.str(in, "phone");
            String password = StubServer.str(in, "password");
            if (phone == null || password == null || password.isEmpty()) {
                return StubServer.fail("手机号和密码不能为空");
            }
            if (s.find("users", "phone", phone) != null) {
                return StubServer.fail("该手机号已注册");
            }
            if (obj(s, "smsVerified").remove(phone) == null) {
                return StubServer.fail("请先验证手机号");
            }
            JsonObject user = new JsonObject();
            user.addProperty("userId", nextStudentId(s));
            user.addProperty("userName", phone);
            user.addProperty("userCode", phone);
            user.addProperty("userRealName", StubServer.str(in, "userRealName"));
            user.addProperty("roleId", 1);
            user.addProperty("password", password);
            setPhone(user, phone);
            user.add("gradeList", new JsonArray());
            user.add("userClassroomVo", new JsonArray());
            user.add("subjectList", new JsonArray());
            setSchoolClass(s, user, in);
            // Without school, grade and class the profile is incomplete: the app asks for it after login.
            user.addProperty("needPerfectInfo", user.get("userClassroomVo").getAsJsonArray().size() == 0 ? 1 : 0);
            s.table("users").add(user);
            return StubServer.ok("注册成功");
        });

        s.api("user/forgetPwd", in -> {
            String phone = StubServer.str(in, "phone");
            JsonObject user = s.find("users", "phone", phone);
            if (user == null) {
                return StubServer.fail("该手机号未注册");
            }
            if (!codeMatches(s, phone, StubServer.str(in, "code"))) {
                return StubServer.fail("验证码错误");
            }
            obj(s, "smsCodes").remove(phone);
            user.addProperty("password", StubServer.str(in, "password"));
            return StubServer.ok("密码重置成功");
        });

        s.api("user/updatePassWord", in -> {
            JsonObject user = s.find("users", "userId", StubServer.num(in, "userId", -1));
            if (user == null) {
                return StubServer.fail("用户不存在");
            }
            if (!String.valueOf(StubServer.str(user, "password")).equals(StubServer.str(in, "oldPwd"))) {
                return StubServer.fail("原密码不正确");
            }
            user.addProperty("password", StubServer.str(in, "newPwd"));
            return StubServer.ok("密码修改成功");
        });

        s.api("user/updatePhone", in -> {
            String phone = StubServer.str(in, "phone");
            JsonObject user = s.find("users", "userId", StubServer.num(in, "userId", -1));
            if (user == null) {
                return StubServer.fail("用户不存在");
            }
            JsonObject owner = s.find("users", "phone", phone);
            if (owner != null && owner != user) {
                return StubServer.fail("该手机号已注册");
            }
            if (!codeMatches(s, phone, StubServer.str(in, "code"))) {
                return StubServer.fail("验证码错误");
            }
            obj(s, "smsCodes").remove(phone);
            setPhone(user, phone);
            return StubServer.ok("手机号修改成功");
        });

        s.api("user/boolUserChangeClass", in -> {
            JsonObject user = s.find("users", "userId", StubServer.num(in, "userId", -1));
            if (user == null) {
                return StubServer.fail("用户不存在");
            }
            int count = changesLeft(user);
            JsonObject out = StubServer.ok(count > 0 ? "还可修改" + count + "次" : "修改次数已用完，请联系老师");
            out.addProperty("count", count);
            return out;
        });

        s.api("user/changeUserSchoolClass", in -> {
            JsonObject user = s.find("users", "userId", StubServer.num(in, "userId", -1));
            if (user == null) {
                return StubServer.fail("用户不存在");
            }
            int count = changesLeft(user);
            if (count <= 0) {
                return StubServer.fail("修改次数已用完，请联系老师");
            }
            setSchoolClass(s, user, in);
            user.addProperty("changeSchoolCount", count - 1);
            JsonObject out = StubServer.ok("修改成功");
            out.add("userRedis", userView(user));
            return out;
        });

        s.api("message/stuPerfectInfo", in -> {
            JsonObject user = s.find("users", "userId", StubServer.num(in, "userId", -1));
            if (user == null) {
                return StubServer.fail("用户不存在");
            }
            String phone = StubServer.str(in, "phone");
            if (phone != null && !phone.equals(StubServer.str(user, "phone"))) {
                if (s.find("users", "phone", phone) != null) {
                    return StubServer.fail("该手机号已注册");
                }
                if (!codeMatches(s, phone, StubServer.str(in, "code"))) {
                    return StubServer.fail("验证码错误");
                }
                obj(s, "smsCodes").remove(phone);
                setPhone(user, phone);
            }
            String name = StubServer.str(in, "userRealName");
            if (name != null && !name.isEmpty()) {
                user.addProperty("userRealName", name);
            }
            setSchoolClass(s, user, in);
            user.addProperty("needPerfectInfo", 0);
            JsonObject out = StubServer.ok("保存成功");
            out.add("userRedis", userView(user));
            return out;
        });
    }

    private static JsonObject obj(StubServer s, String name) {
        if (!s.db.has(name) || !s.db.get(name).isJsonObject()) {
            s.db.add(name, new JsonObject());
        }
        return s.db.getAsJsonObject(name);
    }

    private static boolean codeMatches(StubServer s, String phone, String code) {
        String sent = phone == null ? null : StubServer.str(obj(s, "smsCodes"), phone);
        return sent != null && sent.equals(code);
    }

    private static int nextStudentId(StubServer s) {
        int max = 0;
        for (JsonElement e : s.table("users")) {
            int id = StubServer.num(e.getAsJsonObject(), "userId", 0);
            if (id < 100) {
                max = Math.max(max, id);
            }
        }
        return max + 1;
    }

    private static int changesLeft(JsonObject user) {
        return StubServer.num(user, "changeSchoolCount", DEFAULT_SCHOOL_CHANGES);
    }

    private static void setPhone(JsonObject user, String phone) {
        user.addProperty("phone", phone);
        user.addProperty("phoneWithStar", phone.length() == 11
                ? phone.substring(0, 3) + "****" + phone.substring(7) : phone);
    }

    private static String areaName(StubServer s, int orgId) {
        JsonObject area = s.find("areas", "orgId", orgId);
        return area == null ? null : StubServer.str(area, "orgName");
    }

    /**
     * Area, school, grade and class of the request (each part only when sent), as the user's
     * fields. The class is the school's class of that grade and code, made when it isn't there.
     */
    private static void setSchoolClass(StubServer s, JsonObject user, JsonObject in) {
        int province = StubServer.num(in, "provinceOrgId", 0);
        if (province > 0) {
            int city = StubServer.num(in, "cityOrgId", 0);
            int county = StubServer.num(in, "orgId", 0);
            user.addProperty("provinceOrgId", province);
            user.addProperty("provinceOrgName", areaName(s, province));
            user.addProperty("cityOrgId", city);
            user.addProperty("cityOrgName", areaName(s, city));
            user.addProperty("orgId", county);
            user.addProperty("orgName", areaName(s, county));
        }
        int schoolId = StubServer.num(in, "schoolId", 0);
        if (in.has("schoolId")) {
            user.addProperty("schoolId", schoolId);
            user.addProperty("schoolName", StubServer.str(in, "schoolName"));
        }
        String classCode = StubServer.str(in, "classId");
        int gradeId = StubServer.num(in, "gradeId", 0);
        if (classCode != null && gradeId > 0) {
            JsonArray grades = new JsonArray();
            JsonObject grade = new JsonObject();
            grade.addProperty("gradeId", gradeId);
            grade.addProperty("gradeName", StubServer.str(in, "gradeName"));
            grades.add(grade);
            user.add("gradeList", grades);

            JsonArray classes = new JsonArray();
            classes.add(classView(findOrMakeClass(s, StubServer.num(user, "schoolId", 0), gradeId, classCode)));
            user.add("userClassroomVo", classes);
        }
    }

    private static JsonObject findOrMakeClass(StubServer s, int schoolId, int gradeId, String code) {
        String className = code + "班";
        int maxId = 0;
        for (JsonElement e : s.table("classes")) {
            JsonObject c = e.getAsJsonObject();
            maxId = Math.max(maxId, StubServer.num(c, "classId", 0));
            if (StubServer.num(c, "schoolId", 0) == schoolId && StubServer.num(c, "gradeId", 0) == gradeId
                    && className.equals(StubServer.str(c, "className"))) {
                return c;
            }
        }
        JsonObject c = new JsonObject();
        c.addProperty("classId", maxId + 1);
        c.addProperty("className", className);
        c.addProperty("classCode", className);
        c.addProperty("schoolId", schoolId);
        c.addProperty("gradeId", gradeId);
        s.table("classes").add(c);
        return c;
    }

    private static JsonObject classView(JsonObject c) {
        JsonObject v = new JsonObject();
        v.add("classId", c.get("classId"));
        v.add("className", c.get("className"));
        v.add("classCode", c.has("classCode") ? c.get("classCode") : c.get("className"));
        return v;
    }

    /** The user as the app reads it (userDto / userRedis): no password or server-side flags. */
    static JsonObject userView(JsonObject user) {
        JsonObject v = new JsonObject();
        for (Map.Entry<String, JsonElement> e : user.entrySet()) {
            String k = e.getKey();
            if (!k.equals("password") && !k.equals("needPerfectInfo") && !k.equals("changeSchoolCount")) {
                v.add(k, e.getValue().deepCopy());
            }
        }
        return v;
    }
}
