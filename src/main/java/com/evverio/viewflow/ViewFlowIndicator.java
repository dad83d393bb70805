/*
 * Defines a paging indicator tied to a ViewFlow that gets view-switch callbacks through the
 * inherited listener and scroll offsets through onScrolled.
 */
package com.evverio.viewflow;

/**
 * Pagination indicator
 * 
 */
public abstract interface ViewFlowIndicator extends ViewFlow.ViewSwitchListener {

    /**
     * 设置一个指向viewflow的监听
     */
    public abstract void setViewFlow(ViewFlow view);

    public abstract void onScrolled(int h, int v, int oldh, int oldv);

}
