/*
 * Stand-in server paths of the student home (tabs, lessons list, homework and notices, study
 * reports, live activation and orders); exercise/getJobList and notice/getJobList serve teachers too.
 *
 * Tables (seeded by stub-data/home.json; other areas may append rows):
 *   books       {bookId, bookName, bookPrice, bookIntroduction, effectiveTime, coverUrl, payMethod,
 *                stage ("小学"/"初中"/"高中", a fieldValue of core's "stages"), subjectCode, subjectName}
 *   purchases   {userId, bookId, payStatus (1 bought), expiryTime (epoch ms as text)}
 *               a book's pay state for a user; isExpiry is computed (0 once expiryTime has passed)
 *   pCatalogs   {bookId, catalogId, catalogName, paperId, paperName}  first-level catalogues (study report)
 *   appMenus    {role ("student"/"teacher"), purviewList[{menuName, state (1 shown)}]}  in tab order
 *   papers      {paperId, paperName, classIds[], gradeId, subjectCode, subjectName, notes, endTime,
 *                paperKindCode, paperCheckKindId, createUser}
 *   paperAnswers {paperAnsId, paperId, userId, ansType (0 to do, 1 handed in, 2 expired, 3 not begun), isCheck (1 marked)}
 *   notices     {noticeId, noticeName, noticeContent, subjectCode, subjectName, notes, createTime (ms),
 *                classIds[], gradeCode, createUser, resourceUrls[], readBy[userIds]}
 *               (the teacher's notice/createNotice appends rows of this shape)
 *   orders      {orderId, userId, bookId or courseId, orderState ("10I" unpaid, "10C" paid), tradeMoney,
 *                payTypeName, endTime (time paid, text), expiryTime (text)}
 * Students (roleId 1) see the papers and notices of their classes; teachers see those matching the
 * filters they send (classId, gradeId, subjectCode), or with none sent, those they created.
 * live/checkCode refuses every code; nothing here pays an order.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers the home paths on the given StubServer; each reads table rows through rows and builds
 * its answer from deep copies or new objects, so createOrder is the only path that changes a
 * table. Visibility goes through visible, which matches a student's userClassroomVo against a
 * row's classIds, and a teacher's sent filters against the row, or checks authorship when no
 * filter is sent. Homework and notice lists are sorted by descending paperId or createTime,
 * counted over every visible row, and only then cut into 10-row pages. Course lists take the books
 * whose stage equals the fieldValue of the stages row for stuSeg, or for the stage that stageOf
 * derives from the user's first grade.
 */
class HomeApi {

    static final int PAGE_SIZE = 10;

