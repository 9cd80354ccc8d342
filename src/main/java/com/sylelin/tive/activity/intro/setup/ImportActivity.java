/*
 * Screen that imports device and DVR records from an XML file or from the clipboard, then inserts
 * those not already stored. When opened with intent data, as when another app shares a file, it
 * switches to IMPORT_ACTION_SEND and starts parsing at once. Otherwise the user picks a file
 * through SelectFileActivity or reads the clipboard. The parsed records are kept in mTiveDataSet,
 * and a result dialog asks for confirmation. A yes starts TASK_INSERT_DATA, which fills the
 * counters shown in the report dialog. In send mode, leaving the screen by back opens
 * IntroActivity.
 */
package com.sylelin.tive.activity.intro.setup;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.g4s.GNMobile.R;
import com.sylelin.tive.TiveConstant;
import com.sylelin.tive.activity.intro.IntroActivity;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.database.TiveDataSet;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.listener.OnTiveNaviListener;
import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.util.Tive;
import com.sylelin.tive.util.TiveDataManagerParse;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;
import com.sylelin.tive.util.TiveXMLManager;
import com.sylelin.tive.view.TiveNavigationBar;

import java.io.File;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class ImportActivity extends Activity implements OnTiveNaviListener,
        View.OnClickListener, OnTiveTaskListener, OnTiveDialogListener {

    /**
     * Dialog ids passed to TiveDialog and handed back in onDialogButtonClick, where only
     * DIALOG_RESULT leads to further work.
     */
    private final int DIALOG_RESULT           = 1;
    private final int DIALOG_REPORT           = 2;
    private final int DIALOG_ERROR            = 3;
    private final int DIALOG_ERROR_CLIPBOARD  = 4;

    /**
     * IMPORT_ACTION_SEND marks a launch by incoming data; it changes what back does and triggers
     * the automatic import.
     */
    private final int IMPORT_ACTION_NONE = 0;
    private final int IMPORT_ACTION_SEND = 1;

    /**
     * Task ids given to TiveTask and matched in doInBackground and onCompleted.
     */
    private final int TASK_IMPORT_FILE      = 1;
    private final int TASK_INSERT_DATA      = 2;

    private TiveNavigationBar mNavigationBar = null;
    private TiveXMLManager mXMLManager       = null;
    /**
     * Source of the file to parse: set from the launching intent or from the path picked in
     * SelectFileActivity.
     */
    private Uri mUri                         = null;
    /**
     * Records waiting for insertion. A null value after TASK_IMPORT_FILE is what marks a failed
     * parse.
     */
    private TiveDataSet mTiveDataSet         = null;
    private int mImportAction                = IMPORT_ACTION_NONE;

    /**
     * Counters filled by TASK_INSERT_DATA and shown by DIALOG_REPORT.
     */
    private int mTotalCount                  = 0;
    private int mExistCount                  = 0;
    private int mErrorCount                  = 0;
    /**
     * Last clipboard parser error, read by showTiveDialog to pick the DIALOG_ERROR_CLIPBOARD
     * message.
     */
    private int mErrorCode                   = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tive_import);

        Intent intent = getIntent();
        if (intent != null) {
            mUri = intent.getData();
            if (mUri != null) { // Data sent by another app
                TiveLog.print("intent.getData(), Scheme: " + mUri.getScheme() + ", Path: " + mUri.getPath());
                mImportAction = IMPORT_ACTION_SEND;
            }
        }
        mXMLManager = new TiveXMLManager();

        initLayout();

        //Start import xml file
        if (mImportAction == IMPORT_ACTION_SEND) {
            // Incoming data is parsed right away without the user pressing anything; initLayout
            // has already run.
            startImport();
        }
    }

    private void initLayout() {
        mNavigationBar = (TiveNavigationBar) findViewById(R.id.navigationbar);
        mNavigationBar.setTitle(R.string.text_import);
        mNavigationBar.setButton(1, R.string.btn_back, 0);
        mNavigationBar.setButton(2, -1, View.INVISIBLE);
        mNavigationBar.setClickListener(this);

        TiveUtil.setViewWithClickListener(this, this, R.id.import_file_selector);
        TiveUtil.setViewWithClickListener(this, this, R.id.import_clipboard_selector);
    }

    private void showTiveDialog(int dialogId) {
        TiveDialog dlg = new TiveDialog(this, dialogId);
        dlg.setTitle(getResources().getString(R.string.dialog_title_normal));
        if (dialogId == DIALOG_RESULT) {
            // For example, 5 parsed records give "5 " plus the result text, a line break, then the
            // question.
            String msg = mTiveDataSet.getDataCount() + " " +
                    getResources().getString(R.string.dialog_message_import_result_data) + "\n" +
                    getResources().getString(R.string.dialog_message_import_result_doyouwant);
            dlg.setMessage(msg);
            dlg.setButton(0, getResources().getString(R.string.dialog_button_yes));
            dlg.setButton(-1, getResources().getString(R.string.dialog_button_no));
        }
        else if (dialogId == DIALOG_ERROR) {
            dlg.setMessage(getResources().getString(R.string.dialog_message_import_error));
            dlg.setButton(0, getResources().getString(R.string.dialog_button_ok));
        }
        else if (dialogId == DIALOG_REPORT) {
            String msg = getResources().getString(R.string.dialog_message_import_report_total) + " " +
                    Integer.toString(mTotalCount) + "\n" +
                    getResources().getString(R.string.dialog_message_import_report_error) + " " +
                    Integer.toString(mErrorCount) + "\n" +
                    getResources().getString(R.string.dialog_message_import_report_exist) + " " +
                    Integer.toString(mExistCount);
            dlg.setMessage(msg);
            dlg.setButton(0, getResources().getString(R.string.dialog_button_ok));
        }
        else if (dialogId == DIALOG_ERROR_CLIPBOARD) {
            // Error codes 1 to 4 each get their own text; any other code keeps this generic
            // message.
            String msg = "Failed to get data.";
            if (mErrorCode == 1) {
                msg = "Clipboard is empty.";
            }
            else if (mErrorCode == 2) {
                msg = "Content does not have.";
            }
            else if (mErrorCode == 3) {
                msg = "Not " + TiveConstant.APP_NAME + " format.";
            }
            else if (mErrorCode == 4) {
                msg = "Can not analyze the data.";
            }
            dlg.setMessage(msg);
            dlg.setButton(0, getResources().getString(R.string.dialog_button_ok));
        }
        else {
            return;
        }
        dlg.setDialogListener(this);
        dlg.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Each object is released before its field is cleared below.
        if (mNavigationBar != null) {
            mNavigationBar.release();
        }
        if (mTiveDataSet != null) {
            mTiveDataSet.release();
        }

        mUri = null;
        mTiveDataSet = null;
        mNavigationBar = null;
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // In send mode, back opens IntroActivity and closes this screen itself, so the default
            // back handling in super is skipped.
            if (mImportAction == IMPORT_ACTION_SEND) {
                startLauncher();
                finish();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void startLauncher() {
        Intent intent = new Intent(this, IntroActivity.class);
        // The launcher category and MAIN action make the intent look like a start from the home
        // screen.
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setAction(Intent.ACTION_MAIN);
        startActivity(intent);
    }

    private void startImport() {
        // A missing Uri is only logged; no dialog is shown.
        if (mUri == null) {
            TiveLog.error("Import data is null !");
        }
        else {
            TiveTask task = new TiveTask(TASK_IMPORT_FILE, this, this);
            task.execute();
        }
    }

    @Override
    public boolean onNaviButtonClick(int buttonType) {
        if (buttonType == 1) {
            if (mImportAction == IMPORT_ACTION_SEND) {
                startLauncher();
            }
            finish();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.import_file_selector:
        {
            Intent intent = new Intent(this, SelectFileActivity.class);
            // Request code 3 is matched in onActivityResult.
            startActivityForResult(intent, 3);
        }
        break;
        case R.id.import_clipboard_selector:
            TiveDataManagerParse parser = new TiveDataManagerParse(this);
            TiveData data = parser.parseClipboard(this);
            if (data == null) {
                // The error code must be stored before the dialog is built, since showTiveDialog
                // reads it.
                mErrorCode = parser.getLastError();
                showTiveDialog(DIALOG_ERROR_CLIPBOARD);
            }
            else {
                // Clearing before adding leaves exactly the clipboard record, so the result dialog
                // reports 1.
                if (mTiveDataSet != null) {
                    mTiveDataSet.clear();
                } else {
                    mTiveDataSet = new TiveDataSet();
                }

                mTiveDataSet.addData(data);
                showTiveDialog(DIALOG_RESULT);
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
        case 3:
            // Only result code 8 is handled, and only then are the extras read. A path that
            // Tive.ERROR rejects does not start an import.
            if (resultCode == 8) {
                String path = data.getStringExtra("_path");
                if (!Tive.ERROR(path)) {
                    mUri = Uri.fromFile(new File(path));
                    startImport();
                }
            }
            break;
        default:
            break;
        }
    }

    @Override
    public Integer doInBackground(int taskId) {
        switch (taskId) {
        case TASK_IMPORT_FILE:
            TiveUtil.setup(this);
            // A file that fails to parse leaves no data, so onCompleted shows the error dialog.
            mTiveDataSet = null;
            try {
                mTiveDataSet = mXMLManager.parseXML(this, mUri);
            } catch (XmlPullParserException e) {
                // Exceptions are only printed. mTiveDataSet stays null, so onCompleted shows
                // DIALOG_ERROR.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            break;
        case TASK_INSERT_DATA:
            // Both stored lists are read once before the loop.
            TiveDataSet deviceList = DatabaseHandler.getInstance().selectDeviceList(this);
            TiveDataSet dvrList = DatabaseHandler.getInstance().selectDVRList(this);

            mExistCount = 0;
            mErrorCount = 0;
            // mTiveDataSet is non-null here, because this task is started only from DIALOG_RESULT,
            // which is shown only after records were parsed.
            mTotalCount = mTiveDataSet.getDataCount();
            for (int i = 0; i < mTotalCount; i++) {
                boolean isNeedInsert = false;
                TiveData data = mTiveDataSet.getData(i);
                // A DVR record (type 3) is matched against the stored DVRs, any other against the
                // stored devices; with none of its kind stored, the record is inserted.
                TiveDataSet storedList = data.getSafeIntValue("_type") == 3 ? dvrList : deviceList;
                if (storedList != null) {
                    // For example, a record whose "_url" and "_port" pair matches a stored device
                    // is counted in mExistCount and is not inserted.
                    String internalIP = data.get("_url");
                    String internalPort = data.get("_port");
                    // A record counts as a duplicate when its "_url" and "_port" pair already
                    // exists among the stored ones of its kind.
                    if (storedList.exist(internalIP, internalPort)) {
                        mExistCount += 1;
                    }
                    else
                        isNeedInsert = true;
                }
                else
                    isNeedInsert = true;

                if (isNeedInsert) {
                    // Type 3 goes to the DVR table; type 1 and every other type go to the device
                    // table. mErrorCount counts only failed inserts. For example, 10 records with
                    // 3 duplicates and 1 failed insert report total 10, error 1 and exist 3, with
                    // 6 inserted.
                    int objectType = data.getSafeIntValue("_type");
                    switch (objectType) {
                    case 1:
                        if (DatabaseHandler.getInstance().insertDeviceInfo(this, data) == false) {
                            mErrorCount += 1;
                        }
                        break;
                    case 3:
                        if (DatabaseHandler.getInstance().insertDVRInfo(this, data) == false) {
                            mErrorCount += 1;
                        }
                        break;
                    default:
                        if (DatabaseHandler.getInstance().insertDeviceInfo(this, data) == false) {
                            mErrorCount += 1;
                        }
                        break;
                    }
                }
            }
            break;
        default:
            break;
        }
        // Both tasks return 1. onCompleted judges success by mTiveDataSet instead of by this
        // result.
        return 1;
    }

    @Override
    public void onCompleted(int taskId, Integer result) {
        switch (taskId) {
        case TASK_IMPORT_FILE:
            // The parse failed or found no file, so the error dialog is shown instead of the
            // confirmation.
            if (mTiveDataSet == null) {
                showTiveDialog(DIALOG_ERROR);
            }
            else {
                showTiveDialog(DIALOG_RESULT);
            }
            break;
        case TASK_INSERT_DATA:
            showTiveDialog(DIALOG_REPORT);
            break;
        default:
            return;
        }
    }

    @Override
    public boolean onDialogButtonClick(int dialogId, int buttonType) {
        // Buttons on the report and error dialogs only close them; only yes on DIALOG_RESULT
        // starts the insert.
        if (dialogId == DIALOG_RESULT) {
            if (buttonType == 0) {
                TiveTask task = new TiveTask(TASK_INSERT_DATA, this, this);
                task.execute();
            }
        }
        return false;
    }
}
