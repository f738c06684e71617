/*
 * Simulates the player's bear each frame. It advances the running animation, applies vertical
 * velocity and gravity, then resolves contact with the platform, honey and obstacle lists that
 * Game holds statically. Its horizontal velocity equals Game.RUN_SPEED, so the base movement
 * cancels and the bear stays in place while the world scrolls; a crash sets velX to 0 and lets it
 * drift left. A tap only records a time in jump(), and calculate() turns it into a jump on a later
 * frame if the conditions allow. Instances are reused by calling initialize(), which resets every
 * per-run boolean flag.
 */
package ar.com.syvalix.goteddy;

public class Bear extends GameObject {
	boolean jumping = false;
	float velY = 0;
	/**
	 * velY after platform resolution in the latest frame; the jump check reads it so that a bear
	 * just snapped onto a platform counts as resting.
	 */
	float finalVelY = 0;
	float screenHeight = 0;
	double currentFrame = 1;
	int index;
	float previousY;
	boolean crashed = false;
	boolean fell = false;
	/**
	 * Depth below a platform's y at which its walkable surface lies; it is static, so all Bear
	 * instances share it, and it is overwritten for each platform checked.
	 */
	static float platformLevelDelta;
	/**
	 * Time in ms of the last jump() call; 0 means none and always falls outside the 200 ms window.
	 */
	long jumpRequestDate = 0;
	
	public Bear() {
		super(0, 0, 0, 0);
	}
	
	public void initialize(float x, float screenHeight, int depth) {
		this.x = x;
		this.depth = depth;
		this.depthScale = GameObject.calcScale(depth);
		this.remove = false;
		this.crashed = false;
		this.fell = false;
		this.jumping = false;
		this.jumpRequestDate = 0;
		this.velY = 0;
		this.finalVelY = 0;
		// y is the top edge and grows upward, so a top at 40% and a height of 20% of the screen
		// puts the feet at 20%.
		this.y = 0.4f * screenHeight;
		this.height = 0.2f * screenHeight;
		this.velX = Game.RUN_SPEED;
		this.bitmapId = R.drawable.bear_running_1;
		type = "bear";
	}
		
	@Override
	public void calculate(double elapsed) {
		super.calculate(elapsed);
		if(!crashed) {
			// Frames advance at 28.5 per second on the ground and a third as fast while moving
			// vertically; the animation freezes once crashed.
			currentFrame += 28.5 * elapsed / (Math.abs(velY) > 0.1f ? 3: 1);
        }
        // Maps the frame counter to images 1 to 13: currentFrame 14.7 gives 14.7 % 13 = 1.7, floor
        // 1, plus 1, so bear_running_2.
        switch((int)(Math.floor(currentFrame % 13) + 1)) {
        case 1:
        	this.bitmapId = R.drawable.bear_running_1;
        	break;
        case 2:
        	this.bitmapId = R.drawable.bear_running_2;
        	break;
        case 3:
        	this.bitmapId = R.drawable.bear_running_3;
        	break;
        case 4:
        	this.bitmapId = R.drawable.bear_running_4;
        	break;
        case 5:
        	this.bitmapId = R.drawable.bear_running_5;
        	break;
        case 6:
        	this.bitmapId = R.drawable.bear_running_6;
        	break;
        case 7:
        	this.bitmapId = R.drawable.bear_running_7;
        	break;
        case 8:
        	this.bitmapId = R.drawable.bear_running_8;
        	break;
        case 9:
        	this.bitmapId = R.drawable.bear_running_9;
        	break;
        case 10:
        	this.bitmapId = R.drawable.bear_running_10;
        	break;
        case 11:
        	this.bitmapId = R.drawable.bear_running_11;
        	break;
        case 12:
        	this.bitmapId = R.drawable.bear_running_12;
        	break;
        case 13:
        	this.bitmapId = R.drawable.bear_running_13;
        	break;
        }
        // previousY must be saved before moving, because checkPlatforms uses it to detect that the
        // feet crossed a surface during this step.
        previousY = y;
        y += velY * elapsed;
        // Gravity and the jump impulse both scale with RUN_SPEED, so rising from 3.1·RUN_SPEED
        // always takes 3.1/8.5 ≈ 0.36 s, whatever the run speed.
        velY -= 8.5f * elapsed * Game.RUN_SPEED;
        checkPlatforms(elapsed);
        finalVelY = velY;
        //CHECK IF BEAR FELL TO THE BOTTOM
		if(y < GameActivity.screenHeight * 0.05f + height && !fell) {
			Game.playFellSound();
			fell = true;
		}
		// Honors a tap made within the last 200 ms, so a tap just before landing still jumps once
		// the bear is on a platform; the finalVelY bound stops it from firing during a fast fall.
		if(this.jumpRequestDate > System.currentTimeMillis() - 200 && !jumping && Math.abs(finalVelY) < GameActivity.screenHeight * 0.1f && !crashed) {
			jumping = true;
			velY = 3.1f * Game.RUN_SPEED;
			Game.playJumpSound();
		}
	}
	
