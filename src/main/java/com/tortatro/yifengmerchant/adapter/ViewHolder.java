/*
 * Holds package-private references to text, image and layout views so an adapter can cache them on
 * a recycled row. It has no methods, so filling and reading the fields is left to whichever
 * adapter uses it.
 */
package com.tortatro.yifengmerchant.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ViewHolder {
	TextView quankuanTitle, refund_btn,message,imageNum;
	TextView quankuanMoney, quankuanTime;
	TextView dingjinTitle, dingjinMoney, dingjinTime;
	TextView contactName,contactNum;
	ImageView quankuanImg, dingjinImg;
	TextView mOrderId;
	TextView mOrderStatus;
	TextView mPayTitle;
	TextView mPayNum;
	TextView mSubsidiesNum;
	LinearLayout messageLayout;
	/**
	 * Declared as plain View, so any kind of view can be assigned.
	 */
	View quankuanLayout, dingjinLayout, totalmoneyLayout,lineView;
}
