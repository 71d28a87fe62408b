// Stand-in for the Elephant ad SDK, which no registry here serves: init starts nothing.
package com.elephant.data;

import android.content.Context;

public class ElephantLib {

    public static void init(Context context, String appId) {
    }
}
