import javax.microedition.lcdui.Graphics;

/**
 *	The PlayerTank class is the implementation of the player tank. On every
 * update the tank reloads, fires a shell when asked to and moves one step in its current
 * direction, keeping its cells in the collision grid up to date.
 */

public final class PlayerTank extends GameObject {

	/**
	 *	The tank uses this flag to indicate whether it should shoot once it is
	 * ready to.
	 */
	public boolean shooting = false;

	/**
	 *	Initialize the tank from the lookup tables of the world, clamp its position
	 * to the grid, occupy its cells in the collision grid and pick its images.
	 */
	public final void init (int xG, int yG, int dir, TankBattle world) {
		// The dir argument is stored as type and is the key for every lookup below, so a tank's
		// direction, health, damage, reload time, armor and speed all come from it.
		this.gridX = xG;
		this.gridY = yG;
		this.type = dir;
		this.world = world;

		ready = true;		//ready to shoot
		shooting = false;	//!shooting
		reloadCounter = 0;	//0 ticks since last shot
		phase = 0;
		alive = true;
		direction = world.lookupDirection (dir);			//initial direction
		drawDirection = world.lookupDrawDirection (dir);			//drawing direction
		health = world.lookupHealth (dir);
		damage = world.lookupDamage (dir);
		reloadTime = world.lookupReloadTime (dir);				//ticks to reload
		ready = true;									//ready to shoot
		armor = world.lookupArmor (dir);
		speed = world.lookupSpeed (dir);						//cells moved per step
		//check for bugus x locations
		if (gridX < 2)
			gridX = 2;
		// The clamp keeps the 4x4 block inside an 80x80 area. A gridX of 90 becomes 78, giving
		// columns 76..79, so the collision grid must be at least 80 wide and 80 tall here.
		if (gridX > (80 - 2))
			gridX = 80 - 2;
		//check for bugus Y locations
		if (gridY < 2)
			gridY = 2;
		if (gridY > (80 - 2))
			gridY = 80 - 2;

		// The tank covers a 4x4 block from gridX-2 to gridX+1 and gridY-2 to gridY+1. At (10,10)
		// that is cells 8..11 on both axes. The clamp above keeps xInit and yInit at 0 or more.
		int xInit = gridX - 2, yInit = gridY - 2;
		// This marks all 16 cells of the block, whatever was in them before.
		for (int y = 0; y < 4; ++y)
			for (int x = 0; x < 4; ++x)
				world.collisionGrid[xInit+x][yInit+y] = 1;

		// With pauseTicks at zero the images come from row 0 of the table, otherwise from row 3.
		if (world.pauseTicks == 0) {
			// Columns 0 and 1 hold the down frames, 2 and 3 right, 4 and 5 left, and 6 and 7 up.
			// Each alternate frame sits in the column after its main frame.
			leftImage = world.images[0][4];
			leftAltImage = world.images[0][5];
			upImage = world.images[0][6];
			upAltImage = world.images[0][7];
			rightImage = world.images[0][2];
			rightAltImage = world.images[0][3];
			downImage = world.images[0][0];
			downAltImage = world.images[0][1];
		} else {
			leftImage = world.images[3][4];
			leftAltImage = world.images[3][5];
			upImage = world.images[3][6];
			upAltImage = world.images[3][7];
			rightImage = world.images[3][2];
			rightAltImage = world.images[3][3];
			downImage = world.images[3][0];
			downAltImage = world.images[3][1];
		}
	}

	/**
	 *	When ready and asked to shoot, launch a shell and start reloading. Otherwise
	 * count the reload ticks and return to the ready state once the reload time has
	 * been met or no shells are left in the world.
	 */
	public final void countdown () {
		// The tank alternates between two states. When ready it waits for shooting. When not ready
		// it counts ticks until reloaded.
		if (ready) {
			if (shooting) {
				Bullet bullet;
				// takePlayerBullet can return null. The tank still drops out of the ready state, so a
				// shot with no bullet to take still costs a reload.
				if ((bullet = world.takePlayerBullet()) != null) {
					// The shell leaves in drawDirection, so a standing tank with direction 0 still
					// fires the way it faces.
					bullet.launch (gridX, gridY, 11, world, drawDirection);
					world.playerBullets.addElement (bullet);
				}
				ready = false;
				reloadCounter = 0;
			}
		} else {
			// The counter only advances while the tank is not ready, so ticks spent waiting to
			// shoot never shorten a reload.
			++reloadCounter;
			// An empty playerBullets list ends the reload early, so the tank is ready again as soon
			// as none of its bullets is left in the world.
			if (reloadCounter >= reloadTime || world.playerBullets.size() == 0) {
				reloadCounter = 0;
				ready = true;
			}
		}
	}

