/*
 * Tests the change-password screen. A missing field is caught on the device with a toast. A wrong
 * old password is refused by the server with its message, and the screen stays open. The right old
 * password finishes the screen. The back key closes it.
 */
package com.fenrono.mdw.base;

import static com.fenrono.mdw.Api.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.fenrono.mdw.Api;
import com.fenrono.mdw_android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.Host;
import stub.WebServer;

@RunWith(RobolectricTestRunner.class)
public class EditPassWordActivityTest {

	@Test
	public void emptyFieldToasts() {
		EditPassWordActivity activity = Robolectric.setupActivity(EditPassWordActivity.class);
		// The confirmation field is left empty, which is enough for the toast without a server
		// running.
		type(activity, R.id.et_edit_pass, "old");
		type(activity, R.id.et_edit_new_pass, "new");
		activity.findViewById(R.id.btn_edit_pass).performClick();
		assertEquals("密码不可为空！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void changesThePasswordOfTheStoredUser() throws Exception {
		WebServer server = Host.serve();
		// Registers a user whose password is "old". Its stored uid identifies whose password the
		// screen changes.
		Api.signedIn(server, "13700000001", "old");
		EditPassWordActivity activity = Robolectric.setupActivity(EditPassWordActivity.class);
		type(activity, R.id.et_edit_pass, "wrong");
		type(activity, R.id.et_edit_new_pass, "new");
		type(activity, R.id.et_edit_new_pass2, "new");
		activity.findViewById(R.id.btn_edit_pass).performClick();
		Host.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());

		// Only the old password is retyped; both new-password fields keep their values from the
		// first attempt.
		type(activity, R.id.et_edit_pass, "old");
		activity.findViewById(R.id.btn_edit_pass).performClick();
		Host.waitFor(activity::isFinishing);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		server.stop();
	}

	@Test
	public void backKeyCloses() {
		EditPassWordActivity activity = Robolectric.setupActivity(EditPassWordActivity.class);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}
}
