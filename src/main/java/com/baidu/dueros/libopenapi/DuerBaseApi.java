/*
 * The DuerOS cloud API's base that OpenApi extends: BaseApi's GET and POST requests.
 */
package com.baidu.dueros.libopenapi;

public abstract class DuerBaseApi extends BaseApi {
}
