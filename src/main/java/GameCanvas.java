/*
 * Draws every screen of the tank game into a 176x200 off-screen image, copies it to the display,
 * and routes key presses to one handler per screen. paint and keyPressed pick the screen from the
 * same flags in the same order: inSplashScreen, game.inMenu, a false game.playing, game.winScreen,
 * game.gameOverScreen, and otherwise the live battlefield. This canvas reads and also writes the
 * game object's state (menuPage, selectedItem, stage, playing, playerTank and the visible-object
 * lists), so the handlers and drawers share it. startGame must run before any paint or key press
 * that reaches the game, because it creates the game object. run then animates the splash and
 * calls finishSplash to enter the menu. The music on/off flag is read from record 1 of a record
 * store at construction and written back when the player quits from the main menu.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

/**
 * TankForce 游戏的主画布类，实现 Runnable 接口用于渲染和输入处理。
 */
public final class GameCanvas extends Canvas implements Runnable
{
    /** 游戏逻辑对象 */
    public TankBattle game;
    // midlet
    public TankMidlet midlet;
    // 定义场景
    public int scene=0;
    //声音是否开启
    public static boolean musicOn = true;
        //音乐控制器
    public Player player;
    
    // 缓冲区图像和图形上下文，使用双缓冲来绘制
    // 这样可以防止画面闪烁
    public Image bufferImage = null;
    /**
     * All screen drawing goes into bufferImage through this context. Each screen then copies the
     * finished image to the display with a single drawImage, so a half-drawn frame is never shown.
     */
    public Graphics bufferGraphics = null;
    
    // 启动界面图片
    public Image startBG;
    /**
     * Loaded by loadIntroImages for the splash and main menu. They are set to null when a game
     * starts from the menu, and reloaded when play returns to the menu.
     */
    public Image textpush;
    public Image loadImage;     
    public Image textTank;     
    public Image textForce;    
    public Image textLogo;
    
    // 屏幕的宽和高
    public int screenWidth, screenHeight; 
    // 屏幕中心点坐标
    public static int centerX, centerY;
    
    // flag to say whether to show message "Loading..."
    // 是否显示“加载...”的标识，1 表示显示
    public int show_message;
    // used to scroll the info screens
    public int pixelPerKey = 10;
    
    //开始游戏标识，关卡结束或超时后清零
    public int contrl=0;
    
    // pause flag
    public static boolean pause = false;
    // flag to mark whether splashscreen is showing
    public boolean inSplashScreen;
    /**
     * keyPressed returns at once while this equals 1. The constructor and every paint set it back
     * to 0.
     */
    private int key_delay;

    /**
     * The screen size is fixed at 176x200 instead of being read from the device, and the
     * off-screen buffer below is built with these numbers.
     */
    public GameCanvas(TankMidlet parent)
    {
    	midlet=parent;
        show_message = 0;
        key_delay = 0;
        // The center works out to (88, 100).
        centerX = 176/2;
        centerY =200/2;
        screenWidth =176;
        screenHeight =200;
        
        //初始化
        try
        {
            // The second argument creates "GameDB" if it does not exist yet.
            RecordStore rs = RecordStore.openRecordStore("GameDB", true);
            // A new store has no records. The first record added gets ID 1, which is the ID read
            // below and overwritten on exit. The stored byte 1 means music on.
            if (rs.getNumRecords()<=0) // record store is new
            {
                byte[] music = new byte[1];
                music[0] = 1;
                rs.addRecord(music, 0, music.length);
            }
            else
            {
                // Byte 0 of record 1 turns music off, and any other value turns it on.
                byte[] music = rs.getRecord(1);
                if (music[0] == 0)
                    musicOn = false;
                else
                    musicOn = true;
            }
            // If any step above throws, musicOn keeps its value and construction continues.
            rs.closeRecordStore();
        }
        catch(Exception e)
        {
        }
        // The intro images must be loaded before the splash screen paints.
        loadIntroImages();
        
        // 建立播放器
        this.InPlayer();
        //启动音乐
        this.PlayerMusic();
        
        // The buffer has to exist before the first paint, because every draw method writes into
        // bufferGraphics.
        bufferImage = Image.createImage(screenWidth,screenHeight);
        bufferGraphics = bufferImage.getGraphics();
        
        //游戏界面为全屏模式
        setFullScreenMode(true);
    }

    /**
     * 加载进入游戏时的图片
     */
    public final void loadIntroImages()
    {
        // The images load in this order. If one load throws, the fields after it keep their
        // earlier values (null on the first call).
        try
        {
            startBG = Image.createImage("/start/start_bk.png");
            textTank = Image.createImage("/start/tank.png");
            textForce = Image.createImage("/start/force.png");
            textLogo = Image.createImage("/start/delta.png");
            textpush = Image.createImage("/start/push.png");
            loadImage = Image.createImage("/start/loading.png");
        }
        catch(Exception e)
        {
        }
    }
    
    /**
     * 隐藏提醒时显示的处理
     */
    public final void hideNotify()
    {
        // Hiding pauses and stops music. During play (playing true, no win or game-over screen)
        // the game drops to the pause panel.
        pause = true;
        // 界面被隐藏时停止音乐
        stopMusic();
        // The nested checks reach the last line only in live play. The splash, menu, pause panel,
        // win screen and game-over screen are left as they are.
        if(!inSplashScreen)
        {
            if(!game.inMenu)
            {
                if(game.playing)
                {
                    if(!game.winScreen)
                    {
                        if(!game.gameOverScreen)
                        {
                            // With playing false, paint shows the startBottom panel and keyPressed
                            // routes keys to handleStartKey. Music stays stopped until a later key
                            // press calls ensureMusic.
                            game.playing = false;         
                        }
                    }
                }
            }
        }
    }
    
    /**
     * 显示提醒时显示的处理
     */
    public final void showNotify()
    {
        // Music is not restarted here. The next key press restarts it through ensureMusic.
        pause=false;
    }
    
