/*
 * Shows a grid of the subcategories of one category from the hosting MianFeiDaiActivity. The
 * "index" argument picks an entry of the activity's typeArr; GetTypeList turns that entry's
 * "child" array into Type objects for Pro_type_adapter. Tapping a cell opens
 * MianFeiDaiListActivity, passing the cell's pid and id as "pid" and "sid".
 */
package com.fenrono.mdw.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.fenrono.mdw.MianFeiDaiActivity;
import com.fenrono.mdw.MianFeiDaiListActivity;
import com.fenrono.mdw.adapter.Pro_type_adapter;
import com.fenrono.mdw.model.Type;
import com.fenrono.mdw.service.BaseService;
import com.fenrono.mdw_android.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressLint("ShowToast")
public class Fragment_pro_type extends Fragment {
	
	public JSONArray child;
	private ArrayList<Type> list;
	private Type type;
	private Pro_type_adapter adapter;
	private GridView listView;
	private int index;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View	view = inflater.inflate(R.layout.fragment_pro_type, null);
		listView = (GridView)view.findViewById(R.id.listView);
					
		// getInt returns 0 when the "index" key is absent.
		index = getArguments().getInt("index");

		// The cast requires the host activity to be a MianFeiDaiActivity.
		MianFeiDaiActivity mfd = (MianFeiDaiActivity)getActivity();
	
		try {
			// If this lookup fails, child stays null, and GetTypeList then ends with an empty
			// list.
			child = mfd.typeArr.getJSONObject(index).getJSONArray("child");			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		GetTypeList();
        adapter = new Pro_type_adapter(getActivity(),list);
     listView.setAdapter(adapter);//绑定适配器
        
     listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
         @Override
         public void onItemClick(AdapterView<?> parent, View view,
                 int position, long id) {
             // 点击分类项，跳转到该分类的免费带列表界面
         	
           Intent intent = new Intent(getActivity(),MianFeiDaiListActivity.class);
           Type t = (Type) parent.getItemAtPosition(position);
			intent.putExtra("pid", t.getPid());
			intent.putExtra("sid", t.getId());
           startActivity(intent); 
         }
		});
		return view;
	}
	private void GetTypeList(){
		try {
			// Created before the loop, so the adapter always gets a list: a parse failure keeps
			// the entries built so far, and a null child leaves it empty.
			list = new ArrayList<Type>();
			for (int i = 0; i < child.length(); i++) {
				// Type takes id, pid, name and a full image URL, built as WEBPATH plus
				// small_cover_img.
				type = new Type(child.getJSONObject(i).getString("id"), child
						.getJSONObject(i).getString("pid"), child
						.getJSONObject(i).getString("name"), BaseService.WEBPATH
						+ child.getJSONObject(i).getString("small_cover_img"));
				list.add(type);
			}
		} catch (Exception e) {
		}
	}
}
