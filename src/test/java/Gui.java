import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Drives the program as a user would: menus, file choosers and dialogs, on the event thread. */
class Gui {
    static final String SIX = "attributes\tcolour\tshr\tmk\n"
        + "node\talice\t100\t80\tred\t0.9\t1\nnode\tbob\t300\t80\tblue\t0.1\t2\n"
        + "node\tcarol\t500\t200\tred\t0.5\t1\nnode\tdave\t120\t300\tgreen\t0.2\t1\n"
        + "node\terin\t350\t380\tblue\t0.0\t3\nnode\tfrank\t560\t420\tgreen\t0.7\t1\n"
        + "link\talice\tbob\t1\nlink\tbob\tcarol\t3\nlink\talice\tdave\t2\nlink\tdave\terin\t5\n"
        + "link\terin\tfrank\t1\nlink\tcarol\tfrank\t4\nlink\tbob\terin\n";

    static KP start() throws Exception {
        for (Window w : Window.getWindows()) {
            SwingUtilities.invokeAndWait(w::dispose);
        }
        return onEdt(() -> {
            KP kp = new KP();
            kp.pack();
            kp.setVisible(true);
            return kp;
        });
    }

    static <T> T onEdt(Callable<T> c) throws Exception {
        Object[] res = new Object[1];
        Exception[] err = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                res[0] = c.call();
            } catch (Exception e) {
                err[0] = e;
            }
        });
        if (err[0] != null) {
            throw err[0];
        }
        return (T) res[0];
    }

    static void run(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    static File file(String text) throws IOException {
        File f = File.createTempFile("kpg", ".txt");
        f.deleteOnExit();
        Files.writeString(f.toPath(), text);
        return f;
    }

    /** Loads text as a graph through File > Load graph. */
    static KPGraph load(KP kp, String text) throws Exception {
        click(kp, "Load graph...");
        choose(file(text));
        idle();
        return kp.kpgp.getGraph();
    }

    /** Sends a mouse event of the id to the panel at (x, y); button 3 is the right button. */
    static void mouse(KPGraphPanel p, int id, int x, int y, int button, int mods) throws Exception {
        int down = button == 3 ? InputEvent.BUTTON3_DOWN_MASK : id == MouseEvent.MOUSE_MOVED ? 0 : InputEvent.BUTTON1_DOWN_MASK;
        run(() -> p.dispatchEvent(new MouseEvent(p, id, System.currentTimeMillis(), mods | down, x, y, 1, false,
                                                 id == MouseEvent.MOUSE_MOVED || id == MouseEvent.MOUSE_DRAGGED ? 0 : button)));
    }

    static int cx(KPNode n) {
        return n.getX() + n.getWidth() / 2;
    }

    static int cy(KPNode n) {
        return n.getY() + n.getHeight() / 2;
    }

    /** Right-presses the node and clicks the popup entry with the text, without waiting. */
    static void nodeItem(KP kp, KPNode n, String text) throws Exception {
        mouse(kp.kpgp, MouseEvent.MOUSE_PRESSED, cx(n), cy(n), 3, 0);
        ActionListener it = onEdt(() -> {
            for (int i = 0; i < kp.kpgp.nodeListModel.size(); i++) {
                if (kp.kpgp.nodeListModel.get(i).toString().endsWith(text)) {
                    return (ActionListener) kp.kpgp.nodeListModel.get(i);
                }
            }
            return null;
        });
        if (it == null) {
            throw new AssertionError("no node item " + text);
        }
        SwingUtilities.invokeLater(() -> it.actionPerformed(null));
    }

    static JMenuItem item(KP kp, String text) {
        for (int i = 0; i < kp.getJMenuBar().getMenuCount(); i++) {
            JMenuItem it = find(kp.getJMenuBar().getMenu(i), text);
            if (it != null) {
                return it;
            }
        }
        throw new AssertionError("no menu item " + text);
    }

    static JMenuItem find(JMenu menu, String text) {
        for (int i = 0; i < menu.getItemCount(); i++) {
            JMenuItem it = menu.getItem(i);
            if (it != null && text.equals(it.getText())) {
                return it;
            }
            if (it instanceof JMenu && find((JMenu) it, text) != null) {
                return find((JMenu) it, text);
            }
        }
        return null;
    }

    /** Clicks the menu item and waits for its action to end. */
    static void menu(KP kp, String text) throws Exception {
        run(() -> item(kp, text).doClick());
    }

    /** Clicks a menu item without waiting, since it may open a modal dialog. */
    static void click(KP kp, String text) {
        JMenuItem it = item(kp, text);
        SwingUtilities.invokeLater(it::doClick);
    }

    static void idle() throws Exception {
        Thread.sleep(100);
        SwingUtilities.invokeAndWait(() -> { });
    }

    /** The first showing component of the type, waiting for it up to ten seconds. */
    static <T> T await(Class<T> type) throws Exception {
        for (int k = 0; k < 200; k++) {
            for (Window w : Window.getWindows()) {
                T c = w.isShowing() ? search(w, type) : null;
                if (c != null) {
                    return c;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    static <T> T search(Component c, Class<T> type) {
        return (T) find(c, type::isInstance);
    }

    /** The first component at or below c that passes the test, or null. */
    static Component find(Component c, java.util.function.Predicate<Component> test) {
        if (test.test(c)) {
            return c;
        }
        if (c instanceof Container) {
            for (Component k : ((Container) c).getComponents()) {
                Component found = find(k, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Answers the file chooser shown: chooses f, or cancels when f is null. */
    static void choose(File f) throws Exception {
        JFileChooser fc = await(JFileChooser.class);
        run(() -> {
            if (f == null) {
                fc.cancelSelection();
            } else {
                fc.setSelectedFile(f);
                fc.approveSelection();
            }
        });
    }

    /** Answers the option pane shown with value (null cancels an input dialog). */
    static void answer(Object value) throws Exception {
        JOptionPane p = await(JOptionPane.class);
        run(() -> {
            if (p.getOptions() != null && java.util.Arrays.asList(p.getOptions()).contains(value)) {
                p.setValue(value);
            } else {
                p.setInputValue(value == null ? JOptionPane.UNINITIALIZED_VALUE : value);
                p.setValue(value == null ? JOptionPane.CLOSED_OPTION : JOptionPane.OK_OPTION);
            }
        });
        idle();
    }

    static void pickColor(java.awt.Color c) throws Exception {
        javax.swing.JColorChooser cc = await(javax.swing.JColorChooser.class);
        run(() -> cc.setColor(c));
        press(javax.swing.JColorChooser.class, "OK");
    }

    /** Sets the spinner of the spin dialog shown to v, then presses its ok. */
    static void spin(int v) throws Exception {
        javax.swing.JSpinner s = await(javax.swing.JSpinner.class);
        run(() -> s.setValue(v));
        press(javax.swing.JSpinner.class, "ok");
    }

    /** Clicks the button with the text in the window that shows a component of the type. */
    static void press(Class<?> inside, String text) throws Exception {
        Window w = SwingUtilities.getWindowAncestor((Component) await(inside));
        run(() -> button(w, text).doClick());
        idle();
    }

    static AbstractButton button(Component c, String text) {
        return (AbstractButton) find(c, k -> k instanceof AbstractButton && text.equals(((AbstractButton) k).getText()));
    }
}
