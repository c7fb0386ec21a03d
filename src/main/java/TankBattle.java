/*
 * Holds the state of an isometric tank battle: loaded images, pooled tanks, bullets and
 * explosions, the tile map with its collision grid, and a timed enemy spawn schedule. startGame
 * calls loadStage, which reads a stage file into spawnSchedule and map and places the player, then
 * refills terrainNoise and rebuilds collisionGrid from map; after that it starts a GameLoop. Each
 * spawnEnemy call advances a tick clock and takes tanks from enemyPool once their scheduled time
 * arrives. canMove tests moves against collisionGrid, updateCamera projects the player to fix the
 * view, and collectVisible appends on-screen objects to the visible lists. Objects leave a pool
 * from its front and return to its end.
 */
import java.io.InputStreamReader;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

public final class TankBattle {

	/**
	 * Current stage, from 1 to 4 in the branches below; startGame loads the file for stage * 10,
	 * so stage 1 reads stage10.dat.
	 */
	public int stage;

	public int selectedItem;

	public int menuPage;
	
	public int tickCount;
	
	public int pendingAction;

	public int[] slotCounts = new int[2];

	public int[] slotTotals = new int[2];

	public int pauseTicks;

	public TankMidlet midlet;

	public static int viewWidth;

	public static int viewHeight;

	public static int cameraMarginX;

	public static int cameraMarginY;

	/**
	 * Enemies counted when spawned; spawnEnemy spawns no further tank while this is 6 or more.
	 */
	public int activeEnemies;

	public int cameraX;

	public int cameraY;
	
	/**
	 * Player's isometric position after clamping; the camera origin is this minus the margins.
	 */
	public int isoX;
	
	public int isoY;

	/**
	 * The pools hold free objects and the matching lists below hold active ones; the take and
	 * release methods move objects between them.
	 */
	public Vector enemyPool;

	public Vector enemyBulletPool;

	public Vector playerBulletPool;

	public Vector explosionPool;

	public Vector enemies;

	public Vector enemyBullets;

	public Vector playerBullets;

	public Vector explosions;

	public Random random;

	/**
	 * Filled by collectVisible with the objects that fall inside the view.
	 */
	public Vector visibleEnemies;
	public Vector visibleEnemyBullets;
	public Vector visiblePlayerBullets;
	public Vector visibleExplosions;
	public byte[][] map;
	public boolean spawnDone;
	public int enemyTotal;
	public boolean started;
	public boolean playing;
	public boolean stageReady;
	public boolean stageCleared;
	public boolean stageLost;
	public boolean gameOverScreen;
	public boolean winScreen;
	/**
	 * Four collision cells per map cell in each axis; a non-zero entry blocks movement.
	 */
	public byte[][] collisionGrid;
	/**
	 * Index of the next spawnSchedule row to spawn, and a count of tanks spawned so far.
	 */
	public int spawnedCount;
	/**
	 * Up to 25 rows of (type, minute, second); a row of -1 marks the end of the schedule.
	 */
	public byte[][] spawnSchedule;

	public PlayerTank playerTank;
	
	/**
	 * Random values from 0 to 3, indexed [y][x].
	 */
	public byte[][] terrainNoise;
	
	public boolean inMenu;
	
	public Image[][] images;
	
	/**
	 * Set to 1000 by loadStage and counted down once per spawnEnemy call in stages 3 and 4 only.
	 */
	public int timeLeft;
	


