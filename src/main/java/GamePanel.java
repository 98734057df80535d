/*
 * Renders and animates a 3D poker table on a Java 3D canvas, and carries out the table actions a
 * Game object asks for: betting, paying, dealing, turning community cards, busting players and
 * celebrating a winner. The scene graph nests mainGroup → zoom → translation → X tilt → Y turn →
 * tableGroup, and the table, deck, pot chips, players and directional lights all sit under
 * tableGroup. Every animation moves objects in small steps with Thread.sleep between them, on
 * whatever thread calls it, so a caller waits until the motion ends. View changes from the mouse,
 * keys, the floating thread, moveTableBack and bounce only write table.position and set the
 * volatile "old" flags; the monitor thread started by watchTransformations pushes them into the
 * transform groups through modify(). A bet first gathers chips per colour into betChips at the
 * player's bet positions, and betChips() then carries them into the pot; a payout reverses this
 * through payStack and payChips.
 */
import com.sun.j3d.utils.universe.SimpleUniverse;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.media.j3d.AmbientLight;
import javax.media.j3d.Background;
import javax.media.j3d.BoundingBox;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.DirectionalLight;
import javax.media.j3d.Light;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.swing.JPanel;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;
import javax.vecmath.Vector3f;

// This class implements this program. The initialize() method is called
// to initialize the panel. The "go" method starts the program in its
// various forms - a regular game, or a demo game.

public final class GamePanel extends JPanel implements GameController, MouseListener, MouseMotionListener
{
	/**
	 * Degrees per step for turnLeft, turnRight, tiltUp and tiltDown, and degrees per pixel for a
	 * right-button drag. A 10 pixel drag therefore turns the table 20 degrees, which modify
	 * converts with Math.toRadians.
	 */
	private static final double angleIncrement = 2.0;
    /**
     * Static and shared by every panel. go() uses it to choose between starting play() on a new
     * thread and dealing a real game, and resetAll clears it.
     */
    public static boolean demo = false;
    public static boolean soundOn = true;
    
    /**
     * Its cards are attached to tableGroup in createDeck, dealt by deal, flop, turn and river, and
     * handed back with reclaimCard in shuffle.
     */
    private Deck deck = new Deck(false);
    private Toolkit toolkit = Toolkit.getDefaultToolkit();
    /**
     * The constructor casts this container to KeyListener and GameListener where it implements
     * them; it is not otherwise read in this class.
     */
    private Container parent = null;
    private HumanPlayer humanPlayer = null;
    
    // Actual table transform group
    TransformGroup tableGroup = null;
    
    // This transform group contains all table transform information.
    private TransformGroup tableZoomGroup = null;
    /**
     * Scale transform for the outermost group; modify reuses this single object for every scale
     * change.
     */
    private Transform3D tableZoom = null;

    // Y-axis rotation group.
    private TransformGroup tableYGroup = null;
    
    // All translations pushed here.
    private Transform3D tableTranslation = null;
    /**
     * Child of tableZoomGroup, so each translation is scaled with the rest of the table.
     */
    private TransformGroup tableTranslationGroup = null;
    
    // Y-axis rotations pushed here.
    private Transform3D tableYAxis = null;
    /**
     * Receives the X tilt and holds tableYGroup, so the tilt is applied after the Y turn.
     */
    private TransformGroup tableXGroup = null;

    // X-axis rotations pushed here.
    private Transform3D tableXAxis = null;
    
    // This manages the whole 3D environment.
    private SimpleUniverse universe = null;

    // The preferred graphics configuration for 3D rendering.
    private GraphicsConfiguration config = null;
    
    // This is the canvas on which SimpleUniverse draws.
    private Canvas3D canvas = null;
    
    // The background and the table transform groups are added to this
    // branch group - which forms the basis of all the stuff that
    // SimpleUniverse manages.
    private BranchGroup mainGroup = null;
    
    // Default table position
    Position basePosition = new Position(-0.15, 0.7, 0.0 ,56.0, 156.0, 0.0, 0.178);
    /**
     * Every view change writes table.position. moveTableBack reads its targets from basePosition,
     * so a table started from a copy can be moved back to where it began.
     */
    Table table = new Table(basePosition.getCopy());
    
    public int moveDelay = 100;
    
    /**
     * Both are reset by resetAll; no other code shown here reads them.
     */
    private int iterations = 0;
    private int winningPlayer = -1;

    // The number of players playing the current hand.
    private int playingCount = 0;
    
    // If the previous hand of poker ended the game.
    private boolean gameOver = false;
    
    // The Game object runs a game of poker.
    Game game = null;

    // Up to five cards may be on the table at any time. Here they are.
    private Card3D [] flopCards = new Card3D [3];
    /**
     * Set by turn() and river() and set back to null by shuffle(), so null means the card has not
     * been dealt this hand.
     */
    private Card3D turnCard = null;
    private Card3D riverCard = null;
    
    // This object is the button that is passed around. It is passed each
    // hand, and determines the order players get chips, cards, and bets.
    private TheButton theButton = TheButton.getTheButton();

    // #################### GIANT POT STACK ########################
    private Position potStackPosition = new Position(4.0, 0.0, 0.0, 0, 90, 0, 1.0);
    /**
     * Attached to tableGroup in createDeck. betChips() adds chips to it, playerWon and payStack
     * take chips from it, and passButton tops it up when its value differs from the pot's.
     */
    private ChipStack potStack = new ChipStack(potStackPosition, false);

    // The pot manages the current pot, and decides who can win what.
    Pot pot = null;
    
    private Advertising advertising = null;
    
    // ######################## LIGHTING #######################################
    
    // The Ambient light dimly lights objects equally from all directions.
    private AmbientLight ambientLight = null;
    
    // These lights are directional - each points from a given direction.
    private DirectionalLight overheadLight1 = null;
    private DirectionalLight overheadLight2 = null;
    private DirectionalLight overheadLight3 = null;
    private DirectionalLight overheadLight4 = null;
    
    // Each directional light has a direction and a color.
    private Vector3f overhead1Direction = new Vector3f(-2.1f, -4.3f, -4.2f);
	/**
	 * Each overhead light has a full colour and a dim colour. lightsIn uses the four full colours,
	 * lightsOut the four dim ones, and lightsDim keeps light 1 at full colour and dims the rest.
	 * Java 3D accepts components above 1.0.
	 */
	private Color3f overhead1DimColor = new Color3f(2.2f, 0.1f, 0.5f);
	private Color3f overhead1LightColor = new Color3f(3.15f, 1.15f, 1.15f);
	private Vector3f overhead2Direction = new Vector3f(-4.1f, -2.3f, -6.2f);
	private Color3f overhead2DimColor = new Color3f(0.2f, 2.1f, 0.5f);
	private Color3f overhead2LightColor = new Color3f(1.15f, 3.15f, 1.15f);
	private Vector3f overhead3Direction = new Vector3f(-4.1f, -6.3f, 2.2f);
	private Color3f overhead3DimColor = new Color3f(0.2f, 0.1f, 2.5f);
	private Color3f overhead3LightColor = new Color3f(1.15f, 1.15f, 3.15f);
	private Vector3f overhead4Direction = new Vector3f(2.1f, -6.3f, -4.2f);
	private Color3f overhead4DimColor = new Color3f(1.2f, 0.1f, 1.5f);
	private Color3f overhead4LightColor = new Color3f(2.15f, 1.15f, 2.15f);
	
	// And the ambient light has a color too.
	private Color3f ambientDimColor = new Color3f(0.35f, 0.65f, 0.2f);
	/**
	 * Used when the ambient light is created and again by lightsIn; lightsDim switches the ambient
	 * light to ambientDimColor instead.
	 */
	private Color3f ambientLightColor = new Color3f(0.65f, 0.65f, 0.65f);
    /**
     * Set only when the parent implements KeyListener. initialize adds it to both the panel and
     * the canvas.
     */
    private KeyListener keyListener = null;

	/**
	 * Handed to every new Game in play() and told which Player is the human one in createPlayers;
	 * it stays null when the parent does not implement GameListener.
	 */
	GameListener gameListener = null;

    // #################### CONSTRUCTOR #######################################
    
    public GamePanel (Container parent, HumanPlayer humanPlayer)
    {
    	super();
    	
    	// The five-slot betChips array comes from its field initializer, which runs before this
    	// body. Each colour slot needs its own Vector before any bet or payout adds chips to it.
    	betChips[4] = new Vector();
    	betChips[3] = new Vector();
    	betChips[2] = new Vector();
    	betChips[1] = new Vector();
    	betChips[0] = new Vector();
    	
    	// These three waits are blank finals, so they can only be assigned here; the laptop
    	// setting roughly doubles or triples each delay.
    	PAY_WAIT =          Settings.isLaptop ? 235 : 105;
    	MOVE_LONG_WAIT = 	Settings.isLaptop ? 300 : 150;
    	TRANSFORM_WAIT = 	Settings.isLaptop ? 250 :  75;
    	
    	this.parent = parent;
    	// Both listeners must be set before initialize() runs, because initialize attaches
    	// keyListener only if it is already non-null.
    	if (parent instanceof KeyListener) this.keyListener = (KeyListener) parent;
    	if (parent instanceof GameListener) this.gameListener = (GameListener) parent;
    	this.humanPlayer = humanPlayer;
    	// The scene graph and the universe are built during construction, before the panel is
    	// shown or laid out.
    	initialize();
        setVisible(true);
    }

    // ################################ GO ########################################
    
    // This method starts this class going, either as a demo or a regular game.
    
    public void go ()
    {
    	// DEMO VERSION
        if (demo == true)
        {
            // A demo runs play() on its own thread, so go() returns at once while the Game thread
            // runs.
            Thread starter = new Thread("GamePanel Game Starter")
            {
                public void run()
                {
                    play();
                }
            };
            starter.start();
        }
        
        // REAL VERSION
        else
        {
            // Needs play() to have run already, since game.shuffle is called on the Game it
            // created, and the players array must hold its Player objects for the new Pot.
            pot = new Pot(null, players);
		    game.shuffle(pot);
		}
    }
    
    // Seats the players, starts the view threads and the game, then keeps
    // the Deal button enabled while the game waits for a shuffle and hands
    // remain, until the game is over.
    
    public void waitForGame ()
    {
        // Holdem.instance supplies the Deal button, the hand limit and the game-over flag polled
        // below.
        Holdem holdem = Holdem.instance;
        
        // Seats go in first, because the Game that play() creates reads them through getPlayers.
        // modifyView marks every transform stale and starts the monitor and float threads, so the
        // first pass applies the whole table position.
        createPlayers();
        modifyView();
        play();
        
        // Blocks the calling thread until Holdem reports the game over, polling every 300 ms.
        while (!holdem.gameOver)
        {
            // The button is enabled only while the current Game waits for a deal and Holdem's hand
            // limit is still above zero.
            holdem.dealButton.setEnabled(Game.readyForDeal && holdem.handLimit > 0);
            
            try
            {
                Thread.sleep(300);
            } catch (Exception e) {}
        }
    }
    
