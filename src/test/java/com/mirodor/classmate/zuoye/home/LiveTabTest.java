/*
 * Exercises LiveFragment's web page and the JSON messages passed to invokeMethods. Each message is
 * keyed by a field named after its action (activation, liveView, recodeView, brief, wxPay,
 * download), and the tests check the dialog, intent, toast or stub order it produces. openLive
 * logs in, takes the first tab, and checks the loaded URL and the registered jsInterface before
 * any message is sent. The last test covers bad links, a load error and a page on another host.
 */
package com.mirodor.classmate.zuoye.home;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.google.gson.JsonElement;
import com.mirodor.classmate.zuoye.R;
import com.mirodor.classmate.zuoye.activity.BriefActivity;
import com.mirodor.classmate.zuoye.activity.VideoPlayH5Activity;
import com.mirodor.classmate.zuoye.fragment.LiveFragment;
import com.mirodor.classmate.zuoye.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: the live page and its messages: activation (refused), live/download, replay, brief, WeChat pay. */
public class LiveTabTest extends HomeTestBase {

    private LiveFragment live;

    private void openLive() {
        loginHome();
        // With the stock menus the live tab is the first tab, so tab() returns it right after
        // login.
        live = (LiveFragment) tab();
        WebView web = live.getView().findViewById(R.id.web_view);
        // The page URL carries the logged-in user's id, which is 1 for student1.
        assertEquals("http://classmate.example/fheb_exerciseBook_app/WebContent/liveCourse.html?&userId=1",
                shadowOf(web).getLastLoadedUrl());
        assertNotNull(shadowOf(web).getJavascriptInterface("jsInterface"));
    }

    @Test
    public void activationPicksSchoolThenSendsTheTrimmedCodeWhichIsRefused() {
        openLive();
        live.invokeMethods("{\"activation\":\"activation\",\"courseId\":\"7\",\"resourceId\":\"3\",\"userId\":\"1\"}");
        // A one-element array lets the lambda store the picker it finds, because locals captured
        // by a lambda must be effectively final.
        NumberPicker[] wheel = new NumberPicker[1];
        // The school picker shows up asynchronously, so the test polls for both the dialog and a
        // NumberPicker inside its decor view.
        waitFor("school picker", () -> ShadowDialog.getLatestDialog() != null
                && (wheel[0] = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), NumberPicker.class)) != null);
        assertEquals("南京市第一中学", wheel[0].getDisplayedValues()[0]);
        // Confirming the school opens the activation-code dialog, which then becomes the latest
        // dialog.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();

        Dialog input = ShadowDialog.getLatestDialog();
        assertTrue(input.isShowing());
        // An empty code only toasts and leaves the dialog open.
        input.findViewById(R.id.tvOk).performClick();
        assertEquals("没有输入激活码", toast());
        assertTrue(input.isShowing());

        ((EditText) input.findViewById(R.id.etValue)).setText("  ABC123 ");
        input.findViewById(R.id.tvOk).performClick();
        assertFalse(input.isShowing());
        waitFor("refusal", () -> "激活码ABC123无效".equals(toast()));
    }

    @Test
    public void pageMessagesOpenTheirScreens() throws Exception {
        openLive();
        // A relative url is joined onto the app's server path and opened with ACTION_VIEW.
        live.invokeMethods("{\"liveView\":\"liveView\",\"url\":\"/live/room1\"}");
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("http://classmate.example/fheb_exerciseBook_app/live/room1"), view.getData());

        // The caret must come out percent-encoded as %5E in the web_site extra.
        live.invokeMethods("{\"recodeView\":\"recodeView\",\"url\":\"http://media.example/v.html?a=1^b=2\"}");
        Intent replay = nextStarted();
        assertEquals(VideoPlayH5Activity.class.getName(), replay.getComponent().getClassName());
        assertEquals("http://media.example/v.html?a=1%5Eb=2", replay.getStringExtra("web_site"));

        live.invokeMethods("{\"brief\":\"brief\",\"url\":\"http://classmate.example/brief/7.html\"}");
        Intent brief = nextStarted();
        assertEquals(BriefActivity.class.getName(), brief.getComponent().getClassName());
        // follow builds the started BriefActivity so its WebView's loaded URL can be checked.
        BriefActivity briefScreen = follow(brief);
        assertEquals("http://classmate.example/brief/7.html",
                shadowOf((WebView) briefScreen.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    /** WeChat pay creates an unpaid live order and hands it to the WeChat SDK; nothing pays it. */
    @Test
    public void wxPayCreatesAnUnpaidLiveOrder() {
        openLive();
        // Resetting the static id means the wait below only succeeds for an order created by this
        // message. Static fields survive between tests run in the same JVM.
        WXPayEntryActivity.sLiveOrderId = -1;
        live.invokeMethods("{\"wxPay\":\"wxPay\",\"courseId\":7,\"userId\":1}");
        assertEquals("微信支付", toast());
        // Creating the order is asynchronous. The id becomes positive once the stub server has
        // answered.
        waitFor("order", () -> WXPayEntryActivity.sLiveOrderId > 0);
        JsonElement order = StubServer.get().find("orders", "orderId", WXPayEntryActivity.sLiveOrderId);
        assertEquals(7, order.getAsJsonObject().get("courseId").getAsInt());
        assertEquals(1, order.getAsJsonObject().get("userId").getAsInt());
        // payTypeName is filled in a later step than creation, so the test waits again. orderState
        // 10I then shows the order is still unpaid.
        waitFor("signed", () -> "微信支付".equals(StubServer.str(order.getAsJsonObject(), "payTypeName")));
        assertEquals("10I", order.getAsJsonObject().get("orderState").getAsString());
        // A live-course payment must leave sBookId at -1.
        assertEquals(-1, WXPayEntryActivity.sBookId);
        assertEquals(View.VISIBLE, live.getView().getVisibility());
    }

    /** Other pages get no interface; a link of another scheme or with no app opens nothing; a load error hides the page until the next resume. */
    @Test
    public void otherPagesBadLinksAndLoadErrorsAreContained() {
        openLive();
        WebView web = live.getView().findViewById(R.id.web_view);
        // A link with an unknown scheme starts nothing.
        live.invokeMethods("{\"liveView\":\"liveView\",\"url\":\"httpx://room1\"}");
        assertNull(nextStarted());
        // With checkActivities(true), Robolectric makes startActivity throw when no activity
        // resolves the intent. The download link then has no handler and the fragment toasts
        // instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        live.invokeMethods("{\"download\":\"download\",\"url\":\"/files/a.zip\"}");
        assertEquals("无法打开链接", toast());

        // A simulated load error hides the WebView. Pausing and resuming the home shows it again.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, web.getVisibility());
        homeController.pause().resume();
        assertEquals(View.VISIBLE, web.getVisibility());

        // After the WebView moves to another host, the brief message must start nothing.
        web.loadUrl("http://other.example/page.html");
        live.invokeMethods("{\"brief\":\"brief\",\"url\":\"http://classmate.example/brief/7.html\"}");
        assertNull(nextStarted());
    }
}
