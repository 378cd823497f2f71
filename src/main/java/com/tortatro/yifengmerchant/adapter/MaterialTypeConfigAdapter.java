/*
 * Binds a list of MaterialCategoryInfo entries to rows that show the L3 type name, one line per
 * attribute group, and edit and delete buttons. getView reuses a Holder cached in the row's tag
 * and rebuilds the attribute lines through insertTagItem and comboString. It passes clicks on the
 * buttons to a TypeConfigListener with the row position. The two flags fixed at construction
 * decide which buttons are hidden: isCreatedProduct hides both, and isCertified hides only delete.
 */
package com.tortatro.yifengmerchant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.model.MaterialCategoryInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

//展示商品配置的类型和属性
public class MaterialTypeConfigAdapter extends BaseAdapter {
    private static final String TAG = "MaterialTypeConfigAdapter";
    /**
     * Read by index on every call, so changes to this list only show after the owner calls
     * notifyDataSetChanged; getCount calls size on it, so it must not be null.
     */
    private List<MaterialCategoryInfo> list;
    private Context ctx = null;
    private TypeConfigListener listener = null;
    private boolean isCreatedProduct = false;//是否创建的商品
    private boolean isCertified = false;//是否审核中(或审核通过)
    public interface TypeConfigListener {
        void deleteTypeConfig(int position);
        void editTypeConfig(int position);
    }

    public MaterialTypeConfigAdapter(List<MaterialCategoryInfo> list, 
                                     Context ctx, TypeConfigListener listener,
                                     boolean isCreatedProduct, boolean isCertified) {
        this.list = list;
        this.ctx = ctx;
        this.isCreatedProduct = isCreatedProduct;
        this.listener = listener;
        this.isCertified = isCertified;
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
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // Only a fresh row is inflated and has its views looked up; a recycled convertView already
        // carries its Holder in the tag set below.
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(ctx, R.layout.item_material_type_config, null);
            holder.typeName = (TextView)convertView.findViewById(R.id.type_name);
            holder.tagsField = (LinearLayout)convertView.findViewById(R.id.tags_field);
            holder.editView = convertView.findViewById(R.id.edit_item);
            holder.deleteView = convertView.findViewById(R.id.delete_item);
            convertView.setTag(holder);
        } else {
            holder = (Holder)convertView.getTag();
        }

        MaterialCategoryInfo configInfo = list.get(position);
        holder.typeName.setText(configInfo.getL3Type());

        //添加Tag
        HashMap<String, List<MaterialCategoryInfo.AttriButeInfo>> tagsList = configInfo.getmTagsList();
        if (tagsList != null) {
            Iterator<String> iterator = tagsList.keySet().iterator();
            // Clears attribute lines left from a recycled row before this item's lines are added;
            // HashMap keys come in no fixed order, so line order may differ from insertion order.
            holder.tagsField.removeAllViews();
            while(iterator.hasNext()){
                String key = iterator.next();
                List<MaterialCategoryInfo.AttriButeInfo> value = tagsList.get(key);
                // A group with a null key or a null value list is skipped and gets no line.
                if (key != null && value != null) {
                    insertTagItem(key, comboString(value), holder.tagsField);
                }
            }
        }

        // The position goes into the view tag and is read back on click, so the callback gets the
        // row this view is bound to now.
        holder.deleteView.setTag(position);
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (Integer)v.getTag();
                if (listener != null) {
                    listener.deleteTypeConfig(position);
                }
            }
        });

        holder.editView.setTag(position);
        holder.editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (Integer)v.getTag();
                if (listener != null) {
                    listener.editTypeConfig(position);
                }
            }
        });

        // Both flags are set once in the constructor, so every row gets the same hiding; with both
        // true, the result is the same as with isCreatedProduct alone.
        if (isCreatedProduct) {
            holder.editView.setVisibility(View.GONE);
            holder.deleteView.setVisibility(View.GONE);
        }

        if (isCertified) {
            holder.deleteView.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Inflates one tag line with the list layout as parent for layout params but without
     * attaching, then adds it explicitly; the title gets a trailing colon, so a key "Color" shows
     * as "Color:".
     */
    private void insertTagItem(String tagTitle, String tagName, LinearLayout layout) {
        LayoutInflater inflater = LayoutInflater.from(ctx);
        View convertView = inflater.inflate(R.layout.item_tags_list, layout, false);
        ((TextView)convertView.findViewById(R.id.tag_title)).setText(tagTitle + ":");
        ((TextView)convertView.findViewById(R.id.tag_name)).setText(tagName);
        layout.addView(convertView);
    }

    /**
     * Joins attribute names with single spaces and no trailing space: names Red, Blue and Green
     * give "Red Blue Green"; a null or empty list gives an empty string.
     */
    private String comboString(List<MaterialCategoryInfo.AttriButeInfo> attriButeInfoList) {
        StringBuilder sb = new StringBuilder();
        if (attriButeInfoList != null) {
            for(int i=0; i<attriButeInfoList.size(); i++) {
                sb.append(attriButeInfoList.get(i).name);
                if (i < (attriButeInfoList.size()-1)) {
                    sb.append(" ");
                }
            }
        }

        return sb.toString();
    }

    static class Holder {
        TextView typeName;
        LinearLayout tagsField;
        View editView;
        View deleteView;
    }

}
