/*
 * Shows an array of strings as rows of list_user_adp. A string with a pipe is split into a title
 * and an info line; a string without a usable pipe fills the title alone and the info line is
 * hidden.
 */
package com.fenrono.mdw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrono.mdw_android.R;

public class ListUserAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private String[] list;
    public ListUserAdapter(Context context,String[] list)
    {
        this.mInflater = LayoutInflater.from(context);
        this.list=list;
    }

    @Override
    public int getCount() {
        return list.length;
    }

    @Override
    public Object getItem(int position) {
        return list[position];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.list_user_adp, null);
            holder.title = ((TextView)convertView.findViewById(R.id.title_user));
            holder.info = ((TextView)convertView.findViewById(R.id.info_user));
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
        	String str=list[position];
        	// indexOf must be above 0, so a pipe at index 0 counts as no pipe: "|x" is shown whole
        	// as the title.
        	if(str.indexOf("|")>0)
        	{
            // With no limit, "Alice|Admin" gives the title Alice; for "a|b|c" the title is a and
            // the info is b, and anything after the second pipe is not shown.
            String title=str.split("\\|")[0];
            holder.title.setText(title);
            // The limit -1 keeps trailing empty strings, so "Name|" gives an empty info.
            String info=str.split("\\|", -1)[1];
	        holder.info.setText(info);
	        holder.info.setVisibility(View.VISIBLE);
        	}
        	else
        	{
        		holder.title.setText(str);
        		holder.info.setText("");
        		// GONE takes the empty info line out of the layout so the row collapses; the
        		// VISIBLE call above undoes this when a recycled row gets a piped string.
        		holder.info.setVisibility(View.GONE);
        	}
        }
        catch (Exception e) {
        }
        return convertView;
    }

    public final class ViewHolder {
        public TextView info;
        public TextView title;
    }

}
