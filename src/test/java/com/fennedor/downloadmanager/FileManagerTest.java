/*
 * Checks the file manager side of the app. It covers the menu that counts files per type folder
 * under webdownload, the list screen of one folder with its size and duration formatting, the tap
 * dialog that shares or opens a file, and the multi-select action mode that ticks, unticks and
 * deletes rows. Files are written straight to external storage. Video, audio and image rows are
 * inserted into an in-memory media provider that keeps one table per URI kind and answers the
 * screen's queries from it.
 */
package com.fennedor.downloadmanager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.ActionMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import mediastub.MediaProvider;

@RunWith(RobolectricTestRunner.class)
public class FileManagerTest {

	/**
	 * Writes size zero bytes at webdownload/path, creating missing parent folders first, and
	 * returns the file so tests can check it later.
	 */
	static File file(String path, int size) throws IOException {
		File file = new File(Environment.getExternalStorageDirectory(), "webdownload/" + path);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[size]);
		out.close();
		return file;
	}

	/** Adds a media row for a path under external storage. */
	static void media(Uri uri, String path, String title, int size, int duration) {
		// The _data path is absolute under external storage, as the media scanner would store it;
		// mime_type is video/mp4 for every row, audio and image rows included.
		ContentValues values = new ContentValues();
		values.put("_data", new File(Environment.getExternalStorageDirectory(), path).getPath());
		values.put("title", title);
		values.put("_size", size);
		values.put("duration", duration);
		values.put("mime_type", "video/mp4");
		RuntimeEnvironment.getApplication().getContentResolver().insert(uri, values);
	}

	static folder_list open(String folder) {
		// setup() drives the activity through create, start and resume, so its list is filled
		// before the test reads it.
		return Robolectric.buildActivity(folder_list.class, new Intent().putExtra("folder", folder)).setup().get();
	}

	/**
	 * Builds a fresh row view for position and returns the text of the view with the given id.
	 */
	static String row(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void menuCountsFoldersAndOpensOne() throws IOException {
		file("video/a.mp4", 1);
		file("video/sub/b.mp4", 1);
		file("application/c.pdf", 1);
		SlidingTitleBar activity = App.start();
		ListView menu = (ListView) activity.findViewById(R.id.filemanager_listview);
		String rows = "";
		// The first four menu rows are the type folders, each read as name=count.
		for (int i = 0; i < 4; i++)
			rows += row(menu, i, R.id.folder_name) + "=" + row(menu, i, R.id.count) + " ";
		// video counts 2 because b.mp4 in video/sub is counted along with a.mp4.
		assertEquals("video=2 audio=0 image=0 application=1 ", rows);
		menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(folder_list.class.getName(), intent.getComponent().getClassName());
		assertEquals("video", intent.getStringExtra("folder"));
	}

	@Test
	public void sizeRules() {
		// Exactly 1024 bytes still prints as bytes; 1536 / 1024 gives 1.50KB and 1572864 / 1048576
		// gives 1.50MB, each with two decimals.
		assertEquals("1024.00B", folder_list.size(1024));
		assertEquals("1.50KB", folder_list.size(1536));
		assertEquals("1.50MB", folder_list.size(1572864));
	}

	@Test
	public void applicationFolderListsFilesWithSizeAndIcon() throws IOException {
		open("application");
		// With no files yet, the folder screen shows only this toast.
		assertEquals("No such file in folder", ShadowToast.getTextOfLatestToast());
		file("application/report.pdf", 1536);
		ListView list = (ListView) open("application").findViewById(R.id.listview);
		assertEquals("report.pdf", row(list, 0, R.id.txtImageTitle));
		assertEquals("1.50KB", row(list, 0, R.id.txtImageSize));
		ImageView icon = (ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.imageThumbnail);
		// The icon is compared by the resource it was decoded from: the pdf drawable for a .pdf
		// file.
		assertEquals(R.drawable.pdf, shadowOf(((BitmapDrawable) icon.getDrawable()).getBitmap()).getCreatedFromResId());
	}

	@Test
	public void videoAndImageFoldersListMediaRows() {
		// Registers the media provider under the authority "media" so MediaStore content URIs
		// resolve to it.
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "webdownload/video/a.mp4", "clip", 1536, 125000);
		media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "Movies/b.mp4", "other", 1, 1);
		media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "webdownload/image/p.png", "photo", 1, 0);
		ListView list = (ListView) open("video").findViewById(R.id.listview);
		// Movies/b.mp4 lies outside webdownload, so the video list must skip it; the count of 1
		// checks that.
		assertEquals(1, list.getAdapter().getCount());
		// 125000 ms is 125 s, shown as 2:5, minutes then seconds with no zero padding.
		assertEquals("clip 1.50KB 2:5", row(list, 0, R.id.txtImageTitle) + " " + row(list, 0, R.id.txtImageSize) + " " + row(list, 0, R.id.txtDuration));
		folder_list images = open("image");
		// Image rows use their own list view id.
		list = (ListView) images.findViewById(R.id.image_listview);
		assertEquals("photo", row(list, 0, R.id.txtImageTitle));
		// Clicking an image starts an activity whose data is the file URI of the row's _data path.
		list.performItemClick(null, 0, 0);
		assertEquals(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "webdownload/image/p.png")), shadowOf(images).getNextStartedActivity().getData());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void audioFolderListsMediaRows() {
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		media(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "webdownload/audio/s.mp3", "song", 1572864, 61000);
		ListView list = (ListView) open("audio").findViewById(R.id.listview);
		// 1572864 bytes prints as 1.50MB and 61000 ms as 1:1.
		assertEquals("song 1.50MB 1:1", row(list, 0, R.id.txtImageTitle) + " " + row(list, 0, R.id.txtImageSize) + " " + row(list, 0, R.id.txtDuration));
	}

	@Test
	public void rowTapSharesOrOpensTheFile() throws IOException {
		File pdf = file("application/report.pdf", 10);
		ListView list = (ListView) open("application").findViewById(R.id.listview);
		// Tapping a row opens a dialog: item 0 shares the file and item 1 opens it.
		list.getAdapter().getView(0, null, list).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// The chooser is started from the application context, so it is read from the
		// application's shadow; its EXTRA_INTENT carries the actual send.
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(Uri.fromFile(pdf), share.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals("application/pdf", share.getType());
		list.getAdapter().getView(0, null, list).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(pdf), view.getData());
		assertEquals("application/pdf", view.getType());
	}

	static View tick(ListView list, int position) {
		View box = list.getAdapter().getView(position, null, list).findViewById(R.id.check_box);
		box.performClick();
		return box;
	}

	/**
	 * tick and ticks each build fresh row views, so the checked state they see must be kept by the
	 * adapter, not by one view.
	 */
	static String ticks(ListView list) {
		String ticks = "";
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			ticks += ((CheckBox) list.getAdapter().getView(i, null, list).findViewById(R.id.check_box)).isChecked() ? "x" : "-";
		return ticks;
	}

	static void act(Adapter_folder adapter, int item) {
		// Calls the action-mode callback directly with the menu item, as a tap on the action bar
		// would.
		adapter.mCallback.onActionItemClicked(adapter.mMode, adapter.mMode.getMenu().findItem(item));
	}

	@Test
	public void tickedRowsAreSelectedUnselectedAndDeleted() throws IOException {
		file("application/a.txt", 1);
		file("application/b.txt", 1);
		file("application/c.txt", 1);
		ListView list = (ListView) open("application").findViewById(R.id.listview);
		Adapter_folder adapter = (Adapter_folder) list.getAdapter();
		tick(list, 0);
		// The first tick starts the action mode; it is kept to check that later ticks reuse it.
		ActionMode mode = adapter.mMode;
		act(adapter, R.id.menu_selectall);
		assertEquals("xxx", ticks(list));
		act(adapter, R.id.menu_deselectall);
		assertEquals("---", ticks(list));

		// Each row's uri string is a plain file path; both files are looked up before the delete
		// changes the list.
		File kept = new File(adapter.data.get(2).uri.toString());
		File first = new File(adapter.data.get(0).uri.toString());
		tick(list, 0);
		tick(list, 1);
		assertSame(mode, adapter.mMode);
		act(adapter, R.id.menu_delete);
		// The toast reports how many files were removed, two here.
		assertEquals("Deleted:-2", ShadowToast.getTextOfLatestToast());
		assertFalse(first.exists());
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(kept.exists());

		// Removing the last file behind the adapter makes the next delete find nothing: the toast
		// reports 0 and the row stays.
		kept.delete();
		tick(list, 0);
		act(adapter, R.id.menu_delete);
		assertEquals("Deleted:-0", ShadowToast.getTextOfLatestToast());
		assertEquals(1, list.getAdapter().getCount());
	}
}
