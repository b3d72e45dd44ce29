/*
 * An augmented-reality chess activity: it shows a splash screen, starts Vuforia with a marker and
 * an image tracker, and starts a ZenvaVioLoaderActivity in place of the base class's Rajawali
 * setup. onLoadComplete then receives the loaded root objects and runs the deferred base setup. It
 * stacks three overlays (main menu, in-game bar and game menu) over the content and builds the
 * ChessGameRenderer. After that the activity only switches overlay visibility and forwards
 * touches, the menu and back keys, lock, undo and restart to the renderer. The board survives
 * recreation as a string under the "gameState" bundle key, and mRenderer stays null until
 * onLoadComplete runs.
 */
package com.zenvavio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;

import rajawali.Object3D;
import rajawali.util.RajLog;
import rajawali.vuforia.RajawaliVuforiaActivity;

public class ChessGameActivity extends RajawaliVuforiaActivity {

	// Activity code for 3rd party Activity.startActivityForResult()
    protected static final int SHARE_TARGET_REQUEST = 1; 
	
	private ChessGameRenderer mRenderer;
	/**
	 * The board string comes from the engine's getBoardState. It is read only in onLoadComplete,
	 * where a non-empty value selects the restoring renderer constructor and an empty one selects
	 * the fresh-game constructor.
	 */
	private String fenState; // used to restore the game state
	/**
	 * This flag keeps initRajawali from starting a second loader if that hook runs again on the
	 * same instance.
	 */
	private boolean needsInitialization = true;
	private HashMap<String, String> speechMatchEnUs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		needsInitialization = true; 
		
		// The splash layout holds the loadingBar that updateLoadingStatus fills. The menu overlays
		// are later added on top of it with addContentView rather than replacing it.
		setContentView(R.layout.splash_layout);
		
		mRenderer = null;
		fenState = "";
		if(savedInstanceState != null){
			System.out.println("Game state prepared for loading: " + savedInstanceState.getString("gameState", ""));
			// The "" default keeps fenState non-null when the key is absent. That happens when the
			// activity was saved before loading finished, because onSaveInstanceState then writes
			// nothing.
			fenState = savedInstanceState.getString("gameState", "");
        } else {
        	System.out.println("DEBUG: savedInstanceState was null (onCreate)");
        }
		 
