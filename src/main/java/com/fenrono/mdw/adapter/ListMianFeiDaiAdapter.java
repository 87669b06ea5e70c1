/*
 * Binds JSON product records to rows of list_mianfeidai_adp: a cover image loaded by FinalBitmap,
 * the product name, its intro and a count of applicants. Child views are cached in a ViewHolder
 * kept in each view's tag, so recycled rows skip the lookups.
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

public class ListMianFeiDaiAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<JSONObject> list;
    private FinalBitmap fb;
    /**
     * The list is held by reference, not copied.
     */
    public ListMianFeiDaiAdapter(Context context,ArrayList<JSONObject> list)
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

        // Inflation happens only when the list offers no recycled view; a recycled view must have
        // come from this adapter, since its tag is cast to ViewHolder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.list_mianfeidai_adp, null);
            holder.img = ((ImageView) convertView.findViewById(R.id.img_mfd));
            holder.title = ((TextView) convertView.findViewById(R.id.title_mfd));
            holder.info = ((TextView) convertView.findViewById(R.id.info_mfd));
            holder.address = ((TextView) convertView.findViewById(R.id.address_mfd));
            // Only four child views are cached here; this holder has no time field.
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            // The image URL is BaseService.WEBPATH plus the record's cover_img path.
            fb.display(holder.img, BaseService.WEBPATH + list.get(position).getString("cover_img"));//产品封面
            holder.title.setText(list.get(position).getString("name"));//产品名称
            holder.info.setText(list.get(position).getString("intro"));//产品简介
            // The address view is reused for the applicant count: a nums value of "12" gives
            // "已有12人申请".
            holder.address.setText("已有"+list.get(position).getString("nums")+"人申请");//产品已有人数
        }
        catch (Exception e) {
        }
        return convertView;
    }

    public final class ViewHolder {
        public ImageView img;
        public TextView address;
        public TextView info;
        public TextView title;
        public void setOnClickListener(View.OnClickListener onClickListener) {
		}
    }

}
