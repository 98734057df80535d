/*
 * Shows a rotating series of 3D text banners in a Java 3D scene for as long as Settings.isLicensed
 * returns false. startAdvertising must come first: it stores the parent group that each
 * constructor attaches its banner to, builds one banner per adCopy entry, then starts a
 * minimum-priority thread. That thread visits the banners in index order, makes each visible by
 * scaling it up or raising it, waits out its duration, hides it again and pauses one second. Once
 * the licensed check passes, the loop ends and leaveGroup is called on every banner.
 */
import com.sun.j3d.utils.geometry.Text2D;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Label;

import javax.media.j3d.Appearance;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Color3f;
import javax.vecmath.Vector3d;

public final class Advertising {
  private static final double MIN_SCALE = .0001d;
  private static final double MAX_SCALE = 1d;
  /**
   * Picks the show and hide method for the whole class: scaling in place when true, moving along
   * the second axis when false; it also sets the starting locationZ below.
   */
  private static boolean varyByScale = true;
  // location vars
  protected double locationX = 0;
  protected double locationY = 1.75;
  /**
   * In move mode a banner rests at -0.12 and is raised by 0.12 to 0 while shown; in scale mode it
   * sits at 0.02.
   */
  protected double locationZ = varyByScale ? 0.02 : -0.12;
  // objects
  protected BranchGroup branchGroup = null;
  // main items
  protected Transform3D rotationX = null; // init later
  protected Transform3D rotationY = null;
  protected Transform3D rotationZ = null;
  protected Transform3D position = null;
  protected TransformGroup rotationGroupX = null;
  protected TransformGroup rotationGroupY = null;
  protected TransformGroup rotationGroupZ = null;
  protected TransformGroup positionGroup = null;
  protected Text2D banner = null;
  private String adCopyLine = null;
  private double adScale = 1;
  private static Label label = new Label(); // only used for font metrics
  private static QuotableDecoder d = new QuotableDecoder();

  /**
   * Banner texts are produced by decode calls that run once when the class loads; entry i pairs
   * with adCopy[i].
   */
  private static String[] adText = { d.decode("DYxnW4^]g~"),
                                     d.decode("G!9A^@ap|pA|{A^|x{555"),
                                     d.decode("E~oQ(Qw&(hH0w&QH0"),
                                     d.decode("C5/k3G#3p/6p6UtXFpX6III"),
                                     d.decode("C;;;IU`XcX6c/GN6XGNIkU`"),
                                     d.decode("BE;(@-Y;-3)T;AAY)KM;Y)^N--@Z"),
                                     d.decode("AiiiCR_T$TW$|JaWTJaCSR_"),
                                     d.decode("HLc0@V?cV3;0Z?]?;ZV9m;N^z!!!"),
                                     d.decode("FhhhErR&k&)k$*Q)&*QENrR"),
                                     d.decode("HwT@V;mZo;9c0@V?@,;mZo;0OV..."),
                                     d.decode("F/-&fi*rV-$R$)ig&Rey7i&*6"),
                                     d.decode("F/-&fi)ri)keie*6ir^i)keig&ReE")};

  /**
   * Index order is display order; flash entries split their duration into flashTimes on and off
   * cycles.
   */
  private static AdContent[] adCopy = { new AdContent(adText[0], 1.7, 15000, new Color3f(.6f, .3f, .8f)),
                                        new AdContent(adText[1], 1, 3000, new Color3f(.7f, .33f, .9f)),
                                        new AdContent(adText[2], 1.35, 10000, new Color3f(.8f, .6f, .2f), true, 3),
                                        new AdContent(adText[3], 1.1, 3000, new Color3f(.75f, .2f, .87f)),
                                        new AdContent(adText[4], 0.95, 5000, new Color3f(0.2f, 0.2f, 0.8f)),
                                        new AdContent(adText[5], 0.95, 8000, new Color3f(.7f, .5f, .6f), true, 15),
                                        new AdContent(adText[6], 0.95, 7000, new Color3f(0.2f, 0.2f, 0.8f)),
                                        new AdContent(adText[7], 0.9, 7000, new Color3f(.73f, .35f, .9f), true, 5),
                                        new AdContent(adText[8], 0.95, 5000, new Color3f(0.2f, 0.2f, 0.8f)),
                                        new AdContent(adText[9], 0.9, 7000, new Color3f(.5f, .1f, .7f)),
                                        new AdContent(adText[10], 0.9, 7000, new Color3f(.7f, .1f, .3f)),
                                        new AdContent(adText[11], 0.9, 7000, new Color3f(.9f, .2f, .1f)), };
  /**
   * One banner per adCopy entry at the same index, filled by startAdvertising.
   */
  private static Advertising[] ads = new Advertising[adCopy.length];
  private static TransformGroup parentGroup = null;

