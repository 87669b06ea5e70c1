/*
 * Tests the home tab: its paged shop list, the auto-advancing ad banner, taps that open web pages
 * carrying the signed-in uid, daily check-in, and failed or late answers. Setup signs a user in on
 * a local server, opens the home screen, and waits for both the first page of rows and the banner
 * adapter. Helpers render rows directly, drive pulls with synthetic touch events, and advance the
 * main looper clock to move the banner. Some tests synchronize on a server to control the order in
 * which answers arrive.
 */
package com.fenrono.mdw.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrono.mdw.Api;
import com.fenrono.mdw.base.BaseWebViewActivity;
import com.fenrono.mdw.base.TabbarActivity;
import com.fenrono.mdw.service.BaseService;
import com.fenrono.mdw.view.BaseImageView;
import com.fenrono.mdw_android.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stub.Host;
import stub.WebServer;

@RunWith(RobolectricTestRunner.class)
public class FirstTabFragmentTest {

	private WebServer server;
	private String uid;
	private TabbarActivity activity;
	private PullToRefreshListView pull;
	private ListView list;
	private ViewPager banner;

	@Before
	public void start() throws Exception {
		server = Host.serve();
		uid = Api.signedIn(server, "13600000001", "pw");
		activity = Robolectric.setupActivity(TabbarActivity.class);
		pull = (PullToRefreshListView) activity.findViewById(R.id.x_list);
		list = pull.getRefreshableView();
		banner = (ViewPager) activity.findViewById(R.id.viewpager);
		// Both the rows and the banner adapter are awaited, since each is set only when its answer
		// arrives.
		Host.waitFor(() -> rows() != null && banner.getAdapter() != null);
	}

	@After
	public void stop() {
		server.stop();
	}

	private ListAdapter rows() {
		// With header or footer views present, ListView wraps the fragment's adapter in a
		// HeaderViewListAdapter. Before that adapter is set, this returns null.
		return list.getAdapter() instanceof HeaderViewListAdapter
				? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : null;
	}

	private String text(int row, int id) {
		return ((TextView) rows().getView(row, null, list).findViewById(id)).getText().toString();
	}

