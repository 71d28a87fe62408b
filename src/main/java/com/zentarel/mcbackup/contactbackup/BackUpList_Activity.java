/*
 * Lists saved .vcf contact backups found in the SmartContacts folder on external storage and in
 * the app's internal files directory. onCreate sets up the toolbar, ads and the shared preference
 * that holds the date format. It also looks for an email-shaped account name to store in
 * MainActivity.possibleEmail, asking for GET_ACCOUNTS first on API 23+. onResume asks for storage
 * permission where needed, rebuilds backupList through listFiles and listDir, and attaches a fresh
 * BackUpListAdapter. The reset button deletes every listed file and calls onResume to relist, and
 * permission grants rerun either onResume or the account lookup.
 */
package com.zentarel.mcbackup.contactbackup;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.zentarel.mcbackup.contactbackup.Contact.ConstantData;
import com.zentarel.mcbackup.contactbackup.Contact.SC_SharedPreference;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

public class BackUpList_Activity extends AppCompatActivity {
    private ActionBar actionBar;
    /**
     * Static so that BackUpListAdapter can map a tapped row view to its position. It holds the
     * RecyclerView of the most recently created instance of this screen.
     */
    public static RecyclerView recyclerView;
    private BackUpListAdapter mAdapter;
    private Toolbar toolbar;
    /**
     * prepareBackUpData replaces this list rather than filling it, and each adapter works on
     * whichever list object was current when it was built.
     */
    private List<Backup> backupList = new ArrayList<>();
    private SC_SharedPreference sc_sharedPreference;
    int size;
    private ImageView txt_reset;
    private final int REQUEST_CODE_ASK_PERMISSIONS_Account = 6;
    private final int REQUEST_CODE_ASK_PERMISSIONS_Storage = 133;


