/*
 * Checks the coupon and user-menu adapters by setting them on a plain ListView that replaces the
 * content of an EditPassWordActivity. The coupon data is two objects whose field values end in
 * their index. Most checks render rows directly through getView, so text, image loading and view
 * reuse can be checked without a layout pass. The click test idles the main looper so real
 * laid-out rows exist.
 */
package com.fenrono.mdw.adapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrono.mdw.base.EditPassWordActivity;
import com.fenrono.mdw_android.R;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.Host;
import stub.WebServer;

/** The adapters no screen shows yet, each set on a ListView in an activity of the app. */
@RunWith(RobolectricTestRunner.class)
public class ListAdaptersTest {

	private WebServer server;
	private EditPassWordActivity activity;
	private ListView list;
	private ArrayList<JSONObject> coupons = new ArrayList<JSONObject>();

	@Before
	public void start() throws Exception {
		server = Host.serve();
		activity = Robolectric.setupActivity(EditPassWordActivity.class);
		list = new ListView(activity);
		activity.setContentView(list);
		// Coupon i's values end in i, so a row's texts show which position it was bound to.
		for (int i = 0; i < 2; i++) {
			coupons.add(new JSONObject().put("shop_name", "店" + i).put("couponname", "券" + i).put("address", "路" + i)
					.put("end_time", "到期" + i).put("use_time", "使用" + i).put("cover_img", "/Uploads/coupon/" + i + ".png"));
		}
	}

	@After
	public void stop() {
		server.stop();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static String couponText(View row) {
		return text(row, R.id.title_hongbao) + "|" + text(row, R.id.info_hongbao) + "|" + text(row, R.id.address_hongbao)
				+ "|" + text(row, R.id.time_hongbao);
	}

	/**
	 * The two adapters differ in the time column. The string passed is the prefix of the field
	 * each adapter shows: "到期" from end_time, "使用" from use_time.
	 */
	private void showsCoupons(BaseAdapter adapter, String time) throws Exception {
		list.setAdapter(adapter);
		View row = adapter.getView(0, null, list);
		assertEquals("店0|券0|路0|" + time + "0", couponText(row));
		ImageView image = (ImageView) row.findViewById(R.id.img_hongbao);
		Host.waitFor(() -> image.getDrawable() != null);

		// Passing row 0's view back as convertView must return that same view, now showing coupon
		// 1. This proves the adapter rebinds a recycled row rather than inflating a new one.
		assertSame(row, adapter.getView(1, row, list));
		assertEquals("店1|券1|路1|" + time + "1", couponText(row));
	}

	@Test
	public void couponRowsShowTheirItems() throws Exception {
		showsCoupons(new ListHongBaoAdapter(activity, coupons), "到期");
		showsCoupons(new ListXiaoFeiAdapter(activity, coupons), "使用");
	}

	@Test
	public void tappedCouponHandsItsImageAndItemToTheListener() throws Exception {
		ListGetHongBaoAdapter adapter = new ListGetHongBaoAdapter(activity, coupons);
		list.setAdapter(adapter);
		// Idling the main looper lets the ListView lay out its children, so getChildAt(1) is the
		// second row.
		shadowOf(Looper.getMainLooper()).idle();
		View row = list.getChildAt(1);
		// A click made before any listener is set must not throw.
		row.performClick();

		Object[] got = new Object[3];
		adapter.SetOnSetHolderClickListener((view, location, obj) -> {
			got[0] = view;
			got[1] = location;
			got[2] = obj;
		});
		row.performClick();
		ImageView rowImage = (ImageView) row.findViewById(R.id.img_hongbao);
		int[] expected = new int[2];
		rowImage.getLocationInWindow(expected);
		// The listener must receive a separate image view with no parent, placed at the window
		// location of the row's image, and the coupon object itself rather than a copy.
		assertNotSame(rowImage, got[0]);
		assertNull(((View) got[0]).getParent());
		assertArrayEquals(expected, (int[]) got[1]);
		assertSame(coupons.get(1), got[2]);
		Host.waitFor(() -> ((ImageView) got[0]).getDrawable() != null);
	}

	@Test
	public void userRowShowsInfoOnlyWhenGiven() {
		ListUserAdapter adapter = new ListUserAdapter(activity, new String[] {"昵称|小王", "退出"});
		View row = adapter.getView(0, null, list);
		assertEquals("昵称", text(row, R.id.title_user));
		assertEquals("小王", text(row, R.id.info_user));
		assertEquals(View.VISIBLE, row.findViewById(R.id.info_user).getVisibility());

		// Reusing the row for an entry with no "|" shows only the title and hides the info view,
		// so it takes no space.
		adapter.getView(1, row, list);
		assertEquals("退出", text(row, R.id.title_user));
		assertEquals(View.GONE, row.findViewById(R.id.info_user).getVisibility());
	}
}
