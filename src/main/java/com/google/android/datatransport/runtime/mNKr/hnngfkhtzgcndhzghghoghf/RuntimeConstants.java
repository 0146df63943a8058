/*
 * Groups five fixed integer constants in one holder; no code in these files reads them.
 */
package com.google.android.datatransport.runtime.mNKr.hnngfkhtzgcndhzghghoghf;

public final class RuntimeConstants {
    public static final int CONSTANT_1 = 436960248;
    public static final int CONSTANT_2 = 1723855996;
    public static final int CONSTANT_3 = 592053169;
    public static final int CONSTANT_4 = 2033944393;
    public static final int CONSTANT_5 = 1952331231;
}
