/*
 * Holds standalone helper methods that share no state and never call one another. There are five
 * groups, and each group's members have identical bodies. Six wrap a checked Exception in a
 * RuntimeException and throw it. Three return the current time as a new Date. Five print a fixed
 * greeting. Three read the system clock twice and print which way it moved. Three run an empty
 * ten-step loop. Because each copy stands alone, changing one leaves its twins as they were.
 */
package com.norvora.diagnostics;

import java.util.Date;

public class DiagnosticsHelper {

    /**
     * Never returns normally: the checked Exception is caught at once and rethrown as its cause
     * inside an unchecked RuntimeException, so callers need no throws clause.
     */
    void throwWrappedFailure() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Each call allocates a fresh Date holding the clock's millisecond value at that moment, so
     * two calls give two distinct objects.
     */
    Date currentDate() {
        return new Date();
    }

    /**
     * The args array is never read; the method only writes one line to standard output.
     */
    public static void printHelloFirst(String[] args) {
        System.out.println("Hello");
    }

    public static void printHelloSecond(String[] args) {
        System.out.println("Hello");
    }

    void throwWrappedFailureSecond() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    Date currentDateSecond() {
        return new Date();
    }

    void throwWrappedFailureThird() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void printHelloThird(String[] args) {
        System.out.println("Hello");
    }

    void throwWrappedFailureFourth() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    void throwWrappedFailureFifth() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Each branch condition reads currentTimeMillis afresh instead of reusing one second reading.
     * The two tests can therefore see different values. Example: beforeTime 1000, the first test
     * reads 1000 (not less), the second reads 1001 (not equal), so the else message prints.
     */
    void checkClockDirection() {
        long beforeTime = System.currentTimeMillis();

        // Only true if the wall clock is set backwards between the two reads, since
        // currentTimeMillis follows system time rather than a monotonic counter.
        if (System.currentTimeMillis() < beforeTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == beforeTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    void throwWrappedFailureSixth() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    void checkClockDirectionSecond() {
        long beforeTime = System.currentTimeMillis();

        if (System.currentTimeMillis() < beforeTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == beforeTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    void checkClockDirectionThird() {
        long beforeTime = System.currentTimeMillis();

        if (System.currentTimeMillis() < beforeTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == beforeTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    Date currentDateThird() {
        return new Date();
    }

    public static void printHelloFourth(String[] args) {
        System.out.println("Hello");
    }

    public static void printHelloFifth(String[] args) {
        System.out.println("Hello");
    }

    /**
     * The counter i runs from 0 to 9 and is then discarded; the method has no result or side
     * effect.
     */
    void spinLoop() {
        // Spins a bit, doesn't do anything useful
        for (int i = 0; i < 10; i++) {
        }
    }

    void spinLoopSecond() {
        // Spins a bit, doesn't do anything useful
        for (int i = 0; i < 10; i++) {
        }
    }

    void spinLoopThird() {
        // Spins a bit, doesn't do anything useful
        for (int i = 0; i < 10; i++) {
        }
    }
}
