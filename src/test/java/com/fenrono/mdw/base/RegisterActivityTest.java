/*
 * Tests registration against a local server. It covers requesting a code for the typed mobile, the
 * code button's countdown, and registering with the code the server recorded. It also checks what
 * is stored in the "user" preferences, the move to the home screen, and the empty-mobile and
 * wrong-code cases.
 */
package com.fenrono.mdw.base;

import static com.fenrono.mdw.Api.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Button;

import com.fenrono.mdw_android.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.Host;
import stub.WebServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

	private WebServer server;
	private RegisterActivity activity;

	@Before
	public void start() throws Exception {
		server = Host.serve();
		activity = Robolectric.setupActivity(RegisterActivity.class);
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void registersWithTheSentCode() throws Exception {
		type(activity, R.id.et_reg_mobile, "13800000001");
		Button yzm = (Button) activity.findViewById(R.id.btn_reg_yzm);
		yzm.performClick();
		Host.waitFor(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
		// Advancing the main looper clock by one second moves the countdown one step. The button
		// then reads "59秒" and stays unclickable while it counts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("59秒", yzm.getText().toString());
		assertFalse(yzm.isClickable());

		type(activity, R.id.et_reg_yzm, server.outbox.get("13800000001"));
		type(activity, R.id.et_reg_name, "小王");
		type(activity, R.id.et_reg_pass, "secret");
		activity.findViewById(R.id.btn_register).performClick();
		Host.waitFor(activity::isFinishing);
		// Registration stores the server's uid and the nickname but not the password. The first
		// user on a fresh server gets uid "1".
		SharedPreferences user = activity.getSharedPreferences("user", 0);
		assertEquals("1", user.getString("uid", ""));
		assertEquals("小王", user.getString("name", ""));
		assertFalse(user.contains("password"));
		assertEquals(TabbarActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void emptyMobileSendsNoCode() {
		activity.findViewById(R.id.btn_reg_yzm).performClick();
		// The toast comes straight from the click with no wait, and the empty outbox shows that no
		// code was sent.
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		assertTrue(server.outbox.isEmpty());
	}

	@Test
	public void wrongCodeShowsTheServersMessage() throws Exception {
		type(activity, R.id.et_reg_mobile, "13800000002");
		activity.findViewById(R.id.btn_reg_yzm).performClick();
		Host.waitFor(() -> server.outbox.containsKey("13800000002"));
		type(activity, R.id.et_reg_yzm, "wrong");
		activity.findViewById(R.id.btn_register).performClick();
		Host.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());
		// A refused registration leaves the uid unset, so the default "" comes back.
		assertEquals("", activity.getSharedPreferences("user", 0).getString("uid", ""));
	}
}