    // Sets the class back in anticipation of a new game being played.
    
    protected void resetForNewGame ()
    {
        // The reset runs on its own thread, so the caller returns at once while the old game winds
        // down.
        Thread gameResetter = new Thread("Game Reset")
        {
	        public void run()
	        {
		        // Ends the celebration, even one that has yet to begin, so the old game's thread
		        // finishes its last hand.
		        while (game.isAlive())
		        {
		        	// bounce() sets the flag to true on entry, so a single clear made before a
		        	// celebration started would be overwritten. Clearing it every 100 ms while the
		        	// Game thread is alive stops a celebration whenever it begins.
		        	bounce = false;
		        	try
		        	{
		        		Thread.sleep(100);
		        	} catch (Exception e) {}
		        }
		        
		        try
		        {
		        	Thread.sleep(100);
		        } catch (Exception e) {}
		        
		        try
		        {
		        	Thread.sleep(800);
		        } catch (Exception e) {}
		        
		        // Every seat is reset before the new game counts the players by their money.
		        for (int inc = 0; inc < players.length; inc ++)
		        {
			        // handReset is called for all eight seats, including busted ones, and an 80 ms
			        // pause follows each.
			        players[inc].handReset();
			        try
			        {
			        	Thread.sleep(80);
			        } catch (Exception e) {}
		        	
		        	getPlayers()[inc].handReset();
		        }
		        
		        // The table moves back on its own thread, so go() starts while the table is still
		        // moving. The new game must be waiting for its shuffle before go() deals.
		        moveTableBack();
		        // play() creates a new Game and runs the button introduction on this thread before
		        // the Game starts.
		        play();
		        
		        // Polls every 100 ms until the new Game sets the static readyForDeal flag.
		        while (!Game.readyForDeal)
		        {
		        	try
		        	{
		        		Thread.sleep(100);
		        	} catch (Exception e) {}
		        }
		        
		        // In a real game this builds a new Pot over the current players and asks the Game
		        // to shuffle.
		        go();
	        }
        };
        
        gameResetter.start();
    }
        
    // Moves the table back to its starting position when the game is over.
    
    final void moveTableBack ()
    {
        while (table.position.rotationX > 359) table.position.rotationX -= 360.0;
        while (table.position.rotationY > 359) table.position.rotationY -= 360.0;
        while (table.position.rotationZ > 359) table.position.rotationZ -= 360.0;
        while (table.position.rotationX < -359) table.position.rotationX += 360.0;
        while (table.position.rotationY < -359) table.position.rotationY += 360.0;
        while (table.position.rotationZ < -359) table.position.rotationZ += 360.0;
        
        // Before this thread starts, the loops above fold each angle to 359 or less and then to
        // -359 or more, so a turn of 725 degrees becomes 5. The walk back then covers less than a
        // full turn rather than unwinding every earlier spin.
        Thread resetTimer = new Thread("Reset Table")
        {
	        public void run ()
	        {
	            // The targets come from basePosition, which view changes never write.
	            double resetTilt = basePosition.rotationX;
	            double resetRotation = basePosition.rotationY;
	            double resetZoom = basePosition.scale;
	            
	            // Each step covers a hundredth of the gap, limited to 0.1 degrees for the angles
	            // and 0.0001 for the scale. A turn of 200 against a base of 156 gives (156 - 200)
	            // / 100 = -0.44, which is limited to -0.1, so about 440 steps are needed.
	            double tiltIncrement = (resetTilt - table.position.rotationX) / 100;
	            double rotationIncrement = (resetRotation - table.position.rotationY) / 100;
	            double zoomIncrement = (resetZoom - table.position.scale) / 100;
	            
	            if (tiltIncrement > 0.1)
	            {
	                tiltIncrement = 0.1;
	            } else
	            {
	                if (tiltIncrement < -0.1) tiltIncrement = -0.1;
	            }
	            
	            if (rotationIncrement > 0.1)
	            {
	                rotationIncrement = 0.1;
	            } else
	            {
	                if (rotationIncrement < -0.1) rotationIncrement = -0.1;
	            }
	            
	            if (zoomIncrement > 0.0001)
	            {
	                zoomIncrement = 0.0001;
	            } else
	            {
	                if (zoomIncrement < -0.0001) zoomIncrement = -0.0001;
	            }
	            
	            // The loop compares values truncated to integers, so it ends once each value
	            // shares its integer part with the target. A tilt of 60.9 stepping by -0.1 toward
	            // 56.0 stops at the first value below 57.
	            while
	            (
	               	((int) table.position.rotationX != (int) resetTilt) ||
			        ((int) table.position.rotationY != (int) resetRotation) ||
			        ((int) table.position.scale != (int) resetZoom)
	            )
	            {
	                if (((int) table.position.rotationX) != ((int) resetTilt))
	                {
		                table.position.rotationX += tiltIncrement;
		                // Only the flags are set here, so the change shows on screen only while
		                // the watchTransformations monitor is running to call modify.
		                xIsOld = true;
	                }

	                if (((int) table.position.rotationY) != ((int) resetRotation))
	                {
		                table.position.rotationY += rotationIncrement;
		                yIsOld = true;
	                }

	                if (((int) table.position.scale) != ((int) resetZoom))
	                {
		                table.position.scale += zoomIncrement;
		                zoomIsOld = true;
	                }
	                
	                try
	                {
	                    Thread.sleep(TRANSFORM_WAIT);
	                } catch (Exception e) {}
	            }
	        }
        };
        
        resetTimer.start();
    }
    
    /**
     * Clears the game-level state ahead of a new game; the table and seats are left as they are.
     */
    final void resetAll ()
    {
        demo = false;
        gameOver = false;
        winningPlayer = -1;
        
        iterations = 0;
    }
    
    // ############################ INITIALIZE ####################################
    
    // Loads an image and waits until it is fully available.
    
    private Image getImage (String fileName)
    {
        // waitForID blocks until the image has loaded or failed. An interrupt is swallowed, so the
        // returned Image may not be complete.
        MediaTracker tracker = new MediaTracker (this);
        Image image = null;
        image = toolkit.getImage(fileName);
        tracker.addImage (image, 0);
        
        
        try
        {
	        tracker.waitForID(0);
        } catch (InterruptedException e) {}
        
        return image;
    }
    
    // This method is responsible for the setup of the program, including
    // constructing the canvas, the scene graph and the universe.
    
    public void initialize()
    {
        // The canvas is sized 30 by 80 pixels smaller than the panel. Both are read at
        // construction time, before any layout has run.
        Dimension mainSize = this.getSize();
	    Dimension panelSize = new Dimension(mainSize.width - 30, mainSize.height - 80);
	    int screenSizePreference = 640;
	    Dimension screenSize = null;
	    Point where = null;

	    setDoubleBuffered(true);
        setBackground(Color.black);
        setLayout(new BorderLayout());
        // Canvas3D needs a configuration that Java 3D can render to; SimpleUniverse chooses the
        // preferred one for the default screen.
        config = SimpleUniverse.getPreferredConfiguration();
        
        // Create a canvas - this is what SimpleUniverse uses, and what the
        // created scene graphs are drawn on.
    
        canvas = new Canvas3D (config);
        canvas.setBackground (Color.black);
        canvas.setLocation (30, 80);
	    canvas.setSize (panelSize);
        canvas.setVisible(true);
        // BorderLayout.CENTER sizes and places the canvas when the panel is laid out, replacing
        // the location and size set just above.
        add (canvas, BorderLayout.CENTER);
        
        // The listener is added to both components, so key presses reach it whether the panel or
        // the canvas has focus.
        if (keyListener != null)
        {
	        addKeyListener(keyListener);
	        canvas.addKeyListener(keyListener);
        }
        
        // The panel handles its own canvas mouse events; only mousePressed and mouseDragged act,
        // and they move the view.
        canvas.addMouseListener (this);
        canvas.addMouseMotionListener (this);
        
        // make the scene graph
        createSceneGraphs();

        // Initialize a SimpleUniverse - SU is used to simplify setup.
        universe = new SimpleUniverse(canvas);
	    
	    // slow down the universe
	    
	    if(Settings.isLaptop)
	    {
	        // On laptops the Java 3D threads run at priority 1, the lowest Java thread priority;
	        // elsewhere they run one level below their current priority.
	        universe.setJ3DThreadPriority(1);
	    } else
	    {
	        universe.setJ3DThreadPriority(universe.getJ3DThreadPriority() - 1);
	    }

        // Stop the behavior scheduler and add the scene graph
        universe.getViewingPlatform().setNominalViewingTransform();
        // No Behavior nodes run, so every animation in this class comes from threads that call
        // setTransform or move objects directly.
        universe.getViewer().getView().stopBehaviorScheduler();
        // Once added, mainGroup is live, and only nodes whose capability bits were set before this
        // point can later be read or changed.
        universe.addBranchGraph(mainGroup);
        SoundPlayer.play("Chip.snd");
        // Lays out the panel again now that the canvas has been added.
        doLayout();
    }
    
    private boolean firstTime = true;
    
    public void addNotify ()
    {
        super.addNotify ();
        if (firstTime)
        {
	        firstTime = false;
        }
    }
    
    // Creates a deck of cards, which it adds to the table transform group.
    
    private void createDeck ()
    {
        // The deck's own group goes in first. Then getNextCard walks the deck until hasMoreCards
        // is false, so each card joins tableGroup once.
        TransformGroup deckGroup = deck.getRotationGroup();
        tableGroup.addChild(deckGroup);
        while (deck.hasMoreCards())
        {
            deck.getNextCard().joinGroup(tableGroup);
        }
        
        // The pot stack sits under tableGroup too, so it tilts, turns and zooms with the table.
        potStack.joinGroup(tableGroup);
    }
    
    // This method creates the table surface and rail. It adds both as 3D
	// objects to the table's transform group.
    
    private void createTable ()
    {
        // Both models are loaded from the bin directory and placed at the table's Z location, so
        // the top and the rail line up.
        tableGroup.addChild(Object3D.create(0.0, table.position.locationZ, 0.0, "bin/TableTop.obj"));
        tableGroup.addChild(Object3D.create(0.0, table.position.locationZ, 0.0, "bin/TableRail.obj"));
    }
    
    // This method creates each default player.
    
    Player [] players = new Player [8];
    