	public TankBattle(TankMidlet midlet) {
		terrainNoise = new byte[20][35];
		spawnSchedule = new byte[25][3];
		stage = 1;
		activeEnemies = 0;
		visibleEnemies = new Vector();
		visibleEnemyBullets = new Vector();
		visiblePlayerBullets = new Vector();
		visibleExplosions = new Vector();
		spawnDone = false;
		enemyTotal = 0;
		this.midlet = midlet;
		// The view size is static, so every instance shares it; a newer instance overwrites it.
		viewWidth = 176;
		viewHeight = 200;
		cameraMarginX = GameCanvas.centerX;
		cameraMarginY = GameCanvas.centerY;
		// Row sizes must cover the highest index each loader writes, for example 24 entries in row
		// 9 for index 23.
		try {
			images = new Image[20][];
			images[0] = new Image[8];
			images[1] = new Image[8];
			images[2] = new Image[8];
			images[3] = new Image[8];
			images[4] = new Image[8];
			images[5] = new Image[2];
			images[6] = new Image[2];
			images[7] = new Image[2];
			images[8] = new Image[9];
			images[9] = new Image[24];
			images[10] = new Image[4];
			images[11] = new Image[22];
			images[12] = new Image[13];
			images[13] = new Image[7];
			images[14] = new Image[4];
			images[15] = new Image[4];
			images[16] = new Image[20];
			images[0][0] = Image.createImage("/tank/tank1/tank1_1.png");
			images[0][1] = Image.createImage("/tank/tank1/tank1_2.png");
			images[0][2] = Image.createImage("/tank/tank1/tank1_3.png");
			images[0][3] = Image.createImage("/tank/tank1/tank1_4.png");
			images[0][4] = Image.createImage("/tank/tank1/tank1_5.png");
			images[0][5] = Image.createImage("/tank/tank1/tank1_6.png");
			images[0][6] = Image.createImage("/tank/tank1/tank1_7.png");
			images[0][7] = Image.createImage("/tank/tank1/tank1_8.png");
			images[3][0] = Image.createImage("/tank/tank4/tank1_1.png");
			images[3][1] = Image.createImage("/tank/tank4/tank1_2.png");
			images[3][2] = Image.createImage("/tank/tank4/tank1_3.png");
			images[3][3] = Image.createImage("/tank/tank4/tank1_4.png");
			images[3][4] = Image.createImage("/tank/tank4/tank1_5.png");
			images[3][5] = Image.createImage("/tank/tank4/tank1_6.png");
			images[3][6] = Image.createImage("/tank/tank4/tank1_7.png");
			images[3][7] = Image.createImage("/tank/tank4/tank1_8.png");
			images[11][2] = Image.createImage("/menu/start/start1.png");
			images[11][15] = Image.createImage("/menu/start/small_window.png");
			images[11][18] = Image.createImage("/menu/start/start_continue.png");
			images[11][19] = Image.createImage("/menu/start/start_w_continue.png");
			images[11][20] = Image.createImage("/menu/start/jiesu.png");
			images[11][21] = Image.createImage("/menu/start/jiesu_w.png");
			images[12][11] = Image.createImage("/menu/select/exit_on.png");
			images[12][12] = Image.createImage("/menu/select/exit_off.png");
			images[16][2] = Image.createImage("/tank/life.png");
			images[16][3] = Image.createImage("/tank/tank_di.png");
			images[16][4] = Image.createImage("/tank/tank_zhu.png");
			images[16][5] = Image.createImage("/zi/0.png");
			images[16][6] = Image.createImage("/zi/1.png");
			images[16][7] = Image.createImage("/zi/2.png");
			images[16][8] = Image.createImage("/zi/3.png");
			images[16][9] = Image.createImage("/zi/4.png");
			images[16][10] = Image.createImage("/zi/5.png");
			images[16][11] = Image.createImage("/zi/6.png");
			images[16][12] = Image.createImage("/zi/7.png");
			images[16][13] = Image.createImage("/zi/8.png");
			images[16][14] = Image.createImage("/zi/9.png");
		}
		catch(Exception ex) {
			// A failed load shows an alert and still lets construction go on, so the rows keep
			// null entries from the failing image onward.
			Display.getDisplay(this.midlet).setCurrent(new Alert("out of memory" + Runtime.getRuntime().freeMemory()));
		}
		catch(OutOfMemoryError error) {
			Display.getDisplay(this.midlet).setCurrent(new Alert("out of memory" + Runtime.getRuntime().freeMemory()));
		}
		playerTank = new PlayerTank();
		enemyPool = new Vector(6);
		int i;
		// Pools are filled to a fixed size here; the Vector grows past its initial capacity of 6
		// to hold the 10 tanks.
		for(i = 0; i < 10; enemyPool.addElement(new Tank()), i++) {
		}
		enemyBulletPool = new Vector(10);
		for(i = 0; i < 15; enemyBulletPool.addElement(new Bullet()), i++) {
		}
		playerBulletPool = new Vector(5);
		for(i = 0; i < 5; playerBulletPool.addElement(new Bullet()), i++) {
		}
		explosionPool = new Vector(10);
		for(i = 0; i < 15; explosionPool.addElement(new Explosion()), i++) {
		}
		enemies = new Vector();
		enemyBullets = new Vector();
		playerBullets = new Vector();
		explosions = new Vector();
		slotCounts[0] = 0;
		slotCounts[1] = 0;
		slotTotals[0] = 0;
		slotTotals[1] = 0;
		inMenu = true;
		random = new Random();

	}

