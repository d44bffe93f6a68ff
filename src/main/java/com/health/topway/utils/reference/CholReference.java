/*
 * Carries the classifyCholesterol code, which is 0 below 2.9, 1 below 5.2 and 2 otherwise, as set
 * by toCholReference.
 */
package com.health.topway.utils.reference;

public class CholReference {
    public int chol;

    public int getChol() {
        return chol;
    }

    public void setChol(int chol) {
        this.chol = chol;
    }

    @Override
    public String toString() {
        return "CholReference{" +
        "chol=" + chol +
        '}';
    }
}