    /**
     * Seat 0 is always the human player and seats 1 to 7 get Player(null). Each player's branch
     * group is added after tableGroup is live, which needs ALLOW_CHILDREN_EXTEND from
     * createSceneGraphs.
     */
    final void createPlayers ()
    {
        players[0] = new Player(humanPlayer);
        SplashBox.say("New player: " + players[0].name);

        tableGroup.addChild(players[0].getBranchGroup());
        // The listener receives the Player object for the human seat, not the HumanPlayer passed
        // in.
        if (gameListener != null) gameListener.humanPlayer(players[0]);
        
        for (int inc = 1; inc < 8; inc ++)
        {
            players[inc] = new Player(null);
            tableGroup.addChild(players[inc].getBranchGroup());
            SplashBox.say("New player: " + players[inc].name);
        }
        
    }
    
    // Dims the lights, leaving only the first overhead light at full color.
    
    private void lightsDim()
    {
		// Used by playerWon: the ambient light stays on but dim, and only light 1 keeps its full
		// colour.
		ambientLight.setEnable(true);
		ambientLight.setColor(ambientDimColor);
        
        overheadLight1.setColor(overhead1LightColor);
        overheadLight2.setColor(overhead2DimColor);
        overheadLight3.setColor(overhead3DimColor);
        overheadLight4.setColor(overhead4DimColor);
    }

    // Turns off the ambient light and dims the overhead lights.
    
    final void lightsOut()
    {
		// Used by playerBusted and by the bounce celebration, where it alternates with lightsIn.
		// The ambient light is switched off, not just dimmed.
		ambientLight.setEnable(false);
        overheadLight1.setColor(overhead1DimColor);
        overheadLight2.setColor(overhead2DimColor);
        overheadLight3.setColor(overhead3DimColor);
        overheadLight4.setColor(overhead4DimColor);
    }

    // Returns the lights to normal.
    
    public void lightsIn ()
    {
        // Also switches the ambient light back on, which lightsOut switches off.
        overheadLight1.setColor(overhead1LightColor);
        overheadLight2.setColor(overhead2LightColor);
        overheadLight3.setColor(overhead3LightColor);
        overheadLight4.setColor(overhead4LightColor);
        
        ambientLight.setColor(ambientLightColor);
        ambientLight.setEnable(true);
    }
    
    // Shines a spotlight on the indicated player, enlarging his or her
	// name plate and his or her hole cards.
    
    double savePlayerScale = 0;
    
    private void spotlightPlayer (Player player)
    {
        // One shared field holds the saved scale, so unspotlightPlayer restores whatever the
        // latest spotlightPlayer call saved; spotlight and unspotlight calls need to pair one to
        // one.
        savePlayerScale = player.rotation.getScale();
        
        player.rotation.setScale(1.22);
        
        // Only card 0 is tested, so card 1 is assumed to be present whenever card 0 is.
        if (player.cards[0] != null)
        {
	        player.cards[0].scale(1.5);
	        player.cards[1].scale(1.5);
        }
        
        // Changing the Transform3D alone does not redraw anything; it has to be written back to
        // the player's group.
        player.rotationGroup.setTransform(player.rotation);
    }
    
    // Stops highlighting a previously spotlit player.
    
    final void unspotlightPlayer (Player player)
    {
        // Puts back the scale saved by the last spotlight and returns both hole cards to scale
        // 1.0.
        player.rotation.setScale(savePlayerScale);
        if (player.cards[0] != null)
        {
	        player.cards[1].scale(1.0);
	        player.cards[0].scale(1.0);
        }
        
        player.rotationGroup.setTransform(player.rotation);
    }

    // Lights the table with various overhead directional lights.
    
    public void light ()
    {
        // Create bounds for lights.
		BoundingSphere bounds = new BoundingSphere (new Point3d (0.0, 0.0, 0.0), 100.0);

        // Create and configure a low ambient light that brightens everything
		// slightly.
		ambientLight = new AmbientLight (ambientLightColor);
		// Each light reaches only objects inside a sphere of radius 100 around the origin.
		ambientLight.setInfluencingBounds (bounds);
        // Colour and on/off capabilities must be granted before mainGroup goes live; lightsIn,
        // lightsOut and lightsDim write both later.
        ambientLight.setCapability(Light.ALLOW_COLOR_READ);
        ambientLight.setCapability(Light.ALLOW_COLOR_WRITE);
        ambientLight.setCapability(Light.ALLOW_STATE_READ);
        ambientLight.setCapability(Light.ALLOW_STATE_WRITE);
		// The ambient light hangs from mainGroup, so no table transform affects it. The four
		// directional lights go under tableGroup, so their directions turn and tilt with the
		// table.
		mainGroup.addChild (ambientLight);

        // Red light.
        overheadLight1 = new DirectionalLight (overhead1LightColor, overhead1Direction);
		// The same capability pattern repeats for each directional light, so each one's colour can
		// change after the scene is live.
		overheadLight1.setInfluencingBounds (bounds);
        overheadLight1.setCapability(Light.ALLOW_COLOR_READ);
        overheadLight1.setCapability(Light.ALLOW_COLOR_WRITE);
        overheadLight1.setCapability(Light.ALLOW_STATE_READ);
        overheadLight1.setCapability(Light.ALLOW_STATE_WRITE);
		tableGroup.addChild (overheadLight1);
        
        // Green light.
		overheadLight2 = new DirectionalLight (overhead2LightColor, overhead2Direction);
		overheadLight2.setInfluencingBounds (bounds);
        overheadLight2.setCapability(Light.ALLOW_COLOR_READ);
        overheadLight2.setCapability(Light.ALLOW_COLOR_WRITE);
        overheadLight2.setCapability(Light.ALLOW_STATE_READ);
        overheadLight2.setCapability(Light.ALLOW_STATE_WRITE);
		tableGroup.addChild (overheadLight2);

        // Blue light
		overheadLight3 = new DirectionalLight (overhead3LightColor, overhead3Direction);
		overheadLight3.setInfluencingBounds (bounds);
        overheadLight3.setCapability(Light.ALLOW_COLOR_READ);
        overheadLight3.setCapability(Light.ALLOW_COLOR_WRITE);
        overheadLight3.setCapability(Light.ALLOW_STATE_READ);
        overheadLight3.setCapability(Light.ALLOW_STATE_WRITE);
		tableGroup.addChild (overheadLight3);

        // Purple light
		overheadLight4 = new DirectionalLight (overhead4LightColor, overhead4Direction);
		overheadLight4.setInfluencingBounds (bounds);
        overheadLight4.setCapability(Light.ALLOW_COLOR_READ);
        overheadLight4.setCapability(Light.ALLOW_COLOR_WRITE);
        overheadLight4.setCapability(Light.ALLOW_STATE_READ);
        overheadLight4.setCapability(Light.ALLOW_STATE_WRITE);
		tableGroup.addChild (overheadLight4);
    }

    // #################### CREATE SCENE GRAPHS ############################
    
    // Creates the scene graph for the table.
    
    public void createSceneGraphs()
    {
        TransformGroup viewTransformGroup = new TransformGroup ();
        BoundingBox bounds = null;
        Color3f bgColor = null;
        Background bgNode = null;
        
        // ############# BOUNDING BOX, BACKGROUND, BRANCHGROUP ##############
        bounds = new BoundingBox ();
	    // mainGroup is the single branch handed to the universe in initialize. The background and
	    // tableZoomGroup are its direct children, and the ambient light is added to it in light().
	    mainGroup = new BranchGroup ();

        // Set up the background color to a dark red.
        bgColor = new Color3f (0.18f, 0.01f, 0.05f);
        // The clear colour behind the table; the Background node itself is never changed later.
        bgNode = new Background (bgColor);
        bgNode.setApplicationBounds (bounds);
        mainGroup.addChild (bgNode);
        
        // Create the four transforms that will affect all objects.
        tableYAxis = new Transform3D ();
        tableXAxis = new Transform3D ();
        tableTranslation = new Transform3D ();
        tableZoom = new Transform3D ();
        
        tableXAxis.rotX (Math.toRadians(table.position.rotationX));
        tableGroup = new TransformGroup();
        // The table group is also published through the static Table.group field.
        Table.group = tableGroup;
        // Transform capabilities let later code set and read its transform, and the children
        // capabilities let players, the button and lights be added under it after it is live.
        tableGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
        tableGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
        tableGroup.setCapability(TransformGroup.ALLOW_CHILDREN_EXTEND);
        tableGroup.setCapability(TransformGroup.ALLOW_CHILDREN_READ);
        tableGroup.setCapability(TransformGroup.ALLOW_CHILDREN_WRITE);
        
        // The chain mainGroup → zoom → translation → X → Y → tableGroup means that a table point
        // is turned about Y, then tilted, then shifted, and last scaled. The shift is scaled as
        // well: with scale 0.178, a translation of (-0.15, 0.7, 0) lands at about (-0.027, 0.125,
        // 0).
        tableZoomGroup = new TransformGroup ();
        tableZoomGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
        tableZoomGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
        tableZoom.setScale(table.position.scale);
        tableGroup.setTransform(tableZoom);

        // Its location starts at table.position; the moveX and moveY methods and plain mouse drags
        // change it later.
        tableTranslationGroup = new TransformGroup ();
        tableTranslationGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
        tableTranslationGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
        tableTranslation.setTranslation(new Vector3d(table.position.locationX, table.position.locationY, table.position.locationZ));
        tableTranslationGroup.setTransform(tableTranslation);
        // Each group is added under the one before it, so a change to one transform affects every
        // group below it.
        tableZoomGroup.addChild (tableTranslationGroup);

        tableXGroup = new TransformGroup ();
        tableXGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
        tableXGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
        tableXAxis.rotX (Math.toRadians(table.position.rotationX));
        tableXGroup.setTransform(tableXAxis);
        tableTranslationGroup.addChild(tableXGroup);
        
        tableYGroup = new TransformGroup ();
        tableYGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
        tableYGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
        tableYAxis.rotY (Math.toRadians(table.position.rotationY));
        tableYGroup.setTransform(tableYAxis);
        // tableGroup hangs under the Y group, so every object attached to tableGroup takes all
        // four transforms.
        tableYGroup.addChild(tableGroup);
        tableXGroup.addChild(tableYGroup);
        
        // Only the top of the chain is added to mainGroup; the rest is reached through it.
        mainGroup.addChild(tableZoomGroup);
        
        // ############### TABLE, RAIL, CHIP, AND DECK OBJECTS ##################
	
        createTable();
        // The deck and pot stack join tableGroup after the table top and rail.
        createDeck();
        // The banners rotate on the table while the game is unlicensed.
        Advertising.startAdvertising(tableGroup);
        
        // ################## LIGHTING #################
	
	// Lights the table.
        light();
        
        // compile the branch group for optimization
        mainGroup.compile();
        
        // Runs on a separate thread and skips the call while universe is still null; initialize
        // also sets the nominal viewing transform itself once the universe exists.
        Thread universeStarter = new Thread ("Temporary Universe Starter") {
            public void run () {
                if (universe != null) universe.getViewingPlatform().setNominalViewingTransform();
            }
        };
        universeStarter.start();

        Thread universeResetter = new Thread ("Temporary Universe Resetter") {
            public void run () {
		    }
        };

        universeResetter.start();
    }
    