    /**
     * 绘制负责游戏时的总处理
     * 根据游戏状态选择绘制的界面，再根据scene的值绘制对应的文字
     */
    public final void paint(Graphics g)
    {
        // contrl is set to 1 when play starts from the start panel, and it drops back to 0 on the
        // first frame after the stage is cleared or lost.
        if((contrl == 1) && ((game.stageCleared == true)||(game.stageLost == true)))
            contrl = 0;

        // The order of these checks sets which screen wins. playing being false means the
        // start/pause panel. keyPressed dispatches in the same order, and the
        // two must stay in sync.
        if(inSplashScreen == true)
        {
           //绘制游戏启动界面
           drawSplashScreen(g);
        }else if(game.inMenu)
        {
           //绘制游戏主菜单界面
           drawMainMenu(g);
        }else if(!game.playing)
        {
           //绘制开始按钮等界面
           startBottom(g);
        }else if(game.winScreen)
        {
           //绘制游戏成功界面
           drawGameWin(g);
        }else if(game.gameOverScreen)
        {
           //绘制游戏失败界面
           drawGameOver(g);
        }else
        {
           //绘制游戏场景
           // the game loop changes the world's lists only while it holds the world lock
           synchronized(game)
           {
               // The draw runs while holding the game object's lock, so the object lists it walks
               // do not change during the frame.
               drawGame(g);
           }
        }
                    
        //绘制"Loading"图片
        if (show_message == 1)
        {
            // The loading image is drawn straight to the screen, over the frame just copied. The
            // flag is then cleared, so it shows on one frame only. Handlers set the flag and call
            // repaint with serviceRepaints, so the image appears before a slow image load starts.
            g.drawImage(loadImage, 90, 160, Graphics.HCENTER|Graphics.VCENTER);
            show_message = 0;
        }     
        
        // 默认文字颜色
        g.setColor(180,180,180);
        // The screen drawers set scene earlier in this same paint. Its text is therefore drawn
        // over the frame just copied, and scene is reset below so the text appears only on frames
        // whose screen asked for it.
        switch(scene)
        {
        // Options page (set by drawMainMenu for menuPage 2): the current music setting is drawn in
        // white and the other choice in grey.
        case 10: // option
               bufferGraphics.setColor(0,0,0);
               bufferGraphics.fillRect(0,0, screenWidth,screenHeight);
               bufferGraphics.setColor(255, 255, 255);
               bufferGraphics.drawString("Option:", 60, 40, Graphics.TOP|Graphics.LEFT);
               bufferGraphics.drawString("music：", 40, 70, Graphics.TOP|Graphics.LEFT);
               if(musicOn)
               {
                   bufferGraphics.drawString("On", 50, 90, Graphics.TOP|Graphics.LEFT);
                   bufferGraphics.setColor(90, 90, 90);
                   bufferGraphics.drawString("Off", 90, 90, Graphics.TOP|Graphics.LEFT);
               }
               else
               {
                   bufferGraphics.drawString("Off", 90, 90, Graphics.TOP|Graphics.LEFT);
                   bufferGraphics.setColor(90, 90, 90);
                   bufferGraphics.drawString("On", 50, 90, Graphics.TOP|Graphics.LEFT);
               }
               break;
         // About page (menuPage 3), drawn in white on the black screen that drawMainMenu leaves.
         case 1:
        	 g.setColor(255,255,255);
               g.drawString("*SMP* Tank Force",10,40,Graphics.TOP|Graphics.LEFT);
               g.drawString("Example Studio", 10,60,Graphics.TOP|Graphics.LEFT);
               g.drawString("www.studio.example",10,80,Graphics.TOP|Graphics.LEFT);
               g.drawString("support@studio.example", 10, 100,Graphics.TOP|Graphics.LEFT);
               break;
         // Cases 3 to 6 are the briefings for stages 1 to 4, which startBottom selects. They are
         // drawn in the default grey, centred at x 90, under the stage image.
         case 3:
               g.drawString("To annihilate MKIV  ",90,60,Graphics.HCENTER|Graphics.TOP);
               g.drawString("Tank secretly ",90,75,Graphics.HCENTER|Graphics.TOP);
               g.drawString("developed by enemy",90,90,Graphics.HCENTER|Graphics.TOP);
               break;
         case 4:
        	 	g.drawString("To destroy all enemy",90,67,Graphics.HCENTER|Graphics.TOP);
        	 	g.drawString("in Norland Area",90,85,Graphics.HCENTER|Graphics.TOP);
               break;
		 case 5:
			g.drawString("To break through  ,",90,60,Graphics.HCENTER|Graphics.TOP);
			g.drawString("enemy's blockage,",90,75,Graphics.HCENTER|Graphics.TOP);
			g.drawString("and arrive the target,",90,90,Graphics.HCENTER|Graphics.TOP);
			g.drawString("area in the Northeast.",90,105,Graphics.HCENTER|Graphics.TOP);
			break;
		 case 6:
		 	g.drawString("To destroy enemy's",90,67,Graphics.HCENTER|Graphics.TOP);
		 	g.drawString("headquarters",90,85,Graphics.HCENTER|Graphics.TOP);
			break;
		 // Help page (menuPage 5). Lines sit 20 px apart, and all of them move up by pixelPerKey.
		 // At the starting value 10, the first baseline is at 45. After one DOWN (150), it is at
		 // -95 and the line at 215 shows at 65. At the cap of 850, the line at 935 lands at 85.
		 case 2:
               g.setColor(255,255,255);
               g.drawString("A shooter game.",15,55-pixelPerKey,Graphics.BASELINE|Graphics.LEFT);
               g.drawString("Your tank will   ",15,75-pixelPerKey,Graphics.BASELINE|Graphics.LEFT);
               g.drawString("lose life value",15,95-pixelPerKey,Graphics.BASELINE|Graphics.LEFT);
               g.drawString("when attached and",15,115-pixelPerKey,Graphics.BASELINE|Graphics.LEFT);
               g.drawString("exhaustion of life",15,135-pixelPerKey,Graphics.BASELINE|Graphics.LEFT);
               g.drawString("value leads to",15,155-pixelPerKey,Graphics.BASELINE|Graphics.LEFT);
               g.drawString("game failure.",15,175-pixelPerKey,Graphics.BASELINE|Graphics.LEFT);
               g.drawString("The game contains ",15,195-pixelPerKey,Graphics.BASELINE|Graphics.LEFT);
               g.drawString("4 stages and",15,215-pixelPerKey,Graphics.BASELINE|Graphics.LEFT);
               g.drawString("accomplishment of",15,235-pixelPerKey,Graphics.BASELINE|Graphics.LEFT);
               g.drawString("each stage leads",15,255-pixelPerKey,Graphics.BASELINE|Graphics.LEFT);
               g.drawString("to victory.",15,275-pixelPerKey,Graphics.BASELINE|Graphics.LEFT);
               g.drawString("Life slot at top ",15,295-pixelPerKey,Graphics.BASELINE|Graphics.LEFT);
               g.drawString("presents the life",15,315-pixelPerKey,Graphics.BASELINE|Graphics.LEFT);
               g.drawString("value of your tank.",15,335-pixelPerKey,Graphics.BASELINE|Graphics.LEFT);
               g.drawString("The numbers at   ,",15,355-pixelPerKey,Graphics.BASELINE|Graphics.LEFT);
               g.drawString("bottom presents the",15,375-pixelPerKey,Graphics.BASELINE|Graphics.LEFT);
               g.drawString("quantity of",15,395-pixelPerKey,Graphics.BASELINE|Graphics.LEFT);
               g.drawString("un-destroyed enemies.",15,415-pixelPerKey,Graphics.BASELINE|Graphics.LEFT);
               g.drawString("The time at  right   ",15,435-pixelPerKey,Graphics.BASELINE|Graphics.LEFT);
               g.drawString("top in Stage 3",15,455-pixelPerKey,Graphics.BASELINE|Graphics.LEFT);
               g.drawString("and 4 presents",15,475-pixelPerKey,Graphics.BASELINE|Graphics.LEFT);
               g.drawString("the time limitation.",15,495-pixelPerKey,Graphics.BASELINE|Graphics.LEFT);
               g.drawString("Operation:",15,515-pixelPerKey,Graphics.BASELINE|Graphics.LEFT);
               g.drawString("Direction pad to ",15,535-pixelPerKey,Graphics.BASELINE|Graphics.LEFT);
               g.drawString("control your tank.",15,555-pixelPerKey,Graphics.BASELINE|Graphics.LEFT);
               g.drawString("Confirmation key ",15,575-pixelPerKey,Graphics.BASELINE|Graphics.LEFT);
               g.drawString("to control your fire.",15,595-pixelPerKey,Graphics.BASELINE|Graphics.LEFT);
               g.drawString("Left soft key for  ",15,615-pixelPerKey,Graphics.BASELINE|Graphics.LEFT);
               g.drawString("pause and showing",15,635-pixelPerKey,Graphics.BASELINE|Graphics.LEFT);
               g.drawString("the main menu.",15,655-pixelPerKey,Graphics.BASELINE|Graphics.LEFT);
               g.drawString("Confirmation key ",15,675-pixelPerKey,Graphics.BASELINE|Graphics.LEFT);
               g.drawString("for return to ",15,695-pixelPerKey,Graphics.BASELINE|Graphics.LEFT);
               g.drawString("the game.",15,715-pixelPerKey,Graphics.BASELINE|Graphics.LEFT);
               g.drawString("Up and down keys ",15,735-pixelPerKey,Graphics.BASELINE|Graphics.LEFT);
               g.drawString("to select a certain",15,755-pixelPerKey,Graphics.BASELINE|Graphics.LEFT);
               g.drawString("operation in the ",15,775-pixelPerKey,Graphics.BASELINE|Graphics.LEFT);
               g.drawString("main menu and press",15,795-pixelPerKey,Graphics.BASELINE|Graphics.LEFT);
               g.drawString("confirmation key",15,815-pixelPerKey,Graphics.BASELINE|Graphics.LEFT);
               g.drawString("to confirm the",15,835-pixelPerKey,Graphics.BASELINE|Graphics.LEFT);
               g.drawString("operation.",15,855-pixelPerKey,Graphics.BASELINE|Graphics.LEFT);
               g.drawString("Press confirmation ",15,875-pixelPerKey,Graphics.BASELINE|Graphics.LEFT);
               g.drawString("key to return to",15,895-pixelPerKey,Graphics.BASELINE|Graphics.LEFT);
               g.drawString("game when Help or",15,915-pixelPerKey,Graphics.BASELINE|Graphics.LEFT);
               g.drawString("About is presented.",15,935-pixelPerKey,Graphics.BASELINE|Graphics.LEFT);
               g.drawString("",15,955-pixelPerKey,Graphics.BASELINE|Graphics.LEFT);
               g.drawString("",15,975-pixelPerKey,Graphics.BASELINE|Graphics.LEFT);
             

               // Black bars over the top 30 px and the bottom from 190 hide the lines scrolled
               // under the title or past the bottom. The red title is then drawn on the top bar.
               g.setColor(0,0,0);
               g.fillRect(0,190,screenWidth,30);
               g.fillRect(0,0,screenWidth,30);

               g.setColor(255,0,0);
               g.drawString("Tank Force", 15, 15, Graphics.BASELINE|Graphics.LEFT);
               break;
         }
         // Clearing scene keeps a page's text from showing on a later screen that does not set it
         // again.
         scene = 0;
         key_delay=0;

    }

