/*
 * Drives the score board, the scoring settings and the mark screen under Robolectric against a
 * StandInCamera in Wi-Fi Direct mode. Tagging records the marks, teams and scores the camera
 * received. Most taps go through put, which waits until the camera has a given count of marks and
 * the board's plus button on team 0 is enabled again, so the next tap meets a board that has
 * caught up with the camera. The board is read through its two team views and their
 * TagScoreImageView layers.
 */
package com.renvetro.everio_sync_v3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import camera.StandInCamera;
import camera.Tagging;

import com.renvetro.everio_sync_v3.platform.database.TagDatabase;
import com.renvetro.everio_sync_v3.platform.widget.TagPointButton;
import com.renvetro.everio_sync_v3.platform.widget.TagScoreImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** Score board, scoring settings, marks, against the stand-in camera. */
@RunWith(RobolectricTestRunner.class)
public class ScoringTest {
	private final Application app = RuntimeEnvironment.getApplication();
	@Rule
	public final AndroidHost host = new AndroidHost();
	private StandInCamera camera;
	private Tagging tagging;

	@Before
	public void startCamera() throws Exception {
		// Each test gets a new camera, and Tagging.of reads and alters it through the fields the
		// tests use.
		camera = new StandInCamera().start();
		camera.wifiDirect = true;
		tagging = Tagging.of(camera);
	}

	@After
	public void stopCamera() {
		camera.stop();
	}

	private Activity open(int footerButton, Class<? extends Activity> screen) throws Exception {
		// Connects over Wi-Fi Direct to the monitor, clicks the given footer button and waits up
		// to 5 s for the given screen.
		ConnectTest.connect(host, ConnectTest.direct(), MonitorActivity.class);
		host.click(footerButton);
		assertTrue(host.until(() -> screen.isInstance(host.top()), 5000));
		return host.top();
	}

	private View board(int team) {
		return host.top().findViewById(team == 0 ? R.id.TagTeamBoardView_TeamBoard00 : R.id.TagTeamBoardView_TeamBoard01);
	}

	private int shown(int team, int layer) {
		return ((TagScoreImageView) board(team).findViewById(layer)).getScore();
	}

	private static int resId(View v) {
		// An ImageButton's icon comes from its background and an ImageView's from its drawable;
		// the resource id each was inflated from is compared with R.drawable ids.
		return shadowOf(v instanceof ImageButton ? v.getBackground() : ((ImageView) v).getDrawable()).getCreatedFromResId();
	}

	private View plus(int team) {
		return board(team).findViewById(R.id.TagPointButton_TeamBoardPlusOne);
	}

	private void assertShown(int score, int team, int layer) {
		assertTrue(host.until(() -> shown(team, layer) == score, 5000));
	}

	/** Taps and waits until the camera has the marks and the board has taken the camera's state again. */
	private void put(View button, int marks) {
		button.performClick();
		// Waiting on plus(0).isEnabled() as well makes the helper return only once the board takes
		// taps again, not just once the mark arrived.
		assertTrue(host.until(() -> tagging.marks.size() == marks
				&& plus(0).isEnabled(), 5000));
	}

	/** Taps a row of the list on the screen in front (preferences, teams, players, a team's fields). */
	private Activity row(int position) {
		ListView list = host.top().findViewById(android.R.id.list);
		// The child is taken at the position itself, with no first-visible offset, so only rows
		// laid out from the top of the list can be tapped.
		list.performItemClick(list.getChildAt(position), position, position);
		host.run(300);
		return host.top();
	}

	private void answerText(String text) {
		// Fills the text field of the latest alert dialog and answers it positively.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.EditText_InputText)).setText(text);
		host.answer(DialogInterface.BUTTON_POSITIVE);
	}

	private void choose(int item) {
		// Picks an item from the latest alert dialog's list, then lets the choice take effect.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		host.run(300);
	}

	private String[] names(boolean players) throws Exception {
		// A new TagDatabase is opened on each call, so saved names are read back as stored.
		TagDatabase db = new TagDatabase(app);
		return players ? db.getPlayerNames() : db.getTeamNames();
	}

