/*
 * Integer ids for bindable variables; data binding keys each variable by its id.
 */
package com.zenvaro;

public class BR {
    public static final int _all = 0;

    public static final int apiePackageInfo = 2;

    public static final int clickListener = 3;
}
