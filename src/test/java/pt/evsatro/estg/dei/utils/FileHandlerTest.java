/*
 * Checks that FileHandler returns a named file's text with every line ending in a newline, and an
 * empty string when the file is missing.
 */
package pt.evsatro.estg.dei.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

public class FileHandlerTest {

    @Test
    public void readsTheResourceBesideItsPackageEachLineEndingInNewline() {
        // The doubled newline shows that a blank line is kept as its own empty line rather than
        // skipped.
        assertEquals("first line\nsecond line\n\nlast line\n", new FileHandler("lines.txt").readFile());
        assertEquals("", new FileHandler("missing.txt").readFile());
    }
}