	/** Drags the list up from its end, or down from its start, as a finger does. */
	private void pull(boolean up) {
		// The last selectable position is the last row; the library's footer follows it.
		list.setSelection(up ? list.getCount() - 2 : 0);
		shadowOf(Looper.getMainLooper()).idle();
		// Ten moves of 30 px from y 300 make a 300 px drag, up to y 0 or down to y 600.
		float y = 300;
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 160, y, 0));
		for (int i = 0; i < 10; i++) {
			y += up ? -30 : 30;
			pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 160, y, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 160, y, 0));
	}

	private String nextUrl() {
		return shadowOf(activity).getNextStartedActivity().getStringExtra("url");
	}

	private BaseImageView ad(String type) throws Exception {
		for (int i = 0; i < banner.getChildCount(); i++) {
			BaseImageView page = (BaseImageView) banner.getChildAt(i);
			// Each page is a BaseImageView holding its ad's JSON. Only pages the banner currently
			// has as children are searched.
			if (page.getObj().getString("type").equals(type)) {
				return page;
			}
		}
		throw new AssertionError(type);
	}

	/** Lets 15 s pass and checks that the banner moved on by one page, wrapping after the last. */
	private void movesOnePage() throws Exception {
		// The short sleep and idle let pending answers and posts settle first, so the page read
		// next is the one before the 15 s step. At page 2, for example, the expected next page is
		// (2 + 1) % 3 = 0.
		Thread.sleep(50);
		shadowOf(Looper.getMainLooper()).idle();
		int next = (banner.getCurrentItem() + 1) % 3;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		Host.waitFor(() -> banner.getCurrentItem() == next);
		// A second check after more idling confirms the banner stayed on next and did not move on
		// again.
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(next, banner.getCurrentItem());
	}

	@Test
	public void pagesTheShopList() throws Exception {
		assertEquals(10, rows().getCount());
		assertEquals("老街面馆", text(0, R.id.title_news));
		assertEquals("满50减10", text(0, R.id.info_news));
		assertEquals("中山路10号", text(0, R.id.address_news));

		ListAdapter page1 = rows();
		// A pull up appends the next page's two rows to the same adapter rather than replacing it.
		pull(true);
		Host.waitFor(() -> rows().getCount() == 12);
		assertSame(page1, rows());
		assertEquals("海鲜大排档", text(11, R.id.title_news));

		PagerAdapter ads = banner.getAdapter();
		// A pull down reloads the first page into a new adapter and replaces the banner adapter as
		// well.
		pull(false);
		Host.waitFor(() -> rows() != page1 && banner.getAdapter() != ads);
		assertEquals(10, rows().getCount());
		assertEquals("老街面馆", text(0, R.id.title_news));
	}

	@Test
	public void tappedRowOpensTheShopDetail() {
		// Position headers + 1 is the second row, the shop with id 2. Its URL carries the stored
		// uid and device=ios.
		list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		String url = server.url() + "/Wap/ShopDetail/index?user_id=" + uid + "&id=2&device=ios";
		assertEquals(url, intent.getStringExtra("url"));
		BaseWebViewActivity web = Robolectric.buildActivity(BaseWebViewActivity.class, intent).setup().get();
		assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void bannerShowsTheAdsAndMovesOnEvery15Seconds() throws Exception {
		assertEquals(3, banner.getAdapter().getCount());
		movesOnePage();
		movesOnePage();
		Host.waitFor(() -> {
			for (int i = 0; i < banner.getChildCount(); i++) {
				// Waits until every attached banner page's image has loaded. After two steps from
				// page 0, the banner must still be on page 2, and the next step wraps it to 0.
				if (((ImageView) banner.getChildAt(i)).getDrawable() == null) {
					return false;
				}
			}
			return true;
		});
		assertEquals(2, banner.getCurrentItem());
		movesOnePage();
	}

	@Test
	public void tappedAdOpensItsPage() throws Exception {
		ad("shop").performClick();
		assertEquals(server.url() + "/Wap/ShopDetail/index?user_id=" + uid + "&id=3&device=ios", nextUrl());
		// ad() searches only the pages the banner has as children, and the move changes which
		// pages those are.
		movesOnePage();
		ad("address").performClick();
		assertEquals("https://example.com/spring", nextUrl());
	}

	@Test
	public void bannerStillMovesOnePagePer15SecondsAfterAPullDown() throws Exception {
		PagerAdapter ads = banner.getAdapter();
		pull(false);
		// After the refresh gives the banner a new adapter, a 15 s step must still move it exactly
		// one page.
		Host.waitFor(() -> banner.getAdapter() != ads);
		movesOnePage();
	}

	@Test
	public void checksInOncePerDay() throws Exception {
		activity.findViewById(R.id.btn_qiandao).performClick();
		Host.waitFor(() -> "签到成功:积分+10".equals(ShadowToast.getTextOfLatestToast()));
		// A second check-in on the same day is refused with the server's message.
		activity.findViewById(R.id.btn_qiandao).performClick();
		Host.waitFor(() -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void pointsButtonOpensTheMall() {
		activity.findViewById(R.id.btn_jifen).performClick();
		assertEquals(server.url() + "/Wap/ShangCheng/index?user_id=" + uid + "&device=ios", nextUrl());
	}

	/** Opens a second home tab, which loads its first page and ads, and points the tests' views at it. */
	private ActivityController<TabbarActivity> openSecondTab() {
		ActivityController<TabbarActivity> second = Robolectric.buildActivity(TabbarActivity.class).setup();
		pull = (PullToRefreshListView) second.get().findViewById(R.id.x_list);
		list = pull.getRefreshableView();
		return second;
	}

	@Test
	public void failedRequestsToastTheirMessageAndEndTheRefresh() throws Exception {
		server.stop();
		activity.findViewById(R.id.btn_qiandao).performClick();
		Host.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("失败, msg="));
		// The second tab's first-page request fails too, so its list gets no rows.
		openSecondTab();
		pull(false);
		// The pull down's failed request must still end the refresh state.
		Host.waitFor(() -> !pull.isRefreshing());
		// Once the server is back, a pull-up shows the page it gets, though no first page came.
		server = Host.serve();
		pull(true);
		Host.waitFor(() -> rows() != null);
		// Row 1 of the page after the first is the 12th row of the full list that pagesTheShopList
		// sees.
		assertEquals("海鲜大排档", text(1, R.id.title_news));
	}

	@Test
	public void pullUpBeforeTheFirstPageCameAppendsThePageAfterIt() throws Exception {
		// The first page is asked of server and the pull-up's page of later. A stand-in server answers
		// nothing while the test holds it, so the first page comes first, after the pull-up.
		WebServer later = new WebServer(0);
		synchronized (later) {
			synchronized (server) {
				openSecondTab();
				BaseService.WEBPATH = later.url();
				pull(true);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			}
			Host.waitFor(() -> rows() != null);
			// Releasing server lets the first page in, ten rows, while later is still held.
			assertEquals(10, rows().getCount());
		}
		// Releasing later lets the pull-up's two rows be appended after the first page.
		Host.waitFor(() -> rows().getCount() == 12);
		assertEquals("海鲜大排档", text(11, R.id.title_news));
		later.stop();
	}

	@Test
	public void answersThatComeAfterTheTabIsLeftAreDropped() throws Exception {
		synchronized (server) {
			// The second tab goes through pause, stop and destroy while its requests are still
			// unanswered.
			openSecondTab().pause().stop().destroy();
		}
		// A request made after the held ones, and a short wait, let their answers come in.
		Api.post(server, "/Api/Home/main");
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		// list still points at the destroyed tab's ListView, which must not have received an
		// adapter.
		assertEquals(null, list.getAdapter());
	}
}
