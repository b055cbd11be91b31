/*
 * Holds the resource ids that set up one band layout: four performer images paired with four stage
 * images, a band image, background, click and count-in ids, and an optional order array. Every id
 * starts at NONE and changes only through its setter. Bands builds the instances and hands them
 * out.
 */
package com.briredor.choirplayer.model;

public class Band {
    /**
     * Sentinel for an unset id; callers must compare a field with NONE before using it as a
     * resource id.
     */
    public static final int NONE = -1;

    /**
     * Slots 1 to 4 pair with stageResId1 to 4, and Bands fills them for the choir in bass, tenor,
     * alto, soprano order.
     */
    private int performerResId1 = NONE;
    private int performerResId2 = NONE;
    private int performerResId3 = NONE;
    private int performerResId4 = NONE;
    private int resIdBT = NONE;
    private int stageResId1 = NONE;
    private int stageResId2 = NONE;
    private int stageResId3 = NONE;
    private int stageResId4 = NONE;
    /**
     * Bands never sets this, clickId or countInId, so the choir band reports NONE for all three.
     */
    private int backgroundId = NONE;
    private int clickId = NONE;
    private int countInId = NONE;
    /**
     * Null means no custom order, which is what hasOrder reports; setOrder keeps the caller's
     * array itself, so later edits to that array show through getOrder.
     */
    private int[] order = null;

    public int getBackgroundId() {
        return backgroundId;
    }

    public int getClickId() {
        return clickId;
    }

    public int getCountInId() {
        return countInId;
    }

    public int[] getOrder() {
        return order;
    }

    public int getPerformerResId1() {
        return performerResId1;
    }

    public int getPerformerResId2() {
        return performerResId2;
    }

    public int getPerformerResId3() {
        return performerResId3;
    }

    public int getPerformerResId4() {
        return performerResId4;
    }

    public int getResIdBT() {
        return resIdBT;
    }

    public int getStageResId1() {
        return stageResId1;
    }

    public int getStageResId2() {
        return stageResId2;
    }

    public int getStageResId3() {
        return stageResId3;
    }

    public int getStageResId4() {
        return stageResId4;
    }

    public boolean hasOrder() {
        return order != null;
    }

    public void setBackgroundId(int bkgnd) {
        backgroundId = bkgnd;
    }

    public void setClickId(int clickId) {
        this.clickId = clickId;
    }

    public void setCountInId(int countInId) {
        this.countInId = countInId;
    }

    public void setOrder(int[] order) {
        this.order = order;
    }

    public void setPerformerResId1(int performerResId1) {
        this.performerResId1 = performerResId1;
    }

    public void setPerformerResId2(int performerResId2) {
        this.performerResId2 = performerResId2;
    }

    public void setPerformerResId3(int performerResId3) {
        this.performerResId3 = performerResId3;
    }

    public void setPerformerResId4(int performerResId4) {
        this.performerResId4 = performerResId4;
    }

    public void setResIdBT(int resIdBT) {
        this.resIdBT = resIdBT;
    }

    public void setStageResId1(int stageResId1) {
        this.stageResId1 = stageResId1;
    }

    public void setStageResId2(int stageResId2) {
        this.stageResId2 = stageResId2;
    }

    public void setStageResId3(int stageResId3) {
        this.stageResId3 = stageResId3;
    }

    public void setStageResId4(int stageResId4) {
        this.stageResId4 = stageResId4;
    }
}