	/**
	 * Each call creates a new Game, so resetForNewGame calls it again for a fresh game.
	 */
	public void play ()
    {
	    game = new Game(this, gameListener);
        // The button animation runs here on the caller's thread and takes several seconds before
        // the Game thread starts.
        introduceTheButton();
        game.start();
    }

    // This method is used by the Game class to access the player objects
	// available.
    
    public Player[] getPlayers ()
    {
        // Returns the live array, not a copy, and deal() can replace it with the array the Game
        // passes in.
        return players;
    }
    
    /**
     * Checks that each player's money field and the value of their chips agree, and only prints a
     * report for each mismatch. shuffle() runs it between hands.
     */
    private void evaluateMoney()
    {
        Player player = null;
        for(int inc = 0; inc < players.length; inc ++)
        {
        	player = players[inc];
        	// Reads all eight seats, so every entry of players must be filled before the first
        	// shuffle.
        	if(player.chipStack.value != player.money)
        	{
		        System.out.println("$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$");
		        System.out.println("$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$");
		        System.out.println(player.name + "'s money is " + player.money
                        + ", but chips are " + player.chipStack.value);
		
		        System.out.println("$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$");
		        System.out.println("$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$");
	        }
        }
    }
    
    // Forces this player to bet the indicated number of dollars.
    
    public void playerBet (Player player, int dollars)
    {
        // payIn adds up the value of the chips that actually moved; it is printed only when a bet
        // cannot be met in full.
        int payIn = 0;
        
        // -1 means a fold. dollars is then set to 0, so no mis-bet report follows, and the hole
        // cards are discarded.
        if(dollars == -1)
        {
        	// FOLD
        	
        	dollars = 0;
	        SoundPlayer.play("Fold.snd");
	        unspotlightPlayer(player);
	        player.discardCards();
	        
            try
            {
                Thread.sleep(250);
            } catch (Exception e) {}
        } else {
	        // A positive amount is paid in chips; zero is a check, played as a knock sound and an
	        // 800 ms pause.
	        if (dollars != 0)
	        {
		        // Give the players' bet to the pot manager.
		        pot.playerBet(player, dollars);

		        // Chips come from the player's stack, and player.money drops by each chip's value
		        // as it moves, which keeps the two in step for evaluateMoney.
		        ChipStack stack = player.getChips();
		        Chip chip = null;

		        // Betting is from highest to lowest value chip. First, try to do
				// this with a unicolored stack of chips, and if they cannot
				// cover the bet, then we have to break things up.
		        int color = 4;
		
		        for (color = 4; color >= 0; color--)
		        {
			        // For instance, if a colour is worth 25 and the player holds 3 of them, a bet
			        // of 100 takes the whole 75 stack in one betStack call and leaves 25 for the
			        // lower colours.
			        int value = Chip.chipValues[color];
			        int chipsOfThisColor = stack.chips[color].size();
			
			        int stackValue = value * chipsOfThisColor;
			
					// Check for the value of an entire stack being less than or
					// equal to remaining bet size.
			        if (((chipsOfThisColor > 0)) && (dollars >= stackValue))
			        {
				        // A whole colour goes in one animation when the bet covers it. Otherwise
				        // chips of that colour are taken one at a time while the remaining amount
				        // is at least one chip's value.
				        dollars = dollars - stackValue;
				        payIn += stackValue;
				        betStack(player, color);
				        player.money -= stackValue;
			        } else
			        {
						// Use a standard loop for betting individual chips if
						// necessary.
				        while ((chipsOfThisColor > 0) && (dollars >= value))
				        {
					        // Single chips move one by one through betChip, each lifted one chip
					        // height above the last.
					        Chip aChip = stack.removeChip(color);
					        chipsOfThisColor--;
					        betChip(aChip, player);
					        payIn += Chip.chipValues[aChip.color];
					        dollars = dollars - value;
					        player.money -= value;
				        }
			        }
		        }
		
		        // An amount left over means no chip at or below it was available; stack.change()
		        // is given the chance to break chips before a second pass from the highest colour
		        // down.
		        if (dollars > 0)
		        {
	                if (stack.wouldChange())
		                SoundPlayer.play("Change.snd");

	                // stack.change() runs even when wouldChange() returned false; the check only
	                // decides whether the change sound plays.
	                stack.change();
	
	                for (color = 4; color >= 0; color--)
	                {
	                    int value = Chip.chipValues[color];
	
	                    while((dollars >= value) && (stack.chips[color].size() > 0))
	                    {
	                        Chip aChip = stack.removeChip(color);
	
	                        betChip(aChip, player);
	                        payIn += Chip.chipValues[aChip.color];
	                        dollars = dollars - value;
	                        player.money -= value;
	                    }
	                }
		        }
		
		        // Carries everything gathered at the bet positions into the pot stack; it relies
		        // on bettingPlayer, set by betStack or betChip.
		        betChips();
	        } else
	        {
		        // A zero bet moves no chips and does not reach betChips(), so the pot stack is
		        // left unchanged.
		        SoundPlayer.play("Knock.snd");
		
		        try
		        {
			        Thread.sleep(800);
		        } catch (Exception e) {}
	        }
        }
        
        // Reached when chips could not cover the whole amount. The pot was still told the full
        // bet, so the pot and the chip stacks can then differ.
        if (dollars != 0)
        {
            System.out.println("***********");
            System.out.println("***********");
            System.out.println("**MIS-BET**");
            System.out.println("Chips bet: " + payIn);
            
            System.out.println("***********");
            System.out.println("***********");
        }
        
        unspotlightPlayer(player);
    }
    
    /**
     * Pause after each chip movement finishes; the laptop setting more than triples it.
     */
    private final int MOVE_WAIT =
    	Settings.isLaptop ? 150 : 45;
    private final int MOVE_CHIP_WAIT =
    	Settings.isLaptop ? 100 : 40;
    
    /**
     * Moves a player's whole stack of one colour in one animation. The chips are appended to
     * betChips[color], and every chip in that vector is then moved and restacked, including chips
     * of that colour already placed earlier in the same bet.
     */
    private void betStack (Player player, int color)
    {
        ChipStack stack = player.getChips();
        Chip chip = null;
        Chip[] chipsToMove = null;
        
        int value = Chip.chipValues[color];
        int chipsOfThisColor = stack.chips[color].size();
        double startX = player.chipPositions[color].locationX;
        double startY = player.chipPositions[color].locationY;
        double endX = player.betPositions[color].locationX;
        double endY = player.betPositions[color].locationY;
        double incrementX = 0.0;
        double incrementY = 0.0;
        double moveX = startX;
        double moveY = startY;

		int moves = 2;

		// Empties the colour from the player's stack; player.money is reduced by the caller, not
		// here.
		while (chipsOfThisColor > 0)
        {
            Chip aChip = stack.removeChip(color);
            chipsOfThisColor--;
            betChips[color].add(aChip);
        }
        
        // Get the number of chips being bet.
        chipsToMove = new Chip[betChips[color].size()];
        
        // Copy them from the vector into an array.
        for(int inc = 0; inc < chipsToMove.length; inc++)
        {
            chipsToMove[inc] = (Chip) betChips[color].elementAt(inc);
        }

        // betChips() later reads the bet positions of bettingPlayer, so this must be set before it
        // is called.
        bettingPlayer = player;
        
        // The 100 offsets cancel in both branches, so the step is (start - end) / moves. From x =
        // 3 to x = 1 in 2 moves the step is 1, and moveX goes 3 → 2 → 1, arriving at the bet
        // position.
        if(startX + 100.0 > endX + 100.0)
        {
            incrementX = ((startX + 100.0) - (endX + 100.0)) / moves;
        } else
        {
            incrementX = ((startX - 100.0) - (endX - 100.0)) / moves;
        }
        if(startY + 100.0 > endY + 100.0)
        {
            incrementY = ((startY + 100.0) - (endY + 100.0)) / moves;
        } else
        {
            incrementY = ((startY - 100.0) - (endY - 100.0)) / moves;
        }
        
        for (int inc = 0; inc < moves; inc ++)
        {
            moveX -= incrementX;
            moveY -= incrementY;
            
            try
            {
                Thread.sleep(MOVE_CHIP_WAIT);
            } catch (Exception e) {}
            
            // moveTo takes the table X, then the height, then the table Y, as every call here
            // passes them. Chip n is drawn at height 0.15 + n × 0.14, so the column stays stacked.
            for (int chipNo = 0; chipNo < chipsToMove.length; chipNo ++)
            {
                // Move the chips.
                chipsToMove[chipNo].moveTo(moveX, 0.15 + (chipNo * 0.14), moveY);
            }
        }
        
        SoundPlayer.play("AChip.snd");
        
        try
        {
            Thread.sleep(MOVE_WAIT);
        } catch (Exception e) {}
    }
    
