/*
 * Drives the setup screens to export the stored cameras and recorder, either to XML files sent by
 * mail or as mail text, and then imports them back from a file or the clipboard, checking the
 * database rows that result. Most tests start from store(), which inserts two cameras and one
 * recorder through DatabaseHandler, and then walk the screens with the Ui helpers, which wait for
 * and answer dialogs by their text. mail() and file() take the exported file out of the intent
 * that the export screen starts. Import runs through pick(), which hands the file picker's result
 * back to ImportActivity by hand, and through importFile(), which confirms the import and returns
 * the report dialog's text. Deleting "tive.db" between steps means the rows counted after an
 * import are only the ones that import wrote.
 */
package com.sylelin.tive.activity.intro.setup;

import static com.sylelin.tive.activity.intro.Ui.dialog;
import static com.sylelin.tive.activity.intro.Ui.launch;
import static com.sylelin.tive.activity.intro.Ui.open;
import static com.sylelin.tive.activity.intro.Ui.start;
import static com.sylelin.tive.activity.intro.Ui.text;
import static com.sylelin.tive.activity.intro.Ui.until;
import static com.sylelin.tive.activity.intro.Ui.yes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.g4s.GNMobile.R;
import com.sylelin.tive.TiveConstant;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.database.TiveDataSet;
import com.sylelin.tive.dialog.LoadingDialog;
import com.sylelin.tive.util.TiveUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** Export and import, and the round trips they rest on. */
@RunWith(RobolectricTestRunner.class)
public class ExportImportTest {

	/**
	 * The Robolectric application, used here for string resources, database calls and the
	 * clipboard service.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Reads the arguments as alternating key and value, so data("_name", "Door", "_port", "8001")
	 * sets two keys. An odd count throws on the last key.
	 */
	private static TiveData data(String... kv) {
		TiveData d = new TiveData();
		for (int i = 0; i < kv.length; i += 2) d.set(kv[i], kv[i + 1]);
		return d;
	}

	/** Two cameras and a recorder, stored as the add screens store them (some values hold ':'). */
	private void store() {
		launch();
		DatabaseHandler db = DatabaseHandler.getInstance();
		// Insertion order matters to the tests: list rows 0 and 1 are the cameras Door and "Yard:
		// East", and row 2 is the recorder. The second camera's name and password contain ':', so
		// the round trips check that separators inside values survive.
		for (String[] c : new String[][] { { "Door", "8001", "door", "doorpw" }, { "Yard: East", "8002", "yard", "yard:pw" } }) {
			assertTrue(db.insertDeviceInfo(app, data("_brand", "1", "_model_type", "1", "_model", "0", "_media", "1",
					"_name", c[0], "_url", "127.0.0.1", "_port", c[1], "_userid", c[2], "_userpw", c[3],
					"_fps", "30", "_channel", "0", "_video_path", "video.mjpg", "_image_path", "snapshot.jpg")));
		}
		// The recorder, with two channels on port 9000, is what the DVR list and the export's
		// single <dvr> element hold.
		assertTrue(db.insertDVRInfo(app, data("_brand", "1", "_model_type", "4", "_model", "0", "_media", "1",
				"_address_type", "1", "_max_channel", "2", "_stream", "1", "_url", "127.0.0.1", "_port", "9000",
				"_name", "Shop: Back", "_userid", "shop", "_userpw", "shop:pw", "_fps", "15")));
	}

	/**
	 * Resource strings let the dialogs be matched by their displayed text.
	 */
	private String str(int id) {
		return app.getString(id);
	}

