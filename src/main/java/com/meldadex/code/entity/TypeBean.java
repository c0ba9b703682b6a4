/*
 * Wraps any object with an int type tag; serializing it needs the object serializable.
 */
package com.meldadex.code.entity;

import java.io.Serializable;

/**
 * 带类型的数据包装
 */
public class TypeBean implements Serializable {
    public Object bean;
    public int type;

    public TypeBean(Object bean, int type) {
        this.bean = bean;
        this.type = type;
    }
}
