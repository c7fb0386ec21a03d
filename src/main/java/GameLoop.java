/*
 * Runs the game step on its own thread for as long as world.started stays true. While a stage is
 * in play, each step advances bullets, the player, enemies and explosions, and tries one spawn. It
 * then sweeps dead objects back into the world's pools, all while holding the world's monitor. A
 * cleared or lost stage is held for five steps, then everything is released and the win or
 * game-over flag is set. Once either flag is seen, the loop stops and releases every remaining
 * object.
 */
import javax.microedition.lcdui.Canvas;

public final class GameLoop extends Thread
{
	public GameCanvas canvas;
	public TankBattle world;
	public  long frameTime;
	private long frameEnd;
	private long frameStart;
	public long stepCounter;
	/**
	 * Setting started here is what lets run's loop begin; clearing it anywhere ends the loop.
	 */
	public GameLoop(TankMidlet midlet)
	{
		this.canvas=midlet.gameCanvas;
		this.world=midlet.gameCanvas.game;
		world.started=true;
		this.stepCounter=0;
	}
	public final void run()
	{
		Tank e = null;
		Explosion particle;
		Bullet b;
		while (this.world.started)
		{
			// While paused, the world is left untouched and the thread only polls every 200 ms.
			if (GameCanvas.pause)
			{
				try
				{
					Thread.sleep(200);
				}
				catch (Exception ex)
				{
					
				}
			}
			else
			{
				this.frameStart=System.currentTimeMillis();
				if (!this.world.playing)
				{
					this.world.updateCamera();
					this.canvas.repaint();
				}
				else
				{
					if (!this.world.gameOverScreen && !world.winScreen)
					{
						if (!this.world.stageCleared && !this.world.stageLost)
						{
							// Code that locks the same world object cannot see the lists while
							// they are being stepped or shrunk.
							synchronized(this.world)
							{
								// Player bullets resolve first. When two bullets meet, the player
								// bullet marks both dead, and the enemy bullet's own step then
								// returns early.
								for(int i=this.world.playerBullets.size()-1;i>=0;i--)
								{
									b=(Bullet) this.world.playerBullets.elementAt(i);
									b.stepAgainstTanks();
								}
								for(int i=this.world.enemyBullets.size()-1;i>=0;i--)
								{
									b=(Bullet) this.world.enemyBullets.elementAt(i);
									b.stepAgainstPlayer();
								}
								// Step order: player bullets, enemy bullets, player, enemy tanks,
								// explosions, then one spawn attempt.
								this.world.playerTank.step();
								for(int i=this.world.enemies.size()-1;i>=0;i--)
								{
									e=(Tank) this.world.enemies.elementAt(i);
									if(e.alive)
									{
										e.update();
									}
								}
								for(int i=this.world.explosions.size()-1;i>=0;i--)
								{
									particle=(Explosion) this.world.explosions.elementAt(i);
									if(particle.alive)
									{
										particle.step();
									}
								}
								// At most one enemy is added per step, and it is appended after
								// the enemy loop, so it first acts on the next step.
								e=this.world.spawnEnemy();
								if (e!=null)
								{
									this.world.enemies.addElement(e);
								}
								// return dead objects to their pools
								for(int i=this.world.playerBullets.size()-1;i>=0;i--)
								{

									// Walking from the end means removeElementAt only shifts
									// elements already checked.
									b=(Bullet) this.world.playerBullets.elementAt(i);
									if (!b.alive)
									{
										// Only bullets that died inside cells 1..79 leave an explosion.
										if (b.gridX>0 && b.gridY>0 && b.gridX<80 && b.gridY<80)
										{
											this.world.tryAddBulletExplosion(b.gridX,b.gridY);
										}
										this.world.playerBullets.removeElementAt(i);
										this.world.releasePlayerBullet(b);
									}
								}
								for(int i=this.world.enemyBullets.size()-1;i>=0;i--)
								{
									b=(Bullet) this.world.enemyBullets.elementAt(i);
									if (!b.alive)
									{
										if (b.gridX>0 && b.gridY>0 && b.gridX<80 && b.gridY<80)
										{
											this.world.tryAddBulletExplosion(b.gridX,b.gridY);
										}
										this.world.enemyBullets.removeElementAt(i);
										this.world.releaseEnemyBullet(b);
									}
								}
								// Each dead enemy leaves an explosion at its centre and lowers
								// both enemy counters by one.
								for(int i=this.world.enemies.size()-1;i>=0;i--)
								{
									e=(Tank) this.world.enemies.elementAt(i);
									if (!e.alive)
									{
										this.world.addExplosion(e.gridX,e.gridY);
										this.world.enemies.removeElementAt(i);
										this.world.releaseEnemy(e);
										this.world.enemyTotal--;
										this.world.activeEnemies--;
									}
								}
								for(int i=this.world.explosions.size()-1;i>=0;i--)
								{
									particle=(Explosion) this.world.explosions.elementAt(i);
									if (!particle.alive)
									{
										this.world.explosions.removeElementAt(i);
										this.world.releaseExplosion(particle);
									}
								}
								this.world.updateCamera();
								this.world.collectVisible();
							}
							// Checked after the sweep, so the stage clears only when spawning is
							// finished and no enemy remains in the list.
							if (this.world.spawnDone && this.world.enemies.size()==0)
							{
								this.world.stageCleared=true;
							}
							// Losing the player sets stageLost, so the next step enters the
							// countdown branch.
							if (!this.world.playerTank.alive)
							{
								this.world.stageLost=true;
								this.world.addExplosion(this.world.playerTank.gridX,this.world.playerTank.gridY);
							}
						}
						else
						{
							// after a few steps clear everything and end the stage
							this.stepCounter++;
							// On the fifth step after the stage ends, all four lists are emptied
							// into their pools. The screen then follows stageCleared, so a stage
							// both cleared and lost shows the win screen.
							if (this.stepCounter>=5)
							{
								this.stepCounter=0;
								synchronized(this.world)
								{
									for(int i=this.world.playerBullets.size()-1;i>=0;i--)
									{
										b=(Bullet) this.world.playerBullets.elementAt(i);
										this.world.playerBullets.removeElementAt(i);
										this.world.releasePlayerBullet(b);
									}
									for(int i=this.world.enemyBullets.size()-1;i>=0;i--)
									{
										b=(Bullet) this.world.enemyBullets.elementAt(i);
										this.world.enemyBullets.removeElementAt(i);
										this.world.releaseEnemyBullet(b);
									}
									for(int i=this.world.enemies.size()-1;i>=0;i--)
									{
										e=(Tank) this.world.enemies.elementAt(i);
										this.world.enemies.removeElementAt(i);
										this.world.releaseEnemy(e);
									}
									for(int i=this.world.explosions.size()-1;i>=0;i--)
									{
										particle=(Explosion) this.world.explosions.elementAt(i);
										this.world.explosions.removeElementAt(i);
										this.world.releaseExplosion(particle);
									}
								}
								if (this.world.stageCleared)
								{
									world.winScreen=true;
								}
								else
								{
									this.world.gameOverScreen=true;
								}
							}
						}
						this.canvas.repaint();
					}
					else
					{
						// With a win or game-over screen up, the loop is told to stop, and one
						// last repaint shows that screen.
						this.world.started=false;
						this.canvas.repaint();
					}
				}
				// one step per 200 ms at most
				frameEnd=System.currentTimeMillis();
				frameTime=frameEnd-this.frameStart;
				// A step that finishes early sleeps off the rest, so a 60 ms step sleeps 140 ms;
				// slower steps run back to back.
				if (this.frameTime<200)
				{
					frameTime=200-frameTime;
					try
					{
						Thread.sleep(frameTime);
					}
					catch (InterruptedException ex1)
					{
						
					}
				}
			}
		}
		// On exit, every remaining object goes back to its pool under the same lock.
		synchronized(this.world)
		{
			for(int i=this.world.playerBullets.size()-1;i>=0;i--)
			{
				b=(Bullet) this.world.playerBullets.elementAt(i);
				this.world.playerBullets.removeElementAt(i);
				this.world.releasePlayerBullet(b);
			}
			for(int i=this.world.enemyBullets.size()-1;i>=0;i--)
			{
				b=(Bullet) this.world.enemyBullets.elementAt(i);
				this.world.enemyBullets.removeElementAt(i);
				this.world.releaseEnemyBullet(b);
			}
			for(int i=this.world.enemies.size()-1;i>=0;i--)
			{
				e=(Tank) this.world.enemies.elementAt(i);
				this.world.enemies.removeElementAt(i);
				this.world.releaseEnemy(e);
			}
			for(int i=this.world.explosions.size()-1;i>=0;i--)
			{
				particle=(Explosion) this.world.explosions.elementAt(i);
				this.world.explosions.removeElementAt(i);
				this.world.releaseExplosion(particle);
			}
		}
	}
}
