package com.fenrono.mdw.base;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.fenrono.mdw_android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditPassWordActivityTest {

	@Test
	public void emptyFieldToasts() {
		EditPassWordActivity activity = Robolectric.setupActivity(EditPassWordActivity.class);
		((EditText) activity.findViewById(R.id.et_edit_pass)).setText("old");
		((EditText) activity.findViewById(R.id.et_edit_new_pass)).setText("new");
		activity.findViewById(R.id.btn_edit_pass).performClick();
		assertEquals("密码不可为空！", ShadowToast.getTextOfLatestToast());
	}
}
