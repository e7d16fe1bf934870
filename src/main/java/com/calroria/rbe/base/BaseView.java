package com.calroria.rbe.base;

public interface BaseView {
    void showLoading();

    void hideLoading();
}
