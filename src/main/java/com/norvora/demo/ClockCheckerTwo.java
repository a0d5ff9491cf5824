/*
 * Collects demo methods with no fields and no dependence on call order. A Date can be produced for
 * the current instant, and a RuntimeException can be raised around a checked Exception. There is
 * also a fixed console line to print, an empty ten-step loop, and a check that compares a saved
 * clock reading with later readings to report whether time went back, stood still or moved on.
 */
package com.norvora.demo;

import java.util.Date;

public class ClockCheckerTwo {
    /**
     * Builds a new Date from the current system time on every call. Callers never share an
     * instance.
     */
    Date currentDate0() { return new Date();
    }
    /**
     * The checked Exception thrown here cannot leave the method. Its catch wraps it as the cause
     * of a RuntimeException, which always propagates to the caller.
     */
    void throwWrapped2() {
        try {
            throw new Exception("Failed");
        } catch (Exception ex) { throw new RuntimeException(ex); }
    }
    public static void printHello3(String[] args) {System.out.println("Hello");
    }
    /**
     * time1 is read once, but each branch test reads the clock again. Example: with time1 = 10, a
     * second read of 10 skips the first branch and a third read of 10 prints "Time stood still!".
     * If the third read is 11 instead, the last message prints.
     */
    void checkClockOrder5() {
        long time1 = System.currentTimeMillis();
        if (System.currentTimeMillis() < time1) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == time1) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }
    /**
     * Static and leaves args unused, so every call prints exactly one "Hello" line, whatever array
     * is passed.
     */
    public static void printHello7(String[] args) {System.out.println("Hello");
    }
    void checkClockOrder8() {
        long time1 = System.currentTimeMillis();
        if (System.currentTimeMillis() < time1) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == time1) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }
    void checkClockOrder9() {
        long time1 = System.currentTimeMillis();
        if (System.currentTimeMillis() < time1) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == time1) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }
    void throwWrapped10() {
        try {
            throw new Exception("Failed");
        } catch (Exception ex) { throw new RuntimeException(ex); }
    }
    void throwWrapped11() {
        try {
            throw new Exception("Failed");
        } catch (Exception ex) { throw new RuntimeException(ex); }
    }
    void throwWrapped12() {
        try {
            throw new Exception("Failed");
        } catch (Exception ex) { throw new RuntimeException(ex); }
    }
    Date currentDate14() { return new Date();
    }
    void emptyLoop6() { for (int i = 0; i < 10; i++) { }
    }
    void checkClockOrder16() {
        long time1 = System.currentTimeMillis();
        if (System.currentTimeMillis() < time1) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == time1) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }
    void emptyLoop17() { for (int i = 0; i < 10; i++) { }
    }
    void throwWrapped18() {
        try {
            throw new Exception("Failed");
        } catch (Exception ex) { throw new RuntimeException(ex); }
    }
    Date currentDate19() { return new Date();
    }
    void emptyLoop15() { for (int i = 0; i < 10; i++) { }
    }
    void emptyLoop1() { for (int i = 0; i < 10; i++) { }
    }
    void emptyLoop13() { for (int i = 0; i < 10; i++) { }
    }
    /**
     * Iterates i from 0 to 9 with nothing in the body. It has no result and no side effect.
     */
    void emptyLoop4() { for (int i = 0; i < 10; i++) { }
    }
}
