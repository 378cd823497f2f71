/*
 * Lays out its children itself. onLayout stacks the head, the content and the foot, shifted by the
 * current pull distance, and dispatchTouchEvent turns vertical finger moves into that distance
 * before the children see them. The state constants, through changeState, drive both the touch
 * rules and what the head and foot show. A pull past its threshold fixes the offset at the head or
 * foot height, calls the listener and waits in REFRESHING or LOADING until the owner calls
 * refreshFinish or loadmoreFinish.
 */
package com.tortatro.yifengmerchant;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds three children, in this order: the head view (layout refresh_head), the content view and
 * the foot view (layout load_more). Pulling down at the top of the content past the head's height
 * starts a refresh, pulling up at its end past the foot's height starts a load-more; the listener
 * is told, and refreshFinish/loadmoreFinish show the result and put the layout back.
 */
public class PullToRefreshLayout extends ViewGroup {

    /**
     * refreshFinish and loadmoreFinish compare only with SUCCEED, so any value other than 0 shows
     * the failure text and icon.
     */
    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    /**
     * In REFRESHING, LOADING and DONE no new pull is started, and moves go to the content as
     * usual.
     */
    private static final int INIT = 0;
    private static final int RELEASE_TO_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int RELEASE_TO_LOAD = 3;
    private static final int LOADING = 4;
    private static final int DONE = 5;

    private int state = INIT;
    private OnRefreshListener mListener;

    /**
     * The finger's y at the previous event; each move uses only the change since then.
     */
    private float lastY;
    // How far the content is moved: down while pulling down, up (negative) while pulling up.
    private float pullDownY = 0;
    private float pullUpY = 0;
    // Set once the current gesture moves the layout instead of the content.
    private boolean isPulling;

    private View refreshView;
    private View pullableView;
    private View loadmoreView;

    private View pullView;
    private View refreshingView;
    private TextView refreshStateTextView;

    private View pullUpView;
    private View loadingView;
    private ImageView loadStateImageView;
    private TextView loadStateTextView;