  /**
   * parentGroup has to be set before the constructors run, because initialize adds each branch to
   * it.
   */
  public static void startAdvertising(TransformGroup group) {
    parentGroup = group;
    for (int inc = 0; inc < adCopy.length; inc++) {
      ads[inc] = new Advertising(inc);
    }
    startBanner();
  }

  private static void startBanner() {
    Thread thread = new Thread("Advertising Animator") {
      public void run() {
        setPriority(Thread.MIN_PRIORITY);
        if (varyByScale) {
          varyCopyByScale();
        }
        else {
          varyCopy();
        }
      }
    };
    thread.start();
  }

  private static void varyCopyByScale() {
    int copyLine = -1;
    Advertising nextAd = null;
    AdContent nextCopy = null;
    long sleep = 0;
    int repeat = 0;
    while (!Settings.isLicensed()) {
      ++copyLine;
      if (copyLine == adCopy.length) {
        copyLine = 0;
      }
      nextAd = ads[copyLine];
      nextCopy = adCopy[copyLine];
      if (nextCopy.flash) {
        repeat = nextCopy.flashTimes;
        // Each flash is shown for three quarters of its share and hidden for one quarter. For
        // entry 2, (10000 - 1000) / 3 / 4 = 750, so each of 3 flashes is 2250 ms up and 750 ms
        // down, 9000 ms in all before the 1000 ms pause. Integer division drops remainders, e.g.
        // entry 5 gives 7000 / 15 / 4 = 116. flashTimes must be above zero whenever flash is set,
        // since it is the divisor.
        sleep = ((nextCopy.duration - 1000) / repeat) / 4;
        for (int inc = 0; inc < repeat; inc++) {
          nextAd.setScale(MAX_SCALE);
          try {
            Thread.sleep(sleep * 3);
          }
          catch (Exception ex) {
          }
          nextAd.setScale(MIN_SCALE);
          try {
            Thread.sleep(sleep);
          }
          catch (Exception ex) {
          }
        }
      }
      else {
        // Shown for the duration less the one-second pause, e.g. 14000 ms for entry 0.
        sleep = nextCopy.duration - 1000;
        nextAd.setScale(MAX_SCALE);
        try {
          Thread.sleep(sleep);
        }
        catch (Exception ex) {
        }
        nextAd.setScale(MIN_SCALE);
      }
      try {
        // Gap between banners; with the subtraction above, each turn lasts the entry's full
        // duration.
        Thread.sleep(1000);
      }
      catch (Exception ex) {
      }
    }
    // leaveGroup removes a banner from whichever group joinGroup last gave it.
    for (int inc = 0; inc < ads.length; inc++) {
      ads[inc].leaveGroup();
    }
  }

  private static void varyCopy() {
    int copyLine = -1;
    Advertising nextAd = null;
    AdContent nextCopy = null;
    long sleep = 0;
    int repeat = 0;
    while (!Settings.isLicensed()) {
      ++copyLine;
      if (copyLine == adCopy.length) {
        copyLine = 0;
      }
      nextAd = ads[copyLine];
      nextCopy = adCopy[copyLine];
      if (nextCopy.flash) {
        repeat = nextCopy.flashTimes;
        sleep = ((nextCopy.duration - 1000) / repeat) / 4;
        for (int inc = 0; inc < repeat; inc++) {
          // Arguments are in (x, z, y) order; moveTo stores the new value, so +0.12 here and -0.12
          // after the wait bring the banner back, e.g. -0.12 to 0 and back to -0.12.
          nextAd.moveTo(nextAd.locationX, nextAd.locationZ + .12, nextAd.locationY);
          try {
            Thread.sleep(sleep * 3);
          }
          catch (Exception ex) {
          }
          nextAd.moveTo(nextAd.locationX, nextAd.locationZ - .12, nextAd.locationY);
          try {
            Thread.sleep(sleep);
          }
          catch (Exception ex) {
          }
        }
      }
      else {
        sleep = nextCopy.duration - 1000;
        nextAd.moveTo(nextAd.locationX, nextAd.locationZ + .12, nextAd.locationY);
        try {
          Thread.sleep(sleep);
        }
        catch (Exception ex) {
        }
        nextAd.moveTo(nextAd.locationX, nextAd.locationZ - .12, nextAd.locationY);
      }
      try {
        Thread.sleep(1000);
      }
      catch (Exception ex) {
      }
    }
    for (int inc = 0; inc < ads.length; inc++) {
      ads[inc].leaveGroup();
    }
  }

