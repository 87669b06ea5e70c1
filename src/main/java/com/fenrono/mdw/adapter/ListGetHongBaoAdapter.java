/*
 * Binds JSON coupon records to rows inflated from list_hongbao_adp: a cover image loaded through
 * FinalBitmap, shop name, coupon name, address and end time. Rows are recycled through a
 * ViewHolder stored in each view's tag. A row click builds a separate ImageView with the same
 * cover and passes it, the row image's window coordinates and the record to the registered
 * HolderClickListener.
 */
package com.fenrono.mdw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrono.mdw.service.BaseService;
import com.fenrono.mdw_android.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

public class ListGetHongBaoAdapter extends BaseAdapter {
	private Context context;
    private LayoutInflater mInflater;
    private List<JSONObject> list;
    private FinalBitmap fb;
    public ListGetHongBaoAdapter(Context context,ArrayList<JSONObject> list)
    {
        this.mInflater = LayoutInflater.from(context);
        this.fb = FinalBitmap.create(context);
        this.list=list;
        this.context=context;
    }
    
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // The layout is inflated and its child views are looked up only when no recycled view is
        // offered; a recycled view already carries its holder in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.list_hongbao_adp, null);
            holder.img = ((ImageView) convertView.findViewById(R.id.img_hongbao));
            holder.title = ((TextView) convertView.findViewById(R.id.title_hongbao));
            holder.info = ((TextView) convertView.findViewById(R.id.info_hongbao));
            holder.address = ((TextView) convertView.findViewById(R.id.address_hongbao));
            holder.time = ((TextView) convertView.findViewById(R.id.time_hongbao));
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            // The record's cover_img path is appended to BaseService.WEBPATH to form the image
            // URL.
            fb.display(holder.img, BaseService.WEBPATH + list.get(position).getString("cover_img"));
            holder.title.setText(list.get(position).getString("shop_name"));
            holder.info.setText(list.get(position).getString("couponname"));
            holder.address.setText(list.get(position).getString("address"));
            holder.time.setText(list.get(position).getString("end_time"));
        }
        catch (Exception e) {
        }
        // holder is reassigned above, so the anonymous listener cannot capture it; this final copy
        // can.
        final ViewHolder rowHolder=holder;
        // The listener is set again on every bind, replacing the one from the row's previous
        // position; mHolderClickListener is read at click time, so a click while it is null does
        // nothing.
        convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mHolderClickListener != null) {
					int[] start_location = new int[2];
					rowHolder.img.getLocationInWindow(start_location);// 获取在当前窗口内的绝对坐标
					ImageView img=new ImageView(context);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
					img.setLayoutParams(layoutParams);
					// These caps of 70 pixels take effect only because adjustViewBounds is enabled
					// below.
					img.setMaxHeight(70);
					img.setMaxWidth(70);
					img.setAdjustViewBounds(true);
					img.setScaleType(ImageView.ScaleType.FIT_XY);
					try {
						fb.display(img, BaseService.WEBPATH + list.get(position).getString("cover_img"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					mHolderClickListener.onHolderClick(img, start_location,list.get(position));// 执行回调
				}
			}
		});
        return convertView;
    }
    
    /**
     * Holds one callback; a later call replaces it, and passing null turns off the click handling.
     */
    public void SetOnSetHolderClickListener(HolderClickListener holderClickListener) {
        mHolderClickListener = holderClickListener;
    }

    private HolderClickListener mHolderClickListener;
    /**
     * Receives the new ImageView, the {x, y} window location of the row's image and the row's
     * record.
     */
    public static interface HolderClickListener {
        public void onHolderClick(View mCurView, int[] startLocation,JSONObject obj);
    }

    final class ViewHolder {
        public ImageView img;
        public TextView address;
        public TextView info;
        public TextView time;
        public TextView title;
        public void setOnClickListener(View.OnClickListener onClickListener) {
		}
    }

}
