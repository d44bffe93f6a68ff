/*
 * Mutable holder for IR transmission timing: the high and low durations of the lead pulse and of
 * bit 0 and bit 1, plus the carrier frequency in kHz. Its getters and setters are private, so
 * other classes read and write the public fields directly.
 */
package cn.com.broadlink.ircode;

/**

 @discussion 上码时序参数
 */
public final class IrTiming {
    public int leadHigh;
    public int leadLow;
    public int bit0High;
    public int bit0Low;
    public int bit1High;
    public int bit1Low;
    /**
     * Defaults to 38, the same carrier value that BLIRCode.parseIrdaData fixes.
     */
    public int carrierKHz = 38;

    private int getLeadHigh() {
        return leadHigh;
    }

    private int getLeadLow() {
        return leadLow;
    }

    private int getBit0High() {
        return bit0High;
    }

    private int getBit0Low() {
        return bit0Low;
    }

    private int getBit1High() {
        return bit1High;
    }

    private int getBit1Low() {
        return bit1Low;
    }

    private int getCarrierKHz() {
        return carrierKHz;
    }

    private void setLeadHigh(int leadHigh) {
        this.leadHigh = leadHigh;
    }

    private void setLeadLow(int leadLow) {
        this.leadLow = leadLow;
    }

    private void setBit0High(int bit0High) {
        this.bit0High = bit0High;
    }

    private void setBit0Low(int bit0Low) {
        this.bit0Low = bit0Low;
    }

    private void setBit1High(int bit1High) {
        this.bit1High = bit1High;
    }

    private void setBit1Low(int bit1Low) {
        this.bit1Low = bit1Low;
    }

    private void setCarrierKHz(int carrierKHz) {
        this.carrierKHz = carrierKHz;
    }
}
