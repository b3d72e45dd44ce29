/*
 * Loads the chess scene models in the background from serialized raw resources, reporting progress
 * to the game activity and handing the finished list back to it. doInBackground deserializes each
 * model in a fixed order, appends it to rootObjects and reports a cumulative percentage.
 * onPostExecute passes the list, together with the single-player flag, to onLoadComplete only when
 * loading succeeded.
 */
package com.zenvavio;

import android.content.Context;
import android.os.AsyncTask;

import java.io.ObjectInputStream;
import java.util.ArrayList;

import rajawali.Object3D;
import rajawali.SerializedObject3D;
import rajawali.math.vector.Vector3;
import rajawali.primitives.Plane;

public class ZenvaVioLoaderActivity extends AsyncTask<Void, Void, Integer>{
	
	private ChessGameActivity mChessGameActivity;
	private boolean singlePlayer;
	private ArrayList<Object3D> rootObjects;
	
	/****** -------------------- CONSTRUCTOR METHODS -------------------- ******/
	public ZenvaVioLoaderActivity(Context context, boolean singlePlayer) {
		this.singlePlayer = singlePlayer;
		// The context must be a ChessGameActivity, otherwise this cast throws; that activity
		// supplies the resources and receives the callbacks.
		mChessGameActivity = (ChessGameActivity)context;
		rootObjects = new ArrayList<Object3D>();
	}

	/****** ------------ ASYNCHRONOUS LOADING TASK METHODS ------------- ******/
	@Override
	protected void onPreExecute() {}

	@SuppressWarnings("resource")
	@Override
	protected Integer doInBackground(Void... params) {

		try{
			ObjectInputStream ois = new ObjectInputStream(mChessGameActivity.getResources().openRawResource(R.raw.board_top));
			Object3D mBoardTop = new Object3D((SerializedObject3D)ois.readObject());
			// rootObjects keeps the load order: board top, board bottom, pawn, knight, rook,
			// bishop, queen, king, then the plane.
			rootObjects.add(mBoardTop);
			// Progress values are fixed percentages reported after each model, reaching 100 after
			// the king.
			mChessGameActivity.updateLoadingStatus(5);

			ObjectInputStream oisB = new ObjectInputStream(mChessGameActivity.getResources().openRawResource(R.raw.board_bottom));
			Object3D mBoardBottom = new Object3D((SerializedObject3D)oisB.readObject());
			rootObjects.add(mBoardBottom);
			mChessGameActivity.updateLoadingStatus(10);
			
			ObjectInputStream oisP = new ObjectInputStream(mChessGameActivity.getResources().openRawResource(R.raw.alt_pawn));
			Object3D mPawn1 = new Object3D((SerializedObject3D)oisP.readObject());
			rootObjects.add(mPawn1);
			mChessGameActivity.updateLoadingStatus(20);
			
			ObjectInputStream oisNG = new ObjectInputStream(mChessGameActivity.getResources().openRawResource(R.raw.knight));
			Object3D mKnight = new Object3D((SerializedObject3D)oisNG.readObject());
			rootObjects.add(mKnight);
			mChessGameActivity.updateLoadingStatus(35);

			ObjectInputStream oisR = new ObjectInputStream(mChessGameActivity.getResources().openRawResource(R.raw.rook));
			Object3D mRook = new Object3D((SerializedObject3D)oisR.readObject());
			rootObjects.add(mRook);
			mChessGameActivity.updateLoadingStatus(50);

			ObjectInputStream oisB2 = new ObjectInputStream(mChessGameActivity.getResources().openRawResource(R.raw.bishop));
			Object3D mBishop = new Object3D((SerializedObject3D)oisB2.readObject());
			rootObjects.add(mBishop);
			mChessGameActivity.updateLoadingStatus(65);

			ObjectInputStream oisQ = new ObjectInputStream(mChessGameActivity.getResources().openRawResource(R.raw.queen));
			Object3D mQueen = new Object3D((SerializedObject3D)oisQ.readObject());
			rootObjects.add(mQueen);
			mChessGameActivity.updateLoadingStatus(85);

			ObjectInputStream oisKG = new ObjectInputStream(mChessGameActivity.getResources().openRawResource(R.raw.king));
			Object3D mKing = new Object3D((SerializedObject3D)oisKG.readObject());
			rootObjects.add(mKing);
			mChessGameActivity.updateLoadingStatus(100);
			
			oisKG.close();
			
		}catch (Exception e) {
			e.printStackTrace();
			// Any read or cast failure returns 0, leaving a partly filled list, and no completion
			// callback follows.
			return 0;
		}
		
		// The plane is built in code rather than loaded, and it is added only after every model
		// has loaded.
		Object3D mBoard = new Plane(Vector3.Axis.Y);
		rootObjects.add(mBoard);
		
		return 1;
	}

	@Override
	protected void onPostExecute(Integer result) {
		// Only the success code 1 triggers onLoadComplete; on 0 the activity gets no notification
		// from this task.
		if(result == 1){
			mChessGameActivity.onLoadComplete(rootObjects, singlePlayer);
		}
	}
	
}
