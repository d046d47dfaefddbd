/*
 * These Robolectric tests drive the 发现 tab of the parent app against the records in StubServer's
 * store. One group of tests opens the parent's organisation (profile, map, album) and the 找培训
 * search with its drop-downs, course, teacher and picture screens. Some tests change or remove
 * albums in the store before opening the screen, because the app reads them only when the screen
 * loads. The 才艺圈 tests put a fake media provider in place with gallery(), then call write() to set
 * the post, album and grid fields that tick(), done() and thumbnails() use, so write() must run
 * first. The scan tests feed made-up NV21 camera frames to the capture screen, one holding a QR
 * code and one blank.
 */
package com.norratec.aytParent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.content.pm.ProviderInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.gson.JsonArray;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.norratec.aytParent.activity.CaptureActivity;
import com.norratec.aytParent.activity.FindMapActivity;
import com.norratec.aytParent.activity.FindOrgDatumActivity;
import com.norratec.aytParent.activity.FindOrgMapActivity;
import com.norratec.aytParent.activity.FindPeixunActivity;
import com.norratec.aytParent.activity.FindPeixunAllCourseActivity;
import com.norratec.aytParent.activity.FindPeixunAllMapActivity;
import com.norratec.aytParent.activity.FindPeixunAllTeacherActivity;
import com.norratec.aytParent.activity.FindPeixunDatumActivity;
import com.norratec.aytParent.activity.FindPeixunImageActivity;
import com.norratec.aytParent.activity.MainActivity;
import com.norratec.aytParent.activity.NewExpressionActivity;
import com.norratec.aytParent.activity.OrgAlbumActivity;
import com.norratec.aytParent.activity.PhotoPagerActivity;
import com.norratec.aytParent.activity.SchoolDatumActivity;
import com.norratec.aytParent.cyqlibrary.AlbumActivity;
import com.norratec.aytParent.cyqlibrary.ImageGridActivity;
import com.norratec.aytParent.cyqlibrary.ImageManager;
import com.norratec.aytParent.cyqlibrary.PhotoActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import server.StubServer;

/** Discover tab: find training, organisation albums, talent circle, QR scan. */
public class DiscoverJobsTest extends AppTest {

	/** Logs in and opens the 发现 tab of the bottom bar. */
	private static MainActivity discover() {
		MainActivity main = logIn();
		tab(main, 4);
		return main;
	}

	/** Texts of every row the list's adapter holds. */
	private static String rows(AdapterView<?> list) {
		StringBuilder out = new StringBuilder();
		// Each row view is built straight from the adapter with no convert view, so rows that are
		// not on screen are read too; openOrg compares the result with one name and a newline, so
		// it passes only when the list holds exactly that one organisation.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			out.append(texts(list.getAdapter().getView(i, null, list)));
		return out.toString();
	}

	/** 我的机构: the organisations of the parent's children (one here), from the server; opens the first. */
	private static FindOrgDatumActivity openOrg(MainActivity main) {
		AdapterView<?> orgs = main.findViewById(R.id.find_jq_list);
		// The organisations arrive from the server later, so this polls; an empty list or a second
		// organisation keeps the wait going until it gives up.
		waitFor("my organisations", () -> rows(orgs).equals("星光音乐培训中心\n"));
		clickItem(orgs, 0);
		return next(main, FindOrgDatumActivity.class);
	}

