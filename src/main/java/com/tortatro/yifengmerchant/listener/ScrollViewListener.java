package com.tortatro.yifengmerchant.listener;

import com.tortatro.yifengmerchant.view.CustomScrollView;

/**
 * 自定义的scrollview接口
 * 
 */
public interface ScrollViewListener {
	/**
	 * scrollview的滚动事件
	 * 
	 * @param scrollView
	 *            可滚动的视图控件
	 * @param x
	 *            view的滚动的x坐标
	 * @param y
	 *            view的滚动的y坐标
	 * @param oldx
	 *            view前一方向的滚动的x坐标
	 * @param oldy
	 *            view前一方向的滚动的y坐标
	 */
	void onScrollChanged(CustomScrollView scrollView, int x, int y, int oldx,
			int oldy);

}