		startVuforia();
	}
    
	@Override
	public void onResume() {
        super.onResume();
	}
	
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
    	// Android calls this after onCreate, so it can only set the same saved value again. It
    	// still has to run before onLoadComplete reads fenState to have any effect.
    	super.onRestoreInstanceState(savedInstanceState);	

    	if(savedInstanceState != null){
    		fenState = savedInstanceState.getString("gameState", "");
    	}
    }
	
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
    	
    	// If the renderer doesn't exist yet, no state is saved, so a recreation during loading
    	// starts a fresh game.
    	if (mRenderer != null) {
    		savedInstanceState.putString("gameState", mRenderer.mChessEngine.getBoardState());
    	}
    	
    	super.onSaveInstanceState(savedInstanceState);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The renderer only exists once loading has completed
        if (mRenderer != null) {
            mRenderer.onTouchEvent(event);
        }
        // The method returns false whether or not the renderer handled the touch.
        return false;
    }

    @Override
	public void setupTracker() {
		// Both trackers must report 1 before the base setup runs. If the marker tracker fails, the
		// image tracker is never attempted.
		int result = initTracker(TRACKER_TYPE_MARKER);
		if (result == 1) {
			result = initTracker(TRACKER_TYPE_IMAGE);
			if (result == 1) {
				// Both marker and image trackers are ready
				super.setupTracker();
			} else {
				RajLog.e("Couldn't initialize image tracker.");
			}
		} else {
			RajLog.e("Couldn't initialize marker tracker.");
		}
	}

	@Override
	protected void initApplicationAR() {
		super.initApplicationAR();
		// Create ImageTarget to be loaded during application init.
		createImageMarker("StonesAndChips.xml");
	}

	@Override
	protected void initRajawali() {
		// The base initRajawali is not called here. It runs in onLoadComplete, once the loaded
		// objects exist.
		if(needsInitialization == true){
			// If the launching intent has no "singlePlayer" extra, the game defaults to single
			// player.
			ZenvaVioLoaderActivity loaderActivity = new ZenvaVioLoaderActivity(this,getIntent().getBooleanExtra("singlePlayer", true)); 
			loaderActivity.execute();
			needsInitialization = false;
		}
	}

	public void onLoadComplete(ArrayList<Object3D> rootObjects, boolean singlePlayer) {
		// This is the deferred base initialisation that initRajawali skipped.
		super.initRajawali();

		// Load Main Menu Layout
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout mmLayout = (LinearLayout) inflater.inflate(R.layout.mainmenu_layout, null);
		// Each overlay fills the whole content area, and the ones added later draw over the
		// earlier ones: the main menu over the splash, then the in-game bar, then the game menu.
		this.addContentView(mmLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// Add Main Menu button listeners.
		ImageView onePlayerButton = (ImageView) findViewById(R.id.onePlayerButton);
		ImageView twoPlayersButton = (ImageView) findViewById(R.id.twoPlayersButton);
		ImageView exitButton = (ImageView) findViewById(R.id.exitButton);

		onePlayerButton.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				ChessGameActivity.this.startGame(true);
				showUserInstructions();
			}			
		});

		twoPlayersButton.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				ChessGameActivity.this.startGame(false);
				showUserInstructions();
			}			
		});

		exitButton.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				ChessGameActivity.this.exitGame();
			}			
		});

		// Load In-Game Layout
		RelativeLayout igLayout = (RelativeLayout) inflater.inflate(R.layout.ingame_layout, null);
		// The in-game bar starts hidden. It becomes visible through the instructions dialog
		// buttons or through hideMenu.
		igLayout.setVisibility(View.GONE);
		this.addContentView(igLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// Add In-Game button listeners
		ImageView homeButton = (ImageView) findViewById(R.id.homeButton);
		ImageView lockButton = (ImageView) findViewById(R.id.lockButton);
		ImageView undoButton = (ImageView) findViewById(R.id.undoButton);

		homeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showMenu();
			}
		});

		lockButton.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				toggleLockView();
			}
		});

		undoButton.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
					mRenderer.undoLastMove();
			}
		});

		// Load GameMenu Layout
		LinearLayout gamemenuLayout = (LinearLayout) inflater.inflate(R.layout.gamemenu_layout, null);
		gamemenuLayout.setVisibility(View.GONE);
		this.addContentView(gamemenuLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// Add GameMenu button listeners
		ImageView resumeButton = (ImageView) findViewById(R.id.resumeButton);
		ImageView restartButton = (ImageView) findViewById(R.id.restartButton);
		ImageView mainmenuButton = (ImageView) findViewById(R.id.mainmenuButton);

		resumeButton.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				hideMenu();
			}
		});

		restartButton.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				// The empty string is the same value fenState holds when nothing was saved.
				mRenderer.restartGame("");
				hideMenu();
			}
		});

		mainmenuButton.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				// The view is unlocked first so that the lock icon returns to the open state
				// before the game is stopped and reset for the main menu.
				if(mRenderer.isViewLocked())
					toggleLockView();
				mRenderer.stopGame();
				mRenderer.restartGame("");
				mainMenu();
			}
		});

		// Create ChessGameRenderer
		if(rootObjects != null){
			// There are three construction paths: no root objects gives a context-only renderer,
			// objects plus a saved board restore that game, and objects alone start a fresh one.
			if(!(fenState.isEmpty()))
				mRenderer = new ChessGameRenderer(this,rootObjects,singlePlayer,fenState);
			else
				mRenderer = new ChessGameRenderer(this, rootObjects,singlePlayer); 
		} else 
			mRenderer = new ChessGameRenderer(this);

		// The renderer receives the surface view before it is registered with the base activity.
		mRenderer.setSurfaceView(mSurfaceView);
		super.setRenderer(mRenderer);
	}
	

	private void toggleLockView(){

		// The variable is final because the dialog's "Yes" callback updates the same icon.
		final ImageView lockButton = (ImageView) findViewById(R.id.lockButton);

		// The lock works as a small state machine. Unlocked with the board visible locks the view.
		// Unlocked without the board offers the default view. Locked unlocks it. The icon follows
		// each change.
		if(!mRenderer.isViewLocked()){
			// If view is unlocked check if target is found		
			if(mRenderer.isChessVisible()){
				// If chess is visible then lock view
				mRenderer.setLockView(true);
				lockButton.setImageResource(R.drawable.eye_lock_closed_icon);
			} else {
				// If chess isn't visible then ask whether to enable the default view
				AlertDialog.Builder builder = new AlertDialog.Builder(this);

				builder.setTitle("Target not found")
				.setMessage("No target was found. Do you want to enable the default view?")
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// After the default view is enabled, the icon shows closed, the same icon
						// used for a locked view.
						mRenderer.setDefaultView();
						lockButton.setImageResource(R.drawable.eye_lock_closed_icon);
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.show();
			}
		} else {
			// If view is locked then unlock it
			mRenderer.setLockView(false);
			lockButton.setImageResource(R.drawable.eye_lock_open_icon);
		}
	}

	private void startGame(boolean singlePlayer){
		mRenderer.startGame(singlePlayer);
		// "Play without target" hides the lock button for one game only.
		findViewById(R.id.lockButton).setVisibility(View.VISIBLE);

		LinearLayout layout = (LinearLayout) findViewById(R.id.mainmenuLayout);
		layout.setVisibility(View.GONE);	
	}

	public void exitGame(){
		// After finishing, the activity starts the launcher home intent in a new task, so the home
		// screen comes to the front.
		finish();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	private void showMenu(){
		// The game is paused before the menu appears, and hideMenu resumes it.
		mRenderer.pauseGame();

		RelativeLayout ingameLayout = (RelativeLayout) findViewById(R.id.ingameLayout);
		ingameLayout.setVisibility(View.GONE);

		ImageView whiteWins = (ImageView) findViewById(R.id.whiteWinsMessage);
		ImageView blackWins = (ImageView) findViewById(R.id.blackWinsMessage);
		ImageView resumeButton = (ImageView) findViewById(R.id.resumeButton);

		// The same game menu serves both pause and game end. The win images and the hidden resume
		// button left by onGameEnd are reset here.
		whiteWins.setVisibility(View.GONE);
		blackWins.setVisibility(View.GONE);
		resumeButton.setVisibility(View.VISIBLE);

		LinearLayout gamemenuLayout = (LinearLayout) findViewById(R.id.gamemenuLayout);
		gamemenuLayout.setVisibility(View.VISIBLE);

	}

	private void hideMenu(){
		LinearLayout gamemenuLayout = (LinearLayout) findViewById(R.id.gamemenuLayout);
		gamemenuLayout.setVisibility(View.GONE);

		RelativeLayout ingameLayout = (RelativeLayout) findViewById(R.id.ingameLayout);
		ingameLayout.setVisibility(View.VISIBLE);

		// This resumes the game that showMenu or onGameEnd paused.
		mRenderer.resumeGame();
	}

	private void mainMenu(){
		LinearLayout gamemenuLayout = (LinearLayout) findViewById(R.id.gamemenuLayout);
		// The in-game bar is not touched here. showMenu and onGameEnd already hide it before the
		// game menu appears, and the back-press path hides it itself.
		gamemenuLayout.setVisibility(View.GONE);

		LinearLayout mainmenuLayout = (LinearLayout) findViewById(R.id.mainmenuLayout);
		mainmenuLayout.setVisibility(View.VISIBLE);
	}

	private void showUserInstructions(){

		// Get layout inflater and inflate layout
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.instructions_layout, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		// "Play without target" uses the default view and hides the lock button. "Continue" only
		// shows the in-game bar. "Send target" shares the target, and the instructions reopen
		// after the sharing activity returns. Dismissing the dialog with back leaves the in-game
		// bar hidden.
		builder.setTitle("Instructions")
		.setView(layout)
		.setNeutralButton("Play without target", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				mRenderer.setDefaultView();
				ImageView lockButton = (ImageView) findViewById(R.id.lockButton);
				lockButton.setVisibility(View.GONE);
				RelativeLayout layout = (RelativeLayout) findViewById(R.id.ingameLayout);
				layout.setVisibility(View.VISIBLE);
			}
		})
		.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				RelativeLayout layout = (RelativeLayout) findViewById(R.id.ingameLayout);
				layout.setVisibility(View.VISIBLE);
			}
		})
		.setNegativeButton("Send target", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				shareTargetImage();
			}
		})
		.show();
	}

	private void shareTargetImage(){
		// use 3rd party app to share target image
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("application/pdf");
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Virtual Chess Image Target");
		// The android.resource URI is made of a package segment followed by the raw resource's
		// numeric id.
		sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("android.resource://com.zenvavio.rajawalivuforia/" + R.raw.chessi_target));
		startActivityForResult(Intent.createChooser(sharingIntent, "Send via"), SHARE_TARGET_REQUEST);

	}

	@Override
	public void onBackPressed() {

		LinearLayout mainmenuLayout = (LinearLayout) findViewById(R.id.mainmenuLayout);
		LinearLayout gamemenuLayout = (LinearLayout) findViewById(R.id.gamemenuLayout);
		
		// Back leaves while loading and from the main menu, and resumes from the game menu unless
		// the game has ended. During play it asks before abandoning the game.
		if(mainmenuLayout == null || mainmenuLayout.isShown()){
			super.onBackPressed();
		} else if (gamemenuLayout.isShown()){
			// After a game ends, the resume button is hidden, so back does nothing on the
			// end-of-game menu.
			if(findViewById(R.id.resumeButton).isShown())
				hideMenu();
		} else {			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			builder.setTitle("Game in progress")
			.setMessage("The game is still in progress. If you leave, the game progress will be lost.")
			.setNegativeButton("Go to main menu", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// hideMenu resumes the game and shows the in-game bar. The next lines hide the
					// bar again, switch to the main menu, then reset and stop the game.
					hideMenu();
					RelativeLayout layout = (RelativeLayout) findViewById(R.id.ingameLayout);
					layout.setVisibility(View.GONE);
					mainMenu();
					mRenderer.restartGame("");
					mRenderer.stopGame();
				}
			})
			.setPositiveButton("Keep playing", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			})
			.show();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean consumed = false;
		
		switch(keyCode)
		{
			case KeyEvent.KEYCODE_MENU:
				
				LinearLayout mainmenuLayout = (LinearLayout) findViewById(R.id.mainmenuLayout);
				
				// The menu key is always consumed. It opens the game menu only once loaded and when
				// the main menu isn't showing.
				if(mainmenuLayout != null && !(mainmenuLayout.isShown()))
					showMenu();
				
				consumed = true;

				break;
						
			default:
			// Every other key goes to the base class, and its result says whether the key was
			// consumed.
			consumed = super.onKeyDown(keyCode, event);
			break;
		}
		
		return consumed;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The instructions reopen whatever the result code, including when the chooser was
		// cancelled.
		if (requestCode == SHARE_TARGET_REQUEST){
			this.showUserInstructions();
		}
	}

	public void updateLoadingStatus(final int progress) {
		// The view update is posted with runOnUiThread, so this method can be called from any
		// thread.
		runOnUiThread(new Runnable(){
			public void run(){
				ProgressBar loadBar = (ProgressBar) findViewById(R.id.loadingBar);
				loadBar.setProgress(progress);
			}
		});

	}

	public void onGameEnd() {
		// The game is paused on the calling thread, before the UI changes are posted.
		mRenderer.pauseGame();
		
		runOnUiThread(new Runnable() {		
			@Override
			public void run() {
				RelativeLayout ingameLayout = (RelativeLayout) findViewById(R.id.ingameLayout);
				ingameLayout.setVisibility(View.GONE);

				ImageView resumeButton = (ImageView) findViewById(R.id.resumeButton);
				resumeButton.setVisibility(View.GONE);

				ImageView endgameMessage = null;

				// White Wins -> 1
				// Black Wins -> -1
				if(mRenderer.mChessEngine.isEndGame() == 1){
					endgameMessage = (ImageView) findViewById(R.id.whiteWinsMessage);
				} else if (mRenderer.mChessEngine.isEndGame() == -1){
					endgameMessage = (ImageView) findViewById(R.id.blackWinsMessage);
				}

				if(endgameMessage != null)
					endgameMessage.setVisibility(View.VISIBLE);

				LinearLayout gamemenuLayout = (LinearLayout) findViewById(R.id.gamemenuLayout);
				gamemenuLayout.setVisibility(View.VISIBLE);
			}
		});

	}

}
