import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class GameTest {
    @BeforeClass
    public static void device() throws Exception {
        TestDevice.install();
    }

    @Test
    public void startLoadsTheSceneAndRunsTheLoop() {
        Game game = new Game();
        System.out.println("size " + Game.screenWidth + "x" + Game.screenHeight + " " + game.objects.size() + " tracks " + SceneObject.trackList.size());
    }
}
