/*
 * Holds stateless demo methods with no shared fields and no required call order. They return the
 * current time as a Date, print a fixed greeting, or loop ten times doing nothing. Others turn a
 * checked Exception into a thrown RuntimeException. The clock methods read
 * System.currentTimeMillis once into a local, then compare further readings against it to choose
 * one of three messages.
 */
package com.norvora.demo;

import java.util.Date;

public class ClockCheckerThree {
    /**
     * Static and never reads args, so any array, empty or null, gives the same single "Hello"
     * line. Its name is not main, so the JVM does not use it as a program entry point.
     */
    public static void printHello0(String[] args) {System.out.println("Hello");
    }
    /**
     * Returns a new Date for the instant of the call. The result is not cached, so later calls
     * give later or equal times.
     */
    Date currentDate2() { return new Date();
    }
    /**
     * The two if tests each call currentTimeMillis again instead of reusing one value. Suppose
     * time1 = 70 and the clock ticks to 71 just after the first test reads 70. Then the equality
     * test reads 71, and the method prints "moving forward" even though the first comparison found
     * no change. A reading below time1 prints the "Time travelling" line.
     */
    void checkClockOrder3() {
        long time1 = System.currentTimeMillis();
        if (System.currentTimeMillis() < time1) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == time1) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }
    void checkClockOrder4() {
        long time1 = System.currentTimeMillis();
        if (System.currentTimeMillis() < time1) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == time1) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }
    Date currentDate5() { return new Date();
    }
    /**
     * The throw inside try is always caught by its own catch. The caller therefore sees only the
     * RuntimeException, and the original Exception with message "Failed" is kept as its cause.
     */
    void throwWrapped6() {
        try {
            throw new Exception("Failed");
        } catch (Exception ex) { throw new RuntimeException(ex); }
    }
    void checkClockOrder7() {
        long time1 = System.currentTimeMillis();
        if (System.currentTimeMillis() < time1) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == time1) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }
    public static void printHello8(String[] args) {System.out.println("Hello");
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
    void throwWrapped12() {
        try {
            throw new Exception("Failed");
        } catch (Exception ex) { throw new RuntimeException(ex); }
    }
    void throwWrapped13() {
        try {
            throw new Exception("Failed");
        } catch (Exception ex) { throw new RuntimeException(ex); }
    }
    /**
     * The loop runs ten times, for i = 0 to 9, with an empty body. It touches no field and returns
     * nothing, so removing a call changes no result.
     */
    void emptyLoop15() { for (int i = 0; i < 10; i++) { }
    }
    void checkClockOrder14() {
        long time1 = System.currentTimeMillis();
        if (System.currentTimeMillis() < time1) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == time1) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }
    Date currentDate16() { return new Date();
    }
    Date currentDate17() { return new Date();
    }
    public static void printHello18(String[] args) {System.out.println("Hello");
    }
    /**
     * Same three-way check as the other clock methods. Because a fresh reading is taken for each
     * test, the messages reflect two separate comparisons rather than one difference.
     */
    void checkClockOrder19() {
        long time1 = System.currentTimeMillis();
        if (System.currentTimeMillis() < time1) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == time1) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }
    void emptyLoop1() { for (int i = 0; i < 10; i++) { }
    }
}
