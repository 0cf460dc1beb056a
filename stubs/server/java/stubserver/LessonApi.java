/*
 * Stand-in server paths of a course's lessons: the catalogue tree, video and reading records,
 * orders and their payment, activation codes, QR codes, and the image upload.
 *
 * Tables (seeded by stub-data/lessons.json):
 *   catalogues   {bookId, subjectId, correctUrl, list[node]}  node {id, text, children[node] or null (a leaf),
 *                isVideo (null none, 0 video, 1 homework, 2 outside video, 3 document), isFree (1 free),
 *                resourceId (a paper's paperId for homework), resourceName, videoSource, previewUrl,
 *                courseResourceId, paperKindCode, paperCheckKindId}; pid and firstCatalogId are worked
 *                out from the tree, a homework's answer state from "paperAnswers" (home's table), a
 *                video's progress from "videoRecords", isRead from "bookReads".
 *   videoRecords {userId, bookId, catalogId, pCatalogId, resourceId, complationRate, latestTimeLength}
 *   bookReads    {userId, bookId, catalogId}
 *   qrCodes      {bookId, catalogId, resourceType ("0".."5", other: a web page), resourceName, url}
 *                url may hold {userId} and {paperAnsId} (the scanner's answer to the node's paper)
 *   orders       (shared with home) {orderId, userId, bookId, orderState "10I" unpaid, tradeMoney, payTypeName}
 *   uploads      {name, contentType, orderId, data (base64)}
 *   activations  {userId, bookId, activeCode}  the codes tried
 * Nothing here pays an order, and every activation code is refused (no licence server can be had).
 * A QR code of a node that is not free opens only for a user who bought the course.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.UUID;

class LessonApi {
    static final String UPLOAD = "file/uploadImage";

    static void register(final StubServer s) {
        s.api("course/getAppCatalogListByBookId", in -> {
            int userId = StubServer.num(in, "userId", -1);
            int bookId = StubServer.num(in, "bookId", -1);
            if (s.find("users", "userId", userId) == null) return StubServer.fail("用户不存在");
            JsonObject catalogue = s.find("catalogues", "bookId", bookId);
            if (catalogue == null) return StubServer.fail("该课程暂无目录");
            JsonObject data = new JsonObject();
            data.addProperty("bookName", StubServer.str(in, "bookName"));
            data.addProperty("subjectId", StubServer.num(catalogue, "subjectId", 0));
            data.addProperty("subjectid", StubServer.num(catalogue, "subjectId", 0));
            data.addProperty("correctUrl", StubServer.str(catalogue, "correctUrl"));
            data.add("list", userTree(s, catalogue.getAsJsonArray("list"), "0", null, userId, bookId));
            JsonObject out = StubServer.ok("查询成功");
            out.add("data", data);
            return out;
        });

        s.api("course/saveVideoRecord", in -> {
            int userId = StubServer.num(in, "userId", -1);
            int bookId = StubServer.num(in, "bookId", -1);
            String catalogId = StubServer.str(in, "catalogId");
            if (s.find("users", "userId", userId) == null) return StubServer.fail("用户不存在");
            JsonObject row = record(s, "videoRecords", userId, bookId, catalogId);
            if (row == null) {
                row = new JsonObject();
                row.addProperty("userId", userId);
                row.addProperty("bookId", bookId);
                row.addProperty("catalogId", catalogId);
                row.addProperty("complationRate", "0");
                row.addProperty("latestTimeLength", "0");
                s.table("videoRecords").add(row);
            }
            row.addProperty("pCatalogId", StubServer.str(in, "pCatalogId"));
            row.addProperty("resourceId", StubServer.num(in, "resourceId", 0));
            return StubServer.ok("保存成功");
        });

        s.api("course/saveBookRead", in -> {
            int userId = StubServer.num(in, "userId", -1);
            int bookId = StubServer.num(in, "bookId", -1);
            String catalogId = StubServer.str(in, "catalogId");
            if (s.find("users", "userId", userId) == null) return StubServer.fail("用户不存在");
            if (record(s, "bookReads", userId, bookId, catalogId) == null) {
                JsonObject row = new JsonObject();
                row.addProperty("userId", userId);
                row.addProperty("bookId", bookId);
                row.addProperty("catalogId", catalogId);
                s.table("bookReads").add(row);
            }
            return StubServer.ok("保存成功");
        });

        s.api("order/createOrder", in -> {
            int userId = StubServer.num(in, "userId", -1);
            int bookId = StubServer.num(in, "bookId", -1);
            if (s.find("users", "userId", userId) == null) return StubServer.fail("用户不存在");
            JsonObject book = s.find("books", "bookId", bookId);
            if (book == null) return StubServer.fail("课程不存在");
            if (StubServer.num(HomeApi.bookFor(s, book, userId), "payStatus", 0) == 1) {
                return StubServer.fail("您已购买该课程");
            }
            long orderId = 1000;
            for (JsonElement e : s.table("orders")) {
                orderId = Math.max(orderId, e.getAsJsonObject().get("orderId").getAsLong() + 1);
            }
            JsonObject order = new JsonObject();
            order.addProperty("orderId", orderId);
            order.addProperty("userId", userId);
            order.addProperty("bookId", bookId);
            order.addProperty("orderState", "10I");
            order.addProperty("tradeMoney", Double.parseDouble(StubServer.str(book, "bookPrice")));
            order.addProperty("payTypeName", "");
            s.table("orders").add(order);
            JsonObject out = StubServer.ok("下单成功");
            out.addProperty("orderId", orderId);
            return out;
        });

        s.api("pay/wxAppPay", in -> {
            JsonObject order = s.find("orders", "orderId", StubServer.str(in, "orderId"));
            if (order == null || StubServer.num(order, "userId", -1) != StubServer.num(in, "userId", -2)) {
                return StubServer.fail("订单不存在");
            }
            if (!"10I".equals(StubServer.str(order, "orderState"))) return StubServer.fail("订单已支付");
            order.addProperty("payTypeName", "微信支付");
            // The real WeChat Pay app request also carries package "Sign=WXPay" and is signed over
            // its sorted key=value pairs with the merchant key. This one has no package field, and
            // its sign is the uppercase MD5 of the JSON text of the five fields above.
            JsonObject req = new JsonObject();
            req.addProperty("appid", "YOUR_WECHAT_APP_ID");
            req.addProperty("partnerid", "1000000001");
            req.addProperty("prepayid", "wx" + order.get("orderId").getAsString() + System.currentTimeMillis());
            req.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
            req.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            req.addProperty("sign", md5(req.toString()));
            JsonObject out = StubServer.ok("获取成功");
            out.add("jsonStr", req);
            return out;
        });

        s.api("pay/getOrderString", in -> {
            JsonObject order = s.find("orders", "orderId", StubServer.str(in, "orderId"));
            if (order == null) return StubServer.fail("订单不存在");
            if (!"10I".equals(StubServer.str(order, "orderState"))) return StubServer.fail("订单已支付");
            order.addProperty("payTypeName", "支付宝");
            // A real Alipay app-pay order string carries app_id, method, charset, sign_type,
            // timestamp, version and a biz_content JSON holding out_trade_no, total_amount and
            // subject, and is signed with RSA or RSA2. This one puts those three fields at the top
            // level and signs them with an uppercase MD5.
            String info = "out_trade_no=" + order.get("orderId").getAsString()
                    + "&total_amount=" + order.get("tradeMoney").getAsString() + "&subject=course" + StubServer.str(order, "bookId");
            JsonObject out = StubServer.ok("获取成功");
            out.addProperty("orderString", info + "&sign=" + md5(info));
            return out;
        });

        s.api("order/queryOrderInfo", in -> {
            int userId = StubServer.num(in, "userId", -1);
            int bookId = StubServer.num(in, "bookId", -1);
            JsonObject latest = null;
            for (JsonElement e : s.table("orders")) {
                JsonObject o = e.getAsJsonObject();
                if (StubServer.num(o, "userId", -2) == userId && StubServer.num(o, "bookId", -2) == bookId) {
                    latest = o;
                }
            }
            return orderReply(latest);
        });

        s.api("order/queryOrderInfoById", in -> orderReply(s.find("orders", "orderId", StubServer.str(in, "orderId"))));

        // Activation codes are checked by a licence server that can't be had: every code is refused
        // (each try is kept in "activations").
        s.api("order/payByActiveCode", in -> {
            JsonObject tried = new JsonObject();
            tried.addProperty("userId", StubServer.num(in, "userId", -1));
            tried.addProperty("bookId", StubServer.num(in, "bookId", -1));
            tried.addProperty("activeCode", StubServer.str(in, "activeCode"));
            s.table("activations").add(tried);
            return StubServer.fail("激活码无效");
        });

        s.api("course/getQRcodeInfo", in -> {
            int userId = StubServer.num(in, "userId", -1);
            if (s.find("users", "userId", userId) == null) return StubServer.fail("用户不存在");
            int bookId = StubServer.num(in, "bookId", -1);
            JsonObject book = s.find("books", "bookId", bookId);
            if (book == null) return StubServer.fail("课程不存在");
            String catalogId = StubServer.str(in, "catalogId");
            JsonObject code = null;
            for (JsonElement e : s.table("qrCodes")) {
                JsonObject c = e.getAsJsonObject();
                if (StubServer.num(c, "bookId", -2) == bookId && String.valueOf(catalogId).equals(StubServer.str(c, "catalogId"))) {
                    code = c;
                }
            }
            JsonObject catalogue = s.find("catalogues", "bookId", bookId);
            JsonObject node = catalogue == null ? null : findNode(catalogue.getAsJsonArray("list"), catalogId);
            JsonObject bookView = HomeApi.bookFor(s, book, userId);
            JsonObject data;
            if (code == null || node == null) {
                data = StubServer.fail("二维码已失效");
            } else if (StubServer.num(node, "isFree", 0) != 1 && StubServer.num(bookView, "payStatus", 0) != 1) {
                data = StubServer.fail("对不起，您还未购买该课程");
            } else {
                JsonObject answer = answerOf(s, userId, StubServer.num(node, "resourceId", -1));
                data = StubServer.ok("查询成功");
                data.addProperty("resourceType", StubServer.str(code, "resourceType"));
                data.addProperty("resourceName", StubServer.str(code, "resourceName"));
                data.addProperty("url", StubServer.str(code, "url").replace("{userId}", String.valueOf(userId))
                        .replace("{paperAnsId}", answer == null ? "0" : answer.get("paperAnsId").getAsString()));
                data.add("bookDetail", bookView);
            }
            JsonObject out = StubServer.ok("查询成功");
            out.add("data", data);
            return out;
        });

        s.raw(UPLOAD, (ex, body) -> {
            if ("GET".equals(ex.getRequestMethod())) {
                serveUpload(s, ex);
            } else {
                JsonObject reply;
                synchronized (s) {
                    reply = storeUpload(s, ex, body);
                }
                System.out.println("[stub] " + UPLOAD + " -> " + reply);
                StubServer.send(ex, 200, "application/json;charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            }
        });
    }

    /** The catalogue nodes as the user sees them: ids of parent and first-level node, answer and video state. */
    static JsonArray userTree(StubServer s, JsonArray nodes, String pid, String first, int userId, int bookId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : nodes) {
            JsonObject node = e.getAsJsonObject().deepCopy();
            String id = StubServer.str(node, "id");
            String top = first == null ? id : first;
            node.addProperty("pid", pid);
            node.addProperty("firstCatalogId", top);
            if (node.get("children") != null && node.get("children").isJsonArray()) {
                node.add("children", userTree(s, node.getAsJsonArray("children"), id, top, userId, bookId));
                out.add(node);
                continue;
            }
            if (StubServer.num(node, "isVideo", -1) == 1) {
                JsonObject answer = answerOf(s, userId, StubServer.num(node, "resourceId", -1));
                int ansType = answer == null ? 0 : StubServer.num(answer, "ansType", 0);
                node.addProperty("paperAnsId", answer == null ? 0 : StubServer.num(answer, "paperAnsId", 0));
                node.addProperty("isAnsType", ansType == 1 ? "1" : "0");
                node.addProperty("isCheck", answer != null && StubServer.num(answer, "isCheck", 0) == 1 ? "1" : "0");
            }
            JsonObject video = record(s, "videoRecords", userId, bookId, id);
            node.addProperty("complationRate", video == null ? "0" : StubServer.str(video, "complationRate"));
            node.addProperty("latestTimeLength", video == null ? "0" : StubServer.str(video, "latestTimeLength"));
            node.addProperty("isRead", record(s, "bookReads", userId, bookId, id) == null ? 0 : 1);
            out.add(node);
        }
        return out;
    }

    static JsonObject findNode(JsonArray nodes, String id) {
        for (JsonElement e : nodes) {
            JsonObject node = e.getAsJsonObject();
            if (String.valueOf(id).equals(StubServer.str(node, "id"))) return node;
            if (node.get("children") != null && node.get("children").isJsonArray()) {
                JsonObject found = findNode(node.getAsJsonArray("children"), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    static JsonObject answerOf(StubServer s, int userId, int paperId) {
        for (JsonElement e : s.table("paperAnswers")) {
            JsonObject a = e.getAsJsonObject();
            if (StubServer.num(a, "userId", -1) == userId && StubServer.num(a, "paperId", -1) == paperId) return a;
        }
        return null;
    }

    static JsonObject record(StubServer s, String table, int userId, int bookId, String catalogId) {
        for (JsonElement e : s.table(table)) {
            JsonObject r = e.getAsJsonObject();
            if (StubServer.num(r, "userId", -1) == userId && StubServer.num(r, "bookId", -1) == bookId
                    && String.valueOf(catalogId).equals(StubServer.str(r, "catalogId"))) {
                return r;
            }
        }
        return null;
    }

    static JsonObject orderReply(JsonObject order) {
        if (order == null) return StubServer.fail("未查询到订单");
        JsonObject info = order.deepCopy();
        JsonObject out = StubServer.ok("查询成功");
        out.add("orderInfo", info);
        return out;
    }

    /** Stores the file part of a multipart upload; answers {state, msg, url} with the URL that serves it back. */
    static JsonObject storeUpload(StubServer s, HttpExchange ex, byte[] body) {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) return StubServer.fail("上传失败");
        String boundary = "--" + type.substring(at + "boundary=".length()).replace("\"", "").trim();
        String all = new String(body, StandardCharsets.ISO_8859_1);
        JsonObject upload = null;
        String orderId = null;
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) continue;
            String head = part.substring(0, headEnd);
            String content = part.substring(headEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            int fn = head.indexOf("filename=\"");
            if (fn >= 0) {
                String fileName = head.substring(fn + 10, head.indexOf('"', fn + 10));
                String ext = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : "";
                upload = new JsonObject();
                upload.addProperty("name", UUID.randomUUID().toString().replace("-", "") + ext);
                int ct = head.toLowerCase().indexOf("content-type:");
                upload.addProperty("contentType", ct < 0 ? "application/octet-stream" : head.substring(ct + 13).trim());
                upload.addProperty("data", Base64.getEncoder().encodeToString(content.getBytes(StandardCharsets.ISO_8859_1)));
            } else if (head.contains("name=\"orderId\"")) {
                orderId = content;
            }
        }
        if (upload == null || upload.get("data").getAsString().isEmpty()) return StubServer.fail("没有上传文件");
        upload.addProperty("orderId", orderId);
        s.table("uploads").add(upload);
        String host = ex.getRequestHeaders().getFirst("Host");
        JsonObject out = StubServer.ok("上传成功");
        out.addProperty("url", "http://" + (host == null ? "files.example" : host) + StubServer.CONTEXT + UPLOAD
                + "?name=" + upload.get("name").getAsString());
        return out;
    }

    static void serveUpload(StubServer s, HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        String name = query == null ? "" : query.replaceFirst("^.*name=([^&]*).*$", "$1");
        JsonObject upload;
        synchronized (s) {
            upload = s.find("uploads", "name", name);
        }
        if (upload == null) {
            StubServer.send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
        } else {
            StubServer.send(ex, 200, StubServer.str(upload, "contentType"), Base64.getDecoder().decode(StubServer.str(upload, "data")));
        }
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