    /**
     * win.png is loaded into images[16][0] only the first time. If the load fails the slot stays
     * null and the load is tried again on the next frame. The image is centred at (88, 80).
     */
    public final void drawGameWin(Graphics g)
    {
        if(game.images[16][0]==null)
        {
            try
            {
                game.images[16][0]=Image.createImage("/win.png");
            }catch(Exception e)
            {
            }
        }
        g.drawImage(game.images[16][0],screenWidth/2,screenHeight/2-20,Graphics.HCENTER|Graphics.VCENTER);
    } 
     
    /**
     * Same lazy load as the win screen, using slot images[16][1] and gameover.png.
     */
    public final void drawGameOver(Graphics g)
    {
        if(game.images[16][1]==null)
        {
            try
            {
                game.images[16][1]=Image.createImage("/gameover.png");
            }catch(Exception e)
            {
            }
        }
        g.drawImage(game.images[16][1],screenWidth/2,screenHeight/2-20,Graphics.HCENTER|Graphics.VCENTER);
    } 
    
    /**
     * back is the slide offset in pixels, which run advances. scrollBack is the splash phase,
     * which run also advances.
     */
    public int back=0,scrollBack=0;
    //游戏启动界面的处理，scrollBack标识的顺序；0:不绘制 1:标题滑入 2:显示loading 3:显示按键提示
    public final void drawSplashScreen(Graphics g)
    {
       // In phase 0 nothing is copied, so the display keeps whatever it last showed.
       if(scrollBack!=0)
       {
           if(scrollBack==1)
           {
               // startBG is tiled every 8 px at x 0, 8, …, 176, 23 copies, to cover the full
               // width.
               for (int x = 0; x < 180; x=x+8)
                   bufferGraphics.drawImage(startBG, 0+x, 0, Graphics.TOP|Graphics.LEFT);
               // The logo appears only once back reaches 110.
               if(back >= 110)
                   bufferGraphics.drawImage(textLogo, 0, 4, Graphics.TOP|Graphics.LEFT);
               // The two title images slide in from opposite sides. textForce is at x = 180 - back
               // and textTank at x = back - 110. At back 105 they sit at 75 and -5.
               bufferGraphics.drawImage(textForce, 180-back,101 , Graphics.TOP|Graphics.LEFT);
               bufferGraphics.drawImage(textTank, -110+back, 82, Graphics.TOP|Graphics.LEFT);
           
               // run moves back in steps of 3, so it passes 102 and 105 inside this window. On
               // those frames a white fill covers everything drawn so far, which gives a short
               // flash.
               if(back>=100 && back<110)
               {
                   //显示背景白色
                    bufferGraphics.setColor(255,255,255);
                    bufferGraphics.fillRect(0,0,screenWidth,screenHeight);
               }
                // The phase 1 frame is copied to the screen here.
                g.drawImage(bufferImage, 0, 0, Graphics.TOP|Graphics.LEFT);
           }
           else if(scrollBack == 2)
           {
               // Phase 2 uses the final title layout, with the loading image centred at (88, 165).
               for (int x = 0; x < 180; x=x+8)
                   bufferGraphics.drawImage(startBG, 0+x, 0, Graphics.TOP|Graphics.LEFT);

                bufferGraphics.drawImage(textLogo, 0, 4, Graphics.TOP|Graphics.LEFT);   
                bufferGraphics.drawImage(textForce, 42,85, Graphics.TOP|Graphics.LEFT);  
                bufferGraphics.drawImage(textTank, 42-30,66, Graphics.TOP|Graphics.LEFT);    
                bufferGraphics.drawImage(loadImage, screenWidth/2, 165, Graphics.HCENTER|Graphics.VCENTER);

               g.drawImage(bufferImage, 0, 0, Graphics.TOP|Graphics.LEFT);
           }
           else 
           {
               // Phase 3 and above use the same layout, with the key-press prompt in place of the
               // loading image.
               for (int x = 0; x < 180; x=x+8)
                   bufferGraphics.drawImage(startBG, 0+x, 0, Graphics.TOP|Graphics.LEFT);

               bufferGraphics.drawImage(textLogo, 0, 4, Graphics.TOP|Graphics.LEFT);   
               bufferGraphics.drawImage(textForce, 42,85, Graphics.TOP|Graphics.LEFT); 
               bufferGraphics.drawImage(textTank, 42-30,66, Graphics.TOP|Graphics.LEFT); 
               bufferGraphics.drawImage(textpush, 64, 160, Graphics.HCENTER|Graphics.TOP);
        	   g.drawImage(bufferImage, 0, 0, Graphics.TOP|Graphics.LEFT);
           }
        }
    }
    
