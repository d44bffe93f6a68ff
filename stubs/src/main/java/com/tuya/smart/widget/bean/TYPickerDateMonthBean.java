// Stand-in for Tuya's date picker month bean (closed UI kit, not served).
package com.tuya.smart.widget.bean;

import java.util.List;

public class TYPickerDateMonthBean {
    public String monthName;
    public String monthValue;
    public List<TYPickerDateDaysBean> daysList;
}
