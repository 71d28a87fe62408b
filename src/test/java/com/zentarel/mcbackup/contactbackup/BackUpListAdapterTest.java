/*
 * Drives the backup list's row dialog and the adapter's size text through Robolectric, reusing the
 * file, launch and row helpers of BackUpList_ActivityTest. Each row test writes one external
 * backup, opens the list with storage granted and clicks row 0 to raise its dialog. It then clicks
 * one dialog action and checks the files, intents or rows left behind.
 */
package com.zentarel.mcbackup.contactbackup;

import static com.zentarel.mcbackup.contactbackup.BackUpList_ActivityTest.STORAGE;
import static com.zentarel.mcbackup.contactbackup.BackUpList_ActivityTest.backup;
import static com.zentarel.mcbackup.contactbackup.BackUpList_ActivityTest.open;
import static com.zentarel.mcbackup.contactbackup.BackUpList_ActivityTest.rows;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class BackUpListAdapterTest {

    @Test
    public void sendCopiesToSCBackupAndMailsIt() throws Exception {
        // The file is made 3000 bytes and then overwritten with a short vCard, so the copy check
        // compares real text.
        File file = backup(true, "Backup_1500000000000.vcf", 3000);
        Files.write(file.toPath(), "BEGIN:VCARD\nFN:Ann\nEND:VCARD\n".getBytes());
        // The mailto address below comes from this static field.
        MainActivity.possibleEmail = "me@example.com";
        BackUpList_Activity activity = open(STORAGE);

        rows(activity).getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_send).performClick();

        // Send copies the chosen backup to this fixed name under SmartContacts, and the mail
        // attaches that copy, not the original.
        File sent = new File(Environment.getExternalStorageDirectory(), "SmartContacts/SCBackup.vcf");
        assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(sent.toPath()));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.parse("mailto:me@example.com"), mail.getData());
        assertEquals(activity.getString(R.string.str_Contacts_Backup), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body is two strings joined by one space.
        assertEquals(activity.getString(R.string.sendMail_body) + " " + activity.getString(R.string.str_body2),
                mail.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.fromFile(sent), mail.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void deleteRemovesFileAndRow() throws Exception {
        File file = backup(true, "Backup_1500000000000.vcf", 10);
        BackUpList_Activity activity = open(STORAGE);

        rows(activity).getChildAt(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ll_delete).performClick();

        // Delete must remove the file, drop its row and close the dialog.
        assertFalse(file.exists());
        assertEquals(0, rows(activity).getAdapter().getItemCount());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void sizeUsesStrictThresholdsInPowersOf1024() {
        // size needs neither context nor list, so nulls are enough here.
        BackUpListAdapter adapter = new BackUpListAdapter(null, null);
        // Limits are strict: 1024 is not above 1024 and yields an empty string, 1025 gives 1KB,
        // and 1536 is 1.5KB rounded to 2KB; exactly 1048576 stays 1024KB until one more byte makes
        // 1MB.
        assertEquals("", adapter.size(1024));
        assertEquals("1KB", adapter.size(1025));
        assertEquals("2KB", adapter.size(1536));
        assertEquals("1024KB", adapter.size(1048576));
        assertEquals("1MB", adapter.size(1048577));
        assertEquals("1GB", adapter.size(1073741825L));
        assertEquals("1TB", adapter.size(1099511627777L));
    }
}