	/**
	 * Returns true only when the whole stage file parses; any read or range error is printed and
	 * yields false, and the fields reset above stay reset.
	 */
	public final boolean loadStage(int levelIndex) {
		tickCount = 0;
		started = false;
		try {
			// Each stage index frees the previous stage title image before it loads its own, so
			// only one title is kept in memory.
			switch(levelIndex) {
			case 10: 
				images[16][18] = null;
				images[16][15] = Image.createImage("/zi/stage1.png");
				
				break;

			case 20: 
				images[16][15] = null;
				images[16][16] = Image.createImage("/zi/stage2.png");
				
				break;

			case 30: 
				images[16][16] = null;
				images[16][17] = Image.createImage("/zi/stage3.png");
				
				break;

			case 40: 
				images[16][17] = null;
				images[16][18] = Image.createImage("/zi/stage4.png");
				
				break;
			}
		}
		catch(Exception e) {
		}
		playing = false;
		stageReady = true;
		timeLeft = 1000;
		stageCleared = false;
		stageLost = false;
		gameOverScreen = false;
		winScreen = false;
		spawnedCount = 0;
		spawnDone = false;
		activeEnemies = 0;
		try {
			// stage file: enemy count line, one line per enemy (type, minute, second), then map rows; every value is offset by 32
			InputStreamReader stream = new InputStreamReader(getClass().getResourceAsStream((new StringBuffer("stage")).append(levelIndex).append(".dat").toString()));
			// Each value is one character minus 32; a first character with code 42 gives 10
			// enemies.
			int enemyCount = stream.read();
			enemyCount -= 32;
			if(enemyCount > 25) throw new Exception("Too many line in enemy number!");
			// Skips the rest of the line up to the newline character (code 10).
			for(; stream.read() != 10; );
			// Clears all 25 rows, so rows past enemyCount read as -1 and mark where spawnEnemy
			// stops.
			for(int i = 0; i < 25; i++) {
				spawnSchedule[i][2] = -1;
				spawnSchedule[i][1] = -1;
				spawnSchedule[i][0] = -1;
			}
			enemyTotal = enemyCount;
			for(int i = 0; i < enemyCount; i++) {
				int type = stream.read();
				type -= 32;
				if(type < 1 || type > 15) throw new Exception("type exception! ");
				System.out.print((new StringBuffer("type= ")).append(type).toString());
				int minute = stream.read();
				minute -= 32;
				if(minute < 0 || minute > 5) throw new Exception("minute exception! ");
				int second = stream.read();
				second -= 32;
				if(second < 0 || second > 59) throw new Exception("second exception! ");
				spawnSchedule[i][0] = (byte)type; 
				spawnSchedule[i][1] = (byte)minute;
				spawnSchedule[i][2] = (byte)second; 
				for(; stream.read() != 10; );
			}

			// Map size depends on the stage field, not on levelIndex, so the two must agree:
			// stages 1 and 2 use a 15x15 map, all others use 20x20.
			if(stage == 1 || stage == 2) {
				map = new byte[15][15];
				collisionGrid = new byte[60][60];
				if(stage == 1) {
					playerTank.init(12, 58, 1, this);
				} else {
					playerTank.init(32, 58, 1, this);
				}
			} else {
				map = new byte[20][20];
				collisionGrid = new byte[80][80];
				playerTank.init(12, 78, 1, this);
			}
			// The file stores the map row by row, so y is the outer loop while cells are stored as
			// map[x][y].
			for(int y = 0; y < map[0].length; y++) {
				for(int x = 0; x < map.length; x++) {
					int cellType = stream.read();
					cellType -= 32;
					if(cellType < 10 || cellType > 40) throw new Exception("map exception! x=" + x + "; y=" + y + " type=" + cellType);
					map[x][y] = (byte)cellType;
				}

				for(; stream.read() != 10; );
			}

			stream.close();
			// Collision data must be rebuilt after the map is read, because buildCollisionGrid
			// derives it from map.
			randomizeTerrain();
			buildCollisionGrid();
			return true;
		}
		catch(Exception ee) {
			System.out.println((new StringBuffer("error in initStage(): \n")).append(ee.toString()).toString());
		}
		return false;
	}

	public final void startGame() {
		// Stage 2, for example, loads stage20.dat; the return value is ignored, so a failed load
		// still starts the game loop.
		loadStage(stage * 10);
		started = true;
		inMenu = false;
		GameLoop gameLoop = new GameLoop(this.midlet);
		gameLoop.start();
	}

	public final void requestRedraw() {
		// Only sets the flag to 1; other code reads it.
		this.pendingAction = 1;
	}

	/**
	 * Keeps the start images loaded in the constructor (indices 2, 15 and 18 to 21) and frees the
	 * ones from loadMenuImages.
	 */
	public final void releaseMenuImages() {
		images[11][1] = null;
		images[11][3] = null;
		images[11][4] = null;
		images[11][5] = null;
		images[11][6] = null;
		images[11][7] = null;
		images[11][8] = null;
		images[11][9] = null;
		images[11][10] = null;
		images[11][11] = null;
		images[11][12] = null;
		images[11][13] = null;
		images[11][14] = null;
		images[11][16] = null;
		images[11][17] = null;
	}