    /**
     * For each colour with gathered chips, copies them out, clears the vector, and glides them in
     * 5 steps from the bettor's bet position to the pot's position for that colour, rising from
     * height 0.2 to 2. Each chip is then added to potStack.
     */
    private void betChips ()
    {
        try
        {
            Thread.sleep(100);
        } catch (Exception e) {}

        for (int color = 0; color < 5; color++)
        {
	        // Colours with no gathered chips are skipped, so a colour that was not bet stays where
	        // it is.
	        int chipCount = betChips[color].size();
	        Chip[] chips = new Chip[chipCount];
        
	        if (chipCount >= 1)
	        {
	            for(int inc = 0; inc < chipCount; inc ++)
	                chips[inc] = (Chip) betChips[color].elementAt(inc);
            
	            // Clear the vector for this color of chips.
	            betChips[color].removeAllElements();
            
                // The start is bettingPlayer's bet position, so all gathered chips are assumed to
                // belong to the last player who bet.
                double startX = bettingPlayer.betPositions[color].locationX;
            	double startY = bettingPlayer.betPositions[color].locationY;
            	double startZ = 0.2;
            	double endX = Pot.chipPositions[color].locationX;
            	double endY = Pot.chipPositions[color].locationY;
            	double endZ = 2;
            	double incrementX = 0.0;
            	double incrementY = 0.0;
            	double incrementZ = 0.0;
            	double moveX = startX;
            	double moveY = startY;
            	double moveZ = startZ;
                
                int moves = 5;
                
                if(startX + 100.0 > endX + 100.0)
                {
	                incrementX = ((startX + 100.0) - (endX + 100.0)) / moves;
                } else
                {
	                incrementX = ((startX - 100.0) - (endX - 100.0)) / moves;
                }
                
                if(startY + 100.0 > endY + 100.0)
                {
	                incrementY = ((startY + 100.0) - (endY + 100.0)) / moves;
                } else
                {
	                incrementY = ((startY - 100.0) - (endY - 100.0)) / moves;
                }
                
                // The height step works like the X and Y steps: (0.2 - 2) / 5 = -0.36, and
                // subtracting it raises the chips 0.56, 0.92 and so on up to 2.0.
                if(startZ + 100.0 > endZ + 100.0)
                {
	                incrementZ = ((startZ + 100.0) - (endZ + 100.0)) / moves;
                } else
                {
	                incrementZ = ((startZ - 100.0) - (endZ - 100.0)) / moves;
                }
                
	            for (int inc = 0; inc < moves; inc ++)
	            {
	                moveX -= incrementX;
	                moveY -= incrementY;
	                moveZ -= incrementZ;
                
	                try
	                {
		                Thread.sleep(MOVE_CHIP_WAIT);
	                } catch (Exception e) {}
	                
	                for (int aChip = 0; aChip < chipCount; aChip ++)
	                {
	                    // Move the chips.
	                    chips[aChip].moveTo(moveX, moveZ + (aChip * 0.14), moveY);
	                }
	            }
                
	            SoundPlayer.play("Chip.snd");
	            
	            // The chips join potStack only after the animation ends, so the pot's value rises
	            // in one jump for each colour.
	            for (int aChip = 0; aChip < chipCount; aChip ++)
	            {
                	potStack.addChip(chips[aChip]);
	            }
            	
            	try
            	{
                	Thread.sleep(MOVE_WAIT);
            	} catch (Exception e) {}
	        }
        }
    
        // Consolidation and change are applied only when the stacks report they would change
        // anything; the sound plays only with consolidation.
        if (potStack.wouldConsolidate())
        {
	       SoundPlayer.play("Chips.snd");
	       potStack.consolidate();
        }
        
        if (potStack.wouldChange())
        {
            potStack.change();
        }
        
        // After paying in, the bettor's own stack may be changed into other chips so that later
        // bets can be met.
        if (bettingPlayer.chipStack.wouldChange())
        {
            SoundPlayer.play("Change.snd");
            bettingPlayer.chipStack.change();
        }
    }
    
    /**
     * The player whose chips are currently gathered in betChips; it is set by every bet and pay
     * helper before betChips() or payChips() reads it.
     */
    private Player bettingPlayer = null;
    /**
     * One staging Vector per chip colour, indexed like Chip.chipValues. It is shared by the bet
     * and pay paths and emptied by betChips() and payChips().
     */
    private Vector [] betChips = new Vector[5];
    
    /**
     * Pause between chips in OLDplayerWon.
     */
    private final int PAY_WAIT;
    
    private final int MOVE_LONG_WAIT;
    /**
     * Polling period of the transformation monitor and step delay of moveTableBack;
     * package-visible, unlike the other waits.
     */
    final int TRANSFORM_WAIT;
    
    /**
     * Moves one chip from the player's chip position to the bet position in 2 steps. It is
     * appended to betChips first, so the n-th gathered chip of a colour sits at height 0.15 + n ×
     * 0.14; the first at 0.29.
     */
    private void betChip (Chip chip, Player player)
    {
        int color = chip.color;
        
        double startX = player.chipPositions[color].locationX;
        double startY = player.chipPositions[color].locationY;
        double endX = player.betPositions[color].locationX;
        double endY = player.betPositions[color].locationY;
        double incrementX = 0.0;
        double incrementY = 0.0;
        double moveX = startX;
        double moveY = startY;
        int moves = 2;
        
        bettingPlayer = player;
        
        // The chip is staged here and reaches the pot only when betChips() runs.
        betChips[color].add(chip);
        
        if(startX + 100.0 > endX + 100.0)
        {
            incrementX = ((startX + 100.0) - (endX + 100.0)) / moves;
        } else
        {
            incrementX = ((startX - 100.0) - (endX - 100.0)) / moves;
        }
        if(startY + 100.0 > endY + 100.0)
        {
            incrementY = ((startY + 100.0) - (endY + 100.0)) / moves;
        } else
        {
            incrementY = ((startY - 100.0) - (endY - 100.0)) / moves;
        }
        
        for(int inc = 0; inc < moves; inc ++)
        {
            moveX -= incrementX;
            moveY -= incrementY;
        
            try
            {
                Thread.sleep(MOVE_CHIP_WAIT);
            } catch (Exception e) {}
        
            // The height uses the vector's current size, so chips of this colour added later stack
            // above this one.
            chip.moveTo(moveX, 0.15 + (betChips[color].size() * 0.14), moveY);
        }
        
        SoundPlayer.play("AChip.snd");
        
        try
        {
            Thread.sleep(MOVE_WAIT);
        } catch (Exception e) {}
    }

    // Forces this player to bet the indicated number of dollars. This bet is
    // at the beginning of the hand.
    
    public void betBlind(Player player, int dollars)
    {
        // Give the players' bet to the pot manager.
        
        pot.playerBet(player, dollars);
        
        ChipStack stack = player.getChips();
        Chip chip = null;
	
	    int color = 4;
        
        // Betting is from highest to lowest value chip.
        
        for (color = 4; color >= 0; color--)
        {
            // Blinds always go chip by chip from the highest colour down, with no whole-stack move
            // and no fold or check case.
            int value = Chip.chipValues[color];
            
            while((dollars >= value) && (stack.chips[color].size() > 0))
            {
                chip = stack.removeChip(color);
                betChip(chip, player);
                dollars = dollars - value;
                player.money -= value;
            }
        }
        
        // A remainder triggers a change of the player's stack only when wouldChange() reports one,
        // then a second high-to-low pass; anything still left is not reported.
        if (dollars > 0)
        {
            if (stack.wouldChange())
            {
	            SoundPlayer.play("Change.snd");
                stack.change();
            }
            
            for (color = 4; color >= 0; color--)
            {
                int value = Chip.chipValues[color];
                while((dollars >= value) && (stack.chips[color].size() > 0))
                {
                    chip = stack.removeChip(color);
                    
                    betChip(chip, player);
                    dollars = dollars - value;
                    player.money -= value;
                }
            }
        }

        betChips();
    }
    
    /**
     * Pays without the bet-position animation: money is credited in one step up front, and chips
     * go straight from the pot into the player's stack, one every PAY_WAIT ms.
     */
    public void OLDplayerWon (Player player, int dollars, int potDepth)
    {
        int paidOut = 0;
        
        ChipStack stack = player.getChips();
        Chip chip = null;
        
        // money rises by the full amount even if the pot stack cannot supply matching chips.
        player.money += dollars;
        
        lightsOut();
        spotlightPlayer(player);
        
	    for (int color = 4; color >= 0; color--)
        {
            if (potStack.wouldChange())
                SoundPlayer.play("Change.snd");
            potStack.change();
            
            if (potStack.wouldConsolidate())
            {
              SoundPlayer.play("Chips.snd");
            }
            potStack.consolidate();
            
            // Takes the highest colour first while a chip still fits in the amount left owed;
            // change and consolidate run before each colour so that smaller chips can become
            // available.
            while((potStack.chips[color].size() > 0) && (Chip.chipValues[color] <= dollars))
            {
                chip = potStack.removeChip(color);
                stack.addChip(chip);
                dollars = dollars - Chip.chipValues[color];
                paidOut = paidOut + Chip.chipValues[color];
                SoundPlayer.play("Chip.snd");

                try
                {
	                Thread.sleep(PAY_WAIT);
                } catch (Exception e) {}
            }
        }
        
        if (stack.wouldConsolidate())
        {
            SoundPlayer.play("Chips.snd");
        }
        stack.consolidate();
        
        try
        {
	        Thread.sleep(300);
        } catch (Exception e) {}

        unspotlightPlayer(player);
        lightsIn();
    }
    
    /**
     * Pays a winner in two animated legs: payStack moves chips from the pot to the winner's bet
     * positions colour by colour, then payChips carries them into the stack and credits money for
     * each chip.
     */
    public void playerWon (Player player, int dollars, int potDepth)
    {
        int paidOut = 0;
        
        ChipStack stack = player.getChips();
        Chip chip = null;
        
        // The room dims with light 1 left at full colour while the winner is spotlit, and lightsIn
        // restores it at the end.
        lightsDim();
        spotlightPlayer(player);
        
        int chipsToPay = 0;

        for (int color = 4; color >= 0; color--)
        {
            if (potStack.wouldChange())
                SoundPlayer.play("Change.snd");
            potStack.change();
            
            if (potStack.wouldConsolidate())
            {
              SoundPlayer.play("Chips.snd");
            }
            
            potStack.consolidate();
            
	        // Integer division gives how many chips of this colour fit, capped at what the pot
	        // holds. For instance, owing 130 with a colour worth 50 pays 2 chips and leaves 30 for
	        // lower colours.
	        chipsToPay = (dollars / Chip.chipValues[color]);
	        if(chipsToPay > 0)
	        {
		        if(chipsToPay > potStack.chips[color].size()) chipsToPay = potStack.chips[color].size();
		        payStack(player, color, chipsToPay);
		
		        dollars = dollars - (chipsToPay * Chip.chipValues[color]);
		        paidOut = paidOut + (chipsToPay * Chip.chipValues[color]);
	        }
        }

        // money is credited in payChips from the chips that actually arrive, so an amount the pot
        // could not cover is not credited.
        payChips();
        if (stack.wouldConsolidate())
        {
            SoundPlayer.play("Chips.snd");
        }
        stack.consolidate();
        
        try
        {
	        Thread.sleep(300);
        } catch (Exception e) {}

        unspotlightPlayer(player);
        lightsIn();
    }
    
