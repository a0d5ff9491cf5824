/*
 * Holds unrelated demo methods that share no fields and need no call order. Some return the
 * current time as a Date, and some always fail with a wrapped checked exception. Others print a
 * fixed line, run an empty loop, or compare clock readings taken one after another and print which
 * way time seemed to move.
 */
package com.norvora.demo;

import java.util.Date;

public class ClockCheckerFour {
    Date currentDate0() { return new Date();
    }
    /**
     * Never returns normally. The checked Exception is caught at once and rethrown as the cause of
     * an unchecked RuntimeException, so the method needs no throws clause.
     */
    void throwWrapped1() {
        try {
            throw new Exception("Failed");
        } catch (Exception ex) { throw new RuntimeException(ex); }
    }
    Date currentDate3() { return new Date();
    }
    public static void printHello4(String[] args) {System.out.println("Hello");
    }
    /**
     * Each comparison takes a new clock reading, so the two tests do not see the same value. With
     * time1 = 500, a second read of 500 fails the first test. If the third read is 501, the last
     * message prints, even though the clock had not moved between the first two reads.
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
    void throwWrapped6() {
        try {
            throw new Exception("Failed");
        } catch (Exception ex) { throw new RuntimeException(ex); }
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
    Date currentDate9() { return new Date();
    }
    void throwWrapped10() {
        try {
            throw new Exception("Failed");
        } catch (Exception ex) { throw new RuntimeException(ex); }
    }
    Date currentDate11() { return new Date();
    }
    void emptyLoop2() { for (int i = 0; i < 10; i++) { }
    }
    void emptyLoop7() { for (int i = 0; i < 10; i++) { }
    }
    void checkClockOrder13() {
        long time1 = System.currentTimeMillis();
        if (System.currentTimeMillis() < time1) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == time1) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }
    public static void printHello14(String[] args) {System.out.println("Hello");
    }
    public static void printHello15(String[] args) {System.out.println("Hello");
    }
    void emptyLoop16() { for (int i = 0; i < 10; i++) { }
    }
    void emptyLoop17() { for (int i = 0; i < 10; i++) { }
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
    void emptyLoop12() { for (int i = 0; i < 10; i++) { }
    }
}
