import javax.microedition.lcdui.Graphics;

/**
 *	The explosion class is a short-lived animation shown in the world.
 *
 */
public final class Explosion extends GameObject {
	
    /**
     * Initialize the explosion
	 */
	public final void init (int xG, int yG, int dir, TankBattle world) {
		this.gridX = xG;
		this.gridY = yG;
		this.type = dir;
		this.world = world;
		phase = 0;
		alive = true;

		world.requestRedraw();

		direction = world.lookupDirection (dir);
		drawDirection = world.lookupDrawDirection (dir);
		// A health of 2 gives three drawn states before step makes it negative: the default image,
		// then the frame for 1, then the frame for 0.
		health = 2;										//frames left to show
		damage = world.lookupDamage (dir);
		reloadTime = world.lookupReloadTime (dir);
		ready = true;
		armor = world.lookupArmor (dir);
		speed = world.lookupSpeed (dir);
		//check for bugus x locations
		if (gridX < 2)
			gridX = 2;
		if (gridX > (80 - 2))
			gridX = 80 - 2;
		//check for bugus Y locations
		if (gridY < 2)
			gridY = 2;
		if (gridY > (80 - 2))
			gridY = 80 - 2;

		// Only types 15 and 16 get images here. For any other type the image fields are left as
		// they were before.
		switch (dir) {
			case 15:
				leftImage = world.images[8][0];
				leftAltImage = world.images[8][2];
				upImage = world.images[8][4];
				break;
			case 16:
				leftImage = world.images[8][7];
				leftAltImage = world.images[8][8];
				break;
		}
	}

	/**
	 *	For explosions the countdown simply advances the explosion by one step.
	 */
	public final void countdown () {
		// Both countdown and step use up a frame, so calling both in one tick ages the explosion
		// by two frames.
		step();
	}

	/**
	 *	Decrement the frames left and end the life of the explosion once they
	 * have run out.
	 */
	public final void step () {
		health--;
		if (health < 0)
			alive = false;
	}

	/**
	 *	Drawing the explosion depends on its type and the number of frames left.
	 */
	public final void render(Graphics g, int x, int y) {
		switch(type) {
			case 15:
				switch (health) {
				case 0:
					g.drawImage (leftImage, x, y, Graphics.HCENTER|Graphics.VCENTER);
					break;
				case 1:
					g.drawImage (leftAltImage, x, y, Graphics.HCENTER|Graphics.VCENTER);
					break;
				default:
					g.drawImage (upImage, x, y, Graphics.HCENTER|Graphics.VCENTER);
					break;
				}
				break;

			case 16:
				// Type 16 has no image for health 2, so its first state draws nothing.
				switch (health) {
				case 0:
					g.drawImage (leftImage, x, y, Graphics.HCENTER|Graphics.VCENTER);
					break;
				case 1:
					g.drawImage (leftAltImage, x, y, Graphics.HCENTER|Graphics.VCENTER);
					break;
				}
				break;
		}
	}
}
