package com.zentarel.mcbackup.contactbackup;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Launcher: opens the backup list. Also holds the account email for the send mail and the file copy
 * that the send uses.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Set by BackUpList_Activity to the last account name that is an email address.
     */
    public static String possibleEmail = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, BackUpList_Activity.class));
        finish();
    }

    /**
     * Copies the bytes of src to dst, replacing dst.
     */
    public static void copy(File src, File dst) throws IOException {
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        }
    }
}
