/*
 * Drives the index, transfer, download and preview screens against a StandInCamera. Its Recordings
 * hold per-mode lists ("VideoIndex", "VideoIndexMP4", "StillImageIndex") of recordings with their
 * bytes. Expected saved files are cut from those same bytes by clip() and compared with the files
 * in external storage by assertSaved(). Setup mounts storage, registers plenty of free blocks and
 * starts the camera. Tests change the camera's lists or commands to bring about empty, failing and
 * cancelled transfers. Every wait goes through host.until, so a step that never happens fails its
 * assertion when the timeout runs out.
 */
package com.renvetro.everio_sync_v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import camera.Recordings;
import camera.StandInCamera;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowStatFs;

/** Index, stills, AVCHD segments, manual trim, clip download, preview; cancel and errors. */
@RunWith(RobolectricTestRunner.class)
public class RecordingsTest {
	/**
	 * Bytes per second of recording, which clip() uses to turn seconds into byte offsets.
	 */
	private static final int BPS = Recordings.BYTES_PER_SECOND;
	private final Application app = RuntimeEnvironment.getApplication();
	@Rule
	public final AndroidHost host = new AndroidHost();
	private StandInCamera camera;
	private Recordings recordings;

	@Before
	public void phoneAndCamera() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		freeBlocks(100000);
		camera = new StandInCamera().start();
		recordings = Recordings.of(camera);
	}

	@After
	public void stopCamera() {
		camera.stop();
	}

	private static void freeBlocks(int blocks) throws Exception {
		// Registers the total, free and available block counts all with the same value. Here that
		// is 100000 at setup, and 4 in the free-space test.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory().getCanonicalPath(), blocks, blocks, blocks);
	}

	/** Connects, grants the storage permission as the user does, and taps the monitor's index button. */
	private ListView toIndex(int rows) {
		ConnectTest.connect(host, ConnectTest.inside(), MonitorActivity.class);
		// The permission is granted after connecting and before Index is tapped, as a user would
		// grant it at that point.
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		host.tap("Index");
		ListView list = ((IndexActivity) waitFor(IndexActivity.class)).getListView();
		// An empty text is always contained, so this waits only for the row count.
		shown(list, rows, "");
		return list;
	}

	/** Waits until the list shows this many rows, one of them with this text. */
	private void shown(ListView list, int rows, String text) {
		// getCount checks the adapter and getChildCount checks the laid-out rows. Both must match,
		// so that row() can reach a row through getChildAt.
		assertTrue(host.until(() -> list.getCount() == rows && list.getChildCount() == rows
				&& AndroidHost.texts(host.top()).toString().contains(text), 15000));
	}

	private void tab(ListView list, String name, int rows, String text) {
		host.tap(name);
		shown(list, rows, text);
	}

	private Activity waitFor(Class<? extends Activity> cls) {
		assertTrue(host.until(() -> cls.isInstance(host.top()), 30000));
		return host.top();
	}

	private void row(ListView list, int position) {
		// The child index is the position less the first visible position. The position is also
		// passed as the item id.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
		host.run(300);
	}

	private String text(int id) {
		return ((TextView) host.top().findViewById(id)).getText().toString();
	}

	private byte[] clip(String mode, int indexNum, int from, int to) {
		// indexNum counts from 1, and from and to are seconds. For example, ("VideoIndex", 1, 55,
		// 65) gives the first AVCHD recording's bytes from 55·BPS to 65·BPS, which is ten seconds.
		return Arrays.copyOfRange(recordings.held.get(mode).get(indexNum - 1).bytes, from * BPS, to * BPS);
	}

	/** The files saved in this folder have these bytes, in any order, and the media scanner got each. */
	private void assertSaved(String folder, byte[]... expected) throws Exception {
		File[] files = new File(Environment.getExternalStorageDirectory(), folder).listFiles();
		// listFiles gives null when the folder does not exist, so the folder then counts as empty.
		// assertSaved with no expected arrays then passes.
		files = files == null ? new File[0] : files;
		assertEquals(expected.length, files.length);
		List<byte[]> left = new ArrayList<>(Arrays.asList(expected));
		for (File file : files) {
			byte[] saved = Files.readAllBytes(file.toPath());
			// Each file must match one of the expected arrays still left, which removeIf then
			// removes.
			assertTrue(file.getName(), left.removeIf(e -> Arrays.equals(e, saved)));
			assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(file.getAbsolutePath()));
		}
	}

	private CharSequence dialog() {
		// Waits for the latest alert dialog to be showing before reading its message.
		assertTrue(host.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing(), 15000));
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
	}

	@Test
	public void indexShowsEachFormatWithThumbnailsDatesTimesAndDurations() {
		ListView list = toIndex(2);
		assertTrue(host.until(() -> host.top().findViewById(R.id.media_index_empty_progress).getVisibility() == View.GONE, 15000));
		assertFalse(AndroidHost.texts(host.top()).contains(app.getString(R.string.SS55)));
		// These are the dates, times and durations of the two AVCHD recordings, 12 s and 65 s
		// long.
		for (String shown : new String[] {"5/2/2024", "6:05", "[00h00m12s]", "5/1/2024", "10:20", "[00h01m05s]"}) {
			assertTrue(shown, AndroidHost.texts(host.top()).toString().contains(shown));
		}
		for (int i = 0; i < 2; i++) {
			ImageView thumbnail = list.getChildAt(i).findViewById(R.id.media_index_item_image_thumbnail);
			assertEquals(160, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());
		}

		tab(list, "MP4", 2, "[00h02m05s]");
		tab(list, "Still", 3, "7/2/2024");
		assertFalse(AndroidHost.texts(host.top()).toString().contains("[00h"));

		recordings.held.get("VideoIndex").clear();
		host.tap("AVCHD");
		// Also waits for the camera's mode to be VideoIndex again, so that the empty text comes
		// from the new fetch and not from the MP4 or still tab.
		assertTrue(host.until(() -> list.getCount() == 0 && "VideoIndex".equals(camera.camMode)
				&& host.top().findViewById(R.id.media_index_empty_progress).getVisibility() == View.GONE, 15000));
		assertEquals(app.getString(R.string.SS55), text(R.id.media_index_empty_text));
	}

	@Test
	public void anIndexTheCameraRefusesEndsWithItsMessage() {
		// Every GetMediaTotal request is answered with an error, so the index ends with no rows.
		camera.command("GetMediaTotal", body -> StandInCamera.error("ImpossibleError"));
		toIndex(0);
		assertTrue(host.until(() -> host.top().findViewById(R.id.media_index_empty_progress).getVisibility() == View.GONE, 15000));
		assertEquals(app.getString(R.string.SS58), text(R.id.media_index_empty_text));
	}

	@Test
	public void aClipOfOneSecondGivesTheGopDialogInsteadOfItsSegments() {
		recordings.held.get("VideoIndex").add(new Recordings.Recording("2024-05-03T07:00:00", 1, 8));
		// Row 0 is the added recording, with a duration of 1, dated after the other two.
		row(toIndex(3), 0);
		assertEquals(app.getString(R.string.SS59), dialog());
		host.answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(IndexActivity.class, host.top().getClass());
	}

	@Test
	public void selectedStillsAreTransferredOneAfterAnother() throws Exception {
		ListView list = toIndex(2);
		tab(list, "Still", 3, "7/2/2024");
		row(list, 0);
		row(list, 0);
		row(list, 2);
		// The footer shows the selection count after these three taps. "All" then makes it all
		// three stills.
		assertEquals("  2", text(R.id.index_trans_footer_trans_num_text_numerator));
		host.tap("All");
		assertEquals("  3", text(R.id.index_trans_footer_trans_num_text_numerator));
		host.tap(app.getString(R.string.SS49));
		host.answer(DialogInterface.BUTTON_POSITIVE);
		// The first of the three stills is in transfer.
		assertEquals("1/3", ((TextView) waitFor(DownloadActivity.class).findViewById(R.id.download_text_multi)).getText());

		Activity preview = waitFor(PreviewActivity.class);
		assertEquals(View.INVISIBLE, preview.findViewById(R.id.preview_btn_view).getVisibility());
		List<Recordings.Recording> stills = recordings.held.get("StillImageIndex");
		assertSaved("Pictures/JVC_VID", stills.get(0).bytes, stills.get(1).bytes, stills.get(2).bytes);
	}

	@Test
	public void chosenSegmentsOfAnAvchdClipAreTranscodedAndDownloaded() throws Exception {
		// Row 1 is the 65-second AVCHD clip, which splits into 13 segments of 5 s. The last one is
		// 60 to 65 s.
		row(toIndex(2), 1);
		ListView segments = ((VideoSelectActivity) waitFor(VideoSelectActivity.class)).getListView();
		assertEquals(13, segments.getCount());
		assertEquals("00:01:00 - 00:01:05", segments.getItemAtPosition(12));
		// Segments 0 and 2 are seconds 0 to 5 and 10 to 15, the two parts expected in the folder.
		row(segments, 0);
		row(segments, 2);
		assertEquals("  2", text(R.id.index_trans_footer_trans_num_text_numerator));
		host.tap(app.getString(R.string.SS49));
		host.answer(DialogInterface.BUTTON_POSITIVE);

		waitFor(PreviewActivity.class);
		assertSaved("Movies/JVC_VID", clip("VideoIndex", 1, 0, 5), clip("VideoIndex", 1, 10, 15));
	}

	@Test
	public void manualTrimDownloadsThePartFromTheStartForTheLengthWithinTheClip() throws Exception {
		row(toIndex(2), 1);
		waitFor(VideoSelectActivity.class);
		Activity manual = host.tap("Manual");
		assertEquals(VideoManualActivity.class, manual.getClass());
		((TimePicker) manual.findViewById(R.id.video_manual_time_picker)).setCurrentMinute(1);
		((SeekBar) manual.findViewById(R.id.video_manual_seek_bar)).setProgress(1);
		// A start of 1 min (60 s) with a length of 10 s would run past the 65-second clip. The
		// saved part is therefore 55 to 65 s, which still ends within the clip.
		assertEquals("00h01m", text(R.id.video_manual_text_start_point));
		assertEquals("10", text(R.id.video_manual_text_length));
		host.tap("Download");

		waitFor(PreviewActivity.class);
		assertSaved("Movies/JVC_VID", clip("VideoIndex", 1, 55, 65));

		// the preview's OK lands on the segment list, from where a second trim reaches the camera
		host.tap(app.getString(R.string.SS16));
		waitFor(VideoSelectActivity.class);
		// The new manual screen starts again from its own start point. With progress 2 the
		// expected part is 0 to 15 s.
		manual = host.tap("Manual");
		((SeekBar) manual.findViewById(R.id.video_manual_seek_bar)).setProgress(2);
		host.tap("Download");
		waitFor(PreviewActivity.class);
		assertSaved("Movies/JVC_VID", clip("VideoIndex", 1, 55, 65), clip("VideoIndex", 1, 0, 15));
	}

	@Test
	public void anMp4ClipIsTranscodedWithProgressThenDownloadedWholeAndScanned() throws Exception {
		ListView list = toIndex(2);
		tab(list, "MP4", 2, "[00h02m05s]");
		row(list, 0);
		assertEquals(app.getString(R.string.SS344), dialog());
		host.answer(DialogInterface.BUTTON_POSITIVE);
		ProgressBar progress = waitFor(DownloadActivity.class).findViewById(R.id.download_view_progress);
		// Progress strictly between 0 and 100 shows the transcoding while it is underway.
		assertTrue(host.until(() -> progress.getProgress() > 0 && progress.getProgress() < 100, 10000));
		assertEquals(app.getString(R.string.SS50), text(R.id.download_text_state));

		waitFor(PreviewActivity.class);
		// MP4 row 0 is the camera's second MP4 recording, saved whole (0 to 125 s, which is 2 min
		// 05 s).
		assertSaved("Movies/JVC_VID", clip("VideoIndexMP4", 2, 0, 125));
		assertTrue(host.mainService().getDownloadUri().endsWith(".mp4"));
	}

	@Test
	public void previewShowsTheThumbnailSendsViewAndShareAndOkReturnsToTheIndex() throws Exception {
		ListView list = toIndex(2);
		tab(list, "Still", 3, "7/2/2024");
		row(list, 0);
		row(list, 0);
		host.tap(app.getString(R.string.SS49));
		host.answer(DialogInterface.BUTTON_POSITIVE);
		Activity preview = waitFor(PreviewActivity.class);
		host.run(300);
		// Waits one more run so that the preview can set its thumbnail.
		assertNotNull(((BitmapDrawable) ((ImageView) preview.findViewById(R.id.preview_image)).getDrawable()).getBitmap());

		Uri uri = Uri.parse(host.mainService().getDownloadUri());
		host.tap("View");
		host.tap("Share");
		// Both intents have no component, so AndroidHost keeps them in outside() in the order they
		// were sent.
		Intent view = host.outside().get(0);
		Intent share = host.outside().get(1);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(uri, view.getData());
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(uri, share.getParcelableExtra(Intent.EXTRA_STREAM));

		host.tap(app.getString(R.string.SS16));
		assertTrue(host.until(() -> host.top() instanceof IndexActivity && list.getCount() == 3, 15000));
		// After OK, the service's download state is back to 0.
		assertEquals(0, host.mainService().getDownloadState());
	}

	@Test
	public void cancelWhileTranscodingStopsTheTransferOnTheCameraAndReturnsToTheIndex() throws Exception {
		ListView list = toIndex(2);
		tab(list, "MP4", 2, "[00h02m05s]");
		row(list, 0);
		host.answer(DialogInterface.BUTTON_POSITIVE);
		ProgressBar progress = waitFor(DownloadActivity.class).findViewById(R.id.download_view_progress);
		assertTrue(host.until(() -> progress.getProgress() > 0, 10000));
		host.tap(app.getString(R.string.SS17));
		assertEquals(app.getString(R.string.SS60), dialog());
		host.answer(DialogInterface.BUTTON_POSITIVE);
		waitFor(IndexActivity.class);
		// The camera counted exactly one cancel and holds no prepared transfer. The folder also
		// stays empty.
		assertEquals(1, recordings.cancels);
		assertNull(recordings.prepared());
		assertSaved("Movies/JVC_VID");
	}

	@Test
	public void tooLittleFreeSpaceGivesItsDialogAndOkReturnsToTheIndex() throws Exception {
		ListView list = toIndex(2);
		tab(list, "MP4", 2, "[00h02m05s]");
		// Free space shrinks only after the list is shown, so the index loads and the transfer
		// itself is what meets the shortage.
		freeBlocks(4);
		row(list, 1);
		host.answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(app.getString(R.string.SS44), dialog());
		host.answer(DialogInterface.BUTTON_POSITIVE);
		waitFor(IndexActivity.class);
		assertSaved("Movies/JVC_VID");
	}

	@Test
	public void aRecordingGoneFromTheCameraGivesTheTransferErrorDialog() throws Exception {
		ListView list = toIndex(2);
		tab(list, "Still", 3, "7/2/2024");
		// The still is removed on the camera after the list was fetched, so the app still offers
		// it and the transfer fails.
		recordings.held.get("StillImageIndex").remove(2);
		row(list, 0);
		row(list, 0);
		host.tap(app.getString(R.string.SS49));
		host.answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(app.getString(R.string.SS45), dialog());
		host.answer(DialogInterface.BUTTON_POSITIVE);
		waitFor(IndexActivity.class);
		assertSaved("Pictures/JVC_VID");
	}
}
