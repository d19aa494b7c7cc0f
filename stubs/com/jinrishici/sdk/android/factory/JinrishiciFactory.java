/*
 * Stand-in for the Jinrishici poetry SDK's JinrishiciFactory, which no registry here serves: only
 * the members this app calls. The stand-in client needs no setup: it takes its address from the
 * system property jinrishici.url when it fetches (see JinrishiciClient), so init has nothing to do.
 */
package com.jinrishici.sdk.android.factory;

import android.content.Context;

public final class JinrishiciFactory {
    private JinrishiciFactory() {
    }

    public static void init(Context context) {
        // Nothing to prepare.
    }
}
