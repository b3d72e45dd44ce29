/*
 * Drives the app under Robolectric as a user would. launch starts ChessGameActivity from the
 * launcher intent and waits until its renderer exists; the tests then click views, press dialog
 * buttons, send key events and tap board squares as touches. Each interaction idles the main
 * looper, and waitUntil keeps idling while it polls, so animations, computer replies and loading
 * finish before any assertion. Private state is read by reflection and through the renderer's
 * mSquares and mChessEngine, and boardMatchesEngine checks that the shown models agree with the
 * engine. The last test checks the model serializer's output files apart from the screens.
 */
package com.zenvavio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import rajawali.Object3D;
import rajawali.SerializedObject3D;
import rajawali.math.Quaternion;
import rajawali.math.vector.Vector3;
import rajawali.primitives.Plane;

/**
 * Drives the app as a user does, from its launcher intent, through ChessGameActivity and the
 * stand-ins of stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public class ChessGameActivityTest {

	/**
	 * The engine's start FEN, compared against after a reset, an undo or ignored taps.
	 */
	static final String START = "rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1";

	/**
	 * Starts the app from the manifest's launcher intent, with a saved state or none, and waits
	 * until the models have loaded.
	 */
	static ActivityController<ChessGameActivity> launch(Bundle savedState) {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.zenvavio.rajawalivuforia");
		// Checks that the manifest routes the app's launch to ChessGameActivity.
		assertEquals(ChessGameActivity.class.getName(), launcher.getComponent().getClassName());
		ActivityController<ChessGameActivity> controller = Robolectric.buildActivity(ChessGameActivity.class, launcher);
		// Passing a Bundle to setup restores the activity from it, which lets a test begin from
		// any position stored under "gameState".
		if (savedState == null)
			controller.setup();
		else
			controller.setup(savedState);
		// Returns only once the activity's mRenderer field is non-null, the point these tests
		// treat as loaded.
		waitUntil(() -> renderer(controller.get()) != null);
		return controller;
	}

	static void waitUntil(BooleanSupplier condition) {
		// Polls for up to 20 seconds, idling the main looper each round so posted work runs and
		// sleeping 10 ms to give background threads time.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// One final idle and assertion turn a timeout into a test failure instead of a quiet
		// return.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(condition.getAsBoolean());
	}

	static ChessGameRenderer renderer(ChessGameActivity activity) {
		return (ChessGameRenderer) field(activity, "mRenderer");
	}

	static Object field(Object owner, String name) {
		try {
			// getDeclaredField sees only fields declared on the object's own runtime class; any
			// reflective failure becomes an AssertionError, so it reports as a test failure.
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static void pressBack(ChessGameActivity activity) {
		// Sends a full press, down then up, then idles so the resulting dialog or menu change is
		// in place before the caller asserts.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static ActivityController<ChessGameActivity> launch() {
		return launch(null);
	}

	static void click(ChessGameActivity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void clickDialog(int button) {
		// Acts on the most recently shown dialog, so the caller must have just opened the intended
		// one.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String dialogTitle() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}

	/** Touches the activity at a square's board coordinates, which the picker maps to the square. */
	static void tap(ChessGameActivity activity, String square) {
		// Squares are 1.42 units wide and centred on zero: e2 gives x = (4 - 3.5) * 1.42 = 0.71
		// and z = (3.5 - 1) * 1.42 = 3.55, and the first rank has the largest z.
		float x = (square.charAt(0) - 'a' - 3.5f) * 1.42f, z = (3.5f - (square.charAt(1) - '1')) * 1.42f;
		// A single ACTION_DOWN at those coordinates; no up event follows.
		activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, z, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps each move's two squares and waits until its animation has put the board in line with the engine. */
	static void play(ChessGameActivity activity, String... moves) {
		ChessGameRenderer renderer = renderer(activity);
		for (String move : moves) {
			// The target square is everything after the first two characters.
			tap(activity, move.substring(0, 2));
			tap(activity, move.substring(2));
			// Waits after each move so the next tap doesn't land while the pieces are still
			// moving.
			waitUntil(() -> boardMatchesEngine(renderer));
		}
	}

	static boolean boardMatchesEngine(ChessGameRenderer renderer) {
		for (Square s : renderer.mSquares.values()) {
			// Compares only whether each square is occupied, not which piece stands there.
			if ((s.getPiece() != null) != (renderer.mChessEngine.getPieceAt(s.getPosition()) != ' '))
				return false;
		}
		return true;
	}

	/** Starts a game in the given mode and continues past the instructions. */
	static ChessGameActivity startGame(ActivityController<ChessGameActivity> controller, int modeButton) {
		ChessGameActivity activity = controller.get();
		click(activity, modeButton);
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		return activity;
	}

	@Test
	public void startShowsMainMenuOverBoardWithAllPieces() {
		ChessGameActivity activity = launch().get();
		// launch has already waited for loading, so the bar reads full and the main menu shows
		// over the board.
		assertEquals(100, ((ProgressBar) activity.findViewById(R.id.loadingBar)).getProgress());
		assertTrue(activity.findViewById(R.id.mainmenuLayout).isShown());
		assertTrue(activity.findViewById(R.id.onePlayerButton).isShown());
		ChessGameRenderer renderer = renderer(activity);
		int pieces = 0;
		for (Square s : renderer.mSquares.values()) {
			if (s.getPiece() != null)
				pieces++;
		}
		assertEquals(64, renderer.mSquares.size());
		// 64 squares and the 32 pieces of the starting position.
		assertEquals(32, pieces);
		assertNotNull(renderer.mSquares.get("e1").getPiece());
		assertNull(renderer.mSquares.get("e4").getPiece());
		assertTrue(renderer.isChessVisible());
	}

	@Test
	public void onePlayerMoveByTapsIsAnsweredByTheComputer() {
		ChessGameActivity activity = launch().get();
		click(activity, R.id.onePlayerButton);
		assertFalse(activity.findViewById(R.id.mainmenuLayout).isShown());
		assertEquals("Instructions", dialogTitle());
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.findViewById(R.id.ingameLayout).isShown());
		ChessGameRenderer renderer = renderer(activity);
		// Black's pawn can't be taken by white: nothing is selected.
		tap(activity, "e7");
		tap(activity, "e5");
		// With white to move, the taps on a black pawn leave the position untouched.
		assertEquals(START, renderer.mChessEngine.getBoardState());
		tap(activity, "e2");
		// The picked square shows the spinning circle beside its piece.
		assertEquals(2, renderer.mSquares.get("e2").getObject3D().getNumChildren());
		tap(activity, "e4");
		// The wait ends only after black's reply has been played and animated, which gives the
		// turn back to white.
		waitUntil(() -> renderer.mChessEngine.isWhiteTurn() && boardMatchesEngine(renderer));
		// The circle is gone and the pawn stands on e4; black has answered with a move of its own.
		assertEquals(0, renderer.mSquares.get("e2").getObject3D().getNumChildren());
		assertNotNull(renderer.mSquares.get("e4").getPiece());
		assertEquals('P', renderer.mChessEngine.getPieceAt("e4"));
		// The full-move counter reaches 2 only after black has moved.
		assertTrue(renderer.mChessEngine.getBoardState().endsWith(" 2"));
		// The placement differs from the one after e2e4 alone, so black's reply really moved a
		// piece.
		assertNotEquals("rnbqkbnr/pppppppp/8/8/4P3/8/PPPP1PPP/RNBQKBNR", renderer.mChessEngine.getBoardState().split(" ")[0]);
		// The game menu opens before the move has landed: the computer replies once resumed.
		tap(activity, "d2");
		tap(activity, "d3");
		click(activity, R.id.homeButton);
		// The animation and the computer's search run on AsyncTask's serial executor.
		java.util.concurrent.atomic.AtomicBoolean searched = new java.util.concurrent.atomic.AtomicBoolean();
		// The serial executor runs tasks in submission order, so once this marker has run, all
		// work queued before it is done; black still being to move then shows the reply waits for
		// the resume.
		android.os.AsyncTask.SERIAL_EXECUTOR.execute(() -> searched.set(true));
		waitUntil(searched::get);
		assertFalse(renderer.mChessEngine.isWhiteTurn());
		click(activity, R.id.resumeButton);
		waitUntil(() -> renderer.mChessEngine.isWhiteTurn() && boardMatchesEngine(renderer));
	}

	@Test
	public void twoPlayersMoveBothSidesByTaps() throws InterruptedException {
		ChessGameActivity activity = startGame(launch(), R.id.twoPlayersButton);
		ChessGameRenderer renderer = renderer(activity);
		play(activity, "e2e4");
		// The pause gives any automatic reply time to appear; with two players the turn must still
		// be black's.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(renderer.mChessEngine.isWhiteTurn());
		assertNotNull(renderer.mSquares.get("e4").getPiece());
		tap(activity, "e7");
		// Two players select without the circle.
		assertEquals(1, renderer.mSquares.get("e7").getObject3D().getNumChildren());
		tap(activity, "e5");
		waitUntil(() -> boardMatchesEngine(renderer));
		// After 1. e4 e5, e6 is the en passant square and all four castling rights remain.
		assertEquals("rnbqkbnr/pppp1ppp/8/4p3/4P3/8/PPPP1PPP/RNBQKBNR w KQkq e6 0 2", renderer.mChessEngine.getBoardState());
	}

	@Test
	public void castlingEnPassantAndPromotionMoveTheRightModels() {
		Bundle saved = new Bundle();
		// White pawns stand on b7 and e5, a black pawn on d5 with d6 as the en passant square, and
		// rights K, Q and q, so en passant, castling and promotion are each one tap pair away.
		saved.putString("gameState", "r3k3/1P6/8/3pP3/8/8/8/R3K2R w KQq d6 0 1");
		ChessGameActivity activity = startGame(launch(saved), R.id.twoPlayersButton);
		ChessGameRenderer renderer = renderer(activity);
		Object3D rook = renderer.mSquares.get("h1").getPiece();
		// e5d6 takes en passant, the black king steps aside and back to fill black's turns, e1g1
		// castles and b7b8 promotes.
		play(activity, "e5d6", "e8f8", "e1g1", "f8e8", "b7b8");
		assertNull(renderer.mSquares.get("d5").getPiece());
		assertNull(renderer.mSquares.get("h1").getPiece());
		// The same rook model must have moved to f1.
		assertEquals(rook, renderer.mSquares.get("f1").getPiece());
		assertEquals('Q', renderer.mChessEngine.getPieceAt("b8"));
		// The white queen's model, fourth of the renderer's models
		assertEquals(((java.util.List<?>) field(renderer, "rootObjects")).get(4), renderer.mSquares.get("b8").getPiece());
	}

	@Test
	public void exitFinishesAndAsksForTheHomeScreen() {
		ChessGameActivity activity = launch().get();
		click(activity, R.id.exitButton);
		assertTrue(activity.isFinishing());
		// Exit asks for the home screen through ACTION_MAIN with CATEGORY_HOME.
		Intent home = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void instructionsPlayWithoutTargetAndSendTarget() throws Exception {
		ChessGameActivity activity = launch().get();
		click(activity, R.id.twoPlayersButton);
		AlertDialog instructions = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button opens a share chooser instead of starting play.
		clickDialog(AlertDialog.BUTTON_NEGATIVE);
		Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The shared stream is checked only by its first four bytes, the PDF file signature.
		Uri target = send.getParcelableExtra(Intent.EXTRA_STREAM);
		byte[] head = new byte[4];
		activity.getContentResolver().openInputStream(target).read(head);
		assertEquals("%PDF", new String(head, "US-ASCII"));
		// Cancelling the chooser shows a new dialog rather than the first one again.
		shadowOf(activity).receiveResult(chooser, android.app.Activity.RESULT_CANCELED, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertNotEquals(instructions, ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// The neutral button starts play without a target: the view sits in its default place,
		// locked, and the lock button is gone.
		clickDialog(AlertDialog.BUTTON_NEUTRAL);
		ChessGameRenderer renderer = renderer(activity);
		assertTrue(renderer.isViewDefault());
		assertTrue(renderer.isViewLocked());
		assertTrue(renderer.isChessVisible());
		assertEquals(View.GONE, activity.findViewById(R.id.lockButton).getVisibility());
		assertTrue(activity.findViewById(R.id.ingameLayout).isShown());
		// The next game with the target has its lock button back.
		click(activity, R.id.homeButton);
		click(activity, R.id.mainmenuButton);
		click(activity, R.id.twoPlayersButton);
		// Started with the positive button this time, so the lock button comes back.
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.findViewById(R.id.lockButton).isShown());
	}

	@Test
	public void checkmateShowsTheWinnerWithoutResume() {
		ChessGameActivity activity = startGame(launch(), R.id.twoPlayersButton);
		// Fool's mate played by taps, ending with black's win.
		play(activity, "f2f3", "e7e5", "g2g4", "d8h4");
		waitUntil(() -> activity.findViewById(R.id.gamemenuLayout).isShown());
		assertTrue(activity.findViewById(R.id.blackWinsMessage).isShown());
		assertFalse(activity.findViewById(R.id.whiteWinsMessage).isShown());
		// A finished game offers no resume.
		assertEquals(View.GONE, activity.findViewById(R.id.resumeButton).getVisibility());
		assertFalse(activity.findViewById(R.id.ingameLayout).isShown());
		// Back doesn't resume the finished game.
		pressBack(activity);
		assertTrue(activity.findViewById(R.id.gamemenuLayout).isShown());
		assertFalse(activity.findViewById(R.id.ingameLayout).isShown());
	}

	@Test
	public void computerGivesMateInOne() {
		Bundle saved = new Bundle();
		// A black rook on a8 and king on g8 face a white king on g1 behind pawns on f2, g2 and h2,
		// so after b2b3 the rook mates on a1 along the first rank.
		saved.putString("gameState", "r5k1/8/8/8/8/8/1P3PPP/6K1 w - - 0 1");
		ChessGameActivity activity = startGame(launch(saved), R.id.onePlayerButton);
		tap(activity, "b2");
		tap(activity, "b3");
		waitUntil(() -> activity.findViewById(R.id.gamemenuLayout).isShown());
		// The computer found the mate: its rook stands on a1 and black's win is shown.
		assertEquals('r', renderer(activity).mChessEngine.getPieceAt("a1"));
		assertTrue(activity.findViewById(R.id.blackWinsMessage).isShown());
	}

	@Test
	public void undoTakesBackTwoPliesAgainstTheComputerAndOneBetweenPlayers() {
		ChessGameActivity single = startGame(launch(), R.id.onePlayerButton);
		ChessGameRenderer renderer = renderer(single);
		tap(single, "e2");
		tap(single, "e4");
		waitUntil(() -> renderer.mChessEngine.isWhiteTurn() && boardMatchesEngine(renderer));
		// Against the computer, undo takes back both the reply and the player's move, back to the
		// start.
		click(single, R.id.undoButton);
		assertEquals(START, renderer.mChessEngine.getBoardState());
		assertTrue(boardMatchesEngine(renderer));

		ChessGameActivity two = startGame(launch(), R.id.twoPlayersButton);
		ChessGameRenderer twoRenderer = renderer(two);
		play(two, "e2e4", "e7e5", "g1f3");
		// Between players, undo takes back only g1f3, leaving the position after 1. e4 e5 with no
		// model on f3.
		click(two, R.id.undoButton);
		assertEquals("rnbqkbnr/pppp1ppp/8/4p3/4P3/8/PPPP1PPP/RNBQKBNR w KQkq e6 0 2", twoRenderer.mChessEngine.getBoardState());
		assertTrue(boardMatchesEngine(twoRenderer));
		assertNull(twoRenderer.mSquares.get("f3").getPiece());
	}

	@Test
	public void gameMenuPausesResumesRestartsAndLeaves() {
		ChessGameActivity activity = startGame(launch(), R.id.twoPlayersButton);
		ChessGameRenderer renderer = renderer(activity);
		play(activity, "e2e4");
		click(activity, R.id.homeButton);
		assertTrue(activity.findViewById(R.id.gamemenuLayout).isShown());
		assertFalse(activity.findViewById(R.id.ingameLayout).isShown());
		tap(activity, "e7");
		tap(activity, "e5");
		// Taps while the game menu shows are ignored, so e7 still holds black's pawn.
		assertEquals('p', renderer.mChessEngine.getPieceAt("e7"));
		click(activity, R.id.resumeButton);
		assertFalse(activity.findViewById(R.id.gamemenuLayout).isShown());
		assertTrue(activity.findViewById(R.id.ingameLayout).isShown());
		// The menu key opens the same game menu as the home button.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertTrue(activity.findViewById(R.id.gamemenuLayout).isShown());
		click(activity, R.id.restartButton);
		// Restart brings back the start position and its models while staying in play.
		assertEquals(START, renderer.mChessEngine.getBoardState());
		assertTrue(boardMatchesEngine(renderer));
		assertTrue(activity.findViewById(R.id.ingameLayout).isShown());
		// Locked before leaving; the assertions below show that going back to the main menu resets
		// the lock.
		click(activity, R.id.lockButton);
		click(activity, R.id.homeButton);
		click(activity, R.id.mainmenuButton);
		assertTrue(activity.findViewById(R.id.mainmenuLayout).isShown());
		// The next game starts unlocked, with the open eye.
		assertFalse(renderer.isViewLocked());
		ImageView lock = activity.findViewById(R.id.lockButton);
		assertEquals(R.drawable.eye_lock_open_icon, shadowOf(lock.getDrawable()).getCreatedFromResId());
		assertFalse(activity.findViewById(R.id.gamemenuLayout).isShown());
	}

	@Test
	public void lockViewStopsTheCameraAndAsksWithoutTarget() {
		ChessGameActivity activity = startGame(launch(), R.id.twoPlayersButton);
		ChessGameRenderer renderer = renderer(activity);
		ImageView lock = activity.findViewById(R.id.lockButton);
		click(activity, R.id.lockButton);
		// Locking stops the camera and shows the closed eye; unlocking reverses both.
		assertTrue(renderer.isViewLocked());
		assertFalse(activity.mCameraRunning);
		assertEquals(R.drawable.eye_lock_closed_icon, shadowOf(lock.getDrawable()).getCreatedFromResId());
		click(activity, R.id.lockButton);
		assertFalse(renderer.isViewLocked());
		assertTrue(activity.mCameraRunning);
		assertEquals(R.drawable.eye_lock_open_icon, shadowOf(lock.getDrawable()).getCreatedFromResId());
		// After a frame drawn with no marker found, the next lock press asks with "Target not
		// found".
		renderer.onDrawFrame(null);
		click(activity, R.id.lockButton);
		assertEquals("Target not found", dialogTitle());
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		// Confirming that dialog puts the board in its default view, shown and locked.
		assertTrue(renderer.isViewDefault());
		assertTrue(renderer.isChessVisible());
		assertEquals(R.drawable.eye_lock_closed_icon, shadowOf(lock.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void trackedTargetPlacesTheBoardUnlessLocked() {
		ChessGameActivity activity = startGame(launch(), R.id.twoPlayersButton);
		ChessGameRenderer renderer = renderer(activity);
		Object3D board = (Object3D) field(renderer, "mChessboard");
		renderer.onDrawFrame(null);
		// With no marker reported, drawing a frame hides the board.
		assertFalse(renderer.isChessVisible());
		// A marker named "stones" shows the board and moves it to the marker's pose, z = -300.
		renderer.foundImageMarker("stones", new Vector3(1, 2, -300), new Quaternion(1, 0, 0, 0));
		assertTrue(renderer.isChessVisible());
		assertEquals(-300, board.getZ(), 0);
		click(activity, R.id.lockButton);
		// Once the view is locked, a new marker pose leaves the board where it was.
		renderer.foundImageMarker("stones", new Vector3(5, 5, -100), new Quaternion(1, 0, 0, 0));
		renderer.onDrawFrame(null);
		assertTrue(renderer.isChessVisible());
		assertEquals(-300, board.getZ(), 0);
	}

	@Test
	public void backKeyAsksInPlayResumesFromMenuAndLeavesFromMainMenu() {
		ChessGameActivity activity = startGame(launch(), R.id.twoPlayersButton);
		ChessGameRenderer renderer = renderer(activity);
		play(activity, "e2e4");
		pressBack(activity);
		// Back during play asks before leaving the game.
		assertEquals("Game in progress", dialogTitle());
		clickDialog(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(activity.findViewById(R.id.mainmenuLayout).isShown());
		// The negative button returns to the main menu and resets the engine to the start.
		assertEquals(START, renderer.mChessEngine.getBoardState());
		click(activity, R.id.twoPlayersButton);
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		click(activity, R.id.homeButton);
		// Back from the game menu resumes play rather than leaving.
		pressBack(activity);
		assertFalse(activity.findViewById(R.id.gamemenuLayout).isShown());
		assertTrue(activity.findViewById(R.id.ingameLayout).isShown());
		pressBack(activity);
		clickDialog(AlertDialog.BUTTON_NEGATIVE);
		pressBack(activity);
		// Back from the main menu finishes the activity.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void menuAndBackKeysWhileLoading() {
		// The models never finish loading.
		ShadowPausedAsyncTask.overrideExecutor(task -> {});
		ChessGameActivity activity = Robolectric.buildActivity(ChessGameActivity.class).setup().get();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		pressBack(activity);
		// Back still finishes the activity even though loading never ended.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void recreatedActivityKeepsTheGame() {
		ActivityController<ChessGameActivity> controller = launch();
		startGame(controller, R.id.twoPlayersButton);
		play(controller.get(), "e2e4", "e7e5", "g1f3");
		String position = renderer(controller.get()).mChessEngine.getBoardState();
		// recreate runs the save and restore cycle, so the position must come back through the
		// saved state with models again on the engine's squares.
		controller.recreate();
		waitUntil(() -> renderer(controller.get()) != null);
		ChessGameRenderer renderer = renderer(controller.get());
		assertEquals(position, renderer.mChessEngine.getBoardState());
		assertTrue(boardMatchesEngine(renderer));
		assertNotNull(renderer.mSquares.get("f3").getPiece());
	}

	@Test
	public void exportWritesTheModelAndItsChildrenToExternalStorage() throws Exception {
		Object3D model = new Plane(Vector3.Axis.Y);
		model.addChild(new Plane(Vector3.Axis.Z));
		// Exports a plane with one child; the parent is read back as model.ser through GZIP and
		// the child as model_0.ser without it.
		new RajawaliVuforiaSerializer(model).export("model", ".ser", true);
		java.io.File dir = android.os.Environment.getExternalStorageDirectory();
		try (java.io.ObjectInputStream in = new java.io.ObjectInputStream(new java.util.zip.GZIPInputStream(new java.io.FileInputStream(new java.io.File(dir, "model.ser"))))) {
			// Vertices must match exactly, with a delta of 0.
			assertArrayEquals(model.getGeometry().getVertices(), ((SerializedObject3D) in.readObject()).getVertices(), 0);
		}
		try (java.io.ObjectInputStream in = new java.io.ObjectInputStream(new java.io.FileInputStream(new java.io.File(dir, "model_0.ser")))) {
			assertArrayEquals(model.getChildAt(0).getGeometry().getIndices(), ((SerializedObject3D) in.readObject()).getIndices());
		}
	}
}