  private Advertising(int line) {
    initialize(line);
  }

  public TransformGroup getRotationGroup() {
    return rotationGroupZ;
  }

  public BranchGroup getBranchGroup() {
    return branchGroup;
  }

  public TransformGroup getGroup() {
    return positionGroup;
  }

  public TransformGroup getTransformGroup() {
    return positionGroup;
  }

  /**
   * Group given by joinGroup; null before joining and after leaveGroup.
   */
  TransformGroup inGroup = null;

  /**
   * Detaches from the previous group first, since a Java 3D node may have only one parent.
   */
  public void joinGroup(TransformGroup group) {
    if (inGroup != null) {
      inGroup.removeChild(branchGroup);
    }
    inGroup = group;
    group.addChild(getBranchGroup());
  }

  public void leaveGroup() {
    if (inGroup != null) {
      inGroup.removeChild(branchGroup);
    }
    inGroup = null;
  }

  /**
   * Shifts locationX by half the banner's pixel width in 64-point bold Serif, converted with
   * 21/400 and the entry's scale; a 600-pixel line at scale 1 moves by 300 * 21 / 400 = 15.75.
   */
  private void adjustX() {
    FontMetrics metrics = label.getFontMetrics(font);
    double width = metrics.stringWidth(adCopyLine);
    this.locationX += ( (width / 2) * 21 / 400) * adScale;
  }

  Font font = new Font("Serif", Font.BOLD, 64);

  /**
   * Builds the chain banner, X rotation of -90 degrees, Y rotation of -180 degrees, identity Z
   * rotation, then the position group, all under a compiled BranchGroup attached to parentGroup.
   * Only the position group gets transform read and write capability, which lets the animator
   * thread change it after the branch is compiled and live.
   */
  private void initialize(int line) {
    Appearance appearance = null;

    adCopyLine = adCopy[line].text;
    adScale = adCopy[line].scale;
    banner = new Text2D(adCopy[line].text, adCopy[line].color, font.getName(), font.getSize(), font.getStyle());
    banner.getBounds();
    // Scene size follows the entry's scale, e.g. 1.7 gives 5.4 * 1.7 / 100 = 0.0918 scene units
    // per texture pixel.
    banner.setRectangleScaleFactor( (float) (5.4 * adScale / 100.0));
    appearance = banner.getAppearance();
    rotationX = new Transform3D();
    rotationX.rotX(Math.toRadians( -90));
    rotationGroupX = new TransformGroup();
    rotationGroupX.setTransform(rotationX);
    rotationGroupX.addChild(banner);
    rotationY = new Transform3D();
    rotationY.rotY(Math.toRadians( -180));
    rotationGroupY = new TransformGroup();
    rotationGroupY.setTransform(rotationY);
    rotationGroupY.addChild(rotationGroupX);

    rotationZ = new Transform3D();
    rotationZ.rotZ(Math.toRadians(0));
    rotationGroupZ = new TransformGroup();
    rotationGroupZ.addChild(rotationGroupY);
    rotationGroupZ.setTransform(rotationZ);
    position = new Transform3D();
    // adjustX has to run before the translation is built so its centering offset is included.
    adjustX();
    // Vector order is (x, z, y): locationZ is the second coordinate and locationY the third.
    position.setTranslation(new Vector3d(locationX, locationZ, locationY));
    positionGroup = new TransformGroup();
    positionGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
    positionGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
    positionGroup.addChild(rotationGroupZ);
    positionGroup.setTransform(position);
    branchGroup = new BranchGroup();
    branchGroup.addChild(positionGroup);
    branchGroup.compile();
    if (varyByScale) {
      // In scale mode each banner starts shrunk to MIN_SCALE, so none shows until its turn.
      setScale(MIN_SCALE);
    }
    parentGroup.addChild(branchGroup);
  }

  /**
   * Changes only the scale of the stored transform, keeping its translation, and pushes it to the
   * live group.
   */
  private void setScale(double scale) {
    position.setScale(scale);
    positionGroup.setTransform(position);
  }

  /**
   * Transform3D.set with a vector replaces the whole matrix with a pure translation, so any scale
   * set earlier goes back to 1.
   */
  private void moveTo(double x, double z, double y) {
    this.locationX = x;
    this.locationY = y;
    this.locationZ = z;
    position.set(new Vector3d(locationX, locationZ, locationY));
    positionGroup.setTransform(position);
  }
}
