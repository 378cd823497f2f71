/*
 * Shows merchandise entries as rows with a check box, a name, a price and a nested grid of the
 * item's images. getView binds the text from the entity and gives the grid a new
 * MyMerchandiseGridViewAdapter built from the item's image list. It restores the check box from
 * checkedStates. Check marks are kept per entity object in an IdentityHashMap, so they follow the
 * data rather than the recycled row views.
 */
package com.tortatro.yifengmerchant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.entity.MyMerchandiseEntity;
import com.tortatro.yifengmerchant.view.MyGridView;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class MyMerchandiseAdapter extends BaseAdapter {
    /**
     * Public, so callers can replace or change entries; the adapter reads it by position on every
     * bind.
     */
    public List<MyMerchandiseEntity.ResultEntity.MaterialsEntity> objects;
    private LayoutInflater layoutInflater;
    private Context context;
    /**
     * Keys are compared by reference, so two equal but distinct entities keep separate states, and
     * any entity not yet toggled reads as unchecked.
     */
    private Map<MyMerchandiseEntity.ResultEntity.MaterialsEntity, Boolean> checkedStates =
            new IdentityHashMap<MyMerchandiseEntity.ResultEntity.MaterialsEntity, Boolean>();

    public MyMerchandiseAdapter(List<MyMerchandiseEntity.ResultEntity.MaterialsEntity> objects, Context context) {
        this.objects = objects;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public Object getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.my_merchandise_listview_item, null);
            holder = new ViewHolder();
            holder.my_merchandise_checkBox = (CheckBox) convertView.findViewById(R.id.my_merchandise_checkBox);
            holder.mGridView = (MyGridView) convertView.findViewById(R.id.my_merchanise_grid);
            holder.my_merchanise_textview1 = (TextView) convertView.findViewById(R.id.my_merchanise_textview1);
            holder.my_merchanise_textview2 = (TextView) convertView.findViewById(R.id.my_merchanise_textview2);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();
        holder.my_merchanise_textview2.setText(objects.get(position).getPrice());
        holder.my_merchanise_textview1.setText(objects.get(position).getName());
        // A new grid adapter is built on every bind, so the nested grid always shows the images of
        // the item now at this position.
        MyMerchandiseGridViewAdapter myMerchandiseGridViewAdapter = new MyMerchandiseGridViewAdapter(objects.get(position).getImages(), context);
        System.out.println(objects.get(position).getImages().size()+"=========================================");
        holder.mGridView.setAdapter(myMerchandiseGridViewAdapter);
        myMerchandiseGridViewAdapter.notifyDataSetChanged();

        // The listener is replaced on each bind and the checked state is restored per item, so a
        // recycled row shows its own check mark.
        final MyMerchandiseEntity.ResultEntity.MaterialsEntity item = objects.get(position);
        // Clearing the listener first keeps setChecked from firing the listener of the previous
        // binding, which would write this state into another item's entry and show the toast.
        holder.my_merchandise_checkBox.setOnCheckedChangeListener(null);
        // Boolean.TRUE.equals turns a missing entry, which is null, into false.
        holder.my_merchandise_checkBox.setChecked(Boolean.TRUE.equals(checkedStates.get(item)));
        holder.my_merchandise_checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stores the new state under the entity this row was bound to when this listener
                // was set.
                checkedStates.put(item, isChecked);
                Toast.makeText(context,"点击监听",Toast.LENGTH_SHORT).show();
            }
        });

        return convertView;
    }

    protected class ViewHolder {
        CheckBox my_merchandise_checkBox;
        GridView mGridView;
        TextView my_merchanise_textview1;
        TextView my_merchanise_textview2;
    }
}
