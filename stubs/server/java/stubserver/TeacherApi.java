/*
 * Stand-in server paths of the teacher screens (see StubServer): posting a notice, the classes of a
 * grade the teacher may post to, the teacher's courses, adding a real name, and the roles a teacher
 * holds with the switch between them.
 *
 * Teachers are rows of "users" (userIds 100-199, roleId 2 任课教师, 3 班主任, 4 年级主任,
 * 5 学科组长, 6 校长) with
 *   roles      [{roleId, roleName}]   the roles the teacher may switch to
 *   courseIds  [bookIds]              the courses taught (rows of "books"); without it, the books of
 *                                     the teacher's subjects in the stages of their grades
 * Classes are rows of "classes" {classId, className, classCode, schoolId, gradeId}.
 * notice/createNotice appends a row to "notices" (shape documented in HomeApi), which
 * notice/getJobList then serves to the author and to the students of the chosen classes.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class TeacherApi {

    static void register(final StubServer s) {
        s.api("notice/createNotice", in -> {
            JsonObject user = s.find("users", "userId", StubServer.num(in, "createUser", -1));
            if (user == null || HomeApi.isStudent(user)) return StubServer.fail("无发布权限");
            String name = StubServer.str(in, "noticeName");
            String content = StubServer.str(in, "noticeContent");
            if (name == null || name.trim().isEmpty()) return StubServer.fail("通知标题不能为空");
            if (content == null || content.trim().isEmpty()) return StubServer.fail("通知内容不能为空");
            JsonArray classIds = new JsonArray();
            String release = StubServer.str(in, "releaseClass");
            for (String id : release == null ? new String[0] : release.split(",")) {
                JsonObject clazz = id.trim().isEmpty() ? null : s.find("classes", "classId", id.trim());
                if (clazz == null || !teaches(user, clazz)) return StubServer.fail("请勾选要发布的班级");
                classIds.add(StubServer.num(clazz, "classId", 0));
            }
            if (classIds.size() == 0) return StubServer.fail("请勾选要发布的班级");
            String subjectCode = StubServer.str(in, "subjectCode");
            JsonObject subject = s.find("subjects", "cataDdvCode", subjectCode);
            if (subject == null) return StubServer.fail("学科不存在");

            int noticeId = 300;
            String notes = "";
            for (JsonElement e : s.table("notices")) {
                JsonObject n = e.getAsJsonObject();
                noticeId = Math.max(noticeId, StubServer.num(n, "noticeId", 0));
                if (subjectCode.equals(StubServer.str(n, "subjectCode"))) notes = StubServer.str(n, "notes");
            }
            if (notes.isEmpty()) {
                JsonObject paper = s.find("papers", "subjectCode", subjectCode);
                if (paper != null) notes = StubServer.str(paper, "notes");
            }
            JsonObject notice = new JsonObject();
            notice.addProperty("noticeId", noticeId + 1);
            notice.addProperty("noticeName", name);
            notice.addProperty("noticeContent", content);
            notice.addProperty("subjectCode", subjectCode);
            notice.addProperty("subjectName", StubServer.str(subject, "fieldValue"));
            notice.addProperty("notes", notes);
            notice.addProperty("createTime", System.currentTimeMillis());
            notice.add("classIds", classIds);
            notice.addProperty("gradeCode", StubServer.num(in, "gradeCode", 0));
            notice.addProperty("createUser", StubServer.num(user, "userId", 0));
            notice.add("resourceUrls", in.has("resourceUrls") ? in.get("resourceUrls").deepCopy() : new JsonArray());
            notice.add("readBy", new JsonArray());
            s.table("notices").add(notice);
            return StubServer.ok("发布成功");
        });

        s.api("user/getClassByTehId", in -> {
            JsonObject user = s.find("users", "userId", StubServer.num(in, "userId", -1));
            if (user == null) return StubServer.fail("用户不存在");
            int gradeId = StubServer.num(in, "gradeId", -1);
            JsonArray list = new JsonArray();
            for (JsonElement e : s.table("classes")) {
                JsonObject clazz = e.getAsJsonObject();
                if (StubServer.num(clazz, "gradeId", -2) == gradeId && teaches(user, clazz)) {
                    JsonObject row = new JsonObject();
                    row.addProperty("classId", StubServer.num(clazz, "classId", 0));
                    row.addProperty("className", StubServer.str(clazz, "className"));
                    list.add(row);
                }
            }
            JsonObject out = StubServer.ok("查询成功");
            out.add("ebClassroomList", list);
            return out;
        });

        s.api("user/queryCourseByTeh", in -> {
            JsonObject user = s.find("users", "userId", StubServer.num(in, "userId", -1));
            if (user == null) return StubServer.fail("用户不存在");
            JsonArray courses = new JsonArray();
            for (JsonElement e : s.table("books")) {
                JsonObject book = e.getAsJsonObject();
                if (teachesCourse(user, book)) {
                    JsonObject row = book.deepCopy();
                    row.remove("stage");
                    courses.add(row);
                }
            }
            JsonObject out = StubServer.ok("查询成功");
            out.add("courseList", courses);
            return out;
        });

        s.api("user/addUserRealName", in -> {
            JsonObject user = s.find("users", "userId", StubServer.num(in, "userId", -1));
            if (user == null) return StubServer.fail("用户不存在");
            String name = StubServer.str(in, "userRealName");
            if (name == null || name.trim().isEmpty()) return StubServer.fail("姓名不能为空");
            user.addProperty("userRealName", name.trim());
            return StubServer.ok("保存成功");
        });

        s.api("userRole/getUserRoles", in -> {
            JsonObject user = s.find("users", "userId", StubServer.num(in, "userId", -1));
            if (user == null) return StubServer.fail("用户不存在");
            if (!user.has("roles")) return StubServer.fail("该用户没有可切换的角色");
            JsonObject out = StubServer.ok("查询成功");
            out.add("userRoleList", user.get("roles").deepCopy());
            return out;
        });

        s.api("user/switchRoles", in -> {
            JsonObject user = s.find("users", "userId", StubServer.num(in, "userId", -1));
            if (user == null) return StubServer.fail("用户不存在");
            int roleId = StubServer.num(in, "roleId", -1);
            boolean held = false;
            if (user.has("roles")) {
                for (JsonElement e : user.getAsJsonArray("roles")) {
                    held |= StubServer.num(e.getAsJsonObject(), "roleId", -2) == roleId;
                }
            }
            if (!held) return StubServer.fail("没有该角色");
            user.addProperty("roleId", roleId);
            JsonObject out = StubServer.ok("切换成功");
            out.add("userInfo", AccountApi.userView(user));
            return out;
        });
    }

    /** A class of the teacher's own (userClassroomVo); school and grade masters: any class of their grades in their school. */
    static boolean teaches(JsonObject user, JsonObject clazz) {
        int classId = StubServer.num(clazz, "classId", -1);
        for (JsonElement e : array(user, "userClassroomVo")) {
            if (StubServer.num(e.getAsJsonObject(), "classId", -2) == classId) return true;
        }
        int role = StubServer.num(user, "roleId", 0);
        if ((role == 4 || role == 6) && StubServer.num(clazz, "schoolId", -1) == StubServer.num(user, "schoolId", -2)) {
            for (JsonElement e : array(user, "gradeList")) {
                if (StubServer.num(e.getAsJsonObject(), "gradeId", -2) == StubServer.num(clazz, "gradeId", -1)) return true;
            }
        }
        return false;
    }

    static boolean teachesCourse(JsonObject user, JsonObject book) {
        int bookId = StubServer.num(book, "bookId", -1);
        if (user.has("courseIds")) {
            return HomeApi.contains(user.getAsJsonArray("courseIds"), bookId);
        }
        boolean subject = false;
        for (JsonElement e : array(user, "subjectList")) {
            subject |= StubServer.str(e.getAsJsonObject(), "subjectId").equals(StubServer.str(book, "subjectCode"));
        }
        boolean stage = false;
        for (JsonElement e : array(user, "gradeList")) {
            JsonObject one = new JsonObject();
            JsonArray grades = new JsonArray();
            grades.add(e.deepCopy());
            one.add("gradeList", grades);
            stage |= HomeApi.stageOf(one).equals(StubServer.str(book, "stage"));
        }
        return subject && stage;
    }

    private static JsonArray array(JsonObject row, String field) {
        return row.has(field) && row.get(field).isJsonArray() ? row.getAsJsonArray(field) : new JsonArray();
    }
}
