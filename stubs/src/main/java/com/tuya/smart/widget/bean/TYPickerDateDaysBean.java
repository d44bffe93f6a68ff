// Stand-in for Tuya's date picker day bean (closed UI kit, not served).
package com.tuya.smart.widget.bean;

public class TYPickerDateDaysBean {
    public String dayName;
    public String dayValue;
}
