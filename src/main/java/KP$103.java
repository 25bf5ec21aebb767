/*
 * Window listener that sends the frame's close request to the owner's shutDown method.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class KP$103 extends WindowAdapter {
    final KP outer;

    KP$103(KP owner) {
        outer = owner;
    }

    public void windowClosing(WindowEvent e) {
        outer.shutDown();
    }
}
