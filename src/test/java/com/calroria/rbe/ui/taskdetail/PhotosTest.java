/*
 * Robolectric tests of a task's photos. They cover taking a photo from a detail grid through
 * CameraActivity, uploading it by running UploadPhotoSerivce by hand, retrying or deleting failed
 * rows in the upload list, and deleting from the picture viewer. Results are checked on screen, in
 * the local database through queued, and against the test server's data or DetailViews.detail.
 * Each test gets a fresh server and login from setUp, and tearDown stops whichever server the
 * field holds. The grid helpers return null until the nested pagers have built a view, so callers
 * poll them inside await instead of reading them once.
 */
package com.calroria.rbe.ui.taskdetail;

import static com.calroria.rbe.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.calroria.rbe.AppTestSupport;
import com.calroria.library.base.BaseFragmentPagerAdapter;
import com.calroria.rbe.R;
import com.calroria.rbe.config.MainApplication;
import com.calroria.rbe.entity.UploadListenerAdapter;
import com.calroria.rbe.entity.bean.ReportTaskDetailInfo;
import com.calroria.rbe.entity.db.AppDatabase;
import com.calroria.rbe.entity.db.photo.Photo;
import com.calroria.rbe.entity.db.photo.WorkOrder;
import com.calroria.rbe.https.OkHttpUrlLoader;
import com.calroria.rbe.service.UploadPhotoSerivce;
import com.calroria.rbe.ui.camera.CameraActivity;
import com.calroria.rbe.ui.main.MainActivity;
import com.calroria.rbe.ui.taskdetailE.TaskDetailEActivity;
import com.calroria.rbe.utils.SpUtils;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.device.Camera;
import standin.rbe.RbeServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class PhotosTest {
    /**
     * setUp moves the device here, and the first test expects the uploaded record's address field
     * to equal it.
     */
    private static final String ADDRESS = "江苏省南京市玄武区中山路1号";
    /**
     * The server is not final: one test stops it and starts a new one, and it stores the new one
     * here so tearDown stops the server that is actually running.
     */
    private RbeServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        AppTestSupport.loggedIn(server, "zhangsan");
        // The login name stored in preferences is the same user name that queue writes on its work
        // orders and photos.
        SpUtils.put(MainApplication.getInstance(), "LOGIN_NAME", "zhangsan");
        LocationClient.moveDeviceTo(ADDRESS);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A photo grid of a page of the task detail: the top tab's pages, then the page; row 0 the item's, 1 the local photos. */
    private static RecyclerView grid(TaskDetailEActivity detail, int tab, int page, int row) {
        // Each step yields null rather than throwing when a fragment has no view yet, the inner
        // adapter has fewer pages, or there are fewer grids. For example, grid(detail, 0, 1) is
        // page 1 of the pager inside top tab 0, and it stays null until that page exists.
        View pages = ((Fragment) detail.getFirstAdapter().mFragments.get(tab)).getView();
        BaseFragmentPagerAdapter<?> adapter = pages == null ? null
                : (BaseFragmentPagerAdapter<?>) ((ViewPager) pages.findViewById(R.id.viewpager_info)).getAdapter();
        View view = adapter == null || adapter.mFragments.size() <= page ? null : adapter.mFragments.get(page).getView();
        List<View> grids = view == null ? new ArrayList<>() : DetailViews.views(view, R.id.uploadrv);
        return grids.size() <= row ? null : (RecyclerView) grids.get(row);
    }

    /**
     * Defaults to row 0, the item's own grid.
     */
    private static RecyclerView grid(TaskDetailEActivity detail, int tab, int page) {
        return grid(detail, tab, page, 0);
    }

    private static TabLayout carTabs(TaskDetailEActivity detail) {
        // This has no null guard, so it relies on openFirstTask having waited until tab 0's
        // fragment had a view.
        return detail.getFirstAdapter().mFragments.get(0).getView().findViewById(R.id.detaile_carinfo_tablayout);
    }

    /** The task detail of F0001 opened from the main list, as a user does. */
    private static ActivityController<TaskDetailEActivity> openFirstTask() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.rv_main_tasks);
        // The main list loads asynchronously. It waits for three rows, and the third row, index 2,
        // is the task whose detail the tests expect to be F0001.
        await(() -> list.getChildCount() == 3);
        list.getChildAt(2).performClick();
        // The detail is built from the intent the click made MainActivity start, so it receives
        // the same extras the app would pass.
        ActivityController<TaskDetailEActivity> detail = Robolectric.buildActivity(TaskDetailEActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        TabLayout top = detail.get().findViewById(R.id.taskdetail_tablayout);
        // Waiting for page 1 of tab 0 as well as the four top tabs ensures the inner pager has
        // built its pages before any test touches a grid.
        await(() -> top.getTabCount() == 4 && grid(detail.get(), 0, 1) != null);
        return detail;
    }

    private static boolean uploaded(RecyclerView grid, int photos) {
        // Cell 0 is the add tile, so a grid holding one new photo has two children. The newest
        // photo is cell photos - 1, and it counts as uploaded once its local marker is GONE. A
        // null grid gives false, so this can be polled before the grid exists.
        return grid != null && grid.getChildCount() == photos
                && grid.getChildAt(photos - 1).findViewById(R.id.localphoto_tv).getVisibility() == View.GONE;
    }

    /** Takes a photo from the grid's add tile and uploads it; it comes back from the server in the grid. */
    private void shoot(ActivityController<TaskDetailEActivity> detail, int tab, int page) throws Exception {
        int photos = take(detail, tab, page);
        runUploadService();
        // Both conditions are needed. The service flag alone does not show the grid has refreshed,
        // and the grid alone could match before the service has finished.
        await(() -> !UploadPhotoSerivce.Companion.isUploading() && uploaded(grid(detail.get(), tab, page), photos));
    }

    /** Takes a photo from the grid's add tile, the detail stopped while the camera shows; it is queued. Gives the grid's new size. */
    private int take(ActivityController<TaskDetailEActivity> detail, int tab, int page) throws Exception {
        // At least one child means the add tile is present, because a shot is started from cell 0.
        await(() -> grid(detail.get(), tab, page) != null && grid(detail.get(), tab, page).getChildCount() > 0);
        // The expected size is one more than now. For example, a grid holding only the add tile
        // has 1 child and should reach 2.
        int photos = grid(detail.get(), tab, page).getChildCount() + 1;
        grid(detail.get(), tab, page).getChildAt(0).findViewById(R.id.imgView).performClick();
        Intent camera = shadowOf(detail.get()).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        // The detail is paused and stopped while the camera covers it, as on a device. The
        // restart().resume() below must follow to bring it back.
        detail.pause().stop();
        CameraActivity shot = Robolectric.buildActivity(CameraActivity.class, camera).setup().get();
        shot.findViewById(R.id.btn_shutter).performClick();
        await(shot::isFinishing);
        // The camera's result intent is handed to the detail as the result of the same request
        // intent, which is how the detail learns the new photo's file.
        shadowOf(detail.get()).receiveResult(camera, Activity.RESULT_OK, shadowOf(shot).getResultIntent());
        detail.restart().resume();
        // The photo shows as soon as it is queued locally, before any upload runs.
        await(() -> grid(detail.get(), tab, page).getChildCount() == photos);
        return photos;
    }

    /** Runs the upload service that the app started last, as the system would. */
    private static void runUploadService() {
        // Robolectric keeps a record of started services, and this takes one intent off it. So
        // each call needs a new start by the app, such as the one the camera result triggers.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UploadPhotoSerivce.class.getName(), start.getComponent().getClassName());
        // handleIntent runs the intent service's work on this thread, so the upload happens inside
        // this call instead of in the background.
        Robolectric.buildIntentService(UploadPhotoSerivce.class, start).create().handleIntent();
    }

    /**
     * A work order and a carPics photo are inserted for the same flow and the logged-in user name,
     * as if a shot had been queued and never uploaded. The one-element array is a flag the
     * callback can set from inside the anonymous class. Only the photo insert's callback is
     * awaited.
     */
    private static void queue(String flowId, String path, String systemTime) throws Exception {
        WorkOrder order = new WorkOrder();
        order.setUserName("zhangsan");
        order.setFlowId(flowId);
        Photo photo = new Photo();
        photo.setUserName("zhangsan");
        photo.setFlowId(flowId);
        photo.setPath(path);
        photo.setSystemTime(systemTime);
        photo.setSource("carPics");
        boolean[] done = {false};
        AppDatabase db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
        db.insertWorkOrder(new UploadListenerAdapter(), order);
        db.insertPhoto(new UploadListenerAdapter() {
            @Override
            public void onPhotoInserted() {
                done[0] = true;
            }
        }, photo);
        await(() -> done[0]);
    }

    private static String picture() throws Exception {
        // Each call makes a new temporary directory, so two pictures never share a path.
        return Camera.takePicture(Files.createTempDirectory("pics").toFile()).getPath();
    }

    private static List<Photo> queued(String flowId) throws Exception {
        // A list of lists lets the callback hand its result out. The first list delivered is
        // returned, and an empty one means nothing is queued for that flow.
        List<List<Photo>> found = new ArrayList<>();
        AppDatabase.getInstance(RuntimeEnvironment.getApplication()).queryPhotosByFlowId(new UploadListenerAdapter() {
            @Override
            public void onPhotosToUpload(List<Photo> photos) {
                found.add(photos);
            }
        }, flowId);
        await(() -> !found.isEmpty());
        return found.get(0);
    }

    @Test
    public void photosTakenOnAThirdCarAndAnInjuredPersonShowInTheirOwnGridsFromTheServer() throws Exception {
        ActivityController<TaskDetailEActivity> controller = openFirstTask();
        TaskDetailEActivity detail = controller.get();
        TabLayout top = detail.findViewById(R.id.taskdetail_tablayout);

        // Car tab 1 selects the third car, whose photos sit on page 1 of top tab 0. Top tab 1
        // holds the injured person's page 0.
        carTabs(detail).getTabAt(1).select();
        shoot(controller, 0, 1);
        top.getTabAt(1).select();
        shoot(controller, 1, 0);

        // Cell 1 is the photo just shot, because cell 0 is the add tile.
        assertEquals("已上传", ((TextView) grid(detail, 1, 0).getChildAt(1).findViewById(R.id.uploadinfo)).getText().toString());
        assertTrue(uploaded(grid(detail, 0, 1), 2));
        // One child means only the add tile, so the photos did not also appear in the own-car grid
        // (tab 0 page 0) or in tab 2's grid.
        assertEquals(1, grid(detail, 0, 0).getChildCount());
        assertEquals(1, grid(detail, 2, 0).getChildCount());
        // Server records follow upload order: the third car's photo first, then the person's.
        JsonObject third = server.data().getAsJsonArray("photos").get(0).getAsJsonObject();
        JsonObject person = server.data().getAsJsonArray("photos").get(1).getAsJsonObject();
        assertEquals("c1 thirdParty p1 people", third.get("lossId").getAsString() + " " + third.get("lossType").getAsString()
                + " " + person.get("lossId").getAsString() + " " + person.get("lossType").getAsString());
        assertEquals(ADDRESS, third.get("address").getAsString());
        ReportTaskDetailInfo info = DetailViews.detail("F0001");
        assertEquals(1, info.getOtherCarLoss().get(0).getCarPics().size());
        assertEquals(1, info.getPeoples().get(0).getCarPics().size());
        // A sum of 0 proves that neither the own car nor the first article got a photo.
        assertEquals(0, info.getOwnCarLoss().getCarPics().size() + info.getArticles().get(0).getCarPics().size());
    }

    @Test
    public void failingServerMarksThePhotoFailedAfterThreeTriesAndTheUploadListRetriesIt() throws Exception {
        queue("F0002", picture(), "1001");
        // The upload list is opened before the service runs, so the test also checks that its row
        // updates while on screen.
        PhotoUploadActivity list = Robolectric.buildActivity(PhotoUploadActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_upload);
        // The server is stopped before the service starts, so every try fails.
        server.stop();
        UploadPhotoSerivce.Companion.startService(RuntimeEnvironment.getApplication());
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The service instance is kept so its retry count can be read after the run.
        UploadPhotoSerivce service = Robolectric.buildIntentService(UploadPhotoSerivce.class, start).create().handleIntent().get();
        await(() -> rows.getChildCount() == 1 && !UploadPhotoSerivce.Companion.isUploading()
                && "上传失败".equals(((TextView) rows.getChildAt(0).findViewById(R.id.tv_uploadtype)).getText().toString()));
        // After three failed tries the counter reads 3. The stored row keeps success as the string
        // "false" instead of being removed.
        assertEquals(3, service.getRetryCount());
        assertEquals("false", queued("F0002").get(0).getSuccess());

        // The new server is stored in the field so tearDown stops it.
        server = AppTestSupport.startServer();
        // Retry starts the service again, and runUploadService then runs that new start.
        rows.getChildAt(0).findViewById(R.id.tv_retry).performClick();
        runUploadService();
        await(() -> rows.getChildCount() == 0 && !UploadPhotoSerivce.Companion.isUploading());
        // The list empties once the photo is on the server, and the server then holds exactly that
        // one photo.
        assertEquals(1, server.data().getAsJsonArray("photos").size());
    }

    @Test
    public void theUploadListDeletesAFailedPhoto() throws Exception {
        queue("F0003", picture(), "1101");
        server.stop();
        PhotoUploadActivity list = Robolectric.buildActivity(PhotoUploadActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_upload);
        UploadPhotoSerivce.Companion.startService(RuntimeEnvironment.getApplication());
        runUploadService();
        // The delete action is awaited to be VISIBLE, since it is offered once the row's upload
        // has failed.
        await(() -> rows.getChildCount() == 1 && rows.getChildAt(0).findViewById(R.id.tv_delete).getVisibility() == View.VISIBLE);

        rows.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        await(() -> rows.getChildCount() == 0);
        // Deleting the row also removes the photo from the local queue, not just from the list.
        assertTrue(queued("F0003").isEmpty());
    }

    @Test
    public void photosOfATaskTheServerDoesNotKnowAreDroppedEachAfterItsOwnThreeTries() throws Exception {
        // The server is running but does not know F404, so every upload of these two photos fails.
        queue("F404", picture(), "2001");
        queue("F404", picture(), "2002");
        UploadPhotoSerivce.Companion.startService(RuntimeEnvironment.getApplication());
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        UploadPhotoSerivce service = Robolectric.buildIntentService(UploadPhotoSerivce.class, start).create().handleIntent().get();
        await(() -> !UploadPhotoSerivce.Companion.isUploading());
        assertTrue(queued("F404").isEmpty());
        // Two photos each failed three times, yet the counter reads 3 and not 6, so it counts per
        // photo.
        assertEquals(3, service.getRetryCount());
        // A server that never received a photo may have no photos array at all, so both cases
        // pass.
        assertTrue(!server.data().has("photos") || server.data().getAsJsonArray("photos").size() == 0);
    }

    @Test
    public void deletesACloudPhotoOfTheTaskDetailOnTheServer() throws Exception {
        // The photo is uploaded before the detail opens, so the detail finds it as a cloud photo
        // and not a local one.
        queue("F0001", picture(), "3001");
        UploadPhotoSerivce.Companion.startService(RuntimeEnvironment.getApplication());
        runUploadService();
        await(() -> server.data().has("photos") && !UploadPhotoSerivce.Companion.isUploading());

        ActivityController<TaskDetailEActivity> controller = Robolectric.buildActivity(TaskDetailEActivity.class,
                new Intent().putExtra("flowid", "F0001")).setup();
        TaskDetailEActivity detail = controller.get();
        // Two children are the add tile and the uploaded photo.
        await(() -> uploaded(grid(detail, 0, 0), 2));
        grid(detail, 0, 0).getChildAt(1).findViewById(R.id.imgView).performClick();
        Intent open = shadowOf(detail).getNextStartedActivity();
        controller.pause().stop();
        PicturesShowActivity show = Robolectric.buildActivity(PicturesShowActivity.class, open).setup().get();
        ViewPager pager = show.findViewById(R.id.viewpager);
        // Glide fetches the photo from the server through OkHttp
        assertTrue(Glide.buildStreamModelLoader(GlideUrl.class, show) instanceof OkHttpUrlLoader);
        // A GlideBitmapDrawable in the only pager page shows the image really came back from the
        // server.
        await(() -> pager.getChildCount() == 1 && ((ImageView) pager.getChildAt(0)).getDrawable() instanceof GlideBitmapDrawable);

        show.findViewById(R.id.btn_delete).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Deletion needs the confirm dialog's positive button. The viewer finishes only after
        // that.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(show::isFinishing);
        assertEquals(0, server.data().getAsJsonArray("photos").size());
        shadowOf(detail).receiveResult(open, Activity.RESULT_CANCELED, null);
        controller.restart().resume();
        // Back to the add tile alone means the deleted photo is gone from the detail too.
        await(() -> grid(detail, 0, 0).getChildCount() == 1);
    }

    @Test
    public void aLocalPhotoChosenOnAThirdCarIsUploadedForItAndAnotherIsDeletedFromTheViewer() throws Exception {
        ActivityController<TaskDetailEActivity> controller = openFirstTask();
        TaskDetailEActivity detail = controller.get();
        // Both shots go to the own car's page (tab 0 page 0).
        shoot(controller, 0, 0);
        shoot(controller, 0, 0);
        carTabs(detail).getTabAt(1).select();
        // Row 1 of the third car's page is awaited to list two local photos to choose from.
        await(() -> grid(detail, 0, 1, 1) != null && grid(detail, 0, 1, 1).getChildCount() == 2);

        detail.findViewById(R.id.title_right).performClick();
        // With nothing chosen, the upload button only shows a toast. It starts no service and
        // queues nothing.
        assertEquals("请先选择要上传的照片", ShadowToast.getTextOfLatestToast());
        // This null also shows the earlier shoot calls consumed their own service intents.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertTrue(queued("F0001").isEmpty());

        grid(detail, 0, 1, 1).getChildAt(0).findViewById(R.id.choose_icon).performClick();
        detail.findViewById(R.id.title_right).performClick();
        // Choosing one local photo and pressing upload removes it from the local row right away,
        // before the service runs.
        await(() -> grid(detail, 0, 1, 1).getChildCount() == 1);
        runUploadService();
        // Two children in row 0 are the add tile plus the chosen photo, now uploaded for the third
        // car.
        await(() -> !UploadPhotoSerivce.Companion.isUploading() && uploaded(grid(detail, 0, 1), 2));

        grid(detail, 0, 1, 1).getChildAt(0).findViewById(R.id.imgView).performClick();
        Intent open = shadowOf(detail).getNextStartedActivity();
        controller.pause().stop();
        PicturesShowActivity show = Robolectric.buildActivity(PicturesShowActivity.class, open).setup().get();
        show.findViewById(R.id.btn_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(show::isFinishing);
        shadowOf(detail).receiveResult(open, Activity.RESULT_CANCELED, null);
        controller.restart().resume();
        // Deleting the remaining local photo in the viewer empties the local row. The server check
        // below shows nothing else changed: the own car keeps its two shots and the third car its
        // one.
        await(() -> grid(detail, 0, 1, 1).getChildCount() == 0);

        ReportTaskDetailInfo info = DetailViews.detail("F0001");
        assertEquals(1, info.getOtherCarLoss().get(0).getCarPics().size());
        assertEquals(2, info.getOwnCarLoss().getCarPics().size());
        assertEquals(0, info.getPeoples().get(0).getCarPics().size() + info.getArticles().get(0).getCarPics().size());
    }

    /** Takes a photo on the third car's page and uploads it while away shows something else; back shows it uploaded. */
    private void uploadWhileAway(ActivityController<TaskDetailEActivity> detail, Runnable away, Runnable back) throws Exception {
        // photos counts the add tile, so the server must hold photos - 1 uploads. For example,
        // after one earlier shoot the grid goes from 2 to 3 and the server must reach 2. This
        // holds only while this page is the only one uploading.
        int photos = take(detail, 0, 1);
        away.run();
        runUploadService();
        // The away view is shown before the service runs, so the grid is off screen while its
        // photo uploads.
        await(() -> !UploadPhotoSerivce.Companion.isUploading() && server.data().getAsJsonArray("photos").size() == photos - 1);
        back.run();
        await(() -> uploaded(grid(detail.get(), 0, 1), photos));
    }

    @Test
    public void aPhotoUploadedWhileAnotherTabOrScreenShowedShowsUploadedWhenItsPageIsBackInView() throws Exception {
        ActivityController<TaskDetailEActivity> controller = openFirstTask();
        TaskDetailEActivity detail = controller.get();
        TabLayout cars = carTabs(detail);
        TabLayout top = detail.findViewById(R.id.taskdetail_tablayout);
        cars.getTabAt(1).select();
        shoot(controller, 0, 1);
        // Away and back swap between car tabs. The next call swaps top tabs.
        uploadWhileAway(controller, () -> cars.getTabAt(0).select(), () -> cars.getTabAt(1).select());
        uploadWhileAway(controller, () -> top.getTabAt(1).select(), () -> top.getTabAt(0).select());
        uploadWhileAway(controller, () -> {
            // By now the grid has the add tile and three uploaded photos, and take adds a fifth
            // child. Cell 4 is that new, still-local photo, and clicking it opens the upload list,
            // not the viewer.
            grid(detail, 0, 1).getChildAt(4).findViewById(R.id.imgView).performClick();
            assertEquals(PhotoUploadActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
            controller.pause().stop();
        }, () -> controller.restart().resume());
    }
}
