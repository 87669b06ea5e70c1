/*
 * Fills grid rows from a list of Type objects, showing each one's name and its image, which
 * FinalBitmap loads from getImg(). Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.fenrono.mdw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrono.mdw.model.Type;
import com.fenrono.mdw_android.R;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

/**
 * Grid adapter over sub-categories showing each one's image and name.
 */
public class Pro_type_adapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private ArrayList<Type> list;
    private FinalBitmap fb;

    public Pro_type_adapter(Context context, ArrayList<Type> list)
    {
        this.mInflater = LayoutInflater.from(context);
        this.fb = FinalBitmap.create(context);
        this.list = list;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // A new row is inflated and its two views are looked up once. A recycled row brings them
        // back from its tag, so findViewById is not repeated.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.list_pro_type_item, null);
            holder.icon = ((ImageView) convertView.findViewById(R.id.typeicon));
            holder.name = ((TextView) convertView.findViewById(R.id.typename));
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both views are set on every call, recycled or not. This way a reused row shows the new
        // position's image and name instead of the old one's.
        fb.display(holder.icon, list.get(position).getImg());
        holder.name.setText(list.get(position).getName());
        return convertView;
    }

    final class ViewHolder {
        public ImageView icon;
        public TextView name;
    }

}
