package com.velvolix.aisketch.nativeutil;

/**
 * Bridge to the native library; loading happens once when the class is first used.
 */
public class NativeLib {

    // Used to load the 'native-lib' library when this class is initialized.
    static {
        System.loadLibrary("native-lib");
    }

    /**
     * A native method that is implemented by the 'native-lib' native library.
     */

    public static native int[] Bitmap2Grey(int[] buf, int w, int h);

}
