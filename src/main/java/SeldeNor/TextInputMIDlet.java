/*
 * Starts the application: it builds a full-screen TextEditorCanvas bound to this MIDlet and runs a
 * timer that calls the canvas's refresh every 500 ms. On startApp it loads the icon images into
 * public static fields and then shows the canvas. Because the image fields are public and static,
 * any class can read them once startApp has filled them. quit and destroyApp both cancel the
 * timer, and quit then reports the destroyed state to the platform.
 */
package SeldeNor;

import java.util.Timer;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.RefreshTask;
import unnamed.TextEditorCanvas;

public class TextInputMIDlet extends MIDlet {
	/**
	 * Set during instance initialisation, before the constructor body runs; destroyApp uses this
	 * Display to clear the current screen.
	 */
	public Display display=Display.getDisplay(this);
	public TextEditorCanvas canvas = new TextEditorCanvas(this);
	public Timer timer;
	/**
	 * Each image field starts as null and is set by startApp. A field keeps its earlier value if
	 * its own load or any earlier load fails, because one exception ends the whole sequence.
	 */
	public static Image Graph3D=null;
	public static Image  Fourier=null;
	public static Image equationsolver=null;
	public static Image  integral=null;
	public static Image calculator=null;
	public static Image Equation=null;
	public static Image Function=null;
	public static Image LinearSystem=null;
	public static Image LinearSystem2=null;
	public static Image Graph=null;
	public static Image Regression=null;
	public static Image Statistics=null;
	public static Image Back=null;
	public static Image Conversion=null;
	public static Image Forward=null;
	public static Image Matrix=null;
	public static Image down_active=null;
	public static Image down_inactive=null;
	public static Image up_active=null;
	public static Image up_inactive=null;
	public static Image Interpolation=null;
	public static Image PeriodicTable=null;
	public static Image Clear=null;
	public static Image BackToScreen=null;
	public static Image Save=null;
	public static Image Export=null;
	public static Image cancel=null;
	public static Image Done=null;
	public static Image Menu=null;
	public static Image Exit=null;
	public static Image Help=null;
	public static Image hourglass=null;
	public static Image RR=null;
	public static Image RL=null;
	public static Image RUP=null;
	public static Image RDOWN=null;
	public static Image RP=null;
	public static Image RM=null;
	public static Image Eqs=null;
	public static Image ArrowL=null;
	public static Image ArrowR=null;
	public static Image ArrowU=null;
	public static Image ArrowD=null;
		
	
	public TextInputMIDlet ()
	{
		canvas.setFullScreenMode(true);
		timer = new Timer();
		// The first run comes after 500 ms, then one every 500 ms at a fixed rate, so a late run
		// is followed by catch-up runs. The runs happen on the Timer's background thread, not the
		// UI thread.
		timer.scheduleAtFixedRate(new RefreshTask(canvas), 500, 500);
		
			
	}
	

	public void startApp() throws MIDletStateChangeException {
		// All loads share one try block in this order. If any resource is missing or unreadable,
		// the exception is swallowed and the remaining images are skipped, but the canvas is still
		// shown below.
		try{
		Statistics=Image.createImage("/Images/Statistics.png");
		Fourier=Image.createImage("/Images/Fourier.png");
		Equation=Image.createImage("/Images/EquationSolver.png");
		integral=Image.createImage("/Images/Integral.png");
		calculator=Image.createImage("/Images/Calculator.png");
		PeriodicTable=Image.createImage("/Images/PeriodicTable.png");
		Graph3D=Image.createImage("/Images/Graph3D.png");
		Function=Image.createImage("/Images/Function.png");
		LinearSystem=Image.createImage("/Images/LinearSystem.png");
		Graph=Image.createImage("/Images/Graph.png");
		Regression=Image.createImage("/Images/Regression.png");
		Back=Image.createImage("/Images/Back.png");
		Conversion=Image.createImage("/Images/Conversion.png");
		Forward=Image.createImage("/Images/Forward.png");
		Matrix=Image.createImage("/Images/Matrix.png");
		down_active=Image.createImage("/Images/down_active.png");
		down_inactive=Image.createImage("/Images/down_inactive.png");
		up_active=Image.createImage("/Images/up_active.png");
		up_inactive=Image.createImage("/Images/up_inactive.png");
		Interpolation=Image.createImage("/Images/Interpolation.png");
		Clear=Image.createImage("/Images/Clear.png");
		BackToScreen=Image.createImage("/Images/BackToScreen.png");
		Save=Image.createImage("/Images/Save.png");
		Export=Image.createImage("/Images/Export.png");
		cancel=Image.createImage("/Images/cancel.png");
		Done=Image.createImage("/Images/Done.png");
		Menu=Image.createImage("/Images/Menu.png");
		Exit=Image.createImage("/Images/Exit.png");
		Help=Image.createImage("/Images/Help.png");
		hourglass=Image.createImage("/Images/hourglass.png");
		RR=Image.createImage("/Images/RR.png");
		RL=Image.createImage("/Images/RL.png");
		RUP=Image.createImage("/Images/RUP.png");
		RDOWN=Image.createImage("/Images/RDOWN.png");
		RP=Image.createImage("/Images/RP.png");
		RM=Image.createImage("/Images/RM.png");
		Eqs=Image.createImage("/Images/Eqs.png");
		ArrowL=Image.createImage("/Images/ArrowL.png");
		ArrowR=Image.createImage("/Images/ArrowR.png");
		ArrowU=Image.createImage("/Images/ArrowU.png");
		ArrowD=Image.createImage("/Images/ArrowD.png");
			
		
		}
		catch(Exception ex)	{
	
		}
		canvas.show();
	}
	
	

	/**
	 * The refresh timer keeps running while the MIDlet is paused.
	 */
	public void pauseApp() {
	}
	

	/**
	 * Stops the refresh timer, as the platform may destroy the MIDlet without quit, and clears the
	 * current screen. The unconditional flag makes no difference.
	 */
	public void destroyApp(boolean unconditional) {
			timer.cancel();
			display.setCurrent(null);
	}
	
	/**
	 * Ends the app from inside. Cancelling the timer stops further refresh calls, and destroyApp
	 * cancels it again, which Timer ignores, and clears the screen. notifyDestroyed comes last so
	 * that the platform learns of the destroyed state only after this cleanup.
	 */
	public final void quit()
	{
		
			timer.cancel();
	    	destroyApp(true);
	    	notifyDestroyed();
	}

	/**
	 * Takes no action for any command or screen.
	 */
	public void commandAction(Command command, Displayable displayable) {
	}
 
}
