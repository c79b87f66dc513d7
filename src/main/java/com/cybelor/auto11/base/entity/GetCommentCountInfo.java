/*
 * Holds comment counts: a total plus five category counts, filled either by setters or by the
 * six-argument constructor. The fields are independent ints, and nothing checks that the category
 * counts add up to mAllCount or rejects negative values.
 */
package com.cybelor.auto11.base.entity;

/**
 *  获取评论数量
 */
public class GetCommentCountInfo {

    /**
     * 总个数
     */
    private int mAllCount;

    /**
     * 带晒图个数
     */
    private int mShowCount;

    /**
     * 完美个数
     */
    private int mPerfectCount;

    /**
     * 好评
     */
    private int mGoodCount;

    /**
     * 中评
     */
    private int mNormalCount;

    /**
     * 差评
     */
    private int mBadCount;

    public GetCommentCountInfo() {
        super();
    }

    /**
     * Arguments are assigned positionally to all, show, perfect, good, normal and bad. Because all
     * six are int, a wrong order compiles and stores counts under the wrong category; (10, 2, 1,
     * 5, 3, 1) sets mAllCount to 10 and mBadCount to 1.
     */
    public GetCommentCountInfo(int allCount, int showCount, int perfectCount, int goodCount,
            int normalCount, int badCount) {
        super();
        mAllCount = allCount;
        mShowCount = showCount;
        mPerfectCount = perfectCount;
        mGoodCount = goodCount;
        mNormalCount = normalCount;
        mBadCount = badCount;
    }

    public int getmAllCount() {
        return mAllCount;
    }

    public void setmAllCount(int mAllCount) {
        this.mAllCount = mAllCount;
    }

    public int getmShowCount() {
        return mShowCount;
    }

    public void setmShowCount(int mShowCount) {
        this.mShowCount = mShowCount;
    }

    public int getmPerfectCount() {
        return mPerfectCount;
    }

    public void setmPerfectCount(int mPerfectCount) {
        this.mPerfectCount = mPerfectCount;
    }

    public int getmGoodCount() {
        return mGoodCount;
    }

    public void setmGoodCount(int mGoodCount) {
        this.mGoodCount = mGoodCount;
    }

    public int getmNormalCount() {
        return mNormalCount;
    }

    public void setmNormalCount(int mNormalCount) {
        this.mNormalCount = mNormalCount;
    }

    public int getmBadCount() {
        return mBadCount;
    }

    public void setmBadCount(int mBadCount) {
        this.mBadCount = mBadCount;
    }

}
