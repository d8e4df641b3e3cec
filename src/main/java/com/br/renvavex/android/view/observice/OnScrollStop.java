/*
 * Callback contract giving implementers the affected view and an integer scroll position.
 */
package com.br.renvavex.android.view.observice;

import android.view.View;

public interface OnScrollStop {

    void onStop(View view, int scrollPosition);
}