    static void register(final StubServer s) {
        s.api("authorization/getAppMenuListByRoleId", in -> {
            JsonObject user = s.find("users", "userId", StubServer.num(in, "userId", -1));
            if (user == null) return StubServer.fail("用户不存在");
            JsonObject menus = s.find("appMenus", "role", isStudent(user) ? "student" : "teacher");
            JsonObject out = StubServer.ok("查询成功");
            out.add("purviewList", menus.get("purviewList").deepCopy());
            return out;
        });

        s.api("book/getCourseSubject", in -> {
            JsonObject out = StubServer.ok("查询成功");
            JsonArray subjects = new JsonArray();
            List<String> seen = new ArrayList<>();
            for (JsonObject book : rows(s, "books")) {
                String code = StubServer.str(book, "subjectCode");
                if (seen.contains(code)) continue;
                seen.add(code);
                JsonObject sub = new JsonObject();
                sub.addProperty("cataDdvId", Integer.parseInt(code));
                sub.addProperty("cataDdvCode", Integer.parseInt(code));
                sub.addProperty("fieldName", "subject");
                sub.addProperty("fieldValue", StubServer.str(book, "subjectName"));
                subjects.add(sub);
            }
            out.add("cSubjectList", subjects);
            return out;
        });

        s.api("course/getCourseListBySeg", in -> {
            int userId = StubServer.num(in, "userId", -1);
            JsonObject user = s.find("users", "userId", userId);
            if (user == null) return StubServer.fail("用户不存在");
            int seg = StubServer.num(in, "stuSeg", -1);
            if (seg <= 0) seg = stageId(s, stageOf(user));
            JsonObject stage = s.find("stages", "cataDdvId", seg);
            JsonArray data = new JsonArray();
            for (JsonObject book : rows(s, "books")) {
                if (stage != null && StubServer.str(stage, "fieldValue").equals(StubServer.str(book, "stage"))) {
                    data.add(bookFor(s, book, userId));
                }
            }
            JsonObject out = StubServer.ok("查询成功");
            out.add("data", data);
            out.addProperty("stuSeg", seg);
            return out;
        });

        s.api("exercise/getJobList", in -> {
            int userId = StubServer.num(in, "userId", -1);
            JsonObject user = s.find("users", "userId", userId);
            if (user == null) return StubServer.fail("用户不存在");
            List<JsonObject> list = new ArrayList<>();
            int undo = 0;
            for (JsonObject paper : rows(s, "papers")) {
                if (!visible(user, paper, in, "gradeId")) continue;
                JsonObject item = paper.deepCopy();
                item.remove("classIds");
                item.addProperty("userName", StubServer.str(user, "userName"));
                if (isStudent(user)) {
                    JsonObject ans = answerOf(s, paper, userId);
                    int ansType = ans == null ? 0 : StubServer.num(ans, "ansType", 0);
                    item.addProperty("paperAnsId", ans == null ? 0 : StubServer.num(ans, "paperAnsId", 0));
                    item.addProperty("ansType", ansType);
                    item.addProperty("isCheck", ans == null ? 0 : StubServer.num(ans, "isCheck", 0));
                    if (ansType == 0) undo++;
                } else {
                    int payout = 0, submitted = 0, toCorrect = 0;
                    for (JsonObject ans : rows(s, "paperAnswers")) {
                        if (StubServer.num(ans, "paperId", -1) != StubServer.num(paper, "paperId", -2)) continue;
                        payout++;
                        if (StubServer.num(ans, "ansType", 0) == 1) {
                            submitted++;
                            if (StubServer.num(ans, "isCheck", 0) != 1) toCorrect++;
                        }
                    }
                    item.addProperty("payoutCount", payout);
                    item.addProperty("submissionCount", String.valueOf(submitted));
                    item.addProperty("toCorrectedCount", String.valueOf(toCorrect));
                }
                list.add(item);
            }
            list.sort((a, b) -> StubServer.num(b, "paperId", 0) - StubServer.num(a, "paperId", 0));
            JsonObject out = page(list, StubServer.num(in, "pageIndex", 1), "ppList");
            out.addProperty("undoCount", undo);
            return out;
        });

        s.api("notice/getJobList", in -> {
            int userId = StubServer.num(in, "userId", -1);
            JsonObject user = s.find("users", "userId", userId);
            if (user == null) return StubServer.fail("用户不存在");
            List<JsonObject> list = new ArrayList<>();
            int unread = 0;
            for (JsonObject notice : rows(s, "notices")) {
                if (!visible(user, notice, in, "gradeCode")) continue;
                JsonObject item = notice.deepCopy();
                item.remove("classIds");
                item.remove("readBy");
                boolean read = contains(notice.getAsJsonArray("readBy"), userId);
                item.addProperty("isRead", read ? 1 : 0);
                if (!read) unread++;
                StringBuilder ids = new StringBuilder();
                for (JsonElement c : notice.getAsJsonArray("classIds")) {
                    ids.append(ids.length() > 0 ? "," : "").append(c.getAsString());
                }
                item.addProperty("releaseClass", ids.toString());
                list.add(item);
            }
            list.sort((a, b) -> Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong()));
            JsonObject out = page(list, StubServer.num(in, "pageIndex", 1), "ntList");
            out.addProperty("unReadCount", isStudent(user) ? unread : 0);
            return out;
        });

        s.api("user/getClassSubjectCourseByUserInfo", in -> {
            JsonObject user = s.find("users", "userId", StubServer.num(in, "userId", -1));
            if (user == null) return StubServer.fail("用户不存在");
            String stage = stageOf(user);
            JsonArray courses = new JsonArray();
            JsonArray subjects = new JsonArray();
            List<String> seen = new ArrayList<>();
            for (JsonObject book : rows(s, "books")) {
                if (!StubServer.str(book, "stage").equals(stage)) continue;
                JsonObject course = new JsonObject();
                course.addProperty("bookId", StubServer.num(book, "bookId", 0));
                course.addProperty("bookName", StubServer.str(book, "bookName"));
                courses.add(course);
                if (!seen.contains(StubServer.str(book, "subjectCode"))) {
                    seen.add(StubServer.str(book, "subjectCode"));
                    JsonObject sub = new JsonObject();
                    sub.addProperty("subjectId", StubServer.num(book, "subjectCode", 0));
                    sub.addProperty("subjectName", StubServer.str(book, "subjectName"));
                    subjects.add(sub);
                }
            }
            int classId = StubServer.num(in, "classId", -1);
            int gradeId = StubServer.num(in, "gradeId", -1);
            JsonObject out = StubServer.ok("查询成功");
            out.add("courseList", courses);
            if (classId > 0 || gradeId > 0) {
                out.add("subjectList", subjectsTaught(s, classId, gradeId));
            } else {
                out.add("subjectList", user.has("subjectList") && user.getAsJsonArray("subjectList").size() > 0
                        ? user.get("subjectList").deepCopy() : subjects);
            }
            return out;
        });