	/**
	 * Frees every image that loadTankImages, loadEffectImages and loadBuildingImages load; rows 0,
	 * 3 and 16 from the constructor stay.
	 */
	public final void releaseAllImages() {
		images[1][0] = null;
		images[1][1] = null;
		images[1][2] = null;
		images[1][3] = null;
		images[1][4] = null;
		images[1][5] = null;
		images[1][6] = null;
		images[1][7] = null;
		images[4][0] = null;
		images[4][1] = null;
		images[4][2] = null;
		images[4][3] = null;
		images[4][4] = null;
		images[4][5] = null;
		images[4][6] = null;
		images[4][7] = null;
		images[5][0] = null;
		images[8][0] = null;
		images[8][1] = null;
		images[8][2] = null;
		images[8][3] = null;
		images[8][4] = null;
		images[8][5] = null;
		images[8][6] = null;
		images[8][7] = null;
		images[8][8] = null;
		images[9][0] = null;
		images[9][1] = null;
		images[9][2] = null;
		images[9][3] = null;
		images[9][4] = null;
		images[9][5] = null;
		images[9][6] = null;
		images[9][7] = null;
		images[9][8] = null;
		images[9][9] = null;
		images[9][10] = null;
		images[9][11] = null;
		images[9][12] = null;
		images[9][13] = null;
		images[9][14] = null;
		images[9][15] = null;
		images[9][16] = null;
		images[9][17] = null;
		images[9][18] = null;
		images[9][19] = null;
		images[9][20] = null;
		images[9][21] = null;
		images[9][22] = null;
		images[9][23] = null;
		images[10][0] = null;
		images[10][1] = null;
		images[10][2] = null;
		images[10][3] = null;
	}

	/**
	 * Builds fresh pools and empty active lists; objects still in the old lists are dropped, not
	 * returned to a pool.
	 */
	public final void resetPools() {
		enemyPool = new Vector(16);
		int i;
		for(i = 0; i < 10; enemyPool.addElement(new Tank()), i++) {
		}
		enemyBulletPool = new Vector(10);
		for(i = 0; i < 15; enemyBulletPool.addElement(new Bullet()), i++) {
		}
		playerBulletPool = new Vector(5);
		for(i = 0; i < 5; playerBulletPool.addElement(new Bullet()), i++) {
		}
		explosionPool = new Vector(10);
		for(i = 0; i < 15; explosionPool.addElement(new Explosion()), i++) {
		}
		enemies = new Vector();
		enemyBullets = new Vector();
		playerBullets = new Vector();
		explosions = new Vector();
	}

