/*
 * A DuerOS cloud answer: its status and the payload it carries.
 */
package com.baidu.dueros.libopenapi;

public interface IResponseInter<T> {
    Status getStatus();

    T getTarget();

    void setTarget(T target);
}