    /**
     * Moves chipCount chips of one colour from the pot to the winner's bet position in 6 steps.
     * chipCount must not exceed the pot's chips of that colour; playerWon caps it before calling.
     */
    private void payStack (Player player, int color, int chipCount)
    {
        ChipStack stack = potStack;
        Chip chip = null;
        Chip[] chipsToMove = null;
        
        int value = Chip.chipValues[color];
        int chipsOfThisColor = stack.chips[color].size();
        double startX = Pot.chipPositions[color].locationX;
        double startY = Pot.chipPositions[color].locationY;
        double endX = player.betPositions[color].locationX;
        double endY = player.betPositions[color].locationY;
        double incrementX = 0.0;
        double incrementY = 0.0;
        double moveX = startX;
        double moveY = startY;
        
        int moves = 6;
        
        // The chips join betChips, the same staging vectors betting uses, so payChips finds them
        // there.
        for(int chipsMoved = 0; chipsMoved < chipCount; chipsMoved ++)
        {
            Chip aChip = stack.removeChip(color);
            chipsOfThisColor--;
            betChips[color].add(aChip);
        }
        
        // Get the number of chips being paid.
        chipsToMove = new Chip[betChips[color].size()];
        
        // Copy them from the vector into an array.
      	for(int inc = 0; inc < chipsToMove.length; inc ++)
       	{
            chipsToMove[inc] = (Chip) betChips[color].elementAt(inc);
       	}

        bettingPlayer = player;
        
        // As in betStack, the 100 offsets cancel and the step is (start - end) / 6, ending on the
        // bet position.
        if(startX + 100.0 > endX + 100.0)
        {
            incrementX = ((startX + 100.0) - (endX + 100.0)) / moves;
        } else
        {
            incrementX = ((startX - 100.0) - (endX - 100.0)) / moves;
        }
        
        if(startY + 100.0 > endY + 100.0)
        {
            incrementY = ((startY + 100.0) - (endY + 100.0)) / moves;
        } else
        {
            incrementY = ((startY - 100.0) - (endY - 100.0)) / moves;
        }
        
        for (int inc = 0; inc < moves; inc ++)
        {
            moveX -= incrementX;
            moveY -= incrementY;
            
            try
            {
                Thread.sleep(MOVE_CHIP_WAIT);
            } catch (Exception e) {}
            
            for (int chipNo = 0; chipNo < chipsToMove.length; chipNo ++)
            {
                // Move the chips.
                chipsToMove[chipNo].moveTo(moveX, 0.15 + (chipNo * 0.14), moveY);
            }
        }
        
        SoundPlayer.play("AChip.snd");
        
        try
        {
            Thread.sleep(MOVE_WAIT);
        } catch (Exception e) {}
    }
    
    /**
     * Mirror of betChips(): gathered chips go in 4 steps from bettingPlayer's bet positions to
     * their chip positions, rising from 0.2 to 2 by 0.45 a step, and then join the player's stack.
     */
    private void payChips ()
    {
        try
        {
            Thread.sleep(100);
        } catch (Exception e) {}

        for (int color = 0; color < 5; color++)
        {
	        int chipCount = betChips[color].size();
	        Chip[] chips = new Chip[chipCount];
        
	        if(chipCount >= 1)
	        {
	            for(int inc = 0; inc < chipCount; inc ++)
	                chips[inc] = (Chip) betChips[color].elementAt(inc);
            
	            // Clear the vector for this color of chips.
	            betChips[color].removeAllElements();
            
	            // Move the chips from the bet position into the player's stack.
	            double startX = bettingPlayer.betPositions[color].locationX;
	            double startY = bettingPlayer.betPositions[color].locationY;
	            // Height starts just above the table and ends at 2 so that chips lift as they
	            // travel.
	            double startZ = 0.2;
	            double endX = bettingPlayer.chipPositions[color].locationX;
	            double endY = bettingPlayer.chipPositions[color].locationY;
	            double endZ = 2;
	            double incrementX = 0.0;
	            double incrementY = 0.0;
	            double incrementZ = 0.0;
	            double moveX = startX;
	            double moveY = startY;
	            double moveZ = startZ;
                
                int moves = 4;
                
                if(startX + 100.0 > endX + 100.0)
                {
	                incrementX = ((startX + 100.0) - (endX + 100.0)) / moves;
                } else
                {
	                incrementX = ((startX - 100.0) - (endX - 100.0)) / moves;
                }
                
                if(startY + 100.0 > endY + 100.0)
                {
	                incrementY = ((startY + 100.0) - (endY + 100.0)) / moves;
                } else
                {
	                incrementY = ((startY - 100.0) - (endY - 100.0)) / moves;
                }
                
                if(startZ + 100.0 > endZ + 100.0)
                {
	                incrementZ = ((startZ + 100.0) - (endZ + 100.0)) / moves;
                } else
                {
	                incrementZ = ((startZ - 100.0) - (endZ - 100.0)) / moves;
                }
                
	            for (int inc = 0; inc < moves; inc ++)
	            {
	                moveX -= incrementX;
	                moveY -= incrementY;
	                moveZ -= incrementZ;
                
	                try
	                {
		                Thread.sleep(MOVE_CHIP_WAIT);
	                } catch (Exception e) {}
	                
	                for (int aChip = 0; aChip < chipCount; aChip ++)
	                {
	                    // Move the chips.
	                    chips[aChip].moveTo(moveX, moveZ + (aChip * 0.14), moveY);
	                }
	            }
                
	            SoundPlayer.play("Chip.snd");
	            
	            // Each arriving chip adds its own value to money, which keeps money equal to the
	            // stack's value for evaluateMoney.
	            for (int aChip = 0; aChip < chipCount; aChip ++)
	            {
                	bettingPlayer.chipStack.addChip(chips[aChip]);
                    bettingPlayer.money += chips[aChip].value;
	            }
            	
            	try
            	{
                	Thread.sleep(MOVE_WAIT);
            	} catch (Exception e) {}
	        }
        }
    
        if (potStack.wouldConsolidate())
        {
            SoundPlayer.play("Chips.snd");
            potStack.consolidate();
        }
        
        if (potStack.wouldChange())
        {
            potStack.change();
        }
        
        if (bettingPlayer.chipStack.wouldChange())
        {
            SoundPlayer.play("Change.snd");
            bettingPlayer.chipStack.change();
        }
    }
    
    /**
     * Like betChip, but starts from the chip's current position rather than a player's chip
     * position, and stages it for payChips.
     */
    private void payChip (Chip chip, Player player)
    {
        int color = chip.color;
        
        // The chip's own position is read, so it must already have been placed before this call.
        double startX = chip.position.locationX;
        double startY = chip.position.locationY;
        double endX = player.betPositions[color].locationX;
        double endY = player.betPositions[color].locationY;
        double incrementX = 0.0;
        double incrementY = 0.0;
        double moveX = startX;
        double moveY = startY;
        int moves = 2;
        
        bettingPlayer = player;
        
        betChips[color].add(chip);
        
        if(startX + 100.0 > endX + 100.0)
        {
            incrementX = ((startX + 100.0) - (endX + 100.0)) / moves;
        } else
        {
            incrementX = ((startX - 100.0) - (endX - 100.0)) / moves;
        }
        if(startY + 100.0 > endY + 100.0)
        {
            incrementY = ((startY + 100.0) - (endY + 100.0)) / moves;
        } else
        {
            incrementY = ((startY - 100.0) - (endY - 100.0)) / moves;
        }
        
        for(int inc = 0; inc < moves; inc ++)
        {
            moveX -= incrementX;
            moveY -= incrementY;
        
            try
            {
                Thread.sleep(MOVE_CHIP_WAIT);
            } catch (Exception e) {}
        
            // Move the chip.
            chip.moveTo(moveX, 0.15 + (betChips[color].size() * 0.14), moveY);
        }
        
        SoundPlayer.play("AChip.snd");
        
        try
        {
            Thread.sleep(MOVE_WAIT);
        } catch (Exception e) {}
    }

    // Busts this player - spotlights their defeat, takes away their chips
	// with flair, and then dims that player's name plate.
    
    public void playerBusted (Player player)
    {
        // The busted player is spotlit in a dark room, with waits of 1, 2 and 3 × MOVE_LONG_WAIT
        // between steps: 150, 300 and 450 ms on a desktop, then a fixed 3 s before the lights
        // return.
        lightsOut();
        spotlightPlayer(player);
        SoundPlayer.play("Ominous.snd");
        
        try
        {
            Thread.sleep(MOVE_LONG_WAIT);
        } catch (Exception e) {}
        
        // The chips leave through cashOut; player.money is not changed here.
        player.chipStack.cashOut();
        
        try
        {
            Thread.sleep(MOVE_LONG_WAIT + MOVE_LONG_WAIT);
        } catch (Exception e) {}
        
        // The name plate dims and the cards hide, while the player stays in the players array.
        player.namePlate.dim();
        
        try
        {
            Thread.sleep(MOVE_LONG_WAIT * 3);
        } catch (Exception e) {}
        
        player.hideCards();
        
        try
        {
            Thread.sleep(3000);
        } catch (Exception e) {}

        unspotlightPlayer(player);
        lightsIn();
    }
    
    // Returns the number of players currently left in a game.
    
    public int getRemainingPlayers ()
    {
        // Needs play() to have created game.
        return game.remainingPlayers;
    }
    
    // Shuffles the deck, but first clears the table.
    
    public void shuffle ()
    {
        // Each player's hole cards go back to the deck, with card 0 marking whether a seat was
        // dealt, and the slots are set to null so the next hand starts empty.
        for (int inc = 0; inc < players.length; inc++)
        {
            if (players[inc].cards[0] != null)
            {
                deck.reclaimCard(players[inc].cards[0]);
                players[inc].cards[0] = null;
        
                try
                {
                    Thread.sleep(MOVE_WAIT);
                } catch (Exception e) {}
                
                deck.reclaimCard(players[inc].cards[1]);
                players[inc].cards[1] = null;

                try
                {
                    Thread.sleep(MOVE_WAIT);
                } catch (Exception e) {}
            }
        }

        // Only flopCards[0] is tested; all three slots are assumed to be filled or empty together,
        // as flop() fills them.
        if (flopCards[0] != null)
        {
            for (int inc = 0; inc < 3; inc++)
            {
                deck.reclaimCard(flopCards[inc]);
                flopCards[inc] = null;
        
                try
                {
                    Thread.sleep(MOVE_WAIT);
                } catch (Exception e) {}
            }
        }

        if (turnCard != null)
        {
            deck.reclaimCard(turnCard);
            turnCard = null;
    
            try
            {
                Thread.sleep(MOVE_WAIT);
            } catch (Exception e) {}
        }

        if (riverCard != null)
        {
            deck.reclaimCard(riverCard);
            riverCard = null;
        
            try
            {
                Thread.sleep(MOVE_WAIT);
            } catch (Exception e) {}
        }

	    // The money check runs before the new shuffle, while every chip movement of the last hand
	    // has finished.
	    evaluateMoney();
        deck.shuffle();
	    
        try
        {
            Thread.sleep(1000);
        } catch (Exception e) {}
    }
    
    // Introduces the button to the user - brings it up onto the table and
	// grows it towards its standard size.
    