        s.api("course/getPCatalogBySubject", in -> {
            int bookId = StubServer.num(in, "bookId", -1);
            JsonArray data = new JsonArray();
            for (JsonObject c : rows(s, "pCatalogs")) {
                if (StubServer.num(c, "bookId", -2) == bookId) data.add(c.deepCopy());
            }
            JsonObject out = StubServer.ok("查询成功");
            out.add("data", data);
            return out;
        });

        s.api("user/querySchoolInfo", in -> {
            JsonArray list = new JsonArray();
            for (JsonObject school : rows(s, "schools")) {
                JsonObject row = new JsonObject();
                row.addProperty("schoolId", StubServer.num(school, "schoolId", 0));
                row.addProperty("schoolName", StubServer.str(school, "schoolName"));
                list.add(row);
            }
            JsonObject out = StubServer.ok("查询成功");
            out.add("schoolList", list);
            return out;
        });

        // Activation codes are checked by a licence server that can't be had: every code is refused.
        s.api("live/checkCode", in -> StubServer.fail("激活码" + StubServer.str(in, "code") + "无效"));

        s.api("live/createOrder", in -> {
            int userId = StubServer.num(in, "userId", -1);
            if (s.find("users", "userId", userId) == null) return StubServer.fail("用户不存在");
            long orderId = 1000;
            for (JsonObject o : rows(s, "orders")) {
                orderId = Math.max(orderId, o.get("orderId").getAsLong() + 1);
            }
            JsonObject order = new JsonObject();
            order.addProperty("orderId", orderId);
            order.addProperty("userId", userId);
            order.addProperty("courseId", StubServer.num(in, "courseId", 0));
            order.addProperty("roleType", StubServer.str(in, "roleType"));
            order.addProperty("orderState", "10I");
            s.table("orders").add(order);
            JsonObject out = StubServer.ok("下单成功");
            out.addProperty("orderId", orderId);
            return out;
        });

