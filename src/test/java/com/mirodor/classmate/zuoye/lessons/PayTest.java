/*
 * Drives the course purchase flows from the lesson detail screen and checks three results: the
 * toasts shown, the order and activation rows the server records, and whether the buy bar
 * rl_lesson_buy stays visible. payWith is the shared entry point; it opens the purchase popup,
 * optionally picks a payment row and confirms. The tests steer the payment outcome through static
 * fields on PayTask and WXPayEntryActivity, and unpaid() resets those fields after every test. The
 * WeChat result screen is also tested on its own by passing PayResp objects straight to onResp.
 */
package com.mirodor.classmate.zuoye.lessons;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.mirodor.classmate.zuoye.R;
import com.mirodor.classmate.zuoye.activity.LessonDetialNewActivity;
import com.mirodor.classmate.zuoye.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 3 and 4: buying a course with WeChat Pay or Alipay, the WeChat result screen, activation codes. */
public class PayTest extends LessonsTestBase {

    /**
     * Resets the static payment fields after every test, so a test that changes them (a "9000"
     * status, a book or live order id) does not carry that value into the next one.
     */
    @After
    public void unpaid() {
        PayTask.sResultStatus = "4000";
        WXPayEntryActivity.sBookId = -1;
        WXPayEntryActivity.sLiveOrderId = -1;
    }

    /**
     * Returns the newest orders row for the book, taken as the last element of rowsOf, or null
     * when the book has no order yet.
     */
    private static JsonObject lastOrder(int bookId) {
        List<JsonObject> orders = rowsOf("orders", "bookId", bookId);
        return orders.isEmpty() ? null : orders.get(orders.size() - 1);
    }

    /**
     * A row of 0 leaves the payment method the popup starts with; the first test expects that
     * default to give the 微信支付 toast.
     */
    private static void payWith(LessonDetialNewActivity a, int row) {
        a.findViewById(R.id.tv_buy_with_money1).performClick();
        View pay = popup();
        if (row != 0) pay.findViewById(row).performClick();
        pay.findViewById(R.id.tv_pay_config).performClick();
    }