	@Test
	public void findsATrainingOrganisationAndSeesItsProfile() {
		MainActivity main = discover();
		// The whole tab body is read, so the check covers the tab's title as well as the 找培训
		// entry.
		String tab = texts(main.findViewById(R.id.main_body));
		assertTrue(tab, tab.contains("发现") && tab.contains("找培训"));

		FindOrgDatumActivity org = openOrg(main);
		String profile = screen(org);
		assertTrue(profile, profile.contains("北京市海淀区中关村大街1号") && profile.contains("陈老师")
				&& profile.contains("010-62000001") && profile.contains("专注少儿钢琴"));
		click(org, R.id.org_datum_address);
		next(org, FindOrgMapActivity.class);

		// 找培训 → list → profile → courses, teachers, pictures; maps
		click(main, R.id.find_zhao_linear);
		FindPeixunActivity peixun = next(main, FindPeixunActivity.class);
		AdapterView<?> list = peixun.findViewById(R.id.find_zhao_list);
		String all = rows(list);
		assertTrue(all, all.contains("雅思琴行") && all.contains("980学员") && all.contains("260m"));
		// Row 1 is built from the adapter instead of being laid out, so its map icon can be
		// clicked directly; the check is on the address the map screen receives as an extra.
		View row = list.getAdapter().getView(1, null, list);
		row.findViewById(R.id.zhao_map_img).performClick();
		assertEquals("西丽镇茶光村", next(peixun, FindMapActivity.class).getIntent().getStringExtra("address"));
		click(peixun, R.id.titleImage);
		next(peixun, FindPeixunAllMapActivity.class);
		// 全部分类, then 附近: one drop-down open at a time, with the nearby ranges
		ViewGroup categories = peixun.findViewById(R.id.categorylist), areas = peixun.findViewById(R.id.addresslist);
		click(peixun, R.id.find_zhao_all_btn);
		click(peixun, R.id.find_zhao_nearby_btn);
		assertEquals(View.GONE, categories.getVisibility());
		assertEquals(View.VISIBLE, areas.getVisibility());
		// The ranges list is taken to be the first child of the area panel.
		String ranges = rows((AdapterView<?>) areas.getChildAt(0));
		assertTrue(ranges, ranges.contains("500米") && ranges.contains("全城"));
		click(peixun, R.id.find_zhao_nearby_btn);
		assertEquals(View.GONE, areas.getVisibility());

		clickItem(list, 1);
		FindPeixunDatumActivity datum = next(peixun, FindPeixunDatumActivity.class);
		String shown = screen(datum);
		assertTrue(shown, shown.contains("雅思琴行") && shown.contains("钢琴") && shown.contains("艺术改变人生"));
		click(datum, R.id.all_urriculum_bt);
		FindPeixunAllCourseActivity courses = next(datum, FindPeixunAllCourseActivity.class);
		assertTrue(screen(courses).contains("所有课程"));
		// Only a non-empty list is required here, so a change in the number of seeded courses does
		// not break the test.
		assertTrue(((AdapterView<?>) courses.findViewById(R.id.peixun_all_curriculum_list)).getAdapter().getCount() > 0);
		click(datum, R.id.all_teacher_bt);
		FindPeixunAllTeacherActivity teachers = next(datum, FindPeixunAllTeacherActivity.class);
		assertTrue(((AdapterView<?>) teachers.findViewById(R.id.all_teacher_list)).getAdapter().getCount() > 0);

		ViewGroup pager = datum.findViewById(R.id.peixun_images);
		// The pictures load in the background, so the pager has no pages at first; the click goes
		// to the view inside the first page that shares the pager's id.
		waitFor("the pictures", () -> pager.getChildCount() > 0);
		pager.getChildAt(0).findViewById(R.id.peixun_images).performClick();
		FindPeixunImageActivity images = next(datum, FindPeixunImageActivity.class);
		assertTrue(screen(images), screen(images).contains("雅思琴行"));
	}

	@Test
	public void browsesAnOrganisationAlbum() {
		OrgAlbumActivity album = openAlbum();
		PullToRefreshGridView grid = album.findViewById(R.id.pgv_album);
		AdapterView<?> photos = grid.getRefreshableView();
		// The first album's two photos show once loaded, and the other radio buttons are labelled
		// with the names of the other albums.
		waitFor("the first album's photos", () -> photos.getAdapter().getCount() == 2);
		assertEquals("教师风采", text(album, R.id.rb_album_environment));
		assertEquals("机构荣誉", text(album, R.id.rb_album_teacher));

		album.findViewById(R.id.rb_album_student).performClick();
		// Both the 教学环境 name and the photo count are awaited, so the old album's count of two
		// cannot pass the check on its own.
		waitFor("the 教学环境 album", () -> screen(album).contains("教学环境") && photos.getAdapter().getCount() == 2);
		clickItem(photos, 1);
		PhotoPagerActivity photo = next(album, PhotoPagerActivity.class);
		String shown = screen(photo);
		// 2/2 means the second photo of two, because the photo clicked was at position 1.
		assertTrue(shown, shown.contains("2/2") && shown.contains("古筝教室"));
	}

