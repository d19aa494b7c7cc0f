/*
 * Stand-in for the Jinrishici poetry SDK's JinrishiciCallback, which no registry here serves: only
 * the members this app calls. Both methods are called on the main thread.
 */
package com.jinrishici.sdk.android.listener;

import com.jinrishici.sdk.android.model.JinrishiciRuntimeException;
import com.jinrishici.sdk.android.model.PoetySentence;

public interface JinrishiciCallback {
    void done(PoetySentence poetySentence);

    void error(JinrishiciRuntimeException e);
}
