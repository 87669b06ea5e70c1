/*
 * Lists the free items of one sub-category. On create it posts the intent's "pid" and "sid" extras
 * to the goodsList endpoint. On a "success" code it puts each element of the "data" array into a
 * list and hands it to ListMianFeiDaiAdapter. Any other code toasts the server's "msg" and leaves
 * the list without an adapter.
 */
package com.fenrono.mdw;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.fenrono.mdw.adapter.ListMianFeiDaiAdapter;
import com.fenrono.mdw.base.BaseActivity;
import com.fenrono.mdw.service.BaseService;
import com.fenrono.mdw_android.R;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The free items of one sub-category: extras pid (the top category) and sid (the sub-category).
 */
public class MianFeiDaiListActivity extends BaseActivity {

	private ListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mianfeidai_list);
		listView = (ListView) findViewById(R.id.mfd_list);
		findViewById(R.id.btn_return).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		loadList();
	}

	private void loadList() {
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(10000);
		try {
			AjaxParams params = new AjaxParams();
			// An absent extra is passed on as the null that getStringExtra returns for a missing
			// key.
			params.put("pid", getIntent().getStringExtra("pid"));
			params.put("sid", getIntent().getStringExtra("sid"));
			String url = BaseService.WEBPATH + "/Api/MianFeiDai/goodsList";
			finalHttp.post(url, params, new AjaxCallBack<String>() {
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					showToast("失败, msg=" + strMsg);
				}

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					// An empty answer returns early, which leaves the list with no adapter and
					// shows no toast.
					if (TextUtils.isEmpty(t)) {
						return;
					}
					try {
						JSONObject json = new JSONObject(t);
						if (json.getString("code").equals("success")) {
							// An empty data array still reaches the adapter, giving a list with
							// zero rows rather than no adapter.
							JSONArray arr = json.getJSONArray("data");
							ArrayList<JSONObject> list = new ArrayList<JSONObject>();
							for (int i = 0; i < arr.length(); i++) {
								list.add(arr.getJSONObject(i));
							}
							listView.setAdapter(new ListMianFeiDaiAdapter(MianFeiDaiListActivity.this, list));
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
}
