/*
 * Opens MyOrderActivity the way a user does, from the my-centre order row. It checks the paid
 * orders listed for student1 and, with that user's orders removed from the stub table, the empty
 * state. The empty state's button finishes the order screen and brings the home back on the
 * lessons tab.
 */
package com.mirodor.classmate.zuoye.home;

import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.google.gson.JsonArray;
import com.mirodor.classmate.zuoye.R;
import com.mirodor.classmate.zuoye.activity.MyOrderActivity;
import com.mirodor.classmate.zuoye.fragment.LessonFragment;
import com.mirodor.classmate.zuoye.fragment.MyCenterPFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 7: my orders from my centre, or the empty state whose button returns home on the lessons tab. */
public class MyOrderTest extends HomeTestBase {

    private MyOrderActivity openOrders() throws Exception {
        loginHome();
        openTab(R.id.rb_order, MyCenterPFragment.class).getView().findViewById(R.id.rl_my_order).performClick();
        // follow builds the activity from the intent the row tap started, so openOrders returns a
        // live order screen.
        return follow(nextStarted());
    }

    @Test
    public void listsPaidOrders() throws Exception {
        MyOrderActivity orders = openOrders();
        ListView list = orders.findViewById(R.id.lsv_order);
        // Rows load asynchronously. The stock data gives student1 two orders.
        waitFor("orders", () -> list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("初中数学七年级上", text(row, R.id.tv_lesson_name));
        assertEquals("购买时间：2024-09-01", text(row, R.id.tv_lesson_days));
        assertEquals("到期时间：2100-01-01", text(row, R.id.tv_over_days));
        assertEquals("支付方式：微信支付", text(row, R.id.tv_pay_type));
        assertEquals("¥ 48.0", text(row, R.id.tv_buy));
        assertEquals(View.INVISIBLE, orders.findViewById(R.id.ll_empty_order).getVisibility());
    }

    @Test
    public void emptyStateGoesToTheLessonsTab() throws Exception {
        // Removes every order with userId 1. The stock table is restored in finally, even if
        // opening the screen fails.
        JsonArray old = swapTable("orders", without("orders", "userId", 1));
        MyOrderActivity orders;
        try {
            orders = openOrders();
            waitFor("empty state", () -> orders.findViewById(R.id.ll_empty_order).getVisibility() == View.VISIBLE);
        } finally {
            swapTable("orders", old);
        }
        // The home is paused while the order screen is in front. The tab switch is then checked
        // after the home resumes.
        homeController.pause();
        orders.findViewById(R.id.bt_go_select).performClick();
        assertTrue(orders.isFinishing());
        homeController.resume();
        // After resuming, the home must show LessonFragment with the lessons radio button checked.
        waitFor("lessons tab", () -> tab() instanceof LessonFragment);
        assertTrue(((RadioButton) home.findViewById(R.id.rb_lesson)).isChecked());
    }
}
