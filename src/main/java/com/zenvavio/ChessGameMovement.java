package com.zenvavio;

import android.os.AsyncTask;

/**
 * PIECE_MOVE slides the piece of square[0] onto square[1]. ROTATE_SQUARE spins the second child of
 * one square until cancelled. The result is 1 when an animation ran and 0 when the input was
 * rejected.
 */
public class ChessGameMovement extends AsyncTask<Square, Void, Integer> {

	static final int PIECE_MOVE = 0;
	static final int ROTATE_SQUARE = 1;
	private static final int duration = 500;
	private static final int step = 20;	
	
	private int mType = PIECE_MOVE;
	private ChessGameRenderer mChessGameRenderer;
	
	public ChessGameMovement(){
	}
	
	public ChessGameMovement(int movement_type, ChessGameRenderer mChessGameRenderer) {
		this();
		mType = movement_type;
		this.mChessGameRenderer = mChessGameRenderer;
	}
	
	@Override
	protected Integer doInBackground(Square... square) {
		
		int movement_result = 0;
		
		if(mType == PIECE_MOVE){
			
			if(square.length != 2 || square[0].getPiece() == null)
				return movement_result;
			
			boolean pieceCapture = square[1].getPiece() != null; // capture operation
			
            // Store target square height to be restored later
            final double tempSquare1Height = square[1].getObject3D().getY(); 
            
            // Store original possition to be restored later
			double tempX = square[0].getObject3D().getX();
			double tempY = square[0].getObject3D().getY();
			double tempZ = square[0].getObject3D().getZ();
			
	        float xDist = (float)(square[1].getObject3D().getX() - square[0].getObject3D().getX());
			float yDist = (float)(square[1].getObject3D().getY() - square[0].getObject3D().getY());
	        float zDist = (float)(square[1].getObject3D().getZ() - square[0].getObject3D().getZ());
	        
	        // Calculate increments
	        float incrementX = xDist/(duration/step);
			float incrementY = yDist/(duration/step);
			float incrementZ = zDist/(duration/step);
	        
			// Perform incremental movement
			for(int i=0; i < (duration/step); i++){
				
				// Piece gets a direct move to target
				square[0].getObject3D().setX(square[0].getObject3D().getX() + incrementX);
				square[0].getObject3D().setY(square[0].getObject3D().getY() + incrementY);
				square[0].getObject3D().setZ(square[0].getObject3D().getZ() + incrementZ);
				
				//If it is a capture operation elevate captured piece to avoid colliding with the moving piece
				if(pieceCapture)
					square[1].getObject3D().setPosition(square[1].getObject3D().getX(), square[1].getObject3D().getY() + 0.25, square[1].getObject3D().getZ());
				
				// Sleep to create animation effect
				try {
					// An interrupt only shortens this sleep. The move still runs to completion.
					Thread.sleep(step);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		
			// Update piece position physically
			square[1].addPiece(square[0].getPiece());
			square[0].removePiece();
			
			// Restore position to avoid shifts.
			square[0].getObject3D().setX(tempX);
			square[0].getObject3D().setY(tempY);
			square[0].getObject3D().setZ(tempZ);
	        square[1].getObject3D().setY(tempSquare1Height);
			
			// If this code is reached, means a movement was performed no matter its outcome is good or bad.
			mChessGameRenderer.onMoveAnimationFinished();
			movement_result = 1;
			
		} else if(mType == ROTATE_SQUARE){
			int squareHasShadow = 2;
			
			// The square must have exactly two children. Child 1 is the one rotated.
			if(square.length != 1 || square[0].getObject3D().getNumChildren() != squareHasShadow)
				return movement_result;
						
			// Rotate until the task is interrupted
			while(true){

			// 2.5 degrees every 20 ms is about 125 degrees per second.
			square[0].getObject3D().getChildAt(1).setRotY(square[0].getObject3D().getChildAt(1).getRotY() + 2.5);
			
			// Sleep to create animation effect
				try {
					Thread.sleep(step);
				} catch (InterruptedException e) {
					// Cancelling with interruption is the only way out of this loop, and it
					// returns 1.
					movement_result = 1;
					return movement_result;
				}
			}			
		}

		return movement_result;
		
	}
}
