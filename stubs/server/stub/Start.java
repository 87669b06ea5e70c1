package stub;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrono.mdw.base.TabbarActivity;
import com.fenrono.mdw_android.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: serves the stand-in web server, launches TabbarActivity under Robolectric (the host)
 * and prints what the home screen shows. Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		WebServer server = Host.serve();
		TabbarActivity activity = Robolectric.setupActivity(TabbarActivity.class);
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.x_list)).getRefreshableView();
		ViewPager banner = (ViewPager) activity.findViewById(R.id.viewpager);
		Host.waitFor(() -> list.getAdapter() instanceof HeaderViewListAdapter && banner.getAdapter() != null);
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		System.out.println("server: " + server.url());
		System.out.println("banner pages: " + banner.getAdapter().getCount());
		for (int i = 0; i < rows.getCount(); i++) {
			View row = rows.getView(i, null, list);
			System.out.println("row " + (i + 1) + ": " + text(row, R.id.title_news) + " | " + text(row, R.id.info_news)
					+ " | " + text(row, R.id.address_news));
		}
		System.out.println("outbox: " + server.outbox);
		server.stop();
	}

	private static CharSequence text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText();
	}
}
