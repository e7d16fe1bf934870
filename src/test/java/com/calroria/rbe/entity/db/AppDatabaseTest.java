/*
 * Drives the database through the listener calls the app makes and checks each answer in turn.
 * Every call answers into a Recorder, whose next waits for the first answer added after it was
 * called. Each test awaits one answer before making the next call, so that answer always belongs
 * to the call just made. Loads also leave their lists in the Recorder's fields, which the asserts
 * read once next returns.
 */
package com.calroria.rbe.entity.db;

import static com.calroria.rbe.AppTestSupport.await;
import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import com.calroria.rbe.entity.db.photo.LocalPhoto;
import com.calroria.rbe.entity.db.photo.Photo;
import com.calroria.rbe.entity.db.photo.WorkOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The photo upload queue and the local photos, through the listener calls that the app makes. */
@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {
    /** Writes down each answer: its name, and what a load handed over. */
    private static class Recorder implements PhotoDbListener, LocalPhotoDbListener {
        /**
         * Answer names in arrival order. AppDatabase posts each answer to the main looper, so
         * entries are added there, one per call.
         */
        final List<String> events = new ArrayList<>();
        /**
         * Each load overwrites its field, so an assert sees the list from the latest load of that
         * kind.
         */
        List<Photo> photos;
        List<WorkOrder> workOrders;
        List<LocalPhoto> localPhotos;

        public void onPhotosLoaded(List<Photo> photos) { events.add("photosLoaded"); }
        public void onWorkOrdersLoaded(List<WorkOrder> list) { workOrders = list; events.add("workOrdersLoaded"); }
        public void onWorkOrderLoaded(WorkOrder workOrder) { events.add("workOrderLoaded " + workOrder.getFlowId()); }
        public void onPhotosToUpload(List<Photo> list) { photos = list; events.add("photosToUpload"); }
        public void onWorkOrderInserted() { events.add("workOrderInserted"); }
        public void onPhotoInserted() { events.add("photoInserted"); }
        public void onPhotoDeleted() { events.add("photoDeleted"); }
        public void onWorkOrderDeleted() { events.add("workOrderDeleted"); }
        public void onPhotoUpdated() { events.add("photoUpdated"); }
        public void onError(String error) { events.add("error " + error); }
        public void onOperationDone() { events.add("operationDone"); }
        public void onLocalPhotosLoaded(List<LocalPhoto> list) { localPhotos = list; events.add("localPhotosLoaded"); }
        public void onLocalPhotoSaved() { events.add("localPhotoSaved"); }
        public void onLocalPhotoUpdated() { events.add("localPhotoUpdated"); }
        public void onLocalPhotoDeleted() { events.add("localPhotoDeleted"); }
        public void onLoadComplete() { events.add("loadComplete"); }

        /** Waits for the next answer and gives its name. */
        String next() throws Exception {
            // The count is taken before waiting, so the answer returned is the first one added
            // after this point, not the newest. For example, with two entries recorded, next waits
            // for a third and returns events.get(2).
            int seen = events.size();
            await(() -> events.size() > seen);
            return events.get(seen);
        }
    }

    /**
     * The path and the system time share the same digits, and the system time is what
     * deletePhoto(PhotoDbListener, String) matches. For example, photo("F0001", "1001") is removed
     * by deletePhoto(r, "1001").
     */
    private static Photo photo(String flowId, String systemTime) {
        Photo photo = new Photo();
        photo.setUserName("zhangsan");
        photo.setFlowId(flowId);
        photo.setPath("/sdcard/rbe/" + systemTime + ".jpg");
        photo.setSystemTime(systemTime);
        return photo;
    }

    @Test
    public void queuedPhotosAreFoundByFlowMarkedAndDeletedWithTheirWorkOrder() throws Exception {
        AppDatabase db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
        Recorder r = new Recorder();
        WorkOrder order = new WorkOrder();
        order.setUserName("zhangsan");
        order.setFlowId("F0001");
        db.insertWorkOrder(r, order);
        assertEquals("workOrderInserted", r.next());
        WorkOrder again = new WorkOrder();
        again.setUserName("zhangsan");
        again.setFlowId("F0001");
        // The same flow again still answers workOrderInserted, because insertWorkOrder answers
        // after its check whether or not it inserted. The count of one work order below shows
        // nothing was added.
        db.insertWorkOrder(r, again);
        assertEquals("workOrderInserted", r.next());
        // Two photos belong to F0001 and one to F0002, so the query for F0001 must leave out the
        // third.
        db.insertPhoto(r, photo("F0001", "1001"), photo("F0001", "1002"), photo("F0002", "1003"));
        assertEquals("photoInserted", r.next());

        db.queryWorkOrders(r, "zhangsan");
        assertEquals("workOrdersLoaded", r.next());
        assertEquals(1, r.workOrders.size());
        db.queryWorkOrder(r, "F0001");
        assertEquals("workOrderLoaded F0001", r.next());
        db.queryPhotosByFlowId(r, "F0001");
        assertEquals("photosToUpload", r.next());
        assertEquals(2, r.photos.size());

        // The photo at index 1 is marked. Once 1001 is deleted, the single photo left must be 1002
        // with "false", so the test relies on the query listing 1001 first.
        db.updatePhotoSuccess(r, r.photos.get(1).getRecordId(), "false");
        assertEquals("photoUpdated", r.next());
        // Recorder implements both listener types, so the cast picks the photo-queue overload of
        // deletePhoto over the local-photo one, which takes the same parameter types.
        db.deletePhoto((PhotoDbListener) r, "1001");
        assertEquals("photoDeleted", r.next());
        db.queryPhotosByFlowId(r, "F0001");
        // Only waits for the load's answer; the list it stored is checked below.
        r.next();
        assertEquals(1, r.photos.size());
        assertEquals("1002", r.photos.get(0).getSystemTime());
        assertEquals("false", r.photos.get(0).getSuccess());

        db.deleteWorkOrder(r, "F0001");
        assertEquals("workOrderDeleted", r.next());
        db.queryWorkOrders(r, "zhangsan");
        r.next();
        // The F0002 photo never had a work order, so none of the user's work orders remains.
        assertEquals(0, r.workOrders.size());
        db.queryWorkOrder(r, "F0001");
        // With no work order left for the flow, queryWorkOrder answers onOperationDone rather than
        // onWorkOrderLoaded.
        assertEquals("operationDone", r.next());
    }

    @Test
    public void aDatabaseLeftByAnEarlierVersionOfTheAppIsBuiltAnew() throws Exception {
        // The file has the database's own name, so getInstance opens this file.
        File file = RuntimeEnvironment.getApplication().getDatabasePath("rbe.db");
        // The databases directory may not exist yet in a fresh application, and opening the file
        // needs it.
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE workorder (id INTEGER PRIMARY KEY, flowId TEXT)");
        // Version 3 is below the schema's 4, and this workorder table does not match the schema.
        // No migration exists, so only the destructive fallback in getInstance lets Room open the
        // file; without it the insert would answer with an error event.
        old.setVersion(3);
        old.close();
        Recorder r = new Recorder();
        WorkOrder order = new WorkOrder();
        order.setUserName("zhangsan");
        order.setFlowId("F0001");
        AppDatabase.getInstance(RuntimeEnvironment.getApplication()).insertWorkOrder(r, order);
        assertEquals("workOrderInserted", r.next());
    }

    @Test
    public void localPhotosAreSavedMarkedAndDeletedByPath() throws Exception {
        AppDatabase db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
        Recorder r = new Recorder();
        for (String path : new String[]{"/sdcard/rbe/a.jpg", "/sdcard/rbe/b.jpg"}) {
            LocalPhoto photo = new LocalPhoto();
            photo.setPath(path);
            photo.setSystemTime(path);
            db.saveLocalPhoto(r, photo);
            assertEquals("localPhotoSaved", r.next());
        }
        db.updateLocalPhoto(r, "/sdcard/rbe/b.jpg", "true");
        assertEquals("localPhotoUpdated", r.next());
        // The local-photo overload answers with onLoadComplete, not onLocalPhotoDeleted, which is
        // why that name is expected.
        db.deletePhoto((LocalPhotoDbListener) r, "/sdcard/rbe/a.jpg");
        assertEquals("loadComplete", r.next());

        db.queryLocalPhotos(r);
        assertEquals("localPhotosLoaded", r.next());
        assertEquals(1, r.localPhotos.size());
        assertEquals("/sdcard/rbe/b.jpg", r.localPhotos.get(0).getPath());
        assertEquals("true", r.localPhotos.get(0).getSuccess());
    }
}