	/**
	 * Scans each list from last to first index using the shared index field; any exception thrown
	 * during the scan is printed, and the remaining checks for that frame are skipped.
	 */
	public void checkPlatforms(double elapsed) {
		try {
        
        	//CHECK PLATFORMS
        	for(index = Game.platforms.size() - 1; index >= 0; index--) {
        		//CHECK IF BEARS FEET ARE INSIDE THE PLATFORM AREA
        		if(((x + width / 6 > Game.platforms.get(index).x && x + width / 6 < Game.platforms.get(index).x + Game.platforms.get(index).width) ||
        			(x + width * 5 / 6 > Game.platforms.get(index).x && x + width * 5 / 6 < Game.platforms.get(index).x + Game.platforms.get(index).width))) {
        			// The surface depth below the platform top depends on type: 30% of its height
        			// for low pieces, 13% for high pieces and 45% otherwise.
        			if(Game.platforms.get(index).platformType == Platform.LOW || Game.platforms.get(index).platformType == Platform.LOW_BEGINNING ||
        					Game.platforms.get(index).platformType == Platform.LOW_END) {
        				platformLevelDelta = Game.platforms.get(index).height * 0.3f;
        			} else if(Game.platforms.get(index).platformType == Platform.HIGH || Game.platforms.get(index).platformType == Platform.HIGH_BEGINNING ||
        					Game.platforms.get(index).platformType == Platform.HIGH_END) {
        				platformLevelDelta = Game.platforms.get(index).height * 0.13f;
        			} else {
        				platformLevelDelta = Game.platforms.get(index).height * 0.45f;
        			}
	        		// Lands only when not rising and the bottom crossed the surface this step,
	        		// with 2% slack on each side. For example, platform y 300, height 200 and type
	        		// LOW give a surface at 240; a previous bottom of 245 ≥ 238.8 and a new bottom
	        		// of 235 ≤ 241.2 snap y so the bottom sits at 240.
	        		if(velY <= 0 && previousY - height >= Game.platforms.get(index).y - platformLevelDelta * 1.02f && y - height <= Game.platforms.get(index).y - platformLevelDelta * 0.98f) {
	        			
	        			velY = 0;
	        			y = Game.platforms.get(index).y - platformLevelDelta + height;
	        			// Clearing jumping here is what allows the next buffered jump.
	        			if(jumping) jumping = false;
	        			
	        		}
        		}
        		//CHECK BEAR'S CRASH WITH HIGH BEGINNING WALL
        		if(!crashed && Game.platforms.get(index).platformType == Platform.HIGH_BEGINNING &&
        				x + width > Game.platforms.get(index).x + Game.platforms.get(index).width * 0.2f && 
        				x + width < Game.platforms.get(index).x + Game.platforms.get(index).width &&
        				bearBottom() < Game.platforms.get(index).y - GameActivity.screenHeight * 0.08f) {
        			// The bear's right edge has entered a high piece past 20% of its width while
        			// the feet are more than 8% of the screen height below its top, so the bear is
        			// pushed back to that 20% line and stopped.
        			x = Game.platforms.get(index).x + Game.platforms.get(index).width * 0.2f - width;
        			if(!crashed) Game.playCrashSound();
        			crashed = true;
        			velX = 0;
        			velY = 0;
        		}
        		//CHECK BEAR'S WHEN FALLING DOWN TO LOW BEGINNING WALL
        		if(fell && Game.platforms.get(index).platformType == Platform.LOW_BEGINNING && 
        				x + width > Game.platforms.get(index).x && x + width < Game.platforms.get(index).x + Game.platforms.get(index).width) {
        			// After a fall, a low-beginning piece acts as a wall: the bear's right edge is
        			// pinned to its left side and horizontal motion stops.
        			x = Game.platforms.get(index).x - width;
        			velX = 0;
        		}
        	}
        	//CHECK HONEYS
        	for(index = Game.honeys.size() - 1; index >= 0; index--) {
        		// Box overlap between the bear (bottom y - height to top y) and an uncollected
        		// honey (bottom y - height to top y).
        		if(!Game.honeys.get(index).collected) {
	        		//COLLECT HONEY
	        		if(x + width > Game.honeys.get(index).x && x < Game.honeys.get(index).x + Game.honeys.get(index).width &&
	        			y > Game.honeys.get(index).y - Game.honeys.get(index).height    && y - height < Game.honeys.get(index).y) {
	        			Game.honeys.get(index).collect();
	        			Game.playCollectSound();
	        		}
        		}
        	}
        	//CHECK OBSTACLES
        	for(index = Game.obstacles.size() - 1; index >= 0; index--) {
        		//CRASH INTO OBSTACLE
        		if(x + width * 0.7f > Game.obstacles.get(index).x && x + width * 0.3f < Game.obstacles.get(index).x + Game.obstacles.get(index).width &&
        			y - height * 0.2f > Game.obstacles.get(index).y - Game.obstacles.get(index).height    && y - height * 0.9f < Game.obstacles.get(index).y) {
        			// The bear's hitbox is narrowed to 30–70% of its width and to 20–90% of its
        			// height below the top, so glancing contacts are not counted.
        			if(!crashed) Game.playCrashSound();
        			crashed = true;
        			velX = 0;
        			velY = 0;
        		}
        	}
        } catch(Exception e) {
        	e.printStackTrace();
        }
	}
	
	public float bearBottom() {
		return y - height;
	}
	
	/**
	 * Only records the request; the jump itself happens in calculate().
	 */
	public void jump() {
		jumpRequestDate = System.currentTimeMillis();
	}
	

}
