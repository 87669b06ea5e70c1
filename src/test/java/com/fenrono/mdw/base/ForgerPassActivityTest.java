/*
 * Tests the forgotten-password screen against a local server that has one registered user. Setup
 * requests a code for that user's mobile, waits until the server has recorded it, and types the
 * new password. Each test then types a code and submits.
 */
package com.fenrono.mdw.base;

import static com.fenrono.mdw.Api.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.fenrono.mdw.Api;
import com.fenrono.mdw_android.R;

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
public class ForgerPassActivityTest {

	private WebServer server;
	private ForgerPassActivity activity;

	@Before
	public void start() throws Exception {
		server = Host.serve();
		Api.signedIn(server, "13900000001", "old");
		activity = Robolectric.setupActivity(ForgerPassActivity.class);
		type(activity, R.id.et_forget_mobile, "13900000001");
		activity.findViewById(R.id.btn_forget_yzm).performClick();
		// The code request completes in the background, so setup waits until the code is in the
		// server's outbox before any test reads it.
		Host.waitFor(() -> server.outbox.containsKey("13900000001"));
		type(activity, R.id.et_forget_pass, "new");
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void resetsThePasswordWithTheSentCode() throws Exception {
		type(activity, R.id.et_forget_yzm, server.outbox.get("13900000001"));
		activity.findViewById(R.id.btn_forget_submit).performClick();
		Host.waitFor(activity::isFinishing);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		// Proves the reset took effect: changing user 1's password with "new" as the old one
		// succeeds.
		assertEquals("success", Api.post(server, "/Api/User/updatePwd", "user_id", "1", "old_pwd", "new",
				"new_pwd", "x", "repeat_new_pwd", "x").getString("code"));
	}

	@Test
	public void wrongCodeShowsTheServersMessage() throws Exception {
		type(activity, R.id.et_forget_yzm, "wrong");
		activity.findViewById(R.id.btn_forget_submit).performClick();
		Host.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());
	}
}
