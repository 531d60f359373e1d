package standin;

import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertTrue;

// the start command's run, checked: each screen leaves its picture
public class StartProgramTest extends StartProgram {

    @Override
    @Test
    public void run() throws Exception {
        super.run();
        for (String screen : new String[]{"1-splash", "2-login", "3-company", "4-account", "5-home"}) {
            // File.length() is also 0 for a missing file, so a screen that was never written fails
            // here.
            assertTrue(screen, new File("target/screens/" + screen + ".png").length() > 0);
        }
    }
}
