import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Accepts folders and the files that end in one extension.
 */
public class ExampleFileFilter extends FileFilter {
    String extension;

    public ExampleFileFilter(String ext) {
        extension = ext;
    }

    public boolean accept(File f) {
        return f.isDirectory() || f.getName().toLowerCase().endsWith("." + extension.toLowerCase());
    }

    public String getDescription() {
        return "." + extension + " files";
    }
}