	/**
	 *	Update the tank: a tank whose health dropped below zero dies, otherwise it
	 * reloads or shoots and then moves if it has a direction.
	 */
	public final void step () {
		// Once alive is false, step does nothing more, so the tank neither reloads nor moves
		// again.
		if (!alive)
			return;
		// A health of exactly zero still lets the tank act. Only negative health ends its life.
		if (health < 0) {
			alive = false;
		} else {
			// countdown runs before move, so a shell starts from the position the tank had before
			// this step's move.
			countdown();
			// A direction of 0 leaves the tank standing, and phase then stays put, so its frame
			// does not change.
			if (direction != 0)
				move();
		}
	}

	/**
	 *	Move the tank in its direction. The cells the tank leaves are cleared and the
	 * cells it enters are marked in the collision grid, then the position is clamped
	 * to the grid.
	 */
	public final void move () {
		// phase flips between 0 and 1 on every call, even when canMove refuses the step, so render
		// alternates frames while the tank is blocked.
		phase = 1 - phase;

		//entering this region on stage 3 clears the stage
		if (world.stage == 3) {
			// The region covers x 61..69 and y 21..29.
			if (gridX > 60 && gridY > 20 && gridX < (80 - 10) && gridY < (40 - 10))
				world.stageCleared = true;
		}

		// Directions 1 to 4 are left, up, right and down. Any other value moves nothing, and only
		// the clamp below runs.
		switch (direction) {
			//MOVE TO THE LEFT
case 1:
				// canMove is asked before any grid write, so a blocked tank keeps both its cells
				// and its position.
				if (world.canMove (this)) {
					// Any speed other than 1 updates the grid as a two-cell step, while the
					// position below moves by speed itself. The two only agree for speeds 1 and 2.
					if (speed==1) {
						//clear trail
						world.collisionGrid[gridX + 1][gridY - 2] = 0;
						// Column gridX+1 is the right edge of the block and gridX-3 the cell past
						// its left edge. At gridX 10 the block 8..11 becomes 7..10 after gridX
						// drops to 9.
						world.collisionGrid[gridX + 1][gridY - 1] = 0;
						world.collisionGrid[gridX + 1][gridY    ] = 0;
						world.collisionGrid[gridX + 1][gridY + 1] = 0;
						//add lead
						world.collisionGrid[gridX - 3][gridY - 2] = 1;
						// Column gridX-3 lies just left of the block's current left edge, gridX-2.
						world.collisionGrid[gridX - 3][gridY - 1] = 1;
						world.collisionGrid[gridX - 3][gridY    ] = 1;
						world.collisionGrid[gridX - 3][gridY + 1] = 1;
					} else {
						//clear trail
						world.collisionGrid[gridX + 1][gridY - 2] = 0;
						// At speed 2 columns gridX+1 and gridX are cleared and gridX-3 and gridX-4
						// are marked. At gridX 10 the block 8..11 becomes 6..9, centred on gridX
						// 8.
						world.collisionGrid[gridX + 1][gridY - 1] = 0;
						world.collisionGrid[gridX + 1][gridY    ] = 0;
						world.collisionGrid[gridX + 1][gridY + 1] = 0;
						//clear middle
						world.collisionGrid[gridX    ][gridY - 2] = 0;
						world.collisionGrid[gridX    ][gridY - 1] = 0;
						world.collisionGrid[gridX    ][gridY    ] = 0;
						world.collisionGrid[gridX    ][gridY + 1] = 0;
						//add lead
						world.collisionGrid[gridX - 3][gridY - 2] = 1;
						world.collisionGrid[gridX - 3][gridY - 1] = 1;
						world.collisionGrid[gridX - 3][gridY    ] = 1;
						world.collisionGrid[gridX - 3][gridY + 1] = 1;
						//add lead
						world.collisionGrid[gridX - 4][gridY - 2] = 1;
						world.collisionGrid[gridX - 4][gridY - 1] = 1;
						world.collisionGrid[gridX - 4][gridY    ] = 1;
						world.collisionGrid[gridX - 4][gridY + 1] = 1;
					}
					//update location
					this.gridX -= speed;
				}
				break;
			
			//MOVE UP
case 2:
				if (world.canMove (this)) {
					if (speed==1) {
						//clear trail
						world.collisionGrid[gridX - 2][gridY + 1] = 0;
						// Row gridY+1 is the bottom edge of the block and gridY-3 the row above
						// its top, so the block shifts up one row as gridY drops by one.
						world.collisionGrid[gridX - 1][gridY + 1] = 0;
						world.collisionGrid[gridX    ][gridY + 1] = 0;
						world.collisionGrid[gridX + 1][gridY + 1] = 0;
						//add lead
						world.collisionGrid[gridX - 2][gridY - 3] = 1;
						world.collisionGrid[gridX - 1][gridY - 3] = 1;
						world.collisionGrid[gridX    ][gridY - 3] = 1;
						world.collisionGrid[gridX + 1][gridY - 3] = 1;
					} else {
						//clear trail
						world.collisionGrid[gridX - 2][gridY + 1] = 0;
						// At speed 2 two rows are cleared at the bottom and two added at the top.
						// At gridY 10 the block 8..11 becomes 6..9.
						world.collisionGrid[gridX - 1][gridY + 1] = 0;
						world.collisionGrid[gridX    ][gridY + 1] = 0;
						world.collisionGrid[gridX + 1][gridY + 1] = 0;
						//clear middle
						world.collisionGrid[gridX - 2][gridY    ] = 0;
						world.collisionGrid[gridX - 1][gridY    ] = 0;
						world.collisionGrid[gridX    ][gridY    ] = 0;
						world.collisionGrid[gridX + 1][gridY    ] = 0;
						//add lead
						world.collisionGrid[gridX - 2][gridY - 3] = 1;
						world.collisionGrid[gridX - 1][gridY - 3] = 1;
						world.collisionGrid[gridX    ][gridY - 3] = 1;
						world.collisionGrid[gridX + 1][gridY - 3] = 1;
						//add lead
						world.collisionGrid[gridX - 2][gridY - 4] = 1;
						world.collisionGrid[gridX - 1][gridY - 4] = 1;
						world.collisionGrid[gridX    ][gridY - 4] = 1;
						world.collisionGrid[gridX + 1][gridY - 4] = 1;
					}
					//update location
					this.gridY -= speed;
				}
				break;
			
			//MOVE RIGHT
case 3:
				if (world.canMove (this)) {
					if (speed==1) {
						//clear trail
						world.collisionGrid[gridX - 2][gridY - 2] = 0;
						// Column gridX-2 is the left edge of the block and gridX+2 the cell past
						// its right edge. At gridX 10 the block 8..11 becomes 9..12 after gridX
						// rises to 11.
						world.collisionGrid[gridX - 2][gridY - 1] = 0;
						world.collisionGrid[gridX - 2][gridY    ] = 0;
						world.collisionGrid[gridX - 2][gridY + 1] = 0;
						//add lead
						world.collisionGrid[gridX + 2][gridY - 2] = 1;
						world.collisionGrid[gridX + 2][gridY - 1] = 1;
						world.collisionGrid[gridX + 2][gridY    ] = 1;
						world.collisionGrid[gridX + 2][gridY + 1] = 1;
					} else {
						//clear trail
						world.collisionGrid[gridX - 2][gridY - 2] = 0;
						// At speed 2 columns gridX-2 and gridX-1 are cleared and gridX+2 and
						// gridX+3 are marked. At gridX 10 the block becomes 10..13, centred on
						// gridX 12.
						world.collisionGrid[gridX - 2][gridY - 1] = 0;
						world.collisionGrid[gridX - 2][gridY    ] = 0;
						world.collisionGrid[gridX - 2][gridY + 1] = 0;
						//clear middle
						world.collisionGrid[gridX - 1][gridY - 2] = 0;
						world.collisionGrid[gridX - 1][gridY - 1] = 0;
						world.collisionGrid[gridX - 1][gridY    ] = 0;
						world.collisionGrid[gridX - 1][gridY + 1] = 0;
						//add lead
						world.collisionGrid[gridX + 2][gridY - 2] = 1;
						world.collisionGrid[gridX + 2][gridY - 1] = 1;
						world.collisionGrid[gridX + 2][gridY    ] = 1;
						world.collisionGrid[gridX + 2][gridY + 1] = 1;
						//add lead
						world.collisionGrid[gridX + 3][gridY - 2] = 1;
						world.collisionGrid[gridX + 3][gridY - 1] = 1;
						world.collisionGrid[gridX + 3][gridY    ] = 1;
						world.collisionGrid[gridX + 3][gridY + 1] = 1;
					}
					//update location
					this.gridX += speed;
				}
				break;
			
			//MOVE DOWN
case 4:
				if (world.canMove (this)) {
					if (speed==1) {
						//clear trail
						world.collisionGrid[gridX - 2][gridY - 2] = 0;
						// Row gridY-2 is the top edge of the block and gridY+2 the row below its
						// bottom, so the block shifts down one row as gridY rises by one.
						world.collisionGrid[gridX - 1][gridY - 2] = 0;
						world.collisionGrid[gridX    ][gridY - 2] = 0;
						world.collisionGrid[gridX + 1][gridY - 2] = 0;
						//add lead
						world.collisionGrid[gridX - 2][gridY + 2] = 1;
						world.collisionGrid[gridX - 1][gridY + 2] = 1;
						world.collisionGrid[gridX    ][gridY + 2] = 1;
						world.collisionGrid[gridX + 1][gridY + 2] = 1;
					} else {
						//clear trail
						world.collisionGrid[gridX - 2][gridY - 2] = 0;
						// At speed 2 two rows are cleared at the top and two added at the bottom.
						// At gridY 10 the block 8..11 becomes 10..13.
						world.collisionGrid[gridX - 1][gridY - 2] = 0;
						world.collisionGrid[gridX    ][gridY - 2] = 0;
						world.collisionGrid[gridX + 1][gridY - 2] = 0;
						//clear middle
						world.collisionGrid[gridX - 2][gridY - 1] = 0;
						world.collisionGrid[gridX - 1][gridY - 1] = 0;
						world.collisionGrid[gridX    ][gridY - 1] = 0;
						world.collisionGrid[gridX + 1][gridY - 1] = 0;
						//add lead
						world.collisionGrid[gridX - 2][gridY + 2] = 1;
						world.collisionGrid[gridX - 1][gridY + 2] = 1;
						world.collisionGrid[gridX    ][gridY + 2] = 1;
						world.collisionGrid[gridX + 1][gridY + 2] = 1;
						//add lead
						world.collisionGrid[gridX - 2][gridY + 3] = 1;
						world.collisionGrid[gridX - 1][gridY + 3] = 1;
						world.collisionGrid[gridX    ][gridY + 3] = 1;
						world.collisionGrid[gridX + 1][gridY + 3] = 1;
					}
					//update location
					this.gridY += speed;
				}
				break;
		}

		// This clamp uses the real grid size, while init clamps against a fixed 80.
		if (gridX < 2)
			gridX = 2;
		// With length-2 as the upper bound, gridX+1 stays at length-1 or below. On an 80-wide grid
		// gridX tops out at 78, giving columns 76..79.
		if (gridX > world.collisionGrid.length - 2)
			gridX = world.collisionGrid.length - 2;
		if (gridY < 2)
			gridY = 2;
		// The height bound comes from the first column's length, so every column is taken to be as
		// long as column 0.
		if (gridY > world.collisionGrid[0].length - 2)
			gridY = world.collisionGrid[0].length - 2;
	}

