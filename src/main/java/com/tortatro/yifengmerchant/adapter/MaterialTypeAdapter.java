/*
 * Backs a grid of material type options, each a text label whose selected and enabled states both
 * follow the entry's isActive flag. A label is inflated once per new row and cached in a
 * ViewHolder stored as the row's tag. getView sets the label's text and both states on every bind.
 * The constructor also stores a string in oldSec.
 */
package com.tortatro.yifengmerchant.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tortatro.yifengmerchant.AppLog;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.model.MaterialInfo;

import java.util.List;

public class MaterialTypeAdapter extends BaseAdapter {
    private static final String TAG = MaterialTypeAdapter.class.getSimpleName();
    private Context mContext;
    private List<MaterialInfo.CommonEntity> mTypes;
    private String oldSec;

    /**
     * The raw List is assigned to a typed field without a check. Its entries must be CommonEntity,
     * or getView fails with a ClassCastException when it reads them.
     */
    public MaterialTypeAdapter(Context context, List list,String old) {
        mContext = context;
        oldSec = old;
        mTypes = list;
    }


    @Override
    public int getCount() {
        return mTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return mTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppLog.LOG(TAG, "get view at position " + position);
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.type_grid_option, null);
            viewHolder.mTitle = (TextView) convertView.findViewById(R.id.option_text);
            // New labels start disabled. The bind below sets both states again anyway.
            viewHolder.mTitle.setEnabled(false);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String name = mTypes.get(position).getName();
        viewHolder.mTitle.setText(name);
        // Both states are set on every bind so a recycled label does not keep its previous entry's
        // look. Active means selected and enabled, and inactive means neither.
        if (mTypes.get(position).isActive()) {
            viewHolder.mTitle.setSelected(true);
            viewHolder.mTitle.setEnabled(true);
        } else {
            viewHolder.mTitle.setSelected(false);
            viewHolder.mTitle.setEnabled(false);
        }
        return convertView;
    }

    private static class ViewHolder {
        private TextView mTitle;
    }
}
