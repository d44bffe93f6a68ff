// Stand-in for AndroidAutoSize's Subunits (see AutoSize): the unit adapted besides dp and sp.
package me.jessyan.autosize.unit;

public enum Subunits {
    NONE, PT, IN, MM
}