	@Test
	public void anEmptyAlbumSaysThereIsNoData() {
		// the organisation's 机构荣誉 album has no photos
		find("albums", "id", 14).add("photos", new JsonArray());
		OrgAlbumActivity album = openAlbum();
		AdapterView<?> photos = ((PullToRefreshGridView) album.findViewById(R.id.pgv_album)).getRefreshableView();
		waitFor("the first album's photos", () -> photos.getAdapter().getCount() == 2);
		album.findViewById(R.id.rb_album_teacher).performClick();
		assertEquals("暂无数据", toast());
		// The grid is emptied as well, so the previous album's photos do not stay behind the
		// toast.
		assertEquals(0, photos.getAdapter().getCount());
	}

	private static OrgAlbumActivity openAlbum() {
		FindOrgDatumActivity org = openOrg(discover());
		click(org, R.id.org_datum_album);
		return next(org, OrgAlbumActivity.class);
	}

	@Test
	public void twoAlbumsShowTheFirstOnesPhotos() {
		JsonArray albums = StubServer.store().getAsJsonArray("albums");
		// Albums 13 and 14 are removed from the store before the screen opens, so the app reads
		// only the albums that remain.
		albums.remove(find("albums", "id", 13));
		albums.remove(find("albums", "id", 14));
		OrgAlbumActivity album = openAlbum();
		AdapterView<?> photos = ((PullToRefreshGridView) album.findViewById(R.id.pgv_album)).getRefreshableView();
		waitFor("the first album's photos", () -> photos.getAdapter().getCount() == 2);
		assertEquals("教师风采", text(album, R.id.rb_album_environment));
		assertEquals("学员风采", text(album, R.id.rb_album_honor));
	}

	/** Another album chosen while the first loads shows alone; a pull without the server ends. */
	@Test
	public void switchingAlbumsWhileLoadingAndPullingWithoutTheServer() {
		OrgAlbumActivity album = openAlbum();
		PullToRefreshGridView grid = album.findViewById(R.id.pgv_album);
		GridView photos = grid.getRefreshableView();
		// The click is made only once the names have arrived, so it targets a known album.
		waitFor("the album names", () -> text(album, R.id.rb_album_student).equals("教学环境"));
		album.findViewById(R.id.rb_album_student).performClick();
		// The album is switched while the first request may still be pending; once every request
		// has finished and the main looper is idle, the grid must hold two photos, the chosen
		// album's own, and not both albums' photos together.
		finishRequests();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, photos.getAdapter().getCount());

