/*
 * Sets the process-wide instance, registers AppManager for activity callbacks, and then registers
 * the systems, whose init methods run inside onCreate in the listed order. The task-state table is
 * read from a raw JSON resource on its first request and kept for the life of the process.
 */
package com.calroria.rbe.config;

import com.calroria.library.base.SystemManager;
import com.calroria.library.baseApplication.CommonApplication;
import com.calroria.rbe.R;
import com.calroria.rbe.entity.bean.ReportStateListBean;
import com.calroria.rbe.service2.DamageChooser;
import com.calroria.rbe.service2.LocationSystem;
import com.calroria.rbe.service2.ReportApi;
import com.calroria.rbe.utils.AppManager;
import com.calroria.rbe.utils.MiscUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The application: registers the systems and keeps the table of task states.
 */
public class MainApplication extends CommonApplication {
    private static MainApplication instance;
    private List<ReportStateListBean> reportStateList;

    public static MainApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the systems register, so code run by their init already finds it through
        // getInstance.
        instance = this;
        registerActivityLifecycleCallbacks(new AppManager());
        SystemManager.getInstance().registerSystem(ReportApi.class);
        SystemManager.getInstance().registerSystem(LocationSystem.class);
        SystemManager.getInstance().registerSystem(DamageChooser.class);
    }

    /** True while one of the app's screens is started. */
    public boolean getForegroundState() {
        return MiscUtils.isAppOnTop(this);
    }

    /** The task states (code, name, colour, whether the person may be phoned), from res/raw. */
    public synchronized List<ReportStateListBean> getReportStateList() {
        // The lock makes concurrent first calls parse the resource only once; a failed parse
        // leaves the field null, so the next call tries again.
        if (reportStateList == null) {
            try (InputStreamReader reader = new InputStreamReader(
                    getResources().openRawResource(R.raw.report_states), StandardCharsets.UTF_8)) {
                reportStateList = new Gson().fromJson(reader, new TypeToken<List<ReportStateListBean>>() {}.getType());
            } catch (Exception e) {
                throw new IllegalStateException("report_states", e);
            }
        }
        // Each call returns a new list, so callers may add or remove rows without touching the
        // cache; the beans inside are shared.
        return new ArrayList<>(reportStateList);
    }
}