	@Test
	public void scoreBoardKeepsTheGameAtTheCameraAndDrivesItsRecording() throws Exception {
		Activity board = open(R.id.monitor_footer_ibtn_score, TagScoreBoardActivity.class);
		assertTrue(AndroidHost.texts(board).containsAll(Arrays.asList("[1h20m]", "TEAM01", "TEAM02")));
		// The board shows the camera's remaining time "[1h20m]", the default team names and the
		// battery icon.
		assertEquals(R.drawable.icon_indi_bat_g2, resId(board.findViewById(R.id.BatteryIconView_StatusBattery)));

		host.click(R.id.ImageButton_Rec);
		assertTrue(host.until(() -> resId(board.findViewById(R.id.ImageButton_Rec)) == R.drawable.btn_base_score_rec, 5000));
		assertEquals("Recording", camera.camMotion);

		put(board.findViewById(R.id.ImageButton_GameStart), 1);
		// Starting a game is the first mark and sends both teams with their ids, names and
		// colours.
		assertEquals(Arrays.asList("{\"gid\":1,\"names\":[\"TEAM01\"],\"color\":\"red\"}",
				"{\"gid\":2,\"names\":[\"TEAM02\"],\"color\":\"blue\"}"), tagging.teams);
		put(board(0).findViewById(R.id.TagPointButton02), 2);
		put(board(1).findViewById(R.id.TagPointButton_TeamBoardPlusOne), 3);
		// Team 0's point button is mark 2 and team 1's plus one is mark 3; scores() then has a 1
		// at index 3, and team 1's L2 layer shows it.
		assertArrayEquals(new int[] {0, 0, 0, 1, 0, 0}, tagging.scores());
		assertShown(1, 1, R.id.TagScoreImageView_L2);

		host.click(R.id.ImageButton_Undo);
		host.answer(DialogInterface.BUTTON_POSITIVE);
		assertShown(2, 0, R.id.TagScoreImageView_L1);
		assertShown(0, 1, R.id.TagScoreImageView_L2);
		// The confirmed undo takes one mark away: scores() reads 2 at index 0 and team 1's L2 goes
		// back to 0. Hence the Mark button brings the count back to 3.
		assertArrayEquals(new int[] {2, 0, 0, 0, 0, 0}, tagging.scores());
		put(board.findViewById(R.id.ImageButton_Mark), 3);
		assertEquals(Arrays.asList(52, 70, 10), tagging.marks);

		// the board takes the tap once the camera's state after the mark has come back
		View table = board(0).findViewById(R.id.LinearLayout_ScoreTable);
		AlertDialog undo = ShadowAlertDialog.getLatestAlertDialog();
		// Each poll taps the score table again while no dialog other than the undo confirmation is
		// the latest. It stops once such a dialog appears, or when a tap finds no click listener.
		assertTrue(host.until(() -> (ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog() != undo) || !table.performClick(), 5000));
		choose(0);
		Dialog edit = ShadowDialog.getLatestDialog();
		((EditText) edit.findViewById(R.id.EditText_Score00)).setText("7");
		((EditText) edit.findViewById(R.id.EditText_Set01)).setText("3");
		put(((AlertDialog) edit).getButton(DialogInterface.BUTTON_POSITIVE), 4);
		// Score00 set to 7 lands at index 0 and Set01 set to 3 at index 3, shown on team 0's L1
		// and team 1's L2.
		assertArrayEquals(new int[] {7, 0, 0, 3, 0, 0}, tagging.scores());
		assertShown(7, 0, R.id.TagScoreImageView_L1);
		assertShown(3, 1, R.id.TagScoreImageView_L2);

		host.click(R.id.ImageButton_GameEnd);
		((CheckBox) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setChecked(true);
		host.answer(DialogInterface.BUTTON_POSITIVE);
		// Ending the game also stops the camera's recording: it returns to "Normal" and Game start
		// is enabled again.
		assertTrue(host.until(() -> !tagging.isGameStarted() && "Normal".equals(camera.camMotion)
				&& board.findViewById(R.id.ImageButton_GameStart).isEnabled(), 5000));
		assertTrue(camera.controls.containsAll(Arrays.asList("Rec", "RecPause")));
		assertTrue(host.until(() -> resId(board.findViewById(R.id.ImageButton_Rec)) == R.drawable.btn_base_score_recpause, 5000));
	}

	@Test
	public void scoringSettingsEditTeamsPlayersPointsAndRulesAndTheBoardFollows() throws Exception {
		Activity board = open(R.id.monitor_footer_ibtn_score, TagScoreBoardActivity.class);
		host.click(R.id.ImageButton_ScoreSetting);
		row(0);
		// The first row(0) opens the settings list and the second opens the team list.
		assertEquals(TagSettingTeamListActivity.class, row(0).getClass());
		host.click(R.id.ImageButton_Add);
		host.click(R.id.ImageButton_Add);
		// Two added teams make four rows, so row 3 is the last added team, which is deleted,
		// leaving TEAM01, TEAM02 and TEAM03.
		row(3);
		host.click(R.id.Button_Delete);
		row(0);
		row(0);
		answerText("Lion's");
		row(1);
		GridView colors = (GridView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		// Grid item 9 of the colour dialog is saved as "green", which the board later draws as
		// 0xFF008000.
		colors.performItemClick(null, 9, 9);
		host.click(R.id.Button_Save);
		assertArrayEquals(new String[] {"Lion's", "TEAM02", "TEAM03"}, names(false));
		assertEquals("green", new TagDatabase(app).getTeam("Lion's").color);

		host.back();
		row(1);
		// "2 buttons" leaves TagPointButton01 and TagPointButton02 on the board, so
		// TagPointButton03 is later gone; button 01 is set to 5 points.
		host.tap("2 buttons");
		host.top().findViewById(R.id.TagPointButton01).performClick();
		((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("5");
		host.answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(TagSettingGeneralActivity.class, host.tap(app.getString(R.string.SS16)).getClass());

		host.back();
		row(1);
		row(0);
		host.click(R.id.ImageButton_Add);
		// With the new player added, row 4 is that player, renamed "Ann's"; the next added player,
		// row 5, is deleted again.
		row(4);
		row(0);
		answerText("Ann's");
		host.click(R.id.Button_Save);
		host.click(R.id.ImageButton_Add);
		row(5);
		host.click(R.id.Button_Delete);
		assertArrayEquals(new String[] {"P01", "P02", "P03", "P04", "Ann's"}, names(true));
		host.back();
		row(3);
		// Item 1 of this rules list sets play with no advantage, which the last part of this test
		// relies on.
		choose(1);
		host.back();
		assertEquals(HelpScoreActivity.class, row(2).getClass());
		host.back();
		// Backing out of the settings returns to the same board activity, which then shows the
		// changed team, colour and points.
		assertEquals(board, host.back());

		assertEquals("Lion's", ((TextView) board(0).findViewById(R.id.TextView_TeamBoardName)).getText().toString());
		assertEquals(0xFF008000, ((ColorDrawable) board(0).findViewById(R.id.View_TeamBoardColor).getBackground()).getColor());
		assertEquals(5, ((TagPointButton) board(0).findViewById(R.id.TagPointButton01)).getPoint());
		assertEquals(View.GONE, board(0).findViewById(R.id.TagPointButton03).getVisibility());

		board(0).findViewById(R.id.LinearLayout_ScoreTable).performClick();
		choose(0);
		// Choosing players through the score table puts "P01" as team 0's name and shows the third
		// score layer.
		choose(2);
		assertEquals("P01", ((TextView) board(0).findViewById(R.id.TextView_TeamBoardName)).getText().toString());
		assertEquals(View.VISIBLE, board(0).findViewById(R.id.TagScoreImageView_L3).getVisibility());
		put(board.findViewById(R.id.ImageButton_GameStart), 1);
		for (int i = 0; i < 6; i++) {
			// GameStart was mark 1, so the i-th alternating point is mark i + 2. After six points
			// each team has three, and team 1's L1 shows 40.
			put(plus(i % 2), i + 2);
		}
		assertShown(40, 1, R.id.TagScoreImageView_L1);
		// no advantage, as set: the point after deuce wins the game
		put(plus(0), 8);
		// The winning point is mark 8, and scores() then has a 1 at index 2, shown on team 0's L2.
		assertEquals(70, (int) tagging.marks.get(7));
		assertArrayEquals(new int[] {0, 0, 1, 0, 0, 0}, tagging.scores());
		assertShown(1, 0, R.id.TagScoreImageView_L2);
		assertShown(0, 0, R.id.TagScoreImageView_L1);
	}

	@Test
	public void markScreenPutsAMarkOnTheRecordingWithItsTimerAndBackReturns() throws Exception {
		// The mark button is enabled only while the camera records, so the camera starts in
		// "Recording".
		camera.camMotion = "Recording";
		Activity mark = open(R.id.monitor_footer_ibtn_mark, TagMarkActivity.class);
		View button = mark.findViewById(R.id.Button_Mark);
		View timer = mark.findViewById(R.id.RelativeLayout_TimerBase);
		assertTrue(host.until(button::isEnabled, 5000));
		host.click(R.id.Button_Mark);
		assertTrue(host.until(() -> timer.getVisibility() == View.VISIBLE, 5000));
		// One tap sends one mark, 10. The button hides while the timer shows and comes back when
		// the timer hides.
		assertEquals(Arrays.asList(10), tagging.marks);
		assertEquals(View.INVISIBLE, button.getVisibility());
		assertTrue(host.until(() -> timer.getVisibility() == View.INVISIBLE && button.getVisibility() == View.VISIBLE, 5000));
		host.click(R.id.ImageButton_Back);
		assertTrue(host.until(() -> host.top() instanceof MonitorActivity, 5000));
	}

	@Test
	public void aMarkTheCameraRefusesShowsTheCommunicationError() throws Exception {
		camera.camMotion = "Recording";
		Activity mark = open(R.id.monitor_footer_ibtn_mark, TagMarkActivity.class);
		assertTrue(host.until(() -> mark.findViewById(R.id.Button_Mark).isEnabled(), 5000));
		// camera.change switches the camera out of recording after the button was enabled, so the
		// next mark is refused.
		camera.change(() -> camera.camMotion = "Normal");
		host.click(R.id.Button_Mark);
		assertTrue(host.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
		assertEquals(app.getString(R.string.SS306), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertTrue(tagging.marks.isEmpty());
		// After the refusal the app sees the camera no longer recording and disables the button.
		assertTrue(host.until(() -> !mark.findViewById(R.id.Button_Mark).isEnabled(), 5000));
	}
}
