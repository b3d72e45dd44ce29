/*
 * Renders a chess board with Rajawali over Vuforia image tracking and turns touches into moves.
 * The scene holds the board model, twelve piece models kept in rootObjects, and sixty-four
 * transparent, pickable planes stored in mSquares under names such as "e4". A touch goes through
 * the color picker to onObjectPicked. That method checks the piece color against the engine's
 * turn, starts the move animations, sends the move to ChessEngine and records it. As each
 * animation ends, onMoveAnimationFinished checks for game end or, in single-player mode (where the
 * human plays white), asks the engine for the computer's reply. startGame must be called before
 * touches select anything, and restartGame rebuilds the pieces from the engine's board.
 */
package com.zenvavio;

import android.content.Context;
import android.view.MotionEvent;

import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

import rajawali.Object3D;
import rajawali.SerializedObject3D;
import rajawali.lights.DirectionalLight;
import rajawali.materials.Material;
import rajawali.materials.methods.DiffuseMethod;
import rajawali.materials.methods.SpecularMethod;
import rajawali.materials.textures.Texture;
import rajawali.math.Quaternion;
import rajawali.math.vector.Vector3;
import rajawali.primitives.Plane;
import rajawali.util.ObjectColorPicker;
import rajawali.util.OnObjectPickedListener;
import rajawali.vuforia.RajawaliVuforiaRenderer;

public class ChessGameRenderer extends RajawaliVuforiaRenderer implements OnObjectPickedListener {
	private final boolean debugEnabled = false;
	private ChessGameActivity activity;
	private Object3D mChessboard, mBoard, mChessboardBottom;
	// Indices 0-5: white pawn, knight, rook, bishop, queen, king; 6-11: the same pieces in black
	private ArrayList<Object3D> rootObjects;
	/**
	 * Keyed by column letter plus row number, from "a1" to "h8", as built in initScene; the same
	 * strings are joined to form engine moves.
	 */
	public HashMap<String, Square> mSquares;
	/**
	 * Square picked as the move's source, or null while nothing is selected; a second pick on a
	 * valid target completes the move.
	 */
	private Square selectedSquare;
	/**
	 * Kept so endRotationAnimation can cancel the highlight rotation that is running.
	 */
	private ChessGameMovement lastRotationAnimation;
	public ChessEngine mChessEngine;
	private final String[] columnNames = {"a", "b", "c", "d", "e", "f", "g", "h"};
	private DirectionalLight mLight;
	private ObjectColorPicker mPicker;
	private Material mChessboardMaterial, mWhiteMaterial, mBlackMaterial, mWoodMaterial, mSelectedSquareMaterial, mTransparentMaterial;
	/**
	 * Fixed board pose that setDefaultView applies when the camera is not used.
	 */
	private Vector3 defaultPosition;
	private Quaternion defaultOrientation;
	/**
	 * While true, camera poses are ignored and the board keeps its last or default pose.
	 */
	private boolean lockView = false;
	private boolean gameStarted = false;
	private boolean defaultView = false;
	private boolean singlePlayer = true;
	/**
	 * Counts piece-move animations started but not yet finished; undo and resume wait until it is
	 * zero so the board and engine agree.
	 */
	private int nAnimationsInProgress;
	/**
	 * Moves in play order, each the source square name followed by the target name, for example
	 * "e2e4"; undoLastMove replays them.
	 */
	private ArrayList<String> mGameMovements;
	private static final float squareSize = 1.42f;
	private static final int framesPerSecond = 60;
	private static final boolean loadFromObjFiles = false;
	private static final boolean serializeObjects = false;
	
	public ChessGameRenderer(Context context) {
		super(context);
		setFrameRate(framesPerSecond);
		// The context must be a ChessGameActivity or this cast throws; the activity is needed for
		// camera, tracker and game-end calls.
		activity = (ChessGameActivity) context;
		rootObjects = new ArrayList<Object3D>();
		mSquares = new HashMap<String, Square>();
		selectedSquare = null;
		lastRotationAnimation = null;
		mChessEngine = new ChessEngine(this);
		defaultPosition = new Vector3(3.25, -3.32, -259.56);
		defaultOrientation = new Quaternion(0.91, -0.41, 0, 0);
		mGameMovements = new ArrayList<String>();
		nAnimationsInProgress = 0;
		
		// The engine gets its setup commands as soon as it exists, so later board queries in
		// initScene already have a position to read.
		mChessEngine.command("uci");
		mChessEngine.command("isready");
	}
	
