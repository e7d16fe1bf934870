/*
 * Declares the login screen's view callbacks. The presenter interface declares no methods, so
 * LoginPresenterImpl defines its own.
 */
package com.calroria.rbe.ui.login;

import com.calroria.rbe.base.BaseView;
import com.calroria.rbe.service2.ReportApi;

public interface LoginContract {
    interface LoginPresenter {

    }

    interface LoginView extends BaseView {
        void showError(String s, int errorCode);

        void onLoginSuccess();

        ReportApi getApi();

        String getSavedUser();

        void dismissDialog();
    }
}