    /**
     * 游戏菜单界面的处理
     */
    public final void drawMainMenu(Graphics g)
    {
        // game.menuPage: 0 is the main menu, 2 is options, 3 is about, 5 is help. selectedItem is
        // the selected item.
        switch(game.menuPage)
        {
            // Main menu: background and titles as in the splash, then a five-item list inside a
            // framed box.
            case 0:
            {
               // 绘制在菜单界面的背景图
                for (int x = 0; x < 180; x=x+8)
                    bufferGraphics.drawImage(startBG, 0+x, 0, Graphics.TOP|Graphics.LEFT);
                bufferGraphics.drawImage(textLogo, 0, 4, Graphics.TOP|Graphics.LEFT);    
                bufferGraphics.drawImage(textForce, 42,85, Graphics.TOP|Graphics.LEFT);    
                bufferGraphics.drawImage(textTank, 42-30,66, Graphics.TOP|Graphics.LEFT);
                
                // 绘制菜单选择框
                bufferGraphics.setColor(50,50,100);
                // The filled box is 42x64 at (60,125), outlined by three nested rectangles one
                // pixel apart.
                bufferGraphics.fillRect(60, 125, 42, 64);
                bufferGraphics.setColor(80,80,80);
                bufferGraphics.drawRect(58,123,46,68);
                bufferGraphics.drawRect(60, 125, 42, 64);
                bufferGraphics.setColor(150,150,150);
                bufferGraphics.drawRect(59, 124, 44, 66);
                
                // 绘制选择项目
                for (int n=0;n<5;n++) 
                {
                    // Item n sits at y = 134 + 10n, which gives 134 to 174. Unselected labels come
                    // from images[11][3..7] and selected labels from images[11][8..12], over a
                    // highlight bar drawn 3 px higher. For example, item 2 selected draws the bar
                    // at 151 and images[11][10] at 154.
                    if (game.selectedItem==n) 
                    {
                       bufferGraphics.drawImage(game.images[11][2],82, 147 + 10 * n-16,Graphics.HCENTER|Graphics.TOP);
                        bufferGraphics.drawImage(game.images[11][8+n], 82, 150 + 10 * n-16, Graphics.HCENTER|Graphics.TOP);
                    } 
                    else
                    {
                        bufferGraphics.drawImage(game.images[11][3+n], 82, 150 + 10 * n-16, Graphics.HCENTER|Graphics.TOP);
                    }

                }
                break;
            }
            // Options: the buffer shows the music choice, and scene 10 asks paint to draw the same
            // page into the buffer as well.
            case 2:
                {
                    bufferGraphics.setColor(0,0,0);
                    bufferGraphics.fillRect(0,0, screenWidth,screenHeight);
                    bufferGraphics.setColor(255, 255, 255);
                    bufferGraphics.drawString("Option:", 60, 40, Graphics.TOP|Graphics.LEFT);
                    bufferGraphics.drawString("music：", 40, 70, Graphics.TOP|Graphics.LEFT);
                    if(musicOn)
                    {
                        bufferGraphics.drawString("On", 50, 90, Graphics.TOP|Graphics.LEFT);
                        bufferGraphics.setColor(90, 90, 90);
                        bufferGraphics.drawString("Off", 90, 90, Graphics.TOP|Graphics.LEFT);
                    }
                    else
                    {
                        bufferGraphics.drawString("Off", 90, 90, Graphics.TOP|Graphics.LEFT);
                        bufferGraphics.setColor(90, 90, 90);
                        bufferGraphics.drawString("On", 50, 90, Graphics.TOP|Graphics.LEFT);
                    }
                    scene = 10;
                    break;
                }
            // About and help clear the buffer to black only. Their text is drawn by paint through
            // scene 1 or 2, directly on the screen.
            case 3:
                {
                    bufferGraphics.setColor(0,0,0);
                    bufferGraphics.fillRect(0,0, screenWidth,screenHeight);
                    scene = 1;
                    break;
                }
            case 5:
                {
                    bufferGraphics.setColor(0,0,0);
                    bufferGraphics.fillRect(0,0, screenWidth,screenHeight);
                    scene = 2;
                    break;
                }
            }
         // An anchor of 0 is treated as TOP|LEFT, so the buffer is copied to the screen origin.
         g.drawImage(bufferImage, 0, 0, 0);
    }
    /**
     * 绘制游戏开始界面的处理
     */
    public final void startBottom(Graphics g)
    {
    	// The panel is drawn over black. It has two forms: the stage briefing while
    	// game.stageReady is set, and the pause menu otherwise.
    	bufferGraphics.setColor(0,0,0);
          bufferGraphics.fillRect(0,0,screenWidth,screenHeight);
          if(game.stageReady)
          {
              bufferGraphics.setColor(200,200,200);
              switch(game.stage)
              {
              case 1:
              {
                  // Stage images are images[16][15..18] for stages 1 to 4, at y 40. The matching
                  // scene value, from 3 to 6, makes paint add the briefing text below.
                  bufferGraphics.drawImage(game.images[16][15],90,40,Graphics.HCENTER|Graphics.TOP);                 
                  scene=3;
                  break;
              }
                  
              case 2:
              {
                  scene=4;
                  bufferGraphics.drawImage(game.images[16][16],90,40,Graphics.HCENTER|Graphics.TOP);                
                  break;
              }
              case 3:
              {
                  scene=5;
                  bufferGraphics.drawImage(game.images[16][17],90,40,Graphics.HCENTER|Graphics.TOP);                
                  break;
              }
    
              case 4:
             {
                  scene=6;
                  bufferGraphics.drawImage(game.images[16][18],90,40,Graphics.HCENTER|Graphics.TOP);
                  break;
              }
             }
          }
          else
          {
              // Pause panel: images[11][15] at the top, then the labels for the two choices.
              bufferGraphics.drawImage(game.images[11][15],90,60,Graphics.HCENTER|Graphics.TOP);             
              bufferGraphics.drawImage(game.images[11][18],90,66,Graphics.HCENTER|Graphics.TOP);
              bufferGraphics.drawImage(game.images[11][20],90,85,Graphics.HCENTER|Graphics.TOP);
              // On the pause panel, selectedItem 0 is "continue" and 1 is "back to menu".
              // handleStartKey clamps it to that range.
              switch(game.selectedItem)
              {
              case 0:
              {
                  // The selected choice gets the highlight bar images[11][2], and its highlighted
                  // label is drawn over the plain one from above.
                  bufferGraphics.drawImage(game.images[11][2],90,67,Graphics.HCENTER|Graphics.TOP); 
                  bufferGraphics.drawImage(game.images[11][19],90,66,Graphics.HCENTER|Graphics.TOP);
                  break;
              }
                  
              case 1:
              {
                  bufferGraphics.drawImage(game.images[11][2],90,82,Graphics.HCENTER|Graphics.TOP);  
                  bufferGraphics.drawImage(game.images[11][21],90,85,Graphics.HCENTER|Graphics.TOP);
                  break;
              }
              }

              // The current stage image is repeated lower down, at y 110.
              switch(game.stage)
              {
                  case 1:
                  {
                      bufferGraphics.drawImage(game.images[16][15],90,110,Graphics.HCENTER|Graphics.TOP);
                      break;
                  }
                      
                  case 2:
                  {
                      bufferGraphics.drawImage(game.images[16][16],90,110,Graphics.HCENTER|Graphics.TOP);
                    
                      break;
                  }
                  case 3:
                  {
                      bufferGraphics.drawImage(game.images[16][17],90,110,Graphics.HCENTER|Graphics.TOP);
              
                      break;
                  }
      
                  case 4:
                 {
                      bufferGraphics.drawImage(game.images[16][18],90,110,Graphics.HCENTER|Graphics.TOP);
                     
                      break;
                  }
                 }
            }
              g.drawImage(bufferImage, 0, 0, 0);
    }
    /**
     * 绘制游戏场景
     */
    public final void drawGame(Graphics g)
    {
        // 计算出游戏地图起始坐标
        int hang = 532;
        // (hang, lie) is the world position of the first cell of the current row. Each row starts
        // 28 px right and 16 px lower, and each cell within a row moves 28 px left and 16 px down,
        // which lays the map out as a diamond.
        int lie = 0;

        // A pendingAction of 1 is cleared on every drawn frame.
        if (game.pendingAction == 1) 
            game.pendingAction = 0;
       
        // 绘制地图底层
        drawMap();
        
        // 玩家坦克所在的地图格和绘制坐标
        int chuanxinZhan = game.playerTank.gridX / 4;
        // The player is drawn in map cell (gridX/4, gridY/4) at an isometric position. For
        // example, grid (40,20) gives cell (10,5) and world position ((40-20)*7+560, (40+20)*4) =
        // (700, 240).
        int chuanxinLie = game.playerTank.gridY / 4;
        int tankDrawX = (game.playerTank.gridX - game.playerTank.gridY) * 7 + 80*7;
        int tankDrawY = (game.playerTank.gridX + game.playerTank.gridY) * 4;
        
        // z indexes the map's first dimension and col the second. The cell at map[z][col] is
        // visited in row order, so later cells overdraw earlier ones.
        for (int z = 0; z < game.map[0].length; z++) 
        {
            int x = hang, y = lie;
            for (int col = 0; col < game.map.length; col++) 
            {
                // A cell is drawn only if its top-left corner falls within -56..176 horizontally
                // and -32..200 vertically, relative to the camera.
                if ((x - game.cameraX >= -56) && (x - game.cameraX <= screenWidth) && (y - game.cameraY >= -32) && (y - game.cameraY <= screenHeight)) 
                {
                    // 绘制地图块
                    drawSprite(x - game.cameraX, y - game.cameraY, game.map[z][col]);
                    // Each object stores its map cell in bodyWidth/bodyHeight and its world draw
                    // position in spriteWidth/spriteHeight. It is drawn right after its own cell's
                    // tile, so the cells painted later can cover it.
                    int l=game.visibleEnemyBullets.size();
                    for (int idx = l - 1; idx >= 0; idx--) 
                    {
                        GameObject lb = (GameObject) game.visibleEnemyBullets.elementAt(idx);
                        if ((lb.bodyWidth == z) && (lb.bodyHeight == col)) 
                            lb.render(bufferGraphics,lb.spriteWidth - game.cameraX, lb.spriteHeight - game.cameraY);
                    }
        
                    // Player bullets follow the same cell matching as enemy bullets, and are drawn
                    // above them.
                    l=game.visiblePlayerBullets.size();
                    //开始画玩家子弹
                    for (int idx = l - 1; idx >= 0; idx--) 
                    {
                        GameObject lb = (GameObject) game.visiblePlayerBullets.elementAt(idx);
                        if ((lb.bodyWidth == z) && (lb.bodyHeight == col)) 
                            lb.render(bufferGraphics,lb.spriteWidth - game.cameraX, lb.spriteHeight - game.cameraY);
                    }

                    // Enemy tanks and the player tank are drawn only over these tile codes. Over any
                    // other tile they are skipped for that cell.
                    if ((game.map[z][col] <= 12) || (game.map[z][col] == 22) || (game.map[z][col] == 23) || (game.map[z][col] == 24) || (game.map[z][col] == 32) || (game.map[z][col] == 40)) 
                    {
                        // Enemy tanks use the same cell matching, and are drawn only when the tile
                        // passes the check above.
                        l=game.visibleEnemies.size();
                        //开始画敌人坦克
                        for (int idx = l - 1; idx >= 0; idx--) 
                        {
                            GameObject lb = (GameObject) game.visibleEnemies.elementAt(idx);
                            if ((lb.bodyWidth == z) && (lb.bodyHeight == col)) 
                                lb.render(bufferGraphics,lb.spriteWidth - game.cameraX, lb.spriteHeight - game.cameraY);
                        }
                        //开始画你的坦克
                        if (game.playerTank.alive) 
                        {
                            // The player tank is drawn only in the cell it occupies and only while
                            // it is alive, so it is covered the same way as the enemies.
                            if ((z == chuanxinZhan) && (col == chuanxinLie)) 
                                game.playerTank.render(bufferGraphics,tankDrawX - game.cameraX, tankDrawY - game.cameraY);
                        }
                     }         
                     // Explosions are drawn in every visible cell they belong to, whatever the
                     // tile code.
                     l=game.visibleExplosions.size();
            
                     for (int idx = l - 1; idx >= 0; idx--) 
                     {
                         GameObject lb = (GameObject) game.visibleExplosions.elementAt(idx);
                         if ((lb.bodyWidth == z) && (lb.bodyHeight == col)) 
                         {
                             lb.render(bufferGraphics, lb.spriteWidth - game.cameraX, lb.spriteHeight - game.cameraY);
                         }
                     }            
                }
                // The next cell along the row moves down-left.
                x -= 28;
                y += 16;
            }
            // The next row starts down-right of the previous one.
            hang += 28;
            lie += 16;
         }
            
        // The visible lists are emptied after each frame. The game loop has to fill them again
        // before the next draw, and any object it does not add is not shown.
        game.visibleEnemies.removeAllElements();
        game.visibleEnemyBullets.removeAllElements();
        game.visiblePlayerBullets.removeAllElements();
        game.visibleExplosions.removeAllElements();
     
        // 绘制状态栏和雷达
        drawHud();
        // The HUD and radar go on top of the map before the buffer is copied.
        drawRadar();
        g.drawImage(bufferImage, 0,0, 0);
    }
    
