/*
 * Keeps one chess position as 64 FEN letters plus side to move, castling rights, en passant square
 * and the two counters, and answers rule questions about it. legalMoves collects candidate moves
 * through addSteps and the pawn and castling cases, then drops any move that leaves the mover's
 * king attacked, testing each on a copy made by after(). play applies a move in place. search and
 * bestMove run negamax over such copies, so the live position is changed only by the constructor,
 * setBoardState and command. The "go" command does not play its chosen move here: it hands the
 * move to the renderer as two square picks.
 */
package com.zenvavio;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules of chess and the computer player, driven by UCI-like commands. Squares are numbered
 * 0 (a1) to 63 (h8), rank by rank; a move is from * 64 + to. A pawn reaching the last rank
 * always becomes a queen.
 */
public class ChessEngine {

	private static final String START_POSITION = "rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1";
	/**
	 * Offsets are {file, rank} pairs; ALL is DIAGONAL followed by STRAIGHT and serves both the
	 * queen and the king.
	 */
	private static final int[][] KNIGHT = {{1, 2}, {2, 1}, {2, -1}, {1, -2}, {-1, -2}, {-2, -1}, {-2, 1}, {-1, 2}};
	private static final int[][] DIAGONAL = {{1, 1}, {1, -1}, {-1, 1}, {-1, -1}};
	private static final int[][] STRAIGHT = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};
	private static final int[][] ALL = {{1, 1}, {1, -1}, {-1, 1}, {-1, -1}, {1, 0}, {-1, 0}, {0, 1}, {0, -1}};
	// A move from or to one of these squares loses the castling rights beside it.
	private static final int[] RIGHTS_SQUARES = {4, 60, 0, 7, 56, 63};
	/**
	 * Matched to RIGHTS_SQUARES by index: e1 (4) clears both white letters and h1 (7) only K, so a
	 * capture landing on a rook's square also drops that right.
	 */
	private static final String[] RIGHTS_LOST = {"KQ", "kq", "Q", "K", "q", "k"};
	/**
	 * Indices into VALUES; the king has no letter here, so it adds nothing to material.
	 */
	private static final String PIECE_VALUES = "pnbrq";
	private static final int[] VALUES = {100, 300, 300, 500, 900};
	/**
	 * Far above any possible material total, so mate scores never mix with piece counts; search
	 * subtracts the remaining depth from it.
	 */
	private static final int MATE = 100000;

	/**
	 * Read only in command's "go" branch, so an engine built with null answers every other call;
	 * copies share it.
	 */
	private ChessGameRenderer mRenderer;
	/**
	 * Indexed rank * 8 + file, with upper-case letters for white and ' ' for an empty square.
	 */
	private char[] board = new char[64];
	private boolean whiteTurn;
	private String castling;
	/**
	 * The square a pawn just skipped in a double step, or -1; play resets it after every other
	 * move, so en passant is offered for one ply only.
	 */
	private int enPassant;
	private int halfmoves, fullmoves;

	public ChessEngine(ChessGameRenderer renderer) {
		mRenderer = renderer;
		setBoardState(START_POSITION);
	}

	/**
	 * Used by after(): the board array is cloned so a search never touches the caller's squares,
	 * while the immutable castling string can be shared.
	 */
	private ChessEngine(ChessEngine other) {
		mRenderer = other.mRenderer;
		board = other.board.clone();
		whiteTurn = other.whiteTurn;
		castling = other.castling;
		enPassant = other.enPassant;
		halfmoves = other.halfmoves;
		fullmoves = other.fullmoves;
	}

	public void command(String command) {
		// An empty command still yields one empty word, which matches no branch.
		String[] words = command.trim().split("\\s+");
		if (words[0].equals("ucinewgame")) {
			setBoardState(START_POSITION);
		} else if (words[0].equals("position")) {
			// Moves start at the third word, as in "position moves e2e4 e7e5", and each is played
			// on the current position without a legality check; characters after the fourth are
			// ignored.
			for (int i = 2; i < words.length; i++)
				play(square(words[i].substring(0, 2)), square(words[i].substring(2, 4)));
		} else if (words[0].equals("go")) {
			// The depth is the third word, as in "go depth 3"; bestMove returns -1 when the side
			// to move has no legal move, and then nothing is picked.
			int move = bestMove(Integer.parseInt(words[2]));
			// The move is played as two taps, so it is animated and recorded like a player's.
			if (move >= 0) {
				// move / 64 is the origin and move % 64 the target: e2e4 is 12 * 64 + 28 = 796.
				mRenderer.onObjectPicked(mRenderer.mSquares.get(name(move / 64)).getObject3D());
				mRenderer.onObjectPicked(mRenderer.mSquares.get(name(move % 64)).getObject3D());
			}
		}
		// "uci" and "isready" need no answer here.
	}

	public String getBoardState() {
		StringBuilder fen = new StringBuilder();
		for (int rank = 7; rank >= 0; rank--) {
			int empty = 0;
			for (int file = 0; file < 8; file++) {
				char p = board[rank * 8 + file];
				if (p == ' ') {
					empty++;
				} else {
					// A run of blanks is written as one digit before the next piece or at the
					// rank's end, so "4P3" is four blanks, a pawn, three blanks.
					if (empty > 0)
						fen.append(empty);
					empty = 0;
					fen.append(p);
				}
			}
			if (empty > 0)
				fen.append(empty);
			if (rank > 0)
				fen.append('/');
		}
		fen.append(whiteTurn ? " w " : " b ").append(castling.isEmpty() ? "-" : castling);
		fen.append(' ').append(enPassant < 0 ? "-" : name(enPassant));
		return fen.append(' ').append(halfmoves).append(' ').append(fullmoves).toString();
	}

	public void setBoardState(String fen) {
		// Needs all six FEN fields; placement is read from a8 onward, each digit writing that many
		// blanks and each '/' moving one rank down.
		String[] fields = fen.trim().split("\\s+");
		int rank = 7, file = 0;
		for (char c : fields[0].toCharArray()) {
			if (c == '/') {
				rank--;
				file = 0;
			} else if (Character.isDigit(c)) {
				for (int i = 0; i < c - '0'; i++)
					board[rank * 8 + file++] = ' ';
			} else {
				board[rank * 8 + file++] = c;
			}
		}
		whiteTurn = fields[1].equals("w");
		castling = fields[2].equals("-") ? "" : fields[2];
		enPassant = fields[3].equals("-") ? -1 : square(fields[3]);
		halfmoves = Integer.parseInt(fields[4]);
		fullmoves = Integer.parseInt(fields[5]);
	}

	/**
	 * The FEN letter of the piece on the square, or ' ' when it is empty.
	 */
	public char getPieceAt(String square) {
		return board[square(square)];
	}

	public boolean isWhiteTurn() {
		return whiteTurn;
	}

	public boolean isValidMove(String move) {
		// Generated moves use the same from * 64 + to code, so membership in legalMoves decides
		// validity; only the first four characters count.
		return legalMoves().contains(square(move.substring(0, 2)) * 64 + square(move.substring(2, 4)));
	}

	/**
	 * For a valid move: 1 kingside castling, 2 queenside castling, 3 en passant, 4 promotion to a
	 * queen, 0 otherwise.
	 */
	public int getMoveType(String move) {
		// Reads the board before the move is made, so it must be called ahead of playing that
		// move.
		int from = square(move.substring(0, 2)), to = square(move.substring(2, 4));
		char piece = Character.toLowerCase(board[from]);
		// Only a castling king moves two files: e1g1 has 6 > 4 and gives 1; e1c1 gives 2.
		if (piece == 'k' && Math.abs(to - from) == 2)
			return to > from ? 1 : 2;
		if (piece == 'p' && to == enPassant)
			return 3;
		if (piece == 'p' && (to / 8 == 0 || to / 8 == 7))
			return 4;
		return 0;
	}

	/**
	 * 1 when black is checkmated, -1 when white is, 2 on stalemate, 0 while the game goes on.
	 */
	public int isEndGame() {
		if (!legalMoves().isEmpty())
			return 0;
		if (inCheck(whiteTurn))
			return whiteTurn ? -1 : 1;
		return 2;
	}

	private static int square(String name) {
		// e4 is ('4' - '1') * 8 + ('e' - 'a') = 3 * 8 + 4 = 28; name(28) returns "e4".
		return (name.charAt(1) - '1') * 8 + name.charAt(0) - 'a';
	}

	private static String name(int square) {
		return "" + (char) ('a' + square % 8) + (square / 8 + 1);
	}

	private char pieceAt(int file, int rank) {
		// Off-board coordinates read as empty, so pawn checks at the board's edges need no
		// separate bounds test.
		return file < 0 || file > 7 || rank < 0 || rank > 7 ? ' ' : board[rank * 8 + file];
	}

	private boolean isOwn(char piece, boolean white) {
		return piece != ' ' && Character.isUpperCase(piece) == white;
	}

	/**
	 * Plays a move without checking it: castling moves the rook, en passant takes the pawn
	 * behind, a pawn on the last rank becomes a queen.
	 */
	private void play(int from, int to) {
		char piece = board[from];
		boolean pawn = Character.toLowerCase(piece) == 'p';
		// Runs while whiteTurn still names the mover: a white pawn taking on d6 (43) clears d5
		// (35).
		if (pawn && to == enPassant)
			board[to + (whiteTurn ? -8 : 8)] = ' ';
		if (Character.toLowerCase(piece) == 'k' && Math.abs(to - from) == 2) {
			// The kingside rook stands three files right and the queenside rook four left; it
			// lands on the square the king crosses, (4 + 6) / 2 = 5, f1, for e1g1.
			int rookFrom = to > from ? from + 3 : from - 4;
			board[(from + to) / 2] = board[rookFrom];
			board[rookFrom] = ' ';
		}
		// Must run before board[to] is overwritten, since an occupied target is what marks a
		// capture.
		halfmoves = pawn || board[to] != ' ' ? 0 : halfmoves + 1;
		board[to] = pawn && (to / 8 == 0 || to / 8 == 7) ? (whiteTurn ? 'Q' : 'q') : piece;
		board[from] = ' ';
		// The midpoint of a double step: e2 (12) to e4 (28) records 20, e3.
		enPassant = pawn && Math.abs(to - from) == 16 ? (from + to) / 2 : -1;
		for (int i = 0; i < RIGHTS_SQUARES.length; i++) {
			if (from == RIGHTS_SQUARES[i] || to == RIGHTS_SQUARES[i])
				castling = castling.replaceAll("[" + RIGHTS_LOST[i] + "]", "");
		}
		if (!whiteTurn)
			fullmoves++;
		whiteTurn = !whiteTurn;
	}

	/**
	 * A copy of this position with the move played on it.
	 */
	private ChessEngine after(int move) {
		ChessEngine next = new ChessEngine(this);
		next.play(move / 64, move % 64);
		return next;
	}

	private boolean attacked(int square, boolean byWhite) {
		int file = square % 8, rank = square / 8;
		char pawn = byWhite ? 'P' : 'p';
		// A white pawn attacks upward, so it stands one rank below the square on a neighbouring
		// file; a black pawn stands one rank above.
		int pawnRank = rank + (byWhite ? -1 : 1);
		if (pieceAt(file - 1, pawnRank) == pawn || pieceAt(file + 1, pawnRank) == pawn)
			return true;
		// Knights and kings are found one step per direction, and bishops, rooks and queens by
		// sliding; each direction stops at its first piece.
		return reaches(square, KNIGHT, false, byWhite, "n") || reaches(square, ALL, false, byWhite, "k")
				|| reaches(square, DIAGONAL, true, byWhite, "bq") || reaches(square, STRAIGHT, true, byWhite, "rq");
	}

	private boolean reaches(int square, int[][] directions, boolean slide, boolean byWhite, String kinds) {
		for (int[] d : directions) {
			for (int f = square % 8 + d[0], r = square / 8 + d[1]; f >= 0 && f < 8 && r >= 0 && r < 8; f += d[0], r += d[1]) {
				char p = board[r * 8 + f];
				if (p != ' ') {
					if (isOwn(p, byWhite) && kinds.indexOf(Character.toLowerCase(p)) >= 0)
						return true;
					break;
				}
				if (!slide)
					break;
			}
		}
		return false;
	}

	private boolean inCheck(boolean white) {
		// A side with no king counts as not in check.
		int king = new String(board).indexOf(white ? 'K' : 'k');
		return king >= 0 && attacked(king, !white);
	}

	private void addSteps(List<Integer> moves, int from, int[][] directions, boolean slide) {
		for (int[] d : directions) {
			for (int f = from % 8 + d[0], r = from / 8 + d[1]; f >= 0 && f < 8 && r >= 0 && r < 8; f += d[0], r += d[1]) {
				char p = board[r * 8 + f];
				// Empty squares and enemy pieces become moves; the walk stops at any piece, after
				// adding that piece if it can be taken.
				if (!isOwn(p, whiteTurn))
					moves.add(from * 64 + r * 8 + f);
				if (p != ' ' || !slide)
					break;
			}
		}
	}

	private List<Integer> legalMoves() {
		List<Integer> moves = new ArrayList<Integer>();
		for (int from = 0; from < 64; from++) {
			char piece = board[from];
			if (!isOwn(piece, whiteTurn))
				continue;
			int file = from % 8, rank = from / 8;
			switch (Character.toLowerCase(piece)) {
				case 'p':
					// Plus or minus 8 is one rank forward; dir / 8 turns that into the rank step
					// of 1 or -1.
					int dir = whiteTurn ? 8 : -8;
					if (pieceAt(file, rank + dir / 8) == ' ') {
						moves.add(from * 64 + from + dir);
						// Nested inside the single-step test, so the double step also needs the
						// first square free.
						if (rank == (whiteTurn ? 1 : 6) && board[from + 2 * dir] == ' ')
							moves.add(from * 64 + from + 2 * dir);
					}
					for (int df = -1; df <= 1; df += 2) {
						int to = from + dir + df;
						// The file test stops a capture from wrapping around the board: without
						// it, a2 with df -1 would reach index 15, h2.
						if (file + df >= 0 && file + df < 8 && (to == enPassant || isOwn(board[to], !whiteTurn)))
							moves.add(from * 64 + to);
					}
					break;
				case 'n':
					addSteps(moves, from, KNIGHT, false);
					break;
				case 'b':
					addSteps(moves, from, DIAGONAL, true);
					break;
				case 'r':
					addSteps(moves, from, STRAIGHT, true);
					break;
				case 'q':
					addSteps(moves, from, ALL, true);
					break;
				case 'k':
					addSteps(moves, from, ALL, false);
					// Castling: the right, empty squares between, and the king not in, through or
					// into check.
					if (from == (whiteTurn ? 4 : 60) && !attacked(from, !whiteTurn)) {
						if (castling.indexOf(whiteTurn ? 'K' : 'k') >= 0 && board[from + 1] == ' ' && board[from + 2] == ' '
								&& !attacked(from + 1, !whiteTurn) && !attacked(from + 2, !whiteTurn))
							moves.add(from * 64 + from + 2);
						// Queenside castling needs the b, c and d squares empty, but only d and c
						// must be unattacked, since the king never crosses b.
						if (castling.indexOf(whiteTurn ? 'Q' : 'q') >= 0 && board[from - 1] == ' ' && board[from - 2] == ' '
								&& board[from - 3] == ' ' && !attacked(from - 1, !whiteTurn) && !attacked(from - 2, !whiteTurn))
							moves.add(from * 64 + from - 2);
					}
					break;
			}
		}
		// No move may leave one's own king in check.
		List<Integer> legal = new ArrayList<Integer>();
		for (int move : moves) {
			// after() flips the turn, so this passes the current whiteTurn to test the mover's own
			// king.
			if (!after(move).inCheck(whiteTurn))
				legal.add(move);
		}
		return legal;
	}

	private int material() {
		int score = 0;
		for (char p : board) {
			// Blanks and kings match no letter; the sum is taken from the side to move's view, as
			// negamax expects.
			int kind = PIECE_VALUES.indexOf(Character.toLowerCase(p));
			if (kind >= 0)
				score += isOwn(p, whiteTurn) ? VALUES[kind] : -VALUES[kind];
		}
		return score;
	}

	// Negamax with alpha-beta: the score for the side to move. A sooner mate scores higher.
	private int search(int depth, int alpha, int beta) {
		if (depth == 0)
			return material();
		List<Integer> moves = legalMoves();
		if (moves.isEmpty())
			return inCheck(whiteTurn) ? -MATE - depth : 0;
		for (int move : moves) {
			// A child's score is from the opponent's view, so it is negated with the window
			// swapped; once alpha reaches beta the opponent avoids this line and the loop stops.
			alpha = Math.max(alpha, -after(move).search(depth - 1, -beta, -alpha));
			if (alpha >= beta)
				break;
		}
		return alpha;
	}

	private int bestMove(int depth) {
		int best = -1, bestScore = Integer.MIN_VALUE;
		for (int move : legalMoves()) {
			// Negating Integer.MIN_VALUE overflows back to itself, so -Integer.MAX_VALUE is used
			// instead. Ties keep the earlier move. For a mate in one at depth 2, search(1) finds
			// no moves while in check and returns -100001, scored 100001 here.
			int score = -after(move).search(depth - 1, -Integer.MAX_VALUE, Integer.MAX_VALUE);
			if (score > bestScore) {
				bestScore = score;
				best = move;
			}
		}
		return best;
	}
}