	public ChessGameRenderer(Context context, ArrayList<Object3D> objects) {
		this(context);
		// The list must be ordered: board top, board bottom, six white piece models from pawn to
		// king, then the board plane at index 8.
		if(objects.size() != 9) {
			System.out.println("ERROR: Expecting 9 loaded Object3D objects (" + objects.size() + " received)");
			System.exit(1);
		}
		
		mChessboard = objects.get(0);
		mChessboardBottom = objects.get(1);

		// Copies indices 2 to 7, the six piece models, so rootObjects indices 0-5 are white.
		for(int i = 2; i < objects.size() - 1; i++) {
			rootObjects.add(objects.get(i));
		}

		// Deep clones of the same six models become indices 6-11, the black set.
		for(int i = 2; i < objects.size() - 1; i++) {
			rootObjects.add(objects.get(i).clone(true));
		}
		
		mBoard = objects.get(8);
	}
	
	public ChessGameRenderer(Context context, ArrayList<Object3D> objects, boolean singlePlayer) {
		this(context, objects);
		this.singlePlayer = singlePlayer;
	}
	
	public ChessGameRenderer(Context context, ArrayList<Object3D> objects, boolean singlePlayer, String fenState) {
		this(context, objects, singlePlayer);
		// An empty FEN string keeps the engine's own starting position.
		if (!fenState.isEmpty())
			mChessEngine.setBoardState(fenState);
	}