	/**
	 * Returns the newly spawned tank, or null when nothing spawns on this call; the tank is not
	 * added to enemies here.
	 */
	public final Tank spawnEnemy() {
		Tank tank = null;
		tickCount++;
		if(stage == 4) {
			timeLeft--;
		if(timeLeft < 0) stageLost = true;
	}
	if(stage == 3) {
		timeLeft--;
	if(timeLeft < 0) stageLost = true;
}
// Wraps the clock so it never overflows; the spawn times derived from it start again at 0:00.
if(tickCount > 300000) tickCount = 0;
// At 8 ticks per second, tickCount 1000 gives mins = 2 and secs = 5, the remainder after minutes.
int mins = tickCount / 8 / 60;
int secs = tickCount / 8 % 60;
int i = spawnedCount;
// A row spawns once its minute has passed, or on the same minute once its second is reached: row
// (type, 0, 30) first spawns at tickCount 240, where 240 / 8 gives 0 minutes and 30 seconds.
if(i < 30) {
	// Reaching the -1 row, or the end of the 25 rows, means every scheduled enemy has been spawned.
	if(i >= spawnSchedule.length || spawnSchedule[i][1] == -1) spawnDone = true;
	else
	if((spawnSchedule[i][1] < mins || spawnSchedule[i][1] == mins && spawnSchedule[i][2] <= secs) && spawnSchedule[i][1] >= 0 && spawnSchedule[i][2] >= 0 && activeEnemies < 6 && enemyPool.size() > 0) {
		tank = (Tank)enemyPool.elementAt(0);
		enemyPool.removeElementAt(0);
		spawnedCount++;
		int spawnX = 2;
		int spawnY = 26;
		// The remainder lies in -3..3, so the absolute value picks spawn point 0 to 3; 0 falls to
		// the default case.
		int spawnIdx = Math.abs(random.nextInt() % 4);
		switch(stage) {
		case 1: 
			switch(spawnIdx) {
			case 1: 
				spawnX = 2;
			spawnY = 26;
			break;

		case 2: 
			spawnX = 10;
		spawnY = 2;
		break;

	case 3: 
		spawnX = 58;
	spawnY = 10;
	break;

default: 
	spawnX = 42;
spawnY = 58;
break;
}
// In stage 1, type 8 always appears at the same point, whatever point was drawn.
if(spawnSchedule[i][0] == 8) {
	spawnX = 46;
	spawnY = 58;
}
break;

case 2: 
	switch(spawnIdx) {
	case 1: 
		spawnX = 6;
	spawnY = 2;
	break;

case 2: 
	spawnX = 30;
spawnY = 2;
break;

case 3: 
	spawnX = 54;
spawnY = 2;
break;

default: 
	spawnX = 2;
spawnY = 42;
break;
}
break;

case 3: 
	switch(spawnIdx) {
	case 1: 
		spawnX = 2;
	spawnY = 42;
	break;

case 2: 
	spawnX = 50;
spawnY = 62;
break;

case 3: 
	spawnX = 26;
spawnY = 2;
break;

default: 
	spawnX = 78;
spawnY = 22;
break;
}
break;

case 4: 
	// Stage 4 draws again from 0 to 4 to choose among five spawn points.
	switch(spawnIdx = Math.abs(random.nextInt() % 5)) {
	case 1: 
		spawnX = 2;
	spawnY = 10;
	break;

case 2: 
	spawnX = 2;
spawnY = 50;
break;

case 3: 
	spawnX = 78;
spawnY = 10;
break;

case 4: 
	spawnX = 42;
spawnY = 30;
break;

default: 
	spawnX = 42;
spawnY = 74;
break;
}
break;
}
// Stages other than 1 to 4 keep the initial point (2, 26).
tank.init(spawnX, spawnY, spawnSchedule[i][0], this);
activeEnemies++;
// In stages 3 and 4 the 15th spawn sends the schedule back to row 2 and restarts the clock, so
// rows 2 to 14 repeat for as long as the stage runs.
if((stage == 3 || stage == 4) && spawnedCount == 15) {
	spawnedCount = 2;
	tickCount = 0;
}
}
}
return tank;
}

/**
 * Returns null when the pool is empty. Pass the result back through releaseEnemyBullet when done, which
 * ignores null.
 */
public final Bullet takeEnemyBullet() {
	Bullet bullet = null;
	if(enemyBulletPool.size() > 0) {
		bullet = (Bullet)enemyBulletPool.elementAt(0);
		enemyBulletPool.removeElementAt(0);
	}
	return bullet;
}

/**
 * Returns null when all five player bullets are in use; pass a taken bullet back through
 * releasePlayerBullet.
 */
public final Bullet takePlayerBullet() {
	Bullet bullet = null;
	if(playerBulletPool.size() > 0) {
		bullet = (Bullet)playerBulletPool.elementAt(0);
		playerBulletPool.removeElementAt(0);
	}
	return bullet;
}

/**
 * The object covers collision cells gx-2..gx+1 and gy-2..gy+1; each direction checks only the two
 * corner cells just past the leading edge, and one further cell when speed is above 1. Directions
 * are 1 = -x, 2 = -y, 3 = +x, 4 = +y; any other value returns true. The cross axis is not
 * range-checked, so it must already lie between 2 and the grid size minus 2.
 */
public final boolean canMove(GameObject obj) {
	boolean result = true;
	int gx = obj.gridX;
	int gy = obj.gridY;
	int direction = obj.direction;
	int speed = obj.speed;
	switch(direction) {
	case 1: 
		// Blocks movement at the left border before the grid is indexed at gx-3, or at gx-4 when
		// speed is above 1.
		if(gx <= 2 || speed > 1 && gx <= 3) {
			result = false;
			break;
		}
		// For gx 10, gy 20 this checks collisionGrid[7][18] and [7][21].
		if(collisionGrid[gx - 3][gy - 2] != 0 || collisionGrid[gx - 3][gy + 1] != 0) result = false;
		if(speed > 1) {
			if(collisionGrid[gx - 4][gy - 2] != 0 || collisionGrid[gx - 4][gy + 1] != 0) result = false;
		}
		break;

	case 2: 
		if(gy <= 2 || speed > 1 && gy <= 3) {
			result = false;
			break;
		}
		if(collisionGrid[gx - 2][gy - 3] != 0 || collisionGrid[gx + 1][gy - 3] != 0) result = false;
		if(speed > 1) {
			if(collisionGrid[gx - 2][gy - 4] != 0 || collisionGrid[gx + 1][gy - 4] != 0) result = false;
		}
		break;

	case 3: 
		// On a 60-wide grid, gx 58 is blocked; gx 57 checks column 59, the last one.
		if(gx >= collisionGrid.length - 2 || speed > 1 && gx >= collisionGrid.length - 3) {
			result = false;
			break;
		}
		if(collisionGrid[gx + 2][gy - 2] != 0 || collisionGrid[gx + 2][gy + 1] != 0) result = false;
		if(speed > 1) {
			if(collisionGrid[gx + 3][gy - 2] != 0 || collisionGrid[gx + 3][gy + 1] != 0) result = false;
		}
		break;

	case 4: 
		if(gy >= collisionGrid[0].length - 2 || speed > 1 && gy >= collisionGrid[0].length - 3) {
			result = false;
			break;
		}
		if(collisionGrid[gx - 2][gy + 2] != 0 || collisionGrid[gx + 1][gy + 2] != 0) result = false;
		if(speed > 1) {
			if(collisionGrid[gx - 2][gy + 3] != 0 || collisionGrid[gx + 1][gy + 3] != 0) result = false;
		}
		break;
	}

	return result;
}

/**
 * Returns -1 for any type not listed, such as 2, 3 or 4.
 */
public final int lookupHealth(int type) {
	int health = -1;
	switch(type) {
	case 1: 
		health = 10;
		break;

	case 5: 
		health = 3;
		break;

	case 6: 
		health = 5;
		break;

	case 7: 
		health = 3;
		break;

	case 8: 
		health = 11;
		break;

	case 11: 
		health = 1;
		break;

	case 12: 
		health = 1;
		break;

	case 13: 
		health = 1;
		break;

	case 15: 
		health = 7;
		break;

	case 16: 
		health = 2;
		break;
	}
	return health;
}

/**
 * Every type not listed uses damage 4.
 */
public final int lookupDamage(int type) {
	// Only types 12 and 13 differ from the default, with 5 and 6.
	int damage = 4;
	switch(type) {
	case 11: 
		damage = 4;
		break;

	case 12: 
		damage = 5;
		break;

	case 13: 
		damage = 6;
		break;
	}
	return damage;
}

public final int lookupReloadTime(int type) {
	// Every type not listed uses 5.
	int reloadTime = 5;
	switch(type) {
	case 1: 
		reloadTime = 2;
		break;

	case 5: 
		reloadTime = 13;
		break;

	case 6: 
		reloadTime = 13;
		break;

	case 7: 
		reloadTime = 20;
		break;

	case 8: 
		reloadTime = 6;
		break;
	}
	return reloadTime;
}

public final int lookupArmor(int type) {
	// Only types 6 and 8 return 1; every other type, listed or not, gets 0.
	int armor = 0;
	switch(type) {
	case 1: 
		armor = 0;
		break;

	case 5: 
		armor = 0;
		break;

	case 6: 
		armor = 1;
		break;

	case 7: 
		armor = 0;
		break;

	case 8: 
		armor = 1;
		break;
	}
	return armor;
}

public final int lookupSpeed(int type) {
	// Unlisted types get 0, the same value type 15 gets.
	int speed = 0;
	switch(type) {
	case 1: 
		speed = 2;
		break;

	case 5: 
		speed = 1;
		break;

	case 6: 
		speed = 1;
		break;

	case 7: 
		speed = 2;
		break;

	case 8: 
		speed = 1;
		break;

	case 11: 
		speed = 4;
		break;

	case 12: 
		speed = 4;
		break;

	case 13: 
		speed = 3;
		break;

	case 15: 
		speed = 0;
		break;
	}
	return speed;
}

/**
 * Every listed type keeps direction 0, so this always returns 0.
 */
public final int lookupDirection(int type) {
	int direction = 0;
	switch(type) {
	case 1: 
		break;

	case 5: 
		break;

	case 6: 
		break;

	case 7: 
		break;

	case 8: 
		break;

	case 11: 
		break;

	case 12: 
		break;

	case 13: 
		break;

	case 15: 
		break;
	}
	return direction;
}

public final int lookupDrawDirection(int type) {
	// Type 1 gets 2; every other type gets 4.
	int drawDirection = 4;
	switch(type) {
	case 1: 
		drawDirection = 2;
		break;
	}
	return drawDirection;
}

/**
 * Appends to the end of the pool while the take methods remove index 0, so freed objects are
 * reused last. Nothing checks for duplicates, so each object must be released only once.
 */
public final void releaseEnemy(Tank tank) {
	if(tank != null) enemyPool.addElement(tank);
}

public final void releaseEnemyBullet(Bullet bullet) {
	if(bullet != null) enemyBulletPool.addElement(bullet);
}

public final void releasePlayerBullet(Bullet bullet) {
	if(bullet != null) playerBulletPool.addElement(bullet);
}

public final void releaseExplosion(Explosion explosion) {
	if(explosion != null) explosionPool.addElement(explosion);
}

/**
 * Uses explosion kind 16 and does nothing when the pool is empty.
 */
public final void tryAddBulletExplosion(int x, int y) {
	Explosion explosion = null;
	if(explosionPool.size() > 0) {
		explosion = (Explosion)explosionPool.elementAt(0);
		explosionPool.removeElementAt(0);
		explosion.init(x, y, 16, this);
		explosions.addElement(explosion);
	}
}

/**
 * Unlike tryAddBulletExplosion, this takes from explosionPool without a size check, so the pool must not be
 * empty when it is called.
 */
public final void addExplosion(int x, int y) {
	Explosion explosion = (Explosion)explosionPool.elementAt(0);
	explosionPool.removeElementAt(0);
	// Uses explosion kind 15.
	explosion.init(x, y, 15, this);
	explosions.addElement(explosion);

}

public final void updateCamera() {
	// isometric projection of the player's grid position, clamped to the 1120x640 world
	int playerX = playerTank.gridX;
	int playerY = playerTank.gridY;
	// Grid (10, 20) maps to isoX (10-20)*7+560 = 490 and isoY 30*4 = 120; an 80x80 grid spans isoX
	// 0 to 1120 and isoY 0 to 640.
	isoX = (playerX - playerY) * 7 + 560;
	isoY = (playerX + playerY) * 4;
	if(isoX < cameraMarginX) isoX = cameraMarginX;
	else
	if(isoX > 1120 - cameraMarginX) isoX = 1120 - cameraMarginX;
	if(isoY < cameraMarginY) isoY = cameraMarginY;
	else
	if(isoY > 640 - cameraMarginY) isoY = 640 - cameraMarginY;
	// After clamping, cameraX lies between 0 and 1120 minus twice the margin, so the view never
	// leaves the world.
	cameraX = isoX - cameraMarginX;
	cameraY = isoY - cameraMarginY;
}

/**
 * Appends to the visible lists without clearing them first, so they grow unless emptied between
 * calls. Lists are processed in this order, each from its last element to its first: explosions,
 * enemies, player bullets, enemy bullets. Dead objects are skipped.
 */
public final void collectVisible() {
	GameObject draw = null;
	int screenX = 0;
	int screenY = 0;
	int i;
	for(i = explosions.size() - 1; i >= 0; i--) {
		draw = (GameObject)explosions.elementAt(i);
		if(draw.alive) {
			screenX = (draw.gridX - draw.gridY) * 7 + 560;
			screenY = (draw.gridX + draw.gridY) * 4;
			// Keeps objects up to 56 pixels left of or above the view so sprites that overlap its
			// edge are still drawn; grid (40, 40) projects to (560, 320).
			if(screenX - cameraX < -56 || screenX - cameraX > viewWidth || screenY - cameraY < -56 || screenY - cameraY > viewHeight) continue;
			// The size fields are reused to hold the map cell (grid / 4) and the projected screen
			// position.
			draw.bodyWidth = draw.gridX / 4;
			draw.bodyHeight = draw.gridY / 4;
			draw.spriteWidth = screenX;
			draw.spriteHeight = screenY;
			visibleExplosions.addElement(draw);
		}
	}

	for(i = enemies.size() - 1; i >= 0; i--) {
		draw = (GameObject)enemies.elementAt(i);
		if(draw.alive) {
			screenX = (draw.gridX - draw.gridY) * 7 + 560;
			screenY = (draw.gridX + draw.gridY) * 4;
			if(screenX - cameraX < -56 || screenX - cameraX > viewWidth || screenY - cameraY < -56 || screenY - cameraY > viewHeight) continue;
			draw.bodyWidth = draw.gridX / 4;
			draw.bodyHeight = draw.gridY / 4;
			draw.spriteWidth = screenX;
			draw.spriteHeight = screenY;
			visibleEnemies.addElement(draw);
		}
	}

	for(i = playerBullets.size() - 1; i >= 0; i--) {
		draw = (GameObject)playerBullets.elementAt(i);
		if(draw.alive) {
			screenX = (draw.gridX - draw.gridY) * 7 + 560;
			screenY = (draw.gridX + draw.gridY) * 4;
			if(screenX - cameraX < -56 || screenX - cameraX > viewWidth || screenY - cameraY < -56 || screenY - cameraY > viewHeight) continue;
			draw.bodyWidth = draw.gridX / 4;
			draw.bodyHeight = draw.gridY / 4;
			draw.spriteWidth = screenX;
			draw.spriteHeight = screenY;
			visiblePlayerBullets.addElement(draw);
		}
	}

	for(i = enemyBullets.size() - 1; i >= 0; i--) {
		draw = (GameObject)enemyBullets.elementAt(i);
		if(draw.alive) {
			screenX = (draw.gridX - draw.gridY) * 7 + 560;
			screenY = (draw.gridX + draw.gridY) * 4;
			if(screenX - cameraX < -56 || screenX - cameraX > viewWidth || screenY - cameraY < -56 || screenY - cameraY > viewHeight) continue;
			draw.bodyWidth = draw.gridX / 4;
			draw.bodyHeight = draw.gridY / 4;
			draw.spriteWidth = screenX;
			draw.spriteHeight = screenY;
			visibleEnemyBullets.addElement(draw);
		}
	}

}

/**
 * Errors are printed; images after the failing one stay null.
 */
public final void loadMenuImages() {
	try {
		images[11][3] = Image.createImage("/menu/start/start_start.png");
		images[11][4] = Image.createImage("/menu/start/start_config.png");
		images[11][5] = Image.createImage("/menu/start/start_about.png");
		images[11][6] = Image.createImage("/menu/start/start_help.png");
		images[11][7] = Image.createImage("/menu/start/start_quit.png");
		images[11][8] = Image.createImage("/menu/start/start_w_start.png");
		images[11][9] = Image.createImage("/menu/start/start_w_config.png");
		images[11][10] = Image.createImage("/menu/start/start_w_about.png");
		images[11][11] = Image.createImage("/menu/start/start_w_help.png");
		images[11][12] = Image.createImage("/menu/start/start_w_quit.png");

	}
	catch(Exception e) {
		System.out.println(e.toString());
	}
}

public final void loadTankImages() {
	try {
		// Asks for garbage collection before the largest batch of loads; any exception is
		// swallowed, leaving later entries null.
		System.gc();
		images[1][0] = Image.createImage("/tank/tank2/tank2_1.png");
		images[1][1] = Image.createImage("/tank/tank2/tank2_2.png");
		images[1][2] = Image.createImage("/tank/tank2/tank2_3.png");
		images[1][3] = Image.createImage("/tank/tank2/tank2_4.png");
		images[1][4] = Image.createImage("/tank/tank2/tank2_5.png");
		images[1][5] = Image.createImage("/tank/tank2/tank2_6.png");
		images[1][6] = Image.createImage("/tank/tank2/tank2_7.png");
		images[1][7] = Image.createImage("/tank/tank2/tank2_8.png");
		images[4][0] = Image.createImage("/tank/tank5/tank1_1.png");
		images[4][1] = Image.createImage("/tank/tank5/tank1_2.png");
		images[4][2] = Image.createImage("/tank/tank5/tank1_3.png");
		images[4][3] = Image.createImage("/tank/tank5/tank1_4.png");
		images[4][4] = Image.createImage("/tank/tank5/tank1_5.png");
		images[4][5] = Image.createImage("/tank/tank5/tank1_6.png");
		images[4][6] = Image.createImage("/tank/tank5/tank1_7.png");
		images[4][7] = Image.createImage("/tank/tank5/tank1_8.png");
		images[9][15] = Image.createImage("/building/river_2.png");
		images[9][18] = Image.createImage("/building/river_4.png");
		images[9][19] = Image.createImage("/building/river_5.png");
		images[9][20] = Image.createImage("/building/home_f.png");
		images[9][21] = Image.createImage("/building/box.png");
		images[9][22] = Image.createImage("/building/box_f.png");
		images[9][23] = Image.createImage("/building/river_6.png");
		images[5][0] = Image.createImage("/bullet/bullet1.png");
		images[10][0] = Image.createImage("/map/map_1.png");
		// All four map entries share one image, so they are freed together.
		images[10][1] = images[10][0];
		images[10][2] = images[10][0];
		images[10][3] = images[10][0];
		images[9][17] = Image.createImage("/building/river_3.png");

	}
	catch(Exception e) {
	}
}

public final void loadEffectImages() {
	try {
		images[8][0] = Image.createImage("/bloom/bomb_7.png");
		images[8][2] = Image.createImage("/bloom/bomb_5.png");
		images[8][4] = Image.createImage("/bloom/bomb_3.png");
		images[8][7] = Image.createImage("/bulletbloom/bulletbloom4.png");
		images[8][8] = Image.createImage("/bulletbloom/bulletbloom1.png");
		images[9][0] = Image.createImage("/building/b_0.png");
		images[9][1] = Image.createImage("/building/b_1.png");
		images[9][2] = Image.createImage("/building/b_2.png");
		images[9][3] = Image.createImage("/building/b_3.png");
		images[9][4] = Image.createImage("/building/tree_1_f.png");
		images[9][5] = Image.createImage("/building/shabao.png");
		images[9][6] = Image.createImage("/building/shabao_1.png");
		images[9][7] = Image.createImage("/building/b_0_f.png");

	}
	catch(Exception e) {
	}
}

/**
 * Copies entries 9[4] and 9[15], so loadEffectImages and loadTankImages must run first or these
 * copies are null.
 */
public final void loadBuildingImages() {
	try {
		images[9][8] = Image.createImage("/building/shabao_f.png");
		images[9][9] = Image.createImage("/building/shabao_1_f.png");
		images[9][10] = Image.createImage("/building/home.png");
		images[9][11] = Image.createImage("/building/tree_1.png");
		images[9][12] = Image.createImage("/building/tree_5.png");
		images[9][13] = images[9][4];
		images[9][14] = Image.createImage("/building/b_3_f.png");
		images[9][16] = images[9][15];

	}
	catch(Exception e) {
	}
}

public final void randomizeTerrain() {
	for(int y = 0; y < 20; y++) {
		for(int x = 0; x < 35; x++) {
			// The remainder lies in -3..3, so the absolute value gives 0 to 3.
			int noise = Math.abs(this.random.nextInt() % 4);
			terrainNoise[y][x] = (byte)noise;
		}

	}
}

public final void buildCollisionGrid() {
	// Clears the grid first, because cells left over from the previous stage would otherwise stay
	// blocked.
	for(int y = 0; y < collisionGrid[0].length; y++) {
		for(int x = 0; x < collisionGrid.length; x++) collisionGrid[x][y] = 0;

	}
	// each map cell covers 4x4 collision cells; cell types 13..31 and 33 are solid
	for(int y = 0; y < map[0].length; y++) {
		for(int x = 0; x < map.length; x++) {
			if((map[x][y] <= 12 || map[x][y] >= 32) && map[x][y] != 33) continue;
			for(int sy = 0; sy < 4; sy++) {
				// Map cell (2, 3) with type 20 marks collisionGrid[8..11][12..15]; a 15x15 or
				// 20x20 map fills a 60 or 80 grid exactly.
				for(int sx = 0; sx < 4; sx++) collisionGrid[x * 4 + sx][y * 4 + sy] = 1;

			}

		}

	}
}
}
