/*
 * Checks the rules on the engine alone: move validity, castling, en passant, promotion, game end
 * and FEN round trips. Each check starts from a position given to setBoardState and feeds moves
 * through command("position moves ...").
 */
package com.zenvavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The rules that the game rests on, checked on ChessEngine alone. */
public class ChessEngineTest {

	private static ChessEngine engine(String fen) {
		// The renderer is used only by "go", which these tests never send, so null works.
		ChessEngine engine = new ChessEngine(null);
		engine.setBoardState(fen);
		return engine;
	}

	@Test
	public void movesOnlyForTheSideToMoveAndNotIntoCheck() {
		ChessEngine engine = new ChessEngine(null);
		assertTrue(engine.isValidMove("e2e4"));
		assertTrue(engine.isValidMove("g1f3"));
		// A move onto its own square is never generated.
		assertFalse(engine.isValidMove("g1g1"));
		assertFalse(engine.isValidMove("e7e5"));
		assertFalse(engine.isValidMove("e2e5"));
		// The pawn on e2 blocks the bishop's diagonal.
		assertFalse(engine.isValidMove("f1c4"));
		// The knight on e2 is pinned to its king by the rook on e7.
		ChessEngine pinned = engine("4k3/4r3/8/8/8/8/4N3/4K3 w - - 0 1");
		assertFalse(pinned.isValidMove("e2c3"));
		assertTrue(pinned.isValidMove("e1d1"));
	}

	@Test
	public void castlingNeedsTheRightAndNoCheckOnTheKingsWay() {
		ChessEngine engine = engine("r3k2r/8/8/8/8/8/8/R3K2R w KQkq - 0 1");
		assertTrue(engine.isValidMove("e1g1"));
		assertEquals(1, engine.getMoveType("e1g1"));
		assertEquals(2, engine.getMoveType("e1c1"));
		engine.command("position moves e1g1");
		// The rook lands on f1 and both white rights go with the king's move; the half-move count
		// becomes 1 and the full-move count stays 1 after a white move.
		assertEquals("r3k2r/8/8/8/8/8/8/R4RK1 b kq - 1 1", engine.getBoardState());
		assertFalse(engine("r3k2r/8/8/8/8/8/8/R3K2R w Qkq - 0 1").isValidMove("e1g1"));
		// The rook on f8 watches f1, which the king would cross.
		ChessEngine through = engine("r3kr2/8/8/8/8/8/8/R3K2R w KQq - 0 1");
		assertFalse(through.isValidMove("e1g1"));
		// The f8 rook watches neither d1 nor c1, so queenside castling stays legal.
		assertTrue(through.isValidMove("e1c1"));
		ChessEngine inCheck = engine("4k3/4r3/8/8/8/8/8/R3K2R w KQ - 0 1");
		assertFalse(inCheck.isValidMove("e1g1"));
		assertFalse(inCheck.isValidMove("e1c1"));
	}

	@Test
	public void enPassantOnlyJustAfterTheDoubleStep() {
		ChessEngine engine = engine("4k3/8/8/8/3p4/8/4P3/4K3 w - - 0 1");
		engine.command("position moves e2e4");
		assertTrue(engine.isValidMove("d4e3"));
		assertEquals(3, engine.getMoveType("d4e3"));
		engine.command("position moves d4e3");
		// The e4 pawn is gone, the pawn move resets the half-move count, and black's move makes it
		// move 2.
		assertEquals("4k3/8/8/8/8/4p3/8/4K3 w - - 0 2", engine.getBoardState());
		ChessEngine late = engine("4k3/8/8/8/3p4/8/4P3/4K3 w - - 0 1");
		// The king move e8e7 clears the en passant square, so the capture is no longer open on
		// black's next turn.
		late.command("position moves e2e4 e8e7 e1e2");
		assertFalse(late.isValidMove("d4e3"));
	}

	@Test
	public void pawnOnTheLastRankBecomesAQueen() {
		ChessEngine engine = engine("4k3/P7/8/8/8/8/8/4K3 w - - 0 1");
		assertEquals(4, engine.getMoveType("a7a8"));
		engine.command("position moves a7a8");
		assertEquals('Q', engine.getPieceAt("a8"));
	}

	@Test
	public void endOfGame() {
		ChessEngine engine = new ChessEngine(null);
		engine.command("position moves f2f3 e7e5 g2g4");
		assertEquals(0, engine.isEndGame());
		engine.command("position moves d8h4");
		assertEquals(-1, engine.isEndGame());
		// The queen on g7 is defended by the king on g6, so black is mated.
		assertEquals(1, engine("7k/6Q1/6K1/8/8/8/8/8 b - - 0 1").isEndGame());
		int stalemate = engine("7k/5Q2/6K1/8/8/8/8/8 b - - 0 1").isEndGame();
		assertTrue(stalemate != 0 && stalemate != 1 && stalemate != -1);
	}

	@Test
	public void boardStateRoundTripsAndNewGameResets() {
		String fen = "r3k2r/pp3ppp/8/3pP3/8/8/PPP2PPP/R3K2R w Kq d6 4 12";
		ChessEngine engine = engine(fen);
		// These commands change nothing, so the round trip must still hold.
		engine.command("uci");
		engine.command("isready");
		assertEquals(fen, engine.getBoardState());
		assertEquals('P', engine.getPieceAt("e5"));
		// Neither case holds, so the square holds no piece letter.
		assertFalse(Character.isUpperCase(engine.getPieceAt("e4")) || Character.isLowerCase(engine.getPieceAt("e4")));
		engine.command("ucinewgame");
		assertEquals("rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1", engine.getBoardState());
	}
}