	/**
	 *	Draw the tank centered at x,y facing its drawing direction, alternating
	 * between two frames as it moves.
	 */
	public final void render (Graphics g, int x, int y) {
		// Drawing follows drawDirection, not direction, so a tank with direction 0 is still drawn
		// facing a way.
		switch (drawDirection) {
// A phase of 0 draws the main frame and 1 draws the alternate one.
case 1:
				if (phase == 0)
					g.drawImage (leftImage, x, y, Graphics.HCENTER|Graphics.VCENTER);
				else
					g.drawImage (leftAltImage, x, y, Graphics.HCENTER|Graphics.VCENTER);
				break;
case 2:
				if (phase == 0)
					g.drawImage (upImage, x, y, Graphics.HCENTER|Graphics.VCENTER);
				else
					g.drawImage (upAltImage, x, y, Graphics.HCENTER|Graphics.VCENTER);
				break;
case 3:
				if (phase == 0)
					g.drawImage (rightImage, x, y, Graphics.HCENTER|Graphics.VCENTER);
				else
					g.drawImage (rightAltImage, x, y, Graphics.HCENTER|Graphics.VCENTER);
				break;
case 4:
				if (phase == 0)
					g.drawImage (downImage, x, y, Graphics.HCENTER|Graphics.VCENTER);
				else
					g.drawImage (downAltImage, x, y, Graphics.HCENTER|Graphics.VCENTER);
				break;
		}
	}

	/**
	 * This returns true even for a tank whose alive flag is false.
	 */
	public final boolean isActive() { return true; }
}
