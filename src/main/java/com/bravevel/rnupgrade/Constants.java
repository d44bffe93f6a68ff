/*
 * Shared JSON keys, update-type codes and the log tag; URL_KEY also names the Intent extra that
 * UpdateDialog uses to pass the download address.
 */
package com.bravevel.rnupgrade;

public class Constants {

  //JSON's keys
  public static final String VERSION_CODE_KEY = "versionCode";
  public static final String UPDATE_MESSAGE_KEY = "updateMessage";
  //Update type
  public static final int FORCE_UPDATE_TYPE = 2;
  public static final int NORMAL_UPDATE_TYPE = 1;
  public static final String URL_KEY = "url";
  //Log tag
  public static final String LOG_TAG = "UpdateChecker";

}