		// The toast history is cleared so that toast() below can return only the pull's error.
		ShadowToast.reset();
		StubServer.stop();
		grid.setRefreshing(false);
		// No drag gesture is simulated; the grid's private listener is read by field name and its
		// pull-down callback is called directly, after the refreshing state has been set.
		ReflectionHelpers.<PullToRefreshBase.OnRefreshListener2<GridView>>getField(grid, "mOnRefreshListener2").onPullDownToRefresh(grid);
		assertEquals(photos.getAdapter().getCount(), photos.getCount());
		assertEquals(album.getString(R.string.server_error1), toast());
		// With the server stopped, the request fails, shows server_error1 and must still end the
		// refresh.
		assertFalse(grid.isRefreshing());
	}

	// ---------- 才艺圈 ----------

	/** Ten pictures in the phone's gallery, served by a media provider as the device has one. */
	private static File gallery() throws Exception {
		// The folder in the temp directory outlives the test, and pictures are written only when
		// missing, so later runs reuse the files.
		File dir = new File(System.getProperty("java.io.tmpdir"), "discover-gallery");
		dir.mkdirs();
		MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media._ID,
				MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.PICASA_ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.TITLE, MediaStore.Images.Media.SIZE,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED,
				MediaStore.Images.Media.DATE_MODIFIED });
		for (int i = 1; i <= 10; i++) {
			File f = new File(dir, "p" + i + ".png");
			if (!f.exists())
				try (FileOutputStream out = new FileOutputStream(f)) {
					Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
				}
			// Every row has bucket 7 and bucket name Camera, so the album list shows one folder
			// holding ten pictures, Camera(10); ids and dates run from 1 to 10.
			cursor.addRow(new Object[] { i, 7, null, f.getPath(), f.getName(), "p" + i, f.length(), "Camera", i, i });
		}
		ContentProvider media = new ContentProvider() {
			public boolean onCreate() { return true; }
			public Bundle call(String method, String arg, Bundle extras) { return new Bundle(); }
			public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
				// Only the external images Uri gets the ten rows; any other query gets an empty
				// cursor with the requested columns.
				return uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) ? cursor : new MatrixCursor(p);
			}
			public String getType(Uri uri) { return null; }
			public Uri insert(Uri uri, ContentValues v) { return null; }
			public int delete(Uri uri, String s, String[] a) { return 0; }
			public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
		};
		ProviderInfo info = new ProviderInfo();
		info.authority = MediaStore.AUTHORITY;
		media.attachInfo(RuntimeEnvironment.getApplication(), info);
		// Registered under the MediaStore authority, so the app's queries to the media store reach
		// this provider.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
		// The ImageManager singleton is cleared so that pictures chosen in earlier tests do not
		// count toward this test's nine.
		ImageManager.getInstance().clear();
		return dir;
	}

	/**
	 * Set by write() and read by tick(), done() and thumbnails(); these three need write() to have
	 * run first.
	 */
	private NewExpressionActivity post;
	private AlbumActivity album;
	private ImageGridActivity grid;

	/** Opens 才艺圈 → 发文章 → the album, and the first gallery folder. */
	private void write(MainActivity main) {
		click(main, R.id.find_quan_linear);
		SchoolDatumActivity circle = next(main, SchoolDatumActivity.class);
		String posts = rows(circle.findViewById(R.id.listView1));
		assertTrue(posts, posts.contains("新居生活馆") && posts.contains("李四"));
		click(circle, R.id.titleImage);
		post = next(circle, NewExpressionActivity.class);
		click(post, R.id.cyq_photo_btn);
		album = next(post, AlbumActivity.class);
		AdapterView<?> folders = album.findViewById(R.id.album_list);
		assertTrue(rows(folders), rows(folders).contains("Camera(10)"));
		clickItem(folders, 0);
		grid = next(album, ImageGridActivity.class);
	}

	/** Ticks the pictures at the given positions of the picture grid. */
	private void tick(int... positions) {
		AdapterView<?> cells = grid.findViewById(R.id.gridview);
		// Each cell is built from the adapter and clicked, and the click is what ticks that
		// picture.
		for (int p : positions)
			cells.getAdapter().getView(p, null, cells).performClick();
	}

	/** 完成: the grid and the album close, the post shows the chosen pictures. */
	private void done() {
		click(grid, R.id.btn_sumbit);
		// Preparing the chosen pictures ends with the grid finishing; the results are then handed
		// back innermost first, grid to album, then album to post.
		waitFor("the pictures to be prepared", grid::isFinishing);
		deliver(album, grid);
		deliver(post, album);
	}

	/** Pictures the post shows: its visible cells, less the add button (hidden once 9 are chosen). */
	private int thumbnails() {
		java.util.List<View> cells = new java.util.ArrayList<>();
		ViewGroup rows = post.findViewById(R.id.cyq_shangc_img);
		for (int i = 0; i < rows.getChildCount(); i++)
			for (int j = 0; j < ((ViewGroup) rows.getChildAt(i)).getChildCount(); j++)
				cells.add(((ViewGroup) rows.getChildAt(i)).getChildAt(j).findViewById(R.id.item_grida_image));
		int n = 0;
		for (View cell : cells)
			if (cell.getVisibility() == View.VISIBLE)
				n++;
		// While the last cell is visible it is the add button and is not counted: with three
		// pictures there are four visible cells and the result is 3; with nine the button is
		// hidden, so nine visible cells give 9.
		return cells.get(cells.size() - 1).getVisibility() == View.VISIBLE ? n - 1 : n;
	}

	@Test
	public void writesATalentCirclePostWithNoMoreThanNinePictures() throws Exception {
		gallery();
		MainActivity main = discover();
		write(main);
		tick(0, 1, 2, 3, 4, 5, 6, 7, 8);
		// Nine ticks use up the limit, so the tenth is refused with a toast saying none are left,
		// and the button reads 完成(9/9).
		tick(9);
		assertEquals("最多还能选择0张", toast());
		assertEquals("完成(9/9)", text(grid, R.id.btn_sumbit));
		done();
		assertEquals(9, thumbnails());

		ViewGroup firstRow = (ViewGroup) ((ViewGroup) post.findViewById(R.id.cyq_shangc_img)).getChildAt(0);
		firstRow.getChildAt(1).performClick();
		PhotoActivity photo = next(post, PhotoActivity.class);
		// The second cell of the first row opens the photo screen with ID 1, its zero-based
		// position.
		assertEquals(1, photo.getIntent().getIntExtra("ID", -1));

		// a tenth picture from the camera is refused too
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(post, R.id.cyq_camera_btn);
		Intent camera = shadowOf(post).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		shadowOf(post).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals("最多添加9张照片", toast());
		// An OK camera result with no data is refused once nine pictures are chosen, and the list
		// of chosen sources stays at nine.
		assertEquals(9, ImageManager.getInstance().getSourcePathList().size());
	}

	// ---------- 扫一扫 ----------

	private static CaptureActivity scan(MainActivity main) {
		// The camera permission is granted before the scan button is tapped, so the scanner can
		// open the camera.
		shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		click(main, R.id.titleRightButton);
		CaptureActivity capture = next(main, CaptureActivity.class);
		SurfaceView preview = capture.findViewById(R.id.capture_preview);
		// The fake surface never reports itself as created, so every registered callback is called
		// by hand so that the capture screen opens its camera and starts the preview.
		for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks())
			c.surfaceCreated(preview.getHolder());
		return capture;
	}

	/** A camera preview frame (NV21) showing the given text as a QR code, or nothing. */
	private static void frame(CaptureActivity capture, String text) throws Exception {
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		// NV21 holds width*height luma bytes followed by half as many chroma bytes; a 640x480
		// preview gives 460800 bytes, and filling them all with 0xFF makes a white frame.
		byte[] data = new byte[size.width * size.height * 3 / 2];
		java.util.Arrays.fill(data, (byte) 0xFF);
		if (text != null) {
			// The code is drawn 20 pixels smaller than the shorter side and offset by 10, leaving
			// a white margin; at 640x480 the side is 460, and module (0,0) lands at 10*640+10 =
			// 6410.
			int side = Math.min(size.width, size.height) - 20;
			BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
			for (int y = 0; y < side; y++)
				for (int x = 0; x < side; x++)
					if (qr.get(x, y))
						data[(y + 10) * size.width + x + 10] = 0;
		}
		((ShadowCamera) org.robolectric.shadow.api.Shadow.extract(camera)).invokePreviewCallback(data);
	}

	@Test
	public void scansAQrCode() throws Exception {
		MainActivity main = discover();
		CaptureActivity capture = scan(main);
		frame(capture, "https://org.example/join?id=1");
		// A decoded code makes the capture screen finish; its result is handed to the main screen,
		// which shows the decoded text as a toast.
		waitFor("the decoded code", capture::isFinishing);
		deliver(main, capture);
		assertEquals("https://org.example/join?id=1", toast());
	}

	@Test
	public void nothingDecodedSaysNoResult() throws Exception {
		MainActivity main = discover();
		CaptureActivity capture = scan(main);
		frame(capture, null);
		// The private decoding flag is polled until the blank frame's attempt ends; with nothing
		// found, the screen stays open until the user goes back, and then the main screen shows
		// 没有扫描出结果.
		waitFor("the frame to be decoded", () -> !(Boolean) ReflectionHelpers.getField(capture, "decoding"));
		assertFalse(capture.isFinishing());
		click(capture, R.id.backButton);
		deliver(main, capture);
		assertEquals("没有扫描出结果", toast());
	}
}
