/*
 * Checks the Help menu through Gui in fresh windows, since Gui.start disposes every open window
 * first. The About item must open a message dialog whose text begins with the program's
 * description. Each guide item must open an editor pane whose document carries the expected title.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;

import org.junit.jupiter.api.Test;

/** The Help menu (issue 10). */
class HelpTest {

    @Test
    void aboutNamesTheProgramAndWhatItDoes() throws Exception {
        KP kp = Gui.start();
        // Clicked without waiting because the About dialog is modal and would block invokeAndWait
        // until closed.
        Gui.click(kp, "About");
        JOptionPane about = Gui.await(JOptionPane.class);
        assertTrue(about.getMessage().toString().startsWith("KP: draws networks"));
        Gui.answer(JOptionPane.OK_OPTION);
    }

    @Test
    void eachGuideOpensWithItsTitle() throws Exception {
        String[][] guides = { { "Guide: graph series", "Graph series" }, { "Guide: flow", "Flow" },
                              { "Guide: search", "Search" } };
        for (String[] guide : guides) {
            KP kp = Gui.start();
            Gui.menu(kp, guide[0]);
            JEditorPane pane = Gui.await(JEditorPane.class);
            // The title property can still be null when the pane first shows, so this polls up to
            // 100 times at 20 ms, about two seconds, before asserting.
            for (int i = 0; i < 100 && pane.getDocument().getProperty(Document.TitleProperty) == null; i++) {
                Thread.sleep(20);
            }
            assertEquals(guide[1], pane.getDocument().getProperty(Document.TitleProperty));
            Gui.run(() -> SwingUtilities.getWindowAncestor(pane).dispose());
        }
    }
}