        s.api("order/getOrderInfo", in -> {
            int userId = StubServer.num(in, "userId", -1);
            JsonArray list = new JsonArray();
            for (JsonObject o : rows(s, "orders")) {
                if (StubServer.num(o, "userId", -2) != userId || !"10C".equals(StubServer.str(o, "orderState"))) continue;
                JsonObject book = s.find("books", "bookId", StubServer.num(o, "bookId", -1));
                JsonObject row = new JsonObject();
                row.addProperty("bookName", book == null ? "" : StubServer.str(book, "bookName"));
                row.addProperty("coverUrl", book == null ? "" : StubServer.str(book, "coverUrl"));
                row.addProperty("endTimeStr", StubServer.str(o, "endTime"));
                row.addProperty("expiryTimeStr", StubServer.str(o, "expiryTime"));
                row.addProperty("payTypeName", StubServer.str(o, "payTypeName"));
                row.add("tradeMoney", o.get("tradeMoney"));
                row.addProperty("orderState", StubServer.str(o, "orderState"));
                list.add(row);
            }
            JsonObject out = StubServer.ok("查询成功");
            out.add("orderList", list);
            return out;
        });
    }

    static boolean isStudent(JsonObject user) {
        return StubServer.num(user, "roleId", 0) == 1;
    }

    /** The school stage of a user's (first) grade: 1-6 小学, 7-9 初中, above 高中. */
    static String stageOf(JsonObject user) {
        JsonArray grades = user.getAsJsonArray("gradeList");
        int grade = grades == null || grades.size() == 0 ? 7 : StubServer.num(grades.get(0).getAsJsonObject(), "gradeId", 7);
        return grade <= 6 ? "小学" : grade <= 9 ? "初中" : "高中";
    }

    static int stageId(StubServer s, String stage) {
        JsonObject row = s.find("stages", "fieldValue", stage);
        return row == null ? -1 : StubServer.num(row, "cataDdvId", -1);
    }

    /** A book as the given user sees it: bought or not, with expiry. */
    static JsonObject bookFor(StubServer s, JsonObject book, int userId) {
        JsonObject out = book.deepCopy();
        out.remove("stage");
        out.addProperty("payStatus", 0);
        for (JsonObject p : rows(s, "purchases")) {
            if (StubServer.num(p, "userId", -1) == userId && StubServer.num(p, "bookId", -1) == StubServer.num(book, "bookId", -2)
                    && StubServer.num(p, "payStatus", 0) == 1) {
                String expiry = StubServer.str(p, "expiryTime");
                out.addProperty("payStatus", 1);
                out.addProperty("expiryTime", expiry);
                out.addProperty("isExpiry", Long.parseLong(expiry) > System.currentTimeMillis() ? 1 : 0);
            }
        }
        return out;
    }

    static JsonObject answerOf(StubServer s, JsonObject paper, int userId) {
        for (JsonObject ans : rows(s, "paperAnswers")) {
            if (StubServer.num(ans, "userId", -1) == userId && StubServer.num(ans, "paperId", -1) == StubServer.num(paper, "paperId", -2)) {
                return ans;
            }
        }
        return null;
    }

    /** A paper or notice is the student's when it went to one of their classes; a teacher's by filter or author. */
    static boolean visible(JsonObject user, JsonObject row, JsonObject in, String gradeField) {
        JsonArray classIds = row.getAsJsonArray("classIds");
        if (isStudent(user)) {
            for (JsonElement c : user.getAsJsonArray("userClassroomVo")) {
                if (contains(classIds, StubServer.num(c.getAsJsonObject(), "classId", -1))) return true;
            }
            return false;
        }
        boolean filtered = false;
        if (in.has("classId")) {
            filtered = true;
            if (!contains(classIds, StubServer.num(in, "classId", -1))) return false;
        }
        if (in.has("gradeId")) {
            filtered = true;
            if (StubServer.num(row, gradeField, -1) != StubServer.num(in, "gradeId", -2)) return false;
        }
        if (in.has("subjectCode")) {
            filtered = true;
            if (StubServer.num(row, "subjectCode", -1) != StubServer.num(in, "subjectCode", -2)) return false;
        }
        return filtered || StubServer.num(row, "createUser", -1) == StubServer.num(user, "userId", -2);
    }

    static boolean contains(JsonArray ids, int id) {
        if (ids == null) return false;
        for (JsonElement e : ids) {
            if (e.getAsInt() == id) return true;
        }
        return false;
    }

    /** One page (1-based, PAGE_SIZE rows) of a list, with nowPage and maxPageNum. */
    static JsonObject page(List<JsonObject> list, int pageIndex, String field) {
        int max = Math.max(1, (list.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        JsonArray rows = new JsonArray();
        for (int i = (pageIndex - 1) * PAGE_SIZE; i >= 0 && i < list.size() && i < pageIndex * PAGE_SIZE; i++) {
            rows.add(list.get(i));
        }
        JsonObject out = StubServer.ok("查询成功");
        out.addProperty("nowPage", pageIndex);
        out.addProperty("maxPageNum", max);
        out.add(field, rows);
        return out;
    }

    static List<JsonObject> rows(StubServer s, String table) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.table(table)) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    /** The subjects the teachers of a class teach, or of a grade when no class of that grade is sent. */
    static JsonArray subjectsTaught(StubServer s, int classId, int gradeId) {
        JsonObject room = s.find("classes", "classId", classId);
        if (room != null && gradeId > 0 && StubServer.num(room, "gradeId", -1) != gradeId) {
            classId = -1;
        }
        JsonArray out = new JsonArray();
        List<String> seen = new ArrayList<>();
        for (JsonObject teacher : rows(s, "users")) {
            if (isStudent(teacher)) continue;
            boolean teaches = false;
            String list = classId > 0 ? "userClassroomVo" : "gradeList";
            String key = classId > 0 ? "classId" : "gradeId";
            if (teacher.has(list)) {
                for (JsonElement e : teacher.getAsJsonArray(list)) {
                    teaches |= StubServer.num(e.getAsJsonObject(), key, -1) == (classId > 0 ? classId : gradeId);
                }
            }
            if (!teaches || !teacher.has("subjectList")) continue;
            for (JsonElement e : teacher.getAsJsonArray("subjectList")) {
                String id = StubServer.str(e.getAsJsonObject(), "subjectId");
                if (!seen.contains(id)) {
                    seen.add(id);
                    out.add(e.deepCopy());
                }
            }
        }
        return out;
    }
}
