package com.calroria.rbe.entity.db;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.calroria.rbe.entity.db.dao.HistoryReportDao;
import com.calroria.rbe.entity.db.dao.LocalPhotoDao;
import com.calroria.rbe.entity.db.dao.PhotoDao;
import com.calroria.rbe.entity.db.dao.WorkOrderDao;
import com.calroria.rbe.entity.db.photo.HistoryReport;
import com.calroria.rbe.entity.db.photo.LocalPhoto;
import com.calroria.rbe.entity.db.photo.Photo;
import com.calroria.rbe.entity.db.photo.WorkOrder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's local database: report query history, the photo upload queue (work orders and their
 * photos) and local photos. AppDatabase_Impl implements it. Each listener-style call runs on one
 * background thread, in the order of the calls, and answers its listener on the UI thread.
 */
@Database(entities = {WorkOrder.class, Photo.class, HistoryReport.class, LocalPhoto.class}, version = 4, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    private static final String DB_NAME = "rbe.db";
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static AppDatabase instance;
    private static Context instanceContext;

    public abstract WorkOrderDao getWorkOrderDao();

    public abstract PhotoDao getPhotoDao();

    public abstract LocalPhotoDao getLocalPhotoDao();

    public abstract HistoryReportDao getHistoryReportDao();

    /** The database of the running application (a new application, as each test has, opens its own). */
    public static synchronized AppDatabase getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instanceContext != app) {
            // No migrations from the earlier schemas are kept, so an older file is built anew.
            instance = Room.databaseBuilder(app, AppDatabase.class, DB_NAME).fallbackToDestructiveMigration().build();
            instanceContext = app;
        }
        return instance;
    }

    private interface Work<T> {
        T run() throws Exception;
    }

    private interface Answer<T> {
        void give(T result) throws Exception;
    }

    private interface Failure {
        void give(String error);
    }

    /** Runs the work off the UI thread, then hands its result, or its error, on the UI thread. */
    private static <T> void run(final Work<T> work, final Answer<T> answer, final Failure failure) {
        final Handler ui = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            try {
                final T result = work.run();
                ui.post(() -> {
                    try {
                        answer.give(result);
                    } catch (Exception e) {
                        failure.give(String.valueOf(e.getMessage()));
                    }
                });
            } catch (Exception e) {
                ui.post(() -> failure.give(String.valueOf(e.getMessage())));
            }
        });
    }

    // ---- report query history ----

    /** Hands the stored queries, newest first, to the listener. */
    public void registerListener(final ReportDbListener listener) {
        run(() -> getHistoryReportDao().loadAll(), listener::onHistoryLoaded, listener::onError);
    }

    /** Stores a query; the same query again only gets the new time. */
    public void insert(final ReportDbListener listener, final HistoryReport report) {
        run(() -> {
            getHistoryReportDao().insert(report);
            return null;
        }, result -> listener.onReportFinished(), listener::onError);
    }

    // ---- photo upload queue ----

    /** Queues a flow's work order, unless that flow already has one. */
    public void insertWorkOrder(final PhotoDbListener listener, final WorkOrder workOrder) {
        run(() -> {
            if (getWorkOrderDao().loadByFlowId(workOrder.getFlowId()).blockingGet() == null) {
                getWorkOrderDao().insert(workOrder);
            }
            return null;
        }, result -> listener.onWorkOrderInserted(), listener::onError);
    }

    /** The flow's work order, or onOperationDone when the flow has none. */
    public void queryWorkOrder(final PhotoDbListener listener, final String flowId) {
        run(() -> getWorkOrderDao().loadByFlowId(flowId).blockingGet(), workOrder -> {
            if (workOrder != null) {
                listener.onWorkOrderLoaded(workOrder);
            } else {
                listener.onOperationDone();
            }
        }, listener::onError);
    }

    public void queryWorkOrders(final PhotoDbListener listener, final String userName) {
        run(() -> getWorkOrderDao().loadByUserName(userName).blockingGet(), listener::onWorkOrdersLoaded, listener::onError);
    }

    public void deleteWorkOrder(final PhotoDbListener listener, final String flowId) {
        run(() -> {
            getWorkOrderDao().deleteByFlowId(flowId);
            return null;
        }, result -> listener.onWorkOrderDeleted(), listener::onError);
    }

    public void insertPhoto(final PhotoDbListener listener, final Photo... photos) {
        run(() -> {
            getPhotoDao().insert(photos);
            return null;
        }, result -> listener.onPhotoInserted(), listener::onError);
    }

    /** The photos of a flow still to upload. */
    public void queryPhotosByFlowId(final PhotoDbListener listener, final String flowId) {
        run(() -> getPhotoDao().loadByFlowId(flowId), listener::onPhotosToUpload, listener::onError);
    }

    /** Deletes the photo taken at this time. */
    public void deletePhoto(final PhotoDbListener listener, final String systemTime) {
        run(() -> {
            getPhotoDao().deleteBySystemTime(systemTime);
            return null;
        }, result -> listener.onPhotoDeleted(), listener::onError);
    }

    /** Marks whether the photo's upload succeeded ("false" after a final failure). */
    public void updatePhotoSuccess(final PhotoDbListener listener, final int recordId, final String success) {
        run(() -> {
            getPhotoDao().updateSuccess(success, recordId);
            return null;
        }, result -> listener.onPhotoUpdated(), listener::onError);
    }

    // ---- local photos ----

    public void queryLocalPhotos(final LocalPhotoDbListener listener) {
        run(() -> getLocalPhotoDao().loadAll(), listener::onLocalPhotosLoaded, listener::onError);
    }

    public void saveLocalPhoto(final LocalPhotoDbListener listener, final LocalPhoto photo) {
        run(() -> {
            getLocalPhotoDao().insert(photo);
            return null;
        }, result -> listener.onLocalPhotoSaved(), listener::onError);
    }

    public void updateLocalPhoto(final LocalPhotoDbListener listener, final String path, final String success) {
        run(() -> {
            getLocalPhotoDao().updateSuccess(success, path);
            return null;
        }, result -> listener.onLocalPhotoUpdated(), listener::onError);
    }

    /** Deletes the local photo at this path; onLoadComplete tells the viewer to drop its page. */
    public void deletePhoto(final LocalPhotoDbListener listener, final String path) {
        run(() -> {
            getLocalPhotoDao().deleteByPath(path);
            return null;
        }, result -> listener.onLoadComplete(), listener::onError);
    }
}