	@Override
	protected void initScene() {
		// Twelve models mean the scene objects came through the constructor; otherwise every model
		// is read from serialized raw resources.
		if (rootObjects.size() != 12) {
			try {
				ObjectInputStream ois = new ObjectInputStream(mContext.getResources().openRawResource(R.raw.board_top));
				SerializedObject3D serializedChessboard = (SerializedObject3D) ois.readObject();
				mChessboard = new Object3D(serializedChessboard);

				ois = new ObjectInputStream(mContext.getResources().openRawResource(R.raw.board_bottom));
				serializedChessboard = (SerializedObject3D) ois.readObject();
				mChessboardBottom = new Object3D(serializedChessboard);

				ois = new ObjectInputStream(mContext.getResources().openRawResource(R.raw.alt_pawn));
				SerializedObject3D serializedPawnObject = (SerializedObject3D) ois.readObject();
				Object3D white_pawn = new Object3D(serializedPawnObject);
				rootObjects.add(white_pawn);
				
				ois = new ObjectInputStream(mContext.getResources().openRawResource(R.raw.knight));
				SerializedObject3D serializedKnightObject = (SerializedObject3D) ois.readObject();
				Object3D white_knight = new Object3D(serializedKnightObject);
				rootObjects.add(white_knight);
				
				ois = new ObjectInputStream(mContext.getResources().openRawResource(R.raw.rook));
				SerializedObject3D serializedRookObject = (SerializedObject3D) ois.readObject();
				Object3D white_rook = new Object3D(serializedRookObject);
				rootObjects.add(white_rook);
				
				ois = new ObjectInputStream(mContext.getResources().openRawResource(R.raw.bishop));
				SerializedObject3D serializedBishopObject = (SerializedObject3D) ois.readObject();
				Object3D white_bishop = new Object3D(serializedBishopObject);
				rootObjects.add(white_bishop);
				
				ois = new ObjectInputStream(mContext.getResources().openRawResource(R.raw.queen));
				SerializedObject3D serializedQueenObject = (SerializedObject3D) ois.readObject();
				Object3D white_queen = new Object3D(serializedQueenObject);
				rootObjects.add(white_queen);
				
				ois = new ObjectInputStream(mContext.getResources().openRawResource(R.raw.king));
				SerializedObject3D serializedKingObject = (SerializedObject3D) ois.readObject();
				Object3D white_king = new Object3D(serializedKingObject);
				rootObjects.add(white_king);
				// Only the last stream is closed here.
				ois.close();

				// The black pieces are clones of the white ones
				if(rootObjects.size() == 6) {
					for(int i = 0; i < 6; i++) {
						rootObjects.add(rootObjects.get(i).clone(true));
					}
				} else {
					System.exit(1);
				}

				// A plain plane stands in for the board surface when no loaded board object was
				// passed in.
				mBoard = new Plane(Vector3.Axis.Y);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		
		mPicker = new ObjectColorPicker(this);
		mPicker.setOnObjectPickedListener(this);
		// White light pointing mostly along -Z with a slight +X tilt.
		mLight = new DirectionalLight(0.1f, 0, -1);
		mLight.setColor(1, 1, 1);
		mLight.setPower(1);
		
		getCurrentScene().addLight(mLight);
		
		try {
			// One Phong specular setting is shared by the white and black piece materials.
			SpecularMethod.Phong phong = new SpecularMethod.Phong(0xffffff);
			phong.setShininess(30);
			phong.setIntensity(0.66f);
			
			mChessboardMaterial = new Material();
			mChessboardMaterial.setColorInfluence(0);
			mChessboardMaterial.enableLighting(true);
			mChessboardMaterial.addTexture(new Texture("board", R.drawable.board_marble_1024));
			
			mWoodMaterial = new Material();
			mWoodMaterial.enableLighting(true);
			mWoodMaterial.setDiffuseMethod(new DiffuseMethod.Lambert());
			mWoodMaterial.addTexture(new Texture("border", R.drawable.black_marble3_256));
			mWoodMaterial.setColorInfluence(0);
			
			mWhiteMaterial = new Material();
			mWhiteMaterial.enableLighting(true);
			mWhiteMaterial.addTexture(new Texture("white", R.drawable.white_marble4_256));
			mWhiteMaterial.setColorInfluence(0);
			mWhiteMaterial.setDiffuseMethod(new DiffuseMethod.Lambert());
			mWhiteMaterial.setSpecularMethod(phong);

			mBlackMaterial = new Material();
			mBlackMaterial.enableLighting(true);
			mBlackMaterial.setDiffuseMethod(new DiffuseMethod.Lambert());
			mBlackMaterial.setSpecularMethod(phong);
			mBlackMaterial.setColorInfluence(0);
			mBlackMaterial.addTexture(new Texture("black", R.drawable.black_marble4_256));
			
			mSelectedSquareMaterial = new Material();
			mSelectedSquareMaterial.addTexture(new Texture("circle", R.drawable.circle_blue));
			mSelectedSquareMaterial.setColorInfluence(0);
			mSelectedSquareMaterial.enableLighting(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		mTransparentMaterial = new Material();
		// Alpha 0 makes the square planes invisible while they stay drawable, so the color picker
		// can still hit them.
		mTransparentMaterial.setColor(new float[] {1f, 1f, 1f, 0f});
		mChessboard.setMaterial(mWoodMaterial);
		mChessboardBottom.setMaterial(mWhiteMaterial);
		mBoard.setMaterial(mChessboardMaterial);
		
		// Sets up the first half of the list, the white set; indices 1, 3 and 5 are knight, bishop
		// and king.
		for (int i = 0; i < rootObjects.size() / 2; i++) {
			rootObjects.get(i).setMaterial(mWhiteMaterial);

			if(i == 0) {
				// Only the pawn is lowered by 0.05 so its base sits on the board.
				rootObjects.get(i).setPosition(0, -0.05, 0);
			}
 			
			if (i == 1) {
				// White knights turn 90 degrees and black knights -90, so each side's knights face
				// the other side.
				rootObjects.get(i).setRotY(90);
 				rootObjects.get(i).setScale(0.75);
			} else if(i==5){				
			    rootObjects.get(i).setScale(0.85);
			} else {
				rootObjects.get(i).setScale(0.8);
			}
 	
  			if (i == 3) {
 				rootObjects.get(i).setRotY(180);
  			}
			
			rootObjects.get(i).setRenderChildrenAsBatch(true);
 		}

 		// Second half of the list, the black set, with the same scale rules as white; the bishop
 		// is not rotated here.
 		for (int i = rootObjects.size() / 2; i < rootObjects.size(); i++) {
 			rootObjects.get(i).setMaterial(mBlackMaterial);

 			if(i == rootObjects.size() / 2) {
				rootObjects.get(i).setPosition(0, -0.05, 0);
			}
 			
 			if (i == rootObjects.size() / 2 + 1) {
 				rootObjects.get(i).setRotY(-90);
 				rootObjects.get(i).setScale(0.75);
 			} else if(i == rootObjects.size() - 1) {
				rootObjects.get(i).setScale(0.85);
			} else {
 				rootObjects.get(i).setScale(0.8);
 			}
 			
 			rootObjects.get(i).setRenderChildrenAsBatch(true);
 		}
		
 		// Puts the board surface at 0.82, just under the square planes at 0.83, so picks land on
 		// the squares.
 		mBoard.setPosition(0, 0.82f, 0);
		mBoard.setRotY(180);
	 	mBoard.setScale(11.35);
		
	 	mChessboard.addChild(mChessboardBottom);
	 	mChessboard.addChild(mBoard);
	 	// Scaling the parent also scales its children: the bottom, the board surface and the
	 	// square planes added below.
	 	mChessboard.setScale(14);
		
		getCurrentScene().addChild(mChessboard);
		
		// One transparent, pickable plane per board square
		for (int i = 0; i < 8; i++) {
			for (int j = 0; j < 8; j++) {
				Object3D square = new Plane(Vector3.Axis.Y);
				square.setScale(squareSize);
				square.setMaterial(mTransparentMaterial);
				square.setTransparent(true);
				square.setName(columnNames[i] + (j + 1));
				// Centers the 8x8 grid on the origin: column a (i = 0) gives x = -3.5 * 1.42 =
				// -4.97 and h gives 4.97; row 1 (j = 0) gives z = 4.97 and row 8 gives -4.97.
				square.setPosition((i - 3.5) * squareSize, 0.83f, (3.5 - j) * squareSize);
				
				Object3D piece;
				// Uppercase letters are white and lowercase black; each letter maps to its model
				// index, for example 'N' to 1 and 'n' to 7.
				switch(mChessEngine.getPieceAt(columnNames[i] + (j + 1))) {
					case 'B':
						piece = rootObjects.get(3);
						break;
					case 'N':
						piece = rootObjects.get(1);
						break;
					case 'R':
						piece = rootObjects.get(2);
						break;
					case 'P':
						piece = rootObjects.get(0);
						break;
					case 'Q':
						piece = rootObjects.get(4);
						break;
					case 'K':
						piece = rootObjects.get(5);
						break;
					case 'b':
						piece = rootObjects.get(9);
						break;
					case 'n':
						piece = rootObjects.get(7);
						break;
					case 'r':
						piece = rootObjects.get(8);
						break;
					case 'p':
						piece = rootObjects.get(6);
						break;
					case 'q':
						piece = rootObjects.get(10);
						break;
					case 'k':
						piece = rootObjects.get(11);
						break;
					default:
						piece = null;
						break;
				}
			
				if (piece != null) {
					mSquares.put(columnNames[i] + (j + 1), new Square(square, columnNames[i], j + 1, piece));
				} else {
					mSquares.put(columnNames[i] + (j + 1), new Square(square, columnNames[i], j + 1));
				}

				mChessboard.addChild(square);

				// Only the square planes are registered, so every pick reports a square, never a
				// piece model.
				mPicker.registerObject(square);
			}
		}
	}

	@Override
	public void noFrameMarkersFound() {
		return;
	}

	@Override
	protected void foundImageMarker(String imageName, Vector3 translation, Quaternion rotation) {
		// Only the image target named "stones" places the board; while the view is locked,
		// tracking results are ignored.
		if (!lockView && imageName.equals("stones")) {
			mChessboard.setVisible(true);
			mChessboard.setPosition(translation);
			mChessboard.setOrientation(rotation);
		}
	}
	
	@Override
	public void onDrawFrame(GL10 glUnused) {
		try {
			if (!lockView) {
				// The board is hidden before each frame unless locked; only foundImageMarker or
				// setDefaultView makes it visible again, so it disappears when the marker is lost.
				mChessboard.setVisible(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDrawFrame(glUnused);
	}

	@Override
	protected void foundFrameMarker(int markerId, Vector3 translation, Quaternion rotation){
	}
	
	@Override
	public void onTouchEvent(MotionEvent event) {
		// Picks happen only on finger down. In single-player mode touches count only on white's
		// turn, so the human cannot move for the computer.
		if (event.getAction() == MotionEvent.ACTION_DOWN && (!singlePlayer || mChessEngine.isWhiteTurn())) {
			mPicker.getObjectAt(event.getX(), event.getY());
		}
	}
	
	public void doComputerMove() {
		// The computer's reply is limited to a depth 3 search.
		mChessEngine.command("go depth 3");
	}
	
	private void startPieceMoveAnimation(Square initSquare, Square endSquare) {
		Square[] squares = {initSquare, endSquare};
		(new ChessGameMovement(ChessGameMovement.PIECE_MOVE, this)).execute(squares);
		// Paired with the decrement in onMoveAnimationFinished.
		nAnimationsInProgress++;
	}
	
	private void startRotationAnimation(Square s) {
		Square[] squares = {s};
		
		Object3D circle = new Plane(Vector3.Axis.Y);
	    circle.setMaterial(mSelectedSquareMaterial);
		circle.setTransparent(true);
		circle.setName("circle");
			
		s.getObject3D().addChild(circle);
	    
		// A locked view may be running at 1 fps; the rotation needs full frame rate to animate
		// smoothly.
		if (isViewLocked())
			setFrameRate(framesPerSecond);

	    // Only the latest rotation is kept, so it can be cancelled.
	    lastRotationAnimation = new ChessGameMovement(ChessGameMovement.ROTATE_SQUARE, this);
	    lastRotationAnimation.execute(squares);
	}
	
	private void endRotationAnimation(Square s) {
	    if (lastRotationAnimation != null) {
	    	lastRotationAnimation.cancel(true);
	    	lastRotationAnimation = null;
	    }
	    
	    // Remove the selection circle added by startRotationAnimation
	    if(s.getObject3D().getNumChildren() == 2) {
	    	s.getObject3D().removeChild(s.getObject3D().getChildAt(1));
	    }
	}
	
	@Override
	public void onObjectPicked(Object3D object) {
		// Picks are ignored until startGame, and after pauseGame or stopGame.
		if(gameStarted) {
			Square s;
			if(selectedSquare == null) {
				s = mSquares.get(object.getName());
				if(s != null && s.getPiece() != null) {
					// The first pick selects a square only if its piece belongs to the side to
					// move: uppercase on white's turn, lowercase on black's.
					if((mChessEngine.isWhiteTurn() && Character.isUpperCase(mChessEngine.getPieceAt(s.getPosition()))) || (!mChessEngine.isWhiteTurn() && Character.isLowerCase(mChessEngine.getPieceAt(s.getPosition())))) {
						selectedSquare = s;
						
						// The highlight rotation runs only for the human in single-player mode.
						if(singlePlayer && mChessEngine.isWhiteTurn())
							startRotationAnimation(selectedSquare);
					}
				}
			} else {
				// Picking the selected square again does nothing, so it stays selected.
				if(!selectedSquare.isObject3D(object)) {
					s = mSquares.get(object.getName());
					if(s != null) {
						// Picking another piece of the mover's own color moves the selection to
						// it. The move check below then joins the same square twice, which is not
						// accepted as a move.
						if(s.getPiece() != null && (mChessEngine.isWhiteTurn() && Character.isUpperCase(mChessEngine.getPieceAt(s.getPosition())) || !mChessEngine.isWhiteTurn() && Character.isLowerCase(mChessEngine.getPieceAt(s.getPosition())))) {
							if(singlePlayer && mChessEngine.isWhiteTurn()) {
								endRotationAnimation(selectedSquare);
								startRotationAnimation(s);
							}
								
							selectedSquare = s;
						}
						
						// The move string is source plus target, for example "e2" + "e4" = "e2e4".
						// All turn checks below run before the engine is told of the move, so
						// isWhiteTurn still names the side that is moving.
						if(mChessEngine.isValidMove(selectedSquare.getPosition() + s.getPosition())) {
							switch(mChessEngine.getMoveType(selectedSquare.getPosition() + s.getPosition())) {
								case 1:
									// Kingside castling: move the rook as well
									Square rook_init, rook_end;
									if(mChessEngine.isWhiteTurn()) {
										rook_init = mSquares.get("h1");
										rook_end = mSquares.get("f1");
									} else {
										rook_init = mSquares.get("h8");
										rook_end = mSquares.get("f8");
									}
									
									if(rook_init != null && rook_end != null)
										startPieceMoveAnimation(rook_init, rook_end);
									break;
								case 2:
									// Queenside castling: move the rook as well
									Square rook_start, rook_stop;
									if(mChessEngine.isWhiteTurn()) {
										rook_start = mSquares.get("a1");
										rook_stop = mSquares.get("d1");
									} else {
										rook_start = mSquares.get("a8");
										rook_stop = mSquares.get("d8");
									}
									
									if(rook_start != null && rook_stop != null)
										startPieceMoveAnimation(rook_start, rook_stop);
									break;
								case 3:
									// En passant: remove the captured pawn
									Square enPassantEnd;
									// The captured pawn sits on the target's column, one row
									// behind the target from the mover's side: white moving to d6
									// removes the pawn on d5, and black moving to e3 removes the
									// pawn on e4.
									if(mChessEngine.isWhiteTurn())
										enPassantEnd = mSquares.get(s.getColumn() + "" + (s.getRow() - 1));
									else
										enPassantEnd = mSquares.get(s.getColumn() + "" + (s.getRow() + 1));
									if(enPassantEnd != null)
										enPassantEnd.removePiece();
									break;
								// Cases 4 to 7 swap the moving piece for a queen, knight, bishop
								// or rook model of the mover's color before the animation, so the
								// new piece is the one that travels.
								case 4:
									selectedSquare.removePiece();
									if(mChessEngine.isWhiteTurn())
										selectedSquare.addPiece(rootObjects.get(4));
									else
										selectedSquare.addPiece(rootObjects.get(10));
									break;
								case 5:
									selectedSquare.removePiece();
									if(mChessEngine.isWhiteTurn())
										selectedSquare.addPiece(rootObjects.get(1));
									else
										selectedSquare.addPiece(rootObjects.get(7));
									break;
								case 6:
									selectedSquare.removePiece();
									if(mChessEngine.isWhiteTurn())
										selectedSquare.addPiece(rootObjects.get(3));
									else
										selectedSquare.addPiece(rootObjects.get(9));
									break;
								case 7:
									selectedSquare.removePiece();
									if(mChessEngine.isWhiteTurn())
										selectedSquare.addPiece(rootObjects.get(2));
									else
										selectedSquare.addPiece(rootObjects.get(8));
									break;
								default:
									break;
							}
							
							// The highlight must end before the move animation takes the piece off
							// this square.
							if(singlePlayer && mChessEngine.isWhiteTurn())
								endRotationAnimation(selectedSquare);
							
							startPieceMoveAnimation(selectedSquare, s);
							
							// The engine is told last, after the turn-dependent steps above,
							// because this command changes whose turn it is.
							mChessEngine.command("position moves " + selectedSquare.getPosition() + s.getPosition());
							mGameMovements.add(selectedSquare.getPosition() + s.getPosition());
							selectedSquare = null;
						}
					}
				}
			}
		}
	}
	
	public void onMoveAnimationFinished() {
		nAnimationsInProgress--;
		// A non-zero engine result ends the game before any computer reply is requested.
		if (mChessEngine.isEndGame() != 0) {
			onEndGame(mChessEngine.isEndGame());
		} else if (singlePlayer && !mChessEngine.isWhiteTurn()) {
			doComputerMove();
		} else if (isViewLocked()) {
			// With the camera off and nothing moving, one frame per second is enough.
			setFrameRate(1);
		}
	}
	
	public void startGame() {
		gameStarted = true;
	}
	
	public void startGame(boolean singlePlayer) {
		startGame();
		// The mode is set after gameStarted, but both change in one call, with no pick in between.
		this.singlePlayer = singlePlayer;
	}
	
	public void pauseGame() {
		gameStarted = false;
	}
	
	public void resumeGame() {
		gameStarted = true;
		// A reply the computer gave while paused was dropped, so it moves again.
		if (singlePlayer && !mChessEngine.isWhiteTurn() && nAnimationsInProgress == 0)
			doComputerMove();
	}
	
	public void stopGame() {
		gameStarted = false;
		// Stopping the game also turns the camera and tracking back on.
		setLockView(false);
	}
	
	public void setLockView(boolean lock) {
		lockView = lock;
	
		if(lockView) {
			activity.deinitTracker();
			activity.stopCamera();
			// Full frame rate is kept while a selection rotation is running.
			if (selectedSquare == null) {
				setFrameRate(1);
			}
		} else {
			activity.startCamera();
			activity.setupTracker();
			setFrameRate(framesPerSecond);
			// Leaving the locked view also leaves the default pose.
			defaultView = false;
		}
	}
	
	public boolean isViewLocked() {
		return lockView;
	}
	
	public boolean isViewDefault() {
		return defaultView;
	}
	
	public void setDefaultView() {
		// Locking first stops the camera, so tracking cannot move the board off the fixed pose set
		// below.
		setLockView(true);

		if(mChessboard != null) {
			mChessboard.setVisible(true);
			mChessboard.setPosition(defaultPosition);
			mChessboard.setOrientation(defaultOrientation);
		}
		
		defaultView = true;
	}
	
	public void undoLastMove() {
		// Single-player undo works only on the human's turn with no animation running, so it
		// removes the human's last move and the computer's reply together.
		if (singlePlayer && mChessEngine.isWhiteTurn() && nAnimationsInProgress == 0) {
			if (mGameMovements.size() == 2) {
				// Two recorded moves mean only the first pair was played, so the game starts over
				// from the beginning.
				restartGame("");
			} else if (mGameMovements.size() > 2) {
				mGameMovements.remove(mGameMovements.size() - 1);
				mGameMovements.remove(mGameMovements.size() - 1);
				String moves = new String();
				for (int i = 0; i < mGameMovements.size(); i++) {
					// Each move gets a leading space, for example [e2e4, e7e5] gives " e2e4 e7e5",
					// which fits restartGame's "position moves" prefix.
					moves += " " + mGameMovements.get(i);
				}
				restartGame(moves);
			}	
		} else if (!singlePlayer && nAnimationsInProgress == 0) {
			if (mGameMovements.size() == 1) {
				restartGame("");
			} else if (mGameMovements.size() > 1) {
				mGameMovements.remove(mGameMovements.size() - 1);
				String moves = new String();
				for (int i = 0; i < mGameMovements.size(); i++) {
					moves += " " + mGameMovements.get(i);
				}
				restartGame(moves);
			}	
		}
	}
	
	public void restartGame(String moves) {
		// Clears any selection first so no highlight circle or rotation is left on a square.
		if (selectedSquare != null) {
			endRotationAnimation(selectedSquare);
			selectedSquare = null;
		}
		
		mChessEngine.command("ucinewgame");
		
		// With moves given, mGameMovements is kept as is; the caller has already trimmed it to
		// match the replayed moves.
		if (!moves.isEmpty()) {
			mChessEngine.command("position moves" + moves);
		} else {
			mGameMovements = new ArrayList<String>();
		}
		
		// Builds the models only if the scene was never set up.
		if (rootObjects.size() != 12) {
			initScene();
		}

		Object3D piece;
		Square s;
		// Every square is emptied, then filled from the engine's board, using the same
		// letter-to-model mapping as initScene.
		for (String k : mSquares.keySet()) {
			s = mSquares.get(k);
			s.removePiece();
			
			switch (mChessEngine.getPieceAt(s.getColumn() + "" + s.getRow())) {
				case 'B':
					piece = rootObjects.get(3);
					break;
				case 'N':
					piece = rootObjects.get(1);
					break;
				case 'R':
					piece = rootObjects.get(2);
					break;
				case 'P':
					piece = rootObjects.get(0);
					break;
				case 'Q':
					piece = rootObjects.get(4);
					break;
				case 'K':
					piece = rootObjects.get(5);
					break;
				case 'b':
					piece = rootObjects.get(9);
					break;
				case 'n':
					piece = rootObjects.get(7);
					break;
				case 'r':
					piece = rootObjects.get(8);
					break;
				case 'p':
					piece = rootObjects.get(6);
					break;
				case 'q':
					piece = rootObjects.get(10);
					break;
				case 'k':
					piece = rootObjects.get(11);
					break;
				default:
					piece = null;
					break;
			}
			
			if (piece != null) {
				s.addPiece(piece);
			}
		}

		System.gc();
	}
	
	public boolean isChessVisible() {
		// False until initScene has created the board.
		return (mChessboard != null) ? mChessboard.isVisible() : false;
	}
	
	/**
	 * The player value is not used; the activity handles the end of the game.
	 */
	private void onEndGame(int player) {
		activity.onGameEnd();
	}
}
