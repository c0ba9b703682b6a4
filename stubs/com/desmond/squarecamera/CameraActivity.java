/*
 * Stand-in for the SquareCamera library's square photo screen (not served; needs a camera device):
 * no camera here, so it returns at once as cancelled, without a picture.
 */
package com.desmond.squarecamera;

import android.app.Activity;
import android.os.Bundle;

public class CameraActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