    /**
     * Every key press after the splash restarts music if it should be playing, for example after
     * hideNotify stopped it.
     */
    public final void keyPressed(int keyCode)
    {
        if (inSplashScreen == false)
            ensureMusic();

        // The checks stop here before any state changes, so both a key_delay of 1 and the splash
        // swallow the key.
        if (key_delay == 1)
            return;
        
        if(inSplashScreen)
            return;

       // The dispatch order must match the screen order in paint, so each key goes to the screen
       // being shown.
       if(game.inMenu)
    	   //菜单按键绑定
        {
            handleMenuKey(keyCode);
        }
       else if(game.playing==false)
            // not player dead, so in start screen, pauseScreen
       {
    	    handleStartKey(keyCode);
       }
       else if(game.winScreen)
       {
    	    handleWinKey(keyCode);
       }
       else if(game.gameOverScreen)
       {
    	    handleGameOverKey(keyCode);
       }
        else
        {
    	    handleGameKey(keyCode);
        }

    }
    
    //控制数字和方向键
    // this method is called when user stops presses a key
    // set the playerTank direction to 0, so as to stop player from
    // moving
    public final void keyReleased(int keyCode)
    {
        // if no game object created, or not in game, return
        if (game == null)
            return; // if we dont have this,expect nullpointerexception
        // Direction is cleared only while in play (playing true). Releasing a key stops the
        // tank, so holding the key is required for movement.
        if(!game.playing)
            return;
        // The numeric direction keys and the arrow game actions both clear direction. Fire and the
        // soft keys leave it unchanged.
        switch (keyCode) 
        {
            case Canvas.KEY_NUM1:
            case Canvas.KEY_NUM2:
            case Canvas.KEY_NUM3:
            case Canvas.KEY_NUM4:
            case Canvas.KEY_NUM6:
            case Canvas.KEY_NUM7:
            case Canvas.KEY_NUM8:
            case Canvas.KEY_NUM9:
                game.playerTank.direction = 0;
                break;

        }
        switch (getGameAction(keyCode)) 
        {
            case Canvas.UP:
            case Canvas.DOWN:
            case Canvas.LEFT:
            case Canvas.RIGHT:
                game.playerTank.direction = 0;
                break;
        }
    }
    /**
     * Which keys matter depends on game.menuPage: 0 is the main list, 2 options, 3 about and 5
     * help.
     */
    public final void handleMenuKey(int keyCode)
     {
         switch(game.menuPage)
         {
            //主菜单界面
             case 0:
             {
                switch(getGameAction(keyCode))
                {
                    case Canvas.UP:
                    {
                        // Selection is clamped to 0..4 with no wrap-around. Pressing UP on item 0
                        // leaves it at 0.
                        game.selectedItem--;
                        if (game.selectedItem < 0)
                            game.selectedItem = 0;
                        repaint();
                        break;
                    }
                    case Canvas.DOWN:
                    {
                        game.selectedItem++;
                        if (game.selectedItem > 4)
                            game.selectedItem = 4;
                        repaint();
                        break;                  }
                    // Item 0 starts play, 1 opens options, 2 about, 3 help and 4 quits.
                    case Canvas.FIRE:
                        switch (game.selectedItem)
                        {
                            case 0:
                           {
                                 // The loading image is painted synchronously first, so it stays
                                 // visible during the image loads that follow.
                                 show_message = 1;
                                 repaint();
                                 serviceRepaints();
                                 // Menu images are released and the intro images set to null
                                 // before the tank, effect and building images are loaded.
                                 // System.gc runs between the loads so memory is freed first, and
                                 // each one-millisecond sleep yields the thread.
                                 game.releaseMenuImages();
                                 // selectedItem 0 is the "continue" choice on the pause panel that
                                 // follows play.
                                 game.selectedItem=0;//stage button
                                 game.startGame();
                                 startBG = null;
                                 textTank = null;
                                 textForce = null;
                                 textLogo = null;
                                 textpush = null;
                                 System.gc();
                                 game.loadTankImages();
                                 System.gc();
                                 
                                 try
                                 {
                                     Thread.sleep(1);
                                 }
                                 catch(Exception e)
                                 {
                                 }
                                 
                                 game.loadEffectImages();
                                 System.gc();
                                 
                                 try
                                 {
                                     Thread.sleep(1);
                                 }
                                 catch(Exception e)
                                 {
                                 }
                                 game.loadBuildingImages();
                                 break;
                             }
                             // Options: drawMainMenu shows the page, and paint adds scene 10.
                             case 1:
                             {
                                 game.menuPage=2;
                                 repaint();
                                 break;
                             }
                             // About: drawMainMenu clears the buffer, and paint draws the text
                             // through scene 1.
                             case 2:
                             {
                                 game.menuPage=3;
                                 repaint();
                                 break;
                             }
                             // Help opens with selection 0. pixelPerKey is not reset here, so help
                             // reopens at the last scroll position.
                             case 3:
                             {
                                 show_message = 1;
                                 repaint();
                                 serviceRepaints();
                                 try
                                 {
                                     game.menuPage=5;
                                     game.selectedItem = 0;
                                 }
                                 catch (Exception e)
                                 {
                                     System.out.println("Exception in loading help image!");
                                 }
                                 repaint();
                                 break;
                             }
                             
                             // Quitting saves the music flag as one byte (1 on, 0 off) into record
                             // 1, which the constructor created on first run. Any record-store
                             // failure is ignored, so the app still exits.
                             case 4:
                             {
                                 try
                                 {
                                    RecordStore rs = RecordStore.openRecordStore("GameDB", true);
                                    byte b[]=new byte[1];
                                    b[0]=0;
                                    if (musicOn)
                                        b[0] = 1;
                                    rs.setRecord(1,b,0,b.length);
                                    rs.closeRecordStore();
                                 }
                                 catch(Exception e)
                                 {
                                 }
                                 // Music is stopped and the player closed before destroyApp ends
                                 // the MIDlet.
                                 stopMusic();
                                 midlet.destroyApp(true);
                                 break;
                             }
                         }
                }
                break;
             }
             // On the about page, only FIRE acts: it returns to the main list.
             case 3:
             {
                switch (getGameAction(keyCode))
                {
                     case Canvas.FIRE:
                     {
                         game.menuPage = 0;
                         repaint();
                         break;
                     }
                }
                break;
             }
             // Options: LEFT switches music on and starts it, RIGHT switches it off and stops it,
             // and FIRE goes back. Any key repaints. The choice is written to the record store
             // only on quit.
             case 2:
             {
                switch (getGameAction(keyCode))
                {
                     case Canvas.FIRE:
                     {
                         game.menuPage = 0;
                         break;  
                     }
                     case Canvas.LEFT: 
                     {
                         if(musicOn==false)
                         {
                             musicOn=true;
                             PlayerMusic();
                         }
                         break;
                     }
                     case Canvas.RIGHT:
                     {
                         if(musicOn)
                         {
                             musicOn=false;
                             stopMusic();
                         }
                         break;
                     }
                }
                repaint();
                break;
             }
             // Help scrolls 140 px per key, which is seven 20 px lines, and is clamped to 10..850.
             case 5:
             {
                 switch (getGameAction(keyCode))
                 {
                     case Canvas.UP:
                     {
                         pixelPerKey -= 140;
                         if (pixelPerKey < 10)
                             pixelPerKey = 10;
                         repaint();
                         break;
                     }
                     // FIRE shows the loading image, then returns to the main list with item 0
                     // selected.
                     case Canvas.FIRE:
                     {
                         show_message = 1;
                         repaint();
                         serviceRepaints();
                         game.menuPage = 0;
                         game.selectedItem = 0;
                         repaint();
                         break;
                    }
                    case Canvas.DOWN:    
                   {  
                        pixelPerKey += 140;
                        if (pixelPerKey > 850)
                            pixelPerKey = 850;
                        repaint();
                        break;
                   }
                 }
                
                 break;
           }
        }
    }
    /** 开始面板的按键控制：选择开始游戏或返回主菜单 */
    public final void handleStartKey(int keyCode)
    {
             // On the briefing, any key ends it and starts play. The same key then goes through
             // the switch below, so FIRE with item 0 also just sets playing again.
             if(game.stageReady)
             {
                 game.stageReady=false;
                 game.playing=true;
                 contrl=1;
             }
             switch(getGameAction(keyCode))
             {  
                case Canvas.UP:
                    // if there is a choice menu, e.g. start screen
                {
                    // When the new value is still in range, the method returns without a repaint.
                    // Only the clamped case reaches the break.
                    game.selectedItem--;
                    if (game.selectedItem < 0)
                         game.selectedItem = 0;
                     else
                         return;
                     break;
                }
                case Canvas.DOWN:
                {
                     game.selectedItem++;
                     if (game.selectedItem > 1)
                         game.selectedItem = 1;
                     else
                         return;
                     break;
                }
                case Canvas.FIRE:
                {
                     // Item 0 resumes play. Item 1 goes back to the main menu.
                     switch (game.selectedItem) 
                     {   
                         case 0:
                         {
                             // 开始游戏
                             game.playing=true;
                             contrl=1;
                             break;
                         }
                         // Going back to the menu releases all game images, reloads the intro and
                         // menu images, resets the object pools, and restarts from stage 1, with
                         // gc and short sleeps between the steps.
                         case 1:
                         {
                             // 返回主菜单
                             show_message = 1;
                             repaint();
                             serviceRepaints();
                             game.releaseAllImages();
                             System.gc();
                             try
                             {
                                 Thread.sleep(1);
                             }
                             catch (Exception e)
                             {
                             }
                             try
                             {
                                 Thread.sleep(1);
                             }
                             catch (Exception e)
                             {
                             }
                             loadIntroImages();
                             game.started = false;
                             game.inMenu = true;
                             game.resetPools();
                             System.gc();
                             
                             try
                             {
                                 Thread.sleep(1);
                             }
                             catch (Exception e)
                             {
                             }                        
                             game.loadMenuImages();
                             game.selectedItem = 0;
                             game.stage=1;
                             repaint();
                             return;
                        }
                    }
                    break;
                }
            }
        }

