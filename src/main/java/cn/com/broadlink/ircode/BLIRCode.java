/*
 * Static facade over a shared IrCodeClient. Each public entry point creates the client on first
 * use if it is still null. Most calls are then forwarded to the client: database download, version
 * and status queries, paging, search, and IR code download. post builds a request carrying the
 * client's user id and session. The two parse methods convert between raw IR data and code-group
 * data through the client's BLIrdaConLib, which they also create lazily. init is the only shown
 * place that sets the client's key, and it always replaces any existing irdaLib with a new
 * instance.
 */
package cn.com.broadlink.ircode;

import cn.com.broadlink.base.BLAccountLoginListener;
import cn.com.broadlink.base.BLApiUrls;
import cn.com.broadlink.base.BLBaseHttpAccessor;
import cn.com.broadlink.base.BLCommonTools;
import cn.com.broadlink.base.BLConfigParam;
import cn.com.broadlink.base.BLTrustManager;
import cn.com.broadlink.blirdaconlib.BLIrdaConLib;
import cn.com.broadlink.blirdaconlib.BLIrdaConProduct;
import cn.com.broadlink.blirdaconlib.BLIrdaConState;
import cn.com.broadlink.ircode.result.BLDownLoadIRCodeResult;
import cn.com.broadlink.ircode.result.BLIrdaConDataResult;
import cn.com.broadlink.ircode.result.BLIrdaConProductResult;
import cn.com.broadlink.ircode.result.BLResponseResult;

import java.util.HashMap;
import java.util.Map;

/**

 @discussion 红外信号识别和解码工具类
 */
public final class BLIRCode {

    /**
     * Shared client used by every method here. It stays null until init or the first other call
     * creates it, and later calls reuse the same object.
     */
    public static IrCodeClient client;

    /**
     初始化红外识码工具环境

     @param key 识码密钥
     */
    public static void init(String key, BLConfigParam configParam) {
        // An existing client is kept, so a repeated init only overwrites the key and swaps in a
        // fresh decoding library.
        if (client == null) {
            client = IrCodeClient.getInstance();
        }
        client.key = key;

        client.irdaLib = new BLIrdaConLib();
    }

    /**
     批量下载数据库

     @return 返回下载结果
     */
    public static BLResponseResult fetchIrCodes() {

        // Same lazy creation as every entry point, so the forwarding calls run even without init;
        // the key is then whatever the client already holds.
        if (client == null) {
            client = IrCodeClient.getInstance();
        }
        return client.fetchIrCodes();
    }

    /**
     查询数据库更新状态

     @return 返回数据库更新状态数据对象
     */
    public static BLResponseResult queryIrCodeState(int oldver) {

        if (client == null) {
            client = IrCodeClient.getInstance();
        }
        return client.queryIrCodeState(oldver);
    }

    /**
     查询指定版本信息

     @param version 指定的版本
     @return 返回版本信息数据对象
     */
    public static BLResponseResult queryIrCodeInfo(int version) {

        if (client == null) {
            client = IrCodeClient.getInstance();
        }
        return client.queryIrCodeInfo(version);
    }

    /**
     查询指定版本下载状态

     @param version 指定的版本
     @return 返回下载状态等数据对象
     */
    public static BLResponseResult queryIrCodeStatus(int version) {

        if (client == null) {
            client = IrCodeClient.getInstance();
        }
        return client.queryIrCodeStatus(version);
    }

    /**
     查询指定版本的红外数据数量

     @param version 指定的版本
     @return 返回红外数据数量
     */
    public static BLResponseResult queryIrCodeCount(int version) {

        if (client == null) {
            client = IrCodeClient.getInstance();
        }
        return client.queryIrCodeCount(version);
    }

    /**
     获取客户端
     @return 返回该工具客户端对象
     */
    public static BLResponseResult queryBrandList(int categoryId) {
        if (client == null) {
            client = IrCodeClient.getInstance();
        }
        return client.queryBrandList(categoryId);
    }

    public static BLResponseResult queryProviderList(String country, String province, String city) {
        if (client == null) {
            client = IrCodeClient.getInstance();
        }
        return client.queryProviderList(country, province, city);
    }

    public static BLAccountLoginListener getClient() {
        // Returns the field as is without creating it, so the result is null if no other method
        // here has run yet. The return type shows that IrCodeClient is assignable to
        // BLAccountLoginListener.
        return client;
    }

