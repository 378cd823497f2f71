/*
 * Pages through drawable resources inside a dialog. The constructor only keeps the image ids;
 * onCreate inflates one page per id, hands the pages to an ImageViewPageAdapter on the pager, and
 * wires the close button to dismiss.
 */
package com.tortatro.yifengmerchant.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.adapter.ImageViewPageAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A guide shown over the screen: the given pictures, one page each, and a button that closes it.
 */
public class AdsDialog extends Dialog {

    /**
     * Drawable resource ids in page order; an empty array gives the adapter no pages.
     */
    private int[] mImages;

    public AdsDialog(Context context, int[] images) {
        super(context, R.style.floating_dialog);
        mImages = images;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_ads);
        List<View> pages = new ArrayList<View>();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int image : mImages) {
            // Inflated with no parent, so each page is a standalone view for the adapter to add.
            View page = inflater.inflate(R.layout.ads_viewpager_image, null);
            ((ImageView) page.findViewById(R.id.image_view)).setImageResource(image);
            pages.add(page);
        }
        ((ViewPager) findViewById(R.id.navigation_pager)).setAdapter(new ImageViewPageAdapter(pages));
        findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