    /**
     * Any key on the win screen moves to the next stage. Past stage 4 it returns to the menu. For
     * example, stage 4 becomes 5, so the menu opens with stage 1.
     */
    public final void handleWinKey(int keyCode)
    {
        game.selectedItem=0;
        game.menuPage=0;
        game.stage++;
        if (game.stage > 4)
        {
            show_message = 1;
            repaint();
            serviceRepaints();
            game.releaseAllImages();
            loadIntroImages();
            System.gc();
            game.loadMenuImages();
            game.stage = 1;
            game.inMenu = true;
        } 
        else
             game.startGame();
         repaint();
    }
    
    /**
     * Any key on the game-over screen returns to the main menu at stage 1 with item 0 selected.
     * The images and pools are rebuilt as when leaving from the pause panel.
     */
    public final void handleGameOverKey(int keyCode)
    {
        show_message = 1;
        repaint();
        serviceRepaints();
        game.releaseAllImages();
        loadIntroImages();
        game.resetPools();
        System.gc();

        game.loadMenuImages();
        game.stage = 1;
        game.inMenu = true;
        game.menuPage = 0;
        game.selectedItem = 0;
        repaint();
     }
    //按方向键和数字键时调用
    public final void handleGameKey(int keyCode)
     {
        // 左软键（各机型键值不同）暂停并回到开始面板
        if (keyCode == -6 || keyCode == -202 || keyCode == -203 || keyCode == 202 || keyCode == 203)
        {
            // Play drops to the pause panel, which paint and keyPressed then treat as the start
            // screen.
            game.playing=false;
            return;
        }
        // Direction codes: 1 for keys 1, 4 or LEFT; 2 for 2, 3 or UP; 3 for 6, 9 or RIGHT; 4 for
        // 7, 8 or DOWN. Both branches set direction, and drawDirection changes only when it
        // differs. Both switches run, so a number key that is also an arrow game action sets the
        // same value twice.
        switch (keyCode) 
        {
            case Canvas.KEY_NUM1:
            case Canvas.KEY_NUM4:
                if (game.playerTank.drawDirection != 1) 
                {
                    game.playerTank.drawDirection = 1;
                    game.playerTank.direction = 1;
                } else 
                    game.playerTank.direction = 1;
                break;
            case Canvas.KEY_NUM3:
            case Canvas.KEY_NUM2:
                if (game.playerTank.drawDirection != 2)
                {
                    game.playerTank.drawDirection = 2;
                    game.playerTank.direction = 2;
                } else 
                    game.playerTank.direction = 2;
                break;
            case Canvas.KEY_NUM9:
            case Canvas.KEY_NUM6:
                if (game.playerTank.drawDirection != 3) 
                {
                    game.playerTank.drawDirection = 3;
                    game.playerTank.direction = 3;
                } 
                else 
                    game.playerTank.direction = 3;
                break;
            case Canvas.KEY_NUM7:
            case Canvas.KEY_NUM8:
                if (game.playerTank.drawDirection != 4)
                {
                    game.playerTank.drawDirection = 4;
                    game.playerTank.direction = 4;
                } else 
                    game.playerTank.direction=4;
                break;
        }
            
       switch (getGameAction(keyCode)) 
	{
            case Canvas.UP:
                if (game.playerTank.drawDirection != 2)
                {
                    game.playerTank.drawDirection = 2;
                    game.playerTank.direction = 2;
                } 
                else 
                    game.playerTank.direction = 2;
                break;
            case Canvas.DOWN:
                if (game.playerTank.drawDirection != 4) 
                {
                    game.playerTank.drawDirection = 4;
                    game.playerTank.direction = 4;
                }
                else 
                    game.playerTank.direction = 4;
                break;
            case Canvas.LEFT: 
                if (game.playerTank.drawDirection != 1)
                {
                    game.playerTank.drawDirection = 1;
                    game.playerTank.direction = 1;
                } 
                else 
                    game.playerTank.direction = 1;
                break;
            case Canvas.RIGHT: 
                if (game.playerTank.drawDirection != 3)
                {
                    game.playerTank.drawDirection = 3;
                    game.playerTank.direction = 3;
                } else 
                    game.playerTank.direction = 3;
                break;
            case Canvas.FIRE: 
                // FIRE toggles shooting, so one press starts firing and the next stops it.
                // keyReleased does not touch shooting.
                game.playerTank.shooting = !game.playerTank.shooting;
                break;  
       }
     }

