/*
 * Image view that carries a JSON object alongside its image, set and read through plain accessors.
 */
package com.fenrono.mdw.view;

import android.content.Context;
import android.widget.ImageView;

import org.json.JSONObject;

public class BaseImageView extends ImageView {

	public JSONObject obj;
	
	public BaseImageView(Context context) {
		super(context);
	}
	
	public void setObj(JSONObject obj){
		this.obj = obj;
	}
	
	public JSONObject getObj(){
		return obj;
	}

}
