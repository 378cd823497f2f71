/*
 * Shows a list of addresses that arrive through updateView. onCreateView builds a BaseAdapter over
 * the fragment's own mAddresslist, so the fragment and the adapter share one list. updateView
 * appends to that list and calls notifyDataSetChanged to redraw. Each row shows the mall name, or
 * a fixed label when there is none, above the address.
 */
package com.tortatro.yifengmerchant.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.im.activity.IMaterialDetailFragmentListener;
import com.tortatro.yifengmerchant.im.activity.IMerchantLocationFragmentListener;
import com.tortatro.yifengmerchant.model.AddressInfo;

import java.util.ArrayList;
import java.util.List;

public class ExperienceLocationFragment extends Fragment implements IMerchantLocationFragmentListener{

    private ListView mListView;
    /**
     * Shared by reference with the adapter; new entries become visible only after
     * notifyDataSetChanged is called.
     */
    private List<AddressInfo> mAddresslist = new ArrayList<>();
    private ExperienceLoationAdapter adapter;
    private IMaterialDetailFragmentListener mListener;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = View.inflate(getActivity(), R.layout.fragment_experience_location, null);
        mListView = (ListView) v.findViewById(R.id.location_listview);
        adapter = new ExperienceLoationAdapter(getActivity(),mAddresslist);
        mListView.setAdapter(adapter);
        return v;
    }

    public interface IMerchantLocationListener {
        List<AddressInfo> getMerchantAddressList();
    }

    /**
     * Appends rather than replaces, so calling it twice with the same list shows every address
     * twice; a null list is ignored. The adapter is created in onCreateView, which must therefore
     * have run before this is called.
     */
    @Override
    public void updateView(List<AddressInfo> list) {

        if (list != null) {
            mAddresslist.addAll(list);
            adapter.notifyDataSetChanged();
        }
    }

    class ViewHolder {
        private TextView mLocationName;
        private TextView mLocationValue;
    }

    class ExperienceLoationAdapter extends BaseAdapter{

        private List<AddressInfo> mAddresslist;
        private Context mContext;
        private LayoutInflater mInflater;

        public ExperienceLoationAdapter(Context context, List<AddressInfo> addresslist){
            mContext = context;
            mAddresslist = addresslist;
            mInflater = LayoutInflater.from(getActivity());
        }
        @Override
        public int getCount() {
            return mAddresslist.size();
        }

        @Override
        public Object getItem(int position) {
            return mAddresslist.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, so an item's id changes whenever rows are inserted
            // ahead of it.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            AddressInfo info = null;
            View view = null;

            // Reuses a recycled row when one is given, reading its text views back from the
            // ViewHolder stored in the tag instead of looking them up again.
            if(convertView ==null){
                holder = new ViewHolder();
                view = mInflater.inflate(R.layout.item_list_location_fragment,parent,false);
                holder.mLocationName = (TextView) view.findViewById(R.id.location_name);
                holder.mLocationValue = (TextView) view.findViewById(R.id.location_value);
                view.setTag(holder);
            }else{
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            info = mAddresslist.get(position);

            if(info!=null){

                // A mall name that is null or the literal text "null" counts as missing; for
                // example, getMallName() returning "null" shows the label 非卖场 with the address
                // beneath it.
                if(info.getMallName()==null||info.getMallName().equals("null")){
                    holder.mLocationName.setText("非卖场");
                    holder.mLocationValue.setText(info.getAddress());
                }else{
                    holder.mLocationName.setText(info.getMallName());
                    holder.mLocationValue.setText(info.getAddress());
                }
            }
            return view;
        }
    }
}
