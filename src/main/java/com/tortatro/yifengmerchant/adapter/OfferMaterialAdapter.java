/*
 * Lists offer materials, one row each with name, price, original price, picture and two markers,
 * and lets the merchant add an item not yet added. getView fills a new or recycled row through a
 * Holder; for rows without a nonzero material id, the add row opens a confirm dialog whose
 * positive button calls addOfferMaterial2Lib with the item's id. That method posts the merchant id
 * and the ids on a pool thread. The result comes back to handleForAddOfferMaterial2Lib, which
 * shows an error toast or, on success, sends a refresh broadcast and a confirmation toast.
 */
package com.tortatro.yifengmerchant.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tortatro.yifengmerchant.AppLog;
import com.tortatro.yifengmerchant.ImageLoaderOptions;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.model.NewOfferMaterialInfo;
import com.tortatro.yifengmerchant.network.HttpPostThread;
import com.tortatro.yifengmerchant.network.ThreadPoolUtils;
import com.tortatro.yifengmerchant.utils.AuthUtil;
import com.tortatro.yifengmerchant.utils.CommonUtil;
import com.tortatro.yifengmerchant.utils.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The list is kept by reference, not copied, and is read on every getCount, getItem and getView
 * call, so it must not be null and later changes to it are seen by those calls.
 */
public class OfferMaterialAdapter extends BaseAdapter {

    private final static String TAG = OfferMaterialAdapter.class.getSimpleName();
    private List<NewOfferMaterialInfo> list;
    private Context ctx;

