import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet {
    private Game game;

    protected void startApp() {
        // startApp runs again after a pause, and the scene is loaded only the first time.
        if (this.game == null) {
            this.game = new Game();
        }
        Display.getDisplay(this).setCurrent(this.game);
        // Each start makes a new thread. The thread stopped by pauseApp ends on its own.
        this.game.start();
    }

    protected void pauseApp() {
        this.game.stop();
    }

    protected void destroyApp(boolean unconditional) {
        this.game.stop();
        SceneObject.releaseTracks();
    }
}
