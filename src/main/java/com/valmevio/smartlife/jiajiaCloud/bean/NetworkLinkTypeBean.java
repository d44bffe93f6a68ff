/*
 * Serializable type with no fields or methods, so its instances carry no data.
 */
package com.valmevio.smartlife.jiajiaCloud.bean;

import java.io.Serializable;

public class NetworkLinkTypeBean implements Serializable {
}
