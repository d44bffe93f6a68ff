/*
 * Carries the classifyUricAcid code (0 low, 1 standard, 2 high), whose bands depend on age and
 * sex.
 */
package com.health.topway.utils.reference;

public class UaReference {
    public int ua;

    public int getUa() {
        return ua;
    }

    public void setUa(int ua) {
        this.ua = ua;
    }

    @Override
    public String toString() {
        return "UaReference{" +
        "ua=" + ua +
        '}';
    }
}
