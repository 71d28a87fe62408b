/*
 * Shows backup entries as RecyclerView rows with name, time and a rounded file size, and turns a
 * row tap into a share/delete dialog. Each tap reads the row position from the activity's static
 * RecyclerView and stores it in pos, and both dialog buttons act on backupList at that position.
 * Sending copies the backup to a fixed attachment file and opens an email chooser addressed to
 * MainActivity.possibleEmail. Deleting removes the file and the list entry, then rebinds every
 * row.
 */
package com.zentarel.mcbackup.contactbackup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

/**
 * The list is kept by reference, so removals made by the delete button change the same list object
 * the activity passed in.
 */
public class BackUpListAdapter extends RecyclerView.Adapter<BackUpListAdapter.MyViewHolder> implements View.OnClickListener {
    private List<Backup> backupList;
    private Activity activity;
    private Dialog dialog;
    /**
     * Row position of the last tapped row, set in onClick before either dialog button reads it.
     */
    private int pos;
    private MyViewHolder holder;
    private final int REQUEST_CODE_ASK_PERMISSIONS_Account = 4;


    public class MyViewHolder extends RecyclerView.ViewHolder  {
        public TextView backup_Name, backup_Time;
        public TextView txt_backup_size;



        public MyViewHolder(View view) {
            super(view);
            backup_Name = view.findViewById(R.id.txt_backup_name_list);
            backup_Time = view.findViewById(R.id.txt_backup_time_list);
            txt_backup_size = view.findViewById(R.id.txt_backup_size) ;
           }
    }


    public BackUpListAdapter(Activity activity, List<Backup> backupList) {

        this.backupList = backupList;
        this.activity=activity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.backup_list_row, parent, false);
        // The adapter itself is the click listener for every row, so onClick has to recover the
        // row's position from the tapped view.
        itemView.setOnClickListener(this);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        this.holder=holder;

        // Size is read from the file on disk at bind time. File.length gives 0 for a missing file,
        // and size() turns that into an empty string.
        File f = new File((Uri.parse(backupList.get(position).getStr_path())).getPath());
        String size=size(f.length());
        Backup backup = backupList.get(position);
        holder.backup_Name.setText(backup.getStr_Name());
        holder.backup_Time.setText(backup.getStr_Time());
        holder.txt_backup_size.setText(size);


    }





    @Override
    public int getItemCount() {
        return backupList.size();
    }

    @Override
    public void onClick(View view) {

        // Depends on BackUpList_Activity.recyclerView being the RecyclerView that shows this
        // adapter, because the layout position is used directly as an index into backupList.
        pos = BackUpList_Activity.recyclerView.getChildLayoutPosition(view);

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The back key does not close the dialog, but a touch outside it does.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.share_delete);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();


        LinearLayout ll_Send=dialog.findViewById(R.id.ll_send);
        LinearLayout ll_delete=dialog.findViewById(R.id.ll_delete);

        ll_Send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();

                File f = new File(backupList.get(pos).getStr_path());

                // Every send overwrites the same SCBackup.vcf in SmartContacts, so only one
                // attachment copy exists. If the copy fails, the error is shown and nothing is sent.
                File sendfile = new File(Environment.getExternalStorageDirectory()
                        .toString() + "/SmartContacts/" + "SCBackup" + ".vcf");
                try {
                    MainActivity.copy(f, sendfile);
                } catch (Exception e) {
                    Toast.makeText(activity, e.toString(), Toast.LENGTH_LONG).show();
                    return;
                }
                // ACTION_SENDTO with a mailto: URI targets email apps, and the recipient is
                // whatever MainActivity.possibleEmail holds at this moment.
                Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                sendIntent.setType("text/x-vcard");
                sendIntent.setData(Uri.parse("mailto:"+MainActivity.possibleEmail));

                sendIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.str_Contacts_Backup));
                sendIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.sendMail_body)+" "+activity.getString(R.string.str_body2));


                sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + sendfile.getAbsolutePath()));

                activity.startActivity(Intent.createChooser(sendIntent, "Send email..."));



            }
        });


        ll_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // The order is file delete, list removal, full rebind, then dismiss. The entry
                    // is removed even when delete returns false, and an exception is logged and
                    // leaves the dialog open.
                    File file=new File(backupList.get(pos).getStr_path());
                    file.delete();
                    backupList.remove(pos);
                    BackUpListAdapter.this.notifyDataSetChanged();
                    dialog.dismiss();

                }catch (Exception e){
                    Log.e("Delete",e.toString());
                }
            }
        });

    }

    /**
     * Picks the largest unit whose value exceeds 1 and rounds it to a whole number with
     * DecimalFormat("0"). For example, 5,000,000 bytes fails the TB and GB checks, gives m ≈ 4.77,
     * and returns "5MB". Counts of 1024 bytes or fewer match no branch and return an empty string.
     */
    public String size(long size){

        String hrSize = "";
        double k = size/1024.0;
        double m = size/1048576.0;
        double g = size/1073741824.0;
        double t = size/1099511627776.0;

        DecimalFormat dec = new DecimalFormat("0");

        if ( t>1 ) {
            hrSize = dec.format(t).concat("TB");
        } else if ( g>1 ) {
            hrSize = dec.format(g).concat("GB");
        } else if ( m>1 ) {
            hrSize = dec.format(m).concat("MB");
        } else if ( k>1 ) {
            hrSize = dec.format(k).concat("KB");

        }
        return hrSize;
    }

}
