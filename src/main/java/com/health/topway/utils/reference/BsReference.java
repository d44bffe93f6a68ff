/*
 * Carries one glucose code from 0 to 3, and toBsReference leaves it 0 when type is neither 0 nor
 * 1.
 */
package com.health.topway.utils.reference;

public class BsReference {
    public int bs;

    public int getBs() {
        return bs;
    }

    public void setBs(int bs) {
        this.bs = bs;
    }

    @Override
    public String toString() {
        return "BsReference{" +
        "bs=" + bs +
        '}';
    }
}
