package hr.valvaza.yuber.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Finishes at once with RESULT_OK and a custom action, so the caller can tell a removal from a
 * picked image.
 */
public class RemoveImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        Intent returnIntent = new Intent();
        returnIntent.setType("image/*");
        returnIntent.setAction("ACTION_REMOVE_IMAGE");
        setResult(RESULT_OK, returnIntent);
        finish();
    }

}
