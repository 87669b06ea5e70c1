/*
 * Binds JSON records to rows of list_news_adp, showing a cover image fetched through FinalBitmap,
 * a name, a reason and an address. A ViewHolder in each view's tag caches the four child views, so
 * recycled rows are refilled without new lookups.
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

public class ListNewsAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<JSONObject> list;
    private FinalBitmap fb;
    /**
     * FinalBitmap is created once per adapter and reused for every row's image.
     */
    public ListNewsAdapter(Context context,ArrayList<JSONObject> list)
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

        // The tag set here is what the else branch casts back to ViewHolder when the list recycles
        // this view.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.list_news_adp, null);
            holder.img = ((ImageView) convertView.findViewById(R.id.img_news));
            holder.title = ((TextView) convertView.findViewById(R.id.title_news));
            holder.info = ((TextView) convertView.findViewById(R.id.info_news));
            holder.address = ((TextView) convertView.findViewById(R.id.address_news));
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            // BaseService.WEBPATH is prefixed to the record's cover_img path. Fields fill in
            // order, and getString throws on a missing key, ending the block at that field.
            fb.display(holder.img, BaseService.WEBPATH + list.get(position).getString("cover_img"));
            holder.title.setText(list.get(position).getString("name"));
            // The info view shows the record's reason field.
            holder.info.setText(list.get(position).getString("reason"));
            holder.address.setText(list.get(position).getString("address"));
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
