/*
 * Pairs an int action code with a payload of any type, both fixed at construction.
 */
package com.meldadex.code.entity;

public class AbstractObject<T> {
    public int action;
    public T data;
    public AbstractObject(int action, T data) {
        this.action = action;
        this.data = data;
    }
}
