package com.beltador.gamelib.model.bean;

/**
 * A code and one value, sent to Unity as {"ret", "result"}.
 */
public class BaseEntity<T> {

    public int ret;
    public T result;
}