    public PullToRefreshLayout(Context context) {
        super(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The child order is fixed: 0 is the head, 1 the content and 2 the foot. The ids looked up
        // below must exist inside the head and the foot.
        refreshView = getChildAt(0);
        pullableView = getChildAt(1);
        loadmoreView = getChildAt(2);

        pullView = refreshView.findViewById(R.id.pull_icon);
        refreshingView = refreshView.findViewById(R.id.refreshing_icon);
        refreshStateTextView = (TextView) refreshView.findViewById(R.id.state_tv);

        pullUpView = loadmoreView.findViewById(R.id.pullup_icon);
        loadingView = loadmoreView.findViewById(R.id.loading_icon);
        loadStateImageView = (ImageView) loadmoreView.findViewById(R.id.loadstate_iv);
        loadStateTextView = (TextView) loadmoreView.findViewById(R.id.loadstate_tv);
        // Puts the arrows and texts in their resting look before the first touch.
        changeState(INIT);
    }

    /**
     * @param refreshResult SUCCEED or FAIL
     */
    public void refreshFinish(int refreshResult) {
        refreshingView.setVisibility(View.GONE);
        // The head keeps this text through DONE, because changeState has no DONE case.
        refreshStateTextView.setText(refreshResult == SUCCEED ? R.string.refresh_succeed : R.string.refresh_fail);
        finish();
    }

    /**
     * @param refreshResult SUCCEED or FAIL
     */
    public void loadmoreFinish(int refreshResult) {
        loadingView.setVisibility(View.GONE);
        loadStateImageView.setImageResource(refreshResult == SUCCEED ? R.drawable.success : R.drawable.failure);
        loadStateImageView.setVisibility(View.VISIBLE);
        loadStateTextView.setText(refreshResult == SUCCEED ? R.string.load_succeed : R.string.load_fail);
        finish();
    }

    // The result stays in view for a second, then the head or foot is hidden again.
    private void finish() {
        // DONE leaves the result icon and text set by the caller in view, and it keeps new pulls
        // out during the one-second wait.
        changeState(DONE);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                pullDownY = 0;
                pullUpY = 0;
                changeState(INIT);
                // A new layout with both offsets at zero moves the head and foot back out of view.
                requestLayout();
            }
        }, 1000);
    }

    private void changeState(int to) {
        state = to;
        switch (state) {
        // INIT resets both the head and the foot, since either one may have been in use.
        case INIT:
            pullView.setRotation(0);
            pullView.setVisibility(View.VISIBLE);
            refreshingView.setVisibility(View.GONE);
            refreshStateTextView.setText(R.string.pull_to_refresh);
            // The foot arrow rests at 180 degrees and turns to 0 at RELEASE_TO_LOAD, mirroring the
            // head arrow, which goes from 0 to 180.
            pullUpView.setRotation(180);
            pullUpView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            loadStateImageView.setVisibility(View.GONE);
            loadStateTextView.setText(R.string.pullup_to_load);
            break;
        case RELEASE_TO_REFRESH:
            // Only the arrow and the text change here; the pull continues until the finger lifts.
            pullView.setRotation(180);
            refreshStateTextView.setText(R.string.release_to_refresh);
            break;
        case REFRESHING:
            pullView.setVisibility(View.GONE);
            refreshingView.setVisibility(View.VISIBLE);
            refreshStateTextView.setText(R.string.refreshing);
            break;
        case RELEASE_TO_LOAD:
            pullUpView.setRotation(0);
            loadStateTextView.setText(R.string.release_to_load);
            break;
        case LOADING:
            pullUpView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            loadStateTextView.setText(R.string.loading);
            break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The action is masked, so down and up events of a second finger fall through to the
        // default handling unchanged.
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            lastY = ev.getY();
            // Each gesture starts unclaimed; a tap never sets isPulling and reaches the content
            // untouched.
            isPulling = false;
            break;
        case MotionEvent.ACTION_MOVE:
            // Half of the finger's move, so the pull feels heavier than a scroll.
            float dy = (ev.getY() - lastY) / 2;
            lastY = ev.getY();
            if (state == INIT || state == RELEASE_TO_REFRESH || state == RELEASE_TO_LOAD) {
                // Either a pull down is already under way, or one starts: nothing is pulled up,
                // the finger moves down and the content is scrolled to its top. Once started,
                // moves in both directions change the distance.
                if (pullDownY > 0 || (pullUpY == 0 && dy > 0 && !pullableView.canScrollVertically(-1))) {
                    // The distance is clamped at 0, so moving back up ends the pull down instead
                    // of turning it into a pull up.
                    pullDownY = Math.max(0, pullDownY + dy);
                    // The threshold is the head's height. For example, with a head 120 px tall,
                    // pullDownY reaches 120 after 240 px of finger travel.
                    changeState(pullDownY >= refreshView.getMeasuredHeight() ? RELEASE_TO_REFRESH : INIT);
                    startPulling(ev);
                } else if (pullUpY < 0 || (dy < 0 && !pullableView.canScrollVertically(1))) {
                    // Clamped at 0 from above, so pullUpY only ever holds zero or a negative
                    // distance.
                    pullUpY = Math.min(0, pullUpY + dy);
                    // -pullUpY is the upward distance. For example, -90 against a foot 80 px tall
                    // gives RELEASE_TO_LOAD.
                    changeState(-pullUpY >= loadmoreView.getMeasuredHeight() ? RELEASE_TO_LOAD : INIT);
                    startPulling(ev);
                }
            }
            // Once claimed, every move of the gesture is consumed, even after the pull has
            // returned to zero, so the content does not scroll halfway through a gesture.
            if (isPulling) {
                requestLayout();
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // Only a claimed gesture is handled here; otherwise the release goes to the children
            // as usual.
            if (isPulling) {
                isPulling = false;
                if (state == RELEASE_TO_REFRESH) {
                    // The offset is fixed at exactly the head's height, so the whole head stays
                    // visible while refreshing, whatever distance the finger had pulled past it.
                    pullDownY = refreshView.getMeasuredHeight();
                    changeState(REFRESHING);
                    if (mListener != null) {
                        mListener.onRefresh(this);
                    }
                } else if (state == RELEASE_TO_LOAD) {
                    // Negative, because a load shows the foot by moving the content up.
                    pullUpY = -loadmoreView.getMeasuredHeight();
                    changeState(LOADING);
                    if (mListener != null) {
                        mListener.onLoadMore(this);
                    }
                } else {
                    // Released short of the threshold: both offsets go back to zero, so the pull
                    // springs back with no listener call.
                    pullDownY = 0;
                    pullUpY = 0;
                }
                // The release is consumed, so the content never gets an up event that could count
                // as a click.
                requestLayout();
                return true;
            }
            break;
        }
        return super.dispatchTouchEvent(ev);
    }

    // The content got the gesture's start; it is cancelled so that it neither scrolls nor clicks.
    private void startPulling(MotionEvent ev) {
        if (!isPulling) {
            isPulling = true;
            // obtain makes a copy, so the event passed in keeps its own action for the code that
            // runs after this.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            // super is called rather than this method, so the cancel goes straight to the children
            // without running the pull logic.
            super.dispatchTouchEvent(cancel);
            // The copy came from the event pool and is handed back once it has been dispatched.
            cancel.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The children are measured against this layout's own specs, so the head and foot get
        // their natural height.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        // With no height limit, the layout takes the content's height; otherwise it takes the size
        // it was given.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? pullableView.getMeasuredHeight() : MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The touch rules keep one of the two offsets at zero, so offset is the signed pull:
        // positive shows the head, negative the foot.
        int offset = (int) (pullDownY + pullUpY);
        int contentBottom = offset + pullableView.getMeasuredHeight();
        // The head sits right above the content. For example, a head 120 px tall with an offset of
        // 50 spans -70 to 50, so only its bottom 50 px show.
        refreshView.layout(0, offset - refreshView.getMeasuredHeight(), refreshView.getMeasuredWidth(), offset);
        pullableView.layout(0, offset, pullableView.getMeasuredWidth(), contentBottom);
        // The foot follows the content's bottom edge. With an offset of -80 and content 1000 px
        // tall, it starts at 920.
        loadmoreView.layout(0, contentBottom, loadmoreView.getMeasuredWidth(), contentBottom + loadmoreView.getMeasuredHeight());
    }

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }
}
