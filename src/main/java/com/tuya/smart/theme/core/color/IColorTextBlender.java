/*
 * Text colours N1..N9 against a background: N*() look a level up and blend it into the
 * background (chainable), getN*() only look it up.
 */
package com.tuya.smart.theme.core.color;

public interface IColorTextBlender {
    IColorTextBlender N1();

    IColorTextBlender N2();

    IColorTextBlender N3();

    IColorTextBlender N4();

    IColorTextBlender N5();

    IColorTextBlender N6();

    IColorTextBlender N7();

    IColorTextBlender N8();

    IColorTextBlender N9();

    int getN1();

    int getN2();

    int getN3();

    int getN4();

    int getN5();

    int getN6();

    int getN7();

    int getN8();

    int getN9();
}
