/*
 * Groups small demo methods that keep no state, so they can be called in any order. Some return a
 * fresh Date, some print "Hello", some run an empty loop, and some throw a RuntimeException that
 * wraps a checked Exception. The rest read the system clock and print whether a later reading came
 * before, equalled or came after the first.
 */
package com.norvora.demo;

import java.util.Date;

public class ClockCheckerOne {
    /**
     * The first reading is saved in time1, and each branch test makes its own new call. Example:
     * time1 = 2000. A second read of 2001 fails the first test, and a third read of 2001 fails the
     * equality test too, so "moving forward" prints. If both later reads return 2000, "stood
     * still" prints instead.
     */
    void checkClockOrder0() {
        long time1 = System.currentTimeMillis();
        if (System.currentTimeMillis() < time1) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == time1) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }
    void checkClockOrder1() {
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
     * Each call makes a new Date set to the moment of the call, to the millisecond, so two calls
     * never return the same object.
     */
    Date currentDate2() { return new Date();
    }
    /**
     * Static and ignores args. Although it takes a String[], it is not named main, so the JVM will
     * never start a program from it.
     */
    public static void printHello3(String[] args) {System.out.println("Hello");
    }
    /**
     * Callers always get a RuntimeException whose getCause() is the Exception with message
     * "Failed".
     */
    void throwWrapped4() {
        try {
            throw new Exception("Failed");
        } catch (Exception ex) { throw new RuntimeException(ex); }
    }
    Date currentDate5() { return new Date();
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
    void throwWrapped9() {
        try {
            throw new Exception("Failed");
        } catch (Exception ex) { throw new RuntimeException(ex); }
    }
    public static void printHello10(String[] args) {System.out.println("Hello");
    }
    void checkClockOrder11() {
        long time1 = System.currentTimeMillis();
        if (System.currentTimeMillis() < time1) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == time1) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }
    Date currentDate12() { return new Date();
    }
    void throwWrapped13() {
        try {
            throw new Exception("Failed");
        } catch (Exception ex) { throw new RuntimeException(ex); }
    }
    Date currentDate14() { return new Date();
    }
    Date currentDate15() { return new Date();
    }
    void throwWrapped16() {
        try {
            throw new Exception("Failed");
        } catch (Exception ex) { throw new RuntimeException(ex); }
    }
    public static void printHello17(String[] args) {System.out.println("Hello");
    }
    void throwWrapped18() {
        try {
            throw new Exception("Failed");
        } catch (Exception ex) { throw new RuntimeException(ex); }
    }
    void throwWrapped19() {
        try {
            throw new Exception("Failed");
        } catch (Exception ex) { throw new RuntimeException(ex); }
    }
    /**
     * Counts i from 0 to 9 with an empty body. Nothing outside the loop changes, so a call has no
     * visible effect.
     */
    void emptyLoop6() { for (int i = 0; i < 10; i++) { }
    }
    void emptyLoop7() { for (int i = 0; i < 10; i++) { }
    }
}
