// Stand-in for Tuya's date picker request bean (closed UI kit, not served): bounds as "yyyy-M-d" and the units shown after each number.
package com.tuya.smart.widget.bean;

public class TYPickerDateBean {
    public String startDate;
    public String endDate;
    public String yearUnit;
    public String monthUnit;
    public String dayUnit;
}
