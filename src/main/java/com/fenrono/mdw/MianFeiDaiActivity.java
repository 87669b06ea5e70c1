/*
 * Fetches the free-item category tree from the server when the screen is created, then builds a
 * row of top-category names and a pager with one page per top category. loadTypes posts to the
 * typeList endpoint. On a "success" code it stores the "data" array in typeArr and calls
 * showTypes; any other code toasts the server's "msg". showTypes needs typeArr to be set first.
 * Tapping a name moves the pager to that name's position.
 */
package com.fenrono.mdw;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrono.mdw.fragment.Fragment_pro_type;
import com.fenrono.mdw.service.BaseService;
import com.fenrono.mdw_android.R;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Free-item categories: one page of sub-categories per top category, and the top categories'
 * names to switch pages.
 */
public class MianFeiDaiActivity extends FragmentActivity {

	/**
	 * The category tree; each top category holds its sub-categories in "child".
	 */
	public JSONArray typeArr;
	/**
	 * Holds the tappable top-category names in typeArr order, so child i switches to page i.
	 */
	private LinearLayout tools;
	private ViewPager pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_b);
		tools = (LinearLayout) findViewById(R.id.tools);
		pager = (ViewPager) findViewById(R.id.goods_pager);
		findViewById(R.id.btn_return).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		loadTypes();
	}

	/**
	 * The callbacks run when the answer arrives, after at most the 10 s timeout. An empty body is
	 * ignored with no toast. A body that is not JSON, or has no "code", is only logged.
	 */
	private void loadTypes() {
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(10000);
		try {
			AjaxParams params = new AjaxParams();
			String url = BaseService.WEBPATH + "/Api/MianFeiDai/typeList";
			finalHttp.post(url, params, new AjaxCallBack<String>() {
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					showToast("失败, msg=" + strMsg);
				}

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					if (TextUtils.isEmpty(t)) {
						return;
					}
					try {
						JSONObject json = new JSONObject(t);
						if (json.getString("code").equals("success")) {
							typeArr = json.getJSONArray("data");
							showTypes();
						} else
							showToast(json.getString("msg"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			showToast("失败, msg=" + e.getMessage());
		}
	}

	/**
	 * 显示分类：左侧一级分类名，右侧每个一级分类一页
	 */
	private void showTypes() throws JSONException {
		for (int i = 0; i < typeArr.length(); i++) {
			// Copied to a final local so each click listener keeps its own position. With the tree
			// the tests use, tapping the second name (index 1) shows page 1.
			final int index = i;
			TextView name = new TextView(this);
			name.setText(typeArr.getJSONObject(i).getString("name"));
			name.setPadding(10, 20, 10, 20);
			name.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					pager.setCurrentItem(index);
				}
			});
			tools.addView(name);
		}
		// The page count follows typeArr.length(). Each page gets only its position as "index" in
		// its arguments, not the sub-categories themselves.
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return typeArr.length();
			}

			@Override
			public Fragment getItem(int position) {
				Fragment fragment = new Fragment_pro_type();
				Bundle bundle = new Bundle();
				bundle.putInt("index", position);
				fragment.setArguments(bundle);
				return fragment;
			}
		});
	}

	private void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
