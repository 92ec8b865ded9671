package com.o2.registration.phase2.util;

import static org.junit.Assert.*;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The Encryption key console (its main) run as a command with its prompts answered, in a
 * working directory of its own (the keystore goes to KsDirPath, target/keystore, under it).
 */
public class EncryptionTest {

    @Test
    public void consoleMakesAndTestsATripleDesKey() throws Exception {
        File dir = Files.createTempDirectory("k1").toFile();
        // The console writes o2keystore.keystore into this directory, so it must exist first.
        assertTrue(new File(dir, "target/keystore").mkdirs());
        // Run as a separate JVM so its stdin and exit do not touch the test's. The export opens
        // com.sun.crypto.provider to classpath code.
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "--add-exports", "java.base/com.sun.crypto.provider=ALL-UNNAMED",
                "-cp", System.getProperty("java.class.path"), Encryption.class.getName())
                .directory(dir).redirectErrorStream(true).start();
        // a wrong option, an empty alias, a new key, its test, a refused overwrite, end
        try (OutputStream in = p.getOutputStream()) {
            // Closing the stream ends the console's input after the final option 9.
            in.write("5\n1\n\n1\nconsolekey\n8\nconsolekey\n1\nconsolekey\nN\n9\n".getBytes(StandardCharsets.US_ASCII));
        }
        // All output is read before waitFor, so a full pipe cannot block the child.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        assertEquals(out, 0, p.exitValue());
        // "avaiable" matches the console's own spelling.
        assertTrue(out, out.contains("Option 5 is not avaiable."));
        assertFalse(out, out.contains("The following error has occurred"));
        assertTrue(out, out.contains("An alias must be supplied."));
        assertTrue(out, out.contains("Key has been successfully created and stored."));
        assertTrue(out, out.contains("Decrypted data = 12345678987654321"));
        assertTrue(out, out.contains("Key generation aborted."));
        assertTrue(new File(dir, "target/keystore/o2keystore.keystore").isFile());
    }
}