    private void introduceTheButton ()
    {
	    // The button starts tiny at scale 0.01 and height 0.9 and is attached to tableGroup after
	    // being moved out of view to height -1.
	    double startZoom = 0.01;
	    double endZoom = 1.0;
	    double startX = 0.0;
	    double startY = 0.0;
	    double startZ = 0.9;
	    double endX = 0.0;
	    double endY = 0.0;
	    double endZ = 1.3;
	    double incrementX = 0.0;
	    double incrementY = 0.0;
	    double incrementZ = 0.0;
	    double moveX = startX;
	    double moveY = startY;
	    double moveZ = startZ;
	    double zoomIncrement = 0.0;
	    double zoom = startZoom;

        theButton.moveTo(0.0, -1.0, 0.0);
	    theButton.joinGroup(tableGroup);
        
	    // The offsets cancel, so each step is a 25th of the change: the height rises by 0.016 and
	    // the zoom by (1.0 - 0.01) / 25 = 0.0396.
	    incrementX = (((startX + 100.0) - (endX + 100.0))) / 25;
	    incrementY = (((startY + 100.0) - (endY + 100.0))) / 25;
	    incrementZ = (((startZ + 100.0) - (endZ + 100.0))) / 25;
        zoomIncrement = (endZoom - startZoom) / 25;
        
        try
        {
            Thread.sleep(MOVE_LONG_WAIT * 3);
        } catch (Exception e) {}
        
        // Twenty steps, one every MOVE_WAIT ms, take the height from 0.9 to 1.22.
        for(int inc = 0; inc < 20; inc ++)
        {
	        moveX -= incrementX;
	        moveY -= incrementY;
	        moveZ -= incrementZ;
		
	        if (inc == 24)
	        {
	            zoom = 1;
	        } else
	        {
	            zoom += zoomIncrement;
	        }
            
	        theButton.moveTo(moveX, moveZ, moveY, zoom);

	        if (inc < 24)
	        try
	        {
	            Thread.sleep(MOVE_WAIT);
	        } catch (Exception e) {}
        }
        
		// The last call gives only a location, putting the button at height 0.9.
		theButton.moveTo(0.0, 0.9, 0.0);
    }
    
    // Moves the button from one player to the next.
    
    private void moveTheButton (Player player)
    {
        // TheButton works out the destination from the player itself.
        theButton.moveTo(player);
    }

    // Deals one card to each player, then one to each player again.
    
    public void deal(Player[] players)
    {
        // The replacement array from the Game sets the dealing order for this hand and stays in
        // this.players afterwards, where getPlayers and shuffle see it.
        Player oldButtonPlayer = this.players[0];
        this.players = players;
        for(int card = 0; card < 2; card ++)
        {
            for (int player = 1; player < players.length; player++)
            {
                // A seat gets a card only while it has money in the pot or at least a big blind
                // left. Entries 1 to n-1 go first, each followed by a pause of two MOVE_WAITs.
                if((pot.playerInPot(players[player]) > 0) || (players[player].money >= Game.BIG_BLIND))
                {
                    players[player].dealOne(card);
                    
                    try
                    {
                        Thread.sleep(MOVE_WAIT + MOVE_WAIT);
                    } catch (Exception e) {}
                }
            }
            
            // The first entry of the array is dealt last in each round, so with eight seats the
            // order is 1..7, 0, then 1..7, 0 again.
            if((pot.playerInPot(players[0]) > 0) || (players[0].money >= Game.BIG_BLIND))
            {
                players[0].dealOne(card);
            }
        }
        
        try
        {
            Thread.sleep(1000);
        } catch (Exception e) {}
    }

    // Turns up the flop.
    
    public Card3D [] flop ()
    {
        for (int inc = 0; inc < 3; inc++)
        {
            double z = 0.0;
            double moves = 5.0;
            double startX = deck.position.locationX;
            double startY = deck.position.locationY;
            // Flop cards land at x = 14, 9 and 4, and turn and river continue the row at -1 and
            // -6, five units apart. The step is a fifth of the distance from the deck.
            double incrementX = (14 - (inc * 5) - startX) / moves;
            
            flopCards[inc] = deck.getNextCard();
            // During the slide each card rides 3.5 above its resting height, then drops to 0 at
            // table Y -2.0.
            z = flopCards[inc].position.locationZ + 3.5;
            
            SoundPlayer.play("Flip.snd");
            
            for (double action = 0; action < moves; action ++)
            {
                flopCards[inc].moveTo(startX + (action * incrementX), z, -2.0);
        
                try
                {
                    Thread.sleep(MOVE_WAIT);
                } catch (Exception e) {}
            }
    
            // The loop stops one step short of the target, since action runs from 0 to 4, and this
            // call places the card exactly.
            flopCards[inc].moveTo(14 - (inc * 5), 0.0, -2.0);
            // Matching the deck's rotation keeps the card aimed the same way as the deck.
            flopCards[inc].position.rotationY = deck.position.rotationY;
            
            try
            {
                Thread.sleep(MOVE_WAIT);
            } catch (Exception e) {}
            
            flopCards[inc].flipUp();
        }
        
        try
        {
            Thread.sleep(1000);
        } catch (Exception e) {}
        
        return flopCards;
    }
    
    // Turns up the turn card.
    
    public Card3D turn ()
    {
        double z = 0.0;
        double moves = 4.0;
        double startX = deck.position.locationX;
        double startY = deck.position.locationY;
        // Four steps from the deck to x = -1, the fourth place in the row of community cards.
        double incrementX = (-1 - startX) / moves;
        
        turnCard = deck.getNextCard();
        z = turnCard.position.locationZ + 3.5;
        
        SoundPlayer.play("Flip.snd");
        
        for (double action = 0; action < moves; action ++)
        {
            turnCard.moveTo(startX + (action * incrementX), z, -2.0);
        
            try
            {
                Thread.sleep(MOVE_WAIT);
            } catch (Exception e) {}
        }

        turnCard.moveTo(-1, 0.0, -2.0);
        
        turnCard.flipUp();
        turnCard.position.rotationY = deck.position.rotationY;

        try
        {
            Thread.sleep(1000);
        } catch (Exception e) {}

        return turnCard;
    }
    
    // Turns up the river card.
    
    public Card3D river ()
    {
        double z = 0.0;
        double moves = 3.0;
        double startX = deck.position.locationX;
        double startY = deck.position.locationY;
        // Three steps from the deck to x = -6, the last place in the row.
        double incrementX = (-6 - startX) / moves;
        
        riverCard = deck.getNextCard();
        z = riverCard.position.locationZ + 3.5;
        
        SoundPlayer.play("Flip.snd");
        
        for (double action = 0; action < moves; action ++)
        {
            riverCard.moveTo(startX + (action * incrementX), z, -2.0);
        
            try
            {
                Thread.sleep(MOVE_WAIT);
            } catch (Exception e) {}
        }

        riverCard.moveTo(-6, 0.0, -2.0);
        
        riverCard.flipUp();
        riverCard.position.rotationY = deck.position.rotationY;

        try
        {
            Thread.sleep(1000);
        } catch (Exception e) {}

        return riverCard;
    }

    // Cleanly eliminates any and all resources used by this java 3d program.
    
    public synchronized void destroy ()
    {
        // Any failure in cleanup is swallowed, so the panel is hidden either way.
        try
        {
            universe.cleanup();
        } catch (Exception e) {}
        setVisible(false);
    }
    
    // Rotates the table to the indicated rotational position.
    
    public void rotateTo (int angle)
    {
        try
        {
            Thread.yield();
        } catch (Exception e) {}
        
        // Angles are kept in degrees; modify turns them into radians.
        table.position.rotationY = angle;
        modify();
    }
    
    public void cleanup ()
    {
        // Unlike destroy, errors from cleanup are not caught here.
        universe.cleanup();
    }
    
    private boolean watchingTransformations = false;
    
    /**
     * Starts two endless threads: a monitor that applies stale transforms every TRANSFORM_WAIT ms,
     * and the float loop in live().
     */
    public void watchTransformations ()
    {
        // The flag keeps later calls, such as from modifyView, from starting a second pair of
        // threads.
        if (watchingTransformations == true)
        {
            return;
        }
        
        watchingTransformations = true;

        Thread transformationMonitor = new Thread("Transformation Monitor")
        {
            public void run ()
            {
                while (true)
                {
                    try
                    {
	                    Thread.sleep(TRANSFORM_WAIT);
                    } catch (Exception e) {}
                    // modify runs only when some flag is set, so an idle table costs one check per
                    // period.
                    if ((xIsOld) || (yIsOld) || (zoomIsOld) || (translationIsOld)) modify();
                }
            }
        };
        transformationMonitor.start();

        Thread tableFloat = new Thread("Table Float")
        {
	        public void run ()
	        {
	            live();
	        }
        };
        
        tableFloat.start();
    }
    
    /**
     * true means table.position holds a value not yet written into its transform group. The flags
     * are written by many threads and read by the monitor, so they are volatile.
     */
    volatile boolean xIsOld = true;
    volatile boolean yIsOld = true;
    volatile boolean zoomIsOld = true;
    volatile boolean translationIsOld = true;

    /**
     * Marks all four parts stale so the next pass rewrites every transform, and makes sure the
     * monitor is running.
     */
    final void modifyView ()
    {
        xIsOld = true;
        yIsOld = true;
        zoomIsOld = true;
        translationIsOld = true;
        watchTransformations();
    }

    /**
     * synchronized keeps rotateTo and the monitor from writing the shared Transform3D objects at
     * the same time.
     */
    final synchronized void modify ()
    {
        // Each flag is cleared before the position is read, so a change made meanwhile sets it
        // again and is applied on the next pass.
        if (xIsOld)
        {
            // rotX replaces the whole matrix with the new angle; a tilt of 56 degrees becomes
            // about 0.977 radians.
            xIsOld = false;
            tableXAxis.rotX (Math.toRadians(table.position.rotationX));
            tableXGroup.setTransform(tableXAxis);
        }
        
        if (yIsOld)
        {
            yIsOld = false;
            tableYAxis.rotY (Math.toRadians(table.position.rotationY));
            tableYGroup.setTransform(tableYAxis);
        }
        
        if (zoomIsOld)
        {
	        zoomIsOld = false;
	        // The zoom group scales everything below it, including the translation.
	        tableZoom.setScale(table.position.scale);
	        tableZoomGroup.setTransform(tableZoom);
        }
            
        if (translationIsOld)
        {
            translationIsOld = false;
            // A new vector is built each time from the three location fields.
            tableTranslation.setTranslation(new Vector3d(table.position.locationX, table.position.locationY, table.position.locationZ));
            tableTranslationGroup.setTransform(tableTranslation);
        }
    }
    
    public void moveXUp ()
    {
        // Moves 0.1 units before scaling; at the base scale of 0.178 that is about 0.018 on
        // screen.
        table.position.locationX += 0.1;
        translationIsOld = true;
    }

