/*
 * Runs a blocking HTTP GET and returns the response body as one string, or null when any step
 * fails.
 */
package com.bravevel.rnupgrade;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

  /**
   * Android rejects network calls on the main thread, and such a call lands in the catch and gives
   * null, so callers run this off that thread.
   */
  public static String fetchString(String strUrl) {
    String result = null;
    HttpURLConnection connection = null;
    InputStream is = null;
    BufferedReader reader = null;
    try {
      URL url = new URL(strUrl);
      connection = (HttpURLConnection) url.openConnection();
      connection.setRequestMethod("GET");
      is = connection.getInputStream();
      reader = new BufferedReader(new InputStreamReader(is));
      StringBuilder buffer = new StringBuilder();
      String line;
      while ((line = reader.readLine()) != null) {
        // readLine drops line terminators, so multi-line bodies are joined with no separators.
        buffer.append(line);
      }
      result = buffer.toString();
    } catch (Exception ignored) {
      Log.e(Constants.LOG_TAG, "http post error");
    } finally {
      if (reader != null) {
        try {
          reader.close();
        } catch (IOException ignored) {

        }
      }
      // Closing the reader has already closed this stream; the second close does no harm.
      if (is != null) {
        try {
          is.close();
        } catch (IOException ignored) {

        }
      }
      if (connection != null) {
        connection.disconnect();
      }
    }
    return result;
  }

}
