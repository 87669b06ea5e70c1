/*
 * Lazily created singleton holding shared state: the current location fix, the tab bar activity
 * and a JSON object, each readable and writable through public fields or accessors.
 */
package com.fenrono.mdw.tools;

import com.baidu.location.BDLocation;
import com.fenrono.mdw.base.TabbarActivity;

import org.json.JSONObject;

public class BaseTool {

	private static BaseTool single = null;
	
	public BDLocation location;
	public TabbarActivity tabbar;
	public JSONObject type;

	public BDLocation getLocation(){
		return location;
	}
	public void setLocation(BDLocation location){
		this.location = location;
	}
	public TabbarActivity getTabbar() {
		return tabbar;
	}
	public void setTabbar(TabbarActivity tabbar) {
		this.tabbar = tabbar;
	}
	
	private BaseTool(){}
	/**
	 * Builds the instance on the first call and returns that same object on every later call.
	 */
	public static BaseTool getInstance(){
		if(single == null){
			single = new BaseTool();
		}
		return single;
	}
	
	public void setObj(JSONObject o){
		type = o;
	}
	
	public JSONObject getObj(){
		return type;
	}
}
