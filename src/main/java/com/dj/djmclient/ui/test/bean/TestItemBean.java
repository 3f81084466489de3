/*
 * Mutable holder for one question row's selection; the constructor sets the starting value, such
 * as 0 for an unanswered row.
 */
package com.dj.djmclient.ui.test.bean;

/**
 * A question row's choice: 0 none, 1-4 for A-D.
 */
public class TestItemBean {
    private int selectIndex;

    public TestItemBean(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }
}
