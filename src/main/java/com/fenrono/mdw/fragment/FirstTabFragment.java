/*
 * Runs the home tab: a pull-to-refresh list of shop items, ten per page, under a header that holds
 * a rotating ad banner and three buttons. onCreateView reads the stored user id and calls
 * initViews, which wires the header, the row clicks and the pull listeners, then fires the first
 * list and ads requests. Each request posts with FinalHttp. The list answer goes to displayList,
 * which replaces or extends the rows. The ads answer refills list_adimg and calls initData to
 * rebuild the banner pages. The first banner build also starts a thread that advances the pager
 * every 15 seconds on the UI thread.
 */
package com.fenrono.mdw.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.fenrono.mdw.MianFeiDaiActivity;
import com.fenrono.mdw.adapter.BannerAdapter;
import com.fenrono.mdw.adapter.ListNewsAdapter;
import com.fenrono.mdw.base.BaseWebViewActivity;
import com.fenrono.mdw.service.BaseService;
import com.fenrono.mdw.view.BaseImageView;
import com.fenrono.mdw.viewpager.DecoratorViewPager;
import com.fenrono.mdw_android.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirstTabFragment extends Fragment {

	private View view;
	/**
	 * Sent as page_curr; pull-down resets it to 1 and pull-up raises it before the request is
	 * sent.
	 */
	private int currentPage = 1;// 当前第几页
	private ListNewsAdapter adapter;
	/**
	 * Rows behind the adapter: page 1 replaces this list in displayList, and later pages are
	 * appended to it.
	 */
	private ArrayList<JSONObject> list;
	/**
	 * Ad objects from the last successful ads answer; each needs cover_img for its picture and
	 * type plus relation_content or relation_id for its click.
	 */
	private ArrayList<JSONObject> list_adimg;
	private FinalBitmap fb;
	PullToRefreshListView listView;// 新版listView
	private BannerListener bannerListener;
	private BannerAdapter mAdapter;
	private DecoratorViewPager mViewPager;
	/**
	 * One view per ad, in list_adimg order; the rotation thread reads its size each tick, so a
	 * rebuilt banner wraps at its new length.
	 */
	private List<ImageView> mlist;
	private View ll_header;
	private String uid;
	/**
	 * The rotation loop runs while this is false; the thread also quits once the fragment has no
	 * activity.
	 */
	private boolean isStop = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.core_fragment_tab0, container, false);
		SharedPreferences preferences = getActivity().getSharedPreferences(
				"user", Context.MODE_PRIVATE);
		// An empty string when no uid is stored, and it is then sent as is in every request and
		// link.
		uid = preferences.getString("uid", "");
		fb = FinalBitmap.create(getActivity());
		initViews();
		return view;
	}

	// 初始化控件
	private void initViews() {
		listView = (PullToRefreshListView) view.findViewById(R.id.x_list);
		// Blocks scrolling while a refresh runs.
		listView.setScrollingWhileRefreshingEnabled(false);
		ListView lv = listView.getRefreshableView();
		ll_header = getActivity().getLayoutInflater().inflate(
				R.layout.home_header, null);
		// 免费带点击事件
		Button mianfeidai_Btn = (Button) ll_header.findViewById(R.id.btn_mfd);
		mianfeidai_Btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mianfeidai();
			}
		});
		// 签到点击事件
		Button check_Btn = (Button) ll_header.findViewById(R.id.btn_qiandao);
		check_Btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				checkIn();
			}
		});
		// 积分去兑换
		Button jifen_Btn = (Button) ll_header.findViewById(R.id.btn_jifen);
		jifen_Btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				jifen();
			}
		});
		// 获取图片的控件
		mViewPager = (DecoratorViewPager) ll_header
				.findViewById(R.id.viewpager);
		mViewPager
				.setNestedParent((ViewGroup) mViewPager.getParent());// 设置的viewPager的父控件，方便viewpager滑动
		// Added here, before displayList sets any adapter, because older ListView versions reject
		// headers added after setAdapter.
		lv.addHeaderView(ll_header);
		// BOTH enables pull-down and pull-up, which reach the two methods of the listener below.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long rowId) {
				// The list wraps the adapter together with the header, so getItemAtPosition maps
				// the position past the header to the row's JSONObject.
				JSONObject json = (JSONObject) parent
						.getItemAtPosition(position);
				Intent intent = new Intent(getActivity(),
						BaseWebViewActivity.class);
				// If "id" is missing, id stays null and string concatenation puts "id=null" into
				// the link.
				String id = null;
				try {
					id = json.getString("id");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// For uid "42" and id "7", this gives WEBPATH +
				// "/Wap/ShopDetail/index?user_id=42&id=7&device=ios".
				intent.putExtra("url", BaseService.WEBPATH
						+ "/Wap/ShopDetail/index?user_id=" + uid + "&id="
						+ id + "&device=ios");
				startActivity(intent);
			}
		});

		// 上拉下拉刷新事件监听
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// 下拉刷新
				currentPage = 1;
				// Pull-down also reloads the ads, so the banner is rebuilt; pull-up fetches only
				// the next list page.
				loadAds();// 获取广告
				loadNews();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// 上拉加载更多
				currentPage++;
				loadNews();
			}
		});

		// 获取数据
		loadNews();
		// Both requests are in flight at once, and their answers may come back in either order.
		loadAds();
	}

	/**
	 * Shows the first banner page and starts a background thread that moves to the next page every
	 * 15 seconds. Called by the first ads load only, so one thread runs.
	 */
	private void initAction() {
		// 整个事件所使用的一个事件监听
		bannerListener = new BannerListener();
		// 给viewpager设置一个监听事件
		mViewPager.setOnPageChangeListener(bannerListener);
		// 跳转，因定义为public void setCurrentItem (int item)
		// item 新的当前页面。
		mViewPager.setCurrentItem(0);
		// 图片的轮播 原理； 就是开启一个子线程 设置一个死循环
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Sleeps first, so the first move happens 15 seconds after start.
				while (!isStop) {
					// 休眠15秒
					SystemClock.sleep(1000 * 15);// sleep相当于Thread。sleep
					// 界面已离开时结束轮播
					FragmentActivity activity = getActivity();
					// Without an activity there is no UI thread to post to, so the loop ends here.
					if (activity == null) {
						break;
					}
					// 开启线程只能修改自己的元素，让viewpager改变，自身不能修改，所以要修改主线程
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// This wraps around: with three pages, item 2 goes to 0, while items 0
							// and 1 advance by one.
							if (mViewPager.getCurrentItem() == mlist.size() - 1) {// 如果到mlist大小-1的最后一项
								// 最后一页;跳转到第一页
								mViewPager.setCurrentItem(0);
							} else {
								// 否则，加一
								mViewPager.setCurrentItem(mViewPager
										.getCurrentItem() + 1);
							}
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Opens the web view for a banner ad: type "address" uses relation_content as the whole URL,
	 * and any other type builds a shop detail link from relation_id. A missing key is logged and
	 * nothing opens.
	 */
	private void imageViewClicked(JSONObject jsonObject) {
		Intent intent = new Intent(getActivity(), BaseWebViewActivity.class);
		try {
			if (jsonObject.getString("type").equals("address")) {
				intent.putExtra("url", jsonObject.getString("relation_content"));
				startActivity(intent);
			} else {
				intent.putExtra("url", BaseService.WEBPATH
						+ "/Wap/ShopDetail/index?user_id=" + uid + "&id="
						+ jsonObject.getString("relation_id") + "&device=ios");
				startActivity(intent);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化轮播图
	 */
	private void initData() {
		// An answer that comes after the fragment left its activity has no views to fill.
		if (getActivity() == null) {
			return;
		}
		// 准备一个集合，放置广告图片
		mlist = new ArrayList<ImageView>();

		for (int i = 0; i < list_adimg.size(); i++) {
			BaseImageView imageView = new BaseImageView(getActivity());
			// Keeps the ad object on the view so that the shared click listener can read it back
			// with getObj.
			imageView.setObj(list_adimg.get(i));

			imageView.setScaleType(ImageView.ScaleType.FIT_XY);

			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					BaseImageView img = (BaseImageView) v;
					imageViewClicked(img.getObj());
				}
			});
			imageView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			// 设置显示的图片的
			try {
				// cover_img is a path appended to WEBPATH; FinalBitmap fills the view once the
				// picture loads.
				fb.display(
						imageView,
						BaseService.WEBPATH
								+ list_adimg.get(i).getString("cover_img"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mlist.add(imageView);
		}

		mAdapter = new BannerAdapter(mlist);
		// 绑定适配器
		mViewPager.setAdapter(mAdapter);
		// 整个事件所使用的一个事件监听
		if (bannerListener == null) {
			initAction();
		}

	}

	// 跳转免费带界面
	private void mianfeidai() {
		Intent intent = new Intent(getActivity(), MianFeiDaiActivity.class);
		// Goes through getActivity directly, which needs the fragment to be attached when the
		// button is tapped.
		getActivity().startActivity(intent);

	}

	// 积分去兑换点击事件
	private void jifen() {

		Intent intent = new Intent(getActivity(), BaseWebViewActivity.class);
		intent.putExtra("url", BaseService.WEBPATH
				+ "/Wap/ShangCheng/index?user_id=" + uid + "&device=ios");
		startActivity(intent);
	}

	// 签到按钮的点击事件
	private void checkIn() {
		// Posts the user id to the sign endpoint. On code "success" it toasts the score gained, on
		// another code it toasts the server's msg, and on a network failure it toasts strMsg.
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(10000);
		try {
			final AjaxParams params = new AjaxParams();
			params.put("user_id", uid);
			String url = BaseService.WEBPATH + "/Api/User/sign";
			finalHttp.post(url, params, new AjaxCallBack<String>() {
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					showToast("失败, msg=" + strMsg);
				};

				@Override
				public void onStart() {
					super.onStart();

				}

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					// An empty body ends the call without any toast.
					if (TextUtils.isEmpty(t)) {
						return;
					}
					try {
						JSONObject json = new JSONObject(t);
						// A body that lacks "code" throws here; the exception is only logged.
						if (json.getString("code").equals("success")) {
							showToast("签到成功:积分+"
									+ json.getString("score"));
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
	 * Posts the user id to Home/main, whose "data" array holds the banner ads. Only a successful
	 * answer touches the banner.
	 */
	private void loadAds() {
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(10000);
		try {
			final AjaxParams params = new AjaxParams();
			params.put("user_id", uid);
			String url = BaseService.WEBPATH + "/Api/Home/main";
			finalHttp.post(url, params, new AjaxCallBack<String>() {
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					showToast("失败, msg=" + strMsg);
				};

				@Override
				public void onStart() {
					super.onStart();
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
							JSONArray arr = json.getJSONArray("data");
							// Replaces the ad list completely. initData then rebuilds the banner.
							list_adimg = new ArrayList<JSONObject>();
							for (int i = 0; i < arr.length(); i++) {
								list_adimg.add(arr.getJSONObject(i));
							}
							initData();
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

	private void loadNews() {
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(10000);
		try {
			final AjaxParams params = new AjaxParams();
			params.put("user_id", uid);
			// The page asked for, so that its answer is judged by it and not by a later pull.
			final int page = currentPage;
			params.put("page_curr", String.valueOf(page));
			// A fixed page size of 10.
			params.put("page_size", "10");
			String url = BaseService.WEBPATH + "/Api/Home/shopList";
			finalHttp.post(url, params, new AjaxCallBack<String>() {
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					// Stops the pull spinner for both directions, since displayList is not reached
					// on this path.
					listView.onRefreshComplete();
					showToast("失败, msg=" + strMsg);
				};

				@Override
				public void onStart() {
					super.onStart();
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
							JSONArray arr = json.getJSONArray("data");
							ArrayList<JSONObject> list = new ArrayList<JSONObject>();
							for (int i = 0; i < arr.length(); i++) {
								list.add(arr.getJSONObject(i));
							}
							// Passes the captured page rather than currentPage, so a pull made
							// while this request was pending does not change how this answer is
							// merged.
							displayList(list, page);
						} else {
							// A non-success code still ends the spinner before the server's
							// message is shown.
							listView.onRefreshComplete();
							showToast(json.getString("msg"));
						}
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
	 * 显示列表
	 */
	public void displayList(ArrayList<JSONObject> data, int page) {
		// An answer that arrives after the fragment has left its activity is dropped.
		if (getActivity() == null) {
			return;
		}
		// Any page after 1 appends to the list and adapter of an earlier answer, or starts them if
		// none came yet.
		if (page == 1 || list == null) {
			list = data;
			// A new adapter is created for page 1, so the list scrolls back to a fresh set of
			// rows.
			adapter = new ListNewsAdapter(getActivity(), list);
			listView.setAdapter(adapter);
		} else {
			list.addAll(data);
			adapter.notifyDataSetChanged();
		}
		// Ends the refresh indicator after both a replace and an append.
		listView.onRefreshComplete();
	}

	// 图片滚动监听事件
	class BannerListener implements ViewPager.OnPageChangeListener {

		/**
		 * 当图片状态发生了改变 state:当前的状态码 0:默认状态 滑动完毕 1:用户手动拖动 2:自动滑动到目标页
		 */
		@Override
		public void onPageScrollStateChanged(int state) {

		}

		/*
		 * 当图片被滚动了 pos：当前页码下标
		 */
		@Override
		public void onPageScrolled(int pos, float positionOffset, int positionOffsetPixels) {

		}

		/**
		 * 当图片被选中
		 */
		@Override
		public void onPageSelected(int pos) {

		}
	}

	/**
	 * Network callbacks can arrive after the fragment has left its activity, and without one there
	 * is no context for the toast.
	 */
	private void showToast(String msg) {
		if (getActivity() == null) {
			return;
		}
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}
}