    //启动游戏画面
    public final void startGame()
    {  
        // The splash flag is set before the game object exists, so paint shows the splash and
        // keyPressed returns early until finishSplash.
        inSplashScreen = true;
        game = new TankBattle(this.midlet);
        System.gc();
        game.loadMenuImages();
    }

    // 启动界面结束后进入游戏菜单
    public final void finishSplash()
    {
        // From here, paint and keyPressed go to the menu branch.
        inSplashScreen = false;
        game.inMenu = true;
        repaint();
    }
    //画大菱形，对于不同类型的地图块，分别进行处理
    public final void drawSprite(int hang,int lie, int spRleit)
    {
            // Map codes map to images[9][k] as follows: 13→0, 17→1, 18→2, 19→3, 22→4, 20→5, 21→6,
            // 10→7, 11→8, 12→9, 14→10, 15→11, 16→12, and 23..33→13..23. Any other code draws
            // nothing, and drawMap's ground shows instead. Images are bottom-anchored at lie+32,
            // so taller ones extend upward.
            switch (spRleit) 
            {
                case 13:
                    bufferGraphics.drawImage(game.images[9][0], hang, lie + 32,Graphics.BOTTOM|Graphics.LEFT);
                    break;
                case 17:
                    bufferGraphics.drawImage(game.images[9][1], hang, lie + 32,Graphics.BOTTOM|Graphics.LEFT);
                    break;
                case 18:
                    bufferGraphics.drawImage(game.images[9][2], hang, lie + 32,Graphics.BOTTOM|Graphics.LEFT);
                    break;
                case 19:
                   bufferGraphics.drawImage(game.images[9][3], hang, lie + 32,Graphics.BOTTOM|Graphics.LEFT);
                    break;
                case 22:
                    bufferGraphics.drawImage(game.images[9][4], hang, lie + 32,Graphics.BOTTOM|Graphics.LEFT);
                    break;
                case 20:
                    bufferGraphics.drawImage(game.images[9][5], hang, lie + 32,Graphics.BOTTOM|Graphics.LEFT);
                    break;
                case 21:
                    bufferGraphics.drawImage(game.images[9][6], hang, lie + 32,Graphics.BOTTOM|Graphics.LEFT);
                    break;
                case 10:
                    bufferGraphics.drawImage(game.images[9][7], hang, lie + 32,Graphics.BOTTOM|Graphics.LEFT);
                    break;
                case 11:
                    bufferGraphics.drawImage(game.images[9][8], hang, lie + 32,Graphics.BOTTOM|Graphics.LEFT);
                    break;
                case 12:
                    bufferGraphics.drawImage(game.images[9][9], hang, lie + 32,Graphics.BOTTOM|Graphics.LEFT);
                    break;
                case 14:
                    bufferGraphics.drawImage(game.images[9][10], hang, lie + 32,Graphics.BOTTOM|Graphics.LEFT);
                    break;
                case 15:
                    bufferGraphics.drawImage(game.images[9][11], hang, lie + 32,Graphics.BOTTOM|Graphics.LEFT);
                    break;
                case 16:
                    bufferGraphics.drawImage(game.images[9][12], hang, lie + 32,Graphics.BOTTOM|Graphics.LEFT);
                    break;
                case 23:
                    bufferGraphics.drawImage(game.images[9][13], hang, lie + 32,Graphics.BOTTOM|Graphics.LEFT);
                    break;
                case 24:
                    bufferGraphics.drawImage(game.images[9][14], hang, lie + 32,Graphics.BOTTOM|Graphics.LEFT);
                    break;
                case 25:
                    bufferGraphics.drawImage(game.images[9][15], hang, lie + 32,Graphics.BOTTOM|Graphics.LEFT);
                    break;
                case 26:
                    
                    bufferGraphics.drawImage(game.images[9][16], hang, lie + 32,Graphics.BOTTOM|Graphics.LEFT);
                    break;
                case 27:
                    bufferGraphics.drawImage(game.images[9][17], hang, lie + 32,Graphics.BOTTOM|Graphics.LEFT);
                    break;
                case 28:
                    bufferGraphics.drawImage(game.images[9][18], hang, lie + 32,Graphics.BOTTOM|Graphics.LEFT);
                    break;
                case 29:
                    bufferGraphics.drawImage(game.images[9][19], hang, lie + 32,Graphics.BOTTOM|Graphics.LEFT);
                    break;
                case 30:
                    bufferGraphics.drawImage(game.images[9][20], hang, lie + 32,Graphics.BOTTOM|Graphics.LEFT);
                    break;
                case 31:
                    bufferGraphics.drawImage(game.images[9][21], hang, lie + 32,Graphics.BOTTOM|Graphics.LEFT);
                    break;
                case 32:
                    bufferGraphics.drawImage(game.images[9][22], hang, lie + 32,Graphics.BOTTOM|Graphics.LEFT);
                    break;
                case 33:
                    bufferGraphics.drawImage(game.images[9][23], hang, lie + 32,Graphics.BOTTOM|Graphics.LEFT);
                    break;
                }
            }
   // 绘制一块底层地形图块
   public final void drawTile(int hang, int lie, int l, int c)
    {
            // drawMap passes column x as l and row y as c, so terrainNoise is indexed
            // [row][column]. Its byte picks which ground image from images[10] to draw.
            byte i = game.terrainNoise [c][l];
            bufferGraphics.drawImage(game.images[10][i],hang,lie,Graphics.TOP|Graphics.LEFT);
    }
    
    public final void drawMap()
    {
            // The draw start is snapped to the 32 px grid. For example, cameraX 75 gives startX 64
            // and tile column 2, first drawn at screen x -11. A 7x8 block of tiles (224x256 px)
            // covers the 176x200 screen at any offset.
            int startX = game.cameraX - (game.cameraX % 32);
            int startY = game.cameraY - (game.cameraY % 32);
            int tilesX = game.cameraX / 32,
            tilesY = game.cameraY / 32;
            int x = tilesX, y = tilesY;
            int keepY = startY;
            for (int row = 0; row < 8; row++) 
            {
                int Xmap = startX;
                for (int col = 0; col < 7; col++) 
                {
                    // Tiles outside the 35x20 ground grid are skipped.
                    if ((x < 35) && (x >= 0) && (y < 20) && (y >= 0))
                        drawTile(Xmap - game.cameraX, keepY - game.cameraY, x, y);
                    Xmap += 32;
                    x++;
                }
                keepY += 32;
                // Each row goes back to the first column and moves one tile down.
                x -= 7;
                y++;
            }
     }
        
