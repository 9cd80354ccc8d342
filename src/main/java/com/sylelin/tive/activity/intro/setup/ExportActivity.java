/*
 * Screen that offers export options: it writes every stored device and DVR record to an XML file,
 * opens other screens for partial export, sending and managing exports, and toggles a crypto flag.
 * The "keyCrypto" boolean in the "prefTive" preferences is shared state: onClick writes it and
 * doInBackground reads it when building the XML. exportAll starts a TiveTask with
 * TASK_EXPORT_DEVICE, whose doInBackground builds and saves the document. onCompleted then, on
 * success, reads the saved path from the same TiveXMLManager and asks whether to mail it. A yes
 * answer hands the file to an ACTION_SEND chooser.
 */
package com.sylelin.tive.activity.intro.setup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.g4s.GNMobile.R;
import com.sylelin.tive.TiveConstant;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.TiveDataSet;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.listener.OnTiveNaviListener;
import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.util.Tive;
import com.sylelin.tive.util.TiveUtil;
import com.sylelin.tive.util.TiveXMLManager;
import com.sylelin.tive.view.TiveNavigationBar;

import java.io.File;

import org.w3c.dom.Document;

public class ExportActivity extends Activity implements
        OnTiveNaviListener, View.OnClickListener, OnTiveTaskListener, OnTiveDialogListener {

    /**
     * Task id given to TiveTask and matched again in doInBackground and onCompleted.
     */
    private final int TASK_EXPORT_DEVICE             = 1;

    private TiveNavigationBar mNavigationBar         = null;
    private TiveXMLManager mXMLManager               = null;
    /**
     * Path of the last successful export. It stays null until onCompleted sets it, and sendToEmail
     * does nothing while it is null.
     */
    private String mFilePath                         = null;
    private View mEnableCrypto                       = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.export);

        mNavigationBar = (TiveNavigationBar) findViewById(R.id.navigationbar);
        mNavigationBar.setTitle(R.string.text_export);
        // Button 1 is the back button handled in onNaviButtonClick; button 2 is hidden.
        mNavigationBar.setButton(1, R.string.btn_back, 0);
        mNavigationBar.setButton(2, -1, View.INVISIBLE);
        mNavigationBar.setClickListener(this);

        TiveUtil.setViewWithClickListener(this, this, R.id.export_all_selector);
        TiveUtil.setViewWithClickListener(this, this, R.id.export_part_selector);
        TiveUtil.setViewWithClickListener(this, this, R.id.export_send_selector);
        TiveUtil.setViewWithClickListener(this, this, R.id.export_manage_selector);
        mEnableCrypto = TiveUtil.setViewWithClickListener(this, this, R.id.export_enable_crypto);

        // Restores the checkbox from the stored flag, which counts as unchecked when it was never
        // set.
        SharedPreferences pref = this.getSharedPreferences("prefTive", Context.MODE_PRIVATE);
        boolean isSetup = pref.getBoolean("keyCrypto", false);
        TiveUtil.setChecked(mEnableCrypto, isSetup);
        // One manager serves both doInBackground and onCompleted, because getLastestExportedPath
        // reports what this same instance saved.
        mXMLManager = new TiveXMLManager();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mNavigationBar != null) {
            mNavigationBar.release();
            mNavigationBar = null;
        }
        mXMLManager = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onNaviButtonClick(int buttonType) {
        // Only button type 1 closes the screen; other types are ignored.
        if (1 == buttonType) {
            finish();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.export_all_selector:
            exportAll();
            break;
        case R.id.export_part_selector:
        {
            Intent intent = new Intent(this, SelectExportDataActivity.class);
            startActivity(intent);
        }
        break;
        case R.id.export_send_selector:
        {
            Intent intent = new Intent(this, SelectExportCameraActivity.class);
            startActivity(intent);
        }
        break;
        case R.id.export_manage_selector:
        {
            Intent intent = new Intent(this, ManageExportActivity.class);
            startActivity(intent);
        }
        break;
        case R.id.export_enable_crypto:
        {
            // toggleChecked returns the new state. It is stored with commit, which writes before
            // returning, so an export started next reads the current choice.
            boolean isChecked = TiveUtil.toggleChecked(mEnableCrypto);
            SharedPreferences pref = this.getSharedPreferences("prefTive", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("keyCrypto", isChecked);
            editor.commit();
        }
        break;
        default:
            break;
        }
    }

    private void exportAll() {
        TiveTask task = new TiveTask(TASK_EXPORT_DEVICE, this, this);
        task.execute();
    }

    private void showResultDialog() {
        TiveDialog dlg = new TiveDialog(this);
        dlg.setTitle(getResources().getString(R.string.dialog_title_normal));
        dlg.setMessage(getResources().getString(R.string.dialog_message_sendmail));
        // Yes is button type 0 and no is -1; onDialogButtonClick acts only on 0.
        dlg.setButton(0, getResources().getString(R.string.dialog_button_yes));
        dlg.setButton(-1, getResources().getString(R.string.dialog_button_no));
        dlg.setDialogListener(this);
        dlg.show();
    }

    private void sendToEmail() {
        if (mFilePath != null) {
            // The exported file is passed as a file Uri stream with type "text/xml", and the
            // chooser lets the user pick the mail app.
            Uri uri = Uri.fromFile(new File(mFilePath));
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_SUBJECT, TiveConstant.APP_NAME + " list.");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setType("text/xml");
            startActivity(Intent.createChooser(intent, "Choose Email Client"));
        }
    }

    // Returns 1 when the export file was written, 0 otherwise
    @Override
    public Integer doInBackground(int taskId) {
        switch (taskId) {
        case TASK_EXPORT_DEVICE:
            TiveDataSet exportData = new TiveDataSet();
            // Devices are added first and DVRs after them, so the XML holds both kinds in one set.
            TiveDataSet deviceList = DatabaseHandler.getInstance().selectDeviceList(this);
            TiveDataSet dvrList = DatabaseHandler.getInstance().selectDVRList(this);
            TiveUtil.addTiveDataSet(exportData, deviceList);
            TiveUtil.addTiveDataSet(exportData, dvrList);

            SharedPreferences pref = this.getSharedPreferences("prefTive", Context.MODE_PRIVATE);
            boolean isCrypto = pref.getBoolean("keyCrypto", false);

            // A null document means the XML could not be built; 0 is returned and onCompleted then
            // shows nothing.
            Document document = mXMLManager.createXML(exportData, isCrypto);
            if (document == null) {
                return 0;
            }

            // saveXML picks the file inside the storage directory; its full path is read back
            // later through getLastestExportedPath.
            String path = TiveUtil.getStorageDirectory().getAbsolutePath();
            if (mXMLManager.saveXML(document, path) == false) {
                return 0;
            }
            return 1;
        default:
            break;
        }
        return 0;
    }

    @Override
    public void onCompleted(int taskId, Integer result) {
        switch (taskId) {
        case TASK_EXPORT_DEVICE:
            // A failed export shows no dialog and leaves mFilePath as it was.
            if (Tive.SUCCEEDED(result)) {
                mFilePath = mXMLManager.getLastestExportedPath();
                showResultDialog();
            }
            break;
        default:
            return;
        }
    }

    @Override
    public boolean onDialogButtonClick(int dialogId, int buttonType) {
        // Only the yes button (type 0) sends the file; no just closes the dialog.
        if (buttonType == 0) {
            sendToEmail();
        }
        return false;
    }
}