    /**
     * Sends json as the request body to url, with the client's userid and loginsession added as
     * parameters, and returns the response string from BLBaseHttpAccessor. json must be non-null
     * because getBytes is called on it.
     */
    public static String post(String url, Map<String, String> params, String json){

        if (client == null) {
            client = IrCodeClient.getInstance();
        }
        String reqURL;
        if(url.startsWith("http://") || url.startsWith("https://")){
            reqURL = url;
        }else {
            reqURL = BLApiUrls.IRCode.buildUrl(url);
        }

        // The session entries go in first, so a caller param with the same key, for example
        // userid, replaces them in the putAll below. A null params map sends only the two session
        // entries.
        Map<String, String> ps = new HashMap<String, String>();
        ps.put( "userid", client.userId );
        ps.put("loginsession",client.loginSession);
        if (params != null) {
            ps.putAll(params);
        }
        // getBytes without an argument encodes with the platform default charset.
        byte[] rsData = json.getBytes();
        // 30 * 1000 evaluates to 30000. A new BLTrustManager is built for every request.
        String ret =  BLBaseHttpAccessor.post(reqURL,ps, rsData, 30 * 1000 ,new BLTrustManager());
        return ret;
    }

    // ----------------------
    // Note: IR code client
    /**
     通过查询码库获取码信息

     @param category 码分类
     @param brand    码品牌
     @param model    码型号
     @return 返回请求结果
     */
    public static BLResponseResult fetchIrCodeList(String category, String brand, String model) {
        if (client == null) {
            client = IrCodeClient.getInstance();
        }
        return client.fetchIrCodeList(category, brand, model);
    }

    /**
     通过关键字查询码库

     @param keyword 请求关键字
     @return 返回请求结果
     */
    public static BLResponseResult fetchIrCodeByName(String keyword) {

        if (client == null) {
            client = IrCodeClient.getInstance();
        }
        return client.fetchIrCodeByName(keyword);
    }


    /**
     分页下载码库

     @return 返回请求结果
     */
    public static BLResponseResult queryIrCodePage(int start, int pageSize) {
        if (client == null) {
            client = IrCodeClient.getInstance();
        }
        return client.queryIrCodePage(start, pageSize);
    }

    /**
     分页下载码库

     @return 返回请求结果
     */
    public static BLResponseResult queryIrCodePageRange(int start, int count, int pageSize) {


        if (client == null) {
            client = IrCodeClient.getInstance();
        }
        return client.queryIrCodePageRange(start, count, pageSize);
    }

    /**
     通过查询码库获取码ID对应的码信息

     @param codeId 码ID
     @return 返回请求结果
     */
    public static BLResponseResult queryIrCodeById(int codeId) {

        if (client == null) {
            client = IrCodeClient.getInstance();
        }
        return client.queryIrCodeById(codeId);
    }

    /**
     下载红外码数据

     @return 返回请求结果
     */
    public static BLDownLoadIRCodeResult downloadIrCode(String url, String params, String json) {

        if (client == null) {
            client = IrCodeClient.getInstance();
        }
        return client.downloadIrCode(url, params, json);
    }

    // ----------------------
    // Note: IR code parese

    /**
     红外数据转化码组

     @param irData 红外数据
     @return 返回解析结果
     */
    public static BLIrdaConProductResult parseIrdaProduct(String irData) {

        if (client == null) {
            client = IrCodeClient.getInstance();
        }
        BLIrdaConProductResult result = new BLIrdaConProductResult();
        // The library is also created here when init never ran, so parsing works without init.
        if (client.irdaLib == null) {
            client.irdaLib = new BLIrdaConLib();
        }
        // A null product is the only failure signal and maps to status -3001 with an error
        // message. A non-null product gives status 0 with the product attached.
        BLIrdaConProduct product = client.irdaLib.irda_con_get_info(irData);
        if (product != null) {
            result.setStatus(0);
            result.setMsg("Success");
            result.setProduct(product);
        } else {
            result.setStatus(-3001);
            result.setMsg("parese irda failed");
        }
        return result;
    }


    /**
     码组数据转化红外数据，载波固定为38

     @param state 红外状态
     @return 返回解析后的红外数据
     */
    public static BLIrdaConDataResult parseIrdaData(String key, int keyCt, BLIrdaConState state) {

        if (client == null) {
            client = IrCodeClient.getInstance();
        }
        BLIrdaConDataResult result = new BLIrdaConDataResult();
        if (client.irdaLib == null) {
            client.irdaLib = new BLIrdaConLib();
        }
        // The same carrier value 38 goes to the library and into the result's frequency, so the
        // two always agree. A null byte array means failure and gives status -3001.
        byte[] data = client.irdaLib.irda_low_data_output(key, keyCt, 38, state);
        if (data != null) {
            result.setStatus(0);
            result.setMsg("Success");
            result.setFreq(38);
            // The raw bytes are turned into a string through BLCommonTools.encodeBytes before they
            // are stored in the result.
            result.setData(BLCommonTools.encodeBytes(data));
        } else {
            result.setStatus(-3001);
            result.setMsg("parese irda failed");
        }
        return result;
    }
}
