/*
 * Exercises the backup history screen under Robolectric: which files it lists and in what order,
 * the time pattern, the storage and accounts permission paths, the reset dialog, the up button and
 * the ad counter. Static helpers write backup files, grant permissions, launch the activity and
 * read rows back, and BackUpListAdapterTest imports them too.
 */
package com.zentarel.mcbackup.contactbackup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.zentarel.mcbackup.contactbackup.Contact.ConstantData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class BackUpList_ActivityTest {
    static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    static final String ACCOUNTS = Manifest.permission.GET_ACCOUNTS;
    android.app.Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // possibleEmail is static and outlives a test, so each test starts with it empty.
        MainActivity.possibleEmail = "";
    }

    /** A backup of the given size in SmartContacts (external) or in the files dir. */
    static File backup(boolean external, String name, int bytes) throws IOException {
        File dir = external ? new File(Environment.getExternalStorageDirectory(), "SmartContacts")
                : RuntimeEnvironment.getApplication().getFilesDir();
        // SmartContacts must be created on fresh test storage; the file holds only zero bytes of
        // the given length, so just its size matters.
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[bytes]);
        }
        return f;
    }

    static BackUpList_Activity open(String... granted) {
        // Grants come before the build, so onCreate already sees them; Robolectric shows no
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        BackUpList_Activity activity = Robolectric.buildActivity(BackUpList_Activity.class).setup().get();
        // Runs work posted to the main looper, so rows are laid out before tests read them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static RecyclerView rows(BackUpList_Activity activity) {
        return activity.findViewById(R.id.recycler_view);
    }

    static String text(BackUpList_Activity activity, int row, int id) {
        return ((TextView) rows(activity).getChildAt(row).findViewById(id)).getText().toString();
    }

    static String time(String pattern, long millis) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    @Test
    public void listsExternalBackupsFirstWithTitleTimeAndSize() throws IOException {
        // Only names shaped Backup_<millis>.vcf are expected to count: a non-numeric suffix,
        // another prefix and a trailing _old are skipped, leaving two rows.
        backup(false, "Backup_1600000000000.vcf", 10);
        backup(true, "Backup_1500000000000.vcf", 2048);
        backup(true, "Backup_latest.vcf", 10);
        backup(true, "notes_1500000000000.txt", 10);
        backup(true, "Backup.vcf_old", 10);
        BackUpList_Activity activity = open(STORAGE);

        assertEquals(2, rows(activity).getAdapter().getItemCount());
        // Row 0 is the external backup though the internal one is later, so external files come
        // first; 2048 bytes shows as 2KB.
        assertEquals(app.getString(R.string.str_BackupTitle), text(activity, 0, R.id.txt_backup_name_list));
        // With no dateposition preference the pattern is MM-dd-yyyy HH:mm:ss.
        assertEquals(time("MM-dd-yyyy HH:mm:ss", 1500000000000L), text(activity, 0, R.id.txt_backup_time_list));
        assertEquals("2KB", text(activity, 0, R.id.txt_backup_size));
        assertEquals(time("MM-dd-yyyy HH:mm:ss", 1600000000000L), text(activity, 1, R.id.txt_backup_time_list));
    }

    @Test
    public void datepositionPreferenceIsTheTimePattern() throws IOException {
        // The stored string is used directly as the date pattern.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("dateposition", "yyyy/MM/dd HH:mm").commit();
        backup(true, "Backup_1500000000000.vcf", 10);
        assertEquals(time("yyyy/MM/dd HH:mm", 1500000000000L), text(open(STORAGE), 0, R.id.txt_backup_time_list));
    }

    @Test
    public void listAppearsOnlyOnceStorageIsGranted() throws IOException {
        backup(true, "Backup_1500000000000.vcf", 10);
        BackUpList_Activity activity = open();
        assertEquals(0, rows(activity).getAdapter().getItemCount());

        shadowOf(app).grantPermissions(STORAGE);
        // No dialog answers the request, so the grant is set on the shadow and the result
        // delivered by hand; after it the list fills.
        activity.onRequestPermissionsResult(133, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, rows(activity).getAdapter().getItemCount());
    }

    @Test
    public void possibleEmailIsTheLastEmailAccount() {
        AccountManager accounts = AccountManager.get(app);
        shadowOf(accounts).addAccount(new Account("first@example.com", "mail"));
        shadowOf(accounts).addAccount(new Account("second@example.org", "mail"));
        shadowOf(accounts).addAccount(new Account("Phone owner", "local"));

        BackUpList_Activity activity = open(STORAGE);
        // Without the accounts permission nothing sets the field.
        assertEquals("", MainActivity.possibleEmail);
        shadowOf(app).grantPermissions(ACCOUNTS);
        activity.onRequestPermissionsResult(6, new String[]{ACCOUNTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("second@example.org", MainActivity.possibleEmail);

        MainActivity.possibleEmail = "";
        // With accounts granted at launch, the email is set during startup with no permission
        // result.
        open(ACCOUNTS);
        assertEquals("second@example.org", MainActivity.possibleEmail);
    }

    static void reset(BackUpList_Activity activity, int button) {
        activity.findViewById(R.id.txt_reset).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.str_reset_dialog), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(button).performClick();
        // An AlertDialog button dismisses through a posted message, so the looper is idled before
        // isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void resetAsksThenNoKeepsAndYesDeletesAll() throws IOException {
        File external = backup(true, "Backup_1500000000000.vcf", 10);
        File internal = backup(false, "Backup_1600000000000.vcf", 10);
        BackUpList_Activity activity = open(STORAGE);

        // No must keep both files and rows; Yes then deletes external and internal backups alike
        // and empties the list.
        reset(activity, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(external.exists() && internal.exists());
        assertEquals(2, rows(activity).getAdapter().getItemCount());

        reset(activity, DialogInterface.BUTTON_POSITIVE);
        assertFalse(external.exists() || internal.exists());
        assertEquals(0, rows(activity).getAdapter().getItemCount());
    }

    @Test
    public void upClosesTheList() {
        BackUpList_Activity activity = open(STORAGE);
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bannerLoadsAndInterstitialShowsOnEveryThirdOpening() {
        // Counter and ad are static, so both are reset to make this the first opening.
        ConstantData.infocounter = 0;
        ConstantData.interstitialAd = null;
        BackUpList_Activity activity = open(STORAGE);
        // The banner's request marks the emulator as a test device.
        assertTrue(((AdView) activity.findViewById(R.id.adView)).request.testDevices.contains(AdRequest.DEVICE_ID_EMULATOR));
        open(STORAGE);
        assertEquals(2, ConstantData.infocounter);
        // Counts 1 and 2 are not multiples of 3, so no interstitial exists yet.
        assertNull(ConstantData.interstitialAd);

        open(STORAGE);
        // On the third opening 3 % 3 is 0, so an interstitial is created and loaded; isLoaded
        // being false means show already used that load.
        assertFalse(ConstantData.interstitialAd.isLoaded());
    }
}
