/*
 * Binds JSON coupon records to rows of list_xiaofei_adp, showing a cover image via FinalBitmap,
 * the shop name, coupon name, address and use time. The layout's child views carry the *_hongbao
 * ids and are cached in a ViewHolder stored as each view's tag.
 */
package com.fenrono.mdw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrono.mdw.service.BaseService;
import com.fenrono.mdw_android.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONObject;

public class ListXiaoFeiAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<JSONObject> list;
    private FinalBitmap fb;
    /**
     * Stores the caller's list by reference; getCount and getView read it afresh on each call.
     */
    public ListXiaoFeiAdapter(Context context,ArrayList<JSONObject> list)
    {
        this.mInflater = LayoutInflater.from(context);
        this.fb = FinalBitmap.create(context);
        this.list=list;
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

        // Only a fresh view is inflated and looked up. A recycled one yields its holder from the
        // tag, so every view passed back here must have come from this adapter.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.list_xiaofei_adp, null);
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
            // The image URL is BaseService.WEBPATH plus the cover_img path; getString throws on a
            // missing key, which ends this block at that field.
            fb.display(holder.img, BaseService.WEBPATH + list.get(position).getString("cover_img"));
            holder.title.setText(list.get(position).getString("shop_name"));
            holder.info.setText(list.get(position).getString("couponname"));
            holder.address.setText(list.get(position).getString("address"));
            // The time line shows use_time rather than an end time.
            holder.time.setText(list.get(position).getString("use_time"));
        }
        catch (Exception e) {
        }
        return convertView;
    }

    public final class ViewHolder {
        public ImageView img;
        public TextView address;
        public TextView info;
        public TextView time;
        public TextView title;
        public void setOnClickListener(View.OnClickListener onClickListener) {
		}
    }

}
