/*
 * A ListView with a height-driven text header and a tappable text footer, all driven from
 * onTouchEvent. Dragging down at the top grows the header by finger distance over 1.8; releasing
 * above 60dp starts a refresh and holds the header there, otherwise it collapses. Releasing at the
 * bottom or tapping the footer starts a load. refreshing and loading block repeat callbacks until
 * stopRefresh or stopLoadMore, and a running refresh also blocks load-more.
 */
package com.dj.djmclient.ui.test.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dj.djmclient.R;

/**
 * 下拉刷新、上拉加载更多的列表。下拉到头部超过阈值后松开回调 onRefresh；拉到底部继续上拉或点底部条回调
 * onLoadMore。调用方在数据回来后调 stopRefresh / stopLoadMore。
 */
public class DjmXListView extends ListView implements AbsListView.OnScrollListener {

    public interface XListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Finger travel is divided by this, so a 90px drag adds 50px of header.
     */
    private static final float PULL_RATIO = 1.8f;

    private final TextView headerView;
    private final TextView footerView;
    /**
     * 60dp in pixels: 60 × density, e.g. 180px at density 3.0.
     */
    private final int refreshHeight;
    private XListViewListener listener;
    private OnScrollListener scrollListener;
    private boolean refreshEnable = true;
    private boolean loadEnable = true;
    private boolean refreshing;
    private boolean loading;
    /**
     * -1 means no gesture in progress; computeScroll collapses the header only while it holds that
     * value.
     */
    private float lastY = -1;

    public DjmXListView(Context context) {
        this(context, null);
    }

    public DjmXListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.setText(R.string.xlistview_header_hint_normal);
        // Starts at height 0 so the header is invisible until pulled; adding it as not selectable
        // keeps it from acting as a row.
        headerView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addHeaderView(headerView, null, false);
        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setMinHeight(refreshHeight / 2);
        footerView.setText(R.string.xlistview_footer_hint_normal);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footerView, null, false);
        // Registers itself through super because the override below only stores the caller's
        // listener, which onScroll and onScrollStateChanged forward to.
        super.setOnScrollListener(this);
    }

    public void setPullRefreshEnable(boolean enable) {
        refreshEnable = enable;
        if (!enable) {
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        loadEnable = enable;
        footerView.setVisibility(enable ? View.VISIBLE : View.GONE);
        footerView.setText(R.string.xlistview_footer_hint_normal);
    }

    public void setXListViewListener(XListViewListener listener) {
        this.listener = listener;
    }

    public void stopRefresh() {
        refreshing = false;
        headerView.setText(R.string.xlistview_header_hint_normal);
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        loading = false;
        footerView.setText(R.string.xlistview_footer_hint_normal);
    }

    /** 松手后头部回到它该停的高度：刷新中停在阈值处，否则收起 */
    @Override
    public void computeScroll() {
        super.computeScroll();
        // A finger still down or a running refresh keeps the header open here.
        if (lastY == -1 && !refreshing && headerView.getHeight() > 0) {
            setHeaderHeight(0);
        }
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        scrollListener = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // If no down was recorded, the first move only records its position, so deltaY is
                // 0.
                if (lastY == -1) {
                    lastY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                int headerHeight = headerView.getLayoutParams().height;
                // The header takes the drag only at the top of the list, and once open it also
                // follows upward drags down to 0; returning true skips super so the list does not
                // scroll meanwhile.
                if (refreshEnable && !refreshing && getFirstVisiblePosition() == 0 && (deltaY > 0 || headerHeight > 0)) {
                    setHeaderHeight(headerHeight + (int) (deltaY / PULL_RATIO));
                    // With refreshHeight 180 the hint turns to "ready" once the header passes
                    // 180px, about 324px of finger travel.
                    headerView.setText(headerView.getLayoutParams().height > refreshHeight
                            ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
                    return true;
                }
                break;
            default:
                // Every action other than down and move, such as up or cancel, ends the gesture.
                lastY = -1;
                if (refreshEnable && !refreshing && headerView.getLayoutParams().height > refreshHeight) {
                    refreshing = true;
                    setHeaderHeight(refreshHeight);
                    headerView.setText(R.string.xlistview_header_hint_loading);
                    if (listener != null) {
                        listener.onRefresh();
                    }
                } else if (!refreshing) {
                    setHeaderHeight(0);
                }
                // getCount includes header and footer, so this fires when the footer is last
                // visible and real rows exist; an empty list never asks for more.
                if (getLastVisiblePosition() == getCount() - 1 && getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
                    startLoadMore();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    private void startLoadMore() {
        if (loadEnable && !loading && !refreshing) {
            loading = true;
            footerView.setText(R.string.xlistview_header_hint_loading);
            if (listener != null) {
                listener.onLoadMore();
            }
        }
    }

    private void setHeaderHeight(int height) {
        LayoutParams params = (LayoutParams) headerView.getLayoutParams();
        // Clamps at 0, so an upward drag larger than the header closes it rather than going
        // negative.
        params.height = Math.max(0, height);
        headerView.setLayoutParams(params);
    }
}
