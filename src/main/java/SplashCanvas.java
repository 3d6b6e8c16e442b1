import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Splash screen that shows the logo, then the front image, then opens the menu.
 */
final class SplashCanvas extends Canvas implements Runnable {

	private MastRomeo app;

	private int width = 240;

	private int height = 320;

	private Thread thread;

	private boolean running;

	private byte phase = 0;

	private Image frontImage = null;

	private Image logoImage = null;

	private byte tick = 0;

	public SplashCanvas(MastRomeo a) {

		app = a;
		setFullScreenMode(true);

		try {

			frontImage = Image.createImage("/front..jpg");
			logoImage = Image.createImage("/logo1.png");

		} catch (Exception e) {

		}
	}

	public final void showNotify() {

		running = true;
		if (thread == null) {
			thread = new Thread(this);
			thread.start();
		}
		// Wakes the thread if it is waiting in pause(0) after a hide.
		pause(-1);
	}

	public final void hideNotify() {

		running = false;
		app.stopTrack(1);
	}

	public final void paint(Graphics g) {
		app.initialize();

		app.playTrack(1);
		g.setColor(255, 255, 255);
		g.fillRect(0, 0, width, height);

		switch (phase) {
		case 0: {
			g.drawImage(logoImage, (width - logoImage.getWidth()) / 2,
					(height - logoImage.getHeight()) / 2, 0);
		}
			advance();
			break;
		case 1:
			g.drawImage(frontImage, 0, 0, 0);

			advance();
			break;
		case 2:
			g.drawImage(frontImage, 0, 0, 0);

			advance();
			break;

		case 3:
			g.drawImage(frontImage, 0, 0, 0);

			advance();
			break;

		// Phase 4 is never advanced, so paint calls showMenu on every repaint that reaches it.
		// Clearing thread ends run, which is not needed once the menu is shown.
		case 4:
			thread = null;
			app.showMenu(1);
			break;
		}
	} // end function

	/**
	 * Each phase lasts 18 paints: tick counts 0 to 17 before phase moves on, about 1.8 s at 100 ms
	 * per repaint.
	 */
	private void advance() {
		if (tick <= 16) {
			tick++;
		} else {
			phase++;
			tick = 0;
		}
	}

	public final void run() {
		Thread currentThread = Thread.currentThread();
		while (thread == currentThread) {
			if (running) {
				pause(100);
				repaint();
			} else {
				// When hidden the thread blocks until showNotify notifies it.
				pause(0);
			}
		}
	}

	// 0 waits until notified, -1 notifies, any other value waits that many ms
	private void pause(int time) {
		try {
			synchronized (this) {
				if (time == 0) {
					// Read under the lock, so a showNotify or the end of the splash since the
					// caller's check is not lost.
					if (!running && thread != null) {
						wait();
					}
				} else if (time == -1) {
					notify();
				} else {
					wait(time);
				}
			}
		} catch (Exception e) {
		}
	}
}
