/*
 * The state an AC IR code is made for: power status, temperature, mode, wind speed and the time of day.
 */
package cn.com.broadlink.blirdaconlib;

public class BLIrdaConState {
    public int status;
    public int temperature;
    public int mode;
    public int wind_speed;
    public int hour;
    public int minute;
}