    public void moveXDown ()
    {
        table.position.locationX -= 0.1;
        translationIsOld = true;
    }
    
    public void moveYLeft ()
    {
        table.position.locationY += 0.1;
        translationIsOld = true;
    }

    public void moveYRight ()
    {
        table.position.locationY -= 0.1;
        translationIsOld = true;
    }

    public void turnLeft ()
    {
        // Positive turns rotate the table to the left by angleIncrement degrees; nothing bounds
        // the total, and moveTableBack folds it later.
        table.position.rotationY += angleIncrement;
        yIsOld = true;
    }
    
    public void turnRight ()
    {
        table.position.rotationY -= angleIncrement;
        yIsOld = true;
    }
    
    public double getRotation ()
    {
        return table.position.rotationY;
    }
    
    public void tiltUp ()
    {
        table.position.rotationX += angleIncrement;
        xIsOld = true;
    }

    public void tiltDown ()
    {
        table.position.rotationX -= angleIncrement;
        xIsOld = true;
    }
    
    public double getTilt ()
    {
        return table.position.rotationX;
    }
    
    public void zoomIn ()
    {
        // Zoom steps are 0.001, compared with a base scale of 0.178.
        table.position.scale += 0.001;
        zoomIsOld = true;
    }
    
    public void zoomOut ()
    {
        // Shrinks only while the scale is above 0.001, so a positive scale never reaches zero:
        // 0.0015 becomes 0.0005 and then stops.
        if (table.position.scale > 0.001)
        {
            table.position.scale -= 0.001;
            zoomIsOld = true;
        }
    }
    
    public double getScale ()
    {
        return table.position.scale;
    }
    
    public void mouseClicked (MouseEvent event)
    {
    
    }
    
    public void mouseEntered (MouseEvent event)
    {
    
    }
    
    public void mouseExited (MouseEvent event)
    {
    
    }
    
    private double mouseX = 0;
    private double mouseY = 0;

    public void mousePressed (MouseEvent event)
    {
        boolean isShift = event.isShiftDown();
        Point where = event.getPoint();
        
        // The press point is the anchor for the first drag; mouseDragged moves it on each event.
        mouseX = where.x;
        mouseY = where.y;
    }
    
    public void mouseReleased (MouseEvent event)
    {
    
    }
    
    /**
     * Each drag event acts on its change from the previous event, then makes the current point the
     * new anchor.
     */
    public void mouseDragged (MouseEvent event)
    {
        boolean isShift = event.isShiftDown();
        boolean isAlt = event.isAltDown();
        boolean isControl = event.isControlDown();
	    // In AWT the meta flag is set on mouse events from the right button, so a right drag turns
	    // and tilts.
	    boolean isRight = event.isMetaDown();

        Point where = event.getPoint();
        double x = where.x;
        double y = where.y;
        double diffX = x - mouseX;
        double diffY = y - mouseY;
        
        mouseX = x;
        mouseY = y;
        
	    // A right drag turns by 2 degrees per horizontal pixel and tilts by 2 per vertical pixel.
	    if(isRight)
	    {
	        table.position.rotationY += (angleIncrement * diffX);
	        table.position.rotationX += (angleIncrement * diffY);
            xIsOld = true;
            yIsOld = true;
	    } else if(isShift)
	    {
	        // Dragging right or up zooms in: 20 pixels right and 10 up gives (20 + 10) / 2 ×
	        // 0.0001 = +0.0015. The scale is held at 0.001 or more.
	        table.position.scale += ((diffX - diffY) / 2) * 0.0001;
	        if(table.position.scale < 0.001) table.position.scale = 0.001;
	        zoomIsOld = true;
	    } else
	    {
	        // A plain drag pans: 40 pixels right adds 2.0 to X, and 30 pixels down subtracts 2.0
	        // from Y.
	        table.position.locationX += diffX / 20;
	        table.position.locationY -= diffY / 15;
	        translationIsOld = true;
	    }
    }
    
    public void mouseMoved (MouseEvent event)
    {
    
    }
    
    public void leave ()
    {
        destroy();
        // Ends the whole JVM with status -1 after the universe is cleaned up.
        System.exit(-1);
    }

    // Emphasizes one player - the active player.
    
    public void highlightPlayer(Player player)
    {
        spotlightPlayer(player);
    }

    // Passes the button to the indicated player.
    
    public void passButton(Player fromPlayer, Player toPlayer)
    {
        // The button moves first; the pot stack check follows.
        moveTheButton(toPlayer);
        
        // If the pot stack doesn't match the pot's value, add chips for it.
        if(potStack.value != pot.getPotValue())
        {
            // remainingValue starts at the whole pot value. Chips are added greedily from the
            // highest colour, and any remainder smaller than every colour's value is left out.
            int remainingValue = pot.getPotValue();
            
	        for (int color = 4; color >= 0; color--)
            {
                // Chips are made with Chip.getChip(color, 0) and added to potStack without
                // animation.
                while(remainingValue >= Chip.chipValues[color])
                {
                    potStack.addChip(Chip.getChip(color, 0));
                    remainingValue -= Chip.chipValues[color];
                }
            }
        }
    }
    
    /**
     * Runs forever on the Table Float thread. While Settings.tableFloats is set, the table drifts
     * one way and then back the same number of equal steps, ending where it started unless another
     * thread moved it meanwhile.
     */
    final void live ()
    {
        int reach = 40;
        
        // The table floats only while Settings.tableFloats is set.
	    while (true)
	    {
	        if (Settings.tableFloats == true)
	        {
	            // reach is between 30 and 99 steps, chosen anew for each swing.
	            reach = (int) ((Math.random() * 70) + 30);
                
	            for (int inc = 0; inc < reach; inc ++)
	            {
                    // The first 9 and last 8 steps of a swing sleep longer, easing in and out:
                    // step 0 adds 15 × 9 + MOVE_WAIT = 180 ms on a desktop, on top of the 100 ms
                    // every step waits.
                    if(inc < 9)
                    {
                        try
                        {
                            Thread.sleep(15 * (9 - inc) + MOVE_WAIT);
                        } catch (Exception e) {}
                    } else if(inc > reach - 9)
                    {
                        try
                        {
                            Thread.sleep(15 * (inc - (reach - 9)) + MOVE_WAIT);
                        } catch (Exception e) {}
                    }

                    // Over a swing of 50 steps the table turns 0.875 degrees, tilts -3.25 degrees
                    // and grows by 0.0006 in scale.
                    table.position.rotationY += 0.0175;
                    table.position.rotationX -= 0.065;
                    table.position.scale += 0.000012;

                    yIsOld = true;
                    xIsOld = true;
                    zoomIsOld = true;
                    
	                try
	                {
	                    Thread.sleep(100);
	                } catch (Exception e) {}
	            }
                
	            // The return swing uses the same easing and opposite steps.
	            for (int inc = 0; inc < reach; inc ++)
	            {
	                if(inc < 9)
                    {
                        try
                        {
                            Thread.sleep(15 * (9 - inc) + MOVE_WAIT);
                        } catch (Exception e) {}
                    } else if(inc > reach - 9)
                    {
                        try
                        {
                            Thread.sleep(15 * (inc - (reach - 9)) + MOVE_WAIT);
                        } catch (Exception e) {}
                    }

                    table.position.rotationY -= 0.0175;
                    table.position.rotationX += 0.065;
                    table.position.scale -= 0.000012;
                
	                yIsOld = true;
	                xIsOld = true;
	                zoomIsOld = true;
                
	                try
	                {
		                Thread.sleep(100);
	                } catch (Exception e) {}
	            }
	
	        } else
	        {
		        try
		        {
                    // When floating is off, the setting is checked again once a second.
                    Thread.sleep(1000);
		        } catch (Exception e) {}
	        }
	    }
    }
    
    // Declares the indicated player as the overall winner.
    
    public void playerWonGame (Player player)
    {
        highlightPlayer(player);
        // bounce() loops until bounce is cleared, so the thread calling playerWonGame stays here
        // until resetForNewGame stops it.
        bounce();
    }
    
    // Tilts the table to a fixed angle, then flashes the lights on and off
	// while shrinking and regrowing the table, until bounce is cleared.
    
    public void bounce ()
    {
        boolean lightsAreOut = false;
        boolean tilting = true;
        double targetTilt = 35;
        double tiltIncrement = 0.0;
        // The direction is fixed at the start, so the tilt stops once it has passed 35 degrees
        // from either side.
        boolean tiltIsHigher = (table.position.rotationX > targetTilt);
        
        // Each step covers a hundredth of the starting gap; from a tilt of 56 the step is -0.21,
        // giving about 100 steps of MOVE_LONG_WAIT each.
        tiltIncrement = (targetTilt - table.position.rotationX) / 100;
        bounce = true;
        
        while (bounce == true && tilting == true)
        {
            if (tiltIsHigher == true)
            {
                if (table.position.rotationX > targetTilt)
                {
	                table.position.rotationX += tiltIncrement;
	                xIsOld = true;
                } else { tilting = false; }
            } else
            {
                if (table.position.rotationX < targetTilt)
                {
	                table.position.rotationX += tiltIncrement;
	                xIsOld = true;
                } else { tilting = false; }
            }
            
            try
            {
                Thread.sleep(MOVE_LONG_WAIT);
            } catch (Exception e) {}
        }
        
        // Each cycle toggles the lights, then shrinks the table while spinning it, then grows it
        // back; clearing bounce stops any phase after its current step.
        while (bounce == true)
        {
            // Turn the light on and off.
            if (lightsAreOut == true)
            {
                lightsIn();
                lightsAreOut = false;
            } else
            {
                lightsOut();
                lightsAreOut = true;
            }
            
            // shrink the table while spinning it, then grow it back
            while (table.position.scale > 0.004)
            {
                // From the base scale of 0.178 the shrink takes about 580 steps of -0.0003, each
                // turning 3 degrees.
                table.position.scale -= 0.0003;
                table.position.rotationY -= 3;
                zoomIsOld = true;
                yIsOld = true;
                
                try
                {
                    Thread.sleep(MOVE_WAIT);
                } catch (Exception e) {}
                
                if (bounce == false) break;
            }
            
            while (table.position.scale < 0.3)
            {
                // Growing back to 0.3 in steps of 0.0001 takes about 2960 steps, each turning 1
                // degree.
                table.position.scale += 0.0001;
                table.position.rotationY -= 1;
                zoomIsOld = true;
                yIsOld = true;
            
                try
                {
                    Thread.sleep(MOVE_WAIT);
                } catch (Exception e) {}
                
                if (bounce == false) break;
            }
        }
    }
    
    /**
     * bounce() sets this to true on entry, and resetForNewGame's thread clears it to end the
     * celebration.
     */
    private boolean bounce = true;
}