    public final void drawRadar()
    {
        //下面变量用来矫正大小地图起始点
        int dXsart=0,dYsart=0;
        // 雷达边框为绿色
        bufferGraphics.setColor(0,255,0);
        // Stages 1 and 2 use a 36x36 radar frame, and later stages a 46x46 one. The d*sart values
        // are the frame's inner origin.
        if((game.stage==1||game.stage==2))
        {
            //对于小地图上作出界定
            bufferGraphics.drawRect(125,152,36,36);
            dXsart=126;dYsart=154;
        }
        else
        {
            //对于大地图上划出边框
            bufferGraphics.drawRect(120,147,46,46);
            dXsart=121;dYsart=149;
        }
        // make the tanks red
        bufferGraphics.setColor(255,0,0);
    
        //画敌人坦克
        int l = game.enemies.size();
        for (int idx = l - 1; idx >= 0; --idx)
        {
            Tank ab = (Tank) game.enemies.elementAt(idx);
            if (!ab.alive)
                continue;
            // Radar positions are grid coordinates halved. For example, an enemy at grid (30,50)
            // is plotted 15 px right and 25 px down from the origin.
            int radarX = ab.gridX /2;  
            int radarY = ab.gridY /2;  
            bufferGraphics.fillRect(dXsart+radarX, dYsart+radarY, 2,2);
            // In stage 1, type 8 enemies blink larger. tickCount/4%2 is 1 for ticks 4-7, 12-15 and
            // so on, so the dot grows for four ticks and shrinks for the next four.
            if(game.stage==1&&ab.type==8)
            {
                if(game.tickCount/4%2==1)
                    bufferGraphics.fillRect(dXsart+radarX, dYsart+radarY, 4,4);
            }
         }
        // Stages 3 and 4 blink a white marker at a fixed radar point, with the same four-tick
        // rhythm.
        if(game.stage==3)
        {
           if (game.tickCount/4%2==1)
           {
               bufferGraphics.setColor(255,255,255);
               bufferGraphics.fillRect(150, 156, 6, 6);
            }
        }
        if(game.stage==4)
        {
            if (game.tickCount/4%2==1)
            {
                bufferGraphics.setColor(255,255,255);
                bufferGraphics.fillRect(143, 164, 3, 3);
             }
         }
        bufferGraphics.setColor(255,255,0);
        // The player dot is yellow and 4x4, drawn last so it stays above the enemy dots.
        bufferGraphics.fillRect(dXsart+game.playerTank.gridX / 2, dYsart+game.playerTank.gridY / 2, 4, 4);
    }
     
    public final void drawHud()
    {
        // Health 10 fills the bar. The multiply comes before the divide, so health 4 gives 75*4/10
        // = 30 px of green over the 75 px red bar.
        int life = game.playerTank.health;
        // The remaining enemy count is split into digits. For example, 23 gives tens 2 and units
        // 3, drawn with images[16][7] and images[16][8]. Digit images are images[16][5 + d].
        int tn=game.enemyTotal / 10;
        int un=game.enemyTotal%10;
        // draw the life value of the player tank
        bufferGraphics.drawImage(game.images[16][4],35,1,Graphics.TOP|Graphics.LEFT);
        bufferGraphics.drawImage(game.images[16][2],48, 3,Graphics.TOP|Graphics.LEFT);
        bufferGraphics.setColor(255,0,0);
        bufferGraphics.fillRect(55, 5, 75, 3);
        bufferGraphics.setColor(0,255,0);
        bufferGraphics.fillRect(55, 5, 75*life/10, 3);
       // draw the remaining number of enemies left           
       bufferGraphics.drawImage(game.images[16][3],35,180,Graphics.TOP|Graphics.LEFT);
       // Only stages 1 and 2 show the real count.
       if (game.stage==1||game.stage==2)
       {
           bufferGraphics.drawImage(game.images[16][5+tn],65,178,Graphics.TOP|Graphics.LEFT);
           bufferGraphics.drawImage(game.images[16][5+un],75,178,Graphics.TOP|Graphics.LEFT);
       }
       else
       {
            // Later stages draw images[16][14] in both digit places, the image that digit 9 would
            // use.
            bufferGraphics.drawImage(game.images[16][14],65,178,Graphics.TOP|Graphics.LEFT);
            bufferGraphics.drawImage(game.images[16][14],75,178,Graphics.TOP|Graphics.LEFT);
        }
        // 右上的时间表
        if (game.stage==3||game.stage==4)
        {
            // timeLeft counts ticks at 8 per second. Above 30 seconds the clock always shows. From
            // 30 seconds down, it shows only on ticks whose remainder mod 8 is 5 to 7, so it
            // blinks.
            int timeLeft=game.timeLeft;
            int seconds = timeLeft/8;
           if (seconds > 30 ||game.timeLeft%8 > 4)
           {
                // Three digits are drawn. For example, timeLeft 1000 gives 125 seconds, drawn as
                // 1, 2, 5 at x 145, 155 and 165.
                bufferGraphics.drawImage(game.images[16][5+seconds/100] ,145, 28, Graphics.TOP|Graphics.LEFT);
                seconds=seconds%100;
                bufferGraphics.drawImage(game.images[16][5+seconds/10], 155, 28, Graphics.TOP|Graphics.LEFT);
                seconds=seconds%10;
                bufferGraphics.drawImage(game.images[16][5+seconds], 165, 28, Graphics.TOP|Graphics.LEFT);
            }
        }
    }

    //启动画面动画
    public final void run()
    {
        // 标题滑入，直到偏移达到105
        for (scrollBack++; back < 105;) 
        {
            // The loop's start sets scrollBack to 1. back then grows by 3 every 20 ms until it
            // reaches 105, which takes 35 steps or about 0.7 s.
            back +=3;
            repaint();
            
            // 延迟20毫秒，以控制画面切换的快慢
            try
            {
                Thread.sleep(20);
            }
            catch (InterruptedException ie)
            {
            }
        }
        
        // repaint only queues a request and nothing waits between these steps. paint may therefore
        // find scrollBack already past 2, or the menu already showing.
        scrollBack++;
        repaint();
        scrollBack++;
        repaint();
        // Ends the splash and hands control to the main menu.
        finishSplash();
    }
    
    //--------------------音乐手动配置开始--------------------------------------
    
    //播放器
    public final void InPlayer()
    {
        try 
        {           
        	// The looping MIDI track is created from the resource and realized and prefetched
        	// ahead of time, so start begins with less delay. A loop count of -1 repeats without
        	// end. Any failure is ignored, which can leave player null.
        	player = Manager.createPlayer(this.getClass().getResourceAsStream("/music.mid"), "audio/midi");
            player.realize();
            player.prefetch();
            player.setLoopCount(-1);
        } 
        catch (Exception e) {}
        }
    
    //播放启动
    public final void PlayerMusic() 
    {
    	// The track plays only while music is enabled. A player that stopMusic nulled is built
    	// again before start, and start failures are ignored.
    	if(musicOn==true)
    	{
            if(player==null)
                this.InPlayer();
            try
            {
                player.start();        
            }
            catch (Exception e){}
      }
    }
    
    //停止
    public final void stopMusic()
    {
    	// Stop and close release the player. The caught exception also covers a null player.
    	try 
        {
    		player.stop();
            player.close();
            
        } 
        catch (Exception e){}
        // Nulling the player makes PlayerMusic and ensureMusic build a fresh one next time.
        player=null;
     }

    //确定音乐
    public final void ensureMusic()
    {
         // Called on every key press after the splash. It starts the track only if music is
         // enabled and the player is not already in the STARTED state, so repeated presses do not
         // restart it.
         if (musicOn) 
         {
             if (player == null)
                this.InPlayer();
             if (player != null) 
             {
                  if (player.getState() != Player.STARTED) 
                      PlayerMusic(); 
             }
        }
    }
    //--------------------音乐手动配置结束-----------------------------------------
}
