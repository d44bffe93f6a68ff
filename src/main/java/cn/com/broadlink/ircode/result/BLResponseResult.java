/*
 * Pairs a raw network response string with the base result fields through a plain setter and
 * getter.
 */
package cn.com.broadlink.ircode.result;

import cn.com.broadlink.base.BLBaseResult;

public class BLResponseResult extends BLBaseResult{
    
    public String response;
    /**
     * 设置网络响应
     * 
     * @param response 响应
     */
    public void setResponse(String response) {
        this.response = response;
    }
    
    /**
     * 获取响应
     */
    public String getResponse(){
        return this.response;
    }
    
}
