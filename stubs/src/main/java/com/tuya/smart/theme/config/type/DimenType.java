// Stand-in for Tuya's theme kit dimension names (closed theme SDK, not served): iconfont IC*, image I*, padding P*, corners C1_* (button), C2_* (alert), C3_* (card), text T*.
package com.tuya.smart.theme.config.type;

public enum DimenType {
    IC1, IC2, IC3, IC4,
    I1, I2, I3, I4, I5,
    P1, P2, P3, P4, P5, P6,
    C1_1, C1_2, C2_1, C2_2, C3_1, C3_2,
    T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11
}
