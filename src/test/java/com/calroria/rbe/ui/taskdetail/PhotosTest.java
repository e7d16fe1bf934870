package com.calroria.rbe.ui.taskdetail;

import static com.calroria.rbe.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.calroria.rbe.R;
import com.calroria.rbe.config.MainApplication;
import com.calroria.rbe.entity.UploadListenerAdapter;
import com.calroria.rbe.entity.db.AppDatabase;
import com.calroria.rbe.entity.db.photo.Photo;
import com.calroria.rbe.entity.db.photo.WorkOrder;
import com.calroria.rbe.https.OkHttpUrlLoader;
import com.calroria.rbe.service.UploadPhotoSerivce;
import com.calroria.rbe.ui.camera.CameraActivity;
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

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.device.Camera;
import standin.rbe.RbeServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class PhotosTest {
    private static final String ADDRESS = "江苏省南京市玄武区中山路1号";
    private RbeServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        AppTestSupport.loggedIn(server, "zhangsan");
        SpUtils.put(MainApplication.getInstance(), "LOGIN_NAME", "zhangsan");
        LocationClient.moveDeviceTo(ADDRESS);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static RecyclerView grid(TaskPhotosActivity host, int row) {
        RecyclerView rows = host.findViewById(R.id.pics);
        return rows.getChildAt(row).findViewById(R.id.uploadrv);
    }

    private static int photos(TaskPhotosActivity host, int row) {
        RecyclerView rows = host.findViewById(R.id.pics);
        return rows.getChildCount() < 2 ? -1 : grid(host, row).getChildCount();
    }

    /** Runs the upload service that the app started last, as the system would. */
    private static void runUploadService() {
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UploadPhotoSerivce.class.getName(), start.getComponent().getClassName());
        Robolectric.buildIntentService(UploadPhotoSerivce.class, start).create().handleIntent();
    }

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
        return Camera.takePicture(Files.createTempDirectory("pics").toFile()).getPath();
    }

    private static List<Photo> queued(String flowId) throws Exception {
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
    public void takesAPhotoQueuesItAndUploadsItWithTheAddress() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TaskPhotosActivity.class)
                .putExtra("flowid", "F0001").putExtra("carnumber", "苏A12345");
        ActivityController<TaskPhotosActivity> controller = Robolectric.buildActivity(TaskPhotosActivity.class, open).setup();
        TaskPhotosActivity host = controller.get();
        await(() -> photos(host, 0) == 1 && photos(host, 1) == 0);

        // the add tile opens the camera; its picture comes back as a local photo to choose
        grid(host, 0).getChildAt(0).findViewById(R.id.imgView).performClick();
        Intent camera = shadowOf(host).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        CameraActivity shot = Robolectric.buildActivity(CameraActivity.class, camera).setup().get();
        shot.findViewById(R.id.btn_shutter).performClick();
        await(shot::isFinishing);
        assertTrue(new File(shadowOf(shot).getResultIntent().getStringExtra(CameraActivity.EXTRA_PATH)).length() > 0);
        controller.pause().resume();
        await(() -> photos(host, 1) == 1);

        // chosen and queued: it shows in the task's grid as local, being uploaded
        grid(host, 1).getChildAt(0).findViewById(R.id.choose_icon).performClick();
        host.findViewById(R.id.title_right).performClick();
        await(() -> photos(host, 0) == 2 && photos(host, 1) == 0);
        View queuedPhoto = grid(host, 0).getChildAt(1);
        assertEquals(View.VISIBLE, queuedPhoto.findViewById(R.id.localphoto_tv).getVisibility());
        assertEquals("上传中", ((TextView) queuedPhoto.findViewById(R.id.uploadinfo)).getText().toString());

        runUploadService();
        // uploaded, it is a photo of the task's detail on the server
        await(() -> !UploadPhotoSerivce.Companion.isUploading() && photos(host, 0) == 2
                && grid(host, 0).getChildAt(1).findViewById(R.id.localphoto_tv).getVisibility() == View.GONE);
        assertEquals("已上传", ((TextView) grid(host, 0).getChildAt(1).findViewById(R.id.uploadinfo)).getText().toString());
        JsonObject sent = server.data().getAsJsonArray("photos").get(0).getAsJsonObject();
        assertEquals("F0001", sent.get("flowId").getAsString());
        assertEquals("苏A12345", sent.get("carNumber").getAsString());
        assertEquals(ADDRESS, sent.get("address").getAsString());
        assertTrue(queued("F0001").isEmpty());
    }

    @Test
    public void failingServerMarksThePhotoFailedAfterThreeTriesAndTheUploadListRetriesIt() throws Exception {
        queue("F0002", picture(), "1001");
        PhotoUploadActivity list = Robolectric.buildActivity(PhotoUploadActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_upload);
        server.stop();
        UploadPhotoSerivce.Companion.startService(RuntimeEnvironment.getApplication());
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        UploadPhotoSerivce service = Robolectric.buildIntentService(UploadPhotoSerivce.class, start).create().handleIntent().get();
        await(() -> rows.getChildCount() == 1 && !UploadPhotoSerivce.Companion.isUploading()
                && "上传失败".equals(((TextView) rows.getChildAt(0).findViewById(R.id.tv_uploadtype)).getText().toString()));
        assertEquals(3, service.getRetryCount());
        assertEquals("false", queued("F0002").get(0).getSuccess());

        server = AppTestSupport.startServer();
        rows.getChildAt(0).findViewById(R.id.tv_retry).performClick();
        runUploadService();
        await(() -> rows.getChildCount() == 0 && !UploadPhotoSerivce.Companion.isUploading());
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
        await(() -> rows.getChildCount() == 1 && rows.getChildAt(0).findViewById(R.id.tv_delete).getVisibility() == View.VISIBLE);

        rows.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        await(() -> rows.getChildCount() == 0);
        assertTrue(queued("F0003").isEmpty());
    }

    @Test
    public void photosOfATaskTheServerDoesNotKnowAreDroppedEachAfterItsOwnThreeTries() throws Exception {
        queue("F404", picture(), "2001");
        queue("F404", picture(), "2002");
        UploadPhotoSerivce.Companion.startService(RuntimeEnvironment.getApplication());
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        UploadPhotoSerivce service = Robolectric.buildIntentService(UploadPhotoSerivce.class, start).create().handleIntent().get();
        await(() -> !UploadPhotoSerivce.Companion.isUploading());
        assertTrue(queued("F404").isEmpty());
        assertEquals(3, service.getRetryCount());
        assertTrue(!server.data().has("photos") || server.data().getAsJsonArray("photos").size() == 0);
    }

    @Test
    public void deletesACloudPhotoOfTheTaskDetailOnTheServer() throws Exception {
        queue("F0001", picture(), "3001");
        UploadPhotoSerivce.Companion.startService(RuntimeEnvironment.getApplication());
        runUploadService();
        await(() -> server.data().has("photos") && !UploadPhotoSerivce.Companion.isUploading());

        TaskDetailEActivity detail = Robolectric.buildActivity(TaskDetailEActivity.class,
                new Intent().putExtra("flowid", "F0001")).setup().get();
        detail.findViewById(R.id.title_right).performClick();
        Intent open = shadowOf(detail).getNextStartedActivity();
        ActivityController<TaskPhotosActivity> controller = Robolectric.buildActivity(TaskPhotosActivity.class, open).setup();
        TaskPhotosActivity host = controller.get();
        await(() -> photos(host, 0) == 2);
        grid(host, 0).getChildAt(1).findViewById(R.id.imgView).performClick();
        PicturesShowActivity show = Robolectric.buildActivity(PicturesShowActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ViewPager pager = show.findViewById(R.id.viewpager);
        // Glide fetches the photo from the server through OkHttp
        assertTrue(Glide.buildStreamModelLoader(GlideUrl.class, show) instanceof OkHttpUrlLoader);
        await(() -> pager.getChildCount() == 1 && ((ImageView) pager.getChildAt(0)).getDrawable() instanceof GlideBitmapDrawable);

        show.findViewById(R.id.btn_delete).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(show::isFinishing);
        assertEquals(0, server.data().getAsJsonArray("photos").size());
        controller.pause().resume();
        await(() -> photos(host, 0) == 1);
    }

    @Test
    public void deletesALocalPhotoFromTheDatabase() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TaskPhotosActivity.class)
                .putExtra("flowid", "F0001").putExtra("carnumber", "苏A12345");
        ActivityController<TaskPhotosActivity> controller = Robolectric.buildActivity(TaskPhotosActivity.class, open).setup();
        TaskPhotosActivity host = controller.get();
        for (int i = 0; i < 2; i++) {
            CameraActivity shot = Robolectric.buildActivity(CameraActivity.class).setup().get();
            shot.findViewById(R.id.btn_shutter).performClick();
            await(shot::isFinishing);
        }
        controller.pause().resume();
        await(() -> photos(host, 1) == 2);

        grid(host, 1).getChildAt(1).findViewById(R.id.imgView).performClick();
        Intent viewer = shadowOf(host).getNextStartedActivity();
        assertEquals("yes", viewer.getStringExtra(PicturesShowActivity.EXTRA_IS_ALL_LOCAL));
        PicturesShowActivity show = Robolectric.buildActivity(PicturesShowActivity.class, viewer).setup().get();
        ViewPager pager = show.findViewById(R.id.viewpager);
        assertEquals(1, pager.getCurrentItem());
        show.findViewById(R.id.btn_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> pager.getAdapter().getCount() == 1);

        controller.pause().resume();
        await(() -> photos(host, 1) == 1);
    }
}
