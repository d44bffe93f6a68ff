/*
 * Holds infrared data text and an integer type next to the base result fields, set and read
 * through plain setters and getters.
 */
package cn.com.broadlink.ircode.result;

import cn.com.broadlink.base.BLBaseResult;

public class BLIrdaConDataResult extends BLBaseResult {
    
    public String data;
    public int type;
    public int freq;

    public void setFreq(int freq) {
        this.freq = freq;
    }

    public int getFreq() {
        return freq;
    }
    
    /**
     * 设置红外数据
     *
     * @param data 红外数据
     */
    public void setData(String data) {
        this.data = data;
    }
    
    /**
     * 设置类型
     *
     * @param type 类型
     */
    public void setType(int type) {
        this.type = type;
    }
    
    /**
     * 获取类型
     */
    public int getType() {
        return this.type;
    }
    
    /**
     * 获取红外数据
     */
    public String getData() {
        return this.data;
    }
    
}