	/**
	 * Polls until the adapter is set and holds exactly count rows, so a later tap or read does not
	 * land on a list that is still filling.
	 */
	private static ListView loaded(Activity a, int id, int count) throws InterruptedException {
		ListView lv = (ListView) a.findViewById(id);
		until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == count);
		return lv;
	}

	private static void tap(ListView lv, int position) {
		// The position is passed as both the position and the id, as a real row tap would.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
	}

	/** Answers yes to the mail question and returns what the mail would send. */
	private Intent mail(Activity from) throws InterruptedException {
		// The started activity wraps the real send intent in EXTRA_INTENT, as a chooser does, so
		// that inner intent is returned.
		yes(str(R.string.dialog_message_sendmail));
		return shadowOf(from).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
	}

	private static File file(Intent send) {
		// Assumes the EXTRA_STREAM uri has a file path, which this turns into a File.
		return new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
	}

	private static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	private static int count(String s, String part) {
		// The -1 limit keeps trailing empty parts, so a match at the very end still counts:
		// "a<dvr>b<dvr>" splits into 3 parts, which gives 2. part is a regex, and the tags used
		// here have no special characters.
		return s.split(part, -1).length - 1;
	}

	@Test
	public void exportAllOrChosenToFilesThenListAndDeleteOne() throws Exception {
		store();
		ExportActivity export = open(open(launch(), R.id.intro_setup), R.id.export_selector);
		export.findViewById(R.id.export_enable_crypto).performClick();
		export.findViewById(R.id.export_all_selector).performClick();
		Intent send = mail(export);
		assertEquals("text/xml", send.getType());
		assertEquals(TiveConstant.APP_NAME + " list.", send.getStringExtra(Intent.EXTRA_SUBJECT));
		File all = file(send);
		assertEquals(TiveUtil.getStorageDirectory(), all.getParentFile());
		String xml = read(all);
		assertEquals(2, count(xml, "<camera>"));
		assertEquals(1, count(xml, "<dvr>"));
		assertTrue(xml.contains("crypto=\"1\""));
		// With encryption on, none of the user ids or passwords may appear as plain element text.
		for (String secret : new String[] { ">door<", ">doorpw<", ">yard:pw<", ">shop<", ">shop:pw<" }) {
			assertFalse(secret, xml.contains(secret));
		}

		Thread.sleep(1000); // file names carry the time to the second
		// A second click turns encryption back off for the partial export.
		export.findViewById(R.id.export_enable_crypto).performClick();
		SelectExportDataActivity part = open(export, R.id.export_part_selector);
		// Row 1 of the three rows is "Yard: East", so the partial file must hold that camera
		// alone.
		tap(loaded(part, R.id.select_export_list, 3), 1);
		part.findViewById(R.id.select_export_btn_part).performClick();
		File one = file(mail(part));
		xml = read(one);
		// Either order of the attributes is accepted.
		assertTrue(xml.contains("count=\"1\" crypto=\"0\"") || xml.contains("crypto=\"0\" count=\"1\""));
		assertEquals(1, count(xml, "<camera>"));
		assertTrue(xml.contains("<_name>Yard: East</_name>") && xml.contains("<_userpw>yard:pw</_userpw>"));

		// Pins the full export's modification time to a fixed local time, so its date label can be
		// compared exactly.
		assertTrue(all.setLastModified(new GregorianCalendar(2024, 0, 5, 9, 5, 7).getTimeInMillis()));
		ManageExportActivity manage = open(export, R.id.export_manage_selector);
		ListView files = loaded(manage, R.id.manage_export_list, 2);
		// The order of the two files in the list is not assumed. chosen is the row whose _path is
		// the partial file, and the other row (1 - chosen) is the full export.
		int chosen = ((TiveData) files.getAdapter().getItem(0)).get("_path").equals(one.getPath()) ? 0 : 1;
		TextView date = (TextView) files.getAdapter().getView(1 - chosen, null, files).findViewById(R.id.manage_export_file_date);
		// The label shows the date, an AM/PM marker, a zero-padded 12-hour time with seconds, and
		// the weekday.
		assertEquals("2024-01-05 AM 09:05:07 Friday", date.getText().toString());
		tap(files, chosen);
		manage.findViewById(R.id.manage_export_btn_part).performClick();
		// Deleting takes two dialogs: the confirmation, then the notice that the checked items
		// were deleted.
		yes(str(R.string.dialog_message_delete_checked));
		yes(str(R.string.dialog_message_deleted_checked));
		loaded(manage, R.id.manage_export_list, 1);
		assertFalse(one.exists());
		assertTrue(all.exists());
	}

	/** Import -> From file -> the one exported file -> Yes; returns the report shown. */
	private String importFile() throws Exception {
		// A fresh launch, the one file in the folder (null), and three devices.
		return importFile(open(open(launch(), R.id.intro_setup), R.id.import_selector), null, 3);
	}

	/** From file -> the given one of the two listed files (the only one when null). */
	private void pick(ImportActivity imp, File f) throws Exception {
		// Robolectric does not run the picker that ImportActivity starts for a result. So the
		// picker is started here from the recorded intent, and its result code and intent are
		// passed back with receiveResult.
		imp.findViewById(R.id.import_file_selector).performClick();
		IntentForResult pick = shadowOf(imp).getNextStartedActivityForResult();
		SelectFileActivity select = start(pick.intent);
		// The list is expected to hold two files when a particular one is wanted, otherwise one.
		ListView lv = loaded(select, R.id.select_import_list, f == null ? 1 : 2);
		// When f is null no row is tapped, and the right button confirms the list as it stands.
		if (f != null) tap(lv, ((TiveData) lv.getAdapter().getItem(0)).get("_path").equals(f.getPath()) ? 0 : 1);
		select.findViewById(R.id.navi_button_right).performClick();
		shadowOf(imp).receiveResult(pick.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
	}

	/** Picks the file and answers Yes to its n devices; returns the report shown. */
	private String importFile(ImportActivity imp, File f, int n) throws Exception {
		pick(imp, f);
		// The confirmation reads "<n> " followed by the result text. The report dialog is then
		// found by its total line ending in n, and its full text is returned.
		yes(n + " " + str(R.string.dialog_message_import_result_data));
		return text(dialog(str(R.string.dialog_message_import_report_total) + " " + n));
	}

	/**
	 * Exports everything, encrypted or not. A plain export is first imported into the same app,
	 * where all three devices already exist, so the report must show 0 errors and 3 existing. Then
	 * the database is emptied and the file is imported again, and the user ids, passwords
	 * (including the ones with ':') and the recorder port must come back unchanged.
	 */
	private void fileRoundTrip(boolean crypto) throws Exception {
		store();
		ExportActivity export = open(open(launch(), R.id.intro_setup), R.id.export_selector);
		if (crypto) export.findViewById(R.id.export_enable_crypto).performClick();
		export.findViewById(R.id.export_all_selector).performClick();
		mail(export);
		if (!crypto) { // the same file again, into the app that stores all three
			String report = importFile();
			assertTrue(report, report.contains(str(R.string.dialog_message_import_report_error) + " 0\n"
					+ str(R.string.dialog_message_import_report_exist) + " 3"));
		}
		app.deleteDatabase("tive.db"); // an empty app

		importFile();

		// Rows 0 and 1 are Door and "Yard: East", in the order store() inserted them.
		TiveDataSet cams = DatabaseHandler.getInstance().selectDeviceList(app);
		assertEquals(2, cams.getDataCount());
		assertEquals("door", cams.getData(0).get("_userid"));
		assertEquals("doorpw", cams.getData(0).get("_userpw"));
		assertEquals("yard:pw", cams.getData(1).get("_userpw"));
		TiveData shop = DatabaseHandler.getInstance().selectDVRList(app).getData(0);
		assertEquals("shop", shop.get("_userid"));
		assertEquals("shop:pw", shop.get("_userpw"));
		assertEquals("9000", shop.get("_port"));
	}

	@Test
	public void importPlainFileIntoEmptyApp() throws Exception {
		fileRoundTrip(false);
	}

	@Test
	public void importEncryptedFileIntoEmptyApp() throws Exception {
		fileRoundTrip(true);
	}

	/** One visit to Import: an encrypted file, then a plain one holding the default snapshot path (valid Base64). */
	@Test
	public void plainFileAfterEncryptedOneKeepsItsValues() throws Exception {
		store();
		ExportActivity export = open(open(launch(), R.id.intro_setup), R.id.export_selector);
		export.findViewById(R.id.export_enable_crypto).performClick();
		export.findViewById(R.id.export_all_selector).performClick();
		File sealed = file(mail(export));
		Thread.sleep(1000); // file names carry the time to the second
		// Emptying the store leaves Gate as the only device in the second export.
		app.deleteDatabase("tive.db");
		launch();
		assertTrue(DatabaseHandler.getInstance().insertDeviceInfo(app, data("_brand", "1", "_model_type", "1", "_model", "0", "_media", "1",
				"_name", "Gate", "_url", "127.0.0.1", "_port", "8003", "_userid", "gate", "_userpw", "gatepw",
				"_fps", "30", "_channel", "0", "_video_path", "video.mjpg", "_image_path", "snapshot/1/snapshot.jpg")));
		// A second click turns encryption off, so this export is plain.
		export.findViewById(R.id.export_enable_crypto).performClick();
		export.findViewById(R.id.export_all_selector).performClick();
		File plain = file(mail(export));
		app.deleteDatabase("tive.db");

		ImportActivity imp = open(open(launch(), R.id.intro_setup), R.id.import_selector);
		importFile(imp, sealed, 3);
		importFile(imp, plain, 1);
		// After the three devices from the encrypted file, the device list holds Door, "Yard:
		// East" and Gate. Gate is at index 2, and the recorder is kept in the DVR list.
		TiveData gate = DatabaseHandler.getInstance().selectDeviceList(app).getData(2);
		assertEquals("Gate", gate.get("_name"));
		assertEquals("snapshot/1/snapshot.jpg", gate.get("_image_path"));
	}

	/** The camera Yard sent plain, then the recorder Shop sent encrypted, each copied and imported. */
	@Test
	public void cameraAndRecorderSentAsTextCopiedAndImportedStandInTheList() throws Exception {
		// at is both the list row and the mode. Row 1, the camera "Yard: East", is sent in plain
		// form (negative answer to the encryption question). Row 2, the recorder "Shop: Back", is
		// sent encrypted (positive answer).
		for (int at = 1; at <= 2; at++) {
			store();
			ExportActivity export = open(open(launch(), R.id.intro_setup), R.id.export_selector);
			SelectExportCameraActivity pick = open(export, R.id.export_send_selector);
			tap(loaded(pick, R.id.select_export_camera_list, 3), at);
			pick.findViewById(R.id.navi_button_right).performClick();
			dialog(str(R.string.dialog_message_ask_crypto)).findViewById(at == 1 ? R.id.dialog_button_negative : R.id.dialog_button_positive).performClick();
			Intent send = shadowOf(pick).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
			String text = send.getStringExtra(Intent.EXTRA_TEXT);
			// Sent text begins with a header line holding the app name in brackets.
			assertTrue(text.startsWith("[" + TiveConstant.APP_NAME + "]\n"));
			// The camera's password is readable only in the plain pass.
			assertEquals(at == 1, text.contains("yard:pw"));
			// The recorder's password never shows: in the first pass the recorder is not sent, and
			// in the second it is encrypted.
			assertFalse(text.contains("shop:pw"));
			// Emptying the store makes row 0 of the matching list the imported device.
			app.deleteDatabase("tive.db");

			// the user copies the received text
			((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", text));
			ImportActivity imp = open(open(launch(), R.id.intro_setup), R.id.import_selector);
			imp.findViewById(R.id.import_clipboard_selector).performClick();
			// A single device is confirmed, and the report's total line must read 1.
			yes("1 " + str(R.string.dialog_message_import_result_data));
			dialog(str(R.string.dialog_message_import_report_total) + " 1");

			DatabaseHandler db = DatabaseHandler.getInstance();
			// The first pass reads the camera list and the second the recorder list.
			TiveData got = at == 1 ? db.selectDeviceList(app).getData(0) : db.selectDVRList(app).getData(0);
			String[][] want = at == 1
					? new String[][] { { "_name", "Yard: East" }, { "_port", "8002" }, { "_userid", "yard" },
							{ "_userpw", "yard:pw" }, { "_brand", "1" }, { "_media", "1" }, { "_video_path", "video.mjpg" } }
					: new String[][] { { "_name", "Shop: Back" }, { "_port", "9000" }, { "_userid", "shop" },
							{ "_userpw", "shop:pw" }, { "_max_channel", "2" } };
			for (String[] kv : want) {
				assertEquals(kv[1], got.get(kv[0]));
			}

			// a line the parser does not know (a mail signature) gives the clipboard error
			((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", text + "\nTime:10:30"));
			imp.findViewById(R.id.import_clipboard_selector).performClick();
			dialog("Can not analyze the data.");
			// store() asserts that every insert succeeds, and the database refuses the same device
			// twice, so the next pass needs an empty database.
			app.deleteDatabase("tive.db");
		}
	}

	/** With nothing stored: Send as text says so and closes; Export part -> Export all offers no mail. */
	@Test
	public void emptyAppHasNothingToSendOrExport() throws Exception {
		ExportActivity export = open(open(launch(), R.id.intro_setup), R.id.export_selector);
		SelectExportCameraActivity pick = open(export, R.id.export_send_selector);
		yes(str(R.string.dialog_message_error_empty_file));
		assertTrue(pick.isFinishing());

		// the message cancelled with Back, then OK: nothing to send
		pick = open(export, R.id.export_send_selector);
		dialog(str(R.string.dialog_message_error_empty_file)).onBackPressed();
		pick.findViewById(R.id.navi_button_right).performClick();
		dialog(str(R.string.dialog_message_ask_crypto)).findViewById(R.id.dialog_button_positive).performClick();
		// After Back the screen stays open, and confirming encryption does not close it.
		assertFalse(pick.isFinishing());

		SelectExportDataActivity part = open(export, R.id.export_part_selector);
		loaded(part, R.id.select_export_list, 0);
		part.findViewById(R.id.select_export_btn_all).performClick();
		// Waits until no loading dialog is showing, so the check below sees whatever dialog the
		// export left.
		until(() -> !(ShadowDialog.getLatestDialog() instanceof LoadingDialog && ShadowDialog.getLatestDialog().isShowing()));
		Dialog last = ShadowDialog.getLatestDialog();
		assertFalse(text(last), last.isShowing() && text(last).contains(str(R.string.dialog_message_sendmail)));
		// Only .xml files count, since the storage folder may hold other files.
		assertEquals(0, TiveUtil.getStorageDirectory().listFiles((d, n) -> n.endsWith(".xml")).length);
	}

	/** Also an export cut off mid-tag, picked after a good one, shows the error (not the good one's data again). */
	@Test
	public void fileThatIsNoExportAndEmptyTextShowTheMessages() throws Exception {
		File other = new File(TiveUtil.getStorageDirectory(), "notes.xml");
		Files.write(other.toPath(), "<notes><note>x</note></notes>".getBytes(StandardCharsets.UTF_8));
		ImportActivity imp = start(new Intent(Intent.ACTION_VIEW, Uri.fromFile(other), app, ImportActivity.class));
		yes(str(R.string.dialog_message_import_error));
		// a file that is gone by the time it is opened
		start(new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(other.getParent(), "gone.xml")), app, ImportActivity.class));
		yes(str(R.string.dialog_message_import_error));

		((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", ""));
		imp.findViewById(R.id.import_clipboard_selector).performClick();
		dialog("Clipboard is empty.");

		store();
		ExportActivity export = open(open(launch(), R.id.intro_setup), R.id.export_selector);
		export.findViewById(R.id.export_all_selector).performClick();
		File good = file(mail(export));
		String xml = read(good);
		File cut = new File(good.getParent(), good.getName().replace(".xml", "_cut.xml"));
		// Keeps the text up to the first "</camera>" plus four characters, so the file ends inside
		// the tag with "</ca".
		Files.write(cut.toPath(), xml.substring(0, xml.indexOf("</camera>") + 4).getBytes(StandardCharsets.UTF_8));
		// The good file is imported first in the same activity, so the cut file must show the
		// error rather than repeat the good file's devices.
		importFile(imp, good, 3);
		pick(imp, cut);
		yes(str(R.string.dialog_message_import_error));
	}
}
