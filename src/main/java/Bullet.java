/*
 * Moves one projectile across the collision grid and settles what it hits. launch places a bullet
 * next to its shooter. Each game step then calls stepAgainstTanks for player bullets or
 * stepAgainstPlayer for enemy bullets; these test targets, opposing bullets and terrain in that
 * order and call move only when nothing was hit. Whatever stops a bullet, it is only marked dead
 * here, and the game loop later removes it, adds an explosion and returns it to its pool.
 */
import javax.microedition.lcdui.Graphics;

public final class Bullet extends GameObject
{
	public Bullet()
	{
	}
	/**
	 * Resets the object through init, then sets both heading fields from the shooter's facing
	 * instead of the type table. The start is offset from the shooter's centre by -2 for headings
	 * 1 and 2 and by +1 for headings 3 and 4, so heading 1 from gridX 20 starts at 18.
	 */
	public final void launch(int x,int y,int type,TankBattle game,int direction)
	{
		init(x,y,type,game);
		this.direction=direction;
		this.drawDirection=direction;
		switch(direction)
		{
			case 1:
				this.gridX=this.gridX-2;
				break;
			case 2:
				this.gridY=this.gridY-2;
				break;
			case 3:
				this.gridX++;
				break;
			case 4:
				this.gridY++;
				break;
		}
		// Bullet image rows start at type 6, so type 11 reads row 5, column 0.
		int imageType=this.type-6;
		switch(type)
		{
			case 11:
				this.leftImage=world.images[imageType][0];
				break;

		}
	}
	public final void move()
	{
		// Heading 0 means the bullet has no direction, so it dies instead of moving.
		switch (this.direction)
		{
			case 0:
			{
				this.alive=false;
				break;
			}
			case 1:
			{
				this.gridX-=speed;
				break;
			}
			case 2:
			{
				this.gridY-=speed;
				break;
			}
			case 3:
			{
				this.gridX+=speed;
				break;
			}
			case 4:
			{
				this.gridY+=speed;
				break;
			}
		}
		if (this.gridX<0 || this.gridX>world.collisionGrid.length-2
			|| this.gridY<0 || this.gridY>world.collisionGrid[0].length-2)
		{
			this.alive=false;
		}
	}
	public final void render(Graphics g,int x,int y)
	{

		switch (this.type)
		{
			case 11:
			{
				g.drawImage(this.leftImage,x,y,g.LEFT|g.BOTTOM);
				break;
			}
		}
	}
	/**
	 * Player-bullet step. Negative health ends the bullet, and the first hit among tanks, enemy
	 * bullets and terrain ends the step, so the bullet moves only after its current cell proved
	 * free.
	 */
	public final void stepAgainstTanks()
	{
		boolean collide=false;
		if (!this.alive)
		{
			return;
		}
		if (this.health<0)
		{
			this.alive=false;
			return;
		}
		collide=hitTanks();
		if (collide)
		{
			this.alive=false;
			return;
		}
		collide=hitEnemyBullets();
		if (collide)
		{
			this.alive=false;
			return;
		}
		collide=hitTerrain(true);
		if (collide)
		{
			this.alive=false;
		}
		else
		{
			move();
		}

	}
	/**
	 * Enemy-bullet step, testing the player tank and player bullets instead. Passing false lets
	 * these bullets pass through tile 14.
	 */
	public final void stepAgainstPlayer()
	{
		boolean collide=false;
		if (!this.alive)
		{
			return;
		}
		if (this.health<0)
		{
			this.alive=false;
			return;
		}
		collide=hitPlayer();
		if (collide)
		{
			this.alive=false;
			return;
		}
		collide=hitPlayerBullets();
		if (collide)
		{
			this.alive=false;
			return;
		}
		collide=hitTerrain(false);
		if (collide)
		{
			this.alive=false;
		}
		else
		{
			move();
		}

	}
	/**
	 * Only between 2 and 78 on both axes does this test anything. There the map tile is the cell
	 * divided by 4, so cell (37, 10) reads map[9][2]. Tiles with a replacement below are swapped,
	 * explode and stop the bullet. Tiles 18, 30 and 17 stop it unchanged. Tile 14 stops it only
	 * when enemy is true, and then it also clears the stage. Any other tile lets it pass.
	 */
	public final boolean hitTerrain(boolean enemy)
	{
		byte tileType;
		boolean updateZone=false;
		boolean collide=false;
		if (this.gridX<2 || this.gridY<2 || this.gridX>78 || this.gridY>78)
		{
			collide=false;
		}
		else
		{
			int mapX=this.gridX/4;
			int mapY=this.gridY/4;
			tileType=world.map[mapX][mapY];
			// destructible tiles turn into their damaged form
			switch(tileType)
			{
				case 21:
					world.map[mapX][mapY]=12;
					world.addExplosion(this.gridX,this.gridY);
					collide=true;
					updateZone=true;
					break;
				case 20:
					world.map[mapX][mapY]=11;
					world.addExplosion(this.gridX,this.gridY);
					collide=true;
					updateZone=true;
					break;
				case 13:
					world.map[mapX][mapY]=10;
					world.addExplosion(this.gridX,this.gridY);
					collide=true;
					updateZone=true;
					break;
				case 15:
					world.map[mapX][mapY]=22;
					world.addExplosion(this.gridX,this.gridY);
					collide=true;
					updateZone=true;
					break;
				case 16:
					world.map[mapX][mapY]=23;
					world.addExplosion(this.gridX,this.gridY);
					collide=true;
					updateZone=true;
					break;
				case 19:
					world.map[mapX][mapY]=24;
					world.addExplosion(this.gridX,this.gridY);
					collide=true;
					updateZone=true;
					break;
				case 31:
					world.map[mapX][mapY]=32;
					world.addExplosion(this.gridX,this.gridY);
					collide=true;
					updateZone=true;
					break;
				case 14:
					if (enemy)
					{
						world.map[mapX][mapY]=30;
						world.addExplosion(this.gridX,this.gridY);
						collide=true;
						world.stageCleared=true;
					}
					break;
				case 18:
					collide=true;
					break;
				case 30:
					collide=true;
					break;
				case 17:
					collide=true;
					break;
			}
			// The changed tile's 4x4 block of collision cells is cleared, for map[9][2] columns
			// 36..39 by rows 8..11.
			if (updateZone)
			{
				for (int y=0;y<4;y++)
				{
					for (int x=0;x<4;x++)
					{
						world.collisionGrid[mapX*4+x][mapY*4+y]=0;
					}
				}
			}
		}
		return collide;
	}
	public final boolean hitTanks()
	{
		Tank e;
		boolean collide=false;
		// The scan does not stop at the first hit, so every live tank within 2 cells on both axes
		// takes damage from one bullet.
		for (int i=world.enemies.size()-1;i>=0;i--)
		{
			e=(Tank)world.enemies.elementAt(i);
			if (!e.alive)
			{
				continue;
			}
			if (Math.abs(e.gridX-this.gridX)<=2 && Math.abs(e.gridY-this.gridY)<=2)
			{
				this.alive=false;
				collide=true;
				// Armor reduces the damage, so damage 3 against armor 1 removes 2 health. The tank
				// dies only once health drops below zero.
				e.health=e.health-(this.damage-e.armor);
				if (e.health<0)
				{
					e.alive=false;
					int mapType=e.type;
					if (mapType==8 && world.stage==1)
					{
						world.stageCleared=true;
					}
					// Frees the dead tank's footprint, gridX-2..gridX+1 by gridY-2..gridY+1.
					for (int h=0;h<4;h++)
					{
						for (int w=0;w<4;w++)
						{
							world.collisionGrid[e.gridX+w-2][e.gridY+h-2]=0;
						}
					}
				}
			}
		}
		return collide;
	}
	public final boolean hitEnemyBullets()
	{
		Bullet b;
		boolean collide=false;
		for (int i=world.enemyBullets.size()-1;i>=0;i--)
		{
			b=(Bullet) world.enemyBullets.elementAt(i);
			if (!b.alive)
			{
				continue;
			}
			if (Math.abs(b.gridX-this.gridX)<=2 && Math.abs(b.gridY-this.gridY)<=2)
			{
				this.alive=false;
				collide=true;
				b.alive=false;
			}
		}
		return collide;
	}
	public final boolean hitPlayer()
	{
		boolean collide=false;
		if (world.playerTank.isActive() && Math.abs(world.playerTank.gridX-this.gridX)<=2 && Math.abs(world.playerTank.gridY-this.gridY)<=2)
		{
			this.alive=false;
			collide=true;
			world.playerTank.health=world.playerTank.health-(this.damage-world.playerTank.armor);
			if (world.playerTank.health<0)
			{
				world.playerTank.alive=false;
			}
		}

		return collide;
	}
	public final boolean hitPlayerBullets()
	{
		Bullet s;
		boolean collide=false;
		for (int i=world.playerBullets.size()-1;i>=0;i--)
		{
			s=(Bullet) world.playerBullets.elementAt(i);
			if (!s.alive)
			{
				continue;
			}
			if (Math.abs(s.gridX-this.gridX)<=2 && Math.abs(s.gridY-this.gridY)<=2)
			{
				this.alive=false;
				collide=true;
				s.alive=false;
			}
		}
		return collide;
	}
}