    /**
     * Read once in onCreate and used by listDir as the SimpleDateFormat pattern.
     */
    private static String selectedDateFormat;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back_up_list_);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.str_history));
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDefaultDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.str_history));
        txt_reset = toolbar.findViewById(R.id.txt_reset);

        // listDir reads this shared preference, so it must be set before onResume lists files.
        ConstantData.sC_sharedPreference = new SC_SharedPreference(BackUpList_Activity.this);

        // Captured only here, so listDir keeps using this value until onCreate runs again.
        selectedDateFormat = ConstantData.sC_sharedPreference.getString("dateposition");
        recyclerView = findViewById(R.id.recycler_view);

        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("D1ADB61DD223D42017191F738F5EDD78")
                .addTestDevice("E687B865DA4447D7F1CA0331D4FDFBC8")
                .build();

        adView.loadAd(adRequest);

        // Every opening of this screen increases the shared counter, and ConstantData decides from
        // that count whether to show an interstitial now.
        ConstantData.infocounter++;
        boolean add_show = ConstantData.interstitialAd_show_flag(BackUpList_Activity.this, ConstantData.infocounter);
        if (add_show) {
            ConstantData.interstitialAd_show();
        }


        txt_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder builder = new AlertDialog.Builder(BackUpList_Activity.this);
                builder.setMessage(getResources().getString(R.string.str_reset_dialog));
                builder.setCancelable(true);

                builder.setPositiveButton(getResources().getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.cancel();

                        // Deletes every file currently listed and ignores the delete results, then
                        // calls onResume directly to relist the folders and rebuild the adapter.
                        for (int i = 0; i < backupList.size(); i++) {
                            File f = new File(backupList.get(i).getStr_path());
                            f.delete();
                        }
                        onResume();
                    }
                });
                builder.setNegativeButton(getResources().getString(R.string.str_no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

                builder.create().show();
            }
        });


        // When several accounts match the email pattern, the last one in the array wins. On API
        // 23+ without GET_ACCOUNTS this only requests the permission, and
        // onRequestPermissionsResult repeats the lookup if it is granted. Every exception is
        // swallowed, which leaves possibleEmail unchanged.
        try {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                int hasGetAccountsPermission = checkSelfPermission(android.Manifest.permission.GET_ACCOUNTS);
                if (hasGetAccountsPermission != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{android.Manifest.permission.GET_ACCOUNTS},
                            REQUEST_CODE_ASK_PERMISSIONS_Account);
                } else {

                    Pattern emailPattern = Patterns.EMAIL_ADDRESS;
                    Account[] accounts = AccountManager.get(this).getAccounts();
                    for (Account account : accounts) {
                        if (emailPattern.matcher(account.name).matches()) {
                            MainActivity.possibleEmail = account.name;
                        }
                    }


                }
            }else {
                Pattern emailPattern = Patterns.EMAIL_ADDRESS;
                Account[] accounts = AccountManager.get(this).getAccounts();
                for (Account account : accounts) {
                    if (emailPattern.matcher(account.name).matches()) {
                        MainActivity.possibleEmail = account.name;
                    }
                }
            }
        } catch (SecurityException e){

        }catch (Exception e){

        }

    }

    @Override
    protected void onResume() {


        // Without storage permission, the request is made and backupList keeps its previous
        // contents, which are empty on first launch. The adapter is still built below, and a grant
        // reruns onResume.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            int hasWriteStoragePermission =
                    checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_CODE_ASK_PERMISSIONS_Storage);
            }else {
                prepareBackUpData();
            }
        }else {
            prepareBackUpData();
        }


        if (backupList != null)
            {
            // A new adapter and layout manager are installed on every resume, built over the
            // current backupList.
            mAdapter = new BackUpListAdapter(BackUpList_Activity.this, backupList);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());


            recyclerView.setAdapter(mAdapter);
        }

        super.onResume();
    }

    private void prepareBackUpData() {
        backupList = listFiles(this);
    }

    /**
     * Entries from SmartContacts on external storage come first, followed by those from the app's
     * files directory. Within each folder the order is whatever File.listFiles returns.
     */
    public static List<Backup> listFiles(Activity caller) {



        String filepath=Environment.getExternalStorageDirectory().getAbsolutePath()+ "/SmartContacts/";
        File file=new File(filepath);
        List<Backup> externalBackups = listDir(file,caller);

        filepath=caller.getFilesDir().getAbsolutePath();
        File file2=new File(filepath);
        List<Backup> filesDirBackups = listDir(file2,caller);
        externalBackups.addAll(filesDirBackups);

        return externalBackups;
    }


    /**
     * A missing or unreadable directory makes listFiles return null, which gives an empty list.
     * Only names containing ".vcf" are used, and the text between the first "_" and the last "."
     * is parsed as epoch milliseconds; for example, "b_123456.vcf" gives 123456.
     */
    public static List<Backup> listDir(File f,Activity caller) {
        SimpleDateFormat simpleDateFormat;
        File[] files = f.listFiles();
        List<Backup> fileList = new ArrayList<Backup>();
        if(files!=null)
        {

            for (File file : files) {

                if (file.getName().contains(".vcf")) {

                    try{
                        String name = file.getName();
                        // When the name has no "_", indexOf returns -1 and the substring starts at
                        // 0. The send copy "SCBackup.vcf" therefore yields "SCBackup", fails to
                        // parse and is left out of the list.
                        String s= name.substring(name.indexOf("_")+1, name.lastIndexOf("."));

                        // A name that does not parse this way, or a suffix that is not a number,
                        // makes the file skipped silently.
                        long date = Long.parseLong(s);
                        Date dateObj = new Date(date);

                        // This default pattern is replaced by the selectedDateFormat captured in
                        // onCreate whenever the preference holds a value. An invalid pattern makes
                        // SimpleDateFormat throw, the exception is caught below, and that file is
                        // skipped.
                        simpleDateFormat = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");

                        if (ConstantData.sC_sharedPreference.getString("dateposition") != null) {
                            simpleDateFormat = new SimpleDateFormat(selectedDateFormat);
                        }

                        String text = simpleDateFormat.format(dateObj);

                        Backup mModel = new Backup();
                        // Every entry gets the same title string, so only the time and the path
                        // tell backups apart.
                        mModel.setStr_Name(caller.getResources().getString(R.string.str_BackupTitle));
                        mModel.setStr_Time(text);
                        mModel.setStr_path(file.getAbsolutePath());
                        fileList.add(mModel);
                    }catch (Exception e){}

                }
            }
        }
        return fileList;
    }


    /**
     * The toolbar up arrow just finishes this screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {

            // A storage grant reruns onResume to list the files. A denial returns without listing,
            // which leaves the empty or previous list on screen.
            switch (requestCode) {
                case REQUEST_CODE_ASK_PERMISSIONS_Storage: {
                    if (grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                        onResume();

                    }

                    return;
                }
                // An account grant repeats the email lookup from onCreate, with the ActivityCompat
                // check guarding getAccounts and all exceptions swallowed.
                case REQUEST_CODE_ASK_PERMISSIONS_Account: {
                    try{

                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
                        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED) {

                            Account[] accounts = AccountManager.get(this).getAccounts();
                            for (Account account : accounts) {
                                if (emailPattern.matcher(account.name).matches()) {
                                    MainActivity.possibleEmail = account.name;
                                }
                            }


                        }


                    }
                    } catch (SecurityException e){

                    }catch (Exception e){

                    }
                }
            }
    }

}