    @Test
    public void weChatPayOrdersTheCourseAndAsksWeChat() {
        LessonDetialNewActivity a = openCourse(104);
        JsonObject before = lastOrder(104);
        payWith(a, 0);
        assertEquals("微信支付", toast());
        // The != compares object references, so the wait ends only when lastOrder returns a row
        // object other than the one captured before paying.
        waitFor("WeChat sign", () -> lastOrder(104) != before && "微信支付".equals(lastOrder(104).get("payTypeName").getAsString()));
        // Once the order appears, the test waits at least 300 ms more, so the step that records
        // the book in WXPayEntryActivity.sBookId has run before the asserts.
        long replied = System.currentTimeMillis();
        waitFor("pay request", () -> System.currentTimeMillis() > replied + 300);
        assertEquals(104, WXPayEntryActivity.sBookId);
        // The order is still in state "10I" and the buy bar stays visible, because creating the
        // order alone does not unlock the course.
        assertEquals("10I", lastOrder(104).get("orderState").getAsString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_lesson_buy).getVisibility());
    }

    @Test
    public void alipayAnswersUnpaidAndShowsTheErrorPopup() {
        LessonDetialNewActivity a = openCourse(104);
        payWith(a, R.id.rl_alipay);
        assertEquals("支付宝支付", toast());
        // With the status left at "4000" by unpaid(), the result is the 支付失败 toast, and the popup
        // switches to its ll_error view.
        waitFor("pay result", () -> "支付失败".equals(toast()));
        assertEquals(View.VISIBLE, popup().findViewById(R.id.ll_error).getVisibility());
        assertEquals("支付宝", lastOrder(104).get("payTypeName").getAsString());
        assertEquals("10I", lastOrder(104).get("orderState").getAsString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_lesson_buy).getVisibility());

        // the popup opens again showing the method that 确认 pays with
        a.findViewById(R.id.tv_buy_with_money1).performClick();
        ImageView alipay = popup().findViewById(R.id.iv_alipay);
        // Reopening the popup shows the Alipay checkbox with the hover drawable, so the method
        // chosen for the failed attempt is the one kept for the next 确认.
        assertEquals(R.drawable.checkbox_hover, shadowOf(alipay.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void alipaySuccessStatusUnlocksTheScreen() {
        // Set before the course opens; with "9000" the flow ends in 支付成功, a start-study button and
        // a hidden buy bar.
        PayTask.sResultStatus = "9000";
        LessonDetialNewActivity a = openCourse(106);
        payWith(a, R.id.rl_alipay);
        waitFor("pay result", () -> "支付成功".equals(toast()));
        assertNotNull(popup().findViewById(R.id.tv_start_study));
        assertEquals(View.GONE, a.findViewById(R.id.rl_lesson_buy).getVisibility());
    }

    @Test
    public void weChatResultScreenShowsTheOrderState() {
        WXPayEntryActivity a = launch(WXPayEntryActivity.class, new Intent());
        PayResp cancelled = new PayResp();
        cancelled.errCode = -2;
        // A response with errCode -2 shows ll_error and hides ll_sucess; after 2 seconds of main
        // looper time the screen is finishing.
        a.onResp(cancelled);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_error).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ll_sucess).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(a.isFinishing());

        PayResp paid = new PayResp();
        paid.errCode = 0;
        WXPayEntryActivity.sBookId = 103;
        WXPayEntryActivity b = launch(WXPayEntryActivity.class, new Intent());
        b.onResp(paid);
        waitFor("order state", () -> b.findViewById(R.id.ll_sucess).getVisibility() == View.VISIBLE);
        // Book 103 has an order the screen can find, so success is shown, and the screen then sets
        // sBookId back to -1.
        assertEquals(-1, WXPayEntryActivity.sBookId);

        // A live order id is the second way the screen can look up an order; here sBookId is still
        // -1 from the previous step.
        WXPayEntryActivity.sLiveOrderId = 900;
        WXPayEntryActivity c = launch(WXPayEntryActivity.class, new Intent());
        c.onResp(paid);
        waitFor("live order state", () -> c.findViewById(R.id.ll_sucess).getVisibility() == View.VISIBLE);

        WXPayEntryActivity.sBookId = 106;
        WXPayEntryActivity d = launch(WXPayEntryActivity.class, new Intent());
        d.onResp(paid);
        // No order is found for book 106, so the screen shows the 未查询到订单 toast and its error view.
        waitFor("no order", () -> "未查询到订单".equals(toast()));
        assertEquals(View.VISIBLE, d.findViewById(R.id.ll_error).getVisibility());
    }

    @Test
    public void activationCodeIsTrimmedAndRefused() {
        LessonDetialNewActivity a = openCourse(105);
        a.findViewById(R.id.tv_buy_with_code1).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // Confirming with an empty field shows the 没有输入激活码 toast and leaves the dialog open,
        // without sending a request.
        d.findViewById(R.id.tvOk).performClick();
        assertEquals("没有输入激活码", toast());
        assertTrue(d.isShowing());
        // Counted before the attempt, because the activations table may already have rows for book
        // 105; the checks below are made relative to this count.
        int tries = rowsOf("activations", "bookId", 105).size();
        ((EditText) d.findViewById(R.id.etValue)).setText("  ABC123 ");
        // Clears earlier toasts so that the wait below cannot match a message left from before
        // this attempt.
        ShadowToast.reset();
        d.findViewById(R.id.tvOk).performClick();
        waitFor("activation", () -> "激活码无效".equals(toast()));
        List<JsonObject> tried = rowsOf("activations", "bookId", 105);
        assertEquals(tries + 1, tried.size());
        // The server receives "ABC123" as typed, but without the spaces around it; a refused code
        // leaves the course still for sale.
        assertEquals("ABC123", tried.get(tries).get("activeCode").getAsString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_lesson_buy).getVisibility());
    }
}
