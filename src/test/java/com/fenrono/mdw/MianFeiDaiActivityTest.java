/*
 * Drives the free-item screens against a local test server started for each test. Each category
 * test builds the category screen and waits for the category answer to fill the pager. It then
 * reads the page grids and the item list by rendering adapter rows directly. The tests cover
 * opening from the home screen, switching pages by name, opening a sub-category's items, an empty
 * sub-category and a refused one.
 */
package com.fenrono.mdw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrono.mdw.base.TabbarActivity;
import com.fenrono.mdw_android.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
public class MianFeiDaiActivityTest {

	private WebServer server;

	@Before
	public void start() throws Exception {
		server = Host.serve();
	}

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * Returns once the pager has an adapter, which showTypes sets only after a successful typeList
	 * answer.
	 */
	private static MianFeiDaiActivity categories(Intent intent) throws Exception {
		MianFeiDaiActivity activity = Robolectric.buildActivity(MianFeiDaiActivity.class, intent).setup().get();
		Host.waitFor(() -> ((ViewPager) activity.findViewById(R.id.goods_pager)).getAdapter() != null);
		return activity;
	}

	/** The grid of the page of top category index. */
	private static AdapterView<?> grid(MianFeiDaiActivity activity, int index) throws Exception {
		// FragmentPagerAdapter tags each page it adds with "android:switcher:", the pager id and
		// the position. Page 0 is therefore found by the tag ending in ":0".
		String tag = "android:switcher:" + R.id.goods_pager + ":" + index;
		// Waits until the page exists and its view has been created, because the grid is looked up
		// inside that view.
		Host.waitFor(() -> {
			Fragment page = activity.getSupportFragmentManager().findFragmentByTag(tag);
			return page != null && page.getView() != null;
		});
		return (AdapterView<?>) activity.getSupportFragmentManager().findFragmentByTag(tag).getView()
				.findViewById(R.id.listView);
	}

	private static List<String> texts(AdapterView<?> list, int id) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is rendered fresh with no recycled view, so its text comes straight from
			// the adapter's data for that position.
			texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
		}
		return texts;
	}

	private static void imageLoads(AdapterView<?> list, int id) throws Exception {
		ImageView image = (ImageView) list.getAdapter().getView(0, null, list).findViewById(id);
		// Checks only the first row's image. The wait ends once its load has set a drawable.
		Host.waitFor(() -> image.getDrawable() != null);
	}

	private static MianFeiDaiListActivity items(Intent intent) {
		return Robolectric.buildActivity(MianFeiDaiListActivity.class, intent).setup().get();
	}

	@Test
	public void homeOpensOnePageOfSubCategoriesPerTopCategory() throws Exception {
		TabbarActivity home = Robolectric.setupActivity(TabbarActivity.class);
		home.findViewById(R.id.btn_mfd).performClick();
		MianFeiDaiActivity activity = categories(shadowOf(home).getNextStartedActivity());
		assertEquals(3, activity.typeArr.length());
		LinearLayout tools = (LinearLayout) activity.findViewById(R.id.tools);
		// Child 1 of the name row is the second top category's name, because names are added in
		// typeArr order.
		assertEquals("数码", ((TextView) tools.getChildAt(1)).getText().toString());
		assertEquals(Arrays.asList("连衣裙", "T恤", "外套"), texts(grid(activity, 0), R.id.typename));
		imageLoads(grid(activity, 0), R.id.typeicon);

		// Tapping that name moves the pager to position 1, the index its listener captured.
		tools.getChildAt(1).performClick();
		assertEquals(1, ((ViewPager) activity.findViewById(R.id.goods_pager)).getCurrentItem());
		assertEquals(Arrays.asList("手机", "耳机"), texts(grid(activity, 1), R.id.typename));
	}

	@Test
	public void tappedSubCategoryListsItsItems() throws Exception {
		MianFeiDaiActivity activity = categories(new Intent());
		// Taps the first sub-category on page 0. The extras this passes become the list screen's
		// pid and sid.
		grid(activity, 0).performItemClick(null, 0, 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals("1", intent.getStringExtra("pid"));
		assertEquals("11", intent.getStringExtra("sid"));

		ListView list = (ListView) items(intent).findViewById(R.id.mfd_list);
		Host.waitFor(() -> list.getAdapter() != null);
		assertEquals(Arrays.asList("碎花连衣裙", "雪纺长裙"), texts(list, R.id.title_mfd));
		assertEquals(Arrays.asList("夏季新款", "显瘦百搭"), texts(list, R.id.info_mfd));
		assertEquals(Arrays.asList("已有12人申请", "已有5人申请"), texts(list, R.id.address_mfd));
		imageLoads(list, R.id.img_mfd);
	}

	@Test
	public void subCategoryWithoutItemsShowsAnEmptyList() throws Exception {
		ListView list = (ListView) items(new Intent().putExtra("pid", "1").putExtra("sid", "13"))
				.findViewById(R.id.mfd_list);
		Host.waitFor(() -> list.getAdapter() != null);
		// A successful answer with no items still sets an adapter, one with zero rows.
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void refusalShowsTheServersMessage() throws Exception {
		MianFeiDaiListActivity activity = items(new Intent().putExtra("pid", "1").putExtra("sid", "21"));
		Host.waitFor(() -> "分类不存在".equals(ShadowToast.getTextOfLatestToast()));
		// A refused answer toasts the server's message and never sets an adapter.
		assertNull(((ListView) activity.findViewById(R.id.mfd_list)).getAdapter());
	}
}
