package com.zenvavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Drives the app as a user does, from its launcher intent, through ChessGameActivity and the
 * stand-ins of stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public class ChessGameActivityTest {

	/** Starts the app from the manifest's launcher intent and waits until the models have loaded. */
	static ActivityController<ChessGameActivity> launch() {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.zenvavio.rajawalivuforia");
		assertEquals(ChessGameActivity.class.getName(), launcher.getComponent().getClassName());
		ActivityController<ChessGameActivity> controller = Robolectric.buildActivity(ChessGameActivity.class, launcher).setup();
		waitUntil(() -> renderer(controller.get()) != null);
		return controller;
	}

	static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(condition.getAsBoolean());
	}

	static ChessGameRenderer renderer(ChessGameActivity activity) {
		try {
			java.lang.reflect.Field field = ChessGameActivity.class.getDeclaredField("mRenderer");
			field.setAccessible(true);
			return (ChessGameRenderer) field.get(activity);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void startShowsMainMenuOverBoardWithAllPieces() {
		ChessGameActivity activity = launch().get();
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
		assertEquals(32, pieces);
		assertNotNull(renderer.mSquares.get("e1").getPiece());
		assertNull(renderer.mSquares.get("e4").getPiece());
		assertTrue(renderer.isChessVisible());
	}
}
