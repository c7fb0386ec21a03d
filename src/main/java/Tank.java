/*
 * Drives one enemy tank on the shared collision grid, where it holds a 4x4 block of cells marked
 * 1, from gridX-2 to gridX+1 and from gridY-2 to gridY+1. init places the tank and marks its
 * block. update runs once per game step: it fires or reloads, then moves if world.canMove allows,
 * otherwise it turns to a random heading. move clears the old block and marks the new one, and a
 * death in update frees the block. render picks a sprite from drawDirection and the two-frame
 * animation.
 */
import javax.microedition.lcdui.Graphics;

public final class Tank extends GameObject
{
	public Tank()
	{
	}
	/**
	 * Beyond the base init, this clamps the centre to 2..78 so footprint indexes stay at 0 or
	 * above and claims the footprint. It also loads eight sprites from image row type-4, so type 8
	 * reads row 4.
	 */
	public final void init(int x,int y,int typ,TankBattle game)
	{
		gridX=x;
		gridY=y;
		type=typ;
		world=game;
		phase=0;
		alive=true;
		direction=world.lookupDirection(type);
		drawDirection=world.lookupDrawDirection(type);
		health=world.lookupHealth(type);
		damage=world.lookupDamage(type);
		reloadTime=world.lookupReloadTime(type);
		ready=true;
		armor=world.lookupArmor(type);
		speed=world.lookupSpeed(type);
		if (gridX<2)
		{
			gridX=2;
		}
		if (gridX>78)
		{
			gridX=78;
		}
		if (gridY<2)
		{
			gridY=2;
		}
		if (gridY>78)
		{
			gridY=78;
		}
		// mark the tank's 4x4 footprint as occupied
		for (int i=0;i<4;i++)
		{
			for (int j=0;j<4;j++)
			{
				world.collisionGrid[gridX+j-2][gridY+i-2]=1;
			}
		}
		// Each row holds base and alternate frames: columns 0-1 for heading 4, 2-3 for heading 3,
		// 4-5 for heading 1 and 6-7 for heading 2.
		int imageType=type-4;
		leftImage=world.images[imageType][4];
		leftAltImage=world.images[imageType][5];
		upImage=world.images[imageType][6];
		upAltImage=world.images[imageType][7];
		rightImage=world.images[imageType][2];
		rightAltImage=world.images[imageType][3];
		downImage=world.images[imageType][0];
		downAltImage=world.images[imageType][1];

	}
	public final void move()
	{
		// free the current footprint before moving
		for (int i=0;i<4;i++)
		{
			for (int j=0;j<4;j++)
			{
				world.collisionGrid[gridX+j-2][gridY+i-2]=0;
			}
		}
		// Each case clears the trailing edge and marks the leading edge. At speed 1, heading 1
		// from gridX 10 has a block spanning columns 8..11: column 11 is cleared, column 7 is
		// marked, and gridX becomes 9, giving a block of 7..10. The other branch handles two
		// columns each way, for a step of 2.
		switch (direction)
		{
			case 1:
			{
				if (speed==1)
				{
					world.collisionGrid[gridX+1][gridY-2]=0;
					world.collisionGrid[gridX+1][gridY-1]=0;
					world.collisionGrid[gridX+1][gridY]=0;
					world.collisionGrid[gridX+1][gridY+1]=0;
					world.collisionGrid[gridX-3][gridY-2]=1;
					world.collisionGrid[gridX-3][gridY-1]=1;
					world.collisionGrid[gridX-3][gridY]=1;
					world.collisionGrid[gridX-3][gridY+1]=1;
				}
				else
				{
					world.collisionGrid[gridX+1][gridY-2]=0;
					world.collisionGrid[gridX+1][gridY-1]=0;
					world.collisionGrid[gridX+1][gridY]=0;
					world.collisionGrid[gridX+1][gridY+1]=0;
					world.collisionGrid[gridX][gridY-2]=0;
					world.collisionGrid[gridX][gridY-1]=0;
					world.collisionGrid[gridX][gridY]=0;
					world.collisionGrid[gridX][gridY+1]=0;
					world.collisionGrid[gridX-3][gridY-2]=1;
					world.collisionGrid[gridX-3][gridY-1]=1;
					world.collisionGrid[gridX-3][gridY]=1;
					world.collisionGrid[gridX-3][gridY+1]=1;
					world.collisionGrid[gridX-4][gridY-2]=1;
					world.collisionGrid[gridX-4][gridY-1]=1;
					world.collisionGrid[gridX-4][gridY]=1;
					world.collisionGrid[gridX-4][gridY+1]=1;
				}
				this.gridX=this.gridX-speed;
				// Each move flips between the base and alternate sprite.
				frame=1-frame;
				break;
			}
			case 2:
			{
				if (speed==1)
				{	
					world.collisionGrid[gridX-2][gridY+1]=0;
					world.collisionGrid[gridX-1][gridY+1]=0;
					world.collisionGrid[gridX][gridY+1]=0;
					world.collisionGrid[gridX+1][gridY+1]=0;
					world.collisionGrid[gridX-2][gridY-3]=1;
					world.collisionGrid[gridX-1][gridY-3]=1;
					world.collisionGrid[gridX][gridY-3]=1;
					world.collisionGrid[gridX+1][gridY-3]=1;
				}
				else
				{
					world.collisionGrid[gridX-2][gridY+1]=0;
					world.collisionGrid[gridX-1][gridY+1]=0;
					world.collisionGrid[gridX][gridY+1]=0;
					world.collisionGrid[gridX+1][gridY+1]=0;
					world.collisionGrid[gridX-2][gridY]=0;
					world.collisionGrid[gridX-1][gridY]=0;
					world.collisionGrid[gridX][gridY]=0;
					world.collisionGrid[gridX+1][gridY]=0;
					world.collisionGrid[gridX-2][gridY-3]=1;
					world.collisionGrid[gridX-1][gridY-3]=1;
					world.collisionGrid[gridX][gridY-3]=1;
					world.collisionGrid[gridX+1][gridY-3]=1;
					world.collisionGrid[gridX-2][gridY-4]=1;
					world.collisionGrid[gridX-1][gridY-4]=1;
					world.collisionGrid[gridX][gridY-4]=1;
					world.collisionGrid[gridX+1][gridY-4]=1;
				}
				this.gridY=this.gridY-speed;
				frame=1-frame;
				break;
			}
			case 3:
			{
				if (speed==1)
				{
					world.collisionGrid[gridX-2][gridY-2]=0;
					world.collisionGrid[gridX-2][gridY-1]=0;
					world.collisionGrid[gridX-2][gridY]=0;
					world.collisionGrid[gridX-2][gridY+1]=0;
					world.collisionGrid[gridX+2][gridY-2]=1;
					world.collisionGrid[gridX+2][gridY-1]=1;
					world.collisionGrid[gridX+2][gridY]=1;
					world.collisionGrid[gridX+2][gridY+1]=1;
				}
				else
				{
					world.collisionGrid[gridX-2][gridY-2]=0;
					world.collisionGrid[gridX-2][gridY-1]=0;
					world.collisionGrid[gridX-2][gridY]=0;
					world.collisionGrid[gridX-2][gridY+1]=0;
					world.collisionGrid[gridX-1][gridY-2]=0;
					world.collisionGrid[gridX-1][gridY-1]=0;
					world.collisionGrid[gridX-1][gridY]=0;
					world.collisionGrid[gridX-1][gridY+1]=0;
					world.collisionGrid[gridX+2][gridY-2]=1;
					world.collisionGrid[gridX+2][gridY-1]=1;
					world.collisionGrid[gridX+2][gridY]=1;
					world.collisionGrid[gridX+2][gridY+1]=1;
					world.collisionGrid[gridX+3][gridY-2]=1;
					world.collisionGrid[gridX+3][gridY-1]=1;
					world.collisionGrid[gridX+3][gridY]=1;
					world.collisionGrid[gridX+3][gridY+1]=1;
				}
				this.gridX=this.gridX+speed;
				frame=1-frame;
				break;
			}
			case 4:
			{
				if (speed==1)
				{
					world.collisionGrid[gridX-2][gridY-2]=0;
					world.collisionGrid[gridX-1][gridY-2]=0;
					world.collisionGrid[gridX][gridY-2]=0;
					world.collisionGrid[gridX+1][gridY-2]=0;
					world.collisionGrid[gridX-2][gridY+2]=1;
					world.collisionGrid[gridX-1][gridY+2]=1;
					world.collisionGrid[gridX][gridY+2]=1;
					world.collisionGrid[gridX+1][gridY+2]=1;
				}
				else
				{
					world.collisionGrid[gridX-2][gridY-2]=0;
					world.collisionGrid[gridX-1][gridY-2]=0;
					world.collisionGrid[gridX][gridY-2]=0;
					world.collisionGrid[gridX+1][gridY-2]=0;
					world.collisionGrid[gridX-2][gridY-1]=0;
					world.collisionGrid[gridX-1][gridY-1]=0;
					world.collisionGrid[gridX][gridY-1]=0;
					world.collisionGrid[gridX+1][gridY-1]=0;
					world.collisionGrid[gridX-2][gridY+2]=1;
					world.collisionGrid[gridX-1][gridY+2]=1;
					world.collisionGrid[gridX][gridY+2]=1;
					world.collisionGrid[gridX+1][gridY+2]=1;
					world.collisionGrid[gridX-2][gridY+3]=1;
					world.collisionGrid[gridX-1][gridY+3]=1;
					world.collisionGrid[gridX][gridY+3]=1;
					world.collisionGrid[gridX+1][gridY+3]=1;
				}
				this.gridY=this.gridY+speed;
				frame=1-frame;
				break;
			}
		}
		// keep inside the grid and mark the new footprint
		if (this.gridX<2)
		{
			this.gridX=2;
		}
		// Clamping at length-2 keeps gridX+1 inside the array.
		if(this.gridX>world.collisionGrid.length-2)
		{
			this.gridX=world.collisionGrid.length-2;
		}
		if (this.gridY<2)
		{
			this.gridY=2;
		}
		if (this.gridY>world.collisionGrid[0].length-2)
		{
			this.gridY=world.collisionGrid.length-2;
		}
		// The full block is marked at the clamped position, so the grid matches where the tank
		// actually ended up.
		for (int i=0;i<4;i++)
		{
			for (int j=0;j<4;j++)
			{
				world.collisionGrid[gridX-2+j][gridY-2+i]=1;
			}
		}
		
	}
	/**
	 * Runs on every update. A ready tank fires one pooled bullet from its centre toward
	 * drawDirection, and it starts reloading even when the pool gave no bullet; otherwise the
	 * counter advances. With reloadTime 3, a tank fires on calls 1, 5 and 9, one shot every
	 * reloadTime+1 steps.
	 */
	public final void fire()
	{
		Bullet s=null;
		if (ready)
		{
			s=world.takeEnemyBullet();
			if (s!=null)
			{
				s.launch(this.gridX,this.gridY,11,world,this.drawDirection);
				// Joining enemyBullets is what makes the game loop step and later release this
				// bullet.
				world.enemyBullets.addElement(s);
				this.frame=1-this.frame;
			}
			ready=false;
			reloadCounter=0;
		}
		else
		{
			reloadCounter++;
			if (reloadCounter>=reloadTime)
			{
				reloadCounter=0;
				ready=true;
			}
		}
	}
	public final void update()
	{
		if (!this.alive)
		{
			return;
		}
		// Negative health kills the tank. Its footprint is freed here, and the game loop removes
		// it in the same step's sweep.
		if (this.health<0)
		{
			this.alive=false;
			for (int i=0;i<4;i++)
			{
				for (int j=0;j<4;j++)
				{
					world.collisionGrid[this.gridX+j-2][this.gridY-2+i]=0;
				}
			}
		}
		else
		{
			fire();
			// A tank with no heading is turned to 4 and moves only on a later step.
			if (this.direction==0)
			{
				this.direction=4;
				this.drawDirection=this.direction;
			}
			else if (world.canMove(this))
			{
				move();
			}
			else
			{
				// blocked: pick a random new direction
				this.direction=Math.abs(world.random.nextInt()%4)+1;
				if (this.direction==0)
				{
					this.direction=4;
				}
				this.drawDirection=this.direction;
			}
		}
	}
	public final void render(Graphics g,int x,int y)
	{
		// drawDirection picks the sprite pair and frame picks within it, centred on the given
		// point; any other heading draws nothing.
		switch (this.drawDirection)
		{
			case 1:
			{
				if (frame==0)
				{
					g.drawImage(leftImage,x,y,g.VCENTER|g.HCENTER);
				}
				else
				{
					g.drawImage(leftAltImage,x,y,g.VCENTER|g.HCENTER);
				}
				break;
			}
			case 2:
			{
				if (frame==0)
				{
					g.drawImage(upImage,x,y,g.VCENTER|g.HCENTER);
				}
				else
				{
					g.drawImage(upAltImage,x,y,g.VCENTER|g.HCENTER);
				}
				break;
			}
			case 3:
			{
				if (frame==0)
				{
					g.drawImage(rightImage,x,y,g.VCENTER|g.HCENTER);
				}
				else
				{
					g.drawImage(rightAltImage,x,y,g.VCENTER|g.HCENTER);
				}	
				break;			
			}
			case 4:
			{
				if (frame==0)
				{
					g.drawImage(downImage,x,y,g.VCENTER|g.HCENTER);
				}
				else
				{
					g.drawImage(downAltImage,x,y,g.VCENTER|g.HCENTER);
				}
				break;
			}
		}
	}
}