    public OfferMaterialAdapter(List<NewOfferMaterialInfo> list, Context ctx) {
        this.list = list;
        this.ctx = ctx;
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

    /**
     * Caches a row's child views so findViewById runs only when a row is inflated; the holder
     * travels with the row as its tag.
     */
    static class Holder {
        TextView mName;
        TextView mPrice;
        TextView mOriginPrice;
        ImageView mPhoto;
        LinearLayout mAddRow;
        LinearLayout mAddedRow;//已添加提示
        LinearLayout mDesireRow;//已灵感 提示
    }

    /**
     * Holder of the row bound most recently; getView reassigns it on every call and no other
     * method reads it.
     */
    Holder hold;

    @Override
    public View getView(int position, View item, ViewGroup arg2) {
        AppLog.LOG(TAG, "Adapter getView arg0 "+position+" arg1 "+item+" arg2 "+arg2);
        final NewOfferMaterialInfo info = list.get(position);
        // A null item means no recycled row is available, so one is inflated and its views looked
        // up once; otherwise the cached holder is taken back from the tag.
        if (item == null) {
            hold = new Holder();
            item = View.inflate(ctx, R.layout.item_offer_material, null);
            hold.mName = (TextView) item.findViewById(R.id.material_name);
            hold.mPrice = (TextView) item.findViewById(R.id.material_actual_price);
            hold.mOriginPrice = (TextView) item.findViewById(R.id.material_orignal_price);
            hold.mPhoto = (ImageView) item.findViewById(R.id.material_img);
            hold.mAddRow = (LinearLayout) item.findViewById(R.id.add_row);
            hold.mAddedRow = (LinearLayout) item.findViewById(R.id.added_row);
            hold.mDesireRow = (LinearLayout) item.findViewById(R.id.desire_row);
            item.setTag(hold);
        } else {
            hold = (Holder) item.getTag();
        }
        // Names over 11 characters are cut: a 14-character name shows its first 11 characters
        // followed by three dots, while an 11-character name shows in full. A null or empty name
        // shows the placeholder.
        if (info.getName() != null
                && !CommonUtil.isEmpty(info.getName())) {
            String nowString = info.getName();
            if(CommonUtil.isEmpty(nowString)||nowString.length()<=11){
                hold.mName.setText(info.getName());
            }else{
                hold.mName.setText(nowString.substring(0, 11) + "...");
            }
        } else {
            hold.mName.setText("暂无");
        }

        // Prices are shown as the strings given, with no formatting, and the same placeholder
        // stands in when a price is null or empty.
        if (info.getPrice() != null
                && !CommonUtil.isEmpty(info.getPrice())) {
            hold.mPrice.setText(info.getPrice());
        } else {
            hold.mPrice.setText("暂无");
        }

        if (info.getOriginPrice() != null
                && !CommonUtil.isEmpty(info.getOriginPrice())) {
            hold.mOriginPrice.setText(info.getOriginPrice());
        } else {
            hold.mOriginPrice.setText("暂无");
        }

        // With no logo any pending load is cancelled and the placeholder is shown, so a recycled
        // row shows no picture from a previous item.
        if(info.getLogo()!=null && !CommonUtil.isEmpty(info.getLogo())){
            ImageLoader.getInstance().displayImage(info.getLogo(), 
                    hold.mPhoto, 
                    ImageLoaderOptions.getInstance().getImageLoaderOptions());
        }else{
            ImageLoader.getInstance().cancelDisplayTask(hold.mPhoto);
            hold.mPhoto.setImageResource(R.drawable.no_image);
        }

        // The favorite marker shows for any non-empty favorite value other than "0", so "1" and
        // "2" both show it.
        if(info.getFavorite()!=null && !CommonUtil.isEmpty(info.getFavorite()) && !info.getFavorite().equals("0")){
            hold.mDesireRow.setVisibility(View.VISIBLE);
        }else{
            hold.mDesireRow.setVisibility(View.GONE);
        }
        
        // A non-empty material id other than "0" marks the item as already added: only the added
        // row shows and the add row gets no new listener. Both rows' visibility is set on each
        // path, so a recycled row carries none over.
        if(info.getMaterialId() !=null 
                    && !CommonUtil.isEmpty(info.getMaterialId()) 
                    && !info.getMaterialId().equals("0")){
            hold.mAddRow.setVisibility(View.GONE);
            hold.mAddedRow.setVisibility(View.VISIBLE);
        }else{
            hold.mAddRow.setVisibility(View.VISIBLE);
            hold.mAddedRow.setVisibility(View.GONE);
            // A fresh listener is set on each bind and captures this row's info, so a recycled add
            // row never adds the item it showed before.
            hold.mAddRow.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View arg0) {
                    String confirmText = ctx.getResources().getString(R.string.confirm_add_to_lib);
                    
                    AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                    
                    builder.setMessage(confirmText);
                    builder.setTitle(ctx.getResources().getString(R.string.alert_title));
                    builder.setNegativeButton(ctx.getResources().getString(R.string.quit_cancel), null);
                    builder.setPositiveButton(ctx.getResources().getString(R.string.quit_save), new DialogInterface.OnClickListener() {
                        
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The item's id, not its material id, is what gets posted as ids.
                            addOfferMaterial2Lib(info.getId());
                        }
                    });
                    AlertDialog alert = builder.create();
                    // Tapping outside the dialog, or the negative button, dismisses it without
                    // sending a request.
                    alert.setCanceledOnTouchOutside(true);
                    alert.show();
                }
            });
        }
        return item;
    }

    /**
     * 加入素材库
     * @param materialIds
     */
    private void addOfferMaterial2Lib(String materialIds){
        // The request carries the user id from AuthUtil as merchantId and the ids string, as form
        // pairs.
        List<NameValuePair> mPairList = new ArrayList<NameValuePair>();
        mPairList.add(new BasicNameValuePair("merchantId", AuthUtil.getUserId(ctx)));
        mPairList.add(new BasicNameValuePair("ids", materialIds));
        
        // The POST runs on a pool thread and its outcome comes back as a Message to
        // handleForAddOfferMaterial2Lib, so nothing here waits for the result.
        ThreadPoolUtils.execute(new HttpPostThread(handleForAddOfferMaterial2Lib, 
                "https://api.merchant.example/material/main/addOfferMaterial2Lib",
                mPairList, 0));
    }
    /**
     * Built with the no-argument constructor, so it is bound to the Looper of the thread that
     * constructs the adapter and handles each result on that thread.
     */
    @SuppressLint("HandlerLeak")
    Handler handleForAddOfferMaterial2Lib = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = null;
            // Codes 404 and 100 only show an error toast; result then stays null, so the success
            // block below is skipped. Only code 200 supplies the response body.
            if (msg.what == 404) {
                Toast.makeText(ctx, ctx.getResources()
                        .getString(R.string.url_address_error),
                        Toast.LENGTH_SHORT).show();
            } else if (msg.what == 100) {
                Toast.makeText(ctx, ctx.getResources()
                            .getString(R.string.network_error),
                            Toast.LENGTH_SHORT).show();
            } else if (msg.what == 200) {
                result = (String) msg.obj;
            }
            // Success is decided by JsonParser on the response body; when that check fails,
            // nothing is shown.
            if ((result != null && JsonParser.isSuccess(result))) {
                
                // The broadcast lets any receiver registered for this action reload the offer
                // material list; the adapter does not change its own rows here.
                ctx.sendBroadcast(new Intent("com.tortatro.yifengmerchant.refresh.offer_material"));
                
                Toast mToastInfo = Toast.makeText(ctx,
                        "已收藏！",
                        Toast.LENGTH_SHORT);
                mToastInfo.setGravity(Gravity.CENTER, 0, 0);
                // The default toast view is a LinearLayout; the check icon is inserted at index 0
                // so it sits before the text. A text toast of an app targeting Android 11+ has no
                // view, and then shows plain.
                LinearLayout toastView = (LinearLayout) mToastInfo
                        .getView();
                if (toastView != null) {
                    toastView.setBackgroundDrawable(ctx.getResources().getDrawable(
                            R.color.toast_black));
                    ImageView imageCodeProject = new ImageView(ctx);
                    imageCodeProject
                            .setImageResource(R.drawable.iconfont_dui);
                    toastView.addView(imageCodeProject, 0);
                }
                mToastInfo.show();
            }
        }
    };
}
