package com.beltador.gamelib.utils;

public class Converts {

    /**
     * A missing number reads as 0.
     */
    public static int unbox(Integer value) {
        return value == null ? 0 : value;
    }
}
