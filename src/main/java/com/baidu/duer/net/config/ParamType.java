/*
 * Chooses how NetRequestPost builds its body: form fields with files, or raw string content.
 */
package com.baidu.duer.net.config;

public enum  ParamType {
    form,//表单
    string,//字符串
}
