/*
 * Drives one endless-runner session. A caller builds it with the activity, calls loadTextures
 * again and again until texturesReady is set, and then calls advance or calculate once per frame.
 * Each frame scales all motion by a clamped frame time and extends the terrain ahead of the screen
 * through a set of x cursors. It then updates every GameObject, kept per depth in gameObjects, and
 * returns removed objects to their type's pool. touchListener only switches screens and sets
 * flags; the reset itself runs at the start of the next calculate. Score, the loss flag, the
 * sounds and the object lists are static, and each constructor call replaces the lists.
 */
package ar.com.syvalix.goteddy;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class Game
{ 
	/**
	 * Set by loadTextures once every entry of texturesToLoad has been loaded. Until then calculate
	 * returns at once, so the world built in the constructor does not move.
	 */
	static public boolean texturesReady=false;
	static public boolean loadingTextures=false;

	/**
	 * Set in calculate once the bear has crashed or fallen, and cleared by initializeGame. While
	 * it is true, a touch in the game screen restarts only after timeBeforeInterstitial has
	 * passed.
	 */
	static public boolean lost=false;
	
	/**
	 * Every live object, keyed by depth. SparseArray keeps its keys in ascending order and
	 * calculate walks them from the highest depth down. Each depth holds its own list in insertion
	 * order.
	 */
	static public SparseArray<ArrayList<GameObject>> gameObjects;
	/**
	 * Side lists that hold the same platform, honey and obstacle objects that are also in
	 * gameObjects, so one kind can be scanned without walking every depth; automaticJumps reads
	 * platforms and obstacles. An entry has to leave its side list when it leaves gameObjects, and
	 * calculate does that before returning it to its pool.
	 */
	static public ArrayList<Platform> platforms;
	static public ArrayList<Honey> honeys;
	static public ArrayList<Obstacle> obstacles;
	
	/**
	 * Holds menuStr or gameStr and is compared with equals. On the menu the bear jumps by itself
	 * and a loss restarts after two seconds. In the game the player jumps by touch and the score
	 * counts.
	 */
	static public String currentScreen="menu";
	/**
	 * Grows by 5 per second of clamped frame time while playing, so 12 seconds give 60. bestScore
	 * keeps the rounded highest value seen during a loss.
	 */
	static public float score=0;
	static public int bestScore=0;
	/**
	 * Used as a fixed rate in the probability formulas. At 60, fps*0.0015*elapsed sums to about
	 * 0.09 spawns per second whatever the real frame rate. Bush and buried chances scale by
	 * fps/60, and a collected honey makes fps/2 stars.
	 */
	static double fps=60;
	
	// game objects types
	public static String 
	menuStr="menu",
	gameStr="game",
	honeyStr="honey",
	platformStr="platform",
	cloudStr="cloud",
	mountainStr="mountain",
	hillStr="hill",
	bushStr="bush",
	buriedStr="buried",
	obstacleStr="obstacle",
	treeStr="tree",
	starStr="star";
		
		
	Bear bear;
	long before;	
	static SoundPool soundPool;
	/**
	 * Loop counters kept as fields and shared by calculate, initializeGame and automaticJumps.
	 * calculate calls the other two before its own loops, so no method may expect index to keep
	 * its value across such a call.
	 */
	int index,index2,index3;
	/**
	 * Seconds of frame time since the loss began. It drives the bear's blink, the showInterstitial
	 * flag, the restart gate in touchListener and the automatic restart on the menu.
	 */
	float interstitialCount;
	public boolean showInterstitial=false;
	public boolean showBanner=false;
	public boolean shownInterstitial=false;
	public int adHeight=50;
	
	
	
	
	/**
	 * Sample ids returned by soundPool.load in createSounds. The play methods need createSounds to
	 * have run first, because calling play on a null soundPool throws.
	 */
	static int idJumpSound;
	static int idFellSound;
	static int idCrashSound;
	static int idCollectSound;
	
	
	static MediaPlayer music;
	
	
	
	/**
	 * Seconds since the previous frame, kept between 0 and 1/9 by calculateElapsedTime. Every
	 * per-frame change is scaled by it.
	 */
	double elapsed = 0;

	
	/**
	 * Scroll speed in pixels per second. initializeGame resets it to 0.55 screen heights per
	 * second (594 for a height of 1080), and it loses a fifth each frame after a loss.
	 */
	public static float RUN_SPEED;

	float currentScroll=0;
	/**
	 * Generation cursors in screen x. Each one marks the right edge of the last piece of its kind,
	 * which is where the next piece starts. generateTerrain shifts them all left by each frame's
	 * scroll and compares them with terrainGenerationX to keep holes, high ground, flying
	 * platforms, honey and obstacles apart.
	 */
	float lastHoleX=0;
	float startHoleX=0;
	float lastPlatformLowX=0;
	float lastPlatformHighX=0;
	float lastFlyingLowX=0;
	float lastFlyingHighX=0;
	float lastHoneyX=0;
	float lastObstacleX=0;
	float honeyInterval=2;
	int depth;
	float height;
	/**
	 * The ground run being extended: LOW, HIGH or HOLE. needsNewTerrain reads the cursor that
	 * matches it.
	 */
	float lastGroundType=Platform.LOW;
	/**
	 * True from a flying platform's beginning tile until its end tile, while middle tiles are
	 * added.
	 */
	boolean buildingLowFlyingPlatform=false;
	boolean buildingHighFlyingPlatform=false;
	float lowFlyingPlatformStart=0;
	float highFlyingPlatformStart=0;
	public long lastCalculationTime;
	Typeface font;
	/**
	 * Tile widths in pixels, each a fixed ratio of platformWidth set in the constructor. Cursors
	 * advance by these amounts, so each tile starts where the previous one ended.
	 */
	float platformWidth,platformBeginningWidth,platformEndWidth,platformHighBeginningWidth,platformHighWidth,platformHighEndWidth,
	platformFlyingBeginningWidth, platformFlyingEndWidth, platformFlyingWidth;

	/**
	 * Right-hand x up to which terrain is kept built. The constructor sets it to the screen width
	 * plus four tile widths, so new tiles are placed off screen.
	 */
	float terrainGenerationX=3000;
	
	/**
	 * Set by touchListener and consumed at the start of calculate, which then runs initializeGame
	 * before any list is walked that frame.
	 */
	boolean mustInitialize=false;
	
	/**
	 * Seconds after a loss in the game screen before showInterstitial is set and before a touch
	 * can restart.
	 */
	float timeBeforeInterstitial=0.05f;
	
	/**
	 * Sizes the tiles from the screen height, creates the lists, sounds and texts, then builds the
	 * first world. Example: a screen height of 1080 gives platformWidth ceil(135*126/179) =
	 * ceil(95.03) = 96, platformEndWidth ≈ 36.6 and platformHighWidth ≈ 109.7; with a screen width
	 * of 1920, terrainGenerationX becomes 2304.
	 */
	public Game(GameActivity activity)
	{
		this.currentScreen=menuStr;
		
		// set tile widths
		platformWidth=(float) Math.ceil((0.125f*activity.screenHeight)*126.0f/179.0f);

 
		platformBeginningWidth=platformWidth*27.0f/126.0f;
		platformEndWidth=platformWidth*48.0f/126.0f;
		platformHighWidth=(platformWidth*144.0f/126.0f);
		platformHighBeginningWidth=platformHighWidth*160.0f/144.0f;
		platformHighEndWidth=platformHighWidth*206.0f/144.0f;
		platformFlyingWidth=platformWidth*141.0f/126.0f;
		platformFlyingBeginningWidth=platformFlyingWidth*23.0f/141.0f;
		platformFlyingEndWidth=platformFlyingWidth*47.0f/141.0f;
		
		terrainGenerationX=activity.screenWidth+4*platformWidth;
		
		this.showInterstitial=false;
		this.shownInterstitial=false;
		
		gameObjects=new SparseArray<ArrayList<GameObject>>();
		platforms=new ArrayList<Platform>();
		honeys=new ArrayList<Honey>();
		obstacles=new ArrayList<Obstacle>();
		
		this.resources=activity.getResources();
		this.best=activity.getString(R.string.best)+" ";
		this.gameOver=activity.getString(R.string.game_over);
		
		createSounds(activity);
		createPaints();
		
		initializeGame();
	}
	
	
	public void createSounds(GameActivity activity)
	{
		// Up to six samples can sound at once, on the music stream.
		soundPool = new SoundPool(6, AudioManager.STREAM_MUSIC, 0);
		idJumpSound = soundPool.load(activity, R.raw.jump, 0);
		idFellSound = soundPool.load(activity, R.raw.fell, 0);
		idCrashSound = soundPool.load(activity, R.raw.crash, 0);
		idCollectSound = soundPool.load(activity, R.raw.collect, 0);
		
		music=MediaPlayer.create(activity, R.raw.music);

	
	}
	
	
	public void createPaints()
	{
		
	}
	
	/**
	 * Loops the track at 12% volume and does nothing if MediaPlayer.create gave null.
	 * initializeGame calls it on every restart.
	 */
	public static void playMusic()
	{
		System.out.println("music is null: "+(music==null));
		if(music!=null)
		{
			System.out.println("music is not null");
			music.setLooping(true);
			music.setVolume(0.12f, 0.12f);
			music.start();
			System.out.println("after music start");
			
		}
	}
	public static void stopMusic()
	{
		System.out.println("stop music");
		if(music!=null)
		{
			System.out.println("music != null");
			music.stop();
			System.out.println("after music.stop()");
		}
	}
	public static void pauseMusic()
	{
		System.out.println("pausemusic");
		if(music!=null)
		{
			System.out.println("music != null");
			music.pause();
			System.out.println("after music.pause()");
		}
		
	}
	
	/**
	 * Jump plays at 0.2 volume, collect at 0.5, and fell and crash at full volume, each once at
	 * normal rate.
	 */
	public static void playJumpSound()
	{
		soundPool.play(idJumpSound, 0.2f, 0.2f, 1, 0, 1f);
	}
	
	public static void playFellSound()
	{
		soundPool.play(idFellSound, 1f, 1f, 1, 0, 1f);
	}
	
	public static void playCrashSound()
	{
		soundPool.play(idCrashSound, 1f, 1f, 1, 0, 1f);
	}
	
	public static void playCollectSound()
	{
		soundPool.play(idCollectSound, 0.5f, 0.5f, 1, 0, 1f);
	}
	
	/**
	 * Acts on the press only. On the menu it schedules a reset and switches to the game screen. In
	 * the game it makes the bear jump and, once a loss is older than timeBeforeInterstitial,
	 * schedules a restart. It returns true for every action, so the view keeps getting the rest of
	 * the gesture.
	 */
	public boolean touchListener(View v, MotionEvent me)
	{
	    // only the initial touch (ACTION_DOWN) is handled

	    switch (me.getAction())
	    {
	        case MotionEvent.ACTION_DOWN:
	        	if(this.currentScreen.equals(menuStr))
				{
					this.mustInitialize=true;
					this.currentScreen=gameStr;

				}
	        	else if(this.currentScreen.equals(gameStr))
				{
					if(this.bear!=null)
						this.bear.jump();
					if(lost && interstitialCount>this.timeBeforeInterstitial)
					{
						this.mustInitialize=true;
					}
				}
	        	
	            break;
	        case MotionEvent.ACTION_MOVE:

	            break;
	        case MotionEvent.ACTION_UP:

	            break;
	        default:
	            break;
	    }       
	    return true;
	}
	

	static String best;
	static String gameOver;
	static float playButtonRotation=0;
	Resources resources;
	
	Bitmap playButton;
	Rect playButtonSrc, playButtonDst;
	
	/**
	 * Resets the run state, empties every object list and rebuilds the scene: flat ground, three
	 * clouds, one mountain, two hills, four trees and the bear at a tenth of the screen width.
	 * currentScreen is left as it is, so a restart after a loss stays on the game screen.
	 */
	public void initializeGame()
	{
		
		
		this.playMusic();
		
		this.mustInitialize=false;
		this.interstitialCount=0;
		this.showInterstitial=false;
		this.shownInterstitial=false;
		this.showBanner=false;
		score=0;
		lost=false;
		gameObjects.clear();
		platforms.clear();
		honeys.clear();
		obstacles.clear();
		System.gc();
		RUN_SPEED=0.55f*GameActivity.screenHeight;
		lastHoleX=0;
		startHoleX=0;
		// Starts 20 pixels left of the screen. With width 96 and an edge of 2304, the first-time
		// loop lays 25 LOW tiles, and the last one starts at 2284.
		lastPlatformLowX=-20;
		lastPlatformHighX=0;
		lastFlyingLowX=0;
		lastFlyingHighX=0;
		lowFlyingPlatformStart=0;
		highFlyingPlatformStart=0;
		lastGroundType=Platform.LOW;
		buildingLowFlyingPlatform=false;
		buildingHighFlyingPlatform=false;
		lastHoneyX=0;
		lastObstacleX=0;
		// Smallest distance between honey pots: two tile widths.
		honeyInterval=2*platformWidth;
		generateTerrain(true,0);
		
		
		for(index=0;index<3;index++)
		{
			// Scatter positions are fractions of the screen width. Mountains and hills can start
			// left of the screen, so they are partly visible.
			addCloud((float)(GameActivity.screenWidth*0.8f*Math.random()));
		}
		
		for(index=0;index<1;index++)
		{
			addMountain((float)(-GameActivity.screenWidth*0.3f+GameActivity.screenWidth*0.9f*Math.random()));
		}
		
		
		
		for(index=0;index<2;index++)
		{
			addHill((float)(-GameActivity.screenWidth*0.4f+GameActivity.screenWidth*1.2f*Math.random()));
		}
		
		for(index=0;index<4;index++)
		{
			addTree((float)(GameActivity.screenWidth*0.95f*Math.random()));
		}
		// Must come after gameObjects.clear so the bear, reused if it already exists, is listed
		// again at depth 4.
		addBear(GameActivity.screenWidth*0.1f);
		bear.alpha=1;
		
	}
	
	/**
	 * Seconds since the previous call, clamped to the range 0 to 1/9. The first call sees
	 * lastCalculationTime 0, a huge gap, and gets about 0.111; a 250 ms stall gives 0.111 too; a
	 * clock set backwards gives 0.
	 */
	public void calculateElapsedTime()
	{
		
		this.elapsed=(System.currentTimeMillis()-lastCalculationTime)/1000.0;
		lastCalculationTime=System.currentTimeMillis();
		if (elapsed<0) elapsed=0;
		else elapsed=Math.min(elapsed, 1/9.0f);
	}
	
	public void advance()
	{
		// advance game
		
		calculate();
		
		
	}
	
	
	
	
	
	/**
	 * One frame. It applies a pending reset, measures time, scrolls, runs the menu auto-jumps,
	 * extends the terrain and counts score. It then updates every object, pools the removed ones,
	 * spawns scenery and handles a loss.
	 */
	public void calculate()
	{
		if(texturesReady)
		{
			if(mustInitialize)
				initializeGame();
			
			calculateElapsedTime();

			
			
			
			currentScroll+=elapsed*RUN_SPEED;
			playButtonRotation+=elapsed*20;
			
			if(this.currentScreen.equals(menuStr)) automaticJumps();
			
			generateTerrain(false,elapsed);
	
	
			
			
			if(currentScreen.equals(gameStr) && bear!=null && !bear.fell && !bear.crashed)
				score+=elapsed*5;
			
			
			// Within each depth, every object updates first. A backward pass then removes the
			// flagged ones, so remove(index2) only shifts entries that have already been checked.
			for(index=gameObjects.size()-1;index>=0;index--)
			{
				for(index2=0;index2<gameObjects.valueAt(index).size();index2++)
				{
					gameObjects.valueAt(index).get(index2).calculate(elapsed);
				}
				
				for(index2=gameObjects.valueAt(index).size()-1;index2>=0;index2--)
				{
					if(gameObjects.valueAt(index).get(index2).remove)
					{
						// Platforms, obstacles and honeys also leave their side lists before going
						// back to a pool, so a reused object is not still listed in them. The
						// entry is read again after release for the later type checks and for
						// remove(index2).
						if(gameObjects.valueAt(index).get(index2).type.equals(platformStr)) 
						{
							platforms.remove(gameObjects.valueAt(index).get(index2));
							Platform.pool.release((Platform)gameObjects.valueAt(index).get(index2));
						}
						
						if(gameObjects.valueAt(index).get(index2).type.equals(treeStr)) Tree.pool.release((Tree)gameObjects.valueAt(index).get(index2));
						if(gameObjects.valueAt(index).get(index2).type.equals(bushStr)) Bush.pool.release((Bush)gameObjects.valueAt(index).get(index2));
						if(gameObjects.valueAt(index).get(index2).type.equals(buriedStr)) Buried.pool.release((Buried)gameObjects.valueAt(index).get(index2));
						if(gameObjects.valueAt(index).get(index2).type.equals(cloudStr)) Cloud.pool.release((Cloud)gameObjects.valueAt(index).get(index2));
						if(gameObjects.valueAt(index).get(index2).type.equals(mountainStr)) Mountain.pool.release((Mountain)gameObjects.valueAt(index).get(index2));
						if(gameObjects.valueAt(index).get(index2).type.equals(hillStr)) Hill.pool.release((Hill)gameObjects.valueAt(index).get(index2));
						if(gameObjects.valueAt(index).get(index2).type.equals(obstacleStr))
						{
							obstacles.remove(gameObjects.valueAt(index).get(index2));
							Obstacle.pool.release((Obstacle)gameObjects.valueAt(index).get(index2));
						}
						if(gameObjects.valueAt(index).get(index2).type.equals(honeyStr))
						{
							
							Honey honey=((Honey)gameObjects.valueAt(index).get(index2));
							
							// A collected honey spawns fps/2 stars (30 at 60) at 0.3 of its width
							// in from its x and 0.6 of its height above its y.
							if(honey.collected)
							{
								for(index3=0;index3<fps/2;index3++)
									addStar(honey.x+honey.width*0.3f, honey.y-honey.height*0.6f);
							}
							honeys.remove(gameObjects.valueAt(index).get(index2));
							Honey.pool.release((Honey)gameObjects.valueAt(index).get(index2));
						
						}
						if(gameObjects.valueAt(index).get(index2).type.equals(starStr)) Star.pool.release((Star)gameObjects.valueAt(index).get(index2));
	
						gameObjects.valueAt(index).remove(index2);
					}
				}
			}
			
			
			
			// Scenery spawns at the right screen edge with a chance of fps*k*elapsed per frame. At
			// 60 that averages 0.09 clouds and 0.09 mountains, 0.18 hills and 1.2 trees per
			// second.
			if(Math.random()<(fps*0.0015*elapsed))
				addCloud(GameActivity.screenWidth);
			
			if(Math.random()<(fps*0.0015*elapsed))
				addMountain(GameActivity.screenWidth);
			
			if(Math.random()<(fps*0.003*elapsed))
				addHill(GameActivity.screenWidth);
			
			
			if(Math.random()<(fps*0.02*elapsed))
			{
				addTree(GameActivity.screenWidth);
			}
			
			// After a crash or fall the speed drops to 80% every frame. After 10 frames about 11%
			// remains, so the world coasts to a halt.
			if(bear.crashed || bear.fell)
			{
				this.lost=true;
				RUN_SPEED*=0.8;
				
				if(this.currentScreen.equals(this.gameStr))
				{

					interstitialCount+=elapsed;
					// round(count*4) changes every quarter second, so the bear blinks. At 0.3 s it
					// rounds to 1, odd, and the bear is hidden; at 0.6 s it rounds to 2 and the
					// bear is shown.
					bear.alpha=Math.round(interstitialCount*4)%2==0?1:0;
					// Score stops growing once the bear has fallen or crashed, so this records the
					// final value rounded.
					if(score>bestScore) bestScore=Math.round(score);
					
					if(interstitialCount>this.timeBeforeInterstitial)
					{
						this.showInterstitial=true;
					}
				}
				else
				{
					interstitialCount+=elapsed;
					// On the menu, the demo run restarts by itself two seconds after a loss.
					if(interstitialCount>2) initializeGame();
				}
			}
		}
		else
		{
			return;
		}
	}
	
	
	
	/**
	 * Appends to the list for that depth and creates the list the first time the depth is used.
	 */
	public void addObject(int depth, GameObject p)
	{
		
		if(gameObjects.get(depth)!=null)
			gameObjects.get(depth).add(p);
		else
		{
			ArrayList<GameObject> objects=new ArrayList<GameObject>();
			objects.add(p);
			gameObjects.put(depth, objects);
		}
	}
	
	/**
	 * Clouds take depths 6400–6589, mountains 5800–6198 and hills 4800–5298, far above the depths
	 * 1–15 used along the ground. depth and height are scratch fields shared by these helpers.
	 */
	public void addCloud(float x)
	{
		depth= (int)Math.floor(6400+Math.random()*190);
		Cloud p = Cloud.pool.borrow();
		// Cloud y is between 0.60 and 1.03 of the screen height, and its size is 0.11 of it.
		p.initialize(x,(float) ( GameActivity.screenHeight*(0.60+Math.random()*0.43)), GameActivity.screenHeight*0.11f, depth);
		addObject(depth,p);
	}
	

	
	public void addMountain(float x)
	{	
		depth= (int)Math.floor(5800+Math.random()*399);
		// The same random value, 0.5–0.9 of the screen height, is passed for both size arguments.
		// Hills use 0.20–0.35.
		height=(float) ((0.5+Math.random()*0.4f) * GameActivity.screenHeight );
		Mountain m = Mountain.pool.borrow();
		
		m.initialize(x, height, height, depth);
		
		
		addObject(depth,m);
	}
	

	
	public void addHill(float x)
	{
		depth= (int)Math.floor(4800+Math.random()*499);
		height=(float) ( (0.20f+Math.random()*0.15f) * GameActivity.screenHeight  );
		Hill h = Hill.pool.borrow();
		h.initialize(x, height, height, depth);
		addObject(depth,h);
	}
	

	public void addTree(float x)
	{
		depth= (int)Math.floor(Tree.MIN_DEPTH+Math.random()*(Tree.MAX_DEPTH-Tree.MIN_DEPTH));
		Tree t = Tree.pool.borrow();
		t.initialize(x, GameActivity.screenHeight, depth);
		addObject(depth,t);
	}
	
	/**
	 * Bushes go to depth 10, buried pieces to 1, obstacles and the bear to 4, honey to 12 and
	 * stars to 15. generateTerrain passes platformLevel 0 for low ground, 1 for high ground and
	 * low flying platforms, and 2 or 3 for high flying ones.
	 */
	public void addBush(float x,int platformLevel)
	{
		Bush b = Bush.pool.borrow();
		b.initialize(x, GameActivity.screenHeight, platformLevel, 10);
		addObject(10,b);
	}
	
	public void addBuried(float x,int platformLevel)
	{
		Buried b1 = Buried.pool.borrow();
		b1.initialize(x,GameActivity.screenHeight, platformLevel, 1);
		addObject(1,b1);
	}
	
	/**
	 * Skipped while the last obstacle is within two tile widths left of terrainGenerationX.
	 * addObstacle makes the same test against the last honey, so the two are not placed close
	 * together near the edge.
	 */
	public void addHoney(float x, int platformLevel)
	{	
		if(lastObstacleX<terrainGenerationX-2*platformWidth)
		{
			lastHoneyX=x;
			Honey honey = Honey.pool.borrow();
			honey.initialize(x,GameActivity.screenHeight, platformLevel, 12);
			addObject(12,honey);		
			honeys.add(honey);
		}
	}
	
	public void addStar(float x,float y)
	{
		Star s= Star.pool.borrow();
		s.initialize(x,y,GameActivity.screenHeight, 15);
		addObject(15, s);
	}
	
	public void addObstacle(float x, int platformLevel)
	{	
		if(lastHoneyX<terrainGenerationX-2*platformWidth)
		{
			lastObstacleX=x;
			Obstacle o = Obstacle.pool.borrow();
			o.initialize(x, GameActivity.screenHeight, platformLevel, 4);
			addObject(4, o);
			obstacles.add(o);
		}
	}
	
	/**
	 * LOW, HIGH and their beginning and end tiles go to depth 3, and every other type, here the
	 * flying ones, to depth 5. Each platform is also listed in platforms.
	 */
	public void addPlatform(float x,int platformType)
	{
		Platform p = Platform.pool.borrow();
		if(platformType!=Platform.LOW && platformType!=Platform.HIGH && 
		   platformType!=Platform.LOW_BEGINNING && platformType!=Platform.LOW_END &&
		   platformType!=Platform.HIGH_BEGINNING && platformType!=Platform.HIGH_END)
			depth=5;
		else
			depth=3;
		
		p.initialize(x, GameActivity.screenHeight, platformType, depth);
		addObject(depth,p);
		platforms.add(p);
	}
	
	
	public void addBear(float x)
	{		
		if(this.bear==null) 
			this.bear=new Bear();
		
		this.bear.initialize(x, GameActivity.screenHeight, 4);
		addObject(4, bear);
	}
	
	
	/**
	 * True while the cursor of the current ground run lies left of terrainGenerationX.
	 * generateTerrain loops until it is false, so each frame adds just enough tiles to cover the
	 * scroll.
	 */
	public boolean needsNewTerrain()
	{
		return (lastGroundType==Platform.HOLE && lastHoleX<terrainGenerationX) ||
			   (lastGroundType==Platform.LOW && lastPlatformLowX<terrainGenerationX) ||
			   (lastGroundType==Platform.HIGH && lastPlatformHighX<terrainGenerationX) ;
	}
	
	/**
	 * Each loop pass moves the ground one step, trying in turn: start high ground, end it, start a
	 * hole, end it, widen it, lay a low tile, lay a high tile. On the same pass it also steps the
	 * high and low flying platforms. The first-time call lays flat LOW ground only, and with
	 * elapsed at 0 it shifts nothing.
	 */
	public void generateTerrain(boolean firstTime,double elapsed)
	{
		if(firstTime)
		{
			System.out.println("TERRAIN GENERATION");
			lastGroundType=Platform.LOW;
			while(needsNewTerrain())
			{
				
				System.out.println(lastPlatformLowX);
				addPlatform(lastPlatformLowX, Platform.LOW); 
				lastPlatformLowX+=platformWidth;
			}
		}
		else
		{
			while(needsNewTerrain())
			{				
				
				// High ground needs three things to be more than a set distance left of the edge:
				// the last high ground (5 widths), the last hole (3) and the last low flying
				// platform (2). No low flying platform may be open, and then there is a 30% chance
				// per pass.
				if( lastGroundType==Platform.LOW && 
					lastPlatformHighX<terrainGenerationX-5*platformWidth  &&
					lastHoleX<terrainGenerationX-3*platformWidth &&
					!buildingLowFlyingPlatform  && 
					lastFlyingLowX<terrainGenerationX-2*platformWidth &&
					Math.random()<0.3 
				  )
				{
					// add high platform
					lastGroundType=Platform.HIGH;
					addPlatform(lastPlatformLowX, Platform.HIGH_BEGINNING);	
					
					// Both cursors are moved past the HIGH_BEGINNING tile. The low cursor then
					// stays fixed while HIGH and scrolls back, which measures how long the high
					// run is.
					lastPlatformHighX=lastPlatformLowX+platformHighBeginningWidth;
					lastPlatformLowX=lastPlatformHighX;
				}
				else if(lastGroundType==Platform.HIGH && lastPlatformLowX<terrainGenerationX-2*platformWidth && Math.random()<0.3)
				{
					// finish high platform
					lastGroundType=Platform.LOW;
					// Reached with a 30% chance once the low cursor has scrolled more than two
					// widths behind the edge, so a high run is always at least about two tile
					// widths long.
					addPlatform(lastPlatformHighX, Platform.HIGH_END);
					lastPlatformLowX=lastPlatformHighX+platformHighEndWidth;
					lastPlatformHighX=lastPlatformLowX;
				}
				else if(lastGroundType==Platform.LOW && lastHoleX<terrainGenerationX-4*platformWidth && 
						lastObstacleX<terrainGenerationX-3*platformWidth && 
					   (lastPlatformHighX<terrainGenerationX-3*platformWidth || lastPlatformHighX>(terrainGenerationX-0.5f*platformWidth)) && 
					   Math.random()<0.6)
				{
					// add hole
					lastGroundType=Platform.HOLE;
					addPlatform(lastPlatformLowX, Platform.LOW_END);
					startHoleX=lastPlatformLowX;
					lastHoleX=lastPlatformLowX+platformEndWidth;
				}
				else if(lastGroundType==Platform.HOLE && startHoleX<terrainGenerationX-(2+0.3f*Math.random())*platformWidth)
				{
					// finish hole
					lastGroundType=Platform.LOW;
					// The new ground starts at the edge itself, so the gap's length comes from how
					// far startHoleX has scrolled. The check draws a fresh random factor each
					// time, giving 2 to 2.3 tile widths from the LOW_END tile's left edge, which
					// is 192–221 pixels with width 96.
					addPlatform(terrainGenerationX, Platform.LOW_BEGINNING);
					lastPlatformLowX=terrainGenerationX+platformBeginningWidth;				
				}
				else if(lastGroundType==Platform.HOLE)
				{
					// No tile is placed. Moving the cursor past the edge just waits for more
					// scroll before the hole is checked again.
					lastHoleX+=platformWidth;
				
				}
				
				else if(lastGroundType==Platform.LOW)
				{
					// add ground 
					addPlatform(lastPlatformLowX, Platform.LOW);
					
					// At fps 60, each low tile gets a bush with 10% chance and a buried piece with
					// 4%. Honey has a 30% chance once the tile is more than honeyInterval past the
					// last honey.
					if(Math.random()<0.10f*Game.fps/60.0)
						addBush(lastPlatformLowX,0);
					if(Math.random()<0.04f*Game.fps/60.0)
						addBuried(lastPlatformLowX, 0);
					if(lastPlatformLowX-lastHoneyX>honeyInterval && Math.random()<0.3f)
						addHoney(lastPlatformLowX,0);
					// Obstacles need high ground, holes and earlier obstacles to be three widths
					// behind the edge, and high ground is measured in high-tile widths.
					if(
					   lastPlatformHighX<terrainGenerationX-3*platformHighWidth && 
					   lastHoleX<terrainGenerationX-3*platformWidth &&
					   lastObstacleX<terrainGenerationX-3*platformWidth &&
					   Math.random()<0.1f
					   )
						addObstacle(lastPlatformLowX,0);
					
					lastPlatformLowX+=platformWidth;
				}
				else if(lastGroundType==Platform.HIGH)
				{			
					// add high part
					addPlatform(lastPlatformHighX, Platform.HIGH);
					if(Math.random()<0.10f*Game.fps/60.0)
						addBush(lastPlatformHighX,1);
					if(Math.random()<0.06f*Game.fps/60.0)
						addBuried(lastPlatformHighX, 1);
					if(lastPlatformHighX-lastHoneyX>honeyInterval && Math.random()<0.3f)
						addHoney(lastPlatformHighX,1);
					if(
					   lastPlatformLowX<terrainGenerationX-3*platformWidth &&
					   lastObstacleX<terrainGenerationX-3*platformWidth &&
					    Math.random()<0.1f
					    )
						addObstacle(lastPlatformHighX,1);
					lastPlatformHighX+=platformHighWidth;			
				}
				
				
				// A high flying platform ends with a 50% chance per pass once its start is more
				// than two flying widths back. Up to two honey pots may be placed on or beside its
				// end.
				if(buildingHighFlyingPlatform && highFlyingPlatformStart<terrainGenerationX-2*platformFlyingWidth && Math.random()<0.5)
				{
					buildingHighFlyingPlatform=false;
					addPlatform(lastFlyingHighX, Platform.FLYING_HIGH_END);
					if(lastFlyingHighX-lastHoneyX>honeyInterval && Math.random()<0.2f && lastHoneyX<terrainGenerationX-platformWidth)
						addHoney(lastFlyingHighX,(int) (2+Math.round(Math.random())));
					if(lastFlyingHighX-lastHoneyX>honeyInterval && Math.random()<0.2f)
						addHoney(lastFlyingHighX+platformFlyingWidth,3);
					
					lastFlyingHighX+=platformFlyingEndWidth;
				}
				else if( 
					!buildingHighFlyingPlatform && 
					lastFlyingHighX<terrainGenerationX-2*platformWidth && 
					(lastPlatformHighX>terrainGenerationX-2*platformWidth ||
					 lastFlyingLowX>terrainGenerationX-2*platformWidth) &&
					Math.random()<0.2)
				{
					// High flying platforms start at the edge, only while high ground or a low
					// flying platform reaches within two tile widths of it, with a 20% chance per
					// pass.
					buildingHighFlyingPlatform=true;
					addPlatform(terrainGenerationX, Platform.FLYING_HIGH_BEGINNING);				
					lastFlyingHighX=terrainGenerationX+platformFlyingBeginningWidth;	
					highFlyingPlatformStart=terrainGenerationX;
					
				}
				else if(buildingHighFlyingPlatform)
				{
					addPlatform(lastFlyingHighX, Platform.FLYING_HIGH);
					if(Math.random()<0.10f*Game.fps/60.0)
						addBush(lastFlyingHighX,2);
					
					if(lastFlyingHighX-lastHoneyX>honeyInterval && Math.random()<0.2f)
						addHoney(lastFlyingHighX+platformFlyingWidth,2);
					lastFlyingHighX+=platformFlyingWidth;
				}
				
				
				// Low flying platforms end the same way. They start only while high ground is more
				// than four widths back.
				if(buildingLowFlyingPlatform && lowFlyingPlatformStart<terrainGenerationX-2*platformFlyingWidth && Math.random()<0.5)
				{
					buildingLowFlyingPlatform=false;
					addPlatform(lastFlyingLowX, Platform.FLYING_LOW_END);
					if(lastFlyingLowX-lastHoneyX>honeyInterval && Math.random()<0.2f)
						addHoney(lastFlyingLowX+platformFlyingWidth,1);
					lastFlyingLowX+=platformFlyingEndWidth;
				}
				else if(								
						!buildingLowFlyingPlatform && 
						lastFlyingLowX<terrainGenerationX-2*platformWidth && 
						lastPlatformHighX<terrainGenerationX-4*platformWidth &&
						Math.random()<0.2)
				{
					buildingLowFlyingPlatform=true;
					addPlatform(terrainGenerationX, Platform.FLYING_LOW_BEGINNING);				
					lastFlyingLowX=terrainGenerationX+platformFlyingBeginningWidth;	
					lowFlyingPlatformStart=terrainGenerationX;
					
				}
				else  if(buildingLowFlyingPlatform)
				{
					
					addPlatform(lastFlyingLowX, Platform.FLYING_LOW);
					if(Math.random()<0.10f*Game.fps/60.0)
						addBush(lastFlyingLowX,1);
					if(lastFlyingLowX-lastHoneyX>honeyInterval && Math.random()<0.2f)
						addHoney(lastFlyingLowX+platformFlyingWidth,1);
				
					lastFlyingLowX+=platformFlyingWidth;
				}
				
		
			}
		}
		
		// Moves every cursor by this frame's scroll, for example 594 px/s times 1/60 s ≈ 9.9 px,
		// so the next frame compares them in screen coordinates.
		lastHoleX-=RUN_SPEED*elapsed;
		startHoleX-=RUN_SPEED*elapsed;
		lastPlatformLowX-=RUN_SPEED*elapsed;
		lastPlatformHighX-=RUN_SPEED*elapsed;
		lastFlyingLowX-=RUN_SPEED*elapsed;
		lastFlyingHighX-=RUN_SPEED*elapsed;
		lowFlyingPlatformStart-=RUN_SPEED*elapsed;
		highFlyingPlatformStart-=RUN_SPEED*elapsed;
		lastHoneyX-=RUN_SPEED*elapsed;
		lastObstacleX-=RUN_SPEED*elapsed;
	}
	
	/**
	 * Drawables loaded by loadTextures, in this order, before play can start.
	 */
	static int[] texturesToLoad={
		R.drawable.bear_running_1, R.drawable.bear_running_2, R.drawable.bear_running_3, R.drawable.bear_running_4, 
		R.drawable.bear_running_5, R.drawable.bear_running_6, R.drawable.bear_running_7, R.drawable.bear_running_8, 
		R.drawable.bear_running_9, R.drawable.bear_running_10, R.drawable.bear_running_11, R.drawable.bear_running_12, 
		R.drawable.bear_running_13,
	
		R.drawable.platform1,R.drawable.platform2,R.drawable.platform3,R.drawable.platform4,R.drawable.platform5,
		R.drawable.platform6,R.drawable.platform7,R.drawable.platform8,R.drawable.platform9,R.drawable.platform10, 
		R.drawable.platform_beginning, R.drawable.platform_end, R.drawable.platform_high1,
		R.drawable.platform_high2, R.drawable.platform_high3, R.drawable.platform_high4, R.drawable.platform_high5, R.drawable.platform_high6,
		R.drawable.platform_high7, R.drawable.platform_high8, R.drawable.platform_high_beginning, R.drawable.platform_high_end,
		R.drawable.platform_flying1, R.drawable.platform_flying2, R.drawable.platform_flying3,
		R.drawable.platform_flying4, R.drawable.platform_flying5, R.drawable.platform_flying6, R.drawable.platform_flying_beginning,
		R.drawable.platform_flying_end,
		
		R.drawable.honey,
		R.drawable.obstacle1, R.drawable.obstacle2, R.drawable.obstacle3,
		
		R.drawable.tree1,R.drawable.tree2,R.drawable.tree3,R.drawable.tree4,
		R.drawable.tree5,R.drawable.tree6,R.drawable.tree7,R.drawable.tree8,
		R.drawable.tree9,
		R.drawable.hill1,R.drawable.hill2,R.drawable.hill3,R.drawable.hill4,
		R.drawable.hill5,
		R.drawable.mountain1,R.drawable.mountain2,R.drawable.mountain3,R.drawable.mountain4, 
		R.drawable.mountain5,R.drawable.mountain6,
		R.drawable.buried1,R.drawable.buried2,R.drawable.buried3,R.drawable.buried4,R.drawable.buried5,
		R.drawable.bush1,R.drawable.bush2,R.drawable.bush3,R.drawable.bush4,
		R.drawable.cloud1,R.drawable.cloud2,R.drawable.cloud3, R.drawable.cloud4,R.drawable.cloud5,R.drawable.cloud6,
		R.drawable.star,
		R.drawable.isotipo,
		R.drawable.play,
		R.drawable.playbackground,
		R.drawable.loading_background,
		R.drawable.syvalix_logo
	};
	
	/**
	 * Position in texturesToLoad, kept between calls so loading resumes where the last slice
	 * stopped.
	 */
	public static int textureIndexToLoad=0;
	/**
	 * Loads textures for about 30 ms per call, then returns so other work can run between calls.
	 * Time is checked before each load, so a slice can overrun by one texture's load time. It has
	 * to be called until texturesReady turns true.
	 */
	public static void loadTextures(Context context)
	{
		long before=System.currentTimeMillis();
		while(textureIndexToLoad<texturesToLoad.length && System.currentTimeMillis()-before<30) 
		{
			TextureManager.loadTexture(context, texturesToLoad[textureIndexToLoad]);
			textureIndexToLoad++;
		}
		
		if(textureIndexToLoad==texturesToLoad.length)
		{
			texturesReady=true;
			loadingTextures=false;
		}
		
	}
	
	
	/**
	 * Menu demo that jumps when a hole's edge, the start of high ground, a flying platform or an
	 * obstacle sits in a window just ahead of the bear, sized from the bear's width and height. It
	 * needs more than five platforms. Flying platform ends trigger only half the time per frame.
	 */
	public void automaticJumps()
	{
		if(bear!=null && platforms.size()>5)
		{
			for(index=0;index<platforms.size();index++)
				if(
				  ((platforms.get(index).platformType==Platform.LOW_END) && 
				    (platforms.get(index).y>bear.y-bear.height && platforms.get(index).y<bear.y-bear.height*0.5f) &&
				    (platforms.get(index).x>bear.x && platforms.get(index).x<bear.x+bear.width*1.7f)) 
				  ||	
				   (platforms.get(index).platformType==Platform.HIGH_BEGINNING &&
				    (platforms.get(index).y>bear.y && platforms.get(index).x>bear.x+bear.width && platforms.get(index).x<bear.x+bear.width*2))
				  ||
				   (platforms.get(index).platformType==Platform.FLYING_LOW &&
				    (platforms.get(index).y>bear.y && platforms.get(index).x>bear.x+bear.width && platforms.get(index).x<bear.x+bear.width*2.5f))
				  ||
				   (platforms.get(index).platformType==Platform.FLYING_HIGH &&
				    (platforms.get(index).y>bear.y && platforms.get(index).y<bear.y+bear.height*0.5f && platforms.get(index).x>bear.x+bear.width && platforms.get(index).x<bear.x+bear.width*2.5f))
				  ||
				 ( (platforms.get(index).platformType==Platform.FLYING_LOW_END || platforms.get(index).platformType==Platform.FLYING_HIGH_END)&&
				  (platforms.get(index).y>bear.y-bear.height && platforms.get(index).y<bear.y-bear.height*0.5f) &&
				  (platforms.get(index).x>bear.x && platforms.get(index).x<bear.x+bear.width)
				&& Math.random()<0.5)
				)
				{
					bear.jump();
					break;
				}
			
			// The obstacle scan runs even after a platform match, so one frame can call jump
			// twice.
			for(index=0;index<obstacles.size();index++)
			{
				if(
					(obstacles.get(index).y>bear.y-bear.height && obstacles.get(index).y<bear.y-bear.height*0.5f) &&
					(obstacles.get(index).x>bear.x+bear.width && obstacles.get(index).x<bear.x+bear.width*2) 	
				)
				{
					bear.jump();
					break;
				
				}
				
			}
				
		}
	}
}
