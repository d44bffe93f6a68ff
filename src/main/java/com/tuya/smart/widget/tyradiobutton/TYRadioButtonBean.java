/*
 * A radio button's themed look as its UI config gives it: font ("<size>[ <style>]"), text colour
 * ("#RRGGBB") and the size of its drawable in dp.
 */
package com.tuya.smart.widget.tyradiobutton;

public class TYRadioButtonBean {
    public String font;
    public String color;
    public int imageWidth;
    public int imageHeight;
}
