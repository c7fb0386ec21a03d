/*
 * Holds the state shared by tanks and bullets: grid position, heading, animation frame,
 * per-direction images and combat stats. init refills the stats from the world's per-type lookups
 * so an object can be reused.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameObject
{
	public int bodyWidth;
	public int bodyHeight;
	public int spriteWidth;
	public int spriteHeight;

	public int frame=0;
	public Image leftImage;
	public Image leftAltImage;
	public Image upImage;
	public Image upAltImage;
	public Image rightImage;
	public Image rightAltImage;
	public Image downImage;
	public Image downAltImage;

	public int gridX;
	public int gridY;
	public int type;
	public int health;
	public int damage;
	public int reloadTime;
	public int reloadCounter;
	public boolean ready;
	public int armor;
	public int speed;
	public int direction;
	public int phase;
	public int drawDirection;
	public TankBattle world;
	public boolean alive;

	public GameObject()
	{
	}
	/**
	 * Re-arms an object by setting alive, resetting phase and replacing every stat from the type
	 * tables. It leaves the images, frame and reloadCounter as they were.
	 */
	public void init(int x,int y,int type,TankBattle game)
	{
		gridX=x;
		gridY=y;
		this.type=type;
		this.world=game;
		phase=0;
		alive=true;
		// per-type stats come from the world's lookup tables
		this.direction=world.lookupDirection(type);
		this.drawDirection=world.lookupDrawDirection(type);
		this.health=world.lookupHealth(type);
		this.damage=world.lookupDamage(type);
		this.reloadTime=world.lookupReloadTime(type);
		this.ready = true;
		this.armor=world.lookupArmor(type);
		this.speed=world.lookupSpeed(type);
	}
	public void render(Graphics g,int x,int y)
	{
	}
}
