/*
 * A plain mutable carrier: the sender fills it through the setters and the receiving page reads
 * it, with unset ints reading 0 and booleans false. Its card is a boolean, while PhotoUploadBean's
 * isCard is a String, although both classes name the setter setCard.
 */
package com.calroria.rbe.entity.bean;

/**
 * A tap on a photo of a grid, posted on the EventBus to the page that shows the grid.
 */
public class OnclickEvent {
    private int position;
    private boolean card;
    private int viewId;
    private int checkIcom;
    private boolean local;
    private int index;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isCard() {
        return card;
    }

    public void setCard(boolean card) {
        this.card = card;
    }

    public int getViewId() {
        return viewId;
    }

    public void setViewId(int viewId) {
        this.viewId = viewId;
    }

    public int getCheckIcom() {
        return checkIcom;
    }

    public void setCheckIcom(int checkIcom) {
        this.checkIcom = checkIcom;
    }

    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
