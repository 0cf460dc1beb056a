/*
 * Tests the splash screen's two paths, with the main looper's clock advanced by hand. With no
 * "isEnterFlash" preference, the four-page guide appears after 2 seconds and only its last page
 * shows the enter button leading to login. With the preference at 1, login opens after exactly 2
 * seconds and the guide is never built. The @Before clears and saves the user, so no stored login
 * changes the path.
 */
package com.mirodor.classmate.zuoye.core;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.mirodor.classmate.zuoye.AppTestBase;
import com.mirodor.classmate.zuoye.R;
import com.mirodor.classmate.zuoye.activity.FlashActivity;
import com.mirodor.classmate.zuoye.activity.LoginActivity;
import com.mirodor.classmate.zuoye.manager.UserManager;
import com.mirodor.classmate.zuoye.storage.SharedPrefManager;

import org.junit.Before;
import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: splash, then the four guide pages on first run, or straight to login after 2 s. */
public class FlashTest extends AppTestBase {

    @Before
    public void noUser() {
        UserManager.getInstance().clear();
        UserManager.getInstance().save();
    }

    @Test
    public void firstRunShowsGuideAndEnterOnlyOnLastPage() {
        FlashActivity flash = launch(FlashActivity.class, new Intent());
        ViewPager pager = flash.findViewById(R.id.vp_flash);
        View enter = flash.findViewById(R.id.tv_enter);
        // The guide adapter is only set once the 2-second delay has passed on the looper.
        assertNull(pager.getAdapter());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(View.GONE, enter.getVisibility());
        // Page index 3 is the last of four, and the enter button shows only there.
        pager.setCurrentItem(3);
        assertEquals(View.VISIBLE, enter.getVisibility());
        pager.setCurrentItem(2);
        assertEquals(View.GONE, enter.getVisibility());
        assertNull(nextStarted());

        pager.setCurrentItem(3);
        enter.performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(flash.isFinishing());
    }

    @Test
    public void afterFirstLoginGoesStraightToLoginAfterTwoSeconds() {
        // A value of 1 marks an earlier entry, the same value a successful login stores.
        SharedPrefManager.getInstance().putInt("isEnterFlash", 1);
        FlashActivity flash = launch(FlashActivity.class, new Intent());
        // At 1900 ms nothing has started; the next 100 ms brings the total to exactly 2000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(nextStarted());
        assertFalse(flash.isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(flash.isFinishing());
        assertNull(((ViewPager) flash.findViewById(R.id.vp_flash)).getAdapter());
    }
}
