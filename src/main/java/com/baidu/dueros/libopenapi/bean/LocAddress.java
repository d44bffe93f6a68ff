/*
 * Holds two saved places, home and work. Each is a LocDetail with an address string, a time, a
 * description and a Location made of two coordinate values. The class has only plain getters and
 * setters, and either place stays null until it is set.
 */
package com.baidu.dueros.libopenapi.bean;

public class LocAddress {

    public LocDetail home;

    public LocDetail work;

    public LocDetail getHome() {
        return home;
    }

    public LocDetail getWork() {
        return work;
    }

    public void setHome(LocDetail home) {
        this.home = home;
    }

    public void setWork(LocDetail work) {
        this.work = work;
    }

    public static class LocDetail {
        public String address;
        /**
         * Stored as a plain long; no unit or conversion is applied in this class.
         */
        public long time;
        public String desc;
        public Location location;

        public String getAddress() {
            return address;
        }

        public String getDesc() {
            return desc;
        }

        public Location getLocation() {
            return location;
        }

        public long getTime() {
            return time;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setLocation(Location location) {
            this.location = location;
        }

        public void setTime(long time) {
            this.time = time;
        }
    }

    /**
     * The two double values bd_la and bd_lo, stored and returned unchanged.
     */
    public static class Location {

        public double bd_la;

        public double bd_lo;

        public double getBd_la() {
            return bd_la;
        }

        public double getBd_lo() {
            return bd_lo;
        }

        public void setBd_la(double bd_la) {
            this.bd_la = bd_la;
        }

        public void setBd_lo(double bd_lo) {
            this.bd_lo = bd_lo;
        }
    }
}
