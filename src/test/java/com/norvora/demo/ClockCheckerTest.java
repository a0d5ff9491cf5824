/*
 * Checks that ClockCheckerOne.printHello3 prints Hello to standard output, and that throwWrapped4
 * throws a RuntimeException whose cause has the message Failed.
 */
package com.norvora.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class ClockCheckerTest {
    @Test
    public void printHelloPrintsHelloAndThrowWrappedWrapsFailed() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        try {
            ClockCheckerOne.printHello3(new String[0]);
        } finally {
            // Restored in finally so that a failing call does not leave later output going into
            // the buffer.
            System.setOut(out);
        }
        assertEquals("Hello", printed.toString().trim());

        RuntimeException e = assertThrows(RuntimeException.class, () -> new ClockCheckerOne().throwWrapped4());
        assertEquals("Failed", e.getCause().getMessage());
    }
}
