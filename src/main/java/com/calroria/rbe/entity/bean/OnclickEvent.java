package com.calroria.rbe.entity.bean;

/**
 * A tap in a photo grid, posted on the EventBus: which photo (position, index), of which kind
 * (card, local) and what was tapped (viewId; checkIcom 1 chooses a photo, 0 un-chooses it or is
 * a tap on the image).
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
