/*
 * Wraps a BLIrdaConProduct remote-control object in a base result so callers get both the outcome
 * and the product; the setter stores the reference it is given.
 */
package cn.com.broadlink.ircode.result;

import cn.com.broadlink.base.BLBaseResult;
import cn.com.broadlink.blirdaconlib.BLIrdaConProduct;

public class BLIrdaConProductResult extends BLBaseResult{
    public BLIrdaConProduct product;

    /**
     * 设置红外遥控器Product
     * 
     *@param product 遥控器对象
     */
    public void setProduct(BLIrdaConProduct product) {
        this.product = product;
    }
    
    /**
     * 获取红外遥控器Product
     */
    public BLIrdaConProduct getProduct() {
        return this.product;
    }
}
