/*
 * Feeds a sticky-header grid with category entries, all grouped under one fixed header, and
 * highlights entries whose preset or active flag is "1". The host builds the adapter with the list
 * and must call initAdapterData before any SectionIndexer method runs, because the section arrays
 * stay null until then. clear empties those arrays and refreshes the view. The item list is kept
 * by reference, so the caller's edits to it show after notifyDataSetChanged.
 */
package com.tortatro.yifengmerchant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;
import com.tortatro.yifengmerchant.AppLog;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.model.CategoryInfo;

import java.util.List;

public class FilterPopMenuAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter, SectionIndexer {

    protected static final String TAG = FilterPopMenuAdapter.class.getSimpleName();
    private Context ctx;
    private List<CategoryInfo> mItems;
    private LayoutInflater mInflater;
    /**
     * Start position of each section, parallel to mSectionLetters; with the single section it is
     * {0}.
     */
    private int[] mSectionIndices;
    private String[] mSectionLetters;

    public FilterPopMenuAdapter(Context ctx, List<CategoryInfo> list) {
        this.ctx = ctx;
        this.mItems = list;
        mInflater = LayoutInflater.from(ctx);
    }

    public void initAdapterData(){
       mSectionIndices =  getSectionIndices();
       mSectionLetters =  getSectionLetters();
    }

    // 这里只分为品类1个部分
    private int[] getSectionIndices() {
        return new int[] { 0 };
    }

    private String[] getSectionLetters() {
        return new String[] { "品类" };
    }

    @Override
    public int getCount() {
        AppLog.LOG(TAG, "size is: " + mItems.size());
        return mItems.size();
    }

    @Override
    public long getHeaderId(int position) {
        // Every position returns the same id, so the grid groups all items under one header.
        return new Long(1000);
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = mInflater.inflate(R.layout.list_header_layout, parent, false);
            holder.textView = (TextView) convertView.findViewById(R.id.condition_type);
            convertView.setTag(holder);
        } else
            holder = (HeaderViewHolder) convertView.getTag();

        holder.textView.setText("品类");
        return convertView;
    }

    @Override
    public CategoryInfo getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.list_item_layout, parent, false);
            holder.textView = (TextView) convertView.findViewById(R.id.condition_name);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();
        CategoryInfo condition = getItem(position);
        holder.textView.setText(condition.getL3Type());
        // Preset and active must be non-null, because equals is called on them. A preset of "1"
        // wins without checking active, and either flag at "1" gives the same blue selected style.
        // Color and background are set in every branch, so a recycled view never keeps another
        // row's highlight.
        if (condition.getPreset().equals("1")) {
            holder.textView.setTextColor(ctx.getResources().getColor(R.color.main_blue));
            holder.textView.setBackgroundResource(R.drawable.item_selected_bg);
        } else {
            if (condition.getActive().equals("1")) {
                holder.textView.setTextColor(ctx.getResources().getColor(R.color.main_blue));
                holder.textView.setBackgroundResource(R.drawable.item_selected_bg);
            } else {
                holder.textView.setTextColor(ctx.getResources().getColor(R.color.filter_item_name));
                holder.textView.setBackgroundResource(R.drawable.item_unselected_bg);
            }
        }
        return convertView;
    }

    protected class ViewHolder {
        public TextView textView;
    }

    protected class HeaderViewHolder {
        public TextView textView;
    }

    public void clear() {
        // Only the section arrays are emptied; mItems is left as it is, so getCount does not
        // change.
        mSectionIndices = new int[0];
        mSectionLetters = new String[0];
        notifyDataSetChanged();
    }

    @Override
    public int getPositionForSection(int section) {
        // Clamps out-of-range sections into the array: with {0}, section 5 becomes 0 and returns
        // position 0. The empty check covers the zero-length arrays left by clear.
        if (mSectionIndices.length == 0) {
            return 0;
        }
        if (section >= mSectionIndices.length) {
            section = mSectionIndices.length - 1;
        } else if (section < 0) {
            section = 0;
        }
        return mSectionIndices[section];
    }

    @Override
    public int getSectionForPosition(int position) {
        // With {0}, no position of 0 or more is below 0, so the loop falls through and such
        // positions map to section 0. With the empty array left by clear, the result is -1.
        for (int i = 0; i < mSectionIndices.length; i++) {
            if (position < mSectionIndices[i]) {
                return i - 1;
            }
        }
        return mSectionIndices.length - 1;
    }

    @Override
    public Object[] getSections() {
        return mSectionLetters;
    }

    public boolean areAllItemsEnabled() {
        // False makes list views call isEnabled for each position; BaseAdapter's isEnabled still
        // returns true.
        return false;
    }
   
}
